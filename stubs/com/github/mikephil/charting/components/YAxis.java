// Stand-in for MPAndroidChart: a vertical axis; its minimum and maximum scale the bars.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private float spaceTop;
    private float axisMinimum = 0f;
    private float axisMaximum = Float.NaN;

    public void setSpaceTop(float spaceTop) {
        this.spaceTop = spaceTop;
    }

    public void setAxisMinimum(float axisMinimum) {
        this.axisMinimum = axisMinimum;
    }

    public void setAxisMaximum(float axisMaximum) {
        this.axisMaximum = axisMaximum;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }
}
