/*
 * Shows a year/month/day wheel dialog that works in either Gregorian (solar) or Chinese lunar mode
 * and reports the chosen date as a java.util.Date. Three views of one date are kept in step:
 * currentDate (a Calendar), solar and lunar (nlf calendar objects). Every picker listener rebuilds
 * all three and then calls updateDisplay. updateDisplay refills the month and day lists for the
 * current mode and refreshes the label. show must be called before any picker callback can run,
 * since it creates these objects and finds the views. Leap lunar months show up as an extra month
 * entry, and the lunar library gives such a month a negative number.
 */
package com.mibenia.itime.utils;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.R;

import app.res.Layouts;
import app.res.ViewIds;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aigestudio.wheelpicker.WheelPicker;
import com.mibenia.itime.view.SwitchMultiButton;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;
import com.nlf.calendar.util.SolarUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LunarDateChooseDialog {
    /**
     * 起始年限
     */
    private static int minYear = 1800;
    /**
     * 结束年限
     */
    private static int maxYear = 2200;

    private MaterialDialog dialog;

    private WheelPicker yearPicker;
    private WheelPicker monthPicker;
    private WheelPicker dayPicker;
    private TextView dateText;

    private Activity activity;

    private Solar solar;
    private Lunar lunar;

    /**
     * Year labels for 1800 through 2199. Picker position p maps to year p + minYear, so the
     * exclusive maxYear never appears.
     */
    private List years = new ArrayList();
    private String[] numberedMonths = {"01月", "02月", "03月", "04月", "05月", "06月", "07月", "08月", "09月", "10月", "11月", "12月"};
    private String[] chineseMonths = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private String[] numberedDays = {"01日", "02日", "03日", "04日", "05日", "06日", "07日", "08日", "09日", "10日",
            "11日", "12日", "13日", "14日", "15日", "16日", "17日", "18日", "19日", "20日",
            "21日", "22日", "23日", "24日", "25日", "26日", "27日", "28日", "29日", "30日", "31日"};
    /**
     * Thirty lunar day names plus a trailing empty entry, giving 31 entries like numberedDays.
     * Only the first 29 or 30 are ever copied out.
     */
    private String[] chineseDays = {"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
            "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十", ""};

    private Calendar currentDate;
    /**
     * The date the dialog opened on. On confirm it is replaced by currentDate, so the next show
     * starts from the last confirmed choice.
     */
    private Calendar confirmedDate;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    private String title = "";
    private DateChooseListener listener;
    /**
     * True for Gregorian month/day lists, false for lunar ones. It follows the tab switch and is
     * reported to the listener on confirm.
     */
    private boolean solarMode;

    public LunarDateChooseDialog(Activity activity, Calendar defaultCalendar, boolean isSolar, DateChooseListener listener) {

        this.activity = activity;
        this.confirmedDate = defaultCalendar;
        this.listener = listener;
        this.solarMode = isSolar;

        for (int i = minYear; i < maxYear; i++) {
            years.add(i +"年");
        }

    }

    /**
     * Rebuilds the month and day lists from solar or lunar, so it needs those fields already set
     * to the target date. Day counts come from the calendar library. For example, solar February
     * 2023 gives 28 entries, and a lunar month gives 29 or 30.
     */
    private void updateDisplay() {
        if (solarMode) {
            monthPicker.setData(Arrays.asList(numberedMonths));
            int dayCount = SolarUtil.getDaysOfMonth(solar.getYear(), solar.getMonth());
            String[] days = new String[dayCount];
            System.arraycopy(numberedDays, 0, days, 0, dayCount);
            dayPicker.setData(Arrays.asList(days));
        } else {
            LunarYear lunarYear = LunarYear.fromYear(lunar.getYear());
            int leapMonth = lunarYear.getLeapMonth();
            // A leap year has 13 month entries. The leap month is placed right after its ordinary
            // namesake, so its position in the list equals its month number.
            if (leapMonth != 0) {
                String[] months = new String[]{"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月", ""};
                // (leapMonth + 12) % 13 is leapMonth - 1 for 1–12. With leapMonth 6 this picks
                // index 5 ("六月"), giving "闰六月".
                String month = "闰" + months[(leapMonth + 12) % 13];
                // 闰月插在对应月份之后
                for (int i = 11; i >= leapMonth; i--) {
                    months[i + 1] = months[i];
                }
                months[leapMonth] = month;
                monthPicker.setData(Arrays.asList(months));
            } else {
                monthPicker.setData(Arrays.asList(chineseMonths));
            }

            // lunar.getMonth() is negative for a leap month, so this takes the leap month's own
            // length.
            LunarMonth lunarMonth = LunarMonth.fromYm(lunar.getYear(), lunar.getMonth());

            int dayCount = lunarMonth.getDayCount();
            String[] days = new String[dayCount];
            System.arraycopy(chineseDays, 0, days, 0, dayCount);
            dayPicker.setData(Arrays.asList(days));
        }

        // The label shows the other calendar. In lunar mode it shows the Gregorian date. In solar
        // mode it shows the lunar year, month and day names.
        if (!solarMode) {
            dateText.setText(dateFormat.format(currentDate.getTime()));
        } else {
            String sYear = lunar.getYear() + "年";
            String sMonth = lunar.getMonthInChinese() + "月";
            String sDay = lunar.getDayInChinese() + "";
            dateText.setText(sYear + sMonth + sDay);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void show() {

        // currentDate is a working copy, so in-place set() calls through it leave the
        // Calendar passed in untouched.
        currentDate = (Calendar) confirmedDate.clone();
        // solar and lunar are derived from the original date, not the clone. The two have equal
        // values at this point.
        solar = Solar.fromCalendar(confirmedDate);
        lunar = solar.getLunar();
        View view = activity.getLayoutInflater().inflate(Layouts.bratanix_dialog_date_choose, null);
        SwitchMultiButton smButton = view.findViewById(ViewIds.smb_date_type);
        yearPicker = view.findViewById(ViewIds.wp_year);
        monthPicker = view.findViewById(ViewIds.wp_month);
        dayPicker = view.findViewById(ViewIds.wp_day);
        dateText = view.findViewById(ViewIds.tv_date);

        yearPicker.setCyclic(true);
        yearPicker.setItemTextSize(DensityUtils.spToPx(activity, 20.0F));
        yearPicker.setVisibleItemCount(3);
        monthPicker.setCyclic(true);
        monthPicker.setItemTextSize(DensityUtils.spToPx(activity, 20.0F));
        monthPicker.setVisibleItemCount(3);
        dayPicker.setCyclic(true);
        dayPicker.setItemTextSize(DensityUtils.spToPx(activity, 20.0F));
        dayPicker.setVisibleItemCount(3);
        yearPicker.setData(years);
        // For example, a 2024 date selects position 224.
        yearPicker.setSelectedItemPosition(solar.getYear() - minYear);

        // 设置选中项的文字颜色
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        yearPicker.setSelectedItemTextColor(typedValue.data);
        monthPicker.setSelectedItemTextColor(typedValue.data);
        dayPicker.setSelectedItemTextColor(typedValue.data);

        // The switch listener is attached before the initial tab is chosen. The month and day
        // pickers get data only through updateDisplay, which this listener and the item listeners
        // call.
        smButton.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                if (0 == position) {
                    solarMode = true;
                    updateDisplay();
                    monthPicker.setSelectedItemPosition(solar.getMonth()-1);
                    dayPicker.setSelectedItemPosition(solar.getDay()-1);
                } else if (1 == position) {
                    solarMode = false;
                    updateDisplay();
                    LunarYear lunarYear = LunarYear.fromYear(lunar.getYear());
                    int leapMonth = lunarYear.getLeapMonth();
                    if (leapMonth != 0) {
                        // Maps the lunar month to its list position. A negative (leap) month sits
                        // at index leapMonth, and months after the leap sit one further down. With
                        // leap 6, month 7 goes to index 7 and month 3 to index 2.
                        if (lunar.getMonth() < 0) {
                            monthPicker.setSelectedItemPosition(leapMonth);
                        } else if (lunar.getMonth() > leapMonth) {
                            monthPicker.setSelectedItemPosition(lunar.getMonth());
                        } else {
                            monthPicker.setSelectedItemPosition(lunar.getMonth()-1);
                        }
                    } else {
                        monthPicker.setSelectedItemPosition(lunar.getMonth()-1);
                    }
                    dayPicker.setSelectedItemPosition(lunar.getDay()-1);
                }
            }
        });

        smButton.setSelectedTab(!this.solarMode ? 1 : 0);

        yearPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {

                if (solarMode) {
                    // The day is parked at 1 before the year changes so that an out-of-range day
                    // cannot roll into the next month, and then it is clamped. For example, 29 Feb
                    // 2024 moved to 2023 becomes 28 Feb 2023.
                    int day = currentDate.get(Calendar.DAY_OF_MONTH);
                    currentDate.set(Calendar.DAY_OF_MONTH, 1);
                    currentDate.set(Calendar.YEAR, position + minYear);
                    currentDate.set(Calendar.DAY_OF_MONTH, Math.min(day, currentDate.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    solar = Solar.fromCalendar(currentDate);
                    lunar = solar.getLunar();
                } else {
                    // In lunar mode a year change jumps to the first day of the first lunar month
                    // of that year. The month and day wheels are reset to match.
                    lunar = Lunar.fromYmd(position + minYear, 1, 1);
                    solar = lunar.getSolar();
                    currentDate = new java.util.GregorianCalendar(solar.getYear(), solar.getMonth() - 1, solar.getDay());
                    monthPicker.setSelectedItemPosition(0);
                    dayPicker.setSelectedItemPosition(0);
                }

                updateDisplay();
            }
        });
        monthPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {

            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                int mNMonth;
                if (solarMode) {
                    // Solar month change: if the day wheel's day does not exist in the new month,
                    // the wheel goes back to day 1 (the date already sits on day 1). Otherwise
                    // that day is applied.
                    currentDate.set(Calendar.MONTH, position);
                    currentDate.set(Calendar.DAY_OF_MONTH, 1);
                    if (dayPicker.getCurrentItemPosition() + 1 > currentDate.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                        dayPicker.setSelectedItemPosition(0);
                    } else {
                        currentDate.set(Calendar.DAY_OF_MONTH, dayPicker.getCurrentItemPosition() + 1);
                    }

                    solar = Solar.fromCalendar(currentDate);
                    lunar = solar.getLunar();
                } else {
                    LunarYear lunarYear = LunarYear.fromYear(lunar.getYear());
                    int leapMonth = lunarYear.getLeapMonth();
                    // Turns the month wheel position back into a lunar month number. The leap slot
                    // gives the negative leap number. Earlier positions give position + 1 and
                    // later positions give position (with leap 6, position 7 is month 7). The
                    // current day is kept unless the new month is shorter, in which case the
                    // month's last day is used.
                    if (leapMonth != 0) {
                        if (leapMonth == position) {
                            mNMonth = -leapMonth;
                            LunarMonth lunarMonth = LunarMonth.fromYm(lunar.getYear(), mNMonth);
                            int mDays = lunarMonth.getDayCount();
                            if (lunar.getDay() <= mDays) {
                                mDays = lunar.getDay();
                            }
                            lunar = Lunar.fromYmd(lunar.getYear(), mNMonth, mDays);
                        } else {
                            if (position <= leapMonth) {
                                mNMonth = position + 1;
                            } else {
                                mNMonth = position;
                            }
                            LunarMonth lunarMonth = LunarMonth.fromYm(lunar.getYear(), mNMonth);
                            int mDays = lunarMonth.getDayCount();
                            if (lunar.getDay() <= mDays) {
                                mDays = lunar.getDay();
                            }
                            lunar = Lunar.fromYmd(lunar.getYear(), mNMonth, mDays);
                        }
                    } else {
                        mNMonth = position + 1;
                        LunarMonth lunarMonth = LunarMonth.fromYm(lunar.getYear(), mNMonth);
                        int mDays = lunarMonth.getDayCount();
                        if (lunar.getDay() <= mDays) {
                            mDays = lunar.getDay();
                        }
                        lunar = Lunar.fromYmd(lunar.getYear(), mNMonth, mDays);
                    }

                    // The Calendar is rebuilt from the lunar date's Gregorian equivalent (Calendar
                    // months are 0-based), and solar is derived from it.
                    currentDate = new java.util.GregorianCalendar(lunar.getSolar().getYear(), lunar.getSolar().getMonth() - 1, lunar.getSolar().getDay());
                    solar = Solar.fromCalendar(currentDate);
                }

                updateDisplay();
            }
        });

        dayPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {

            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {

                if (solarMode) {
                    currentDate.set(Calendar.DATE, position + 1);
                    solar = Solar.fromCalendar(currentDate);
                    lunar = solar.getLunar();
                } else {
                    int mDays = position + 1;
                    // Reusing lunar.getMonth() keeps a negative leap month, so picking a day stays
                    // inside the leap month.
                    lunar = Lunar.fromYmd(lunar.getYear(), lunar.getMonth(), mDays);
                    currentDate = new java.util.GregorianCalendar(lunar.getSolar().getYear(), lunar.getSolar().getMonth() - 1, lunar.getSolar().getDay());
                    solar = Solar.fromCalendar(currentDate);
                }

                updateDisplay();
            }
        });

        dialog = new MaterialDialog.Builder(activity)
                .customView(view, true)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // confirmedDate now shares the working Calendar instance. The next show
                        // clones it again before editing.
                        confirmedDate = currentDate;
                        if (null != listener) {
                            // The Date is the same instant whichever mode is active. solarMode
                            // only tells the listener which calendar the user was viewing.
                            listener.onDateSelected(solarMode, currentDate.getTime());
                        }
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (null != listener) {
                            listener.onCancel();
                        }
                        dialog.dismiss();
                    }
                })
                .negativeText("取消")
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .positiveText("确定")
                .show();
    }

    public static interface DateChooseListener {
        void onDateSelected(boolean solarMode, Date date);
        void onCancel();
    }
}
