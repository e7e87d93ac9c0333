/*
 * Adds to the refresh layout's touch interception by sorting each drag into horizontal or
 * vertical. A down event records the start point. On each move, a clearly horizontal drag makes
 * this layout decline the gesture before the superclass is asked, while a mostly vertical drag
 * reports its signed offset to the optional listener and then defers to the superclass. Up and
 * cancel tell the listener the drag has ended. Each constructor reads the touch slop after super
 * returns.
 */
package cn.com.melneria.shopping.common.widget.cusswiperefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.melneria.shopping.common.widget.view.SwipeRefreshLayoutCompatHeaderControl;

public class CusBothSwipeRefresh extends BothSwipeRefresh {

    public CusBothSwipeRefresh(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CusBothSwipeRefresh(Context context,  AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private boolean mDragger;
    private int mTouchSlop;
    private float mStartY;
    private float mStartX;
    public SwipeRefreshLayoutCompatHeaderControl.OnYMoveListener onYMoveListener = null;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = event.getY();
                mStartX = event.getX();
                mDragger = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //如果当前区域不是处于滑动状态时, 就把事件交给子View
                mDragger = false;
                // Up and cancel both report the end of the drag, so the listener gets onMoveUp
                // even when the gesture is aborted.
                if (onYMoveListener != null) {
                    onYMoveListener.onMoveUp();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float endY = event.getY();
                float endX = event.getX();
                float distanceX = Math.abs(endX - mStartX);
                // distanceY keeps its sign for the listener; its magnitude is compared, so upward and
                // downward drags both count as vertical here.
                float distanceY = endY - mStartY;
                //X轴滑动的距离超过规定距离, 就把滑动事件交给父控件( 就会响应onTouchEvent )
                if (distanceX > mTouchSlop && distanceX > Math.abs(distanceY)) {
                    // Lets ancestors intercept again, then returns false without calling super, so
                    // a sideways swipe goes to the parent instead of starting a refresh pull.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    mDragger = true;
                    return handled;
                } else if (distanceX < Math.abs(distanceY)) {
                    // Reached only when the vertical distance is strictly larger. A drag that is
                    // mostly horizontal but still within the slop, or exactly diagonal, reports
                    // nothing and goes straight to super.
                    LogUtils.i("dev", "竖向滑动====" + distanceY);
                    if (onYMoveListener != null) {
                        onYMoveListener.onMoveY(distanceY);
                    }
                }
                break;
            default:
                break;
        }
        // Down, up, cancel, vertical moves and small moves all end here, so the base refresh logic
        // still sees them.
        handled = super.onInterceptTouchEvent(event);
        return handled;
    }

    public interface OnYMoveListener {
        void onMoveY(float y);

        void onMoveUp();
    }

    public SwipeRefreshLayoutCompatHeaderControl.OnYMoveListener getOnYMoveListener() {
        return onYMoveListener;
    }

    public void setOnYMoveListener(SwipeRefreshLayoutCompatHeaderControl.OnYMoveListener onYMoveListener) {
        this.onYMoveListener = onYMoveListener;
    }

}
