package com.github.mikephil.charting.components;

/**
 * Part of the MPAndroidChart stand-in: the legend, which the stand-in chart never draws; it only
 * keeps the switch.
 */
public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
