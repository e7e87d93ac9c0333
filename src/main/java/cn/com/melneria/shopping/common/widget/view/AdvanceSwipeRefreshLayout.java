package cn.com.melneria.shopping.common.widget.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.com.melneria.shopping.callback.OnPreInterceptTouchEventCallback;

/**
 * SwipeRefreshLayout whose page can veto the pull (for example while an inner view is scrolled),
 * show the spinner from code, and stop it after a delay.
 */
public class AdvanceSwipeRefreshLayout extends SwipeRefreshLayout {
    private OnPreInterceptTouchEventCallback mOnPreInterceptTouchEventCallback;

    public AdvanceSwipeRefreshLayout(Context context) {
        super(context);
    }

    public AdvanceSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * While the callback returns true the layout leaves the touch to its children.
     */
    public void setOnPreInterceptTouchEventCallback(OnPreInterceptTouchEventCallback callback) {
        mOnPreInterceptTouchEventCallback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mOnPreInterceptTouchEventCallback != null
                && mOnPreInterceptTouchEventCallback.shouldDisallowInterceptTouchEvent(ev)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Shows the spinner only; the caller starts the load itself.
     */
    public void startRefresh() {
        setRefreshing(true);
    }

    /**
     * Stops the spinner after delayMillis.
     */
    public void finisRefresh(int delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshing(false);
            }
        }, delayMillis);
    }
}
