/*
 * Collection options popup: a FrameLayout that inflates two text options, paints a translucent
 * circle that grows from its centre to fill the view, and slides the two options apart as the
 * circle starts. startAnim makes the view visible and drives mRadius, which onDraw reads. The
 * click setters hand listeners straight to the two option views.
 */
package cn.com.melneria.shopping.common.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.DisplayUtils;

/**
 * description: 长按呼出收藏选项框
 */

public class CollectOptionPopView extends FrameLayout {
    private int mRadius;
    private int mWidth;
    private int mHeight;
    private boolean isAniming;
    private Paint mPaint;
    private TextView mSeeLikeTv;
    private TextView mCancelCollectTv;

    public CollectOptionPopView(@NonNull Context context) {
        this(context, null);
    }

    public CollectOptionPopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        View.inflate(context, R.layout.layout_collect_option_pop, this);

        // FrameLayout skips onDraw by default, and without this call the growing circle would
        // never be painted.
        setWillNotDraw(false);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getResources().getColor(R.color.color_cc333333));//0xcc333333

        mSeeLikeTv = (TextView) findViewById(R.id.tv_see_like);
        mCancelCollectTv = (TextView) findViewById(R.id.tv_cancel_collect);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(mWidth / 2f, mHeight / 2f, mRadius, mPaint);
    }

    /**
     * Ignored while a run is active, because isAniming is set in onAnimationStart and cleared in
     * onAnimationEnd.
     */
    public void startAnim() {
        if (!isAniming) {
            setVisibility(VISIBLE);
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(250);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float factor = animation.getAnimatedFraction();
                    // The radius ends at max(width, height), which is never less than half the
                    // diagonal, so the circle covers every corner. For example, a 300x200 view
                    // ends at radius 300 against a half-diagonal of about 180.
                    mRadius = (int) (Math.max(mWidth, mHeight) * factor);
                    postInvalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isAniming = true;
                    // The option slide starts together with the circle rather than after it.
                    startIconAnim();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAniming = false;
                }
            });
            animator.start();
        }
    }

    /**
     * Moves the first option 35dp left and the second 35dp right, from translation 0, over 300 ms.
     * The overshoot interpolator carries them past the target and back. Each call restarts both
     * from 0.
     */
    private void startIconAnim() {
        float distance = DisplayUtils.dip2px(getContext(), 35);
        ObjectAnimator pushAnim = ObjectAnimator.ofFloat(mSeeLikeTv, "translationX", 0.0F, -distance);
        ObjectAnimator likeAnim = ObjectAnimator.ofFloat(mCancelCollectTv, "translationX", 0.0F, distance);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(pushAnim).with(likeAnim);
        animSet.setDuration(300);
        animSet.setInterpolator(new OvershootInterpolator());
        animSet.start();
    }

    /**
     * The listener is set on the option view found in the inflated layout, so the constructor must
     * have run first.
     */
    public void setOnSeeLikeClick(OnClickListener l) {
        mSeeLikeTv.setOnClickListener(l);
    }

    public void setOnCancelCollectClick(OnClickListener l) {
        mCancelCollectTv.setOnClickListener(l);
    }
}
