// Stand-in for MPAndroidChart: an axis keeps the settings the app gives it.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Nothing in this stub draws an axis, so these settings are only stored; the library draws labels
 * and grid lines with them.
 */
public abstract class AxisBase extends ComponentBase {

    private Typeface typeface;
    private boolean drawGridLines = true;
    private ValueFormatter valueFormatter;

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
