/*
 * Lets a child gesture keep its parent from intercepting until the finger moves down (vertical
 * orientation) or right (horizontal). At that point the parent may take over again. Returning true
 * from onTouchEvent makes this layout keep the down event, so the following moves reach
 * dispatchTouchEvent.
 */
package cn.com.melneria.shopping.common.widget.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ProhibitionConflictLinearLayout extends LinearLayout {

    /**
     * Updated on every move, so direction is judged against the previous event rather than the
     * down point.
     */
    private int lastX;
    private int lastY;

    public ProhibitionConflictLinearLayout(Context context) {
        super(context);
    }

    public ProhibitionConflictLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean isVertical = getOrientation() == LinearLayout.VERTICAL;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = (int) ev.getY();
                lastX = (int) ev.getX();
                //子view拦截事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:

                // For example, lastY 100 and a new y of 103 counts as pulling down. A move up or
                // no movement leaves the parent blocked.
                boolean isPullDown = ev.getY() - lastY > 0;
                boolean isPullRight = ev.getX() - lastX > 0;

                if ((isVertical && isPullDown) ||
                        (!isVertical && isPullRight)) {
                    //父view拦截事件
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                lastY = (int) ev.getY();
                lastX = (int) ev.getX();

                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every event keeps the gesture with this layout after the down event.
        return true;
    }
}
