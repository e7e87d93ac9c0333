package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.components.Description): not the library's code; written from
 * the app's calls. Keeps its switch; the plain stand-in chart draws no description.
 */
public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
