/*
 * Shows a bottom-sheet month calendar that opens at a given 1-based date. Its dots mark days with
 * records, with day plans, or on which a time plan repeats, as the dot mode says. newInstance
 * packs the date, an optional upper limit in milliseconds and the mode's name into the arguments.
 * onCreate reads the mode back, and onViewCreated builds the calendar from the rest. Every month
 * shown, the first included, goes through showMonth, which asks markedDates for the marked days
 * around it. A tap on a day or on the today button goes through deliver, which tells both
 * listeners and closes the sheet.
 */
package com.mibenia.itime.fragment.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.haibin.calendarview.CalendarView;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.TimePlanDbManager;
import com.mibenia.itime.db.manager.TodayPlanDbManager;
import com.mibenia.itime.db.table.TimePlan;
import com.mibenia.itime.domain.RepeatRule;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.TimeFormatter;

import app.res.Layouts;
import app.res.StyleIds;
import app.res.ViewIds;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Bottom sheet with a month calendar for picking a day. Months are 1-based in and out. Days that
 * hold data of the chosen kind carry a dot; a tap on a day reports it and closes the sheet.
 */
public class PlanTimelineDatePickerDialog extends BottomSheetDialogFragment {

    /** What the dots mark: days with a day plan, days a time plan repeats on, days with records. */
    public enum DotMode {
        TODAY_PLAN, TIME_PLAN, TIME_RECORD
    }

    /**
     * Both listener kinds get the same 1-based year, month and day from deliver; either, both or
     * neither may be set.
     */
    public interface OnDateSetListener {
        void onDateSet(int year, int month, int day);
    }

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }

    private OnDateSetListener dateSetListener;
    private OnDateSelectedListener dateSelectedListener;
    private CalendarView calendarView;
    private TextView headerView;
    private DotMode dotMode = DotMode.TODAY_PLAN;
    /**
     * Theme colour read in onViewCreated; it paints the selected day and every dot, so showMonth
     * must not run before it is set.
     */
    private int themeColor;

    public static PlanTimelineDatePickerDialog newInstance(int year, int month, int day) {
        return newInstance(year, month, day, null, DotMode.TODAY_PLAN);
    }

    /**
     * @param maxDate the last day that may be picked; null for no limit
     */
    public static PlanTimelineDatePickerDialog newInstance(int year, int month, int day,
                                                           Calendar maxDate, DotMode dotMode) {
        PlanTimelineDatePickerDialog dialog = new PlanTimelineDatePickerDialog();
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("day", day);
        if (maxDate != null) {
            args.putLong("max_date", maxDate.getTimeInMillis());
        }
        // A null mode falls back to TODAY_PLAN; the enum is stored by name so onCreate can turn it
        // back with valueOf.
        args.putString("dot_mode", (dotMode == null ? DotMode.TODAY_PLAN : dotMode).name());
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.dateSetListener = listener;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.dateSelectedListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, StyleIds.CustomDialogTheme);
        if (getArguments() != null) {
            // valueOf needs the name of a DotMode constant; newInstance always writes one, and
            // without arguments the mode stays TODAY_PLAN.
            dotMode = DotMode.valueOf(getArguments().getString("dot_mode", DotMode.TODAY_PLAN.name()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layouts.dialog_plan_timeline_date_picker, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog instanceof BottomSheetDialog) {
            // design_bottom_sheet is the Material container around the content; making it
            // transparent leaves the layout's own background to show.
            FrameLayout sheet = ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
            if (sheet != null) {
                sheet.setBackgroundColor(Color.TRANSPARENT);
                BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(sheet);
                // Skipping the collapsed state and forcing EXPANDED opens the sheet at full height
                // at once, and a drag down hides it instead of stopping half way.
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        themeColor = ThemeUtils.getThemeColor(requireContext());
        // Arguments may be missing if the fragment was built without newInstance; each part then
        // falls back to today, with Calendar's 0-based month shifted to 1-based.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        Calendar today = Calendar.getInstance();
        int year = args.getInt("year", today.get(Calendar.YEAR));
        int month = args.getInt("month", today.get(Calendar.MONTH) + 1);
        int day = args.getInt("day", today.get(Calendar.DAY_OF_MONTH));

        view.findViewById(ViewIds.iv_close).setOnClickListener(v -> dismissAllowingStateLoss());
        headerView = view.findViewById(ViewIds.tv_header_month);
        calendarView = view.findViewById(ViewIds.calendar_view);
        calendarView.setSelectedColor(themeColor, Color.WHITE, Color.WHITE);
        // Only a given max date limits the calendar; the lower end is fixed and the upper end is
        // the max date's day, its month turned 1-based.
        if (args.containsKey("max_date")) {
            Calendar max = Calendar.getInstance();
            max.setTimeInMillis(args.getLong("max_date"));
            calendarView.setRange(1970, 1, 1, max.get(Calendar.YEAR), max.get(Calendar.MONTH) + 1,
                    max.get(Calendar.DAY_OF_MONTH));
        }
        // Every month change redraws the header and the dots, so each month's marks come from a
        // fresh database read.
        calendarView.setOnMonthChangeListener((y, m) -> showMonth(y, m));
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
            }

            @Override
            public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
                // Moving to the first day in code also selects; only a tap picks the day.
                if (isClick) {
                    deliver(calendar.getYear(), calendar.getMonth(), calendar.getDay());
                }
            }
        });
        // today is the Calendar made when the view was built, so the button picks that day even if
        // the sheet stays open past midnight.
        view.findViewById(ViewIds.tv_today).setOnClickListener(v -> deliver(today.get(Calendar.YEAR),
                today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)));
        // showMonth is also called directly so the first month gets its header and dots without
        // depending on the scroll raising a month change.
        calendarView.scrollToCalendar(year, month, day);
        showMonth(year, month);
    }

    /**
     * Both listeners are called before the sheet closes; dismissAllowingStateLoss lets the
     * dismissal go through even after the host's state was saved.
     */
    private void deliver(int year, int month, int day) {
        if (dateSetListener != null) {
            dateSetListener.onDateSet(year, month, day);
        }
        if (dateSelectedListener != null) {
            dateSelectedListener.onDateSelected(year, month, day);
        }
        dismissAllowingStateLoss();
    }

    /** Shows the month in the header and puts the dots on its days and the days around it. */
    private void showMonth(int year, int month) {
        headerView.setText(String.format(Locale.CHINA, "%d年%d月", year, month));
        Calendar start = Calendar.getInstance();
        // clear() zeroes every field, time of day included, so the window starts and ends at
        // midnight, and set takes the month 0-based, hence month - 1.
        start.clear();
        start.set(year, month - 1, 1);
        // The window runs from 7 days before the 1st to 13 days after the 1st of the next month,
        // covering neighbouring days a month grid can show; a 30-day month gives 7 + 30 + 14 = 51
        // days, as both ends count.
        start.add(Calendar.DAY_OF_MONTH, -7);
        Calendar end = Calendar.getInstance();
        end.clear();
        end.set(year, month - 1, 1);
        end.add(Calendar.MONTH, 1);
        end.add(Calendar.DAY_OF_MONTH, 13);
        Map<String, com.haibin.calendarview.Calendar> schemes = new HashMap<>();
        // Each date string is parsed back to year, month and day; the map is keyed by the day's
        // toString(), the key setSchemeDate looks days up by, so a repeated date just overwrites
        // its entry.
        for (String date : markedDates(start, end)) {
            // A date that fails to parse is skipped, so one bad value does not stop the other
            // dots.
            try {
                Calendar c = Calendar.getInstance();
                c.setTime(TimeFormatter.parseDate(date));
                com.haibin.calendarview.Calendar scheme = new com.haibin.calendarview.Calendar();
                scheme.setYear(c.get(Calendar.YEAR));
                scheme.setMonth(c.get(Calendar.MONTH) + 1);
                scheme.setDay(c.get(Calendar.DAY_OF_MONTH));
                scheme.setScheme(".");
                scheme.setSchemeColor(themeColor);
                schemes.put(scheme.toString(), scheme);
            } catch (Exception ignored) {
            }
        }
        calendarView.setSchemeDate(schemes);
    }

    /** Dates (yyyy-MM-dd) from start to end, both included, that hold data of the dot mode. */
    private Set<String> markedDates(Calendar start, Calendar end) {
        // Both ends are formatted as yyyy-MM-dd, the form the range queries take and the returned
        // set holds.
        String from = TimeFormatter.formatDate(start.getTime());
        String to = TimeFormatter.formatDate(end.getTime());
        if (dotMode == DotMode.TIME_RECORD) {
            return RecordDbManager.getInstance().getRecordDatesBetween(from, to);
        }
        if (dotMode == DotMode.TODAY_PLAN) {
            return TodayPlanDbManager.getInstance().getPlanDatesBetween(from, to);
        }
        // TIME_PLAN has no stored dates, so each day of the window is tested against every plan's
        // repeat rule, parsed from JSON on each test; the inner break adds a day once, at its
        // first matching plan, and the work grows with days times plans.
        Set<String> dates = new HashSet<>();
        List<TimePlan> plans = TimePlanDbManager.getInstance().getAllTimePlans();
        for (Calendar day = (Calendar) start.clone(); !day.after(end); day.add(Calendar.DAY_OF_MONTH, 1)) {
            for (TimePlan plan : plans) {
                // A copy of the day is passed so whatever the check does to its argument cannot
                // move the loop's day.
                if (DateUtils.isRepeatOnDate((Calendar) day.clone(), JSON.parseObject(plan.repeatRule, RepeatRule.class))) {
                    dates.add(TimeFormatter.formatDate(day.getTime()));
                    break;
                }
            }
        }
        return dates;
    }
}
