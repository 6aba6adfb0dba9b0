// Stand-in for MPAndroidChart: large values drawn with k, m, b suffixes.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class LargeValueFormatter extends ValueFormatter {

    private static final String[] SUFFIXES = {"", "k", "m", "b", "t"};

    @Override
    public String getFormattedValue(float value) {
        int index = 0;
        while (Math.abs(value) >= 1000 && index < SUFFIXES.length - 1) {
            value /= 1000;
            index++;
        }
        return new DecimalFormat("###.#").format(value) + SUFFIXES[index];
    }
}
