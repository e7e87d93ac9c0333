package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.components.Legend): not the library's code; written from the
 * app's calls. Keeps its settings; the plain stand-in chart draws no legend.
 */
public class Legend {

    public enum LegendForm {
        LINE
    }

    private LegendForm form;
    private boolean enabled = true;
    private float xEntrySpace;
    private float yEntrySpace;
    private float formToTextSpace;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setXEntrySpace(float space) {
        this.xEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        this.yEntrySpace = space;
    }

    public void setFormToTextSpace(float space) {
        this.formToTextSpace = space;
    }
}
