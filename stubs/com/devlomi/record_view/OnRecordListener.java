package com.devlomi.record_view;

/**
 * Stand-in for the RecordView library (not served by Maven Central): what a recording gesture
 * reports to the screen.
 */
public interface OnRecordListener {
    void onStart();

    void onCancel();

    void onFinish(long recordTime, boolean limitReached);

    void onLessThanSecond();

    void onLock();
}
