// Stand-in for haibin CalendarView's WeekBar (library not served here): the row of weekday names above
// the days, told when the week start changes and which day is selected.
package com.haibin.calendarview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WeekBar extends LinearLayout {
    private static final String[] LABELS = {"日", "一", "二", "三", "四", "五", "六"};

    public WeekBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /** Fills an empty bar with seven plain labels; subclasses that inflate their own keep theirs. */
    void ensureLabels() {
        if (getChildCount() > 0) return;
        for (int index = 0; index < 7; index++) {
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        onWeekStartChange(1);
    }

    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
    }

    /** weekStart: 1 Sunday, 2 Monday, 7 Saturday. */
    protected void onWeekStartChange(int weekStart) {
        for (int index = 0; index < getChildCount() && index < 7; index++) {
            if (getChildAt(index) instanceof TextView) {
                ((TextView) getChildAt(index)).setText(LABELS[(index + weekStart - 1) % 7]);
            }
        }
    }

    /** The column of a day in a week that starts on weekStart. */
    protected int getViewIndexByCalendar(Calendar calendar, int weekStart) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        int dayOfWeek = c.get(java.util.Calendar.DAY_OF_WEEK);
        return (dayOfWeek - weekStart + 7) % 7;
    }
}
