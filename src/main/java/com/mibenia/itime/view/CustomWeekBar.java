/*
 * Week header for the calendar view: it inflates a row of labels, names each child with a Chinese
 * weekday from a string array rotated for the chosen first day of the week, and marks the child
 * for the selected date as selected.
 */
package com.mibenia.itime.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import app.res.ArrayRes;
import app.res.Layouts;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekBar;

//自定义周条
public class CustomWeekBar extends WeekBar {
    public CustomWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(Layouts.custom_week_bar, this, true);
        setBackgroundColor(0xFFFFFFFF);
    }

    /**
     * 当前选中的位置
     */
    private int selectedIndex = 0;

    /**
     * firstDayOfWeek 1 keeps the array order, 2 shifts one ahead (index 6 wraps to 0), and any
     * other value shifts one back (index 0 wraps to 6); the array needs seven entries.
     */
    private String getWeekLabel(int index, int firstDayOfWeek) {
        String[] daysLabel = getContext().getResources().getStringArray(ArrayRes.chinese_week_string_array);
        if (firstDayOfWeek == 1) {
            return daysLabel[index]; // 与数组顺序一致
        } else if (firstDayOfWeek == 2) {
            int nextIndex = index == 6 ? 0 : index + 1; // 向后移一位
            return daysLabel[nextIndex];
        } else {
            int prevIndex = index == 0 ? 6 : index - 1; // 向前移一位
            return daysLabel[prevIndex];
        }
    }

    @Override
    protected void onDateSelected(Calendar calendar, int preWeekDay, boolean defaultWeek) {
        // The previous child is cleared before the new one is marked; selectedIndex starts at 0,
        // so the first call clears child 0.
        getChildAt(selectedIndex).setSelected(false);
        int week = getViewIndexByCalendar(calendar, preWeekDay);
        getChildAt(week).setSelected(true);
        selectedIndex = week;
    }

    @Override
    protected void onWeekStartChange(int firstDayOfWeek) {
        // Every child is cast to TextView, so the inflated layout must hold only text views, one
        // per weekday.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setText(getWeekLabel(i, firstDayOfWeek));
        }
    }
}
