package com.devlomi.record_view;

/**
 * Stand-in for the RecordView library (not served by Maven Central): called when the bin
 * animation after a cancelled recording has ended.
 */
public interface OnBasketAnimationEnd {
    void onAnimationEnd();
}
