package cn.com.melneria.shopping.common.widget.recycleview.refresh;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

/**
 * The refresh list of the newer list screens: the refresh request carries a Bundle (null from a
 * pull), and the pull can drive a header that lives outside the list.
 */
public class RefreshRecyclerNewView extends RefreshRecyclerView {

    public RefreshRecyclerNewView(Context context) {
        super(context);
    }

    public RefreshRecyclerNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingListener(final LoadingListener listener) {
        super.setLoadingListener(new RefreshRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(null);
            }

            @Override
            public void onLoadMore() {
                listener.onLoadMore();
            }
        });
    }

    /**
     * Pulls now go to this header instead of the one drawn above the first row.
     */
    public void setmTopRefreshHeader(BaseRefreshHeader refreshHeader) {
        mRefreshHeader = refreshHeader;
        invalidateItemDecorations();
    }

    public interface LoadingListener {
        void onRefresh(Bundle bundle);

        void onLoadMore();
    }
}
