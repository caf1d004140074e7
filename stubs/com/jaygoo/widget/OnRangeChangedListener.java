package com.jaygoo.widget;

/**
 * Stand-in for the RangeSeekBar library's listener (the library is not served): told when either
 * thumb moves and when a drag starts and stops.
 */
public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
