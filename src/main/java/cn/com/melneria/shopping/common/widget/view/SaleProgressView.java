/*
 * Draws a sale progress bar. setSaleCount stores the value and invalidates the view. onDraw paints
 * the full rounded track, then a second rounded rectangle from the left edge whose width is the
 * value's share of 100.
 */
package cn.com.melneria.shopping.common.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Flash-sale progress bar: a rounded track filled to the sold percentage (0 to 100).
 */
public class SaleProgressView extends View {
    /**
     * Read in onDraw as a percentage of the width.
     */
    private int mSaleCount;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SaleProgressView(Context context) {
        this(context, null);
    }

    public SaleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(Color.parseColor("#FFE0E0"));
        mProgressPaint.setColor(Color.parseColor("#FF3B3B"));
    }

    /**
     * Sold percentage; values above 100 fill the whole bar.
     */
    public void setSaleCount(int saleCount) {
        mSaleCount = saleCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height gives semicircular ends to both the track and the fill.
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mTrackPaint);
        // Reuses the same rect with only the right edge moved: for a width of 200 px and a count
        // of 45, the integer product 9000 is divided by 100f, giving 90; counts above 100 stop at
        // the full width.
        mRect.right = getWidth() * Math.min(mSaleCount, 100) / 100f;
        canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
    }
}
