package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Stand-in for MPAndroidChart's BarChart (the library is not served by Maven Central): a plain view
 * that draws the bars of the BarData it is given, scaled to the highest bar, each bar's value text
 * (from its data set's formatter) above or inside it, and the x axis labels from the axis' formatter
 * at the bottom or top. Touch gestures (zoom, scale) are not handled, so their switches are only
 * kept; the legend and the y axes are not drawn.
 */
public class BarChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private BarData data;
    private boolean drawValueAboveBar = true;
    private boolean fitBars;
    private boolean doubleTapToZoom = true;
    private boolean pinchZoom;
    private boolean scaleEnabled = true;
    private float extraBottomOffset;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * The description is ignored in this stub; the library draws the description's text on the
     * chart.
     */
    public void setDescription(Description description) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    /**
     * Only kept: this stub always pads half a bar before the first bar and after the last, which
     * the library does only when fitBars is true.
     */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /** Space kept below the chart, in dp. */
    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = offset;
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) return;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry entry : set.getEntries()) {
                minX = Math.min(minX, entry.getX());
                maxX = Math.max(maxX, entry.getX());
                maxY = Math.max(maxY, entry.getY());
            }
        }
        if (minX > maxX) return;
        float labelHeight = xAxis.isDrawLabelsEnabled() ? sp(xAxis.getTextSize() + 3) : 0;
        float top = labelHeight * (xAxis.getPosition() == XAxis.XAxisPosition.TOP ? 1 : 0) + sp(16);
        float bottom = getHeight() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, extraBottomOffset, getResources().getDisplayMetrics()) - (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? labelHeight : 0);
        // x units from half a bar before the first to half a bar after the last
        float half = data.getBarWidth() / 2;
        float unit = getWidth() / (maxX - minX + 2 * half);
        paint.setTextAlign(Paint.Align.CENTER);
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry entry : set.getEntries()) {
                float left = (entry.getX() - minX) * unit;
                float barTop = maxY == 0 ? bottom : bottom - (bottom - top) * entry.getY() / maxY;
                paint.setColor(set.getColor());
                canvas.drawRect(left, barTop, left + data.getBarWidth() * unit, bottom, paint);
                paint.setColor(Color.BLACK);
                paint.setTextSize(sp(set.getValueTextSize()));
                float textY = drawValueAboveBar ? barTop - sp(4) : barTop + sp(set.getValueTextSize());
                canvas.drawText(set.getFormattedValue(entry.getY()), left + half * unit, textY, paint);
            }
        }
        if (xAxis.isDrawLabelsEnabled()) {
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(sp(xAxis.getTextSize()));
            float labelY = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom + labelHeight - sp(3) : sp(xAxis.getTextSize());
            for (float x = minX; x <= maxX; x += xAxis.getGranularity()) {
                canvas.drawText(xAxis.getFormattedLabel(x), (x - minX + half) * unit, labelY, paint);
            }
        }
    }
}
