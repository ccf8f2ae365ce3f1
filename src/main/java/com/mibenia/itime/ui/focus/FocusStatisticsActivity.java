/*
 * Builds a focus-statistics screen with five blocks: all-time totals, a single day moved by
 * arrows, a selectable day/week/month/year period drawn as a pie chart plus a three-column list of
 * record types, a per-day line chart for one month, and a per-month line chart for one year. Each
 * load method runs its database queries on an RxJava worker thread and applies the result to views
 * on the Android main thread. Every load registers its subscription in one CompositeDisposable,
 * which onDestroy disposes. loadAllData first snapshots the current date, which the "今天" and "本周"
 * labels compare against, then starts every block's load; it runs from onCreate and again on each
 * FocusRecordUpdateEvent from EventBus. Arrow clicks and the type switch move one block's calendar
 * and reload only that block, while the period and month loads tag each request with an increasing
 * id so a late result from an older request is dropped.
 */
package com.mibenia.itime.ui.focus;

import android.content.Context;
import org.greenrobot.eventbus.Subscribe;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import formatter.DayAxisFormatter;
import formatter.MonthAxisFormatter;
import chart.AxisBase;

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
import com.mibenia.itime.db.manager.FocusRecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.domain.TodayFocusAccumulate;
import com.mibenia.itime.result.AccumlateResultData;
import com.mibenia.itime.utils.CalendarUtils;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.HourMinutesView;
import com.mibenia.itime.view.PieValueFormatter;
import com.mibenia.itime.view.SwitchMultiButton;

import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.ToastUtils;

import app.event2.FocusRecordUpdateEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.PieData;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;

import app.provider.TypeStatAdapter;

import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Most loaders pass results from the worker thread to the main thread through fields of this
 * activity, so a field written in a subscribe body is read only in that load's onNext; the period
 * loader passes a result object and the month loader a one-element array instead.
 */
public class FocusStatisticsActivity extends BaseActivity {

    private TextView totalTimeText;

    private TextView todayTimesText;
    private ImageView todayLeftArrow;
    private ImageView todayRightArrow;
    private TextView todayDateText;
    /**
     * Day shown by the today block; its arrows shift it by one day, and loadAllData does not reset
     * it, so a full reload keeps the day the user moved to.
     */
    private Calendar todayCalendar = Calendar.getInstance();
    private HourMinutesView todayIntervalView;

    private HourMinutesView totalIntervalView;

    private HourMinutesView dailyAverageView;

    private ImageView focusTimeLeftArrow;
    private ImageView focusTimeRightArrow;
    private TextView statisticsDateText;
    private TextView totalTimesText;

    private SwitchMultiButton focusTimeTypeSwitch;
    private PieChart focusTimePieChart;

    /**
     * Created in onCreate before loadAllData, because every observer's onSubscribe adds its
     * Disposable here; disposing it in onDestroy stops later deliveries to the views.
     */
    private CompositeDisposable disposables;

    /**
     * Kept apart from the adapter so each period load can hand the new total minutes to
     * setPercentBase before the list is redrawn.
     */
    private TypeStatAdapter timeEntryBinder;
    private Items timeEntryItems;
    private MultiTypeAdapter timeEntryAdapter;
    private RecyclerView timeEntryRecyclerView;

    /**
     * After each accepted period load exactly one of these two is visible: the chart container on
     * success, the empty tip when the query failed or returned no rows.
     */
    private View dataContainer;
    private View emptyTipView;

    /**
     * Bumped by each loadPeriodStatistics call; an onNext whose captured id differs belongs to an
     * older request and is ignored, so fast arrow taps cannot leave an earlier period's pie on
     * screen.
     */
    private int periodLoadId;

    private int pendingYear;

    /**
     * 汇总统计相关的参数，
     * 当月的统计、当年的统计、本周的统计、今天的统计
     */
    private int statisticsType = 3;
    /**
     * Anchor date of the period block; moveNext and movePrevious shift it by one unit of
     * statisticsType, and switching type resets it to now.
     */
    private Calendar statisticsCalendar = Calendar.getInstance();
    /**
     * Copied from statisticsCalendar by refreshStatisticsLabel, with the month 1-based (January is
     * 1).
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    /**
     * Monday that starts the selected week, month 1-based; recomputed only while statisticsType is
     * 2, so under other types these keep the last week computed.
     */
    private int weekStartYear;
    private int weekStartMonth;
    private int weekStartDay;

    /**
     * Sunday six days after the week start, month 1-based.
     */
    private int weekEndYear;
    private int weekEndMonth;
    private int weekEndDay;

    /**
     * Snapshot of the current date taken at each full reload in loadAllData. The "今天" and "本周"
     * labels compare against these values, not against the live clock.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private int weekOfYear;

    /**
     * Date the today block queries, refilled from todayCalendar on each loadTodayStatistics call
     * with a 1-based month.
     */
    private int todayYear = 0;
    private int todayMonth = 0;
    private int todayDay;
    /**
     * Written on the worker thread and read in the same load's onNext.
     */
    private TodayFocusAccumulate todayAccumulate;

    /**
     * These three are filled by loadTotalStatistics on an io thread and read in its onNext on the
     * main thread.
     */
    private long totalRecordCount;
    private int totalMinutesSum;
    private int dailyAverage;
    /**
     * Total minutes of the last accepted period load, counting only rows whose record type was
     * found.
     */
    private int totalMinutes;

    private LineChart monthLineChart;

    /**
     * Month plotted by monthLineChart; its arrows move it by one month.
     */
    private Calendar monthCalendar = Calendar.getInstance();
    private LineData monthLineData;
    /**
     * Sum of the plotted month's daily minutes, recomputed on the worker thread on each month
     * load.
     */
    private int monthTotalMinutes = 0;
    /**
     * Same stale-result guard as periodLoadId, for the month chart.
     */
    private int monthLoadId;

    /**
     * Gray used to tint every arrow and the HourMinutesView widgets; it has to be assigned before
     * initViews reads it.
     */
    private int arrowColor;

    private ImageView monthLeftArrow;
    private ImageView monthRightArrow;
    private TextView monthDateText;

    /**
     * Year plotted by yearLineChart; its arrows move it by one year.
     */
    private Calendar yearCalendar = Calendar.getInstance();
    /**
     * Sum of the twelve monthly totals, recomputed on the worker thread on each year load.
     */
    private int yearTotalMinutes = 0;

    private TextView yearDateText;
    private ImageView yearLeftArrow;
    private ImageView yearRightArrow;

    private LineChart yearLineChart;
    /**
     * Built on the worker thread in loadYearLineChart and handed to the chart in that load's
     * onNext.
     */
    private LineData yearLineData;

    /**
     * 加载所选时段的专注数据
     */
    private void loadPeriodStatistics() {
        // The fields are copied into finals before subscribing so the worker queries the period
        // selected at call time, even if an arrow tap changes the fields before the worker runs.
        final int loadId = ++periodLoadId;
        final int type = statisticsType;
        final int year = selectedYear;
        final int month = selectedMonth;
        final int day = selectedDay;
        final int startYear = weekStartYear;
        final int startMonth = weekStartMonth;
        final int startDay = weekStartDay;
        final int endYear = weekEndYear;
        final int endMonth = weekEndMonth;
        final int endDay = weekEndDay;
        final Observable<AccumlateResultData> observable = Observable.create(new ObservableOnSubscribe<AccumlateResultData>() {
            @Override
            public void subscribe(ObservableEmitter<AccumlateResultData> emitter) {
                AccumlateResultData data = new AccumlateResultData();

                try {
                    // statisticsType codes are 0 year, 1 month, 2 week, 3 day; the week query
                    // takes the Monday and Sunday bounds computed by refreshStatisticsLabel, the
                    // others take the selected date with a 1-based month.
                    switch (type) {
                        case 0: //年
                            data.recordAccumlateList = FocusRecordDbManager.getInstance().getFocusYearAccumulation(year);
                            break;
                        case 1: //月
                            data.recordAccumlateList = FocusRecordDbManager.getInstance().getFocusMonthAccumulation(year, month);
                            break;
                        case 2: //周
                            data.recordAccumlateList = FocusRecordDbManager.getInstance().getFocusWeekAccumulation(startYear, startMonth, startDay, endYear, endMonth, endDay);
                            break;
                        case 3: //日
                            data.recordAccumlateList = FocusRecordDbManager.getInstance().getFocusDayAccumulation(year, month, day);
                            break;
                    }

                    // Turns the raw per-type rows into pie entries, colours and list items, and
                    // sets isSuccess.
                    fillAccumulateResult(data);

                } catch (Exception exception) {
                    // A query or lookup failure is reported as an unsuccessful result instead of
                    // through onError, so the observer shows the empty tip.
                    data.isSuccess = false;
                }

                // One result is emitted per load whether or not it succeeded, so the observer
                // always switches between chart and empty tip.
                emitter.onNext(data);
                emitter.onComplete();
            }
        });

        Observer<AccumlateResultData> observer = new Observer<AccumlateResultData>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
            }

            @Override
            public void onNext(AccumlateResultData data) {
                // A newer load has started since this one, so this result is discarded.
                if (loadId != periodLoadId) {
                    return;
                }
                if (data.isSuccess) {

                    totalMinutes = data.totalMinites;

                    updatePieChart(data);
                    //显示总的时长
                    totalTimeText.setText(TimeFormatter.formatMinutesChinese(totalMinutes));

                    //显示记录类型明细
                    timeEntryItems.clear();
                    // The items are TimeEntry objects, the class registered with timeEntryBinder
                    // in initStatisticsViews.
                    timeEntryItems.addAll(data.timePieEntries);
                    // The binder gets the same total as the pie, so list percentages and pie
                    // labels share one base.
                    timeEntryBinder.setPercentBase(data.totalMinites);

                    timeEntryAdapter.notifyDataSetChanged();

                    dataContainer.setVisibility(View.VISIBLE);
                    emptyTipView.setVisibility(View.GONE);
                } else {
                    dataContainer.setVisibility(View.GONE);
                    emptyTipView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };

        // Queries run on a fresh thread per load; results come back on the main thread, where
        // views may be touched.
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    /**
     * 加载记录的累计小时数
     */
    private void loadTotalStatistics() {
        final Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // One RecordAccumulate per row of the all-time accumulation; the row count serves
                // as the day count for the average.
                ArrayList<RecordAccumulate> recordAccumulateList = FocusRecordDbManager.getInstance().getFocusAccumulation();

                int totalDays = recordAccumulateList.size();
                totalMinutesSum = 0;
                for (RecordAccumulate record : recordAccumulateList) {
                    totalMinutesSum += record.getTotalMinites();
                }

                if (totalDays != 0) {
                    // Integer division truncates: rows of 50, 40 and 35 minutes sum to 125, and
                    // 125 / 3 gives 41.
                    dailyAverage = totalMinutesSum / totalDays;
                } else {
                    // With no rows the average is 0, avoiding a division by zero.
                    dailyAverage = 0;
                }

                // The record count is fetched separately from the minute sum.
                totalRecordCount = FocusRecordDbManager.getInstance().getFocusRecordCount();
                emitter.onNext(true);
                emitter.onComplete();
            }
        });

        Observer<Boolean> observer = new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
            }

            @Override
            public void onNext(Boolean data) {
                // Reads the fields the worker wrote; this onNext runs only after subscribe has
                // assigned them.
                totalTimesText.setText(String.valueOf(totalRecordCount));

                dailyAverageView.setTimes(dailyAverage);
                totalIntervalView.setTimes(totalMinutesSum);

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    /**
     * 生成渐变背景
     */
    private GradientDrawable createGradientBackground() {
        // Used both as the scroll view's background and as the fill under each line chart.
        GradientDrawable gd = new GradientDrawable();
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        int color = ThemeUtils.getThemeColor(activity);
        // Color value 0 is fully transparent, so with GradientDrawable's default top-to-bottom
        // orientation the theme color at the top fades to nothing at the bottom.
        int[] gradientColors = {color, 0};
        gd.setColors(gradientColors);
        return gd;
    }

    /**
     * 生成折线对象
     */
    private LineDataSet createLineDataSet(ArrayList<Entry> values) {

        LineDataSet mSet;

        // Empty label, since setupLineChart disables the legend.
        mSet = new LineDataSet(values, "");

        // Dash of 10 and gap of 5; the form effect uses the same pattern for the legend form.
        mSet.enableDashedLine(10f, 5f, 0f);
        mSet.setFormLineDashEffect(new DashPathEffect(new float[]{10, 5}, 0f));
        // Each call builds a new gradient drawable, so the month and year charts do not share one
        // fill.
        mSet.setDrawFilled(true);
        mSet.setFillDrawable(createGradientBackground());

        // Horizontal Bezier smooths the curve between points without changing the plotted values.
        mSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

        mSet.setLineWidth(1f);
        mSet.setCircleRadius(3f);
        mSet.setCircleHoleRadius(2f);
        mSet.setColor(Color.BLACK);
        mSet.setCircleColor(Color.BLACK);
        // Circle holes and the tap highlight take the theme color, read again each time a set is
        // built.
        mSet.setCircleHoleColor(ThemeUtils.getThemeColor(activity));
        mSet.setHighLightColor(ThemeUtils.getThemeColor(activity));



        mSet.setValueTextColor(Color.BLACK);
        mSet.setValueTextSize(8f);

        // Values are drawn, but each chart loader installs a value formatter that returns an empty
        // string for zero, so empty days and months stay unlabeled.
        mSet.setDrawValues(true);

        return mSet;
    }

    /**
     * 加载月图表
     */
    private void loadMonthLineChart() {
        // This thisMonth is 1-based and is used only for the label. The worker thread uses the
        // year and month read here.
        final int thisYear = monthCalendar.get(Calendar.YEAR);
        final int thisMonth = monthCalendar.get(Calendar.MONTH) + 1;

        monthDateText.setText(TimeFormatter.formatMonthYearLabel(thisYear, thisMonth, 0));
        // Incremented before the worker starts so onNext can tell whether a newer month load has
        // begun.
        final int loadId = ++monthLoadId;
        final int chartYear = thisYear;
        // Converted back to Calendar's 0-based numbering for the CalendarUtils helpers: a label
        // month of 3 (March) is passed as 2.
        final int chartMonth = thisMonth - 1;
        // A one-element array lets the worker hand the built LineData to the main-thread observer,
        // since an anonymous class can only capture final locals.
        final LineData[] result = new LineData[1];

        Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                ArrayList<Entry> values = new ArrayList<>();

                final Calendar endCalendar = Calendar.getInstance();
                final Calendar startCalendar = Calendar.getInstance();

                int thisYear = chartYear;
                int thisMonth = chartMonth;
                endCalendar.setTime(CalendarUtils.getMonthLastDay(thisYear, thisMonth));
                startCalendar.setTime(CalendarUtils.getMonthFirstDay(thisYear, thisMonth));

                int days = DateUtils.daysBetween(DateUtils.chineseDateFormat.format(endCalendar.getTime()), DateUtils.chineseDateFormat.format(startCalendar.getTime()));

                final Calendar incrementDate = Calendar.getInstance();
                incrementDate.setTime(startCalendar.getTime());

                // The range sent to the database uses 1-based months, unlike chartMonth.
                int startYear = incrementDate.get(Calendar.YEAR);
                int startMonth = incrementDate.get(Calendar.MONTH) + 1;
                int startDay = incrementDate.get(Calendar.DAY_OF_MONTH);

                int endYear = endCalendar.get(Calendar.YEAR);
                int endMonth = endCalendar.get(Calendar.MONTH) + 1;
                int endDay = endCalendar.get(Calendar.DAY_OF_MONTH);

                // One query fetches every day's total in the range; the loop below then matches
                // rows to days in memory.
                ArrayList<RecordAccumulate> recordAccumulateList = FocusRecordDbManager.getInstance().getFocusWeekDayAccumulation(startYear, startMonth, startDay, endYear, endMonth, endDay);

                float totalVal = 0;

                // Inclusive bound with the first day at i = 0, so days + 1 points are made; if
                // days is 29 for a 30-day month, x runs from 1 to 30.
                for (int i = 0; i <= days; i++) {
                    int incrementYear = incrementDate.get(Calendar.YEAR);
                    int incrementMonth = incrementDate.get(Calendar.MONTH) + 1;
                    int incrementDay = incrementDate.get(Calendar.DAY_OF_MONTH);

                    totalVal = 0;

                    // Linear scan per day; the first row with the same year, month and day
                    // supplies the minutes.
                    for (RecordAccumulate recordAccumulate : recordAccumulateList) {
                        int recordYear = recordAccumulate.getYear();
                        int recordMonth = recordAccumulate.getMonth();

                        int recordDay = recordAccumulate.getDay();
                        if (incrementYear == recordYear && incrementMonth == recordMonth && incrementDay == recordDay) {
                            totalVal = recordAccumulate.getTotalMinites();

                            break;
                        }
                    }

                    //没有记录的日期按0分钟计
                    values.add(new Entry(i + 1, totalVal));
                    // Stepping by DAY_OF_YEAR rolls over month and year ends, so the match fields
                    // stay correct at the month boundary.
                    incrementDate.add(Calendar.DAY_OF_YEAR, 1);
                }

                monthTotalMinutes = 0;

                for (Entry entry : values) {
                    // The compound assignment narrows each float sum back to int, dropping any
                    // fraction.
                    monthTotalMinutes += entry.getY();
                }

                // create a dataset
                LineDataSet set = createLineDataSet(values);

                result[0] = new LineData(set);

                // Zero-minute points get no label; other points show the truncated integer minutes
                // as an hour-minute clock string.
                result[0].setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                    ViewPortHandler viewPortHandler) {
                        int intVal = (int) value;
                        if (intVal == 0) {
                            return "";
                        }

                        return TimeFormatter.formatHourMinuteClock(intVal);
                    }
                });

                emitter.onNext(true);
                emitter.onComplete();
            }
        });

        Observer<Boolean> observer = new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
            }

            @Override
            public void onNext(Boolean data) {
                // Applies only a successful result from the newest month load.
                if (data && loadId == monthLoadId) {
                    // Replaces the DayAxisFormatter that setupLineChart installed.
                    monthLineChart.getXAxis().setValueFormatter(new MonthAxisFormatter());
                    // Left-axis labels are hidden by returning an empty string for every value.
                    monthLineChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            return "";
                        }
                    });

                    monthLineData = result[0];
                    monthLineChart.setData(monthLineData);

                    // invalidate forces a redraw with the new data.
                    monthLineChart.invalidate();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    /**
     * 整理累计的结果集合
     */
    private void fillAccumulateResult(AccumlateResultData data) {
        // Lists are cleared so a reused result object cannot carry entries from an earlier fill.
        data.recordTypeList.clear();
        data.timePieEntries.clear();

        int size = data.recordAccumlateList.size();
        // The total is rebuilt only from the rows kept below, so rows skipped for unknown types
        // add nothing to it.
        data.totalMinites = 0;
        if (size > 0) {
            data.entries.clear();
            data.entryColors.clear();

            for (int i = 0; i < data.recordAccumlateList.size(); i++) {
                RecordAccumulate recordAccumulate = data.recordAccumlateList.get(i);
                // Rows with type id -1, or whose type id no longer resolves, are skipped entirely:
                // no slice, colour, list item or minutes.
                if (recordAccumulate.getTypeId() != -1L) {
                    RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(recordAccumulate.getTypeId());
                    if (recordType != null) {
                        data.recordTypeList.add(recordType);

                        //值实体对象
                        TimeEntry timeEntry = new TimeEntry(recordType, recordAccumulate.getTotalMinites());
                        data.totalMinites += recordAccumulate.getTotalMinites();

                        //饼图的实体数据
                        data.entries.add(new TimePieEntry(recordType, recordAccumulate.getTotalMinites(), recordType.getTypeName()));
                        // Colours are appended in step with entries, so colour i belongs to slice
                        // i in updatePieChart.
                        data.entryColors.add(recordType.getTypeColor());

                        //是否选中记录类型
                        timeEntry.setCheck(false);
                        data.timePieEntries.add(timeEntry);
                    }
                }
            }

            // Success depends only on the query returning rows; if every row is skipped, the
            // result still succeeds with an empty pie and a total of 0.
            data.isSuccess = true;
        } else {
            data.isSuccess = false;
        }
    }

    /**
     * 加载当天的专注数据
     */
    private void loadTodayStatistics() {
        // Reads todayCalendar at call time; the worker then queries with these fields.
        todayYear = todayCalendar.get(Calendar.YEAR);
        todayMonth = todayCalendar.get(Calendar.MONTH) + 1;
        todayDay = todayCalendar.get(Calendar.DAY_OF_MONTH);

        // Compared with the date snapshot from loadAllData, so after midnight the label still
        // calls the old date "今天" until the next full reload.
        if (currentYear == todayYear && currentMonth == todayMonth && currentDay == todayDay) {
            todayDateText.setText("今天");
        } else {
            todayDateText.setText(DateUtils.formatDate(todayCalendar.getTime()));
        }

        Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // The result is stored in a field and read by onNext after the emission.
                todayAccumulate = FocusRecordDbManager.getInstance().getTodayFocusAccumulation(todayYear, todayMonth, todayDay);

                emitter.onNext(true);
                emitter.onComplete();
            }
        });

        Observer<Boolean> observer = new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
            }

            @Override
            public void onNext(Boolean data) {
                todayTimesText.setText(String.valueOf(todayAccumulate.count));
                todayIntervalView.setTimes(todayAccumulate.totalMinites);

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 加载年图表
     */
    private void loadYearLineChart() {
        // Captured at call time so a later arrow tap does not change the year the worker queries.
        final int thisYear = yearCalendar.get(Calendar.YEAR);

        yearDateText.setText(String.valueOf(thisYear));

        Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                ArrayList<Entry> values = new ArrayList<>();

                // Reset on the worker before summing, so each load replaces the previous year's
                // total.
                yearTotalMinutes = 0;

                Date firstDayDate = CalendarUtils.getYearFirstDay(thisYear);
                final Calendar incrementDate = Calendar.getInstance();
                incrementDate.setTime(firstDayDate);

                int totalMinutes = 0;
                // Twelve month queries starting from the year's first day; x runs from 0 to 11 for
                // January to December.
                for (int i = 0; i < 12; i++) {
                    final int calendarYear = incrementDate.get(Calendar.YEAR);
                    final int calendarMonth = incrementDate.get(Calendar.MONTH) + 1;

                    RecordAccumulate record = FocusRecordDbManager.getInstance().getFocusMonthAccumulationAll(calendarYear, calendarMonth);

                    totalMinutes = record.getTotalMinites();

                    values.add(new Entry(i, totalMinutes));

                    yearTotalMinutes += totalMinutes;

                    // Stepping by month from the first day keeps the day at 1, so no month is
                    // skipped.
                    incrementDate.add(Calendar.MONTH, 1);
                }

                // create a dataset
                LineDataSet set = createLineDataSet(values);

                yearLineData = new LineData(set);

                yearLineData.setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                    ViewPortHandler viewPortHandler) {
                        int intVal = (int) value;
                        if (intVal == 0) {
                            return "";
                        }

                        return TimeFormatter.formatHourMinuteClock(intVal);
                    }
                });

                emitter.onNext(true);
                emitter.onComplete();
            }
        });

        Observer<Boolean> observer = new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
            }

            @Override
            public void onNext(Boolean data) {
                if (data) {
                    yearLineChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            // Shifts the 0-based x value to a 1-based month label, so x = 0 shows
                            // "1月" and x = 11 shows "12月".
                            return (String.valueOf((int) value + 1) + "月");
                        }
                    });

                    yearLineChart.setData(yearLineData);

                    yearLineChart.invalidate();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    /**
     * 初始化折线图的样式和点击提示
     */
    private void setupLineChart(LineChart linearChart) {

        // Tapping a point with at least one minute shows its minutes as Chinese hour-minute text;
        // zero points give no toast.
        linearChart.setOnChartValueSelectedListener(new com.github.mikephil.charting.listener.OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, com.github.mikephil.charting.highlight.Highlight highlight) {
                if ((int) entry.getY() > 0) {
                    ToastUtils.show(activity, TimeFormatter.formatMinutesChinese((int) entry.getY()));
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });

        linearChart.setDrawGridBackground(false);

        linearChart.getDescription().setEnabled(false);

        linearChart.setDrawBorders(false);

        linearChart.getAxisLeft().setEnabled(true);
        linearChart.getAxisRight().setEnabled(false);
        linearChart.getXAxis().setDrawAxisLine(false);
        linearChart.getXAxis().setDrawGridLines(false);

        XAxis xAxis = linearChart.getXAxis();

        // Default X formatter; loadMonthLineChart and loadYearLineChart replace it once their data
        // arrives.
        xAxis.setValueFormatter(new DayAxisFormatter());
        xAxis.setGranularity(1f);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); //X轴的内容位置在底部

        YAxis leftAxis = linearChart.getAxisLeft();
        // The Y axis starts at 0 and its line, grid and labels are hidden, so it only sets the
        // vertical scale.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setGranularity(1f);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLabels(false);

        linearChart.setTouchEnabled(true); //能够触摸
        linearChart.setDragEnabled(true); //拖动
        // Only horizontal zoom is allowed, so pinches never change the vertical range.
        linearChart.setScaleXEnabled(true); //缩放
        linearChart.setScaleYEnabled(false); //缩放

        // if disabled, scaling can be done on x- and y-axis separately
        linearChart.setPinchZoom(false);
        linearChart.getLegend().setEnabled(false);

    }

    /**
     * 初始化月和年的专注量图的视图
     */
    private void initMonthYearViews() {
        // Resolves the total and today views again, the same ids that initViews and initTodayViews
        // already looked up.
        totalTimesText = findViewById(ViewIds.tv_total_focus_times);
        totalIntervalView = findViewById(ViewIds.hm_total_focus_interval_minutes);
        dailyAverageView = findViewById(ViewIds.hm_total_focus_day_avg);

        todayTimesText = findViewById(ViewIds.tv_today_focus_times);
        todayIntervalView = findViewById(ViewIds.hm_today_focus_interval);
        todayLeftArrow = findViewById(ViewIds.iv_today_focus_left);
        todayRightArrow = findViewById(ViewIds.iv_today_focus_right);

        todayLeftArrow.setColorFilter(arrowColor);
        todayRightArrow.setColorFilter(arrowColor);

        todayDateText = findViewById(ViewIds.tv_today_focus_date);
        // setOnClickListener replaces the listeners attached in initTodayViews, so each tap moves
        // the day once.
        todayLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                todayCalendar.add(Calendar.DAY_OF_MONTH, -1);
                loadTodayStatistics();
            }
        });
        todayRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                todayCalendar.add(Calendar.DAY_OF_MONTH, 1);
                loadTodayStatistics();
            }
        });

        monthDateText = findViewById(ViewIds.tv_month_focus_time_statistics_date);
        monthLeftArrow = findViewById(ViewIds.iv_month_focus_time_statistics_left);
        monthRightArrow = findViewById(ViewIds.iv_month_focus_time_statistics_right);
        monthLeftArrow.setColorFilter(arrowColor);
        monthRightArrow.setColorFilter(arrowColor);
        monthLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthCalendar.add(Calendar.MONTH, -1);
                loadMonthLineChart();
            }
        });

        monthRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthCalendar.add(Calendar.MONTH, 1);
                loadMonthLineChart();
            }
        });

        // Styled once here; each month load only swaps data and formatters.
        monthLineChart = findViewById(ViewIds.month_focus_linechart);

        setupLineChart(monthLineChart);

        yearDateText = findViewById(ViewIds.tv_year_focus_time_statistics_date);
        yearLeftArrow = findViewById(ViewIds.iv_year_focus_time_statistics_left);
        yearRightArrow = findViewById(ViewIds.iv_year_focus_time_statistics_right);

        yearLineChart = findViewById(ViewIds.year_focus_linechart);

        yearLeftArrow.setColorFilter(arrowColor);
        yearRightArrow.setColorFilter(arrowColor);

        yearLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yearCalendar.add(Calendar.YEAR, -1);
                loadYearLineChart();
            }
        });

        yearRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yearCalendar.add(Calendar.YEAR, 1);
                loadYearLineChart();
            }
        });

        setupLineChart(yearLineChart);

    }

    /**
     * 初始化统计块
     */
    private void initStatisticsViews() {
        statisticsDateText = findViewById(ViewIds.tv_focus_time_statistics_date);
        focusTimeLeftArrow = findViewById(ViewIds.iv_focus_time_statistics_left);
        focusTimeRightArrow = findViewById(ViewIds.iv_focus_time_statistics_right);

        focusTimeLeftArrow.setColorFilter(arrowColor);
        focusTimeRightArrow.setColorFilter(arrowColor);
        // The arrows move statisticsCalendar by one unit of the current type and reload the period
        // block.
        focusTimeLeftArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                movePrevious();
            }

        });

        focusTimeRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveNext();
            }
        });

        //统计图的切换按钮，月天周年
        focusTimeTypeSwitch = findViewById(ViewIds.smb_focus_time_type);
        //饼图
        focusTimePieChart = findViewById(ViewIds.chart1);

        focusTimePieChart = findViewById(ViewIds.chart1);
        focusTimePieChart.getDescription().setEnabled(false);

        focusTimePieChart.setExtraOffsets(5, 10, 5, 5);

        focusTimePieChart.setDragDecelerationFrictionCoef(0.95f); //滑动摩擦力系数

        focusTimePieChart.setDrawHoleEnabled(true);
        focusTimePieChart.setHoleColor(Color.WHITE);

        focusTimePieChart.setTransparentCircleColor(Color.WHITE);
        focusTimePieChart.setTransparentCircleAlpha(110);

        // A hole at 58% and a translucent circle at 61% of the radius leave a 3% ring around the
        // hole.
        focusTimePieChart.setHoleRadius(58f); //饼图中间的空洞半径的比例
        focusTimePieChart.setTransparentCircleRadius(61f);

        focusTimePieChart.setDrawCenterText(false);

        focusTimePieChart.setRotationEnabled(false);

        // The one-second Y animation starts here, before any data is set.
        focusTimePieChart.animateY(1000, Easing.EasingOption.EaseInOutQuad);

        focusTimePieChart.setEntryLabelColor(Color.WHITE);
        focusTimePieChart.setEntryLabelTextSize(10f);

        focusTimePieChart.getLegend().setEnabled(false);

        focusTimePieChart.setDrawEntryLabels(true);

        // Slice values are raw minutes handed to PieValueFormatter, not percentages computed by
        // the chart.
        focusTimePieChart.setUsePercentValues(false);

        // The binder renders each TimeEntry with the given item layout; each period load sets its
        // percent base.
        timeEntryBinder = new TypeStatAdapter(Layouts.item_focus_record_time_entry);

        timeEntryAdapter = new MultiTypeAdapter();
        timeEntryAdapter.register(TimeEntry.class, timeEntryBinder);
        timeEntryItems = new Items();

        timeEntryRecyclerView = findViewById(ViewIds.rv_time_entry);

        timeEntryAdapter.setItems(timeEntryItems);

        // Three record types per row.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(activity, 3);
        timeEntryRecyclerView.setLayoutManager(layoutManager);
        timeEntryRecyclerView.setAdapter(timeEntryAdapter);

        totalTimeText = findViewById(ViewIds.tv_focus_time_total);

        dataContainer = findViewById(ViewIds.cl_focus_time_chart);
        emptyTipView = findViewById(ViewIds.tv_focus_time_empty_tip);

        View v = findViewById(ViewIds.ll_focus_statistics_center);
        // Tapping the centre area opens FocusHistoryActivity.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FocusHistoryActivity.start(activity);
            }
        });

    }

    /**
     * 初始化今天的统计视图
     */
    private void initTodayViews() {
        todayTimesText = findViewById(ViewIds.tv_today_focus_times);
        todayIntervalView = findViewById(ViewIds.hm_today_focus_interval);
        // Tinted with the arrow gray, like the total views in initViews.
        todayIntervalView.setColor(arrowColor);

        todayLeftArrow = findViewById(ViewIds.iv_today_focus_left);
        todayRightArrow = findViewById(ViewIds.iv_today_focus_right);

        todayLeftArrow.setColorFilter(arrowColor);
        todayRightArrow.setColorFilter(arrowColor);

        todayDateText = findViewById(ViewIds.tv_today_focus_date);
        todayLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                todayCalendar.add(Calendar.DAY_OF_MONTH, -1);
                loadTodayStatistics();
            }
        });
        todayRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                todayCalendar.add(Calendar.DAY_OF_MONTH, 1);
                loadTodayStatistics();
            }
        });
    }

    /**
     * 更新饼图
     */
    private void updatePieChart(AccumlateResultData data) {
        // Builds a fresh data set on each call from the entries prepared by fillAccumulateResult.
        PieDataSet dataSet = new PieDataSet(data.entries, "");

        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(1f);
        dataSet.setIconsOffset(new com.github.mikephil.charting.utils.MPPointF(0, 40));
        dataSet.setSelectionShift(1f);

        // The colour list is index-aligned with the entries.
        dataSet.setColors(data.entryColors);

        PieData piedata = new PieData(dataSet);

        // The formatter receives the period total along with each slice value.
        piedata.setValueFormatter(new PieValueFormatter(data.totalMinites));

        piedata.setValueTextSize(10f);
        piedata.setValueTextColor(Color.WHITE);

        focusTimePieChart.setData(piedata);

        // Clears any slice highlighted before the data changed.
        focusTimePieChart.highlightValues(null);
        focusTimePieChart.invalidate();
    }

    /**
     * Launches this screen from the given context with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FocusStatisticsActivity.class);
        context.startActivity(intent);
    }

    /**
     * 刷新标签
     */
    private void refreshStatisticsLabel() {
        // Must run before loadPeriodStatistics, which copies these fields and the week bounds.
        selectedYear = statisticsCalendar.get(Calendar.YEAR);
        selectedMonth = statisticsCalendar.get(Calendar.MONTH) + 1;
        selectedDay = statisticsCalendar.get(Calendar.DAY_OF_MONTH);

        switch (statisticsType) {
            case 0: //年
                statisticsDateText.setText(selectedYear + "");
                break;
            case 1: //月
                statisticsDateText.setText(TimeFormatter.formatMonthYearLabel(selectedYear, selectedMonth, 0));
                break;
            case 2: //周
                // Works on a clone so computing the week bounds does not move the anchor date.
                Calendar c = (Calendar) statisticsCalendar.clone();

                // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, and weeks here run Monday to
                // Sunday: for a Wednesday (4) the offset 2 - 4 = -2 lands on Monday, and a Sunday
                // steps back 6 days to the Monday before.
                if (statisticsCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    c.add(Calendar.DAY_OF_MONTH, -6);
                } else {
                    c.add(Calendar.DAY_OF_MONTH, 2 - statisticsCalendar.get(Calendar.DAY_OF_WEEK));
                }

                weekStartYear = c.get(Calendar.YEAR);
                weekStartMonth = c.get(Calendar.MONTH) + 1;
                weekStartDay = c.get(Calendar.DATE);

                // Six days after Monday is the Sunday that ends the week.
                c.add(Calendar.DAY_OF_MONTH, 6);

                weekEndYear = c.get(Calendar.YEAR);
                weekEndMonth = c.get(Calendar.MONTH) + 1;
                weekEndDay = c.get(Calendar.DATE);

                int selectWeekOfYear = statisticsCalendar.get(Calendar.WEEK_OF_YEAR);
                // Compares against the snapshot from loadAllData; WEEK_OF_YEAR follows the default
                // locale's week rules.
                if (currentYear == selectedYear && weekOfYear == selectWeekOfYear) {
                    statisticsDateText.setText("本周");
                } else {
                    statisticsDateText.setText(TimeFormatter.formatDateDashed(weekStartYear, weekStartMonth, weekStartDay) + "至" + TimeFormatter.formatDateDashed(weekEndYear, weekEndMonth, weekEndDay));
                }
                break;
            case 3: //日
                // The day label reads "今天" only when the selected date equals the snapshot date.
                if (currentYear == selectedYear && currentMonth == selectedMonth && currentDay == selectedDay) {
                    statisticsDateText.setText("今天");
                } else {
                    statisticsDateText.setText(TimeFormatter.formatDateDashed(selectedYear, selectedMonth, selectedDay));
                }
                break;
        }

        // Every label refresh starts a new period load.
        loadPeriodStatistics();
    }

    protected void loadAllData() {
        // The snapshot comes first because loadTodayStatistics and refreshStatisticsLabel compare
        // against it.
        Calendar now = Calendar.getInstance();
        currentYear = now.get(Calendar.YEAR);
        currentMonth = now.get(Calendar.MONTH) + 1;
        currentDay = now.get(Calendar.DAY_OF_MONTH);
        weekOfYear = now.get(Calendar.WEEK_OF_YEAR);

        // The loads start one after another without waiting; each completes on its own thread and
        // updates only its own block.
        loadTotalStatistics();

        loadTodayStatistics();

        refreshStatisticsLabel();

        loadMonthLineChart();

        loadYearLineChart();

    }

    protected void bindTypeSwitch() {
        focusTimeTypeSwitch.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                // Switch positions run day, week, month, year, the reverse of the statisticsType
                // codes: position 0 gives 3 (day) and position 3 gives 0 (year).
                switch (position) {
                    case 0:
                        statisticsType = 3;
                        break;
                    case 1:
                        statisticsType = 2;
                        break;
                    case 2:
                        statisticsType = 1;
                        break;
                    case 3:
                        statisticsType = 0;
                        break;
                }

                // Switching type resets the period to the one containing the current moment.
                statisticsCalendar = Calendar.getInstance();

                refreshStatisticsLabel();
            }
        });
    }

    protected void initViews() {
        setTitle("时间专注统计");
        // The same gradient helper also fills the line charts.
        GradientDrawable background = createGradientBackground();
        findViewById(ViewIds.nsv).setBackground(background);

        totalTimesText = findViewById(ViewIds.tv_total_focus_times);
        totalIntervalView = findViewById(ViewIds.hm_total_focus_interval_minutes);
        dailyAverageView = findViewById(ViewIds.hm_total_focus_day_avg);
        // Relies on arrowColor having been set by onCreate.
        totalIntervalView.setColor(arrowColor);
        dailyAverageView.setColor(arrowColor);

        initTodayViews();

        // Looks up focusTimeTypeSwitch, which bindTypeSwitch needs afterwards.
        initStatisticsViews();

        initMonthYearViews();
    }

    public void moveNext() {
        switch (statisticsType) {
            case 0: //年
                // Calendar.add normalises the day, so a month step from 31 January lands on the
                // last day of February; only year and month are read for a month period, so the
                // clamped day does not change the result.
                statisticsCalendar.add(Calendar.YEAR, 1);
                break;
            case 1: //月
                statisticsCalendar.add(Calendar.MONTH, 1);
                break;
            case 2: //周
                // A week step moves seven days; refreshStatisticsLabel then recomputes the Monday
                // to Sunday range around the new date.
                statisticsCalendar.add(Calendar.DAY_OF_MONTH, 7);
                break;
            case 3: //日
                statisticsCalendar.add(Calendar.DAY_OF_MONTH, 1);
                break;
        }
        // Recomputes the label and starts the period load.
        refreshStatisticsLabel();
    }

    public void movePrevious() {
        switch (statisticsType) {
            case 0: //年
                // Mirrors moveNext with negative steps.
                statisticsCalendar.add(Calendar.YEAR, -1);
                break;
            case 1: //月
                statisticsCalendar.add(Calendar.MONTH, -1);
                break;
            case 2: //周
                statisticsCalendar.add(Calendar.DAY_OF_MONTH, -7);
                break;
            case 3: //日
                statisticsCalendar.add(Calendar.DAY_OF_MONTH, -1);
                break;
        }

        refreshStatisticsLabel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first load, so record changes during startup also trigger a
        // reload.
        EventBus.getDefault().register(this);
        setContentView(Layouts.activity_focus_statistics);

        // Must exist before loadAllData, since every observer adds its subscription here.
        disposables = new CompositeDisposable();

        // Set before initViews because the init methods tint views with it.
        arrowColor = Color.parseColor("#666666");

        initViews();

        // Bound after initViews, which looks up the switch.
        bindTypeSwitch();

        loadAllData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.menu_focus_statistics, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing stops pending emissions from reaching observers once the views are gone.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }

        // Unregistering ends event delivery to this instance.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Up navigation closes the screen.
            finish();

            return true;
        } else if (id == ViewIds.action_share) {
            // Share opens FocusShareActivity with the theme color, then falls through to the
            // superclass result.
            FocusShareActivity.start(activity, ThemeUtils.getThemeColor(activity));
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Any focus-record change reloads every block. It also re-snapshots the current-date fields
     * from the current date.
     */
    @Subscribe
    public void onReordChangeEvent(FocusRecordUpdateEvent event) {
        // todayCalendar, statisticsCalendar, monthCalendar and yearCalendar are left as they are,
        // so every block reloads the dates the user had moved to.
        loadAllData();
    }
}
