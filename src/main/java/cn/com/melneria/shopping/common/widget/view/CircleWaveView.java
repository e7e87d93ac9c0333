/*
 * Draws a filled mask that grows outward as a circle and, when the round option is set, becomes a
 * full rounded rectangle once growth finishes. The constructor reads colour, round flag and corner
 * radius from XML, and the first onMeasure fixes the starting radius and growth distance.
 * startAnim then drives mRadius through a ValueAnimator, and onDraw paints the circle, or the
 * rounded rectangle after completion. The isAniming and isCompleted flags are shared between the
 * animator callbacks and drawing.
 */
package cn.com.melneria.shopping.common.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.DisplayUtils;

/**
 * description: 长按呼出效果遮罩
 */

public class CircleWaveView extends View {
    private Paint mPaint;
    private int mRadius;
    private int mInitRadius;
    private int mWidth;
    private int mHeight;
    private boolean isAniming;
    private int mLeftDistance;
    /**
     * Set after the first measure, so later measure passes keep the initial radius and growth
     * distance instead of recomputing them.
     */
    private boolean isFirst;
    /**
     * True only after a grow animation has ended; onDraw combines it with isRound to switch from
     * the circle to the rounded rectangle.
     */
    private boolean isCompleted;
    private boolean isRound;
    private float mRoundRadius;
    private int mBackgroundColor;

    public CircleWaveView(Context context) {
        this(context, null);
    }

    public CircleWaveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by index in the CircleWaveView styleable: colour at 0 (default
        // color_85_333333), round flag at 1 (default false), corner radius at 2 (default 20dp
        // converted to pixels).
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleWaveView);
        mBackgroundColor = array.getColor(0,
                getResources().getColor(R.color.color_85_333333));
        isRound = array.getBoolean(1, false);
        mRoundRadius = array.getDimension(2,
                DisplayUtils.convertDIP2PX(context, 20));
        array.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mBackgroundColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // Example: a 400x800 view gives min 400 and max 800, so the starting radius is 100 and
        // mLeftDistance is 0.5*800-100 = 300.
        if (!isFirst) {
            int curMinValue = Math.min(mWidth, mHeight);
            int curMaxValue = Math.max(mWidth, mHeight);
            mRadius = (int) (curMinValue / 4f);
            isFirst = true;
            mInitRadius = mRadius;
            mLeftDistance = (int) (0.5f * curMaxValue - mInitRadius);
        }
        LogUtils.e("cwv", "onMeasure---mRadius:" + mRadius + " mWidth:" + mWidth + " mHeight:" + mHeight + " mLeftDistance:" + mLeftDistance);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LogUtils.e("cwv", "onDraw---mRadius:" + mRadius);
        if (isRound && isCompleted) {
            RectF r = new RectF(0,0,mWidth, mHeight);
            canvas.drawRoundRect(r, mRoundRadius, mRoundRadius, mPaint);
        } else {
            canvas.drawCircle(mWidth / 2f, mHeight / 2f, mRadius, mPaint);
        }
    }

    /**
     * Does nothing while isAniming is set. Otherwise it resets the radius and animates a fraction
     * from 0 to 1 over duration ms, and notifies listener, which may be null, at start and end.
     */
    public void startAnim(int duration, final AnimatorListener listener) {
        if (!isAniming) {
            mRadius = mInitRadius;
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float factor = animation.getAnimatedFraction();
                    int plus = (int) (mLeftDistance * factor);
                    // With the 400x800 example, fraction 0.5 gives 100+150+50 = 300 and fraction 1
                    // gives 100+300+50 = 450.
                    mRadius = mInitRadius + plus + 50;
                    postInvalidate();
                    // The flag is raised on the first update frame rather than at start, and it
                    // blocks further startAnim calls until onAnimationEnd clears it.
                    isAniming = true;
                    LogUtils.e("cwv", "onAnimationUpdate factor:" + factor + " mRadius:" + mRadius);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (listener != null)
                        listener.onAnimationStart();
                    // Cleared at start so that a view which finished an earlier run draws a circle
                    // again during this one.
                    isCompleted = false;
                    LogUtils.e("cwv", "onAnimationStart");
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAniming = false;
                    // With isRound set, the invalidate below makes onDraw switch to the rounded
                    // rectangle covering the whole view.
                    isCompleted = true;
                    if (listener != null)
                        listener.onAnimationEnd();
                    invalidate();
                    LogUtils.e("cwv", "onAnimationEnd");
                }
            });
            animator.start();
        }
    }

    public interface AnimatorListener {
        void onAnimationStart();

        void onAnimationEnd();
    }
}
