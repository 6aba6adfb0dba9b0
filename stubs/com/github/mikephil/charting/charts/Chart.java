// Stand-in for MPAndroidChart (a renderer): a view that keeps its data, draws it plainly, shows
// the marker over a tapped value and tells the listener about the tap.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected T data;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private String noDataText = "No chart data available.";
    private OnChartValueSelectedListener listener;
    private IMarker marker;
    private Highlight highlight;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(28f);
    }

    public void setData(T data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void clear() {
        data = null;
        highlight = null;
        invalidate();
    }

    /**
     * Only redraws in this stub, whereas the library's notifyDataSetChanged also recomputes the
     * chart's offsets and axes from the data.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public IMarker getMarker() {
        return marker;
    }

    /**
     * The entry drawn at a point of the view, or null.
     */
    protected abstract Entry entryAt(float x, float y);

    protected abstract void drawData(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            paint.setColor(Color.GRAY);
            canvas.drawText(noDataText, getWidth() / 2f - paint.measureText(noDataText) / 2f, getHeight() / 2f, paint);
            return;
        }
        drawData(canvas);
        // This stub never draws the description or the legend, and it draws the marker at the top
        // of the view; the library draws both and places the marker at the highlighted point.
        if (highlight != null && marker instanceof View) {
            View markerView = (View) marker;
            canvas.save();
            canvas.translate(Math.max(0, Math.min(highlight.getX(), getWidth() - markerView.getWidth())), 0);
            markerView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP || data == null) {
            return super.onTouchEvent(event);
        }
        Entry entry = entryAt(event.getX(), event.getY());
        if (entry == null) {
            highlight = null;
            if (listener != null) {
                listener.onNothingSelected();
            }
        } else {
            // The highlight's x here is the touch position in pixels, whereas the library's
            // Highlight x holds the entry's x value.
            highlight = new Highlight(event.getX(), entry.getY(), 0);
            if (marker != null) {
                marker.refreshContent(entry, highlight);
            }
            if (listener != null) {
                listener.onValueSelected(entry, highlight);
            }
        }
        invalidate();
        return true;
    }
}
