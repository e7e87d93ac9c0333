/*
 * Relative layout that takes horizontal drags away from its children while leaving taps and
 * vertical moves to them. It stores the down position, and on each move it compares horizontal
 * with vertical travel from that point.
 */
package cn.com.melneria.shopping.common.widget.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * description: 顶部拉动手势层
 */

public class CustomMoveHoldUpRelativeLayout extends RelativeLayout {
    private int startX;
    private int startY;

    public CustomMoveHoldUpRelativeLayout(Context context) {
        super(context);
    }

    public CustomMoveHoldUpRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMoveHoldUpRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start point is kept in whole pixels. There is no break, so DOWN falls
                // through and returns the default intercept result, as UP does.
                startX = (int) ev.getX();
                startY = (int) ev.getY();
            case MotionEvent.ACTION_UP:
                return super.onInterceptTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                float curY = ev.getY();
                int moveX = (int) (curX - startX);
                // Example: moving from (100,100) to (130,110) gives 30 against 10, so the gesture
                // is intercepted; equal travel is not intercepted.
                int moveY = (int) (curY - startY);
                // intercept horizontal drags
                return Math.abs(moveX) > Math.abs(moveY);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
