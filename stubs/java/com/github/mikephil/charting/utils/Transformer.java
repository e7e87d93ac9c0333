package com.github.mikephil.charting.utils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;

/**
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.utils.Transformer): not the library's code; written from the
 * app's calls: turns chart values into pixels of the chart view, the same way the stand-in chart
 * draws its lines.
 */
public class Transformer {

    private final LineChart chart;
    private final YAxis.AxisDependency dependency;

    public Transformer(LineChart chart, YAxis.AxisDependency dependency) {
        this.chart = chart;
        this.dependency = dependency;
    }

    public MPPointD getPixelForValues(float x, float y) {
        return new MPPointD(chart.pixelX(x), chart.pixelY(dependency, y));
    }
}
