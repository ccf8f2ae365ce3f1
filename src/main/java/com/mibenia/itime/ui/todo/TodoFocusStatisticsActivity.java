/*
 * Shows focus-time statistics for to-do items in five cards: all-time totals, a single day with
 * day-by-day paging, a pie chart with a legend grid for a chosen year, month, week or day range, a
 * per-day line chart for one month, and a per-month line chart for one year. Each paged card has
 * its own navigation calendar, and its arrow clicks shift that calendar and call the card's
 * loader. Every loader queries FocusRecordDbManager on a background scheduler, stores what it
 * finds in fields or a result object, then updates views on the main thread. All subscriptions go
 * into one CompositeDisposable that onDestroy disposes, and a FocusRecordUpdateEvent from EventBus
 * reruns every loader through loadData.
 */
package com.mibenia.itime.ui.todo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chart.AxisBase;

import formatter.DayAxisFormatter;
import formatter.MonthAxisFormatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.PieData;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieDataSet;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.bean.TodoTimeEntry;
import com.mibenia.itime.bean.TodoTimePieEntry;
import com.mibenia.itime.db.manager.FocusRecordDbManager;
import com.mibenia.itime.db.manager.RealTodoDbManager;
import com.mibenia.itime.db.table.RealTodo;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.domain.TodayFocusAccumulate;
import com.mibenia.itime.result.TodoAccumlateResultData;
import com.mibenia.itime.ui.focus.FocusShareActivity;
import com.mibenia.itime.utils.CalendarUtils;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.HourMinutesView;
import com.mibenia.itime.view.PieValueFormatter;
import com.mibenia.itime.view.SwitchMultiButton;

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
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import chart2.ChartValueListener;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import app.provider.TodoTimeProvider;

import app.res.ArrayRes;
import app.res.Layouts;
import app.res.ViewIds;

import com.github.mikephil.charting.highlight.Highlight;

import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.ToastUtils;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;

import com.github.mikephil.charting.utils.ViewPortHandler;
import com.github.mikephil.charting.utils.MPPointF;

public class TodoFocusStatisticsActivity extends BaseActivity {

    /**
     * Range card total, shown in Chinese hours and minutes after each successful range load.
     */
    private TextView focusTimeTotalText;
    private TextView todayFocusTimesText;
    private HourMinutesView todayFocusIntervalView;
    private TextView todayDateText;
    private ImageView todayLeftView;
    private ImageView todayRightView;
    /**
     * Today's date as one-based year, month and day, refreshed from the clock in loadData; the day
     * and range cards compare against these to show 今天 instead of a formatted date.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;
    /**
     * Date the day card currently shows, copied from dayCalendar at the start of loadTodayFocus
     * and read by its background query.
     */
    private int dayYear;
    private int dayMonth;
    private int dayDay;
    /**
     * Week of year of the clock time at the last loadData; updateDateDisplay compares
     * navCalendar's week with it to decide on the 本周 label.
     */
    private int weekOfYear;
    private TextView focusTimeDateText;
    private ImageView focusTimeLeftView;
    private ImageView focusTimeRightView;
    private SwitchMultiButton focusTimeTypeSwitch;
    private RecyclerView timeEntryRecyclerView;
    private PieChart focusTimePieChart;
    /**
     * Result of the day card's query, written on the background thread and read in onNext; it is
     * null until the first load delivers.
     */
    private TodayFocusAccumulate todayFocusAccumulate;
    /**
     * Day shown by the day card; its arrows move it by one day, separately from the range card's
     * navCalendar.
     */
    private Calendar dayCalendar = Calendar.getInstance();

    /**
     * 用于导航的日期，根据不同的模式变化
     */
    private Calendar navCalendar = Calendar.getInstance();
    /**
     * One-based year, month and day taken from navCalendar in updateDateDisplay;
     * loadRangeAccumulation reads them for the year, month and day modes.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    /**
     * 0：按年，1：按月，2：按周日期，3：按日
     */
    private int statisticsMode = 3;

    private int spareValue = 0;

    private MultiTypeAdapter multiTypeAdapter;
    private Items items;
    /**
     * Binder for legend rows, given the range total minutes before the adapter is notified so
     * rebound rows see the current total.
     */
    private TodoTimeProvider timeEntryBinder;

    /**
     * Loads the pie chart and legend for the range picked by statisticsMode. The background step
     * runs one of four FocusRecordDbManager queries, then fillAccumulateResult turns the rows into
     * slices, colors and legend items; an empty row list or any exception leaves isSuccess false.
     * On the main thread a success fills the total text, pie and grid and shows the chart,
     * otherwise the chart container is hidden and the empty tip shown. It reads the current and
     * week fields, so they must be set first, which updateDateDisplay does by calling this method
     * last.
     */
    private void loadRangeAccumulation() {

        // Runs on a fresh thread from Schedulers.newThread, while the other loaders use the io
        // pool.
        Observable.create(new ObservableOnSubscribe<TodoAccumlateResultData>() {
            @Override
            public void subscribe(ObservableEmitter<TodoAccumlateResultData> emitter) throws Exception {

                TodoAccumlateResultData resultData = new TodoAccumlateResultData();

                try {
                    //0：按年，1：按月，2：按周日期，3：按日
                    switch (statisticsMode) {
                        //按年
                        case 0:
                            resultData.recordAccumlateList = FocusRecordDbManager.getInstance().getTodoFocusYearAccumulation(currentYear);
                            break;
                        //按月
                        case 1:
                            resultData.recordAccumlateList = FocusRecordDbManager.getInstance().getTodoFocusMonthAccumulation(currentYear, currentMonth);
                            break;
                        //按星期
                        case 2:
                            // Week mode passes the Monday and Sunday bounds that updateDateDisplay
                            // computed for the same navCalendar position.
                            resultData.recordAccumlateList = FocusRecordDbManager.getInstance().getTodoFocusWeekAccumulation(weekStartYear, weekStartMonth,
                                    weekStartDay, weekEndYear, weekEndMonth, weekEndDay);
                            break;
                        //按日
                        case 3:
                            resultData.recordAccumlateList = FocusRecordDbManager.getInstance().getTodoFocusDayAccumulation(currentYear, currentMonth,
                                    currentDay);
                            break;
                    }


                    fillAccumulateResult(resultData);
                } catch (Exception e) {
                    resultData.isSuccess = false;
                }

                emitter.onNext(resultData);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TodoAccumlateResultData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered so onDestroy can dispose it; a disposed subscription delivers
                        // no more onNext, so views are not touched after the screen is gone.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(TodoAccumlateResultData resultData) {
                        if (resultData.isSuccess) {
                            // Kept in a field as well as shown, so the last successful range total
                            // stays available.
                            rangeTotalMinutes = resultData.totalMinites;
                            setupPieChart(resultData);
                            focusTimeTotalText.setText(TimeFormatter.formatMinutesChinese(rangeTotalMinutes));
                            items.clear();
                            items.addAll(resultData.timePieEntries);
                            // The total is set before notifyDataSetChanged so every rebound row
                            // uses this range's total.
                            timeEntryBinder.setTotalMinutes(resultData.totalMinites);
                            multiTypeAdapter.notifyDataSetChanged();
                            focusTimeChartView.setVisibility(View.VISIBLE);
                            focusTimeEmptyView.setVisibility(View.GONE);
                        } else {
                            // A failed or empty range hides the chart and legend container and
                            // shows only the empty tip.
                            focusTimeChartView.setVisibility(View.GONE);
                            focusTimeEmptyView.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * All-time card values, computed in the background step of loadTotalFocusStats and displayed
     * in its onNext.
     */
    private int totalFocusMinutes;
    private TextView totalFocusTimesText;
    private long totalFocusRecordCount;
    private int averageFocusMinutes;
    private HourMinutesView totalFocusIntervalView;
    private HourMinutesView totalFocusDayAvgView;

    /**
     * Fills the all-time card. The background step sums the minutes of every row from
     * getTodoFocusAccumulation, divides by the row count with integer division for the average,
     * and fetches the record count. Example: rows of 50, 30 and 25 minutes give a total of 105 and
     * an average of 105 / 3 = 35, while 100 minutes over 3 rows gives 33 with the remainder
     * dropped. An empty list sets the average to 0 instead of dividing by zero.
     */
    private void loadTotalFocusStats() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                ArrayList<RecordAccumulate> accumulateList = FocusRecordDbManager.getInstance().getTodoFocusAccumulation();

                int allDays = accumulateList.size();
                int total = 0;
                for (RecordAccumulate record : accumulateList) {
                    total += record.getTotalMinites();
                }
                totalFocusMinutes = total;

                if (allDays != 0) {
                    averageFocusMinutes = total / allDays;
                } else {
                    averageFocusMinutes = 0;
                }

                totalFocusRecordCount = FocusRecordDbManager.getInstance().getTodoFocusRecordCount();
                // The emitted boolean carries no data; onNext reads the fields set just above.
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                        totalFocusTimesText.setText(String.valueOf(totalFocusRecordCount));
                        totalFocusDayAvgView.setTimes(averageFocusMinutes);
                        totalFocusIntervalView.setTimes(totalFocusMinutes);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds a linear gradient from the theme color to transparent. It serves as the scroll view
     * background and as the fill under each line chart, and each call makes a new drawable so
     * every user gets its own instance.
     */
    private GradientDrawable createGradientBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);//设置渐变类型为线性渐变
        gradientDrawable.setColors(new int[]{
                ThemeUtils.getThemeColor(activity), Color.TRANSPARENT
        });//设置渐变的颜色

        return gradientDrawable;
    }


    /**
     * Month line chart state: monthCalendar picks the month, monthLineData is built in the
     * background and set on the chart in onNext, and monthFocusTotal sums the plotted minutes.
     */
    private LineChart monthFocusLineChart;
    private TextView monthFocusDateText;
    private ImageView monthFocusLeftView;
    private ImageView monthFocusRightView;
    private LineData monthLineData;
    private Calendar monthCalendar = Calendar.getInstance();
    private int monthFocusTotal = 0;

    /**
     * Styles one line data set: a dashed stroke of 10 on and 5 off, horizontal Bezier smoothing, a
     * gradient fill under the curve, theme-colored circles with black holes, and black value
     * labels of size 8. The month and year charts both use it so they look alike; each caller
     * attaches its own value formatter on the LineData.
     */
    private LineDataSet createLineDataSet(ArrayList<Entry> values) {
        LineDataSet set1 = new LineDataSet(values, "");
        set1.enableDashedLine(10f, 5f, 0f);

        set1.setDashPathEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));


        //填充
        set1.setDrawFilled(true);
        set1.setFillDrawable(createGradientBackground());

        set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

        set1.setLineWidth(1f);
        set1.setCircleRadius(3f);
        set1.setCircleHoleRadius(2f);
        set1.setColor(Color.BLACK);
        set1.setCircleHoleColor(Color.BLACK);
        set1.setCircleColor(ThemeUtils.getThemeColor(activity));
        set1.setFillColor(ThemeUtils.getThemeColor(activity));

        //线上数字颜色
        set1.setValueTextColor(Color.BLACK);
        set1.setValueTextSize(8f);
        set1.setDrawValues(true);

        return set1;
    }

    /**
     * Builds the month card's per-day line chart. The label is set at once from monthCalendar,
     * then the background step takes the month's first and last dates from CalendarUtils, fetches
     * per-day rows for that span in one query, and walks the days from the first, adding one entry
     * per day with x = i + 1 and y = that day's minutes, or 0 when no row matches. onNext swaps in
     * MonthAxisFormatter, blanks the left axis labels and sets the data.
     */
    private void loadMonthFocusChart() {

        final int year = monthCalendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added for the label.
        final int month = monthCalendar.get(Calendar.MONTH) + 1;
        monthFocusDateText.setText(TimeFormatter.formatMonthYearLabel(year, month, 0));

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                ArrayList<Entry> values = new ArrayList<>();
                Calendar mCalendarBegin = Calendar.getInstance();
                Calendar mCalendarEnd = Calendar.getInstance();
                int yearValue = monthCalendar.get(Calendar.YEAR);
                // Left zero-based here, as handed to the CalendarUtils month start and end
                // helpers.
                int monthValue = monthCalendar.get(Calendar.MONTH) ;
                mCalendarBegin.setTime(CalendarUtils.getMonthStartDate(yearValue, monthValue));
                mCalendarEnd.setTime(CalendarUtils.getMonthEndDate(yearValue, monthValue));

                // Day count between the two dates formatted as text; the loop below runs days + 1
                // times, so with days = 29 it makes entries at x = 1 through 30.
                int days = DateUtils.daysBetween(DateUtils.chineseDateFormat.format(mCalendarEnd.getTime()),
                        DateUtils.chineseDateFormat.format(mCalendarBegin.getTime()));
                int year1 = mCalendarEnd.get(Calendar.YEAR);
                int month1 = mCalendarEnd.get(Calendar.MONTH) + 1;
                int day1 = mCalendarEnd.get(Calendar.DAY_OF_MONTH);
                int year2 = mCalendarBegin.get(Calendar.YEAR);
                int month2 = mCalendarBegin.get(Calendar.MONTH) + 1;
                int day2 = mCalendarBegin.get(Calendar.DAY_OF_MONTH);
                // Begin date is passed first and end date second, both with one-based months.
                ArrayList<RecordAccumulate> recordAccumulates = FocusRecordDbManager.getInstance()
                        .getTodoFocusWeekDayAccumulationAll(year2, month2, day2, year1, month1, day1);
                for (int i = 0; i <= days; i++) {
                    int recYear = mCalendarBegin.get(Calendar.YEAR);
                    int recMonth = mCalendarBegin.get(Calendar.MONTH) + 1;
                    int recDay = mCalendarBegin.get(Calendar.DAY_OF_MONTH);
                    int focusTime = 0;
                    // Linear search for the row matching this day; a day with no row keeps 0 so
                    // the line has a point for every day of the month.
                    for (RecordAccumulate recordAccumulate : recordAccumulates) {
                        if (recYear == recordAccumulate.getYear() && recMonth == recordAccumulate.getMonth() && recDay == recordAccumulate.getDay()) {
                            focusTime = recordAccumulate.getTotalMinites();
                            break;
                        }
                    }

                    values.add(new Entry(i + 1, focusTime));

                    // mCalendarBegin itself is advanced to reach the next day; it is not used as
                    // the range start after this loop.
                    mCalendarBegin.add(Calendar.DAY_OF_YEAR, 1);
                }

                // Reset before summing so a repeated load does not add onto the previous month's
                // total.
                monthFocusTotal = 0;
                for (Entry entry : values) {
                    monthFocusTotal += entry.getY();
                }

                LineDataSet lineDataSet = createLineDataSet(values);

                monthLineData = new LineData(lineDataSet);
                // A y of 0 prints an empty label so quiet days stay unlabeled; any other value,
                // such as 90, goes through formatHourMinuteClock.
                monthLineData.setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        int minutes = (int) value;
                        if (minutes == 0) {
                            return "";
                        } else {
                            return TimeFormatter.formatHourMinuteClock(minutes);
                        }
                    }
                });

                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // The axis formatter is replaced here because setupLineChart installed
                        // DayAxisFormatter on both charts.
                        if (aBoolean) {
                            monthFocusLineChart.getXAxis().setValueFormatter(new MonthAxisFormatter());
                            // Left axis labels return empty text, matching setupLineChart turning
                            // off their drawing.
                            monthFocusLineChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
                                @Override
                                public String getFormattedValue(float value, AxisBase axis) {
                                    return "";
                                }
                            });
                            monthFocusLineChart.setData(monthLineData);
                            monthFocusLineChart.invalidate();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Turns the rows in resultData.recordAccumlateList into display data inside the same object.
     * Rows with type id -1 are skipped; every other row looks up its RealTodo, adds its minutes to
     * totalMinites and becomes a legend entry, and only rows above zero minutes also become pie
     * slices. Row i takes color i mod n from the statistic color array, so a row's legend entry
     * and slice share a color and colors repeat after n rows: with 8 colors, row i = 8 reuses the
     * first. isSuccess is true whenever the row list is non-empty, even if every row was skipped.
     */
    private void fillAccumulateResult(TodoAccumlateResultData resultData) {
        resultData.realTodoList.clear();
        resultData.timePieEntries.clear();
        int mSize = resultData.recordAccumlateList.size();
        resultData.totalMinites = 0;
        // Color strings come from an array resource and are parsed per row with Color.parseColor.
        ArrayList<String> colorStrList = new ArrayList<>(Arrays.asList(activity.getResources().getStringArray(ArrayRes.array_statistic_colors)));
        if (mSize > 0) {
            resultData.entries.clear();
            resultData.entryColors.clear();
            for (int i = 0; i < resultData.recordAccumlateList.size(); i++) {
                RecordAccumulate recordAccumulate = resultData.recordAccumlateList.get(i);
                if (recordAccumulate.getTypeId() != -1) {
                    RealTodo realTodo = RealTodoDbManager.getInstance().findRealTodoById(recordAccumulate.getTypeId());
                    resultData.realTodoList.add(realTodo);

                    TodoTimeEntry entry = new TodoTimeEntry(realTodo, recordAccumulate.getTotalMinites(), Color.parseColor(colorStrList.get(i % colorStrList.size())));
                    resultData.totalMinites += recordAccumulate.getTotalMinites();
                    if (recordAccumulate.getTotalMinites() > 0) {

                        resultData.entries.add(new TodoTimePieEntry(realTodo, recordAccumulate.getTotalMinites(), realTodo.getName()));
                        resultData.entryColors.add(Color.parseColor(colorStrList.get(i % colorStrList.size())));
                    }

                    // Legend entries start unchecked on every load.
                    entry.setCheck(false);
                    resultData.timePieEntries.add(entry);
                }

            }

            resultData.isSuccess = true;
        } else {
            resultData.isSuccess = false;
        }
    }

    /**
     * Refreshes the day card for dayCalendar. It copies the date into the day fields, labels it 今天
     * when it equals the today fields or formats it otherwise, then fetches that day's count and
     * minutes in the background and shows them in onNext. The today fields must be set before the
     * first call, which loadData does.
     */
    private void loadTodayFocus() {
        dayYear = dayCalendar.get(Calendar.YEAR);
        dayMonth = dayCalendar.get(Calendar.MONTH) + 1;
        dayDay = dayCalendar.get(Calendar.DAY_OF_MONTH);
        if (todayYear == dayYear && todayMonth == dayMonth && todayDay == dayDay) {
            todayDateText.setText("今天");
        } else {
            todayDateText.setText(DateTextUtils.formatDate(dayCalendar.getTime()));
        }
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {

                // Reads the day fields that were set on the main thread just before subscribing.
                todayFocusAccumulate = FocusRecordDbManager.getInstance().getTodoTodayFocusAccumulation(dayYear, dayMonth, dayDay);

                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                        // Shows the day's count and total minutes from the accumulation object.
                        todayFocusTimesText.setText(String.valueOf(todayFocusAccumulate.count));

                        todayFocusIntervalView.setTimes(todayFocusAccumulate.totalMinites);

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * Year line chart state: yearCalendar picks the year, yearLineData is built in the background
     * and set on the chart in onNext, and yearFocusTotal sums the twelve monthly totals.
     */
    private LineChart yearFocusLineChart;
    private TextView yearFocusDateText;
    private ImageView yearFocusLeftView;
    private ImageView yearFocusRightView;
    private LineData yearLineData;
    private int yearFocusTotal = 0;
    private Calendar yearCalendar = Calendar.getInstance();

    /**
     * Builds the year card's per-month line chart. Starting from the date
     * CalendarUtils.getYearDate returns for the chosen year, it runs one month query per pass for
     * twelve months, plots x = 0 to 11 with that month's minutes and sums them into
     * yearFocusTotal. The x formatter adds one and appends 月, so x = 0 reads 1月 and x = 11 reads
     * 12月.
     */
    private void loadYearFocusChart() {
        final int year = yearCalendar.get(Calendar.YEAR);
        yearFocusDateText.setText(String.valueOf(year));
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                ArrayList<Entry> values = new ArrayList<>();
                // Reset before the loop so each load sums only the chosen year.
                yearFocusTotal = 0;
                Date yearTime = CalendarUtils.getYearDate(year);
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTime(yearTime);
                for (int i = 0; i < 12; i++) {
                    // Year and month are read from mCalendar on each pass so the query follows its
                    // one-month steps; this local year shadows the outer one.
                    int year = mCalendar.get(Calendar.YEAR);
                    int month = mCalendar.get(Calendar.MONTH) + 1;
                    int focusTime = FocusRecordDbManager.getInstance()
                            .getTodoFocusMonthAccumulationAll(year, month).getTotalMinites();
                    values.add(new Entry(i, focusTime));
                    yearFocusTotal += focusTime;
                    mCalendar.add(Calendar.MONTH, 1);
                }

                LineDataSet lineDataSet = createLineDataSet(values);

                yearLineData = new LineData(lineDataSet);
                yearLineData.setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        int minutes = (int) value;
                        if (minutes == 0) {
                            return "";
                        } else {
                            return TimeFormatter.formatHourMinuteClock(minutes);
                        }
                    }
                });

                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            yearFocusLineChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                                @Override
                                public String getFormattedValue(float value, AxisBase axis) {
                                    return String.valueOf((int) value + 1) + "月";
                                }
                            });

                            yearFocusLineChart.setData(yearLineData);

                            yearFocusLineChart.invalidate();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Applies shared settings to both line charts: no description, legend, border or grid
     * background; a bottom x axis with step 1 and DayAxisFormatter, which the loaders later
     * replace; a left axis starting at 0 with labels and lines hidden; and horizontal drag and
     * zoom only. Tapping a point above 0 minutes shows its value as a toast in Chinese hours and
     * minutes.
     */
    private void setupLineChart(LineChart lineChart) {
        lineChart.setOnChartValueSelectedListener(new ChartValueListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                int focusTime = (int) e.getY();
                // Points at 0 minutes show no toast.
                if (focusTime > 0) {
                    ToastUtils.show(activity, TimeFormatter.formatMinutesChinese(focusTime));
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // no description text
        lineChart.getDescription().setEnabled(false);
        lineChart.setDrawBorders(false);

        lineChart.getAxisLeft().setEnabled(true);
        lineChart.getAxisRight().setEnabled(false);

        lineChart.setDrawGridBackground(false);


        //x轴设置
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new DayAxisFormatter());
        // Step 1 keeps labels on whole x values, matching the integer day and month indices.
        xAxis.setGranularity(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);


        //y轴设置
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setAxisMinimum(0f);
        leftAxis.setGranularity(1f);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLabels(false);

        // enable touch gestures
        lineChart.setTouchEnabled(true);

        // enable scaling and dragging
        lineChart.setDragEnabled(true);
        lineChart.setScaleXEnabled(true);
        // Only horizontal zoom, so the points of a month can be spread apart while their heights
        // keep one scale.
        lineChart.setScaleYEnabled(false);
        lineChart.setPinchZoom(false);

        lineChart.getLegend().setEnabled(false);
    }

    /**
     * Binds the month and year cards: each gets tinted arrows that shift its own calendar by one
     * month or one year and reload, plus a line chart set up by setupLineChart. It also looks up
     * the all-time and day card views and sets the day arrows to move dayCalendar one day and
     * reload.
     */
    private void initMonthAndYearViews() {
        totalFocusTimesText = findViewById(ViewIds.tv_total_focus_times);
        totalFocusIntervalView = findViewById(ViewIds.hm_total_focus_interval_minutes);
        totalFocusDayAvgView = findViewById(ViewIds.hm_total_focus_day_avg);

        todayFocusTimesText = findViewById(ViewIds.tv_today_focus_times);
        todayFocusIntervalView = findViewById(ViewIds.hm_today_focus_interval);
        todayLeftView = findViewById(ViewIds.iv_today_focus_left);
        todayRightView = findViewById(ViewIds.iv_today_focus_right);
        todayLeftView.setColorFilter(tintColor);
        todayRightView.setColorFilter(tintColor);
        todayDateText = findViewById(ViewIds.tv_today_focus_date);
        todayLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayCalendar.add(Calendar.DATE, -1);
                loadTodayFocus();
            }
        });

        todayRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayCalendar.add(Calendar.DATE, 1);
                loadTodayFocus();
            }
        });


        monthFocusDateText = findViewById(ViewIds.tv_month_focus_time_statistics_date);
        monthFocusLeftView = findViewById(ViewIds.iv_month_focus_time_statistics_left);
        monthFocusRightView = findViewById(ViewIds.iv_month_focus_time_statistics_right);
        monthFocusLeftView.setColorFilter(tintColor);
        monthFocusRightView.setColorFilter(tintColor);
        monthFocusLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add rolls the year over, so one month back from January lands on
                // December of the year before.
                monthCalendar.add(Calendar.MONTH, -1);
                loadMonthFocusChart();
            }
        });
        monthFocusRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthCalendar.add(Calendar.MONTH, 1);
                loadMonthFocusChart();
            }
        });
        monthFocusLineChart = findViewById(ViewIds.month_focus_linechart);
        setupLineChart(monthFocusLineChart);


        yearFocusDateText = findViewById(ViewIds.tv_year_focus_time_statistics_date);
        yearFocusLeftView = findViewById(ViewIds.iv_year_focus_time_statistics_left);
        yearFocusRightView = findViewById(ViewIds.iv_year_focus_time_statistics_right);
        yearFocusLineChart = findViewById(ViewIds.year_focus_linechart);
        yearFocusLeftView.setColorFilter(tintColor);
        yearFocusRightView.setColorFilter(tintColor);
        yearFocusLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearCalendar.add(Calendar.YEAR, -1);
                loadYearFocusChart();
            }
        });

        yearFocusRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearCalendar.add(Calendar.YEAR, 1);
                loadYearFocusChart();
            }
        });

        setupLineChart(yearFocusLineChart);


    }

    /**
     * Chart container and empty tip for the range card; loadRangeAccumulation shows one and hides
     * the other.
     */
    private View focusTimeChartView;
    private View focusTimeEmptyView;

    private void initFocusTimeViews() {
        focusTimeDateText = findViewById(ViewIds.tv_focus_time_statistics_date);
        focusTimeLeftView = findViewById(ViewIds.iv_focus_time_statistics_left);
        focusTimeRightView = findViewById(ViewIds.iv_focus_time_statistics_right);

        focusTimeLeftView.setColorFilter(tintColor);
        focusTimeRightView.setColorFilter(tintColor);

        focusTimeLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousPeriod();
            }
        });

        focusTimeRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextPeriod();
            }
        });


        focusTimeTypeSwitch = findViewById(ViewIds.smb_focus_time_type);
        focusTimePieChart = findViewById(ViewIds.chart1);
        focusTimePieChart = findViewById(ViewIds.chart1);
        focusTimePieChart.getDescription().setEnabled(false);
        focusTimePieChart.setExtraOffsets(5, 10, 5, 5);

        focusTimePieChart.setDragDecelerationFrictionCoef(0.95f);

        focusTimePieChart.setDrawHoleEnabled(true);
        focusTimePieChart.setHoleColor(Color.WHITE);

        focusTimePieChart.setTransparentCircleColor(Color.WHITE);
        focusTimePieChart.setTransparentCircleAlpha(110);

        focusTimePieChart.setHoleRadius(58f);
        focusTimePieChart.setTransparentCircleRadius(61f);

        focusTimePieChart.setDrawCenterText(false);

        focusTimePieChart.setRotationEnabled(false);

        focusTimePieChart.animateY(1000, Easing.EasingOption.EaseInOutQuad);


        focusTimePieChart.setEntryLabelColor(Color.WHITE);
        focusTimePieChart.setEntryLabelTextSize(10f);

        focusTimePieChart.getLegend().setEnabled(false);

        focusTimePieChart.setDrawEntryLabels(true);

        // Slice values stay raw minutes rather than percentages; setupPieChart hands the range
        // total to PieValueFormatter.
        focusTimePieChart.setUsePercentValues(false);


        timeEntryBinder = new TodoTimeProvider(Layouts.item_todo_focus_record_time_entry);
        multiTypeAdapter = new MultiTypeAdapter();
        multiTypeAdapter.register(TodoTimeEntry.class, timeEntryBinder);
        items = new Items();

        timeEntryRecyclerView = findViewById(ViewIds.rv_time_entry);
        multiTypeAdapter.setItems(items);
        // Two columns, so the legend entries fill the grid two per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        timeEntryRecyclerView.setLayoutManager(gridLayoutManager);

        timeEntryRecyclerView.setAdapter(multiTypeAdapter);

        focusTimeTotalText = findViewById(ViewIds.tv_focus_time_total);

        focusTimeChartView = findViewById(ViewIds.cl_focus_time_chart);
        focusTimeEmptyView = findViewById(ViewIds.tv_focus_time_empty_tip);

        findViewById(ViewIds.ll_focus_statistics_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TodoFocusHistoryActivity.start(activity);
            }
        });
    }

    /**
     * Binds the day card and tints its interval view and arrows with tintColor; the arrows move
     * dayCalendar one day back or forward and reload the card.
     */
    private void initTodayViews() {
        todayFocusTimesText = findViewById(ViewIds.tv_today_focus_times);
        todayFocusIntervalView = findViewById(ViewIds.hm_today_focus_interval);
        todayFocusIntervalView.setColor(tintColor);
        todayLeftView = findViewById(ViewIds.iv_today_focus_left);
        todayRightView = findViewById(ViewIds.iv_today_focus_right);
        todayLeftView.setColorFilter(tintColor);
        todayRightView.setColorFilter(tintColor);

        todayDateText = findViewById(ViewIds.tv_today_focus_date);

        todayLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dayCalendar.add(Calendar.DATE, -1);

                loadTodayFocus();
            }
        });

        todayRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayCalendar.add(Calendar.DATE, 1);
                loadTodayFocus();
            }
        });

    }

    /**
     * Total minutes of the range that last loaded successfully.
     */
    private int rangeTotalMinutes = 0;

    /**
     * Replaces the pie data with this result's slices and colors. Values on slices are off, slices
     * are spaced by 1 and shift 1 when selected, and PieValueFormatter receives the range total.
     * Highlights are cleared so no slice from the previous data stays selected, then the chart is
     * redrawn.
     */
    private void setupPieChart(TodoAccumlateResultData resultData) {


        PieDataSet dataSet = new PieDataSet(resultData.entries, "");
        dataSet.setDrawValues(false);
        dataSet.setSliceSpace(1f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(1f);

        // entryColors is filled in step with entries in fillAccumulateResult, so slice k takes
        // color k.
        dataSet.setColors(resultData.entryColors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PieValueFormatter(resultData.totalMinites));
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.WHITE);
        focusTimePieChart.setData(data);

        // undo all highlights
        focusTimePieChart.highlightValues(null);

        focusTimePieChart.invalidate();

    }


    /**
     * Starts this screen with no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, TodoFocusStatisticsActivity.class);
        context.startActivity(starter);
    }

    /**
     * Gray tint for arrows and time views, assigned in onCreate before initViews reads it.
     */
    private int tintColor;

    /**
     * Monday and Sunday of the week shown in week mode, with one-based months; set by
     * updateDateDisplay and read by loadRangeAccumulation.
     */
    private int weekStartYear;
    private int weekStartMonth;
    private int weekStartDay;
    private int weekEndYear;
    private int weekEndMonth;
    private int weekEndDay;

    /**
     * Recomputes the range card after navCalendar or statisticsMode changes. It takes the current
     * fields from navCalendar, writes the label for the mode, computes the week bounds in week
     * mode, then reloads the pie. Year mode shows the year, month mode uses formatMonthYearLabel,
     * and day mode shows 今天 for today or a dashed date otherwise.
     */
    private void updateDateDisplay() {
        currentYear = navCalendar.get(Calendar.YEAR);
        currentMonth = navCalendar.get(Calendar.MONTH) + 1;
        currentDay = navCalendar.get(Calendar.DAY_OF_MONTH);
//0：按年，1：按月，2：按周日期，3：按日
        switch (statisticsMode) {
            case 0:
                focusTimeDateText.setText("" + currentYear);
                break;
            case 1:
                focusTimeDateText.setText(TimeFormatter.formatMonthYearLabel(currentYear, currentMonth, 0));
                break;
            // A clone is moved to find the week bounds, so navCalendar keeps the date the user
            // paged to.
            case 2:
                //回退到本周周一，即为周开始时间
                Calendar c = (Calendar) navCalendar.clone();
                // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so adding 2 minus the weekday
                // reaches Monday: a Wednesday (4) moves by -2. Sunday is taken as the last day of
                // the week and moves back 6 to the Monday before.
                if (navCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    c.add(Calendar.DATE, -6);
                } else {
                    c.add(Calendar.DATE, 2 - navCalendar.get(Calendar.DAY_OF_WEEK));
                }

                weekStartYear = c.get(Calendar.YEAR);
                weekStartMonth = c.get(Calendar.MONTH) + 1;
                weekStartDay = c.get(Calendar.DATE);
                //增加六天，即为周结束时间
                c.add(Calendar.DATE, 6);

                weekEndYear = c.get(Calendar.YEAR);
                weekEndMonth = c.get(Calendar.MONTH) + 1;
                weekEndDay = c.get(Calendar.DATE);
                // 本周 is shown when navCalendar's year and week number match today's; otherwise the
                // Monday and Sunday dates are joined with 至.
                int nowWeekNum = navCalendar.get(Calendar.WEEK_OF_YEAR);
                if (todayYear == currentYear && weekOfYear == nowWeekNum) {
                    focusTimeDateText.setText("本周");
                } else {
                    focusTimeDateText.setText(TimeFormatter.formatDateDashed(weekStartYear, weekStartMonth, weekStartDay)
                            + "至" + TimeFormatter.formatDateDashed(weekEndYear, weekEndMonth, weekEndDay));
                }

                break;

            case 3:

                if (todayYear == currentYear && todayMonth == currentMonth && todayDay == currentDay) {
                    focusTimeDateText.setText("今天");
                } else {
                    focusTimeDateText.setText(TimeFormatter.formatDateDashed(currentYear, currentMonth, currentDay));
                }
                break;
        }


        //后台加载某个日期条件下的百分比饼状图
        loadRangeAccumulation();
    }

    /**
     * Reloads every card. The today fields are refreshed first because loadTodayFocus and
     * updateDateDisplay compare against them. Each loader starts its own background load and
     * writes only its own card, so results reach the main thread in whatever order the queries
     * finish, and the navigation calendars are left as they are.
     */
    protected void loadData() {

        // The "today" fields come from the current time on every load, independent of navigation.
        Calendar now = Calendar.getInstance();
        todayYear = now.get(Calendar.YEAR);
        todayMonth = now.get(Calendar.MONTH) + 1;
        todayDay = now.get(Calendar.DAY_OF_MONTH);
        weekOfYear = now.get(Calendar.WEEK_OF_YEAR);
        loadTotalFocusStats();
        loadTodayFocus();
        updateDateDisplay();
        loadMonthFocusChart();
        loadYearFocusChart();
    }

    /**
     * Maps switch positions to modes in reverse: position 0 is day (3), 1 is week (2), 2 is month
     * (1) and 3 is year (0). Each switch resets navCalendar to now, so the new mode opens on the
     * current period, then updateDateDisplay refreshes the label and pie. Any other position keeps
     * the previous mode but still resets the date.
     */
    protected void setupSwitchButton() {
        focusTimeTypeSwitch.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
//0：按年，1：按月，2：按周日期，3：按日
                switch (position) {
                    case 0:
                        statisticsMode = 3;
                        break;

                    case 1:
                        statisticsMode = 2;
                        break;

                    case 2:
                        statisticsMode = 1;
                        break;

                    case 3:
                        statisticsMode = 0;
                        break;
                }

                navCalendar = Calendar.getInstance();


                //更新日期显示
                updateDateDisplay();
            }
        });
    }

    /**
     * Sets the title and the gradient background, binds the all-time card, then the day, range,
     * month and year cards. It reads tintColor, so onCreate assigns that first.
     */
    protected void initViews() {
        setTitle("待办专注统计");

        GradientDrawable gradientBackground = createGradientBackground();
        View nsv = findViewById(ViewIds.nsv);
        nsv.setBackground(gradientBackground);

        totalFocusTimesText = findViewById(ViewIds.tv_total_focus_times);
        totalFocusIntervalView = findViewById(ViewIds.hm_total_focus_interval_minutes);
        totalFocusDayAvgView = findViewById(ViewIds.hm_total_focus_day_avg);
        totalFocusIntervalView.setColor(tintColor);
        totalFocusDayAvgView.setColor(tintColor);

        initTodayViews();
        initFocusTimeViews();
        initMonthAndYearViews();
    }

    /**
     * Moves navCalendar forward by one unit of the current mode, namely a year, a month, seven
     * days or one day, and refreshes the range card. Calendar.add carries overflow, so one day
     * past the last day of a month lands in the next month.
     */
    public void nextPeriod() {
//0：按年，1：按月，2：按周日期，3：按日

        switch (statisticsMode) {
            case 0:
                navCalendar.add(Calendar.YEAR, 1);
                break;
            case 1:
                navCalendar.add(Calendar.MONTH, 1);
                break;
            case 2:
                navCalendar.add(Calendar.DATE, 7);
                break;

            case 3:
                navCalendar.add(Calendar.DATE, 1);
                break;
        }

        updateDateDisplay();

    }

    /**
     * Moves navCalendar back by one unit of the mode; in week mode seven days back lands in the
     * previous week, whose Monday-to-Sunday bounds updateDateDisplay rebuilds from the moved date.
     */
    public void previousPeriod() {
//0：按年，1：按月，2：按周日期，3：按日
        switch (statisticsMode) {
            case 0:
                navCalendar.add(Calendar.YEAR, -1);
                break;
            case 1:
                navCalendar.add(Calendar.MONTH, -1);
                break;
            case 2:
                navCalendar.add(Calendar.DATE, -7);
                break;

            case 3:
                navCalendar.add(Calendar.DATE, -1);
                break;
        }

        updateDateDisplay();
    }

    /**
     * Holds every loader's subscription; it must exist before loadData runs, since each
     * onSubscribe adds to it.
     */
    private CompositeDisposable disposables;

    /**
     * Order matters here: the layout must be set before initViews finds views, tintColor before
     * initViews tints them, disposables before any loader subscribes, and the switch listener only
     * after the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(Layouts.activity_todo_focus_statistics);
        // 获取一个CompositeDisposable对象，Activity销毁时，解除订阅，防止内存泄漏
        disposables = new CompositeDisposable();
        tintColor = Color.parseColor("#666666");
        initViews();
        setupSwitchButton();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Disposing drops results still pending, so no onNext reaches the views after destruction;
        // unregistering stops further reload events.
        super.onDestroy();
        // 解除订阅，防止内存泄漏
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
        if (itemId == ViewIds.action_share) {
            FocusShareActivity.start(activity, ThemeUtils.getThemeColor(activity));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reruns loadData when a focus record update is posted, on the posting thread as EventBus does
     * by default; every card keeps the position the user paged to.
     */
    @Subscribe
    public void onReordChangeEvent(FocusRecordUpdateEvent event) {
        loadData();
    }
}
