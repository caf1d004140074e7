package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

/**
 * Part of the MPAndroidChart stand-in: the series a bar chart draws and the width of a bar in x
 * units.
 */
public class BarData {
    private final List<BarDataSet> dataSets;
    private float barWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }
}
