/*
 * Draws one horizontal red dashed line along the top edge, at y = 0, between two x positions given
 * at construction.
 */
package cn.com.melneria.shopping.common.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.DisplayUtils;

/**
 * 类描述：画虚线
 */

public class DashedLine extends View {

    /**
     * Endpoints are in pixels. The XML constructor leaves both at 0.
     */
    private float xs;
    private float xe;

    public DashedLine(Context context, AttributeSet set) {
        super(context, set);
    }

    public DashedLine(Context context, AttributeSet set, float xs, float xe) {
        super(context, set);
        this.xs = xs;
        this.xe = xe;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A new Paint is built on every draw, with a 1dp stroke width in color_ff3c3c.
        Paint paint = new Paint();

        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplayUtils.convertDIP2PX(getContext(), 1));
        paint.setColor(getContext().getResources().getColor(R.color.color_ff3c3c));

        // Dash pattern of 10 px drawn and 10 px gap, with no phase offset. For example, a line
        // from 0 to 100 shows five dashes.
        PathEffect effects = new DashPathEffect(new float[]{10, 10},
                0);

        paint.setPathEffect(effects);
        Path pathSj = new Path();
        pathSj.moveTo(xs, 0);
        pathSj.lineTo(xe, 0);
        canvas.drawPath(pathSj, paint);
    }
}
