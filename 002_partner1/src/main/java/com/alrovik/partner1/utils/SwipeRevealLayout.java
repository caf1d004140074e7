/*
 * Implements a swipe-to-reveal row by translating its children rather than laying them out again;
 * offset is the front child's translationX. setOffset clamps offset to between 0 and range().
 * Touches reach handle from both the intercept and the touch path. A horizontal move beyond
 * minDistRequestDisallowParent starts a drag that follows the finger and tracks velocity, and on
 * release the row snaps open or shut over 200 ms. onLayout pins the hidden child to its edge and
 * reapplies the offset.
 */
package com.alrovik.partner1.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alrovik.partner1.R;

/**
 * A row that slides its front (last) child aside to reveal the child behind it, e.g. a delete
 * action. dragEdge says which edge the hidden child sits at (left or right), mode same_level moves
 * both children together, flingVelocity is the speed (dp per second) that opens or closes at once,
 * and minDistRequestDisallowParent is the drag distance after which the parent stops scrolling.
 */
public class SwipeRevealLayout extends FrameLayout {

    /**
     * Only 1 means left or same_level, so the default dragEdge 2 acts as right and the default
     * mode 0 leaves the hidden child still.
     */
    private static final int DRAG_EDGE_LEFT = 1;
    private static final int MODE_SAME_LEVEL = 1;

    private int dragEdge, mode;
    private float flingVelocity, minDistRequestDisallowParent;
    /**
     * downX and startOffset are fixed at ACTION_DOWN; lastX and lastTime hold the previous move,
     * for a velocity in pixels per second.
     */
    private float downX, startOffset, offset, lastX;
    private long lastTime;
    private float velocity;
    private boolean dragging;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeRevealLayout);
        dragEdge = a.getInt(R.styleable.SwipeRevealLayout_dragEdge, 2);
        mode = a.getInt(R.styleable.SwipeRevealLayout_mode, 0);
        // Converted from dp to pixels to match velocity's units: 300 at density 2 gives 600 px/s.
        flingVelocity = a.getInt(R.styleable.SwipeRevealLayout_flingVelocity, 300) * density;
        minDistRequestDisallowParent = a.getDimension(R.styleable.SwipeRevealLayout_minDistRequestDisallowParent, 10 * density);
        a.recycle();
    }

    private View front() {
        return getChildAt(getChildCount() - 1);
    }

    /**
     * With one child there is nothing to reveal, so range() is 0 and the front cannot move.
     */
    private View back() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    /** How far the front child can move: the hidden child's width, negative when it sits at the right. */
    private float range() {
        View back = back();
        float width = back == null ? 0 : back.getWidth();
        return dragEdge == DRAG_EDGE_LEFT ? width : -width;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View back = back();
        if (back != null) {
            // The hidden child sits at its edge, behind the front child.
            int width = back.getMeasuredWidth();
            int left = dragEdge == DRAG_EDGE_LEFT ? getPaddingLeft() : r - l - getPaddingRight() - width;
            back.layout(left, back.getTop(), left + width, back.getBottom());
        }
        // Reapplied so the offset is clamped to the possibly new hidden-child width and the hidden
        // child's translation matches it.
        setOffset(offset);
    }

    private void setOffset(float value) {
        float range = range();
        // Example: right edge with a 120 px hidden child gives range -120, so -200 clamps to -120
        // and +30 to 0.
        offset = range < 0 ? Math.max(range, Math.min(0, value)) : Math.min(range, Math.max(0, value));
        front().setTranslationX(offset);
        View back = back();
        // In same_level mode the hidden child moves with the front: at offset 0 it is shifted by
        // -range, off its edge, and fully open it sits at 0.
        if (back != null) back.setTranslationX(mode == MODE_SAME_LEVEL ? offset - range : 0);
    }

    public void close(boolean animation) {
        moveTo(0, animation);
    }

    private void moveTo(float target, boolean animation) {
        View front = front();
        if (front == null) return;
        // A detached view jumps straight to the target.
        if (animation && isAttachedToWindow()) {
            float from = offset;
            android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofFloat(from, target);
            animator.addUpdateListener(a -> setOffset((float) a.getAnimatedValue()));
            animator.setDuration(200).start();
        } else {
            setOffset(target);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        handle(event);
        // Intercepts only once a drag has started, so taps and short moves still reach the
        // children.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handle(event);
        // Claims the rest of the gesture so later moves keep arriving here.
        return true;
    }

    private void handle(MotionEvent event) {
        // With fewer than two children, touches are still consumed by onTouchEvent but do nothing.
        if (getChildCount() < 2) return;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                lastTime = event.getEventTime();
                startOffset = offset;
                velocity = 0;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                // Only horizontal distance counts; past the threshold, ancestors such as a
                // scrolling list stop intercepting for this gesture.
                if (!dragging && Math.abs(dx) > minDistRequestDisallowParent) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // At least 1 ms, so two events with the same time never divide by zero.
                    long dt = Math.max(1, event.getEventTime() - lastTime);
                    velocity = (event.getX() - lastX) * 1000f / dt;
                    lastX = event.getX();
                    lastTime = event.getEventTime();
                    // Follows the total movement since ACTION_DOWN rather than each step, so being
                    // clamped at an end loses no finger distance.
                    setOffset(startOffset + dx);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    float range = range();
                    // A move toward the hidden side opens: for a right edge range is negative, so
                    // a leftward, negative velocity opens.
                    boolean towardsOpen = Math.signum(velocity) == Math.signum(range);
                    if (Math.abs(velocity) > flingVelocity) {
                        moveTo(towardsOpen ? range : 0, true);
                    } else {
                        // A slow release snaps to the nearer end: with range -120, offset -70
                        // opens and -50 closes.
                        moveTo(Math.abs(offset) > Math.abs(range) / 2 ? range : 0, true);
                    }
                }
                dragging = false;
                break;
        }
    }
}
