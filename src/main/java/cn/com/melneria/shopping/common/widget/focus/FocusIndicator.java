/*
 * Measures and draws a centred row of circles from a count and a current index. setCount changes
 * the view's size, so it requests layout as well as a redraw, while setCurrentFocus only redraws.
 * The dot radius of 3dp and the gap of 8dp become pixels once, in the constructor.
 */
package cn.com.melneria.shopping.common.widget.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under the banner, one per banner item, the current one highlighted. The current
 * position may be the pager's endless index; it is taken modulo the count.
 */
public class FocusIndicator extends View {
    private int mCount;
    private int mCurrent;
    /**
     * Pixels.
     */
    private final float mRadius;
    private final float mSpacing;
    private final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFocusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FocusIndicator(Context context) {
        this(context, null);
    }

    public FocusIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mSpacing = 8 * density;
        // Half-transparent white for the dots that are not current.
        mNormalPaint.setColor(Color.parseColor("#80FFFFFF"));
        mFocusPaint.setColor(Color.WHITE);
    }

    public void setCount(int count) {
        mCount = count;
        requestLayout();
        invalidate();
    }

    public void setCurrentFocus(int position) {
        // Example: count 4 and position 1001 give 1001 % 4 = 1, the second dot. A count of 0 gives
        // 0 and avoids a division by zero.
        mCurrent = mCount > 0 ? position % mCount : 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: density 2 and count 4 give radius 6 and spacing 16, so 3 * 16 + 4 * 12 = 96 px,
        // plus padding.
        int width = (int) (Math.max(mCount - 1, 0) * mSpacing + mCount * 2 * mRadius) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCount <= 0) {
            return;
        }
        float rowWidth = (mCount - 1) * mSpacing + mCount * 2 * mRadius;
        // Centres the row in the full view width without regard to padding; x starts at the centre
        // of the first dot.
        float x = (getWidth() - rowWidth) / 2f + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            canvas.drawCircle(x, y, mRadius, i == mCurrent ? mFocusPaint : mNormalPaint);
            x += 2 * mRadius + mSpacing;
        }
    }
}
