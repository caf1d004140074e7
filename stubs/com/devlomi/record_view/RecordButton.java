package com.devlomi.record_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for the RecordView library (not served by Maven Central): the button held to record.
 * It passes the press, the slide and the release on to its RecordView.
 */
public class RecordButton extends AppCompatImageView {

    private RecordView recordView;
    private float downX;

    public RecordButton(Context context) {
        super(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setRecordView(RecordView recordView) {
        this.recordView = recordView;
        setOnTouchListener((view, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    this.recordView.onActionDown();
                    break;
                case MotionEvent.ACTION_MOVE:
                    this.recordView.onActionMove(event.getRawX() - downX);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    this.recordView.onActionUp();
                    break;
            }
            return true;
        });
    }
}
