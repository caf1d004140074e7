package com.devlomi.record_view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the RecordView library (not served by Maven Central): the panel shown while the
 * RecordButton is held. It holds the views its layout gives it (the bin among them), times the
 * hold and reports it: under a second is too short, a slide left over a third of its width
 * cancels (the panel then fades out as the bin animation), a release finishes the recording.
 */
public class RecordView extends LinearLayout {

    private static final long BASKET_ANIMATION_MS = 300;

    private OnRecordListener onRecordListener;
    private OnBasketAnimationEnd onBasketAnimationEnd;
    private long startTime;
    private boolean recording;

    public RecordView(Context context) {
        super(context);
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRecordListener(OnRecordListener onRecordListener) {
        this.onRecordListener = onRecordListener;
    }

    public void setOnBasketAnimationEndListener(OnBasketAnimationEnd onBasketAnimationEnd) {
        this.onBasketAnimationEnd = onBasketAnimationEnd;
    }

    void onActionDown() {
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        setAlpha(1f);
        setVisibility(View.VISIBLE);
        if (onRecordListener != null) onRecordListener.onStart();
    }

    /** dx is how far the finger has moved since the press; negative is to the left. */
    void onActionMove(float dx) {
        if (!recording || -dx < getWidth() / 3f || getWidth() == 0) return;
        recording = false;
        if (onRecordListener != null) onRecordListener.onCancel();
        animate().alpha(0f).setDuration(BASKET_ANIMATION_MS).withEndAction(() -> {
            setVisibility(View.GONE);
            if (onBasketAnimationEnd != null) onBasketAnimationEnd.onAnimationEnd();
        });
    }

    void onActionUp() {
        if (!recording) return;
        recording = false;
        setVisibility(View.GONE);
        long recordTime = SystemClock.elapsedRealtime() - startTime;
        if (onRecordListener == null) return;
        // limitReached is always false in this stub, which has no time limit, unlike the library,
        // which passes true when its time limit ends a recording.
        if (recordTime < 1000) onRecordListener.onLessThanSecond();
        else onRecordListener.onFinish(recordTime, false);
    }
}
