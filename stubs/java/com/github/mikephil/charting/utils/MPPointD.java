package com.github.mikephil.charting.utils;

/**
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.utils.MPPointD): not the library's code; written from the app's
 * calls: a point in pixels.
 */
public class MPPointD {

    public double x;
    public double y;

    public MPPointD(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
