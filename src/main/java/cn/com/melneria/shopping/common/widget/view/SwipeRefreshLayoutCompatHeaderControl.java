/*
 * A SwipeRefreshLayout that watches the touch stream it is offered to intercept. A horizontal drag
 * beyond touch slop is refused, so a child that scrolls sideways keeps the gesture. A move that is
 * mostly vertical reports its signed distance from touch-down to OnYMoveListener, and a release or
 * cancel reports the end of the gesture. In all other cases the superclass decides.
 */
package cn.com.melneria.shopping.common.widget.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import cn.com.pc.framwork.utils.app.LogUtils;

/**
 * 横向滑动时不拦截事件，竖向滑动时回调滑动距离
 */

public class SwipeRefreshLayoutCompatHeaderControl extends SwipeRefreshLayout {

    /**
     * The touch-down position; every move is measured from here, not from the previous move.
     */
    private float mStartY;
    private float mStartX;
    /**
     * The system touch slop in pixels, the minimum horizontal travel before a drag counts as
     * sideways.
     */
    private int mTouchSlop;
    private boolean mDragger;
    public OnYMoveListener onYMoveListener=null;

    public SwipeRefreshLayoutCompatHeaderControl(Context context,
                                                 AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                mStartX = ev.getX();
                mDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float endY = ev.getY();
                float endX = ev.getX();
                float distanceX = Math.abs(endX - mStartX);
                // Signed for the listener; its magnitude is compared, so upward and downward
                // drags both count as vertical below.
                float distanceY = endY -mStartY;
                if (distanceX > mTouchSlop && distanceX > Math.abs(distanceY)) {
                    // Returns false without consulting the superclass, so the child keeps the
                    // events; for example dx 40, dy 10 with a slop of 16 is sideways. Passing
                    // false also lets ancestors intercept again.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    mDragger = true;
                    return false;
                }
                // No slop applies here, so every move with more vertical than horizontal travel is
                // reported; dx 3 and dy -20 calls onMoveY(-20).
                if(distanceX < Math.abs(distanceY)){
                    LogUtils.i("cww","竖向滑动===="+distanceY);
                    if(onYMoveListener!=null){
                        onYMoveListener.onMoveY(distanceY);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release and cancel both end the gesture, so onMoveUp fires for either.
                mDragger = false;
                if(onYMoveListener!=null){
                    onYMoveListener.onMoveUp();
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public interface OnYMoveListener{
        void onMoveY(float distance);
        void onMoveUp();
    }

    public OnYMoveListener getOnYMoveListener() {
        return onYMoveListener;
    }

    public void setOnYMoveListener(OnYMoveListener onYMoveListener) {
        this.onYMoveListener = onYMoveListener;
    }
}
