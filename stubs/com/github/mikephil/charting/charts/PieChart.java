// Stand-in for MPAndroidChart (a renderer): draws one plain slice per entry, sized by its value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends Chart<PieData> {

    private boolean usePercentValues;
    private float transparentCircleRadius;
    private float holeRadius = 50f;
    private int entryLabelColor = Color.WHITE;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub stores the setting but never reads it, whereas the library then shows each value
     * as a percentage of the total.
     */
    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
    }

    public void setTransparentCircleRadius(float transparentCircleRadius) {
        this.transparentCircleRadius = transparentCircleRadius;
    }

    public void setHoleRadius(float holeRadius) {
        this.holeRadius = holeRadius;
    }

    public void setEntryLabelColor(int entryLabelColor) {
        this.entryLabelColor = entryLabelColor;
    }

    /**
     * Only redraws in this stub; the library animates the slices over the given durations.
     */
    public void animateXY(int durationX, int durationY) {
        invalidate();
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        // Sets view padding in pixels, whereas the library takes these offsets in dp.
        setPadding((int) left, (int) top, (int) right, (int) bottom);
    }

    private float total(List<PieEntry> entries) {
        float total = 0;
        for (PieEntry entry : entries) {
            total += entry.getY();
        }
        return total;
    }

    @Override
    protected Entry entryAt(float x, float y) {
        List<PieEntry> entries = data.getDataSetByIndex(0).getValues();
        float total = total(entries);
        if (total <= 0) {
            return null;
        }
        double angle = (Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f)) + 360) % 360;
        float start = 0;
        for (PieEntry entry : entries) {
            float sweep = 360f * entry.getY() / total;
            if (angle >= start && angle < start + sweep) {
                return entry;
            }
            start += sweep;
        }
        return null;
    }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = data.getDataSetByIndex(0);
        List<PieEntry> entries = set.getValues();
        float total = total(entries);
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float start = 0;
        for (int i = 0; i < entries.size() && total > 0; i++) {
            float sweep = 360f * entries.get(i).getY() / total;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
    }
}
