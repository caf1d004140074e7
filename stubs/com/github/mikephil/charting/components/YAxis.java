package com.github.mikephil.charting.components;

/**
 * Part of the MPAndroidChart stand-in: a y axis (left or right of the chart).
 */
public class YAxis extends AxisBase {
}
