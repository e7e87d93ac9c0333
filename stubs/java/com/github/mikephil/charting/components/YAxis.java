package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.components.YAxis): not the library's code; written from the
 * app's calls.
 */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private boolean enabled = true;
    private boolean drawAxisLine = true;
    private boolean drawZeroLine;
    private int labelCount = 6;
    private boolean forceLabels;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        this.drawAxisLine = enabled;
    }

    public void setDrawZeroLine(boolean enabled) {
        this.drawZeroLine = enabled;
    }

    /**
     * This stub keeps the label count as given, unlike MPAndroidChart, which clamps it to between
     * 2 and 25.
     */
    public void setLabelCount(int count, boolean force) {
        this.labelCount = count;
        this.forceLabels = force;
    }
}
