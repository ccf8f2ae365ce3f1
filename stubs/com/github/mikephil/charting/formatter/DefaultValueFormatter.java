// Stand-in for MPAndroidChart's DefaultValueFormatter (library not served here): a number with a fixed count of decimals.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

import chart.AxisBase;

public class DefaultValueFormatter implements IAxisValueFormatter, IValueFormatter {
    private final int decimals;
    private final DecimalFormat format;

    public DefaultValueFormatter(int decimals) {
        this.decimals = decimals;
        StringBuilder pattern = new StringBuilder("###,###,###,##0");
        for (int i = 0; i < decimals; i++) pattern.append(i == 0 ? ".0" : "0");
        format = new DecimalFormat(pattern.toString());
    }

    public int getDecimalDigits() { return decimals; }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return format.format(value);
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return format.format(value);
    }
}
