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

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.FocusRecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.RealTodo;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.domain.TodayFocusAccumulate;
import com.mibenia.itime.utils.CalendarUtils;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.HourMinutesView;

import app.res.Layouts;
import app.res.ViewIds;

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

import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.ToastUtils;
import formatter.DayAxisFormatter;
import formatter.MonthAxisFormatter;
import chart.AxisBase;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 实际Record 专注时间统计界面
 */

public class RealTodoFocusStatisticActivity extends BaseActivity {

    private TextView totalFocusTimesLabel;
    private HourMinutesView totalFocusIntervalView;
    private HourMinutesView dayAvgIntervalView;

    /**
     * Written on the io thread in refreshTotal and read by its main-thread callback; both hold
     * whole minutes.
     */
    private int dayAvgMinutes;
    private int totalFocusMinutes;
    private long totalFocusCount;
    /**
     * Day shown in the day section, with a 1-based month, copied from todayCalendar at the start
     * of refreshToday.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;
    /**
     * The real current date with a 1-based month, set once by initCalendar; refreshToday compares
     * against it to decide whether the label reads 今天.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    /**
     * Three independent cursors that all start at now; the arrows of the day, month and year
     * sections each move only their own calendar.
     */
    private Calendar todayCalendar = Calendar.getInstance();
    private Calendar monthCalendar = Calendar.getInstance();
    private Calendar yearCalendar = Calendar.getInstance();
    private TextView todayFocusTimesLabel;
    private HourMinutesView todayFocusIntervalView;
    private TextView todayDateLabel;
    private ImageView todayLeftIcon;
    private ImageView todayRightIcon;
    /**
     * Result of the last day query; null until the first refreshToday query completes.
     */
    private TodayFocusAccumulate todayAccumulate;
    private TextView monthDateLabel;
    private ImageView monthLeftIcon;
    private ImageView monthRightIcon;
    private LineChart monthChart;
    /**
     * Sum of the month chart's y values, recomputed on each refreshMonth run.
     */
    private int monthTotalMinutes = 0;
    /**
     * Built on the io thread and handed to monthChart on the main thread.
     */
    private LineData monthChartData;
    private TextView yearDateLabel;
    private ImageView yearLeftIcon;
    private ImageView yearRightIcon;
    private LineChart yearChart;
    private LineData yearChartData;
    private int yearTotalMinutes = 0;
    /**
     * Line, fill and status bar color: the record type's color when one is found, otherwise the
     * app theme color.
     */
    private int themeColor;
    private RealTodo realTodo;
    private RecordType recordType;
    private View shareView;
    /**
     * Created in onCreate before any refresh runs; holds every query subscription so onDestroy can
     * cancel those still running.
     */
    private CompositeDisposable disposables;


    public static void start(Context context, RealTodo realTodo) {
        Intent intent = new Intent(context, RealTodoFocusStatisticActivity.class);
        if (realTodo != null) {
            // The key must match the one read by getSerializableExtra in initData.
            intent.putExtra("realTodo", realTodo);
        }
        context.startActivity(intent);
    }

    private ArrayList loadFocusAccumulations() {
        return FocusRecordDbManager.getInstance().getTodoFocusAccumulation(realTodo.id.longValue());
    }

    /**
     * Both totals are reset first because the background loop adds into the fields, not into
     * locals.
     */
    private void refreshTotal() {
        totalFocusMinutes = 0;
        dayAvgMinutes = 0;

        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                ArrayList<RecordAccumulate> dataList = loadFocusAccumulations();
                int days = dataList.size();
                for (RecordAccumulate item : dataList) {
                    totalFocusMinutes += item.getTotalMinites();
                }

                // Integer average over the returned rows: for example 3 rows totalling 100 minutes
                // give 33. An empty list gives 0 instead of dividing by zero.
                if (days != 0) {
                    dayAvgMinutes = totalFocusMinutes / days;
                } else {
                    dayAvgMinutes = 0;
                }

                totalFocusCount = loadTotalFocusCount();

                // The emitted value carries no data; the results reach the callback through the
                // fields set above.
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Registered so onDestroy can cancel this query.
                        disposables.add(disposable);
                    }

                    public void updateUi(Boolean result) {
                        totalFocusTimesLabel.setText(String.valueOf(totalFocusCount));
                        dayAvgIntervalView.setTimes(dayAvgMinutes);
                        totalFocusIntervalView.setTimes(totalFocusMinutes);
                    }

                    @Override
                    public void onNext(Object o) {
                        updateUi((Boolean) o);
                    }

                    // Errors are dropped, so the summary views keep whatever they showed before.
                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private long loadTotalFocusCount() {
        return FocusRecordDbManager.getInstance().getTodoFocusRecordCount(realTodo.id.longValue());
    }

    /**
     * Takes today's date once; the month is shifted to 1-based to match the fields filled in
     * refreshToday.
     */
    protected void initCalendar() {
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    private TodayFocusAccumulate loadTodayAccumulate() {
        return FocusRecordDbManager.getInstance().getTodoTodayFocusAccumulation(realTodo.id.longValue(), todayYear, todayMonth, todayDay);
    }

    /**
     * Reads the selected day from todayCalendar and labels it 今天 when it equals the date from
     * initCalendar, otherwise with the formatted date. It then queries that day's count and
     * minutes off the main thread.
     */
    private void refreshToday() {
        todayYear = todayCalendar.get(Calendar.YEAR);
        todayMonth = todayCalendar.get(Calendar.MONTH) + 1;
        todayDay = todayCalendar.get(Calendar.DAY_OF_MONTH);
        // All three parts must match, and both sides use the 1-based month.
        if (currentYear == todayYear && currentMonth == todayMonth && currentDay == todayDay) {
            todayDateLabel.setText("今天");
        } else {
            todayDateLabel.setText(DateTextUtils.formatChineseDate(todayCalendar.getTime()));
        }
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                // Uses the todayYear, todayMonth and todayDay fields set above on the main thread
                // before this task was scheduled.
                todayAccumulate = loadTodayAccumulate();
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    public void updateUi(Boolean result) {
                        todayFocusTimesLabel.setText(String.valueOf(todayAccumulate.count));
                        todayFocusIntervalView.setTimes(todayAccumulate.totalMinites);
                    }

                    @Override
                    public void onNext(Object o) {
                        updateUi((Boolean) o);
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
     * Rebuilds the year chart with one point per month of the year in yearCalendar: x runs from 0
     * to 11 and y is that month's focus minutes.
     */
    private void refreshYear() {
        // Kept as a final local so the background task uses the year chosen when it was scheduled,
        // even if the cursor moves again.
        final int year = yearCalendar.get(Calendar.YEAR);

        yearDateLabel.setText(String.valueOf(year));

        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                ArrayList<Entry> entries = new ArrayList<>();
                // Reset here because the loop below adds each month into the field.
                yearTotalMinutes = 0;
                Calendar calendar = Calendar.getInstance();
                Date monthStart = CalendarUtils.getYearStart(year);
                calendar.setTime(monthStart);
                // Steps the calendar one month at a time from the year start, so chartMonth runs 1
                // to 12 for the query while i stays the 0-based x value.
                for (int i = 0; i < 12; i++) {
                    int chartYear = calendar.get(Calendar.YEAR);
                    int chartMonth = calendar.get(Calendar.MONTH) + 1;
                    int totalMinutes = loadMonthMinutes(chartYear, chartMonth);
                    entries.add(new Entry(i, totalMinutes));
                    yearTotalMinutes += totalMinutes;
                    calendar.add(Calendar.MONTH, 1);
                }
                LineDataSet dataSet = createDataSet(entries);
                yearChartData = new LineData(dataSet);
                // A month with zero minutes shows no text over its point; other months are
                // formatted as an hour-minute clock.
                yearChartData.setValueFormatter(new IValueFormatter() {

                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        int minutes = (int) value;
                        if (minutes == 0) {
                            return "";
                        }
                        return TimeFormatter.formatHourMinuteClock(minutes);
                    }
                });

                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    public void updateUi(Boolean result) {
                        // Always true here, since the source only emits true.
                        if (result) {
                            // Replaces the DayAxisFormatter set in setupChartAxes: x value 0 is
                            // labelled 1月 and 11 is labelled 12月.
                            yearChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                                @Override
                                public String getFormattedValue(float value, AxisBase axis) {
                                    int month = (int) value;
                                    return String.valueOf(month + 1) + "月";
                                }
                            });

                            yearChart.setData(yearChartData);

                            yearChart.invalidate();
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        updateUi((Boolean) o);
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
     * Shared click and axis setup for both charts; setupLineChart ignores the returned left axis.
     */
    private YAxis setupChartAxes(LineChart chart) {
        //点击事件
        chart.setOnChartValueSelectedListener(new com.github.mikephil.charting.listener.OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, com.github.mikephil.charting.highlight.Highlight h) {
                // Tapping a point with positive minutes shows them in a toast; points at zero show
                // nothing.
                int minutes = (int) e.getY();
                if (minutes > 0) {
                    //如果点击具体的某个点，需要取整的ｙ值
                    ToastUtils.show(activity, TimeFormatter.formatMinutesChinese((int) e.getY()));
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        chart.setDrawGridBackground(false);

        chart.getDescription().setEnabled(false);

        // disable the border
        chart.setDrawBorders(false);

        chart.getAxisLeft().setEnabled(true);
        chart.getAxisRight().setEnabled(false);

        chart.getXAxis().setDrawAxisLine(false);
        chart.getXAxis().setDrawGridLines(false);
        XAxis xAxis = chart.getXAxis();
        // Default label format; refreshMonth and refreshYear swap in their own formatter once data
        // arrives.
        xAxis.setValueFormatter(new DayAxisFormatter());
        // Granularity 1 keeps labels on whole x values, matching the integer x of every entry.
        xAxis.setGranularity(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis leftAxis = chart.getAxisLeft();
        // Y starts at 0, and the left axis draws no labels or lines, so values appear only as the
        // text over each point.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setGranularity(1f);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLabels(false);
        return leftAxis;
    }

    /**
     * Allows horizontal drag and zoom only; vertical scaling is off so the y range stays as set.
     */
    private void setupLineChart(LineChart chart) {
        setupChartAxes(chart);
        // enable touch gestures
        chart.setTouchEnabled(true);
        // enable scaling and dragging
        chart.setDragEnabled(true);
        chart.setScaleXEnabled(true);
        chart.setScaleYEnabled(false);
        chart.setPinchZoom(false);

        chart.getLegend().setEnabled(false);

    }


    /**
     * Binds every view and wires the arrow icons; it must run before the refresh methods, which
     * write into these views.
     */
    protected void initViews() {
        // Grey tint shared by all six arrow icons.
        int iconColor = Color.parseColor("#666666");

        totalFocusTimesLabel = findViewById(ViewIds.tv_total_focus_times);

        totalFocusIntervalView = findViewById(ViewIds.hm_total_focus_interval_minutes);

        dayAvgIntervalView = findViewById(ViewIds.hm_total_focus_day_avg);

        todayFocusTimesLabel = findViewById(ViewIds.tv_today_focus_times);
        todayFocusIntervalView = findViewById(ViewIds.hm_today_focus_interval);

        todayLeftIcon = findViewById(ViewIds.iv_today_focus_left);
        todayRightIcon = findViewById(ViewIds.iv_today_focus_right);
        todayLeftIcon.setColorFilter(iconColor);
        todayRightIcon.setColorFilter(iconColor);

        todayDateLabel = findViewById(ViewIds.tv_today_focus_date);
        todayLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add rolls back across month and year boundaries; the chosen day is then
                // queried again.
                todayCalendar.add(Calendar.DAY_OF_MONTH, -1);
                refreshToday();
            }
        });

        todayRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                todayCalendar.add(Calendar.DAY_OF_MONTH, 1);
                refreshToday();
            }
        });

        monthDateLabel = findViewById(ViewIds.tv_month_focus_time_statistics_date);
        monthLeftIcon = findViewById(ViewIds.iv_month_focus_time_statistics_left);
        monthRightIcon = findViewById(ViewIds.iv_month_focus_time_statistics_right);

        monthLeftIcon.setColorFilter(iconColor);
        monthRightIcon.setColorFilter(iconColor);

        monthLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add handles the year change, for example moving back from January to
                // December of the previous year.
                monthCalendar.add(Calendar.MONTH, -1);
                refreshMonth();
            }
        });

        monthRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthCalendar.add(Calendar.MONTH, 1);
                refreshMonth();
            }
        });

        monthChart = findViewById(ViewIds.month_focus_linechart);
        setupLineChart(monthChart);

        yearDateLabel = findViewById(ViewIds.tv_year_focus_time_statistics_date);
        yearLeftIcon = findViewById(ViewIds.iv_year_focus_time_statistics_left);
        yearRightIcon = findViewById(ViewIds.iv_year_focus_time_statistics_right);
        yearChart = findViewById(ViewIds.year_focus_linechart);
        yearLeftIcon.setColorFilter(iconColor);
        yearRightIcon.setColorFilter(iconColor);
        yearLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves a whole year; refreshYear then queries all twelve months again.
                yearCalendar.add(Calendar.YEAR, -1);
                refreshYear();
            }
        });

        yearRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearCalendar.add(Calendar.YEAR, 1);
                refreshYear();
            }
        });
        setupLineChart(yearChart);
    }

    protected void initExtra() {

    }

    /**
     * Linear gradient from themeColor to a fully transparent 0, so themeColor must already be set.
     * Each call returns a new drawable, so the background and the chart fill never share one.
     */
    private GradientDrawable createGradientDrawable() {
        //绘制渐变背景
        GradientDrawable gradientDrawable = new GradientDrawable();
        //指定颜色的渐变方式
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setColors(new int[]{themeColor, 0});
        return gradientDrawable;
    }

    /**
     * The order matters: the theme color feeds the gradient and the data sets, and the refreshes
     * need both realTodo and the bound views.
     */
    protected void initData() {
        shareView = findViewById(ViewIds.shareView);
        realTodo = (RealTodo) getIntent().getSerializableExtra("realTodo");
        if (realTodo == null) {
            finish();
            return;
        }

        recordType = RecordTypeDbManager.getInstance().findRecordTypeById(realTodo.getTimeId());
        setTitle(realTodo.getName());

        if (recordType != null) {
            themeColor = recordType.getTypeColor();
        } else {
            themeColor = ThemeUtils.getThemeColor(activity);
        }

        GradientDrawable gradientDrawable = createGradientDrawable();
        View nsv = findViewById(ViewIds.nsv);
        nsv.setBackground(gradientDrawable);

        //设置状态栏颜色
        setBarColor(themeColor);

        initViews();
        refreshTotal();
        refreshToday();
        refreshMonth();
        refreshYear();
    }

    private LineDataSet createDataSet(ArrayList entries) {

        //  create a dataset and give it a type
        LineDataSet dataSet = new LineDataSet(entries, realTodo.getName());
        // draw dashed line
        dataSet.enableDashedLine(10f, 5f, 0f);
        // Dash pattern of 10 drawn and 5 blank, matching the line's own dash.
        dataSet.setFormLineDashEffect(new DashPathEffect(new float[]{10, 5}, 0));
        dataSet.setDrawFilled(true);

        dataSet.setFillDrawable(createGradientDrawable());

        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        dataSet.setLineWidth(1f);
        dataSet.setCircleRadius(3f);
        dataSet.setCircleHoleRadius(2f);
        dataSet.setColor(Color.BLACK);
        dataSet.setCircleColor(Color.BLACK);
        dataSet.setCircleHoleColor(themeColor);
        dataSet.setHighLightColor(themeColor);
        dataSet.setValueTextColor(Color.BLACK);
        dataSet.setValueTextSize(8f);
        dataSet.setDrawValues(true);
        return dataSet;
    }

    /**
     * Rebuilds the month chart with one point per day of the month in monthCalendar: x starts at 1
     * and y is that day's focus minutes, or 0 when the day has no row.
     */
    private void refreshMonth() {
        final int year = monthCalendar.get(Calendar.YEAR);
        final int month = monthCalendar.get(Calendar.MONTH) + 1;
        monthDateLabel.setText(TimeFormatter.formatMonthYearLabel(year, month, 0));

        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                ArrayList<Entry> entries = new ArrayList<>();
                Calendar fromCalendar = Calendar.getInstance();
                Calendar toCalendar = Calendar.getInstance();

                int chartYear = year;
                // chartMonth returns to the 0-based month form that Calendar.get gives.
                int chartMonth = month - 1;
                Date monthStart = CalendarUtils.getMonthStart(chartYear, chartMonth);
                fromCalendar.setTime(monthStart);
                Date monthEnd = CalendarUtils.getMonthEnd(chartYear, chartMonth);
                toCalendar.setTime(monthEnd);
                // Day span between the end and start dates, each formatted with chineseDateFormat;
                // the loop below runs from 0 up to and including this value.
                int days = DateUtils.daysBetween(DateUtils.chineseDateFormat.format(toCalendar.getTime()), DateUtils.chineseDateFormat.format(fromCalendar.getTime()));
                int toYear = toCalendar.get(Calendar.YEAR);
                int toMonth = toCalendar.get(Calendar.MONTH) + 1;
                int toDay = toCalendar.get(Calendar.DAY_OF_MONTH);

                int fromYear = fromCalendar.get(Calendar.YEAR);
                int fromMonth = fromCalendar.get(Calendar.MONTH) + 1;
                int fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

                // The helper takes the end date first; it hands the query the start date first.
                ArrayList<RecordAccumulate> dataList = loadWeekDayAccumulations(toYear, toMonth, toDay, fromYear, fromMonth, fromDay);

                // Walks from the month start one day at a time. The inclusive bound gives days + 1
                // points, so if daysBetween returns 30 for a 31-day month, the x values run from 1
                // to 31.
                for (int day = 0; day <= days; day++) {
                    int tempYear = fromCalendar.get(Calendar.YEAR);
                    int tempMonth = fromCalendar.get(Calendar.MONTH) + 1;
                    int tempDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
                    float totalMinutes = 0;
                    // Linear search for the row of the current date: the first match wins, and a
                    // missing date leaves 0, so empty days still get a point.
                    for (RecordAccumulate item : dataList) {
                        if (tempYear == item.getYear() && tempMonth == item.getMonth() && tempDay == item.getDay()) {
                            totalMinutes = item.getTotalMinites();
                            break;
                        }
                    }
                    entries.add(new Entry(day + 1, totalMinutes));
                    // Adding to DAY_OF_YEAR rolls over month ends as needed.
                    fromCalendar.add(Calendar.DAY_OF_YEAR, 1);
                }

                // Summed from the finished entries; each float y is truncated back to int by the
                // compound assignment.
                monthTotalMinutes = 0;
                for (Entry entry : entries) {
                    monthTotalMinutes += entry.getY();
                }
                LineDataSet dataSet = createDataSet(entries);
                monthChartData = new LineData(dataSet);
                monthChartData.setValueFormatter(new IValueFormatter() {

                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        int minutes = (int) value;
                        if (minutes == 0) {
                            return "";
                        }
                        return TimeFormatter.formatHourMinuteClock(minutes);
                    }
                });

                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    public void updateUi(Boolean result) {
                        if (result) {
                            // Month axis labels are set only once data exists, replacing the
                            // default DayAxisFormatter.
                            monthChart.getXAxis().setValueFormatter(new MonthAxisFormatter());
                            // Empty strings keep the left axis blank even if its label drawing is
                            // turned back on.
                            monthChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
                                @Override
                                public String getFormattedValue(float value, AxisBase axis) {
                                    return "";
                                }
                            });
                            monthChart.setData(monthChartData);
                            monthChart.invalidate();
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        updateUi((Boolean) o);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    private ArrayList loadWeekDayAccumulations(int toYear, int toMonth, int toDay, int fromYear, int fromMonth, int fromDay) {
        return FocusRecordDbManager.getInstance().getTodoFocusWeekDayAccumulation(fromYear, fromMonth, fromDay, toYear, toMonth, toDay, realTodo.id);
    }

    private int loadMonthMinutes(int year, int month) {
        return FocusRecordDbManager.getInstance().getTodoFocusMonthAccumulation(year, month, realTodo.id.longValue()).getTotalMinites();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_real_todo_focus_statistic);
        // Must exist before initData, since each refresh adds its subscription to it.
        disposables = new CompositeDisposable();
        // the current date must be known before the today label is first drawn
        initCalendar();
        initData();
        initExtra();
    }


    /**
     * The toolbar home button closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Disposing cancels queries still running, so their callbacks no longer reach the views of a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
