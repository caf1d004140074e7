package com.github.mikephil.charting.components;

/**
 * Part of the MPAndroidChart stand-in: the legend, which the stand-in chart never draws; it only
 * keeps the switch and the text size.
 */
public class Legend {
    private boolean enabled = true;
    private float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** In sp, as the library takes it. */
    public void setTextSize(float size) {
        textSize = size;
    }
}
