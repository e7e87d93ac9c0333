package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Transformer;

import java.util.List;

/**
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.charts.LineChart), which is served only from JitPack: not the
 * library's code; written from the app's calls (LineChartCustom). A plain view: it keeps the data,
 * axes, limit lines, formatters and listener it is given, and draws each data set as a plain line
 * (stepped when the set's mode is STEPPED) in the set's colour across the view, the X and left Y
 * axis ranges mapped to its width and height (a range not set is taken from the data). No labels,
 * grid, limit lines, legend or markers are drawn, and touches select no values.
 */
public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private OnChartValueSelectedListener selectedListener;
    private boolean drawGridBackground = true;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean drawMarkers = true;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectedListener = listener;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setDrawMarkers(boolean enabled) {
        this.drawMarkers = enabled;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return new Transformer(this, which);
    }

    /** The pixel column of an X value. */
    public double pixelX(float x) {
        float[] range = range(xAxis, true);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (x - range[0]) / (range[1] - range[0]) * width;
    }

    /** The pixel row of a Y value on the given axis. */
    public double pixelY(YAxis.AxisDependency which, float y) {
        float[] range = range(which == YAxis.AxisDependency.LEFT ? axisLeft : axisRight, false);
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        return getPaddingTop() + height - (y - range[0]) / (range[1] - range[0]) * height;
    }

    /** The axis's set range, where a bound not set comes from the data (0..1 without data). */
    private float[] range(AxisBase axis, boolean isX) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        if (data != null) {
            for (int i = 0; i < data.getDataSetCount(); i++) {
                for (Entry e : ((LineDataSet) data.getDataSetByIndex(i)).getValues()) {
                    float v = isX ? e.getX() : e.getY();
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                }
            }
        }
        if (axis.getAxisMinimum() != null) {
            min = axis.getAxisMinimum();
        }
        if (axis.getAxisMaximum() != null) {
            max = axis.getAxisMaximum();
        }
        if (min > max) {
            return new float[]{0f, 1f};
        }
        if (min == max) {
            return new float[]{min, min + 1f};
        }
        return new float[]{min, max};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            LineDataSet set = (LineDataSet) data.getDataSetByIndex(i);
            List<Entry> values = set.getValues();
            if (values == null || values.isEmpty()) {
                continue;
            }
            YAxis.AxisDependency which = set.getAxisDependency();
            Path path = new Path();
            float lastY = (float) pixelY(which, values.get(0).getY());
            path.moveTo((float) pixelX(values.get(0).getX()), lastY);
            for (int j = 1; j < values.size(); j++) {
                float px = (float) pixelX(values.get(j).getX());
                float py = (float) pixelY(which, values.get(j).getY());
                if (set.getMode() == LineDataSet.Mode.STEPPED) {
                    path.lineTo(px, lastY);
                }
                path.lineTo(px, py);
                lastY = py;
            }
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
            canvas.drawPath(path, paint);
        }
    }
}
