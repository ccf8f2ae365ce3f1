// Stand-in for AigeStudio's WheelYearPicker (library not served here): a wheel of the years from start to end.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class WheelYearPicker extends WheelPicker {
    private int yearStart = 1000;
    private int yearEnd = 3000;
    private int selectedYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);

    public WheelYearPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill();
    }

    private void fill() {
        List<Integer> years = new ArrayList<>();
        for (int year = yearStart; year <= yearEnd; year++) years.add(year);
        setData(years);
        setSelectedItemPosition(selectedYear - yearStart);
    }

    public void setYearStart(int start) { yearStart = start; fill(); }
    public void setYearEnd(int end) { yearEnd = end; fill(); }

    public void setSelectedYear(int year) {
        selectedYear = year;
        setSelectedItemPosition(year - yearStart);
    }
}
