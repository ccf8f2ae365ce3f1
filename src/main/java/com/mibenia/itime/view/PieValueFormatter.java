package com.mibenia.itime.view;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.mibenia.itime.utils.TimeFormatter;

/**
 * Labels a pie slice with its share of the total minutes given, e.g. 90 of 360 as "25.0%".
 */
public class PieValueFormatter implements IValueFormatter {

    private final int totalMinutes;

    public PieValueFormatter(int totalMinutes) {
        this.totalMinutes = totalMinutes;
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return TimeFormatter.formatPercent(totalMinutes, (int) value);
    }
}
