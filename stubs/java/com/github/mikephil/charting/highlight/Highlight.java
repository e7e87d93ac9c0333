package com.github.mikephil.charting.highlight;

/**
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.highlight.Highlight): not the library's code; written from the
 * app's calls: the pixel position of a selected value. The plain stand-in chart selects no values,
 * so it makes none.
 */
public class Highlight {

    private float xPx;
    private float yPx;

    public float getXPx() {
        return xPx;
    }

    public float getYPx() {
        return yPx;
    }
}
