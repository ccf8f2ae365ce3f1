/*
 * Shows phone-lock statistics in four sections: overall totals, a single-day card with day
 * navigation, a month line chart of minutes per day, and a year line chart of minutes per month.
 * Each section runs its database query on the RxJava io thread and writes the results into fields,
 * and its observer then reads those fields on the main thread to update the views. All
 * subscriptions go into one CompositeDisposable, which onDestroy disposes. refreshAll reloads
 * every section, both on create and on each RecordChangeEvent from EventBus. The prev/next buttons
 * shift their own Calendar and reload only that section.
 */
package com.mibenia.itime.ui.lock;

import android.content.Context;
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

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.LockPhoneRecordDbManager;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.domain.TodayFocusAccumulate;
import com.mibenia.itime.utils.CalendarUtils;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.HourMinutesView;

import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.ToastUtils;

import event.RecordChangeEvent;

import chart.AxisBase;

import chart2.ChartValueListener;

import com.github.mikephil.charting.data.LineData;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;

import formatter.DayAxisFormatter;
import formatter.MonthAxisFormatter;

import com.github.mikephil.charting.highlight.Highlight;

import com.github.mikephil.charting.utils.ViewPortHandler;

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

/**
 * A screen that is loaded once in onCreate and reloaded whenever record changes are posted to the
 * default EventBus.
 */
public class LockPhoneStatisticsActivity extends BaseActivity {

    /**
     * The sum of getTotalMinites over every accumulation. It is written on the io thread by
     * loadTotalStatistics and read on the main thread in that load's onNext.
     */
    private int totalMinutes;
    /**
     * The record count from getLockPhoneRecordCount, shown as the total number of locks.
     */
    private long totalFocusCount;
    /**
     * Replaced by each updateTodayCard load; its count and totalMinites fill the day card.
     */
    private TodayFocusAccumulate todayAccumulate;
    private HourMinutesView totalMinutesView;
    private HourMinutesView dayAvgView;
    private TextView totalTimesText;
    private TextView todayTimesText;
    private HourMinutesView todayMinutesView;
    private TextView monthDateText;
    private TextView yearDateText;
    /**
     * Set in onCreate before initViews, because the init methods tint icons and views with it.
     */
    private int grayColor;
    private ImageView todayNextButton;
    private ImageView todayPrevButton;
    private TextView todayDateText;
    /**
     * The day shown in the day card. Only the day buttons move it, and refreshAll does not reset
     * it.
     */
    private Calendar selectedDate = Calendar.getInstance();
    /**
     * Created once with the activity and never moved, so refreshAll always derives the "today"
     * fields from the moment the activity was created.
     */
    private Calendar todayCalendar = Calendar.getInstance();
    private CompositeDisposable disposables;
    /**
     * Fields of selectedDate with a 1-based month, recomputed on each updateTodayCard call.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    /**
     * Captured by refreshAll and compared in updateTodayCard to decide whether to show the "today"
     * label.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;
    private ImageView monthPrevButton;
    private ImageView monthNextButton;
    private LineChart monthChart;
    /**
     * Built on the io thread and handed to monthChart in onNext.
     */
    private LineData monthData;
    /**
     * Only its year and month are read. Month buttons shift it one month at a time.
     */
    private Calendar monthCalendar = Calendar.getInstance();
    /**
     * Reset and summed from the day values on each month load.
     */
    private int monthTotalMinutes = 0;
    private LineChart yearChart;
    private ImageView yearPrevButton;
    private Calendar yearCalendar = Calendar.getInstance();
    /**
     * Built on the io thread and handed to yearChart in onNext.
     */
    private LineData yearData;
    private ImageView yearNextButton;
    /**
     * Reset and summed from the twelve month totals on each year load.
     */
    private int yearTotalMinutes = 0;
    /**
     * Integer average computed in loadTotalStatistics, or 0 when there are no accumulations.
     */
    private int averageMinutes;


    /**
     * Delivered because onCreate registers this activity on the default bus; onDestroy unregisters
     * it, which ends delivery.
     */
    @Subscribe
    public void onReordChangeEvent(RecordChangeEvent event){
        refreshAll();
    }

    /**
     * Starts the screen with no extras, since this activity reads nothing from its intent.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, LockPhoneStatisticsActivity.class);
        context.startActivity(intent);
    }


    /**
     * Finds the day card views, tints them gray and wires its buttons. initStatisticViews runs
     * later, looks up the same views and sets the same listeners again, so the listeners set there
     * are the ones that stay attached.
     */
    private void initTodayViews() {
        todayTimesText = (TextView) findViewById(ViewIds.tv_today_focus_times);
        todayMinutesView = (HourMinutesView) findViewById(ViewIds.hm_today_focus_interval);
        todayMinutesView.setColor(grayColor);
        todayPrevButton = (ImageView) findViewById(ViewIds.iv_today_focus_left);
        todayNextButton = (ImageView) findViewById(ViewIds.iv_today_focus_right);
        // 统一图标颜色
        todayPrevButton.setColorFilter(grayColor);
        todayNextButton.setColorFilter(grayColor);
        todayDateText = (TextView) findViewById(ViewIds.tv_today_focus_date);
        todayPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This moves the selected day back by one and rolls over month and year
                // boundaries.
                selectedDate.add(Calendar.DATE, -1);
                updateTodayCard();
            }
        });
        // There is no upper bound, so the selected day can move past today into future dates.
        todayNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedDate.add(Calendar.DATE, 1);
                updateTodayCard();
            }
        });
    }

    /**
     * 更新每日信息
     */
    private void updateTodayCard() {

        // Calendar.MONTH is zero-based. The +1 gives the 1 to 12 month used for the today
        // comparison and the database query.
        selectedYear = selectedDate.get(Calendar.YEAR);
        selectedMonth = selectedDate.get(Calendar.MONTH) + 1;
        selectedDay = selectedDate.get(Calendar.DATE);

        // All three parts must match the values captured in refreshAll. Any other day shows its
        // formatted date instead.
        if (todayYear == selectedYear && todayMonth == selectedMonth && todayDay == selectedDay) {
            // 当前
            todayDateText.setText("今天");
        } else {
            todayDateText.setText(DateTextUtils.formatDate(selectedDate.getTime()));
        }


        // Final copies let the io-thread callback query the day chosen at this call, even if
        // selectedDate moves before the query runs.
        final int year = selectedYear;
        final int month = selectedMonth;
        final int day = selectedDay;

        // The emitted Boolean carries no data; it only signals that todayAccumulate has been
        // filled.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // 获取今日信息
                todayAccumulate = LockPhoneRecordDbManager.getInstance().getTodayLockPhoneAccumulation(year, month, day);

                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroy can cancel a load that is still pending.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        todayTimesText.setText(String.valueOf(todayAccumulate.count));
                        todayMinutesView.setTimes(todayAccumulate.totalMinites);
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
     * A linear gradient from the theme color to transparent, which runs top to bottom by default
     * for GradientDrawable. Each call returns a new instance, one for the page background and one
     * for each data set fill.
     */
    private GradientDrawable createGradientBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setColors(new int[]{ThemeUtils.getThemeColor(activity), Color.TRANSPARENT});
        return gradientDrawable;
    }


    /**
     * Shared styling for the month and year data sets: a dashed line of 10-pixel dashes with
     * 5-pixel gaps, a gradient fill under it, black points with theme-colored holes, and value
     * labels shown above the points.
     */
    private LineDataSet createDataSet(ArrayList<Entry> values) {
        LineDataSet set1 = new LineDataSet(values, "");

        set1.enableDashedLine(10f, 5f, 0f);
        set1.setFormLineDashEffect(new DashPathEffect(new float[]{10, 5}, 0));
        set1.setDrawFilled(true);
        set1.setFillDrawable(createGradientBackground());

        // Horizontal bezier mode smooths the line between points without moving the y values of
        // the points.
        set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set1.setLineWidth(1f);
        set1.setCircleRadius(3f);
        set1.setCircleHoleRadius(2f);
        set1.setColor(Color.BLACK);
        set1.setCircleColor(Color.BLACK);
        set1.setCircleHoleColor(ThemeUtils.getThemeColor(activity));
        set1.setHighLightColor(ThemeUtils.getThemeColor(activity));

        set1.setValueTextColor(Color.BLACK);
        set1.setValueTextSize(8f);

        // Labels are drawn, but the LineData value formatter set by each caller blanks zero
        // values.
        set1.setDrawValues(true);
        return set1;
    }

    /**
     * The order matters here. disposables must exist before any load subscribes, grayColor before
     * initViews tints the views, and the views must exist before refreshAll fills them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(Layouts.activity_lock_phone_statistics);
        disposables = new CompositeDisposable();
        grayColor = Color.parseColor("#666666");
        initViews();
        setupMoreButton();
        refreshAll();
    }


    /**
     * Builds one chart point per day of the month in monthCalendar, using a single range query for
     * the whole month.
     */
    private void updateMonthChart() {

        int year = monthCalendar.get(Calendar.YEAR);
        int month = monthCalendar.get(Calendar.MONTH) + 1;
        // The label changes at once, before the data arrives.
        monthDateText.setText(TimeFormatter.formatMonthYearLabel(year, month, 0));
        // A clone, so that month clicks during the load cannot change the range this load queries.
        final Calendar monthSnapshot = (Calendar) monthCalendar.clone();


        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> observableEmitter) throws Exception {

                ArrayList<Entry> values = new ArrayList<>();
                Calendar startCalendar = Calendar.getInstance();
                Calendar endCalendar = Calendar.getInstance();
                // 选择日期, 到 第一天
                int year = monthSnapshot.get(Calendar.YEAR);
                int month = monthSnapshot.get(Calendar.MONTH);
                // startCalendar holds the last day of the month and endCalendar holds the first.
                // The loop below walks endCalendar forward from the first day.
                Date startDate = CalendarUtils.getLastDayOfMonth(year, month);
                startCalendar.setTime(startDate);

                Date endDate = CalendarUtils.getFirstDayOfMonth(year, month);
                endCalendar.setTime(endDate);

                DateFormat dateFormat = DateUtils.chineseDateFormat;
                // The loop runs from 0 to betweenDays inclusive, so it produces betweenDays + 1
                // points.
                int betweenDays = DateUtils.daysBetween(dateFormat.format(startCalendar.getTime()), dateFormat.format(endCalendar.getTime()));


                // The query's start fields come from the first day (endCalendar) and its end
                // fields from the last day (startCalendar), with 1-based months.
                int startYear = endCalendar.get(Calendar.YEAR);
                int startMonth = endCalendar.get(Calendar.MONTH) + 1;
                int startDay = endCalendar.get(Calendar.DATE);

                int endYear = startCalendar.get(Calendar.YEAR);
                int endMonth = startCalendar.get(Calendar.MONTH) + 1;
                int endDay = startCalendar.get(Calendar.DATE);

                // 一次性查询出所有的
                ArrayList<RecordAccumulate> recordAccumulations = LockPhoneRecordDbManager.getInstance().getLockPhoneWeekDayAccumulation(startYear, startMonth, startDay,
                        endYear,endMonth,endDay);

                // Each pass reads the current date of endCalendar, then advances it by one day.
                // The x value is i + 1, so the first day sits at x = 1.
                for (int i = 0; i <= betweenDays; i++) {
                    int sourceYear = endCalendar.get(Calendar.YEAR);
                    int sourceMonth = endCalendar.get(Calendar.MONTH) + 1;
                    int sourceDay = endCalendar.get(Calendar.DATE);

                    float totalMinites = 0;

                    // A linear search that keeps the first matching record. A day with no record
                    // stays at 0.
                    for (RecordAccumulate r : recordAccumulations) {
                        if (sourceYear == r.getYear() &&
                                sourceMonth == r.getMonth() &&
                                sourceDay == r.getDay()) {
                            totalMinites = r.getTotalMinites();
                            break;
                        }
                    }
                    values.add(new Entry(i + 1, totalMinites));
                    endCalendar.add(Calendar.DAY_OF_YEAR, 1);
                }

                // Reset before summing so that repeated loads do not add up. The int += float
                // compound assignment casts the result back to int on each step.
                monthTotalMinutes = 0;
                for (Entry value : values) {
                    monthTotalMinutes += value.getY();
                }

                // create a dataset
                LineDataSet set1 = createDataSet(values);
                monthData = new LineData(set1);
                // A zero value gives an empty label, so days without locking show no text. Other
                // values are cast to whole minutes and passed to formatHourMinuteClock.
                monthData.setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry e, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        int time = (int) value;
                        if (time == 0) {
                            return "";
                        }
                        return TimeFormatter.formatHourMinuteClock(time);
                    }
                });

                observableEmitter.onNext(true);
                observableEmitter.onComplete();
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
                            // Replaces the DayAxisFormatter set in setupChart and blanks the
                            // left-axis labels, which setupChart already hides.
                            monthChart.getXAxis().setValueFormatter(new MonthAxisFormatter());
                            monthChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
                                @Override
                                public String getFormattedValue(float value, AxisBase axis) {
                                    return "";
                                }
                            });

                            // setData followed by invalidate redraws the chart with the new data.
                            monthChart.setData(monthData);
                            monthChart.invalidate();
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
     * Builds twelve points, one per month of the year in yearCalendar, with one database call per
     * month.
     */
    private void updateYearChart() {

        int year = yearCalendar.get(Calendar.YEAR);
        yearDateText.setText(String.valueOf(year));


        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> observableEmitter) throws Exception {
                ArrayList<Entry> values = new ArrayList<>();
                // Reset here so that each load sums only its own twelve months.
                yearTotalMinutes = 0;
                Date date = CalendarUtils.getFirstDayOfYear(year);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Starts from the first day of the year and advances by one month each pass, so
                // calendar moves through January to December of that year.
                for (int i = 0; i < 12; i++) {
                    int sourceYear = calendar.get(Calendar.YEAR);
                    int sourceMonth = calendar.get(Calendar.MONTH) + 1;
                    int totalMinites = LockPhoneRecordDbManager.getInstance().getLockPhoneMonthAccumulation(sourceYear, sourceMonth).getTotalMinites();
                    // x runs from 0 to 11, which is why the axis formatter below adds 1.
                    values.add(new Entry(i, totalMinites));
                    yearTotalMinutes += totalMinites;
                    calendar.add(Calendar.MONTH, 1);
                }

                // create a dataset
                LineDataSet set1 = createDataSet(values);
                yearData = new LineData(set1);
                yearData.setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry e, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        int time = (int) value;
                        if (time == 0) {
                            return "";
                        }
                        return TimeFormatter.formatHourMinuteClock(time);
                    }
                });

                observableEmitter.onNext(true);
                observableEmitter.onComplete();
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
                            // Turns the zero-based x into a month label. For example, x = 0 gives
                            // "1月" and x = 11 gives "12月".
                            yearChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                                @Override
                                public String getFormattedValue(float value, AxisBase axis) {
                                    return String.valueOf((int) value + 1) + "月";
                                }
                            });
                            yearChart.setData(yearData);
                            yearChart.invalidate();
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
     * Common setup for both charts: tapping a point shows its minutes in a toast, only horizontal
     * drag and zoom are enabled, and the y-axis, grid, legend and description are hidden.
     */
    private void setupChart(LineChart forumChart) {
        forumChart.setOnChartValueSelectedListener(new ChartValueListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Points with a value of 0 show no toast.
                int time = (int) e.getY();
                if (time > 0) {
                    ToastUtils.show(activity, TimeFormatter.formatMinutesChinese((int) e.getY()));
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });


        forumChart.setDrawGridBackground(false);
        forumChart.getDescription().setEnabled(false);
        forumChart.setDrawBorders(false);

        forumChart.getAxisLeft().setEnabled(true);
        forumChart.getAxisRight().setEnabled(false);
        forumChart.getXAxis().setDrawAxisLine(false);

        forumChart.getXAxis().setDrawGridLines(false);


        XAxis xAxis = forumChart.getXAxis();
        // The initial formatter. The month and year loads replace it with their own.
        xAxis.setValueFormatter(new DayAxisFormatter());
        xAxis.setGranularity(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis leftAxis = forumChart.getAxisLeft();
        // The axis is anchored at 0 so the filled area starts from the bottom. A granularity of 1
        // keeps the steps to whole minutes.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setGranularity(1f);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLabels(false);


        forumChart.setTouchEnabled(true);

        // enable scaling and dragging
        forumChart.setDragEnabled(true);
        // Zoom works on the x-axis only, so the y range stays fixed.
        forumChart.setScaleXEnabled(true);
        forumChart.setScaleYEnabled(false);
        // if disabled, scaling can be done on x- and y-axis separately
        forumChart.setPinchZoom(false);

        forumChart.getLegend().setEnabled(false);

    }


    /**
     * Finds the total and day views a second time and wires the month and year navigation and
     * charts. Each button shifts its Calendar by one unit and reloads only its own chart.
     */
    private void initStatisticViews() {
        // 统计信息
        totalTimesText = (TextView) findViewById(ViewIds.tv_total_focus_times);
        totalMinutesView = (HourMinutesView) findViewById(ViewIds.hm_total_focus_interval_minutes);
        dayAvgView = (HourMinutesView) findViewById(ViewIds.hm_total_focus_day_avg);

        // 今日统计
        todayTimesText = (TextView) findViewById(ViewIds.tv_today_focus_times);
        todayMinutesView = (HourMinutesView) findViewById(ViewIds.hm_today_focus_interval);
        todayPrevButton = (ImageView) findViewById(ViewIds.iv_today_focus_left);
        todayNextButton = (ImageView) findViewById(ViewIds.iv_today_focus_right);
        // 统一图标颜色
        todayPrevButton.setColorFilter(grayColor);
        todayNextButton.setColorFilter(grayColor);
        todayDateText = (TextView) findViewById(ViewIds.tv_today_focus_date);
        todayPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedDate.add(Calendar.DATE, -1);
                updateTodayCard();
            }
        });
        todayNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedDate.add(Calendar.DATE, 1);
                updateTodayCard();
            }
        });


        // 月统计
        monthDateText = (TextView) findViewById(ViewIds.tv_month_focus_time_statistics_date);
        monthPrevButton = (ImageView) findViewById(ViewIds.iv_month_focus_time_statistics_left);
        monthNextButton = (ImageView) findViewById(ViewIds.iv_month_focus_time_statistics_right);

        // 统一图标颜色
        monthPrevButton.setColorFilter(grayColor);
        monthNextButton.setColorFilter(grayColor);

        monthPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calendar.add rolls the year as needed. For example, January minus one month
                // gives December of the year before.
                monthCalendar.add(Calendar.MONTH, -1);
                updateMonthChart();
            }
        });
        monthNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthCalendar.add(Calendar.MONTH, 1);
                updateMonthChart();
            }
        });


        // This lookup relies on the generic findViewById, so it needs no cast, unlike the other
        // lookups.
        monthChart = findViewById(ViewIds.month_focus_linechart);
        setupChart(monthChart);


        // 年统计
        yearDateText = (TextView) findViewById(ViewIds.tv_year_focus_time_statistics_date);
        yearPrevButton = (ImageView) findViewById(ViewIds.iv_year_focus_time_statistics_left);
        yearNextButton = (ImageView) findViewById(ViewIds.iv_year_focus_time_statistics_right);
        yearChart = (LineChart) findViewById(ViewIds.year_focus_linechart);

        // 统一图标颜色
        yearPrevButton.setColorFilter(grayColor);
        yearNextButton.setColorFilter(grayColor);

        yearPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any year is allowed. The label and chart simply follow yearCalendar.
                yearCalendar.add(Calendar.YEAR, -1);
                updateYearChart();
            }
        });
        yearNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yearCalendar.add(Calendar.YEAR, 1);
                updateYearChart();
            }
        });

        setupChart(yearChart);
    }

    /**
     * Sets the title and puts the gradient behind the scroll container, then tints the total views
     * before the section init methods run. initStatisticViews runs last, so its day button
     * listeners are the ones kept.
     */
    protected void initViews() {
        setTitle("锁机统计");

        GradientDrawable gradientDrawable = createGradientBackground();

        View layout = findViewById(ViewIds.nsv);
        layout.setBackground(gradientDrawable);


        // 统计信息
        totalTimesText = (TextView) findViewById(ViewIds.tv_total_focus_times);
        totalMinutesView = (HourMinutesView) findViewById(ViewIds.hm_total_focus_interval_minutes);
        dayAvgView = (HourMinutesView) findViewById(ViewIds.hm_total_focus_day_avg);
        totalMinutesView.setColor(grayColor);
        dayAvgView.setColor(grayColor);


        // 初始化今日统计信息
        initTodayViews();

        // 初始化其他统计信息
        initStatisticViews();
    }

    protected void refreshAll() {
        // Cleared before each reload; loadTotalStatistics sums into a local and assigns the
        // result to this field.
        totalMinutes = 0;

        // These must be set before updateTodayCard, which compares the selected day against them.
        todayYear = todayCalendar.get(Calendar.YEAR);
        todayMonth = todayCalendar.get(Calendar.MONTH) + 1;
        todayDay = todayCalendar.get(Calendar.DATE);

        // 查询总次数
        loadTotalStatistics();

        // 查询今日统计
        updateTodayCard();

        // 查询月统计
        updateMonthChart();

        // 查询年统计
        updateYearChart();

    }

    /**
     * Sums the minutes of every accumulation returned and averages them over the number of
     * entries. For example, 125 minutes over 2 entries gives 62, because integer division drops
     * the remainder.
     */
    private void loadTotalStatistics() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                ArrayList<RecordAccumulate> recordAccumulations = LockPhoneRecordDbManager.getInstance().getLockPhoneAccumulation();
                int len = recordAccumulations.size();
                int sum = 0;
                for (RecordAccumulate recordAccumulate : recordAccumulations) {
                    sum += recordAccumulate.getTotalMinites();
                }
                totalMinutes = sum;

                // 平均每天
                if (len != 0) {
                    averageMinutes = sum / len;
                } else {
                    averageMinutes = 0;
                }

                // A separate count query, so the lock count does not depend on the accumulation
                // list.
                totalFocusCount = LockPhoneRecordDbManager.getInstance().getLockPhoneRecordCount();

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
                        // Runs on the main thread after the io work, so the three fields written
                        // there are complete before they are read.
                        totalTimesText.setText(String.valueOf(totalFocusCount));
                        dayAvgView.setTimes(averageMinutes);
                        totalMinutesView.setTimes(totalMinutes);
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
     * Disposing stops any pending observer from touching views after destruction. Unregistering
     * stops event delivery to this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            if (!disposables.isDisposed()) {
                disposables.dispose();
            }
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.menu_focus_statistics, menu);
        return true;
    }

    /**
     * Home closes the screen. Share opens the share screen with the theme color and then still
     * falls through to the super call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == ViewIds.action_share) {
            LockPhoneShareActivity.start(activity, ThemeUtils.getThemeColor(activity));
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The "more" view opens the history screen.
     */
    protected void setupMoreButton() {
        findViewById(ViewIds.tv_total_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LockPhoneHistoryActivity.start(activity);
            }
        });
    }

}
