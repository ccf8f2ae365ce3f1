/*
 * Shows a sleep analysis screen: a line chart of the recorded start and end minutes of each night
 * and a bar chart of each night's duration, plus average times, over a selectable date range.
 * onCreate must run initViews before loadSleepData, because initViews sets the colours and
 * configures both charts and builds the default query (the last seven days). loadSleepData reads
 * sleep records on an io thread and fills lineData, barData and the average fields, then hands
 * them to the main thread to draw. Picking another range in the statistic dialog replaces query
 * and calls loadSleepData again, and onDestroy disposes any load still running.
 */
package com.mibenia.itime.ui.morning;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.growth.model.NamedCount;
import app.growth.model.ReminderInfo;
import app.res.ColorRes;
import app.res.Layouts;
import app.res.ViewIds;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.ui.setting.TimeTypeSettingActivity;
import com.mibenia.itime.utils.CalendarUtils;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.DebugLog;
import com.mibenia.itime.utils.StatisticTypePicker;
import com.mibenia.itime.utils.TimeFormatter;

import com.mibenia.itime.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.LineData;

import formatter.DayAxisFormatter;
import formatter.MonthAxisFormatter;
import chart.AxisBase;

import com.github.mikephil.charting.highlight.Highlight;

import com.github.mikephil.charting.renderer.BarRenderer;

public class SleepAnalysisActivity extends BaseActivity {

    /**
     * Both charts are configured once in initViews and get fresh data each time a load finishes.
     */
    private LineChart lineChart;
    private BarChart barChart;
    private LineData lineData;
    private BarData barData;
    private TextView statisticTypeView;
    private TextView morningAvgView;
    private TextView avgDurationView;

    /**
     * Type of the last range picked in the statistic dialog, passed back into the next
     * showStatisticDialog call together with weekIndex and monthIndex.
     */
    private int dateType = 0;


    /**
     * Recomputed on every load before the data sets are built, so it also chooses their value text
     * size: 10 for ranges of up to ten days, 8 for longer ones.
     */
    private int dayCount = 7; // 图表中的天数
    /**
     * Stays -1 until a range of type 1 (week) or 2 (month) is picked.
     */
    private int weekIndex = -1;
    private int monthIndex = -1;
    private int pendingCount = 0;
    private int minSleepTime = 10 * 60;
    /**
     * Averages are written on the io thread and read on the main thread only after onNext
     * delivers, so drawing always sees the finished values.
     */
    private int avgStartTime = 0;
    private int avgEndTime = 0;
    private int avgDuration = 0;


    private int getUpColor;
    private int barColor;
    private int barTypeColor;
    private int textColor;
    /**
     * Current range: title and description hold the start and end date strings, url the label
     * shown in statisticTypeView, and type selects the x-axis formatter and week alignment.
     */
    public ReminderInfo query;

    private CompositeDisposable disposables;

    /**
     * Wraps the per-day duration entries in one bar data set coloured with the sleep type's
     * colour.
     */
    private BarData createBarData(ArrayList yVals1,
                                 int color) {
        BarDataSet barDataSet = new BarDataSet(yVals1,"睡眠时长");

        barDataSet.setDrawIcons(false);
        barDataSet.setColor(color);
        barDataSet.setHighLightColor(color);
        barDataSet.setValueTextColor(textColor);
        if (dayCount <= 10) {
            barDataSet.setValueTextSize(10);
        } else {
            barDataSet.setValueTextSize(8);
        }

        ArrayList dataSets = new ArrayList();
        dataSets.add(barDataSet);

        BarData data1 = new BarData(dataSets);
        // Zero marks a day with no record, so it gets an empty label instead of a clock time.
        data1.setValueFormatter((value, entry, dataSetIndex, handler) -> {
            int minute = (int) value;
            // 转换成时间
            if (minute == 0) {
                return "";
            }
            return TimeFormatter.formatMinuteClock(minute);
        });
        return data1;
    }


    private LineData createLineData(ArrayList yVals1,
                                         ArrayList yVals2) {
        LineDataSet set1 = createLineDataSet(yVals1,getUpColor,"起床");
        LineDataSet set2 = createLineDataSet(yVals2, barColor,"睡觉");
        LineData data1 = new LineData(set1,set2);
        // Start minutes of nights that began before midnight are stored as negatives, so the value
        // is shifted back into the day for display. For example, -30 becomes 1440 - 30 = 1410, the
        // 23:30 mark.
        data1.setValueFormatter((value, entry, dataSetIndex, handler) -> {
            int minute = (int) value;
            // 转换成时间
            if (minute == 0) {
                return "";
            }
            if (value < 0) {
                minute = (int)(1440+value);
            }
            return TimeFormatter.formatMinuteClock(minute);
        });

        return data1;
    }

    /**
     * Both line sets share this styling and differ only in colour and label. Highlight indicator
     * lines are turned off, so a tap only triggers the selection listener.
     */
    private LineDataSet createLineDataSet(ArrayList yVals1, int color,String label){
        LineDataSet lineDataSet = new LineDataSet(yVals1,label);
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setDrawCircleHole(true);
        lineDataSet.setCircleRadius(2f);
        lineDataSet.setCircleHoleRadius(1f);
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        lineDataSet.setCircleHoleColor(color);
        lineDataSet.setHighLightColor(color);
        lineDataSet.setValueTextColor(textColor);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setDrawVerticalHighlightIndicator(false);
        if (dayCount <= 10) {
            lineDataSet.setValueTextSize(10);
        } else {
            lineDataSet.setValueTextSize(8);
        }
        lineDataSet.setDrawValues(true);
        return lineDataSet;
    }

    private void setupBarChart(final BarChart chart) {
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        chart.getDescription().setEnabled(false);
        chart.setMaxVisibleValueCount(60);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);

        // Installs a plain BarRenderer built on this chart's own view-port handler.
        BarRenderer renderer = new BarRenderer(chart, new ChartAnimator(), chart.getViewPortHandler());
        chart.setRenderer(renderer);

        chart.setOnChartValueSelectedListener(new com.github.mikephil.charting.listener.OnChartValueSelectedListener() {


            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if (e == null) {
                    return;
                }
                // The shared highlightRect is reused for every selection, so no new RectF is
                // allocated per tap.
                RectF bounds = highlightRect;

                chart.getBarBounds((BarEntry) e, bounds);
                com.github.mikephil.charting.utils.MPPointF position = chart.getPosition(e, YAxis.AxisDependency.LEFT);

                // 用完后回收位置对象
                com.github.mikephil.charting.utils.MPPointF.recycleInstance(position);
            }

            @Override
            public void onNothingSelected() {

            }

        });

        chart.setDrawGridBackground(false);
        chart.getDescription().setEnabled(false);
        chart.setDrawBorders(false);

        chart.getAxisLeft().setEnabled(true);
        chart.getAxisRight().setEnabled(false);

        chart.getXAxis().setDrawAxisLine(false);
        chart.getXAxis().setDrawGridLines(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setValueFormatter(new DayAxisFormatter());
        xAxis.setGranularity(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(textColor);

        YAxis leftAxis = chart.getAxisLeft();
        // Bars rise from a zero baseline. The line chart sets no such minimum, because its start
        // series can go negative.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setGranularity(1f);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLabels(false);


        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);

        chart.setScaleXEnabled(true);
        chart.setScaleYEnabled(false);
        chart.setPinchZoom(false);

        Legend l1 = chart.getLegend();
        l1.setEnabled(false);

    }

    /**
     * Initialised when the activity is constructed, so it already exists before any selection
     * callback can use it.
     */
    private final RectF highlightRect = new RectF();


    private void setupLineChart(LineChart chart){
        chart.setOnChartValueSelectedListener(new com.github.mikephil.charting.listener.OnChartValueSelectedListener(){

            @Override
            public void onNothingSelected() {

            }

            @Override
            public void onValueSelected(Entry e, Highlight h) {

                // Only positive values produce a toast, so days with no data and start times
                // before midnight (negative) show nothing.
                if ((int) e.getY() > 0) {
                    ToastUtils.show(activity, TimeFormatter.formatMinutesChinese((int) e.getY()));
                }
            }


        });
        chart.setDrawGridBackground(false);
        chart.getDescription().setEnabled(false);
        chart.setDrawBorders(false);


        chart.getAxisLeft().setEnabled(true);
        chart.getAxisRight().setEnabled(false);

        chart.getXAxis().setDrawAxisLine(false);
        chart.getXAxis().setDrawGridLines(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setValueFormatter(new DayAxisFormatter());
        xAxis.setGranularity(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(textColor);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setGranularity(1f);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLabels(false);

        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);

        chart.setScaleXEnabled(true);
        chart.setScaleYEnabled(false);
        chart.setPinchZoom(false);

        Legend l1 = chart.getLegend();
        l1.setEnabled(false);
        l1.setTextColor(textColor);
        l1.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l1.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
    }

    /**
     * Static entry point that starts this screen from any Context.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, SleepAnalysisActivity.class);
        context.startActivity(intent);
    }

    private void showBarChart(BarChart chart, BarData data) {
        XAxis xAxis = chart.getXAxis();
        // Types 0 and 2 label the x axis by day and every other type by month. showLineChart makes
        // the same choice.
        if (query.type == 0 || query.type == 2) {
            xAxis.setValueFormatter(new DayAxisFormatter());
        } else {
            xAxis.setValueFormatter(new MonthAxisFormatter());
        }
        // 隐藏Y轴
        chart.getAxisLeft().setValueFormatter((value, axis) -> "");

        chart.setData(data);
        // setFitBars pads the x range so the first and last bars are not cut in half.
        chart.setFitBars(true);
        chart.invalidate();

    }

    private void showLineChart() {
        XAxis xAxis = lineChart.getXAxis();
        if (query.type == 0 || query.type == 2) {
            xAxis.setValueFormatter(new DayAxisFormatter());
        } else {
            xAxis.setValueFormatter(new MonthAxisFormatter());
        }
        lineChart.getAxisLeft().setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return "";
            }
        });

        lineChart.setData(lineData);
        lineChart.invalidate();
    }

    protected void loadSleepData(){
        // avgStartTime is reset so that a range with no recorded nights leaves it at 0, which
        // hides the average views when the results are drawn.
        pendingCount = 0;
        minSleepTime = 10 * 60;
        avgStartTime = 0;


        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {

            ArrayList endTime = new ArrayList();
            ArrayList startTime = new ArrayList();
            ArrayList yVals3 = new ArrayList();
            ArrayList yVals4 = new ArrayList();

            Calendar calendar = Calendar.getInstance();
            Calendar endcalendar = Calendar.getInstance();
            Date endDate = CalendarUtils.parseDate(query.description);
            Date startDate = CalendarUtils.parseDate(query.title);
            endcalendar.setTime(endDate);
            calendar.setTime(startDate);
            // The loop below runs from 0 to dayCount inclusive, so it covers dayCount + 1 days.
            // The default range from six days ago to today gives seven points when daysBetween
            // returns 6.
            dayCount = DateUtils.daysBetween(DateUtils.chineseDateFormat.format(endcalendar.getTime()), DateUtils.chineseDateFormat.format(calendar.getTime()));
            DebugLog.print("actionRecord",query.title+","+query.description);
            List<NamedCount> sleepDatas = new ArrayList<>();
            // Records come back filtered by the bound sleep type and the query's start and end
            // date strings.
            List<Record> actionRecords = RecordDbManager.getInstance().getSleepRecord(preferences.getSleepTypeId(),query.title,query.description);
            for (Record actionRecord : actionRecords) {
                NamedCount namedCount = new NamedCount();
                namedCount.name =  TimeFormatter.formatDateDashed(actionRecord.getYear(),actionRecord.getMonth(),actionRecord.getDay());
                // year holds the record's end time in minutes and count its start time. When
                // preRecord is present, the start comes from preRecord.
                namedCount.year = TimeFormatter.parseMinutes(actionRecord.getEndTime());
                namedCount.count = TimeFormatter.parseMinutes(actionRecord.getStartTime());
                if(actionRecord.preRecord != null){
                    namedCount.count = TimeFormatter.parseMinutes(actionRecord.preRecord.getStartTime());
                }
                // A start later than the end means the night crossed midnight, so 1440 is taken
                // off the start. For example, start 23:30 (1410) and end 07:00 (420) give a start
                // of -30 and a duration of 420 - (-30) = 450 minutes.
                if(namedCount.count > namedCount.year){
                    namedCount.count = namedCount.count -1440;
                }
                sleepDatas.add(namedCount);
            }

            int offset = 1;
            // For types 0 and 2, the x positions are shifted by the weekday of the first date. A
            // Wednesday start (DAY_OF_WEEK 4) gives 3 - 7 = -4, a Monday keeps 1, and a Sunday
            // gives 0 - 7 = -7. Other types start at x = 1.
            if (query.type == 0 || query.type == 2) {
                // 按星期对齐横坐标
                offset = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                if(offset != 1){
                    offset = offset -7 ;
                }
            }
            // This local shadows the field and counts the days that have data, which is the
            // divisor for the averages.
            int pendingCount = 0;
            for(int i =0;i <= dayCount;i++){
                String currentDate = TimeFormatter.formatDate(calendar.getTime());
                float sleepTime = 0f;
                float getUpTime = 0f;
                for (NamedCount actionRecord : sleepDatas) {
                    // Only the first record whose formatted date equals the current day is used,
                    // so any further records for that date are ignored.
                    if(actionRecord.name.equals(currentDate)){
                        sleepTime = actionRecord.year;
                        getUpTime = actionRecord.count;
                        break;
                    }
                }
                // A day counts as recorded only when its end minute is non-zero, so a night ending
                // exactly at midnight is treated as missing.
                if (sleepTime != 0) {
                    pendingCount ++;
                    if (sleepTime < minSleepTime) {
                        minSleepTime = (int) sleepTime;
                    }
                }

                endTime.add(new Entry(i+offset,sleepTime));
                startTime.add(new Entry(i+offset,getUpTime));
                yVals3.add( new BarEntry(i+offset, sleepTime));
                // The bar height is end minus start, which the midnight adjustment above keeps
                // positive for nights that cross midnight.
                yVals4.add( new BarEntry(i+offset, sleepTime - getUpTime));
                calendar.add(Calendar.DAY_OF_YEAR,1);
            }

            int averageStartItem = 0;
            int averageEndItem = 0;
            // The sums include the zero entries of empty days, which add nothing, and the compound
            // assignment truncates each float to int. Dividing by the number of recorded days then
            // gives the true means. For example, ends of 420 and 450 with starts of -30 and 30
            // give avgStartTime 435, avgEndTime 0 and avgDuration 435.
            for (Object item : endTime) {
                averageStartItem += ((Entry) item).getY();
            }
            for (Object item : startTime) {
                averageEndItem += ((Entry) item).getY();
            }

            if (pendingCount != 0) {
                avgStartTime = averageStartItem / pendingCount;
                avgEndTime = averageEndItem / pendingCount;
                avgDuration = avgStartTime - avgEndTime;
            }

            this.pendingCount = 0;

            // Built after dayCount is updated, so the value text size matches the new range.
            lineData = createLineData(endTime,startTime);
            barData = createBarData(yVals4,barTypeColor);
            emitter.onNext(true);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept in the composite so that onDestroy can cancel a load that is still running.
                disposables.add(d);
            }

            @Override
            public void onNext(Boolean value) {
                onComplete(value);

            }

            // An overload with a boolean, called from onNext. The Observer's own no-argument
            // onComplete below is a separate, empty method.
            public void onComplete(boolean isLoaded) {
                if(isLoaded) {
                    showLineChart();
                    showBarChart(barChart, barData);

                    if (avgStartTime != 0) {
                        // A negative average start is brought back into 0..1439 for display only,
                        // after avgDuration has already been computed from the raw value.
                        if (avgEndTime < 0) avgEndTime += 1440;
                        morningAvgView.setText(String.format("(平均 %s ~ %s)",TimeFormatter.formatMinuteClock(avgEndTime),TimeFormatter.formatMinuteClock(avgStartTime)));
                        avgDurationView.setText(String.format("(平均 %s)",TimeFormatter.formatMinuteClock(avgDuration)));
                        morningAvgView.setVisibility(View.VISIBLE);
                        avgDurationView.setVisibility(View.VISIBLE);
                    } else {
                        morningAvgView.setVisibility(View.GONE);
                        avgDurationView.setVisibility(View.GONE);
                    }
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

    protected void loadExtras() {

    }

    /**
     * Reads the bound sleep type first. Without one, it shows a dialog and returns before any
     * chart or query is set up, and both dialog buttons finish the activity.
     */
    protected void initViews() {
        setTitle("夜间睡眠统计");
        RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(preferences.getSleepTypeId());

        if(recordType == null){
            new MaterialDialog.Builder(activity).title("提示")
                    .content("还未绑定睡觉时间类型，是否前往绑定？")
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive((dialog, which) -> {dialog.dismiss(); TimeTypeSettingActivity.start(activity); finish();})
                    .onNegative((dialog, which) -> {dialog.dismiss(); finish();})
                    .show();
            return;
        }
        // The colours must be set before setupLineChart and setupBarChart, which read textColor
        // for their axes.
        getUpColor = ContextCompat.getColor(activity, ColorRes.theme_light_orange);
        barColor = recordType.getTypeColor();
        barTypeColor = recordType.getTypeColor();
        textColor = Color.BLACK;

        statisticTypeView = findViewById(ViewIds.tv_statistictype);
        avgDurationView = findViewById(ViewIds.tv_avg_sleep_duration);
        morningAvgView = findViewById(ViewIds.tv_sleep_morning_avg);
        lineChart = findViewById(ViewIds.lc_morning_sleep);
        setupLineChart(lineChart);
        barChart = findViewById(ViewIds.bc_sleep_duration);
        setupBarChart(barChart);

        query = new ReminderInfo();
        query.type = 0;
        query.url = "最近7天";
        Calendar endCal = Calendar.getInstance();
        Calendar startCal = Calendar.getInstance();
        // Going back six days and including today makes a seven-day default range.
        startCal.add(Calendar.DAY_OF_MONTH,-6);
        query.title = CalendarUtils.formatDate(startCal.getTime());
        query.description = CalendarUtils.formatDate(endCal.getTime());

        statisticTypeView.setText(query.url);
        StatisticTypePicker.getInstance().loadOptions();
        findViewById(ViewIds.rcl_date_type).setOnClickListener(v -> {
            StatisticTypePicker.getInstance()
                    .showStatisticDialog(activity, dateType, weekIndex, monthIndex, (options) -> {
                        query = options;
                        dateType = options.type;
                        if (dateType == 1) {
                            weekIndex = options.level;
                        } else if (dateType == 2) {
                            monthIndex = options.level;
                        }
                        statisticTypeView.setText(options.url);
                        loadSleepData();
                    });
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_sleep_analysis);
        // Created before loadSleepData subscribes, since onSubscribe adds to it straight away.
        disposables = new CompositeDisposable();
        initViews();
        loadExtras();
        loadSleepData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing drops a pending result, so the io work cannot update views of a destroyed
        // activity.
        if (disposables != null && !disposables.isDisposed()) disposables.dispose();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home button closes the screen instead of navigating up.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
