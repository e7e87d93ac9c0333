package cn.com.melneria.shopping.common.widget.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.com.melneria.shopping.callback.OnPreInterceptTouchEventCallback;
import cn.com.melneria.shopping.callback.OnScrollChangeCallback;
import cn.com.melneria.shopping.callback.OnTouchViewCallback;

/**
 * Scroll view for a page built as one vertical container: a top view, then fixed rows (such as
 * tabs), then the paged content as the last child. An upward scroll in the content first scrolls
 * the top view away; the content is sized to fill the screen under the fixed rows, so they stick.
 */
public class PinkNestedScrollView extends NestedScrollView {
    private OnScrollChangeCallback mOnScrollChangeCallback;
    private OnPreInterceptTouchEventCallback mOnPreInterceptTouchEventCallback;
    private OnTouchViewCallback mOnTouchViewCallback;
    /**
     * The inner scrolling view that last started a nested scroll.
     */
    private View mTarget;

    public PinkNestedScrollView(Context context) {
        super(context);
    }

    public PinkNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeCallback(OnScrollChangeCallback callback) {
        mOnScrollChangeCallback = callback;
    }

    /**
     * While the callback returns true the scroll view leaves the touch to its children.
     */
    public void setOnPreInterceptTouchEventCallback(OnPreInterceptTouchEventCallback callback) {
        mOnPreInterceptTouchEventCallback = callback;
    }

    /**
     * When the callback returns true the scroll view takes the touch itself.
     */
    public void setOnTouchViewCallback(OnTouchViewCallback callback) {
        mOnTouchViewCallback = callback;
    }

    private ViewGroup getContainer() {
        return (ViewGroup) getChildAt(0);
    }

    public int getTopViewHeight() {
        return getContainer().getChildAt(0).getMeasuredHeight();
    }

    /**
     * Whether the inner view being scrolled can still scroll in the direction (negative is up).
     */
    public boolean canTargetScrollVertically(int direction) {
        return mTarget != null && mTarget.canScrollVertically(direction);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup container = getContainer();
        if (container.getChildCount() < 2) {
            return;
        }
        // The content gets the height left under the fixed rows once the top view is gone.
        int fixedHeight = 0;
        for (int i = 1; i < container.getChildCount() - 1; i++) {
            fixedHeight += container.getChildAt(i).getMeasuredHeight();
        }
        View content = container.getChildAt(container.getChildCount() - 1);
        int contentHeight = getMeasuredHeight() - fixedHeight;
        if (contentHeight > 0 && content.getLayoutParams().height != contentHeight) {
            content.getLayoutParams().height = contentHeight;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mOnPreInterceptTouchEventCallback != null
                && mOnPreInterceptTouchEventCallback.shouldDisallowInterceptTouchEvent(ev)) {
            return false;
        }
        if (mOnTouchViewCallback != null && mOnTouchViewCallback.onEvent(this, ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        mTarget = target;
        return super.onStartNestedScroll(child, target, axes, type);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // An upward scroll in the content first scrolls the top view out of sight.
        int topViewHeight = getTopViewHeight();
        if (dy > 0 && getScrollY() < topViewHeight) {
            int scroll = Math.min(dy, topViewHeight - getScrollY());
            scrollBy(0, scroll);
            consumed[1] = scroll;
            return;
        }
        super.onNestedPreScroll(target, dx, dy, consumed, type);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeCallback != null) {
            mOnScrollChangeCallback.onChange(this, l, t);
        }
    }
}
