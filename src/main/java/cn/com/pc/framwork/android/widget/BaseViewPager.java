/*
 * ViewPager that, while sliding is off, neither intercepts nor handles touches, so swipes pass on
 * to its children or parents.
 */
package cn.com.pc.framwork.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off; pages can then only be changed from code.
 */
public class BaseViewPager extends ViewPager {

    private boolean slidEnabled = true;

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPagerSlidEnabled(boolean enabled) {
        this.slidEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With sliding off, the short-circuit skips super, so the pager never starts tracking a
        // drag.
        return slidEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slidEnabled && super.onTouchEvent(ev);
    }
}
