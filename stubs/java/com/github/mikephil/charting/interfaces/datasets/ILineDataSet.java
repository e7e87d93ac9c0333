package com.github.mikephil.charting.interfaces.datasets;

/**
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.interfaces.datasets.ILineDataSet): not the library's code; the
 * app only names it as the element type of a LineData's data sets (LineDataSet implements it).
 */
public interface ILineDataSet {
}
