// Stand-in for MPAndroidChart (a renderer): draws one plain bar per entry of the first data set,
// scaled between the left axis' minimum and maximum.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public class BarChart extends Chart<BarData> {

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    /**
     * Bar shadow, value placement, pinch zoom and grid background are only stored here and never
     * used in drawing; MPAndroidChart applies each of them.
     */
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private int maxVisibleValueCount = 100;
    private boolean pinchZoom;
    private boolean drawGridBackground;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setDrawBarShadow(boolean drawBarShadow) {
        this.drawBarShadow = drawBarShadow;
    }

    public void setDrawValueAboveBar(boolean drawValueAboveBar) {
        this.drawValueAboveBar = drawValueAboveBar;
    }

    public void setMaxVisibleValueCount(int maxVisibleValueCount) {
        this.maxVisibleValueCount = maxVisibleValueCount;
    }

    public void setPinchZoom(boolean pinchZoom) {
        this.pinchZoom = pinchZoom;
    }

    public void setDrawGridBackground(boolean drawGridBackground) {
        this.drawGridBackground = drawGridBackground;
    }

    private List<BarEntry> entries() {
        return data.getDataSetByIndex(0).getValues();
    }

    private float maximum() {
        float max = axisLeft.getAxisMaximum();
        if (Float.isNaN(max)) {
            max = 1f;
            for (BarEntry entry : entries()) {
                max = Math.max(max, entry.getY());
            }
        }
        return max;
    }

    @Override
    protected Entry entryAt(float x, float y) {
        List<BarEntry> entries = entries();
        if (entries.isEmpty() || getWidth() == 0) {
            return null;
        }
        int index = (int) (x / ((float) getWidth() / entries.size()));
        return index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    @Override
    protected void drawData(Canvas canvas) {
        // Only the first data set is drawn, with values always above the bars and no axes, grid
        // lines or legend; MPAndroidChart draws every data set together with its axes.
        BarDataSet set = data.getDataSetByIndex(0);
        List<BarEntry> entries = set.getValues();
        float slot = (float) getWidth() / Math.max(1, entries.size());
        float bottom = getHeight() - 4;
        float range = Math.max(1f, maximum() - axisLeft.getAxisMinimum());
        for (int i = 0; i < entries.size(); i++) {
            float value = entries.get(i).getY() - axisLeft.getAxisMinimum();
            float top = bottom - bottom * Math.min(1f, value / range);
            float left = i * slot + slot * (1 - data.getBarWidth()) / 2;
            paint.setColor(set.getColor(i));
            canvas.drawRect(left, top, left + slot * data.getBarWidth(), bottom, paint);
            if (entries.size() <= maxVisibleValueCount && data.getValueFormatter() != null) {
                paint.setColor(Color.DKGRAY);
                canvas.drawText(data.getValueFormatter().getFormattedValue(entries.get(i).getY()), left, Math.max(paint.getTextSize(), top - 4), paint);
            }
        }
    }
}
