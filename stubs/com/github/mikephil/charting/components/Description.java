package com.github.mikephil.charting.components;

/**
 * Part of the MPAndroidChart stand-in (the library is not served): a chart's description text; the
 * app only passes null to hide it.
 */
public class Description {
}
