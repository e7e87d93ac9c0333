/*
 * Relative layout that plays a shrink or grow view animation. It picks a leftward or rightward
 * variant from how the last and current positions compare; the caller stores these with setLast
 * and setCurrent before calling zoomIn or zoomOut. It handles no touches itself.
 */
package cn.com.melneria.shopping.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.melneria.shopping.R;

/**
 * description: 焦点图位移
 */
public class FocusRelativeLayout extends RelativeLayout {

    private Animation scaleBigAnimation;
    private Animation scaleSmallAnimation;
    private int last = 0;
    private int current = 0;

    public FocusRelativeLayout(Context context) {
        super(context);
    }

    public FocusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Always returns false, so neither this layout nor its children handle any touch event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * last > current picks anim_scale_small_left and last < current picks anim_scale_small. When
     * they are equal, the animation loaded by an earlier call is replayed, and nothing plays if
     * none was loaded yet. For example, last 2 and current 1 choose the left variant.
     */
    public void zoomIn() {
        LogUtils.e("cys", "zoomIn current:" + current);
        if (last > current){
            LogUtils.e("cys", "scaleSmallAnimation11111111111");
            scaleSmallAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_small_left);
        }else if (last < current){
            LogUtils.e("cys", "scaleSmallAnimation222222222");
            scaleSmallAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_small);
        }
        if (scaleSmallAnimation != null)
            this.startAnimation(scaleSmallAnimation);
    }

    /**
     * Same choice for growing: last < current loads anim_scale_big, last > current loads
     * anim_scale_big_left, and equal positions reuse the previously loaded animation, if any.
     */
    public void zoomOut() {
        LogUtils.e("cys", "zoomOut current:" + current);
        if (last < current){
            LogUtils.e("cys", "scaleSmallAnimation33333333");
            scaleBigAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_big);
        }else if (last > current){
            LogUtils.e("cys", "scaleSmallAnimation4444444");
            scaleBigAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_big_left);
        }

        if (scaleBigAnimation != null)
            this.startAnimation(scaleBigAnimation);
    }

    public int getLast() {
        return last;
    }

    public void setLast(int last) {
        this.last = last;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }
}
