package cn.com.melneria.shopping.common.widget.cusswiperefreshview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Base of CusBothSwipeRefresh: the support library's pull-down refresh layout, whose touch
 * interception the subclass filters.
 */
public class BothSwipeRefresh extends SwipeRefreshLayout {

    public BothSwipeRefresh(Context context) {
        super(context);
    }

    public BothSwipeRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
