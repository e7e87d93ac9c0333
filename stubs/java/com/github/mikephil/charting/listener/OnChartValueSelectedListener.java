package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.listener.OnChartValueSelectedListener): not the library's code;
 * written from the app's implementation (LineChartCustom). The plain stand-in chart keeps it but
 * selects no values, so it is never called.
 */
public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
