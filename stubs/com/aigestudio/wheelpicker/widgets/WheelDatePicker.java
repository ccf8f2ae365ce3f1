// Stand-in for AigeStudio's WheelDatePicker (library not served here): year, month and day wheels side
// by side; the listener hears the date they settle on.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WheelDatePicker extends LinearLayout implements WheelPicker.OnItemSelectedListener {
    public interface OnDateSelectedListener {
        void onDateSelected(WheelDatePicker picker, Date date);
    }

    private final WheelYearPicker yearPicker;
    private final WheelMonthPicker monthPicker;
    private final WheelPicker dayPicker;
    private int year;
    private int month;
    private int day;
    private OnDateSelectedListener listener;

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        day = now.get(Calendar.DAY_OF_MONTH);
        yearPicker = new WheelYearPicker(context, null);
        monthPicker = new WheelMonthPicker(context, null);
        dayPicker = new WheelPicker(context);
        for (WheelPicker picker : new WheelPicker[]{yearPicker, monthPicker, dayPicker}) {
            addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            picker.setOnItemSelectedListener(this);
        }
        update();
    }

    private WheelPicker[] wheels() {
        return new WheelPicker[]{yearPicker, monthPicker, dayPicker};
    }

    /** Fills the day wheel for the month and moves every wheel to the date. */
    private void update() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        day = Math.min(day, days);
        List<Integer> list = new ArrayList<>();
        for (int d = 1; d <= days; d++) list.add(d);
        dayPicker.setData(list);
        yearPicker.setSelectedYear(year);
        monthPicker.setSelectedMonth(month);
        dayPicker.setSelectedItemPosition(day - 1);
    }

    public void setCurved(boolean curved) { for (WheelPicker w : wheels()) w.setCurved(curved); }
    public void setCyclic(boolean cyclic) { for (WheelPicker w : wheels()) w.setCyclic(cyclic); }
    public void setItemTextColor(int color) { for (WheelPicker w : wheels()) w.setItemTextColor(color); }
    public void setItemTextSize(int size) { for (WheelPicker w : wheels()) w.setItemTextSize(size); }
    public void setVisibleItemCount(int count) { for (WheelPicker w : wheels()) w.setVisibleItemCount(count); }
    public void setSelectedItemTextColor(int color) { for (WheelPicker w : wheels()) w.setSelectedItemTextColor(color); }
    public void setOnDateSelectedListener(OnDateSelectedListener l) { listener = l; }

    public void setSelectedYear(int year) { this.year = year; update(); }
    public void setSelectedMonth(int month) { this.month = month; update(); }
    public void setSelectedDay(int day) { this.day = day; update(); }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        if (picker == yearPicker) year = (Integer) data;
        else if (picker == monthPicker) month = (Integer) data;
        else day = (Integer) data;
        update();
        if (listener != null) {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(year, month - 1, day);
            listener.onDateSelected(this, c.getTime());
        }
    }
}
