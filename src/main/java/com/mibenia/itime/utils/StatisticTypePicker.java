/*
 * Shows a dialog for choosing a statistics period: the last seven days, one month or one week.
 * loadOptions rebuilds four parallel lists of month and week labels and their first/last-day
 * ranges, from a fixed start date up to today. showStatisticDialog binds those lists to two wheel
 * pickers and, on confirm, passes the chosen label and range to a StatisticListener. The single
 * shared instance keeps its lists and selection fields between dialogs, so loadOptions must run
 * before the dialog is shown.
 */
package com.mibenia.itime.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aigestudio.wheelpicker.WheelPicker;
import com.mibenia.itime.view.SwitchMultiButton;

import app.growth.model.ReminderInfo;
import app.res.Layouts;
import app.res.ViewIds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class StatisticTypePicker {
    /**
     * monthLabels and monthRanges grow together, one entry each per month, so the same index gives
     * a month's label and its range. weekLabels and weekRanges pair up the same way.
     */
    private ArrayList monthLabels = new ArrayList();
    private ArrayList weekLabels = new ArrayList();
    private ArrayList monthRanges = new ArrayList<>();
    private ArrayList weekRanges = new ArrayList<>();
    /**
     * 0 means the last seven days, 1 a month and 2 a week, matching the switch tabs and the cases
     * in the confirm handler.
     */
    private int selectedType;
    private int selectedMonthIndex;
    private int selectedWeekIndex;

    /**
     * Unlike CalendarItemBuilder, this puts labels and ranges in separate lists and writes the
     * year in full, e.g. 2019 with i = 2 gives "2019年3月".
     */
    private void addMonthOptions(int year, int monthStart, int monthEnd) {
        int currentYear = CalendarUtils.getYear(new Date());
        int currentMonth = CalendarUtils.getMonth(new Date());
        for (int i = monthStart; i <= monthEnd; i++) {
            String title, description;
            if (year != currentYear) {
                title =  year + "年" + (i+1) + "月";
            } else {
                if (currentMonth == i) {
                    title = "本月";
                } else if (currentMonth - 1 == i) {
                    title = "上月";
                } else {
                    title = (i + 1 )+ "月";
                }
            }
            monthLabels.add(title);

            description = CalendarUtils.formatDate(CalendarUtils.getFirstDayOfMonth(year, i));
            String description2 = CalendarUtils.formatDate(CalendarUtils.getLastDayOfMonth(year, i));
            ReminderInfo item = new ReminderInfo();
            item.title = description;
            item.description = description2;
            monthRanges.add(item);
        }

    }

    /**
     * Outside the current year, a label is the full year, then "第" and the week number. Inside the
     * current year, the current and previous weeks get fixed labels.
     */
    private void addWeekOptions(int year, int weekStart, int weekEnd) {
        int currentYear = CalendarUtils.getYear(new Date());
        int currentWeek = CalendarUtils.getWeekOfYear(new Date());
        for (int i = weekStart; i <= weekEnd; i++) {
            String title, description;
            if (year != currentYear) {
                title = year + "年 第"+i+"周";
            } else {
                if (currentWeek == i) {
                    title = "本周";
                } else if (currentWeek - 1 == i) {
                    title = "上周";
                } else {
                    title = i + "周";
                }
            }
            weekLabels.add(title);
            description = CalendarUtils.formatDate(CalendarUtils.getFirstDayOfWeek(CalendarUtils.getDateOfWeek(year, i)));
            String description2 = CalendarUtils.formatDate(CalendarUtils.getLastDayOfWeek(CalendarUtils.getDateOfWeek(year, i)));
            ReminderInfo item = new ReminderInfo();
            item.title = description;
            item.description = description2;
            weekRanges.add(item);
        }
    }

    public static StatisticTypePicker getInstance() {
        return Holder.instance;
    }

    private StatisticTypePicker(){}

    /**
     * Clearing all four lists first makes repeated calls rebuild the options rather than append
     * duplicates.
     */
    public void loadOptions(){
        Calendar calendar = Calendar.getInstance();
        Date dateTo = calendar.getTime();
        Date startDate = CalendarUtils.parseDate("2018-01-01", "yyyy-MM-dd");
        weekLabels.clear();
        monthLabels.clear();
        weekRanges.clear();
        monthRanges.clear();

        int yearTo = CalendarUtils.getYear(dateTo);
        int yearStart = CalendarUtils.getYear(startDate);
        int weekTo = CalendarUtils.getWeekOfYear(dateTo);
        int weekStart = CalendarUtils.getWeekOfYear(startDate);
        // Weeks and months are split across years the same way. The start year runs to its last
        // period, middle years are full, and the current year ends at the current week or month.
        if (yearStart != yearTo) {
            for (int i = yearStart; i <= yearTo; i++) {
                if (i == yearStart) {
                    addWeekOptions(i, weekStart, CalendarUtils.getWeeksOfYear(i));
                } else if (i == yearTo) {
                    addWeekOptions(i, 1, weekTo);
                } else {
                    addWeekOptions(i, 1, CalendarUtils.getWeeksOfYear(i));
                }
            }
        } else {
            addWeekOptions(yearStart, weekStart, weekTo);
        }
        int monthTo = CalendarUtils.getMonth(dateTo);
        int monthStart = CalendarUtils.getMonth(startDate);
        if (yearStart != yearTo) {
            for (int i = yearStart; i <= yearTo; i++) {
                if (i == yearStart) {
                    addMonthOptions(i, monthStart, 11);
                } else if (i == yearTo) {
                    addMonthOptions(i, 0, monthTo);
                } else {
                    addMonthOptions(i, 0, 11);
                }
            }
        } else {
            addMonthOptions(yearStart, monthStart, monthTo);
        }
    }

    /**
     * An index of -1 picks the last entry, which is the current month or week because the lists
     * run from oldest to newest.
     */
    public void showStatisticDialog(Context context, int selectedType, int monthIndex,int weekIndex, final StatisticListener listener) {
        if (monthIndex == -1) {
            monthIndex = monthLabels.size() - 1;
        }
        if (weekIndex == -1) {
            weekIndex = weekLabels.size() - 1;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View promptView = inflater.inflate(Layouts.layout_habit_statistic_type, null);
        SwitchMultiButton dateTypeButton = promptView.findViewById(ViewIds.smb_end_date_type);

        final WheelPicker monthPicker, weekPicker;
        monthPicker = promptView.findViewById(ViewIds.wp_month);
        weekPicker = promptView.findViewById(ViewIds.wp_week);
        // The pickers show the label lists directly, so a picker position is also an index into
        // the matching range list.
        monthPicker.setData(monthLabels);
        weekPicker.setData(weekLabels);
        monthPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(com.aigestudio.wheelpicker.WheelPicker picker, Object data, int position) {
                selectedMonthIndex = position;
            }
        });
        weekPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(com.aigestudio.wheelpicker.WheelPicker picker, Object data, int position) {
                selectedWeekIndex = position;
            }
        });
        monthPicker.setSelectedItemPosition(monthIndex);
        weekPicker.setSelectedItemPosition(weekIndex);
        // Tab 0 hides both pickers because the seven-day range needs no choice.
        dateTypeButton.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String text) {
                StatisticTypePicker.this.selectedType = position;
                switch (position) {
                    case 0:
                        weekPicker.setVisibility(View.GONE);
                        monthPicker.setVisibility(View.GONE);
                        break;
                    case 1:
                        weekPicker.setVisibility(View.GONE);
                        monthPicker.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        weekPicker.setVisibility(View.VISIBLE);
                        monthPicker.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // These fields are set from the arguments after the listeners are registered, so
        // confirming without touching a picker returns the passed selection.
        StatisticTypePicker.this.selectedType = selectedType;
        selectedMonthIndex = monthIndex;
        StatisticTypePicker.this.selectedWeekIndex = weekIndex;
        dateTypeButton.setSelectedTab(selectedType);
        // The dialog cannot be closed by an outside touch or the back key, only by its two
        // buttons, and the negative button has no callback.
        new MaterialDialog.Builder(context)
                .customView(promptView, true)
                .title("统计类型")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Nothing is built or reported when listener is null.
                        if (listener != null) {
                            ReminderInfo result = new ReminderInfo();
                            result.type = StatisticTypePicker.this.selectedType;
                            switch (StatisticTypePicker.this.selectedType) {
                                // level -1 marks the seven-day case. title is today minus six days
                                // and description is today, so both ends are included, seven days
                                // in all.
                                case 0:
                                    result.level = -1;
                                    result.url = "最近7天";
                                    Calendar calendar = Calendar.getInstance();
                                    Calendar calendar2 = Calendar.getInstance();
                                    calendar2.add(Calendar.DAY_OF_MONTH, -6);
                                    result.title = CalendarUtils.formatDate(calendar2.getTime());
                                    result.description = CalendarUtils.formatDate(calendar.getTime());
                                    break;
                                // level stores the chosen index, which a caller can pass back as
                                // monthIndex or weekIndex on the next showStatisticDialog call.
                                case 1:
                                    result.level = selectedMonthIndex;
                                    result.url = (String) monthLabels.get(selectedMonthIndex);
                                    result.title = ((ReminderInfo)monthRanges.get(selectedMonthIndex)).title;
                                    result.description = ((ReminderInfo)monthRanges.get(selectedMonthIndex)).description;
                                    break;
                                case 2:
                                    result.level = selectedWeekIndex;
                                    result.url = (String) weekLabels.get(selectedWeekIndex);
                                    result.title = ((ReminderInfo)weekRanges.get(selectedWeekIndex)).title;
                                    result.description =((ReminderInfo)weekRanges.get(selectedWeekIndex)).description;
                                    break;
                            }
                            listener.onStatisticSelected(result);
                        }

                    }
                }).negativeText("取消").canceledOnTouchOutside(false).cancelable(false).show();
    }

    private static abstract class Holder {
        /**
         * Created when Holder is first loaded, which happens on the first getInstance call.
         */
        private static StatisticTypePicker instance = new StatisticTypePicker();
    }

    public interface StatisticListener {
        void onStatisticSelected(ReminderInfo selectedItem);
    }
}
