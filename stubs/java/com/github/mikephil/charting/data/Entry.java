package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.data.Entry): not the library's code; written from the app's
 * calls: one data point.
 */
public class Entry {

    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
