/*
 * This stub always draws five stars in fixed colours and ignores layout attributes and touches.
 * The SimpleRatingBar library instead reads its star count, size and colours from its srb_
 * attributes and lets the user set the rating by touch unless it is an indicator.
 */
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the SimpleRatingBar library (not served by Maven Central): five stars, filled in
 * gold up to the rating it is given (part of a star for a fraction) and grey beyond it.
 */
public class SimpleRatingBar extends View {

    private static final int STARS = 5;
    private static final int FILLED = Color.rgb(0xF5, 0xB3, 0x01);
    private static final int EMPTY = Color.rgb(0xD0, 0xD0, 0xD0);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float rating;

    public SimpleRatingBar(Context context) {
        super(context);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRating(float rating) {
        this.rating = Math.max(0, Math.min(STARS, rating));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * STARS, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getHeight(), getWidth() / (float) STARS);
        for (int i = 0; i < STARS; i++) {
            float left = i * size;
            makeStar(left + size / 2, size / 2, size / 2);
            paint.setColor(EMPTY);
            canvas.drawPath(star, paint);
            float filled = Math.max(0, Math.min(1, rating - i));
            if (filled > 0) {
                canvas.save();
                canvas.clipRect(left, 0, left + size * filled, size);
                paint.setColor(FILLED);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    private void makeStar(float cx, float cy, float radius) {
        star.reset();
        for (int point = 0; point < 10; point++) {
            double angle = Math.PI / 5 * point - Math.PI / 2;
            float r = point % 2 == 0 ? radius : radius * 0.45f;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (point == 0) star.moveTo(x, y);
            else star.lineTo(x, y);
        }
        star.close();
    }
}
