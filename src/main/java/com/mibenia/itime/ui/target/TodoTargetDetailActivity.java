/*
 * Shows the statistics page for one to-do target: a time line chart plus record totals on one tab,
 * and focus figures for a day, a month and a year on the other. The target arrives as a serialized
 * Intent extra, and its type id, with an optional sub-type, chooses which database queries run.
 * Every load method runs its queries on an RxJava io thread, stores the results in fields, then
 * applies them to views on the main thread, adding each subscription to one CompositeDisposable
 * that is disposed in onDestroy. onCreate calls initViews, which reads the target and sets up
 * views, before resetToToday, which loads the record statistics. The focus tab loads only when the
 * switch button selects it.
 */
package com.mibenia.itime.ui.target;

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
import chart.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.R;
import com.mibenia.itime.db.manager.FocusRecordDbManager;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.TodoTarget;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.domain.TodayFocusAccumulate;
import com.mibenia.itime.ui.focus.FocusShareActivity;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.CalendarItemBuilder;
import com.mibenia.itime.utils.StatisticTypePicker;
import com.mibenia.itime.utils.CalendarUtils;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.HourMinutesView;
import com.mibenia.itime.view.SwitchMultiButton;

import com.mibenia.itime.utils.DateFormatter;
import com.mibenia.itime.utils.ToastUtils;

import app.growth.model.ReminderInfo;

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

import formatter.MonthAxisFormatter;
import formatter.DayAxisFormatter;

/**
 * Loaded results are passed between the io thread and the main thread only through fields. Each
 * background block writes them before calling onNext, and the observer on the main thread reads
 * them there.
 */
public class TodoTargetDetailActivity extends BaseActivity {
    private LineChart statisticsChart;
    /**
     * Label for the current statistics range. For day-based targets, tapping it opens the range
     * picker.
     */
    private TextView statisticTypeView;//统计类型
    private TextView totalStatisticsView;//总共计算时间

    private HourMinutesView totalRecordTimeView;//录制总时间
    private TextView totalRecordDaysView;//时间录制天数
    private HourMinutesView totalRecordAvgView;//时间录制平均时间

    private TextView targetView;//当前目标

    /**
     * Null when the target has no sub-type, or when no sub-type with that id exists. Every query
     * helper below checks this to choose between type-wide queries and sub-type queries.
     */
    private RecordSubType recordSubType;
    private RecordType recordType;
    private TodoTarget todoTarget;
    private View recordStatisticsLayout;
    private View focusRecordLayout;
    private SwitchMultiButton showTypeButton;//统计切换按钮：记录统计，专注记录
    private LineChart yearChart, monthChart;
    private TextView todayFocusTimesView;
    private HourMinutesView todayFocusIntervalView, focusIntervalView, focusDayAvgView;
    private TodayFocusAccumulate todayFocusAccumulate;
    private int totalFocusMinutes;//总专注分钟数
    private int averageFocusMinutes;//平均专注时间
    private long totalFocusCount;//总专注次数
    private TextView totalFocusTimesView;//总专注次数

    /**
     * The day the focus "today" section is showing, with the month counted from 1.
     * refreshTodayFocus sets these from todayCalendar, and loadTodayFocusAccumulation passes them
     * to the queries.
     */
    private int calendarYear, calendarMonth, calendarDay;//当前日历选择的年月日
    /**
     * The real current date, with the month counted from 1, set by resetToToday. refreshTodayFocus
     * compares against it to decide whether to label the day as today.
     */
    private int todayYear, todayMonth, todayDay;//今天的年月日

    private CompositeDisposable disposables;//管理所有订阅
    /**
     * For day-based targets: title holds the range start date string, description holds the end
     * date string, url holds the label, type holds the range kind, and level holds the picker
     * choice. It stays null for weekly and monthly targets.
     */
    public ReminderInfo statisticsRange;//统计范围（如最近7天）
    /**
     * -1 means nothing was chosen yet. The value is passed back into the picker so it can
     * preselect the last month or week choice.
     */
    private int selectedMonthType = -1;//选择的月数
    private int selectedWeekType = -1;//选择的周数
    private int statisticsType = 0;//统计类型
    private LineData statisticsLineData;//各个时间段的统计直线数据
    private int statisticsTotalMinutes = 0;//统计的总共分钟数
    /**
     * Span in days between the range start and end dates. loadStatistics replaces it for day-based
     * targets, and it also picks the value text size, so weekly and monthly targets keep the
     * starting value of 7.
     */
    private int statisticsDayCount = 7;//时间统计天数

    /**
     * Each list holds ReminderInfo items whose title and description are the start and end date
     * strings of one period. The url of each item is used as the chart's x-axis label for its
     * index.
     */
    private ArrayList monthStatisticsList = new ArrayList();//月份统计
    private ArrayList weekStatisticsList = new ArrayList();//周统计

    private int recordTotalMinutes = 0;//记录总共分钟数
    /**
     * Number of per-day accumulation rows returned for this type. It is used as the divisor for
     * the average record time.
     */
    private int recordCount = 0;//记录的天数
    /**
     * Total count of records for this type or sub-type, from loadRecordCount.
     */
    private long recordTotalTime = 0;//记录条数

    /**
     * Moved one day at a time by the arrows in the focus "today" section. resetToToday does not
     * reset it.
     */
    private Calendar todayCalendar = Calendar.getInstance();
    private TextView todayDateView;//今日日期
    private ImageView todayLeftButton;//点击今天向左的按钮，返回昨天
    private ImageView todayRightButton;// 点击今天向右的按钮，返回明天的按钮
    private Calendar monthCalendar = Calendar.getInstance();
    private TextView monthDateView;
    private LineData monthLineData;//月份的专注数据
    private ImageView monthLeftButton;
    private ImageView monthRightButton;
    private Calendar yearCalendar = Calendar.getInstance();
    private TextView yearDateView;
    private ImageView yearLeftButton;
    private ImageView yearRightButton;
    private LineData yearLineData;//年份的专注数据
    private int monthTotalMinutes = 0;//月总分钟数
    private int yearTotalMinutes = 0;//年总分钟数
    private View shareView;

    private void setupStatistics() {
        if (recordType != null) {// 设置父目标计时名
            // The sub-type id comes from the target itself, so the sub-type is looked up again
            // here rather than passed in.
            recordSubType = RecordSubTypeDbManager.getInstance().getRecordSubTypeById(todoTarget.subTimeId);
            if (recordSubType == null) {
                setTitle(recordType.getTypeName());
            } else {
                setTitle(recordType.getTypeName() + "•" + (recordSubType.getTitle()));
            }
            setBarColor(recordType.getTypeColor());
        }
        statisticTypeView = findViewById(R.id.tv_statistictype);//周统计范围显示（最近7天、8周、6个月）

        // Types 0, 1 and 4 all fall through to the same seven-day setup. Only that path assigns
        // statisticsRange; weekly and monthly targets fill a list of periods instead.
        switch (todoTarget.targetType) {
            case 0:
                //无目标，统计近7天的数据
            case 1:
                //目标：每天，按最近7天统计
            case 4:
                //长目标：按最近7天统计
                statisticsRange = new ReminderInfo();
                statisticsRange.type = 0;
                statisticsRange.url = "最近7天";
                Calendar endDate = Calendar.getInstance();
                Calendar startDate = Calendar.getInstance();
                // Subtracting 6 from today makes a seven-day range that includes both ends. For
                // example, if today is the 10th, the range runs from the 4th to the 10th.
                startDate.add(Calendar.DAY_OF_MONTH, -6);

                // Dates are stored as strings so loadStatistics can parse them back with
                // CalendarUtils.parseDateString. Any new range source must use the same format.
                statisticsRange.title = CalendarUtils.toDateString(startDate.getTime());
                statisticsRange.description = CalendarUtils.toDateString(endDate.getTime());
                statisticTypeView.setText(statisticsRange.url);
                StatisticTypePicker.getInstance().loadOptions();
                statisticTypeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticTypePicker.getInstance().showStatisticDialog(
                                activity,
                                statisticsType,
                                selectedMonthType,
                                selectedWeekType,
                                new StatisticTypePicker.StatisticListener() {
                                    @Override
                                    public void onStatisticSelected(ReminderInfo info) {
                                        // The chosen range replaces the default one. Its type and
                                        // level are kept so the dialog reopens on the same choice.
                                        statisticsRange = info;
                                        statisticsType = info.type;
                                        if (statisticsType == 1) {
                                            selectedMonthType = info.level;
                                        } else if (statisticsType == 2) {
                                            selectedWeekType = info.level;
                                        }
                                        statisticTypeView.setText(info.url);//重置界面信息
                                        // Reloads the statistics for the new range. resetToToday
                                        // also refreshes the today fields first.
                                        resetToToday();
                                    }
                                });
                    }
                });
                break;
            case 2:
                //目标：每周，按最近8周统计
                statisticTypeView.setText("最近8周");
                // Fills weekStatisticsList once. loadStatistics then sums record minutes for each
                // week in the list, in list order.
                CalendarItemBuilder.addRecentWeeks(weekStatisticsList, 7);
                break;
            case 3:
                //目标：每月，按最近6个月统计
                statisticTypeView.setText("最近6个月");
                // Fills monthStatisticsList with recent months. loadStatistics queries one month
                // total per item.
                CalendarItemBuilder.addRecentMonths(monthStatisticsList, 6);
                break;


        }

        statisticsChart = (LineChart) findViewById(R.id.linechart);
        // Must run after the switch above, because setupStatisticsChart reads targetType to decide
        // whether to draw a target limit line.
        setupStatisticsChart(statisticsChart);
        totalStatisticsView = (TextView) findViewById(R.id.tv_total);
        totalRecordTimeView = (HourMinutesView) findViewById(R.id.hm_total_record_time);
        totalRecordDaysView = (TextView) findViewById(R.id.tv_total_record_days);
        totalRecordAvgView = (HourMinutesView) findViewById(R.id.hm_total_record_avg);

        targetView = (TextView) findViewById(R.id.tv_target);
        // Builds the target text from a prefix for the target type, then a more-or-less word, then
        // the formatted target time. For example, type 1 with moreOrLessType 0 and 90 minutes
        // gives the daily prefix, then the "at least" word, then formatMinutesChinese(90).
        StringBuilder targetTextBuilder = new StringBuilder();
        switch (todoTarget.targetType) {
            case 0:
                //无目标
                targetTextBuilder.append("普通待办");
                break;
            case 1:
                //目标：每天
                targetTextBuilder.append("目标：每天");
                appendMoreOrLessText(todoTarget, targetTextBuilder);
                break;
            case 2:
                //目标：每周
                targetTextBuilder.append("目标：每周");
                appendMoreOrLessText(todoTarget, targetTextBuilder);
                break;
            case 3:
                //目标：每月
                targetTextBuilder.append("目标：每月");
                appendMoreOrLessText(todoTarget, targetTextBuilder);
                break;
            case 4:
                //长目标
                targetTextBuilder.append("长目标：在");
                targetTextBuilder.append(todoTarget.getTargetEndDate());
                targetTextBuilder.append("之前达到");
                break;

        }
        // A plain to-do (type 0) has no target time. Every other type gets the formatted
        // targetTotalTime appended, including the long-term type, whose text already holds the end
        // date.
        if (todoTarget.targetType != 0) {
            //目标时间
            targetTextBuilder.append(TimeFormatter.formatMinutesChinese(todoTarget.targetTotalTime));

        }
        targetView.setText(targetTextBuilder.toString());

    }

    /**
     * moreOrLessType 0 means an "at least" target. Any other value is treated as "at most". The
     * same test picks the limit line color in setupStatisticsChart.
     */
    private void appendMoreOrLessText(TodoTarget todoTarget, StringBuilder targetTextBuilder) {
        if (todoTarget.moreOrLessType == 0) {
            targetTextBuilder.append("不少于");
        } else {
            targetTextBuilder.append("不超过");
        }
    }

    public static void start(Context context, TodoTarget todoTarget) {
        Intent intent = new Intent(context, TodoTargetDetailActivity.class);
        if (todoTarget != null) {
            intent.putExtra("todoTarget", todoTarget);
        }
        context.startActivity(intent);
    }


    /**
     * Per-day focus accumulations with no date bound, for the whole type or for the sub-type. Each
     * list element counts as one day in loadFocusSummary's average.
     */
    private ArrayList loadFocusAccumulations() {
        ArrayList focusAccumulations;
        if (recordSubType == null) {
            focusAccumulations = FocusRecordDbManager.getInstance().getFocusAccumulationByTimeTypeId(recordType.getTypeId());
        } else {
            focusAccumulations = FocusRecordDbManager.getInstance().getFocusAccumulationBySubTimeTypeId(recordSubType.getId());
        }
        return focusAccumulations;
    }

    /**
     * Loads the all-time focus totals, the average per day and the focus count, then writes them
     * to the focus summary views.
     */
    private void loadFocusSummary() {
        // Reset before subscribing because the background block adds to totalFocusMinutes. Without
        // this, each tab switch would add onto the previous total.
        totalFocusMinutes = 0;
        averageFocusMinutes = 0;
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                ArrayList focusAccumulations = loadFocusAccumulations();
                final int days = focusAccumulations.size();
                for (Object object : focusAccumulations) {
                    RecordAccumulate accumulate = (RecordAccumulate) object;
                    totalFocusMinutes += accumulate.getTotalMinites();
                }
                if (days != 0) {
                    // Integer division per day with rows. For example, 250 minutes over 3 days
                    // gives 83. With no rows the average stays 0, so there is no division by zero.
                    averageFocusMinutes = totalFocusMinutes / days;
                } else {
                    averageFocusMinutes = 0;
                }
                //专注次数
                totalFocusCount = loadFocusRecordCount();
                e.onNext(true);
                e.onComplete();
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Boolean haveData) {
                        // Runs on the main thread after the io work finished writing the three
                        // fields.
                        totalFocusTimesView.setText(String.valueOf(totalFocusCount));
                        //设置专注的日平均值
                        focusDayAvgView.setTimes(averageFocusMinutes);
                        //设置总专注分钟
                        focusIntervalView.setTimes(totalFocusMinutes);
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
     * Counts focus records for the whole type, or only for the sub-type when one is set.
     */
    private long loadFocusRecordCount() {
        long count;
        if (recordSubType == null) {
            count = FocusRecordDbManager.getInstance().getFocusRecordCountByTimeTypeId(recordType.getTypeId());
        } else {
            count = FocusRecordDbManager.getInstance().getFocusRecordCountBySubTimeTypeId(recordSubType.getId());
        }
        return count;
    }


    /**
     * Focus accumulations between two dates given as year, 1-based month and day. Each returned
     * row has a date and a minute total, which loadMonthFocusChart matches day by day.
     */
    private ArrayList loadFocusWeekDayAccumulations(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        ArrayList focusAccumulations;
        if (recordSubType == null) {
            focusAccumulations = FocusRecordDbManager.getInstance().getFocusWeekDayAccumulation(startYear, startMonth, startDay, endYear, endMonth, endDay, recordType.getTypeId());
        } else {
            focusAccumulations = FocusRecordDbManager.getInstance().getFocusWeekDaySubAccumulation(startYear, startMonth, startDay, endYear, endMonth, endDay, recordSubType.getId());
        }
        return focusAccumulations;
    }

    /**
     * A linear gradient from the record type color to transparent. It is used both as the page
     * background and as the fill under every chart line, so recordType must be loaded before
     * either use.
     */
    private GradientDrawable createGradientDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setColors(new int[]{recordType.getTypeColor(), Color.TRANSPARENT});
        return gradientDrawable;
    }

    /**
     * 创建折线数据集
     */
    private LineDataSet createLineDataSet(ArrayList data) {
        LineDataSet linedataset = new LineDataSet(data, recordType.getTypeName());
        // The dash effect is set on the line and again on its legend form, so both use a 10/5
        // pattern.
        linedataset.enableDashedLine(10f, 5f, 0f); //虚线的线段长度、空格长度、原点（一般为0）
        linedataset.setFormLineDashEffect(new DashPathEffect(new float[]{10, 5}, 0f));

        linedataset.setDrawFilled(true);
        linedataset.setFillDrawable(createGradientDrawable());

        //水平贝塞尔曲线
        linedataset.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        linedataset.setLineWidth(1f);
        linedataset.setCircleRadius(3f);
        linedataset.setCircleHoleRadius(2f);

        linedataset.setColor(Color.BLACK);
        linedataset.setCircleColor(Color.BLACK);
        linedataset.setCircleHoleColor(recordType.getTypeColor());
        linedataset.setHighLightColor(recordType.getTypeColor());

        linedataset.setValueTextColor(Color.BLACK);
        linedataset.setValueTextSize(8f);
        linedataset.setDrawValues(true);
        return linedataset;
    }

    /**
     * Draws one point per day of the month held in monthCalendar. Days with no focus get 0, and
     * monthTotalMinutes is recomputed as the sum.
     */
    private void loadMonthFocusChart() {
        final int year = monthCalendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added for the label only. The background block
        // below reads the raw value again.
        final int month = monthCalendar.get(Calendar.MONTH) + 1;
        monthDateView.setText(TimeFormatter.formatMonthYearLabel(year, month, 0));
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                ArrayList entries = new ArrayList();
                Calendar currDay = Calendar.getInstance();
                Calendar lastDay = Calendar.getInstance();
                // These shadow the outer finals and keep the 0-based month, which is what
                // getMonthStart and getMonthEnd receive here.
                int year = monthCalendar.get(Calendar.YEAR);
                int month = monthCalendar.get(Calendar.MONTH);

                currDay.setTime(CalendarUtils.getMonthStart(year, month));
                lastDay.setTime(CalendarUtils.getMonthEnd(year, month));

                // The loop below runs from 0 through this value, so a span of 30 gives 31 points,
                // one per day including both ends.
                int days = DateUtils.daysBetween(
                        DateUtils.chineseDateFormat.format(lastDay.getTime()),
                        DateUtils.chineseDateFormat.format(currDay.getTime())
                );

                int startYear = currDay.get(Calendar.YEAR);
                int startMonth = currDay.get(Calendar.MONTH) + 1;
                int startDay = currDay.get(Calendar.DAY_OF_MONTH);

                int endYear = lastDay.get(Calendar.YEAR);
                int endMonth = lastDay.get(Calendar.MONTH) + 1;
                int endDay = lastDay.get(Calendar.DAY_OF_MONTH);
                // All rows for the month are fetched in one query, then matched to days in memory.
                // This avoids one query per day.
                ArrayList recordDayAccumulations = loadFocusWeekDayAccumulations(startYear, startMonth, startDay, endYear, endMonth, endDay);

                // currDay moves forward one day per pass, and its year, month and day are compared
                // against each row. The first matching row supplies that day's minutes.
                for (int i = 0; i <= days; i++) {
                    startYear = currDay.get(Calendar.YEAR);
                    startMonth = currDay.get(Calendar.MONTH) + 1;
                    startDay = currDay.get(Calendar.DAY_OF_MONTH);
                    int totalMinites = 0;

                    for (Object o : recordDayAccumulations) {
                        RecordAccumulate accumulate = (RecordAccumulate) o;
                        if (startYear == accumulate.getYear() && startMonth == accumulate.getMonth() && startDay == accumulate.getDay()) {
                            totalMinites = accumulate.getTotalMinites();
                            break;
                        }
                    }
                    // x starts at 1, so the first of the month sits at x = 1 and the last day at x
                    // = days + 1.
                    entries.add(new Entry(i + 1, totalMinites));
                    currDay.add(Calendar.DAY_OF_YEAR, 1);
                }
                // Entry y values are floats. The compound assignment narrows each sum back to int.
                monthTotalMinutes = 0;
                for (Object o : entries) {
                    Entry entry = (Entry) o;
                    monthTotalMinutes += entry.getY();
                }
                LineDataSet linedataset = createLineDataSet(entries);
                monthLineData = new LineData(linedataset);//各个时间段的统计直线数据
                // Zero values get an empty label, so days without focus show no number on the
                // chart. Other values are shown in hour:minute form.
                monthLineData.setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        int minite = (int) value;
                        if (minite == 0) {
                            return "";
                        }
                        return TimeFormatter.formatHourMinuteClock(minite);
                    }
                });
                e.onNext(true);
                e.onComplete();
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Boolean haveData) {
                        // The left-axis formatter returns empty text for every value, so only the
                        // x axis shows labels.
                        if (haveData) {
                            monthChart.getXAxis().setValueFormatter(new MonthAxisFormatter());
                            monthChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
                                @Override
                                public String getFormattedValue(float value, AxisBase axis) {
                                    return "";
                                }
                            });
                            monthChart.setData(monthLineData);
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
     * Month totals are queried with the target's own timeId and subTimeId. The month is counted
     * from 1, as passed by loadYearFocusChart.
     */
    private int getFocusMonthMinutes(int year, int month) {
        int minutes;
        if (recordSubType == null) {
            RecordAccumulate accumulate = FocusRecordDbManager.getInstance().getFocusMonthAccumulationByTypeId(year, month, todoTarget.timeId);
            minutes = accumulate.getTotalMinites();
        } else {
            RecordAccumulate accumulate = FocusRecordDbManager.getInstance().getFocusMonthSubAccumulationByTypeId(year, month, todoTarget.timeId, todoTarget.subTimeId);
            minutes = accumulate.getTotalMinites();
        }


        return minutes;
    }

    /**
     * All per-day record accumulations for the type, or for the sub-type when one is set. Each
     * element counts as one recorded day.
     */
    private ArrayList loadRecordDayAccumulations() {
        ArrayList recordAccumulations;
        if (recordSubType == null) {
            recordAccumulations = RecordDbManager.getInstance().getRecordDayAccumulationById(recordType.getTypeId());
        } else {
            recordAccumulations = RecordDbManager.getInstance().getSubRecordDayAccumulationById(recordType.getTypeId(), recordSubType.getId());
        }
        return recordAccumulations;
    }

    /**
     * Number of record rows for the type or sub-type, shown as the record count.
     */
    private long loadRecordCount() {
        long count;
        if (recordSubType == null) {
            count = RecordDbManager.getInstance().getRecordSizeById(recordType.getTypeId());
        } else {
            count = RecordDbManager.getInstance().getRecordSubSizeById(recordType.getTypeId(), recordSubType.getId());
        }
        return count;
    }

    /**
     * Focus count and minutes for the single day held in the calendar fields. refreshTodayFocus
     * must set those fields before this runs.
     */
    private TodayFocusAccumulate loadTodayFocusAccumulation() {
        TodayFocusAccumulate todayFocusAccumulate;
        if (recordSubType == null) {
            todayFocusAccumulate = FocusRecordDbManager.getInstance().getTodayFocusAccumulationByTimeTypeId(calendarYear, calendarMonth, calendarDay, recordType.getTypeId());
        } else {
            todayFocusAccumulate = FocusRecordDbManager.getInstance().getTodayFocusAccumulationBySubTimeTypeId(calendarYear, calendarMonth, calendarDay, recordSubType.getId());
        }
        return todayFocusAccumulate;
    }

    /**
     * Copies todayCalendar into the calendar fields, labels the day, then loads that day's focus
     * figures in the background.
     */
    private void refreshTodayFocus() {
        calendarYear = todayCalendar.get(Calendar.YEAR);
        calendarMonth = todayCalendar.get(Calendar.MONTH) + 1;
        calendarDay = todayCalendar.get(Calendar.DAY_OF_MONTH);

        // Shows "today" when the chosen day equals the date saved by resetToToday. Otherwise it
        // shows the formatted date.
        if (todayYear == calendarYear && todayMonth == calendarMonth && todayDay == calendarDay) {
            todayDateView.setText("今天");
        } else {
            todayDateView.setText(DateFormatter.format(todayCalendar.getTime()));
        }

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                // Runs on the io thread. The result is read in onNext on the main thread.
                todayFocusAccumulate = loadTodayFocusAccumulation();
                e.onNext(true);
                e.onComplete();
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Boolean haveData) {
                        //設置今日專注次數和時間
                        todayFocusTimesView.setText(String.valueOf(todayFocusAccumulate.count));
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
     * Record minutes for one month, with the month counted from 1, using the target's timeId and,
     * when a sub-type exists, subTimeId.
     */
    private int getRecordMonthMinutes(int year, int month) {
        int minutes;
        if (recordSubType == null) {
            RecordAccumulate accumulate = RecordDbManager.getInstance().getMonthAccumulationByTypeId(year, month, todoTarget.timeId);
            minutes = accumulate.getTotalMinites();
        } else {
            RecordAccumulate accumulate = RecordDbManager.getInstance().getMonthSubAccumulationByTypeId(year, month, todoTarget.timeId, todoTarget.subTimeId);
            minutes = accumulate.getTotalMinites();
        }


        return minutes;
    }

    /**
     * Record minutes between two dates. loadStatistics calls it once per week in
     * weekStatisticsList.
     */
    private int getRecordWeekMinutes(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        int minutes;
        if (recordSubType == null) {
            RecordAccumulate accumulate = RecordDbManager.getInstance().getWeekAccumulationByTypeId(startYear, startMonth, startDay, endYear, endMonth, endDay, todoTarget.timeId);
            minutes = accumulate.getTotalMinites();
        } else {
            RecordAccumulate accumulate = RecordDbManager.getInstance().getWeekSubAccumulationByTypeId(startYear, startMonth, startDay, endYear, endMonth, endDay, todoTarget.timeId, todoTarget.subTimeId);
            minutes = accumulate.getTotalMinites();
        }


        return minutes;
    }

    /**
     * Per-day record rows between two dates. The sub-type query takes only the sub-type id.
     */
    private ArrayList loadRecordWeekDayAccumulations(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        ArrayList recordAccumulations;
        if (recordSubType == null) {
            recordAccumulations = RecordDbManager.getInstance().getWeekDayAccumulation(startYear, startMonth, startDay, endYear, endMonth, endDay, todoTarget.getTimeId());
        } else {
            recordAccumulations = RecordDbManager.getInstance().getWeekDaySubAccumulation(startYear, startMonth, startDay, endYear, endMonth, endDay, todoTarget.getSubTimeId());
        }
        return recordAccumulations;
    }

    /**
     * Draws twelve monthly focus totals for the year in yearCalendar and sums them into
     * yearTotalMinutes.
     */
    private void loadYearFocusChart() {
        final int year = yearCalendar.get(Calendar.YEAR);
        yearDateView.setText(String.valueOf(year));
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                ArrayList entries = new ArrayList();
                yearTotalMinutes = 0;
                // The year start is the first month. Each pass adds one month, so the loop covers
                // January through December of that year.
                Date beginDate = CalendarUtils.getYearStart(year);
                Calendar currDay = Calendar.getInstance();
                currDay.setTime(beginDate);
                int minutes;
                for (int i = 0; i < 12; i++) {
                    int startYear = currDay.get(Calendar.YEAR);
                    int startMonth = currDay.get(Calendar.MONTH) + 1;
                    minutes = getFocusMonthMinutes(startYear, startMonth);
                    // x runs from 0 to 11, and the x-axis formatter set in onNext adds 1 to show
                    // months 1 to 12. For example, x = 0 is labeled month 1.
                    entries.add(new Entry(i, minutes));
                    yearTotalMinutes += minutes;
                    currDay.add(Calendar.MONTH, 1);
                }
                LineDataSet linedataset = createLineDataSet(entries);
                yearLineData = new LineData(linedataset);//各个时间段的统计直线数据
                yearLineData.setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        int minite = (int) value;
                        if (minite == 0) {
                            return "";
                        }
                        return TimeFormatter.formatHourMinuteClock(minite);
                    }
                });
                e.onNext(true);
                e.onComplete();
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Boolean haveData) {
                        // The x-axis formatter here replaces the DayAxisFormatter that setupChart
                        // installed on this chart.
                        if (haveData) {
                            //设置图表x轴格式化
                            yearChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                                @Override
                                public String getFormattedValue(float value, AxisBase axis) {
                                    int index = (int) value;
                                    return String.valueOf(index + 1) + "月";
                                }
                            });
                            yearChart.setData(yearLineData);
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
     * Shared styling for every chart: a toast with the value on tap, no grid, no border and no
     * right axis. Day x labels are at step 1, and the left axis is hidden but starts at 0. It
     * returns that left axis so callers can add limit lines.
     */
    private YAxis setupChart(LineChart lineChart) {
        // Values of 0 or less show no toast. This matches the empty value labels for days with no
        // time.
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                int timeMinutes = (int) e.getY();
                if (timeMinutes > 0) {
                    String timeString = TimeFormatter.formatMinutesChinese(timeMinutes);
                    ToastUtils.show(activity, timeString);
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
        lineChart.setDrawGridBackground(false);
        lineChart.getDescription().setEnabled(false);
        lineChart.setDrawBorders(false);
        //启用左面y轴，禁用右面y轴
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setEnabled(true);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);
        lineChart.getXAxis().setDrawAxisLine(false);
        lineChart.getXAxis().setDrawGridLines(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setValueFormatter(new DayAxisFormatter());//设置x轴刻度格式化
        xAxis.setGranularity(1);
        //把x轴刻度从上面移到下面
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // This is the same object as leftAxis above. The minimum of 0 keeps lines for days with no
        // time on the baseline.
        YAxis yAxis = lineChart.getAxisLeft();
        yAxis.setAxisMinimum(0);
        yAxis.setGranularity(1);
        yAxis.setDrawAxisLine(false);
        yAxis.setDrawGridLines(false);
        yAxis.setDrawZeroLine(false);
        yAxis.setDrawLabels(false);
        return yAxis;

    }

    /**
     * Applies the shared styling, then for daily, weekly and monthly targets draws a limit line at
     * the target time. It uses the green color for "at least" targets and the red color for "at
     * most" targets.
     */
    private void setupStatisticsChart(LineChart lineChart) {
        AxisBase leftAxis = setupChart(lineChart);
        // Types 0 and 4 get no limit line.
        switch (todoTarget.targetType) {
            case 1:
            case 3:
            case 2:
                LimitLine averageLimit = new LimitLine(todoTarget.getTargetTotalTime());
                if (todoTarget.moreOrLessType == 0) {
                    averageLimit.setLineColor(getResources().getColor(R.color.green));
                } else {
                    averageLimit.setLineColor(getResources().getColor(R.color.red));
                }
                averageLimit.setLineWidth(0.8f);
                leftAxis.addLimitLine(averageLimit);
                break;
        }

        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        //设置x轴可缩放，y轴不可缩放
        lineChart.setScaleXEnabled(true);
        lineChart.setScaleYEnabled(false);
        //设置为false可以分别设置x轴与y轴的缩放
        lineChart.setPinchZoom(false);
        lineChart.getLegend().setEnabled(false);
    }

    /**
     * Same styling and gestures as the statistics chart, without a limit line. It is used for the
     * month and year focus charts.
     */
    private void setupBasicChart(LineChart lineChart) {
        setupChart(lineChart);
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        //设置x轴可缩放，y轴不可缩放
        lineChart.setScaleXEnabled(true);
        lineChart.setScaleYEnabled(false);
        //设置为false可以分别设置x轴与y轴的缩放
        lineChart.setPinchZoom(false);

        //隐藏图例
        lineChart.getLegend().setEnabled(false);
    }

    /**
     * Looks up the focus tab views, tints the arrow buttons and wires them. Each arrow moves its
     * own Calendar field and reloads only its section.
     */
    private void initFocusViews() {
        int textColor = Color.parseColor("#666666");
        totalFocusTimesView = (TextView) findViewById(R.id.tv_total_focus_times);
        focusIntervalView = (HourMinutesView) findViewById(R.id.hm_total_focus_interval_minutes);
        focusDayAvgView = (HourMinutesView) findViewById(R.id.hm_total_focus_day_avg);
        todayFocusTimesView = (TextView) findViewById(R.id.tv_today_focus_times);
        todayFocusIntervalView = (HourMinutesView) findViewById(R.id.hm_today_focus_interval);

        todayLeftButton = (ImageView) findViewById(R.id.iv_today_focus_left);
        todayRightButton = (ImageView) findViewById(R.id.iv_today_focus_right);

        todayLeftButton.setColorFilter(textColor);
        todayRightButton.setColorFilter(textColor);
        todayDateView = (TextView) findViewById(R.id.tv_today_focus_date);
        // Calendar.add rolls over month and year edges. For example, going back one day from the
        // 1st of March gives the last day of February.
        todayLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                todayCalendar.add(Calendar.DAY_OF_MONTH, -1);
                refreshTodayFocus();
            }
        });
        todayRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                todayCalendar.add(Calendar.DAY_OF_MONTH, 1);
                refreshTodayFocus();
            }
        });
        //设置月专注记录部分
        monthDateView = (TextView) findViewById(R.id.tv_month_focus_time_statistics_date);
        monthLeftButton = (ImageView) findViewById(R.id.iv_month_focus_time_statistics_left);
        monthRightButton = (ImageView) findViewById(R.id.iv_month_focus_time_statistics_right);
        monthLeftButton.setColorFilter(textColor);
        monthRightButton.setColorFilter(textColor);
        // Changing monthCalendar is enough: loadMonthFocusChart reads it again and rebuilds the
        // label and all points.
        monthLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthCalendar.add(Calendar.MONTH, -1);
                loadMonthFocusChart();
            }
        });
        monthRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthCalendar.add(Calendar.MONTH, 1);
                loadMonthFocusChart();
            }
        });
        monthChart = (LineChart) findViewById(R.id.month_focus_linechart);
        setupBasicChart(monthChart);
        //设置年专注记录部分
        yearDateView = (TextView) findViewById(R.id.tv_year_focus_time_statistics_date);
        yearLeftButton = (ImageView) findViewById(R.id.iv_year_focus_time_statistics_left);
        yearRightButton = (ImageView) findViewById(R.id.iv_year_focus_time_statistics_right);
        yearChart = (LineChart) findViewById(R.id.year_focus_linechart);

        yearLeftButton.setColorFilter(textColor);
        yearRightButton.setColorFilter(textColor);
        yearLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearCalendar.add(Calendar.YEAR, -1);
                loadYearFocusChart();
            }
        });
        yearRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearCalendar.add(Calendar.YEAR, 1);
                loadYearFocusChart();
            }
        });

        setupBasicChart(yearChart);
    }

    /**
     * Builds the main chart points for the target type, then loads the all-time record totals, and
     * writes both to the views on the main thread.
     */
    private void loadStatistics() {
        //载入各个时间段的统计线
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                ArrayList entries = new ArrayList();
                // Day-based targets read their range from statisticsRange. This branch is the only
                // place it is read, so it stays safe to leave it null for weekly and monthly
                // targets.
                if (todoTarget.targetType == 0
                        || todoTarget.targetType == 1
                        || todoTarget.targetType == 4) {

                    Calendar currDay = Calendar.getInstance();
                    Calendar lastDay = Calendar.getInstance();


                    // The end date comes from description and the start date from title, as
                    // written by setupStatistics or the picker.
                    lastDay.setTime(CalendarUtils.parseDateString(statisticsRange.description));
                    currDay.setTime(CalendarUtils.parseDateString(statisticsRange.title));

                    // The span in days. The loop below runs one more time than this, and the daily
                    // average later divides by this value plus 1.
                    statisticsDayCount = DateUtils.daysBetween(
                            DateUtils.chineseDateFormat.format(lastDay.getTime()),
                            DateUtils.chineseDateFormat.format(currDay.getTime())
                    );//从今天到最近的n天

                    int startYear = currDay.get(Calendar.YEAR);
                    int startMonth = currDay.get(Calendar.MONTH) + 1;
                    int startDay = currDay.get(Calendar.DAY_OF_MONTH);

                    int endYear = lastDay.get(Calendar.YEAR);
                    int endMonth = lastDay.get(Calendar.MONTH) + 1;
                    int endDay = lastDay.get(Calendar.DAY_OF_MONTH);
                    // One query for the whole range. The loop below matches each day to its row
                    // and uses 0 when no row exists.
                    ArrayList recordDayAccumulations = loadRecordWeekDayAccumulations(startYear, startMonth, startDay, endYear, endMonth, endDay);
                    int startX = 1;
                    // 按天或按周统计时，x轴从星期几开始
                    if (statisticsRange.type == 2 || statisticsRange.type == 0) {
                        // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, so this gives 0 to
                        // 6. Monday keeps 1, and every other start day is shifted back by 7. For
                        // example, a Wednesday start gives 4 - 1 - 7 = -4, so seven days get x
                        // from -4 to 2.
                        startX = currDay.get(Calendar.DAY_OF_WEEK) - 1;
                        if (startX != 1) {
                            startX -= 7;
                        }

                    }

                    // As in the month chart, currDay moves one day per pass. Each point's x is
                    // startX plus the day offset.
                    for (int i = 0; i <= statisticsDayCount; i++) {
                        startYear = currDay.get(Calendar.YEAR);
                        startMonth = currDay.get(Calendar.MONTH) + 1;
                        startDay = currDay.get(Calendar.DAY_OF_MONTH);
                        int totalMinites = 0;

                        for (Object o : recordDayAccumulations) {
                            RecordAccumulate accumulate = (RecordAccumulate) o;
                            if (startYear == accumulate.getYear() && startMonth == accumulate.getMonth() && startDay == accumulate.getDay()) {
                                totalMinites = accumulate.getTotalMinites();
                                break;
                            }
                        }
                        entries.add(new Entry(startX + i, totalMinites));
                        currDay.add(Calendar.DAY_OF_YEAR, 1);
                    }
                    // Sum of all points in the range. It is used for the total and the daily
                    // average text.
                    statisticsTotalMinutes = 0;
                    for (Object o : entries) {
                        Entry entry = (Entry) o;
                        statisticsTotalMinutes += entry.getY();
                    }
                } else if (todoTarget.targetType == 2) {
                    //周统计
                    statisticsTotalMinutes = 0;
                    // One point per week, at x = index, so the x-axis formatter can look up the
                    // week label by the same index.
                    for (int i = 0; i < weekStatisticsList.size(); i++) {

                        Calendar currDay = Calendar.getInstance();
                        Calendar lastDay = Calendar.getInstance();
                        lastDay.setTime(CalendarUtils.parseDateString(((ReminderInfo) weekStatisticsList.get(i)).description));
                        currDay.setTime(CalendarUtils.parseDateString(((ReminderInfo) weekStatisticsList.get(i)).title));
                        int startYear, startMonth, startDay, endYear, endMonth, endDay;
                        startYear = currDay.get(Calendar.YEAR);
                        startMonth = currDay.get(Calendar.MONTH) + 1;
                        startDay = currDay.get(Calendar.DAY_OF_MONTH);

                        endYear = lastDay.get(Calendar.YEAR);
                        endMonth = lastDay.get(Calendar.MONTH) + 1;
                        endDay = lastDay.get(Calendar.DAY_OF_MONTH);
                        // Each week is summed by the database instead of being built from daily
                        // rows.
                        int totalMinites = getRecordWeekMinutes(startYear, startMonth, startDay, endYear, endMonth, endDay);
                        entries.add(new Entry(i, totalMinites));
                        statisticsTotalMinutes += totalMinites;
                    }
                } else if (todoTarget.targetType == 3) {
                    //月统计
                    statisticsTotalMinutes = 0;
                    // One point per month, at x = index. Only the start date's year and 1-based
                    // month are used for the query.
                    for (int i = 0; i < monthStatisticsList.size(); i++) {

                        Calendar currDay = Calendar.getInstance();
                        Calendar lastDay = Calendar.getInstance();
                        lastDay.setTime(CalendarUtils.parseDateString(((ReminderInfo) monthStatisticsList.get(i)).description));
                        currDay.setTime(CalendarUtils.parseDateString(((ReminderInfo) monthStatisticsList.get(i)).title));
                        int startYear, startMonth;
                        startYear = currDay.get(Calendar.YEAR);
                        startMonth = currDay.get(Calendar.MONTH) + 1;
                        int totalMinites = getRecordMonthMinutes(startYear, startMonth);
                        entries.add(new Entry(i, totalMinites));
                        statisticsTotalMinutes += totalMinites;
                    }
                }


                LineDataSet linedataset = createLineDataSet(entries);
                // Weekly and monthly targets do not update statisticsDayCount, so they get the
                // size chosen by its current value.
                if ((statisticsDayCount) <= 10) {
                    linedataset.setValueTextSize(10f);
                } else {
                    linedataset.setValueTextSize(8f);
                }
                linedataset.setDrawValues(true);
                statisticsLineData = new LineData(linedataset);//各个时间段的统计直线数据
                statisticsLineData.setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        int minite = (int) value;
                        if (minite == 0) {
                            return "";
                        }
                        return TimeFormatter.formatHourMinuteClock(minite);
                    }
                });
                //载入总体记录数据
                recordTotalMinutes = 0;
                // All-time totals, independent of the chart range: the number of days with records
                // and the total minutes.
                ArrayList recordDayAccumulations = loadRecordDayAccumulations();
                recordCount = recordDayAccumulations.size();
                for (Object object : recordDayAccumulations) {
                    RecordAccumulate accumulate = (RecordAccumulate) object;
                    recordTotalMinutes += accumulate.getTotalMinites();
                }
                //记录条数
                recordTotalTime = loadRecordCount();
                // onNext always receives true, so the else branch in the observer only runs if
                // that changes.
                e.onNext(true);
                e.onComplete();
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Boolean haveData) {
                        if (haveData) {
                            // The day-based chart gets a month formatter for range types other
                            // than 0 and 2, and the day formatter otherwise. The left-axis labels
                            // are blanked.
                            if (todoTarget.targetType == 0
                                    || todoTarget.targetType == 1
                                    || todoTarget.targetType == 4) {
                                AxisBase xAxis = statisticsChart.getXAxis();
                                if (statisticsRange.type != 0 && statisticsRange.type != 2) {
                                    xAxis.setValueFormatter(new MonthAxisFormatter());
                                } else {
                                    xAxis.setValueFormatter(new DayAxisFormatter());
                                }
                                statisticsChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
                                    @Override
                                    public String getFormattedValue(float value, AxisBase axis) {
                                        return "";
                                    }
                                });
                                statisticsChart.setData(statisticsLineData);
                                statisticsChart.invalidate();
                                if (statisticsTotalMinutes > 0) {
                                    // The average is the total divided by the number of days. For
                                    // example, 420 minutes over a span of 6 gives 420 / 7 = 60
                                    // minutes per day.
                                    totalStatisticsView.setText("共" + TimeFormatter.formatMinutesChinese(statisticsTotalMinutes) + "  日均" + TimeFormatter.formatMinutesChinese(statisticsTotalMinutes / (statisticsDayCount + 1)));
                                } else {
                                    totalStatisticsView.setText("");
                                }
                            } else if (todoTarget.targetType == 2) {
                                //显示周
                                statisticsChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                                    @Override
                                    public String getFormattedValue(float value, AxisBase axis) {
                                        int index = (int) value;
                                        // Indexes past the end of the list show "--". The index is
                                        // the x value set in the weekly branch of the background
                                        // block.
                                        if (weekStatisticsList.size() > index) {
                                            return ((ReminderInfo) weekStatisticsList.get(index)).url;
                                        } else {
                                            return "--";
                                        }
                                    }
                                });
                                statisticsChart.setData(statisticsLineData);
                                statisticsChart.invalidate();
                                if (statisticsTotalMinutes > 0) {
                                    // The per-week average divides by the list size. This only
                                    // runs when the total is positive, which needs at least one
                                    // week in the list.
                                    totalStatisticsView.setText("共" + TimeFormatter.formatMinutesChinese(statisticsTotalMinutes) + "  周均" + TimeFormatter.formatMinutesChinese(statisticsTotalMinutes / weekStatisticsList.size()));
                                } else {
                                    totalStatisticsView.setText("");
                                }
                            } else if (todoTarget.targetType == 3) {
                                //显示月
                                statisticsChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                                    @Override
                                    public String getFormattedValue(float value, AxisBase axis) {
                                        int index = (int) value;
                                        if (monthStatisticsList.size() > index) {
                                            return ((ReminderInfo) monthStatisticsList.get(index)).url;
                                        } else {
                                            return "--";
                                        }
                                    }
                                });
                                statisticsChart.setData(statisticsLineData);
                                statisticsChart.invalidate();
                                if (statisticsTotalMinutes > 0) {
                                    totalStatisticsView.setText("共" + TimeFormatter.formatMinutesChinese(statisticsTotalMinutes) + "  月均" + TimeFormatter.formatMinutesChinese(statisticsTotalMinutes / monthStatisticsList.size()));
                                } else {
                                    totalStatisticsView.setText("");
                                }
                            }

                            totalRecordDaysView.setText(String.valueOf(recordCount));
                            totalRecordTimeView.setTimes(recordTotalMinutes);
                            // A day count of 0 shows an average of 0 instead of dividing.
                            if (recordCount != 0) {
                                totalRecordAvgView.setTimes(recordTotalMinutes / recordCount);
                            } else {
                                totalRecordAvgView.setTimes(0);
                            }
                        } else {
                            totalStatisticsView.setText("");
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
     * Must run first in the setup sequence: it reads the target and its record type, which the
     * gradient, setupStatistics and every query need.
     */
    protected void initViews() {
        this.shareView = findViewById(R.id.shareView);
        // The Serializable extra written by start. The record type is then looked up by the
        // target's timeId.
        todoTarget = (TodoTarget) getIntent().getSerializableExtra("todoTarget");
        recordType = RecordTypeDbManager.getInstance().findRecordTypeById(todoTarget.getTimeId());

        GradientDrawable drawable = createGradientDrawable();
        findViewById(R.id.nsv).setBackground(drawable);
        recordStatisticsLayout = findViewById(R.id.ll_record_statistics);
        focusRecordLayout = findViewById(R.id.ll_focus_record);
        showTypeButton = (SwitchMultiButton) findViewById(R.id.smb_show_type);
        // Position 0 shows the record statistics. Position 1 reloads all four focus sections each
        // time it is chosen, then shows the focus layout.
        showTypeButton.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                switch (position) {
                    case 0:
                        recordStatisticsLayout.setVisibility(View.VISIBLE);
                        focusRecordLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        loadFocusSummary();
                        refreshTodayFocus();
                        loadMonthFocusChart();
                        loadYearFocusChart();
                        recordStatisticsLayout.setVisibility(View.GONE);
                        focusRecordLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });

        // setupStatistics sets the chart and statistics range before initFocusViews wires the
        // focus sections. Neither loads data; resetToToday and the switch button do that.
        setupStatistics();
        initFocusViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo_target_detail);
        // Created before initViews and resetToToday, because every load adds its subscription
        // here.
        disposables = new CompositeDisposable();
        initViews();
        initData();
        // Loads the record statistics after all views and the range exist.
        resetToToday();

    }

    protected void initData() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_todo_target_detail, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops pending callbacks from updating views after the activity is destroyed.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == android.R.id.home) {
            finish();
            return true;
        }
        // Edit opens the add/edit screen with this target and closes this page, so this page is
        // rebuilt when it is opened again.
        if (id == R.id.action_edit) {
            AddTodoTargetActivity.start(activity, todoTarget, true);
            finish();
            return true;
        }
        // Share opens the focus share screen with the theme color, then passes the item on to the
        // superclass.
        if (id == R.id.action_share) {
            FocusShareActivity.start(activity, ThemeUtils.getThemeColor(activity));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Refreshes the saved current date, then reloads the main statistics. The picker callback also
     * calls it after changing the range.
     */
    protected void resetToToday() {
        // A new local Calendar, separate from the field of the same name that the day arrows move.
        Calendar todayCalendar = Calendar.getInstance();
        todayYear = todayCalendar.get(Calendar.YEAR);
        todayMonth = todayCalendar.get(Calendar.MONTH) + 1;
        todayDay = todayCalendar.get(Calendar.DAY_OF_MONTH);

        // Runs after the today fields are set, so a later refreshTodayFocus compares against the
        // current date.
        loadStatistics();
    }
}
