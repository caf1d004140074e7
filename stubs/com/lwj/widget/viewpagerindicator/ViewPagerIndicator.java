package com.lwj.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for the ViewPagerIndicator library (not served by Maven Central): one dot per page of
 * the pager it is given, the current page's dot dark and the others light.
 */
public class ViewPagerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            current = position;
            invalidate();
        }
    };
    private ViewPager viewPager;
    private int count;
    private int current;

    public ViewPagerIndicator(Context context) {
        super(context);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        setViewPager(viewPager, viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount());
    }

    public void setViewPager(ViewPager viewPager, int count) {
        if (this.viewPager != null) this.viewPager.removeOnPageChangeListener(pageListener);
        this.viewPager = viewPager;
        this.count = count;
        current = Math.min(viewPager.getCurrentItem(), Math.max(0, count - 1));
        viewPager.addOnPageChangeListener(pageListener);
        requestLayout();
        invalidate();
    }

    private float dot() {
        return 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (dot() * Math.max(0, count * 2 - 1));
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((int) dot(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float dot = dot();
        float start = (getWidth() - dot * Math.max(0, count * 2 - 1)) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(start + i * 2 * dot + dot / 2, getHeight() / 2f, dot / 2, paint);
        }
    }
}
