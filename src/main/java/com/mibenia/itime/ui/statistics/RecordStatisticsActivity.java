/*
 * Shows focus-time statistics on one screen: all-time totals, one day's count and minutes, a pie
 * of minutes per record type for a chosen day, week, month or year, and line charts for a week, a
 * month and a year. Each dated section keeps its own Calendar cursor, which its left and right
 * buttons move before calling that section's load method. Every load queries RecordDbManager on a
 * background scheduler and updates views on the main thread through an Observer whose Disposable
 * joins the shared CompositeDisposable. onCreate must create that container and find the views
 * before initData starts the loads, and onDestroy disposes it. The pie and month loads tag each
 * request with an increasing id, so a slower earlier result can't overwrite a newer one.
 */
package com.mibenia.itime.ui.statistics;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import formatter.DayAxisFormatter;
import formatter.MonthAxisFormatter;

import chart.AxisBase;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.PieData;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;

import com.github.mikephil.charting.highlight.Highlight;

import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieDataSet;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.bean.TimeEntry;
import com.mibenia.itime.bean.TimePieEntry;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.domain.TodayFocusAccumulate;
import com.mibenia.itime.result.AccumlateResultData;
import com.mibenia.itime.ui.RecordHistoryActivity;
import com.mibenia.itime.ui.RecordShareActivity;
import com.mibenia.itime.utils.CalendarUtils;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.VipUtils;
import com.mibenia.itime.view.HourMinutesView;
import com.mibenia.itime.view.PieValueFormatter;
import com.mibenia.itime.view.SwitchMultiButton;

import com.mibenia.itime.utils.DateFormatter;
import com.mibenia.itime.utils.ToastUtils;

import app.event2.FocusRecordUpdateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import app.provider.TypeStatAdapter;

import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

public class RecordStatisticsActivity extends BaseActivity {

    /**
     * Holds the Disposable of every load so onDestroy can cancel them together; it is created in
     * onCreate before any load runs.
     */
    private CompositeDisposable disposables;
    private PieChart pieChart;
    private SwitchMultiButton typeSwitch;

    private RecyclerView entryRecyclerView;
    private TypeStatAdapter timeEntryBinder;
    private MultiTypeAdapter entryAdapter;
    private Items entryItems;
    private TextView totalTimeText;

    private ImageView weekRightButton;
    private ImageView weekLeftButton;
    private TextView weekDateText;
    private LineChart weekLineChart;
    private LineData weekChartData;
    private View emptyTipView;
    private View chartLayout;
    private LineData yearChartData;
    private LineChart yearLineChart;

    //饼图所选时间段的日期
    private Calendar calendar = Calendar.getInstance();
    //0：年，1：月，2：周，3：日
    private int timeRangeType = 3;

    private int pendingTotal = 0;
    /**
     * Incremented by each loadAccumulation call. A result is applied only if its captured id still
     * equals this value, so the newest request wins.
     */
    private int pieLoadId = 0;
    private int pieTotalMinutes = 0;
    /**
     * Cursor for the week line chart. Any day in the target week works, because loadWeekChart
     * derives the Monday-to-Sunday range from it.
     */
    private Calendar weekCalendar = Calendar.getInstance();
    /**
     * Monday and Sunday of the week line chart, months 1-based. loadWeekChart writes them on the
     * main thread before its background task reads them.
     */
    private int selectedWeekStartYear;
    private int selectedWeekStartMonth;
    private int selectedWeekStartDay;
    private int selectedWeekEndYear;
    private int selectedWeekEndMonth;
    private int selectedWeekEndDay;
    /**
     * WEEK_OF_YEAR of the current day, saved by initData. The week labels compare against it to
     * pick the fixed current-week label.
     */
    private int todayWeekOfYear;
    private int weekTotalMinutes = 0;

    private Calendar monthCalendar = Calendar.getInstance();
    private LineChart monthLineChart;

    private int monthTotalMinutes = 0;
    private LineData monthChartData;
    /**
     * Same stale-result guard as pieLoadId, for the month chart.
     */
    private int monthLoadId = 0;

    private Calendar yearCalendar = Calendar.getInstance();

    private int weekNumber;
    /**
     * Monday-to-Sunday bounds of the pie's week period. refreshPeriod fills them only in week
     * mode, and loadAccumulation reads them only in that mode.
     */
    private int weekStartYear;
    private int weekEndYear;
    private int weekStartMonth;
    private int weekEndMonth;
    private int weekStartDay;
    private int weekEndDay;

    private int grayColor;
    private int yearTotalMinutes = 0;

    private ImageView yearLeftButton;
    private ImageView yearRightButton;
    private TextView yearDateText;
    /**
     * Written by loadTotalFocus's background task and read in its onNext. It holds the number of
     * rows getRecordAccumulation returned.
     */
    private long dayCount;
    private int totalFocusMinutes;
    private int dayAverage;
    private HourMinutesView totalFocusMinutesView;
    private HourMinutesView dayAvgView;
    private ImageView todayLeftButton;
    private TextView todayDateText;
    private ImageView todayRightButton;
    private HourMinutesView todayFocusIntervalView;
    private TextView todayFocusCountText;
    private Calendar todayCalendar = Calendar.getInstance();
    private TodayFocusAccumulate todayFocus;
    private TextView totalFocusTimesText;
    private TextView focusDateText;
    private ImageView focusRightButton;
    private ImageView focusLeftButton;

    /**
     * The day loadDayFocus queries, month 1-based, copied from todayCalendar on the main thread
     * before the background task reads them.
     */
    private int queryYear;
    private int queryMonth;
    private int queryDay;
    /**
     * The current date when initData last ran, month 1-based. The day labels compare against these
     * values.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;
    /**
     * The pie period's date taken from calendar by refreshPeriod, month 1-based. Day, month and
     * year modes query with these values.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private TextView monthDateText;
    private ImageView monthRightButton;
    private ImageView monthLeftButton;

    //按所选时间段统计各记录种类的累计时间
    private void loadAccumulation() {
        // Capture this request's id. onNext compares it with the field to drop results that finish
        // after a newer request.
        final int loadId = ++pieLoadId;
        Observable.create(new ObservableOnSubscribe<AccumlateResultData>() {
            @Override
            public void subscribe(ObservableEmitter<AccumlateResultData> emitter) {
                AccumlateResultData data = new AccumlateResultData();
                try {
                    // Each branch needs the fields refreshPeriod has just set: week mode uses
                    // weekStart* and weekEnd*, the other modes selectedYear, selectedMonth and
                    // selectedDay.
                    if (timeRangeType == 0) {
                        data.recordAccumlateList = RecordDbManager.getInstance()
                                .getYearAccumulation(selectedYear);
                    } else if (timeRangeType == 1) {
                        data.recordAccumlateList = RecordDbManager.getInstance()
                                .getMonthAccumulation(selectedYear, selectedMonth);
                    } else if (timeRangeType == 2) {
                        data.recordAccumlateList = RecordDbManager.getInstance()
                                .getWeekAccumulation(weekStartYear, weekStartMonth, weekStartDay,
                                        weekEndYear, weekEndMonth, weekEndDay);
                    } else if (timeRangeType == 3) {
                        data.recordAccumlateList = RecordDbManager.getInstance()
                                .getDayAccumulation(selectedYear, selectedMonth, selectedDay);
                    }
                    // Fills the total, pie entries, colours and grid items, and decides isSuccess.
                    buildAccumulateData(data);
                } catch (Exception e) {
                    // Any failure in the query or while building becomes isSuccess false, so the
                    // stream still emits one value and onNext shows the empty tip.
                    data.isSuccess = false;
                }
                emitter.onNext(data);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<AccumlateResultData>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
            }

            @Override
            public void onNext(AccumlateResultData data) {
                // Example: two quick taps start loads 4 and 5. If load 4 finishes last, pieLoadId
                // is already 5, so its data is dropped.
                if (loadId != pieLoadId) {
                    return;
                }
                // On success the total label, the pie and the type grid all refresh from the same
                // data object, so they always agree on the total.
                if (data.isSuccess) {
                    pieTotalMinutes = data.totalMinites;
                    setPieData(data);
                    totalTimeText.setText(TimeFormatter.formatMinutesChinese(pieTotalMinutes));
                    entryItems.clear();
                    entryItems.addAll(data.timePieEntries);
                    // Set before notifyDataSetChanged so the rebind sees the new total.
                    timeEntryBinder.setPercentBase(data.totalMinites);
                    entryAdapter.notifyDataSetChanged();
                    chartLayout.setVisibility(View.VISIBLE);
                    emptyTipView.setVisibility(View.GONE);
                    return;
                }
                // Reached on failure or when the period has no rows: the chart block is hidden and
                // the empty tip shown.
                chartLayout.setVisibility(View.GONE);
                emptyTipView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    //总专注次数、总时长及平均时长
    private void loadTotalFocus() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // Reads all accumulation rows. Each row's minutes add to the total, and the row
                // count is the divisor for the average.
                ArrayList<RecordAccumulate> recordAccumulation = RecordDbManager.getInstance().getRecordAccumulation();
                int size = recordAccumulation.size();
                // Reset before summing, because this load runs again on every initData call.
                totalFocusMinutes = 0;
                for (RecordAccumulate accumulate : recordAccumulation) {
                    totalFocusMinutes += accumulate.getTotalMinites();
                }
                // Integer division: 250 minutes over 3 rows gives 83. No rows gives 0 instead of
                // dividing by zero.
                if (size != 0) {
                    dayAverage = totalFocusMinutes / size;
                } else {
                    dayAverage = 0;
                }
                dayCount = size;
                emitter.onNext(Boolean.TRUE);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
            }

            @Override
            public void onNext(Boolean result) {
                totalFocusTimesText.setText(String.valueOf(dayCount));
                dayAvgView.setTimes(dayAverage);
                totalFocusMinutesView.setTimes(totalFocusMinutes);
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * A linear gradient from the theme colour to fully transparent (0). Each call builds
     * a new drawable, so the page background and each line fill never share one instance.
     */
    private GradientDrawable createGradientBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setColors(new int[]{ThemeUtils.getThemeColor(activity), 0});
        return drawable;
    }

    /**
     * The shared look for the week, month and year lines.
     */
    private LineDataSet createLineDataSet(ArrayList<Entry> list) {
        LineDataSet lineDataSet = new LineDataSet(list, "");
        // Dash of 10 on and 5 off with phase 0, used both for the line itself and for its legend
        // form.
        lineDataSet.enableDashedLine(10.0F, 5.0F, 0.0F);
        lineDataSet.setFormLineDashEffect(new DashPathEffect(new float[]{10.0F, 5.0F}, 0.0F));
        lineDataSet.setDrawFilled(true);
        // Each data set gets a fresh gradient drawable from createGradientBackground.
        lineDataSet.setFillDrawable(createGradientBackground());
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        lineDataSet.setLineWidth(1.0F);
        lineDataSet.setCircleRadius(3.0F);
        lineDataSet.setCircleHoleRadius(2.0F);
        lineDataSet.setColor(Color.BLACK);
        lineDataSet.setCircleColor(Color.BLACK);
        lineDataSet.setCircleHoleColor(ThemeUtils.getThemeColor(activity));
        lineDataSet.setHighLightColor(ThemeUtils.getThemeColor(activity));
        lineDataSet.setValueTextColor(Color.BLACK);
        lineDataSet.setValueTextSize(8.0F);
        // Values are drawn at every point. Each load sets a value formatter that leaves
        // zero-minute points unlabelled.
        lineDataSet.setDrawValues(true);
        return lineDataSet;
    }

    //月记录折线图
    private void loadMonthChart() {
        final int year = monthCalendar.get(Calendar.YEAR);
        // The shown month is 1-based. subscribe converts it back to Calendar's
        // 0-based month for CalendarUtils.
        final int month = monthCalendar.get(Calendar.MONTH) + 1;
        // The label updates at once on the main thread; the chart follows when the background load
        // finishes.
        monthDateText.setText(TimeFormatter.formatMonthYearLabel(year, month, 0));
        // New id for this load. onNext applies the result only while it is still the newest.
        final int loadId = ++monthLoadId;
        // One-slot holder that carries the built LineData out of the background task.
        // monthChartData is assigned only after the id check, so a stale load never replaces the
        // shown data.
        final LineData[] chartHolder = new LineData[1];
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                ArrayList<Entry> list = new ArrayList<>();
                Calendar endCalendar = Calendar.getInstance();
                Calendar dayCalendar = Calendar.getInstance();
                int monthYear = year;
                int monthIndex = month - 1;
                // Month bounds use the 0-based month index that Calendar uses.
                endCalendar.setTime(CalendarUtils.getLastDayOfMonth(monthYear, monthIndex));
                dayCalendar.setTime(CalendarUtils.getFirstDayOfMonth(monthYear, monthIndex));
                DateFormat dateFormat = DateUtils.DATE_FORMAT;
                int days;
                int index;
                // The shared DateFormat is locked while formatting, because DateFormat instances
                // are not thread-safe and several loads can run at once.
                synchronized (dateFormat) {
                    days = DateUtils.daysBetween(dateFormat.format(endCalendar.getTime()), dateFormat.format(dayCalendar.getTime()));
                    index = 0;
                }
                // One entry per day from the first to the last, both included. The loop runs days
                // + 1 times and pre-increments index, so x starts at 1; if daysBetween gives 29
                // for a 30-day month, x runs from 1 to 30.
                while (index <= days) {
                    int dayYear = dayCalendar.get(Calendar.YEAR);
                    int dayMonth = dayCalendar.get(Calendar.MONTH) + 1;
                    int day = dayCalendar.get(Calendar.DAY_OF_MONTH);
                    // One query per day, with the month converted back to 1-based.
                    float minutes = RecordDbManager.getInstance().getTodayRecordAccumulation(dayYear, dayMonth, day).totalMinites;
                    list.add(new Entry(++index, minutes));
                    dayCalendar.add(Calendar.DAY_OF_YEAR, 1);
                }
                // The compound assignment converts each float sum back to int.
                monthTotalMinutes = 0;
                for (Entry entry : list) {
                    monthTotalMinutes += entry.getY();
                }
                LineDataSet lineDataSet = createLineDataSet(list);
                chartHolder[0] = new LineData(lineDataSet);
                // Zero-minute days get no label; other values use the short duration text.
                chartHolder[0].setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        int minutes = (int) value;
                        if (minutes == 0) {
                            return "";
                        }
                        return TimeFormatter.formatDurationShort(minutes);
                    }
                });
                emitter.onNext(Boolean.TRUE);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
            }

            @Override
            public void onNext(Boolean result) {
                // Skip stale results: if the user has moved to another month in the meantime,
                // monthLoadId is larger than this loadId.
                if (result && loadId == monthLoadId) {
                    monthChartData = chartHolder[0];
                    // Day-number labels on x. The left axis formatter returns empty text, so no
                    // minute labels appear on y.
                    monthLineChart.getXAxis().setValueFormatter(new MonthAxisFormatter());
                    monthLineChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            return "";
                        }
                    });
                    monthLineChart.setData(monthChartData);
                    monthLineChart.invalidate();
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Turns data.recordAccumlateList into pie entries, their colours, grid items and the minute
     * total, all in list order. Rows with typeId -1 are skipped and add nothing to the total.
     * isSuccess is true whenever the list has rows, even if every row was skipped, and false for
     * an empty list, which the caller shows as the empty tip.
     */
    private void buildAccumulateData(AccumlateResultData data) {
        // Outputs are cleared first so nothing from an earlier build remains.
        data.recordTypeList.clear();
        data.timePieEntries.clear();
        int size = data.recordAccumlateList.size();
        data.totalMinites = 0;
        if (size > 0) {
            data.entries.clear();
            data.entryColors.clear();
            for (int i = 0; i < data.recordAccumlateList.size(); i++) {
                RecordAccumulate accumulate = data.recordAccumlateList.get(i);
                if (accumulate.getTypeId() != -1L) {
                    // One lookup per row; the slice name, slice colour and grid item all come from
                    // this RecordType.
                    RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(accumulate.getTypeId());
                    data.recordTypeList.add(recordType);
                    TimeEntry timeEntry = new TimeEntry(recordType, accumulate.getTotalMinites());
                    data.totalMinites += accumulate.getTotalMinites();
                    // entries and entryColors grow together, so colour i belongs to slice i in
                    // setPieData.
                    data.entries.add(new TimePieEntry(recordType, accumulate.getTotalMinites(), recordType.getTypeName()));
                    data.entryColors.add(Integer.valueOf(recordType.getTypeColor()));
                    // Grid items start unchecked.
                    timeEntry.setCheck(false);
                    data.timePieEntries.add(timeEntry);
                }
            }
            data.isSuccess = true;
            return;
        }
        data.isSuccess = false;
    }

    //某一天的专注次数和时长
    private void loadDayFocus() {
        // Copy the cursor into the query fields, month 1-based, before the background task reads
        // them.
        queryYear = todayCalendar.get(Calendar.YEAR);
        queryMonth = todayCalendar.get(Calendar.MONTH) + 1;
        int day = queryDay = todayCalendar.get(Calendar.DAY_OF_MONTH);
        // The current day gets a fixed label; any other day shows the formatted date.
        if (todayYear == queryYear && todayMonth == queryMonth && todayDay == day) {
            todayDateText.setText("\u4eca\u5929");
        } else {
            todayDateText.setText(DateFormatter.formatDate(todayCalendar.getTime()));
        }
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // The result is kept in todayFocus and read by onNext on the main thread.
                todayFocus = RecordDbManager.getInstance()
                        .getTodayRecordAccumulation(queryYear, queryMonth, queryDay);
                emitter.onNext(Boolean.TRUE);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
            }

            @Override
            public void onNext(Boolean result) {
                todayFocusCountText.setText(String.valueOf(todayFocus.count));
                todayFocusIntervalView.setTimes(todayFocus.totalMinites);
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    //周记录折线图
    private void loadWeekChart() {
        // The cursor's calendar year, used only for the current-week label check.
        int year = weekCalendar.get(Calendar.YEAR);
        weekNumber = weekCalendar.get(Calendar.WEEK_OF_YEAR);
        Calendar startCalendar = (Calendar) weekCalendar.clone();
        //周从周一开始
        if (weekCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            startCalendar.add(Calendar.DAY_OF_MONTH, -6);
        } else {
            startCalendar.add(Calendar.DAY_OF_MONTH, 2 - weekCalendar.get(Calendar.DAY_OF_WEEK));
        }
        selectedWeekStartYear = startCalendar.get(Calendar.YEAR);
        selectedWeekStartMonth = startCalendar.get(Calendar.MONTH) + 1;
        selectedWeekStartDay = startCalendar.get(Calendar.DAY_OF_MONTH);
        // Sunday is six days after Monday. A week that crosses a month or year end gets start and
        // end fields that differ.
        startCalendar.add(Calendar.DAY_OF_MONTH, 6);
        selectedWeekEndYear = startCalendar.get(Calendar.YEAR);
        selectedWeekEndMonth = startCalendar.get(Calendar.MONTH) + 1;
        selectedWeekEndDay = startCalendar.get(Calendar.DAY_OF_MONTH);
        int weekOfYear = weekCalendar.get(Calendar.WEEK_OF_YEAR);
        // The current week is matched by calendar year and WEEK_OF_YEAR against the values saved
        // in initData. The longer date-range text gets the smaller size.
        if (todayYear == year && todayWeekOfYear == weekOfYear) {
            weekDateText.setText("\u672c\u5468");
            // The short current-week label uses 13sp, and the date range uses 9sp.
            weekDateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
        } else {
            weekDateText.setText(TimeFormatter.formatDateDashed(selectedWeekStartYear, selectedWeekStartMonth, selectedWeekStartDay)
                    + "\u81f3" + TimeFormatter.formatDateDashed(selectedWeekEndYear, selectedWeekEndMonth, selectedWeekEndDay));
            weekDateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0F);
        }
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                ArrayList<Entry> list = new ArrayList<>();
                Calendar endCalendar = Calendar.getInstance();
                Calendar dayCalendar = Calendar.getInstance();
                // Rebuild Monday and Sunday from the saved fields, with the month turned back to
                // 0-based.
                dayCalendar.set(Calendar.YEAR, selectedWeekStartYear);
                dayCalendar.set(Calendar.MONTH, selectedWeekStartMonth - 1);
                dayCalendar.set(Calendar.DAY_OF_MONTH, selectedWeekStartDay);
                endCalendar.set(Calendar.YEAR, selectedWeekEndYear);
                endCalendar.set(Calendar.MONTH, selectedWeekEndMonth - 1);
                endCalendar.set(Calendar.DAY_OF_MONTH, selectedWeekEndDay);
                int dayOfWeek = dayCalendar.get(Calendar.DAY_OF_WEEK);
                // The start is always a Monday here, so DAY_OF_WEEK is 2 and startX is 1, giving x
                // values 1 to 7 for Monday to Sunday. The dayOfWeek - 8 branch would give negative
                // x for any other start day.
                int startX = dayOfWeek - 1;
                if (startX != 1) {
                    startX = dayOfWeek - 8;
                }
                DateFormat dateFormat = DateUtils.DATE_FORMAT;
                int days;
                int index;
                // Same lock on the shared DateFormat as in loadMonthChart.
                synchronized (dateFormat) {
                    days = DateUtils.daysBetween(dateFormat.format(endCalendar.getTime()), dateFormat.format(dayCalendar.getTime()));
                    index = 0;
                }
                // One point per day, both ends included, with x offset by startX.
                for (; index <= days; index++) {
                    int dayYear = dayCalendar.get(Calendar.YEAR);
                    int dayMonth = dayCalendar.get(Calendar.MONTH) + 1;
                    int day = dayCalendar.get(Calendar.DAY_OF_MONTH);
                    float minutes = RecordDbManager.getInstance().getTodayRecordAccumulation(dayYear, dayMonth, day).totalMinites;
                    list.add(new Entry(startX + index, minutes));
                    dayCalendar.add(Calendar.DAY_OF_YEAR, 1);
                }
                // Reset before summing; the compound assignment converts each float sum back to
                // int.
                weekTotalMinutes = 0;
                for (Entry entry : list) {
                    weekTotalMinutes += entry.getY();
                }
                LineDataSet lineDataSet = createLineDataSet(list);
                weekChartData = new LineData(lineDataSet);
                weekChartData.setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        int minutes = (int) value;
                        if (minutes == 0) {
                            return "";
                        }
                        return TimeFormatter.formatDurationShort(minutes);
                    }
                });
                emitter.onNext(Boolean.TRUE);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
            }

            @Override
            public void onNext(Boolean result) {
                // The chart takes weekChartData, which the background task has just built.
                if (result) {
                    weekLineChart.getXAxis().setValueFormatter(new DayAxisFormatter());
                    weekLineChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            return "";
                        }
                    });
                    weekLineChart.setData(weekChartData);
                    weekLineChart.invalidate();
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    //年记录折线图，按月统计
    private void loadYearChart() {
        final int year = yearCalendar.get(Calendar.YEAR);
        yearDateText.setText(String.valueOf(year));
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // Twelve monthly totals starting from the date getFirstDayOfYear returns. x runs
                // from 0 to 11, and the year total is summed in the same pass.
                ArrayList<Entry> list = new ArrayList<>();
                yearTotalMinutes = 0;
                Date date = CalendarUtils.getFirstDayOfYear(year);
                Calendar monthStart = Calendar.getInstance();
                monthStart.setTime(date);
                for (int i = 0; i < 12; i++) {
                    int monthYear = monthStart.get(Calendar.YEAR);
                    int month = monthStart.get(Calendar.MONTH) + 1;
                    // The month is passed 1-based.
                    int totalMinites = RecordDbManager.getInstance().getMonthAccumulationAll(monthYear, month).getTotalMinites();
                    list.add(new Entry(i, totalMinites));
                    yearTotalMinutes += totalMinites;
                    // Stepping by one month keeps the loop moving through all twelve months of the
                    // year.
                    monthStart.add(Calendar.MONTH, 1);
                }
                LineDataSet lineDataSet = createLineDataSet(list);
                yearChartData = new LineData(lineDataSet);
                yearChartData.setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        int minutes = (int) value;
                        if (minutes == 0) {
                            return "";
                        }
                        return TimeFormatter.formatDurationShort(minutes);
                    }
                });
                emitter.onNext(Boolean.TRUE);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
            }

            @Override
            public void onNext(Boolean result) {
                if (result) {
                    // x is 0-based, so the label adds 1: x 0 shows month 1 and x 11 shows month
                    // 12, each followed by a fixed suffix.
                    yearLineChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            return String.valueOf((int) value + 1) + "\u6708";
                        }
                    });
                    yearLineChart.setData(yearChartData);
                    yearLineChart.invalidate();
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Common setup for the three line charts: bottom x axis with step 1, left axis starting at 0
     * with its line, grid and labels hidden, right axis and legend off, and horizontal drag and
     * zoom only. Tapping a point with more than zero minutes shows them in a toast.
     */
    private void setupLineChart(LineChart lineChart) {
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onNothingSelected() {
            }

            @Override
            public void onValueSelected(Entry entry, Highlight highlight) {
                // The int cast drops fractions, so values below one minute show no toast.
                if ((int) entry.getY() > 0) {
                    ToastUtils.show(activity, TimeFormatter.formatMinutesChinese((int) entry.getY()));
                }
            }
        });
        lineChart.setDrawGridBackground(false);
        lineChart.getDescription().setEnabled(false);
        lineChart.setDrawBorders(false);
        lineChart.getAxisLeft().setEnabled(true);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getXAxis().setDrawAxisLine(false);
        lineChart.getXAxis().setDrawGridLines(false);
        XAxis xAxis = lineChart.getXAxis();
        // Default x labels. Each load method sets its chart's x formatter again when its data
        // arrives.
        xAxis.setValueFormatter(new DayAxisFormatter());
        // Granularity 1 keeps one label per whole x value when zoomed in.
        xAxis.setGranularity(1.0F);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        YAxis axisLeft = lineChart.getAxisLeft();
        // Minutes are never negative, so y starts at 0 and the fill sits on the baseline.
        axisLeft.setAxisMinimum(0.0F);
        axisLeft.setGranularity(1.0F);
        axisLeft.setDrawAxisLine(false);
        axisLeft.setDrawGridLines(false);
        axisLeft.setDrawZeroLine(false);
        axisLeft.setDrawLabels(false);
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleXEnabled(true);
        // Only x can be scaled, so the y range starting at 0 stays fixed.
        lineChart.setScaleYEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.getLegend().setEnabled(false);
    }

    private void initLineCharts() {
        // Finds the totals and today views again, and gives the today arrows new listeners.
        // setOnClickListener replaces the ones set in initTodayFocusLayout, so each arrow still
        // moves one day per tap.
        totalFocusTimesText = findViewById(ViewIds.tv_total_focus_times);
        totalFocusMinutesView = findViewById(ViewIds.hm_total_focus_interval_minutes);
        dayAvgView = findViewById(ViewIds.hm_total_focus_day_avg);
        todayFocusCountText = findViewById(ViewIds.tv_today_focus_times);
        todayFocusIntervalView = findViewById(ViewIds.hm_today_focus_interval);
        todayLeftButton = findViewById(ViewIds.iv_today_focus_left);
        todayRightButton = findViewById(ViewIds.iv_today_focus_right);
        todayLeftButton.setColorFilter(grayColor);
        todayRightButton.setColorFilter(grayColor);
        todayDateText = findViewById(ViewIds.tv_today_focus_date);
        todayLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Step the day cursor back one day; Calendar rolls across month and year ends.
                todayCalendar.add(Calendar.DAY_OF_MONTH, -1);
                loadDayFocus();
            }
        });
        todayRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                todayCalendar.add(Calendar.DAY_OF_MONTH, 1);
                loadDayFocus();
            }
        });
        weekDateText = findViewById(ViewIds.tv_week_focus_time_statistics_date);
        weekLeftButton = findViewById(ViewIds.iv_week_focus_time_statistics_left);
        weekRightButton = findViewById(ViewIds.iv_week_focus_time_statistics_right);
        weekLeftButton.setColorFilter(grayColor);
        weekRightButton.setColorFilter(grayColor);
        weekLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A seven-day step keeps the weekday, so loadWeekChart derives the previous
                // Monday-to-Sunday range.
                weekCalendar.add(Calendar.DAY_OF_MONTH, -7);
                loadWeekChart();
            }
        });
        weekRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                weekCalendar.add(Calendar.DAY_OF_MONTH, 7);
                loadWeekChart();
            }
        });
        weekLineChart = findViewById(ViewIds.week_focus_linechart);
        setupLineChart(weekLineChart);
        monthDateText = findViewById(ViewIds.tv_month_focus_time_statistics_date);
        monthLeftButton = findViewById(ViewIds.iv_month_focus_time_statistics_left);
        monthRightButton = findViewById(ViewIds.iv_month_focus_time_statistics_right);
        monthLeftButton.setColorFilter(grayColor);
        monthRightButton.setColorFilter(grayColor);
        monthLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calendar.add clamps the day, so moving from day 31 to a 30-day month lands on
                // day 30. Only year and month are read afterwards.
                monthCalendar.add(Calendar.MONTH, -1);
                loadMonthChart();
            }
        });
        monthRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthCalendar.add(Calendar.MONTH, 1);
                loadMonthChart();
            }
        });
        monthLineChart = findViewById(ViewIds.month_focus_linechart);
        setupLineChart(monthLineChart);
        yearDateText = findViewById(ViewIds.tv_year_focus_time_statistics_date);
        yearLeftButton = findViewById(ViewIds.iv_year_focus_time_statistics_left);
        yearRightButton = findViewById(ViewIds.iv_year_focus_time_statistics_right);
        yearLineChart = findViewById(ViewIds.year_focus_linechart);
        yearLeftButton.setColorFilter(grayColor);
        yearRightButton.setColorFilter(grayColor);
        yearLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the year field is read, so the day and month of the cursor don't matter.
                yearCalendar.add(Calendar.YEAR, -1);
                loadYearChart();
            }
        });
        yearRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yearCalendar.add(Calendar.YEAR, 1);
                loadYearChart();
            }
        });
        setupLineChart(yearLineChart);
    }

    /**
     * Wires the pie period arrows to previousPeriod and nextPeriod, configures the donut chart,
     * and binds the type grid (three columns) to entryItems, which loadAccumulation refills.
     */
    private void initPieChartLayout() {
        focusDateText = findViewById(ViewIds.tv_focus_time_statistics_date);
        focusLeftButton = findViewById(ViewIds.iv_focus_time_statistics_left);
        focusRightButton = findViewById(ViewIds.iv_focus_time_statistics_right);
        focusLeftButton.setColorFilter(grayColor);
        focusRightButton.setColorFilter(grayColor);
        focusLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previousPeriod();
            }
        });
        focusRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextPeriod();
            }
        });
        typeSwitch = findViewById(ViewIds.smb_focus_time_type);
        pieChart = findViewById(ViewIds.chart1);
        pieChart = findViewById(ViewIds.chart1);
        pieChart.getDescription().setEnabled(false);
        // Extra padding around the pie, given left, top, right, bottom.
        pieChart.setExtraOffsets(5.0F, 10.0F, 5.0F, 5.0F);
        pieChart.setDragDecelerationFrictionCoef(0.95F);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        // Hole at 58 percent of the radius, with a translucent ring out to 61 percent.
        pieChart.setHoleRadius(58.0F);
        pieChart.setTransparentCircleRadius(61.0F);
        pieChart.setDrawCenterText(false);
        pieChart.setRotationEnabled(false);
        pieChart.animateY(1000, Easing.EasingOption.EaseInOutQuad);
        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTextSize(10.0F);
        pieChart.getLegend().setEnabled(false);
        pieChart.setDrawEntryLabels(true);
        // Values stay raw minutes; the PieValueFormatter set in setPieData formats them.
        pieChart.setUsePercentValues(false);
        timeEntryBinder = new TypeStatAdapter(Layouts.item_focus_record_time_entry);
        entryAdapter = new MultiTypeAdapter();
        entryAdapter.register(TimeEntry.class, timeEntryBinder);
        // entryItems is the adapter's backing list. loadAccumulation clears and refills this same
        // instance, so it must not be replaced with a new list.
        entryItems = new Items();
        entryRecyclerView = findViewById(ViewIds.rv_time_entry);
        entryAdapter.setItems(entryItems);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        entryRecyclerView.setLayoutManager(layoutManager);
        entryRecyclerView.setAdapter(entryAdapter);
        totalTimeText = findViewById(ViewIds.tv_focus_time_total);
        chartLayout = findViewById(ViewIds.cl_focus_time_chart);
        emptyTipView = findViewById(ViewIds.tv_focus_time_empty_tip);
        findViewById(ViewIds.ll_focus_statistics_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restricted users get a dialog instead of the history page.
                if (VipUtils.isRestricted()) {
                    VipUtils.showRestrictedDialog(activity);
                    return;
                }
                RecordHistoryActivity.launch(activity);
            }
        });
    }

    /**
     * Finds the day-focus views and wires its arrows to move todayCalendar by one day and reload.
     */
    private void initTodayFocusLayout() {
        todayFocusCountText = findViewById(ViewIds.tv_today_focus_times);
        todayFocusIntervalView = findViewById(ViewIds.hm_today_focus_interval);
        todayFocusIntervalView.setColor(grayColor);
        todayLeftButton = findViewById(ViewIds.iv_today_focus_left);
        todayRightButton = findViewById(ViewIds.iv_today_focus_right);
        todayLeftButton.setColorFilter(grayColor);
        todayRightButton.setColorFilter(grayColor);
        todayDateText = findViewById(ViewIds.tv_today_focus_date);
        todayLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                todayCalendar.add(Calendar.DAY_OF_MONTH, -1);
                loadDayFocus();
            }
        });
        todayRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                todayCalendar.add(Calendar.DAY_OF_MONTH, 1);
                loadDayFocus();
            }
        });
    }

    /**
     * Builds the pie from data.entries, with colours in the same order as the slices.
     */
    private void setPieData(AccumlateResultData data) {
        PieDataSet pieDataSet = new PieDataSet(data.entries, "");
        pieDataSet.setDrawIcons(false);
        pieDataSet.setSliceSpace(1.0F);
        pieDataSet.setIconsOffset(new MPPointF(0.0F, 40.0F));
        pieDataSet.setSelectionShift(1.0F);
        pieDataSet.setColors(data.entryColors);
        PieData pieData = new PieData(pieDataSet);
        // The formatter receives the same total that the grid uses as its percent base.
        pieData.setValueFormatter(new PieValueFormatter(data.totalMinites));
        pieData.setValueTextSize(10.0F);
        pieData.setValueTextColor(Color.WHITE);
        pieChart.setData(pieData);
        // Clear any highlighted slice left from the previous data.
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    /**
     * Launch helper with no extras, so the screen opens in day mode on the current day.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, RecordStatisticsActivity.class));
    }

    //根据所选时间段刷新日期文字和饼图
    private void refreshPeriod() {
        // Reads the pie cursor with a 1-based month. Every mode change and every arrow tap passes
        // through here before loadAccumulation runs.
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        selectedDay = day;
        if (timeRangeType == 0) {
            focusDateText.setText("" + selectedYear);
        } else if (timeRangeType == 1) {
            focusDateText.setText(TimeFormatter.formatMonthYearLabel(selectedYear, selectedMonth, 0));
        } else if (timeRangeType == 2) {
            // Same Monday rule as in loadWeekChart, but it writes the pie's own week fields.
            Calendar startCalendar = (Calendar) calendar.clone();
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                startCalendar.add(Calendar.DAY_OF_MONTH, -6);
            } else {
                startCalendar.add(Calendar.DAY_OF_MONTH, 2 - calendar.get(Calendar.DAY_OF_WEEK));
            }
            weekStartYear = startCalendar.get(Calendar.YEAR);
            weekStartMonth = startCalendar.get(Calendar.MONTH) + 1;
            weekStartDay = startCalendar.get(Calendar.DAY_OF_MONTH);
            startCalendar.add(Calendar.DAY_OF_MONTH, 6);
            weekEndYear = startCalendar.get(Calendar.YEAR);
            weekEndMonth = startCalendar.get(Calendar.MONTH) + 1;
            weekEndDay = startCalendar.get(Calendar.DAY_OF_MONTH);
            int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
            // Current week is matched by calendar year and WEEK_OF_YEAR; otherwise the label shows
            // the dashed start and end dates joined by a fixed separator.
            if (todayYear == selectedYear && todayWeekOfYear == weekOfYear) {
                focusDateText.setText("\u672c\u5468");
            } else {
                focusDateText.setText(TimeFormatter.formatDateDashed(weekStartYear, weekStartMonth, weekStartDay)
                        + "\u81f3" + TimeFormatter.formatDateDashed(weekEndYear, weekEndMonth, weekEndDay));
            }
        } else if (timeRangeType == 3) {
            // The current day gets a fixed label; any other day shows the dashed date.
            if (todayYear == selectedYear && todayMonth == selectedMonth && todayDay == day) {
                focusDateText.setText("\u4eca\u5929");
            } else {
                focusDateText.setText(TimeFormatter.formatDateDashed(selectedYear, selectedMonth, day));
            }
        }
        // Runs in every mode, after the fields it queries have been set.
        loadAccumulation();
    }

    protected void initData() {
        // These reference values are read from the current time. Every "today" and "this week"
        // label compares against them.
        Calendar now = Calendar.getInstance();
        todayYear = now.get(Calendar.YEAR);
        todayMonth = now.get(Calendar.MONTH) + 1;
        todayDay = now.get(Calendar.DAY_OF_MONTH);
        todayWeekOfYear = now.get(Calendar.WEEK_OF_YEAR);
        // Loads start in this order but finish in any order; each writes only its own fields and
        // views. A record-change event calls this again without resetting the cursors, so every
        // section reloads the period it shows.
        loadTotalFocus();
        loadDayFocus();
        refreshPeriod();
        loadWeekChart();
        loadMonthChart();
        loadYearChart();
    }

    protected void initListener() {
        //切换按钮依次为：日，周，月，年
        typeSwitch.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                // Switch positions run in the reverse of timeRangeType's numbering: position 0
                // maps to 3 and position 3 maps to 0.
                if (position == 0) {
                    timeRangeType = 3;
                } else if (position == 1) {
                    timeRangeType = 2;
                } else if (position == 2) {
                    timeRangeType = 1;
                } else if (position == 3) {
                    timeRangeType = 0;
                }
                // A mode change resets the pie cursor to now. Example: switching to month after
                // browsing back three days shows the current month, not the browsed day's month.
                calendar = Calendar.getInstance();
                refreshPeriod();
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(Layouts.activity_record_statistics);
        // Must exist before initData, because each load adds its Disposable to it.
        disposables = new CompositeDisposable();
        grayColor = Color.parseColor("#666666");
        // Views first, then listeners, then loads: initListener needs typeSwitch, and the loads
        // write to views.
        initView();
        initListener();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_focus_statistics, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops pending loads, so their observers don't update views of a destroyed
        // screen.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        // After launching the share page, control falls through to super.
        if (itemId == ViewIds.action_share) {
            RecordShareActivity.launch(activity, ThemeUtils.getThemeColor(activity));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any focus record change reloads every section through initData, which also refreshes the
     * current-date reference values. With no thread mode given, EventBus delivers on the posting
     * thread.
     */
    @Subscribe
    public void onReordChangeEvent(FocusRecordUpdateEvent event) {
        initData();
    }

    protected void initView() {
        setTitle("\u65f6\u95f4\u7edf\u8ba1");
        // The page background gets its own gradient instance.
        GradientDrawable drawable = createGradientBackground();
        findViewById(ViewIds.nsv).setBackground(drawable);
        totalFocusTimesText = findViewById(ViewIds.tv_total_focus_times);
        totalFocusMinutesView = findViewById(ViewIds.hm_total_focus_interval_minutes);
        dayAvgView = findViewById(ViewIds.hm_total_focus_day_avg);
        totalFocusMinutesView.setColor(grayColor);
        dayAvgView.setColor(grayColor);
        // Today views come before the pie and line charts; initLineCharts finds the totals and
        // today views again.
        initTodayFocusLayout();
        initPieChartLayout();
        initLineCharts();
    }

    /**
     * Moves the pie cursor one unit of timeRangeType forward, then refreshes. Month steps clamp
     * the day, so the 31st plus one month in a 30-day month becomes the 30th; week steps keep the
     * weekday.
     */
    public void nextPeriod() {
        if (timeRangeType == 0) {
            calendar.add(Calendar.YEAR, 1);
        } else if (timeRangeType == 1) {
            calendar.add(Calendar.MONTH, 1);
        } else if (timeRangeType == 2) {
            calendar.add(Calendar.DAY_OF_MONTH, 7);
        } else if (timeRangeType == 3) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        refreshPeriod();
    }

    /**
     * Mirror of nextPeriod, one unit back, with the same clamping on month steps.
     */
    public void previousPeriod() {
        if (timeRangeType == 0) {
            calendar.add(Calendar.YEAR, -1);
        } else if (timeRangeType == 1) {
            calendar.add(Calendar.MONTH, -1);
        } else if (timeRangeType == 2) {
            calendar.add(Calendar.DAY_OF_MONTH, -7);
        } else if (timeRangeType == 3) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        refreshPeriod();
    }
}
