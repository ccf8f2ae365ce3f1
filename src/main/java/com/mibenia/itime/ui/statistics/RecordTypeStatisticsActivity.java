/*
 * Shows time statistics for one record type, or for one of its sub types when the intent carries
 * one. onCreate reads the extras, builds the views and calls loadAllData. That starts separate
 * RxJava loads: a lifetime summary, then week, month and year line charts, each stepped by its own
 * Calendar, and, for a type with active sub types, a pie of sub-type time in a chosen period. Each
 * load queries RecordDbManager off the main thread and updates views on it, and every subscription
 * joins one CompositeDisposable that onDestroy disposes. Checking a row in the sub-type list
 * redraws the pie from cached data.
 */
package com.mibenia.itime.ui.statistics;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res.Layouts;
import app.res.ViewIds;
import formatter.DayAxisFormatter;
import formatter.MonthAxisFormatter;
import chart.AxisBase;
import com.mibenia.itime.utils.ToastUtils;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.bean.TimeSubEntry;
import com.mibenia.itime.bean.TimeSubPieEntry;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.provider.ListSpacingItemDecoration;
import com.mibenia.itime.provider.TimeSubEntryMultiCheckProvider;
import com.mibenia.itime.ui.MonthDayRecordListActivity;
import com.mibenia.itime.ui.NewSubAnalysisActivity;
import com.mibenia.itime.ui.WeekDayRecordListActivity;
import com.mibenia.itime.ui.YearMonthRecordListActivity;
import com.mibenia.itime.utils.CalendarUtils;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.DebugLog;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.UnitUtils;
import com.mibenia.itime.utils.VipUtils;
import com.mibenia.itime.view.HourMinutesView;
import com.mibenia.itime.view.PieValueFormatter;
import com.mibenia.itime.view.SwitchMultiButton;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.PieData;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import com.github.mikephil.charting.utils.MPPointF;

/**
 * time record type statistic detail activity
 */
public class RecordTypeStatisticsActivity extends BaseActivity {
    /**
     * The type whose records are shown, read from the "record_type" extra in onCreate; every query
     * and several titles dereference it.
     */
    private RecordType recordType;
    /**
     * Optional sub type from the "record_sub_type" extra. When set, the summary and line-chart
     * queries filter by its id, the list buttons and the pie section are hidden, and its colour
     * becomes the theme.
     */
    private RecordSubType recordSubType;

    /**
     * Summary values that loadSummary writes on a background thread and shows in its onNext: total
     * minutes over all days, the number of day rows returned, and the record count.
     */
    private int allMinutes = 0;
    private int totalDays = 0;
    private long totalTimes = 0L;

    // hour box views
    private HourMinutesView timesView;
    private TextView daysText;
    private HourMinutesView avgView;
    private TextView frequencyText;

    // week focus time statistics views
    private TextView weekFocusDateText;
    private ImageView weekFocusLeftImage;
    private ImageView weekFocusRigthImage;
    private LineChart weekFocusLineChart;
    private LineData weekFocusLineChartData;

    // select week date
    private Calendar selectWeekDate = Calendar.getInstance();
    /**
     * Sum of the y values of the latest week chart, recomputed on each week load; the month and
     * year totals below are kept the same way.
     */
    private int weekFocusTotalMimutes = 0;

    // week list button
    private TextView weekFocusListButton;

    /**
     * Monday-to-Sunday range of selectedDate with 1-based months, set by refreshPeriodLabel for
     * the week period and read by loadRecords. It is kept apart from the focusWeek fields, which
     * follow the week line chart instead.
     */
    private int weekFocusStartYear;
    private int weekFocusStartMonth;
    private int weekFocusStartDay;
    private int weekFocusEndYear;
    private int weekFocusEndMonth;
    private int weekFocusEndDay;
    /**
     * WEEK_OF_YEAR of selectWeekDate from the latest loadWeekFocusData, sent to the week list
     * screen.
     */
    private int weekOfYear;

    // month focus time statistics views
    private TextView monthFocusDateText;
    private ImageView monthFocusLeftImage;
    private ImageView monthFocusRigthImage;
    private LineChart monthFocusLineChart;
    private LineData monthFocusLineChartData;
    private TextView monthFocusListButton;

    // select month date
    private Calendar selectMonthDate = Calendar.getInstance();
    private int monthFocusTotalMimutes = 0;
    // number of the latest month chart load
    private int monthFocusLoadSeq = 0;
    // select year date
    private Calendar selectYearDate = Calendar.getInstance();
    private int yearFocusTotalMimutes = 0;

    // year focus time statistics views
    private TextView yearFocusDateText;
    private ImageView yearFocusLeftImage;
    private ImageView yearFocusRigthImage;
    private LineChart yearFocusLineChart;
    private LineData yearFocusLineChartData;
    private TextView yearFocusListButton;

    // selected calendar date
    private Calendar selectedDate = Calendar.getInstance();

    // 0 year, 1 month, 2 week, 3 day
    private int periodType = 3;

    /**
     * Monday-to-Sunday range of selectWeekDate, set by loadWeekFocusData. The week chart query and
     * the week list button both read it, so the button sends the range that was last charted.
     */
    private int focusWeekStartYear;
    private int focusWeekStartMonth;
    private int focusWeekStartDay;
    private int focusWeekEndYear;
    private int focusWeekEndMonth;
    private int focusWeekEndDay;

    /**
     * Parts of selectedDate with a 1-based month, refreshed by refreshPeriodLabel before each
     * loadRecords.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    /**
     * Date captured once in loadAllData, so the labels can show today and this week instead of
     * dates.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;
    private int todayWeek;

    // top level theme color
    private int themeColor;
    private TextView focusDateText;

    private View subStatisticsLayout;

    private SwitchMultiButton switchMultiButton;
    private ImageView focusLeftImage;
    private ImageView focusRightImage;
    private PieChart pieChart;

    /**
     * Pie total from the latest applied breakdown, shown in totalTimeText; checked entries are not
     * part of it.
     */
    private int accumulatedMinutes = 0;
    // subscriptions disposed when the activity is destroyed
    private CompositeDisposable disposables;
    // number of the latest period breakdown load
    private int recordsLoadSeq = 0;

    private RecyclerView timeEntryList;
    private MultiTypeAdapter multiAdapter;
    private Items entryItems;

    private TextView totalTimeText;
    private View chartContainer;
    private View emptyTipView;

    /**
     * Accumulations of the last successfully loaded period, one per sub type plus -1 for
     * unclassified time. loadRecordAccumulates reuses this list when checks change, so toggling a
     * row does not query the database.
     */
    private List recordAccumlateList;
    /**
     * Keys are accumulation type ids, with -1 for unclassified time. A key being present means the
     * entry is checked and left out of the pie. Unclassified time starts checked: after the
     * first load with data its key is put in and handed to the list, so a tap can uncheck it.
     */
    private HashMap selectedMap = new HashMap<>();
    /**
     * True until the first successful loadRecords. While true, fillAccumulateData treats
     * unclassified time as checked even though -1 is not yet a key in selectedMap.
     */
    private boolean firstLoad = true;
    /**
     * Renders the entry rows and holds the check state; both check callbacks copy its selected map
     * back into selectedMap.
     */
    private TimeSubEntryMultiCheckProvider multiCheckProvider;
    /**
     * Sub types in the same order as the rows in entryItems, including the unclassified
     * placeholder, so a row index from the provider maps straight to its sub type.
     */
    private List recordTypeList = new ArrayList<>();

    private int iconColor;


    /**
     * Carries one breakdown from the background thread to the main thread. isSuccess stays false
     * unless fillAccumulateData finds at least one accumulation. entries and entryColors hold only
     * the charted slices, in matching order, while timePieEntries and recordTypeList hold every
     * accumulation, checked or not.
     */
    private class AccumlateResultData implements Serializable {
        public int totalMinites = 0;
        public List<RecordAccumulate> recordAccumlateList = new ArrayList<RecordAccumulate>();
        public List<RecordSubType> recordTypeList = new ArrayList<RecordSubType>();
        public ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        public ArrayList<Integer> entryColors = new ArrayList<Integer>();
        public ArrayList<TimeSubEntry> timePieEntries = new ArrayList<TimeSubEntry>();
        public boolean isSuccess;
        private static final long serialVersionUID = -193591255202372257L;
    }

    /**
     * render the PieChart data
     */
    private void renderPieChart(AccumlateResultData accumuData) {
        // fillAccumulateData adds to entries and entryColors together, so index i in each list
        // refers to the same sub type and each slice gets its own colour.
        PieDataSet dataSet = new PieDataSet(accumuData.entries, "");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(1.0f);
        dataSet.setIconsOffset(new MPPointF(0f, 40f));
        dataSet.setSelectionShift(2f);
        dataSet.setColors(accumuData.entryColors);

        ChartData data = new PieData(dataSet);
        // The formatter is given the total that leaves out checked entries, the same number shown
        // in totalTimeText.
        data.setValueFormatter(new PieValueFormatter(accumuData.totalMinites));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);

        pieChart.setData(data);
        // Clearing highlights drops any slice selected on the previous data, whose index may now
        // belong to a different sub type.
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    /**
     * launch the current activity
     *
     * @param context activity
     * @param type    recordType
     */
    public static void launch(Context context, RecordType type) {
        // A null type is simply not put as an extra, so onCreate then reads null for it.
        Intent intent = new Intent(context, RecordTypeStatisticsActivity.class);
        if (type != null) {
            intent.putExtra("record_type", type);
        }
        context.startActivity(intent);
    }

    /**
     * Opens this screen for one sub type; a tapped breakdown row uses it. onCreate reads both
     * extras back under the same keys.
     */
    public static void launchWithSubType(Context context, RecordType type, RecordSubType subType) {
        Intent intent = new Intent(context, RecordTypeStatisticsActivity.class);
        if (type != null) {
            intent.putExtra("record_type", type);
        }
        if (subType != null) {
            intent.putExtra("record_sub_type", subType);
        }
        context.startActivity(intent);
    }

    /**
     * Rebuilds the pie and rows from the cached recordAccumlateList after a check change, without
     * querying. Rows exist only after a successful loadRecords, which has already cleared
     * firstLoad, so here unclassified time follows selectedMap like any other id. If every row is
     * checked the list is still non-empty, so isSuccess is true and an empty pie is shown rather
     * than the empty tip.
     */
    private void loadRecordAccumulates() {
        // get the accumuated minutes
        Observable.create(new ObservableOnSubscribe<AccumlateResultData>() {

            @Override
            public void subscribe(ObservableEmitter<AccumlateResultData> emitter) throws Exception {
                AccumlateResultData resultData = new AccumlateResultData();
                // fillAccumulateData only reads this shared list; the lists it clears and fills
                // are the new ones inside resultData.
                resultData.recordAccumlateList = recordAccumlateList;

                // initial data
                fillAccumulateData(resultData);

                emitter.onNext(resultData);
                emitter.onComplete();
            }

        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AccumlateResultData>() {

                    // Registering each subscription lets onDestroy cancel it, so no result reaches
                    // views after the activity is gone.
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(AccumlateResultData resultData) {
                        if (resultData.isSuccess) {
                            accumulatedMinutes = resultData.totalMinites;

                            // maintain reference
                            recordAccumlateList = resultData.recordAccumlateList;
                            recordTypeList = resultData.recordTypeList;

                            totalTimeText.setText(TimeFormatter.formatMinutesChinese(accumulatedMinutes));

                            // render data
                            renderPieChart(resultData);
                            entryItems.clear();
                            entryItems.addAll(resultData.timePieEntries);
                            multiCheckProvider.setMaxMinutes(resultData.totalMinites);
                            multiAdapter.notifyDataSetChanged();

                            // update UI view
                            chartContainer.setVisibility(View.VISIBLE);
                            emptyTipView.setVisibility(View.GONE);

                        } else {
                            // update UI view
                            chartContainer.setVisibility(View.GONE);
                            emptyTipView.setVisibility(View.VISIBLE);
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
     * refresh the selected period label and reload the period records
     */
    private void refreshPeriodLabel() {
        // Calendar months are 0-based, hence the +1; loadRecords passes these 1-based values to
        // its queries.
        selectedYear = selectedDate.get(Calendar.YEAR);
        selectedMonth = selectedDate.get(Calendar.MONTH) + 1;
        selectedDay = selectedDate.get(Calendar.DAY_OF_MONTH);

        // The size is reset first because the week branch shrinks it to 9sp for the long range,
        // and the other labels must not keep that size.
        focusDateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        switch (periodType) {
            case 0:
                focusDateText.setText(selectedYear + "");
                break;
            case 1:
                focusDateText.setText(TimeFormatter.formatMonthYearLabel(selectedYear, selectedMonth, 0));
                break;
            case 2:
                // Finds the Monday of the selected week. DAY_OF_WEEK is 1 for Sunday and 2 for
                // Monday, so a Sunday steps back 6 days and any other day steps by 2 minus its
                // value. Example: Wednesday (4) moves by -2 to Monday. The clone leaves
                // selectedDate itself unmoved.
                Calendar weekStartTime = (Calendar) selectedDate.clone();
                if (selectedDate.get(Calendar.DAY_OF_WEEK) == 1) {
                    weekStartTime.add(Calendar.DATE, -6);
                } else {
                    weekStartTime.add(Calendar.DATE, 2 - selectedDate.get(Calendar.DAY_OF_WEEK));
                }
                weekFocusStartYear = weekStartTime.get(Calendar.YEAR);
                weekFocusStartMonth = weekStartTime.get(Calendar.MONTH) + 1;
                weekFocusStartDay = weekStartTime.get(Calendar.DAY_OF_MONTH);

                // Monday plus 6 is Sunday, which may fall in the next month or year; each field is
                // read from the moved Calendar, so that rollover comes out right.
                weekStartTime.add(Calendar.DATE, 6);

                weekFocusEndYear = weekStartTime.get(Calendar.YEAR);
                weekFocusEndMonth = weekStartTime.get(Calendar.MONTH) + 1;
                weekFocusEndDay = weekStartTime.get(Calendar.DAY_OF_MONTH);

                // The this-week label needs both the year and WEEK_OF_YEAR to match the date
                // captured in loadAllData.
                int currentWeek = selectedDate.get(Calendar.WEEK_OF_YEAR);
                if (todayYear == selectedYear && todayWeek == currentWeek) {
                    focusDateText.setText("本周");
                } else {
                    focusDateText.setText(
                            TimeFormatter.formatDateDashed(weekFocusStartYear, weekFocusStartMonth, weekFocusStartDay)
                                    + "至" + TimeFormatter.formatDateDashed(weekFocusEndYear, weekFocusEndMonth, weekFocusEndDay));
                    focusDateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                }

                break;
            case 3:
                // Compared field by field with the captured date, so stepping away and back to
                // today shows the today label again.
                if (todayYear == selectedYear && todayMonth == selectedMonth && todayDay == selectedDay) {
                    focusDateText.setText("今天");
                } else {
                    focusDateText.setText(
                            TimeFormatter.formatDateDashed(selectedYear, selectedMonth, selectedDay));
                }
                break;
            default:
                break;
        }

        // Every label change ends in a reload, so the pie always matches the period shown in
        // focusDateText.
        loadRecords();
    }

    /**
     * Two-stop gradient from the theme colour to 0, which is fully transparent. It is used behind
     * the scroll view and as the fill of each line chart, with a new instance on each call.
     */
    private GradientDrawable createGradientDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        int[] colors = {themeColor, 0};
        gradientDrawable.setColors(colors);
        return gradientDrawable;
    }

    /**
     * Shared styling for the week, month and year charts, called from their background threads; it
     * reads only recordType and themeColor. The label is the type name, though setupChart hides
     * the legend, and the dash pattern is 10 on and 5 off.
     */
    private LineDataSet createLineDataSet(ArrayList entryList) {
        LineDataSet set1 = new LineDataSet(entryList, recordType.getTypeName());

        set1.enableDashedLine(10f, 5f, 0f);
        set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        set1.setDrawFilled(true);

        set1.setFillDrawable(createGradientDrawable());
        set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set1.setLineWidth(1f);
        set1.setCircleRadius(3f);
        set1.setCircleHoleRadius(2f);
        set1.setColor(Color.BLACK);
        set1.setCircleColor(Color.BLACK);
        set1.setCircleHoleColor(themeColor);
        set1.setHighLightColor(themeColor);

        set1.setValueTextColor(Color.BLACK);
        set1.setValueTextSize(8f);
        set1.setDrawValues(true);

        return set1;
    }

    private void loadMonthFocusData() {

        // The title is set on the main thread before the load starts, so it changes at once even
        // while the chart data is still loading.
        int focusYear = selectMonthDate.get(Calendar.YEAR);
        int focusMonth = selectMonthDate.get(Calendar.MONTH) + 1;
        monthFocusDateText.setText(TimeFormatter.formatMonthYearLabel(focusYear, focusMonth, 0));
        final int focusYearValue = focusYear;
        // The 0-based month index is captured now because a tap can move selectMonthDate again
        // while this load runs.
        final int focusMonthIndex = selectMonthDate.get(Calendar.MONTH);
        // Each call takes a new number, and onNext applies data only while its number is still
        // current, so rapid taps cannot leave an older month drawn.
        final int loadSeq = ++monthFocusLoadSeq;
        // A one-element array, because the anonymous subscriber cannot assign a local variable;
        // the data built off-thread reaches onNext through it.
        final LineData[] lineDataHolder = new LineData[1];

        // get the accumuated minutes
        Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                ArrayList<Entry> yVals1 = new ArrayList<Entry>();
                Calendar beginCalendar = Calendar.getInstance();
                Calendar endCalendar = Calendar.getInstance();

                int focusYear = focusYearValue;
                int focusMonth = focusMonthIndex;

                // beginCalendar holds the month's last day and endCalendar its first, both from
                // the 0-based index captured above.
                beginCalendar.setTime(CalendarUtils.getMonthEnd(focusYear, focusMonth));

                endCalendar.setTime(CalendarUtils.getMonthStart(focusYear, focusMonth));

                // the shared date format is not thread safe
                DateFormat dateFormat = DateUtils.DAY_FORMAT;
                // Callers that synchronize on the same shared instance format one at a time. The
                // day loop below runs monthFocusDaySpace + 1 times.
                int monthFocusDaySpace;
                synchronized (dateFormat) {
                    monthFocusDaySpace = DateUtils.daysBetween(
                            dateFormat.format(beginCalendar.getTime()), dateFormat.format(endCalendar.getTime()));
                }
                DebugLog.print("getMonthFocusRecordStatisticsData", "monthFocusDaySpace:" + monthFocusDaySpace);

                int endYear = endCalendar.get(Calendar.YEAR);
                int endMonth = endCalendar.get(Calendar.MONTH) + 1;
                int endDay = endCalendar.get(Calendar.DAY_OF_MONTH);

                int startYear = beginCalendar.get(Calendar.YEAR);
                int startMonth = beginCalendar.get(Calendar.MONTH) + 1;
                int startDay = beginCalendar.get(Calendar.DAY_OF_MONTH);

                // The first of the month is passed as the range start and the last day as the
                // range end, matching the parameter order of queryWeekDayAccumulations.
                List<RecordAccumulate> lineRecordAccumulateList = queryWeekDayAccumulations(endYear, endMonth, endDay, startYear, startMonth, startDay);
                DebugLog.print("getMonthFocusRecordStatisticsData", "lineRecordAccumulateList:" + lineRecordAccumulateList.size());

                // X轴是日期，y轴是记录的累积时长
                int xIndex = 0;
                // endCalendar walks forward one day per pass from the first of the month. Each day
                // looks up its own row by year, month and day and keeps 0 when none matches, so
                // days without records still get a point. The pre-increment makes the first of the
                // month x 1.
                for (int index = 0; index <= monthFocusDaySpace; index++) {

                    // get current date
                    int currentYear = endCalendar.get(Calendar.YEAR);
                    int currentMonth = endCalendar.get(Calendar.MONTH) + 1;
                    int currentDay = endCalendar.get(Calendar.DAY_OF_MONTH);

                    float totalMinites = 0;
                    for (RecordAccumulate recordAccumulate : lineRecordAccumulateList) {
                        if (currentYear == recordAccumulate.getYear()
                                && currentMonth == recordAccumulate.getMonth()
                                && currentDay == recordAccumulate.getDay()) {
                            totalMinites = recordAccumulate.getTotalMinites();
                            break;
                        }
                    }

                    yVals1.add(new Entry(++xIndex, totalMinites));
                    endCalendar.add(Calendar.DAY_OF_YEAR, 1);
                }

                // count total month minutes
                monthFocusTotalMimutes = 0;
                // Adding a float y to the int field casts after each addition, so any fraction is
                // dropped.
                for (Entry e : yVals1) {
                    monthFocusTotalMimutes += e.getY();
                }

                // create a dataset and give it type
                LineDataSet set1 = createLineDataSet(yVals1);

                LineData lineData = new LineData(set1);
                lineDataHolder[0] = lineData;
                // Zero-minute points get no label, so empty days do not crowd the chart; other
                // points show as an hour-minute clock string.
                lineData.setValueFormatter(new com.github.mikephil.charting.formatter.IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
                        int minutes = (int) value;
                        if (minutes == 0) {
                            return "";
                        } else {
                            return TimeFormatter.formatHourMinuteClock(minutes);
                        }
                    }
                });

                emitter.onNext(Boolean.TRUE);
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
                    public void onNext(Boolean success) {

                        // An outdated load still runs to the end, but its data is dropped here, so
                        // only the latest month is drawn.
                        if (success && loadSeq == monthFocusLoadSeq) {
                            // The left-axis formatter returns empty labels; setupLineChart has
                            // already turned those labels off.
                            monthFocusLineChart.getXAxis().setValueFormatter(new MonthAxisFormatter());
                            monthFocusLineChart.getAxisLeft().setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {

                                @Override
                                public String getFormattedValue(float value, AxisBase axis) {
                                    return "";
                                }
                            });

                            monthFocusLineChartData = lineDataHolder[0];
                            monthFocusLineChart.setData(monthFocusLineChartData);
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
     * fill record type and accumulate data into AccumlateResultData
     */
    private void fillAccumulateData(AccumlateResultData resultData) {

        resultData.recordTypeList.clear();
        resultData.timePieEntries.clear();
        // The number of accumulations, not minutes, decides success: an empty list gives isSuccess
        // false and the empty tip. A null list throws here, which loadRecords catches and reports
        // as a failure.
        int totalMinites = resultData.recordAccumlateList.size();
        // Only unchecked entries add to this sum, so it is the pie total, not the whole period
        // total. Example: sub types A 30 and B 20 plus 10 unclassified minutes give 50 on the
        // first load, where unclassified time starts checked.
        resultData.totalMinites = 0;
        if (totalMinites > 0) {
            resultData.entries.clear();
            resultData.entryColors.clear();
            // loop accumuated record minites data
            for (int index = 0; index < resultData.recordAccumlateList.size(); index++) {
                RecordAccumulate recordAccumulate = resultData.recordAccumlateList.get(index);
                RecordSubType subType = null;
                // A real sub-type id is looked up on every fill. The id -1 marks time with no sub
                // type and gets a grey placeholder tied to this type.
                if (recordAccumulate.getTypeId() != -1L) {
                    subType = RecordSubTypeDbManager.getInstance().getRecordSubTypeById(recordAccumulate.getTypeId());
                } else {
                    subType = new RecordSubType(
                            -1L, recordType.getTypeId(), "#BEBEBE", "未归类", 0, 0, "", 0, 0, 0);
                }
                // Added for every accumulation, checked or not, in the same order as
                // timePieEntries, so a row index selects its sub type.
                resultData.recordTypeList.add(subType);

                TimeSubEntry timeEntry = new TimeSubEntry(subType, recordAccumulate.getTotalMinites());
                // A checked entry is left out of the pie and the total. An id missing from
                // selectedMap is unchecked and charted, except unclassified time on the first load,
                // which starts checked. An id present in the map is always checked.
                if (!selectedMap.containsKey(recordAccumulate.getTypeId())) {

                    if (firstLoad && recordAccumulate.getTypeId() == -1L) {
                        // if the selectedMap not contain 未归类 recordType, we default set it to
                        // selected
                        timeEntry.setCheck(true);
                    } else {
                        resultData.totalMinites += recordAccumulate.getTotalMinites();

                        resultData.entries.add(
                                new TimeSubPieEntry(
                                        subType, recordAccumulate.getTotalMinites(), subType.getTitle()));

                        // The colour is parsed from the sub type's hex string and appended right
                        // after its entry, which keeps entryColors aligned with entries.
                        resultData.entryColors.add(Color.parseColor(subType.getColor()));
                        timeEntry.setCheck(false);
                    }

                } else {
                    timeEntry.setCheck(true);
                }

                resultData.timePieEntries.add(timeEntry);
            }
            resultData.isSuccess = true;
        } else {
            resultData.isSuccess = false;
        }
    }

    /**
     * query subType or type accumulated daily statistics data
     */
    private ArrayList queryDayAccumulations() {
        // Day-by-day totals over all time, for the whole type or only the sub type's records;
        // loadSummary counts the rows as days.
        if (recordSubType == null) {
            return RecordDbManager.getInstance().getRecordDayAccumulationById(recordType.getTypeId());
        } else {
            return RecordDbManager.getInstance().getSubRecordDayAccumulationById(recordType.getTypeId(), recordSubType.getId());
        }
    }

    /**
     * query subType or type record number
     */
    private long querySizeCount() {
        // Record count under the same filter as queryDayAccumulations.
        if (recordSubType == null) {
            return RecordDbManager.getInstance().getRecordSizeById(recordType.getTypeId());
        } else {
            return RecordDbManager.getInstance().getRecordSubSizeById(recordType.getTypeId(), recordSubType.getId());
        }
    }

    /**
     * load type sub accumulations of the selected period
     */
    private void loadRecords() {
        // Example: two quick taps on next start loads 5 and 6. If load 5 finishes last, its number
        // no longer matches and the pie stays on the later period.
        final int loadSeq = ++recordsLoadSeq;
        // get the accumuated minutes
        Observable.create(new ObservableOnSubscribe<AccumlateResultData>() {

            @Override
            public void subscribe(ObservableEmitter<AccumlateResultData> emitter) throws Exception {
                AccumlateResultData resultData = new AccumlateResultData();
                try {
                    // Reads selectedYear, selectedMonth, selectedDay and the weekFocus range that
                    // refreshPeriodLabel set just before. A periodType outside 0 to 3 keeps the
                    // empty default list, so the fill reports failure. These queries filter by
                    // type id only; this section is hidden when a sub type is set.
                    switch (periodType) {
                        case 0:
                            resultData.recordAccumlateList =
                                    RecordDbManager.getInstance().getYearSubAccumulation(
                                            selectedYear, recordType.getTypeId());
                            break;
                        case 1:
                            resultData.recordAccumlateList =
                                    RecordDbManager.getInstance().getMonthSubAccumulation(
                                            selectedYear, selectedMonth, recordType.getTypeId());
                            break;
                        case 2:
                            resultData.recordAccumlateList =
                                    RecordDbManager.getInstance().getWeekSubAccumulation(
                                            weekFocusStartYear, weekFocusStartMonth, weekFocusStartDay,
                                            weekFocusEndYear, weekFocusEndMonth, weekFocusEndDay,
                                            recordType.getTypeId());
                            break;
                        case 3:
                            resultData.recordAccumlateList =
                                    RecordDbManager.getInstance().getDaySubAccumulation(
                                            selectedYear, selectedMonth, selectedDay, recordType.getTypeId());
                            break;
                    }

                    fillAccumulateData(resultData);
                } catch (Exception e) {
                    // Any exception from a query or the fill becomes a failed result, so the empty
                    // tip is shown.
                    resultData.isSuccess = false;
                }
                emitter.onNext(resultData);
                emitter.onComplete();
            }

        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AccumlateResultData>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(AccumlateResultData resultData) {
                        // a newer period load has started, so this result is outdated
                        if (loadSeq != recordsLoadSeq) {
                            return;
                        }
                        if (resultData.isSuccess) {
                            accumulatedMinutes = resultData.totalMinites;

                            // maintain reference
                            recordAccumlateList = resultData.recordAccumlateList;
                            recordTypeList = resultData.recordTypeList;

                            // render data
                            renderPieChart(resultData);

                            totalTimeText.setText(TimeFormatter.formatMinutesChinese(accumulatedMinutes));
                            entryItems.clear();
                            entryItems.addAll(resultData.timePieEntries);
                            // On the first success the unclassified id goes into the map and the
                            // map is handed to the provider, so that row shows checked and a tap
                            // can uncheck it. A failed first load leaves firstLoad set for the
                            // next one.
                            if (firstLoad) {
                                selectedMap.put(-1L, null);
                                multiCheckProvider.setSelectedMap(selectedMap);
                                firstLoad = false;
                            }

                            multiCheckProvider.setMaxMinutes(resultData.totalMinites);

                            multiAdapter.notifyDataSetChanged();

                            // update UI view
                            chartContainer.setVisibility(View.VISIBLE);
                            emptyTipView.setVisibility(View.GONE);

                        } else {
                            // update UI view
                            chartContainer.setVisibility(View.GONE);
                            emptyTipView.setVisibility(View.VISIBLE);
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
     * query the accumulated minutes of a month
     *
     * @param year  year
     * @param month month, starting at 1
     * @return accumulated minutes
     */
    private int queryMonthMinutes(int year, int month) {
        int minutes = 0;
        if (recordSubType == null) {
            // Month is 1-based here, because callers pass Calendar.MONTH + 1.
            minutes = RecordDbManager.getInstance().getMonthAccumulationByTypeId(year, month, recordType.getTypeId()).getTotalMinites();
        } else {
            minutes = RecordDbManager.getInstance().getMonthSubAccumulationByTypeId(
                    year, month, recordType.getTypeId(), recordSubType.getId()).getTotalMinites();
        }
        return minutes;
    }

    private ArrayList queryWeekDayAccumulations(int weekStartYear, int weekStartMonth, int weekStartDay,
                                                int weekEndYear, int weekEndMonth, int weekEndDay) {
        // The type query filters by type id and the sub query by sub-type id alone; both take the
        // range start before the end.
        if (recordSubType == null) {
            return RecordDbManager.getInstance().getWeekDayAccumulation(
                    weekStartYear, weekStartMonth, weekStartDay, weekEndYear, weekEndMonth, weekEndDay,
                    recordType.getTypeId());
        } else {
            return RecordDbManager.getInstance().getWeekDaySubAccumulation(
                    weekStartYear, weekStartMonth, weekStartDay, weekEndYear, weekEndMonth, weekEndDay,
                    recordSubType.getId());
        }
    }

    /**
     * load week focus data for generate linechart
     */
    private void loadWeekFocusData() {

        // Works out the Monday-to-Sunday range of selectWeekDate in the same way as
        // refreshPeriodLabel, but stores it in the focusWeek fields that this chart and the week
        // list button use.
        int focusYear = selectWeekDate.get(Calendar.YEAR);
        weekOfYear = selectWeekDate.get(Calendar.WEEK_OF_YEAR);
        Calendar weekStart = (Calendar) selectWeekDate.clone();
        if (selectWeekDate.get(Calendar.DAY_OF_WEEK) == 1) {
            weekStart.add(Calendar.DATE, -6);
        } else {
            weekStart.add(Calendar.DATE, 2 - selectWeekDate.get(Calendar.DAY_OF_WEEK));
        }

        focusWeekStartYear = weekStart.get(Calendar.YEAR);
        focusWeekStartMonth = weekStart.get(Calendar.MONTH) + 1;
        focusWeekStartDay = weekStart.get(Calendar.DAY_OF_MONTH);

        weekStart.add(Calendar.DATE, 6);
        focusWeekEndYear = weekStart.get(Calendar.YEAR);
        focusWeekEndMonth = weekStart.get(Calendar.MONTH) + 1;
        focusWeekEndDay = weekStart.get(Calendar.DAY_OF_MONTH);

        // The this-week label uses 13sp and a date range uses 9sp; both sizes are set each time,
        // because either label can follow the other.
        int currentWeek = selectWeekDate.get(Calendar.WEEK_OF_YEAR);
        if (todayYear == focusYear && todayWeek == currentWeek) {
            weekFocusDateText.setText("本周");
            weekFocusDateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else {
            weekFocusDateText.setText(
                    TimeFormatter.formatDateDashed(focusWeekStartYear, focusWeekStartMonth, focusWeekStartDay)
                            + "至" + TimeFormatter.formatDateDashed(focusWeekEndYear, focusWeekEndMonth, focusWeekEndDay));
            weekFocusDateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        }

        // get the accumuated minutes
        Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                ArrayList<Entry> yVals1 = new ArrayList<Entry>();
                Calendar beginCalendar = Calendar.getInstance();
                Calendar endCalendar = Calendar.getInstance();
                // Rebuilt from the stored range. Only the date is set, so the time of day stays
                // the current one, and the day comparisons below ignore it.
                beginCalendar.set(Calendar.YEAR, focusWeekStartYear);
                beginCalendar.set(Calendar.MONTH, focusWeekStartMonth - 1);
                beginCalendar.set(Calendar.DAY_OF_MONTH, focusWeekStartDay);
                endCalendar.set(Calendar.YEAR, focusWeekEndYear);
                endCalendar.set(Calendar.MONTH, focusWeekEndMonth - 1);
                endCalendar.set(Calendar.DAY_OF_MONTH, focusWeekEndDay);

                DebugLog.print("getWeekFocusRecordStatisticsData", "monthFocusDaySpace:");

                int startYear = beginCalendar.get(Calendar.YEAR);
                int startMonth = beginCalendar.get(Calendar.MONTH) + 1;
                int startDay = beginCalendar.get(Calendar.DAY_OF_MONTH);

                int endYear = endCalendar.get(Calendar.YEAR);
                int endMonth = endCalendar.get(Calendar.MONTH) + 1;
                int endDay = endCalendar.get(Calendar.DAY_OF_MONTH);

                List<RecordAccumulate> lineRecordAccumulateList = queryWeekDayAccumulations(startYear, startMonth, startDay, endYear, endMonth, endDay);
                DebugLog.print("getWeekFocusRecordStatisticsData", "lineRecordAccumulateList:" + lineRecordAccumulateList.size());

                // X轴是日期，y轴是记录的累积时长
                int xIndex = 0;
                // beginCalendar is the Monday found above, so DAY_OF_WEEK is 2, weekday becomes 1
                // and the branch is skipped; x then runs from 1 to 7 for Monday to Sunday. For
                // another start day the branch gives a negative offset, for example -5 for a
                // Tuesday.
                int dayOfWeek = beginCalendar.get(Calendar.DAY_OF_WEEK);
                int weekday = dayOfWeek - 1;
                if (weekday != 1) {
                    weekday = dayOfWeek - 8;
                }

                // the shared date format is not thread safe
                DateFormat dateFormat = DateUtils.DAY_FORMAT;
                int daySpace;
                synchronized (dateFormat) {
                    // As in the month chart, the later date is passed first. The loop runs
                    // daySpace + 1 times.
                    daySpace = DateUtils.daysBetween(
                            dateFormat.format(endCalendar.getTime()), dateFormat.format(beginCalendar.getTime()));
                }

                // Each day gets its stored minutes, or 0 when no row matches, and then
                // beginCalendar moves on one day.
                for (int index = 0; index <= daySpace; index++) {

                    // get current date
                    int currentYear = beginCalendar.get(Calendar.YEAR);
                    int currentMonth = beginCalendar.get(Calendar.MONTH) + 1;
                    int currentDay = beginCalendar.get(Calendar.DAY_OF_MONTH);

                    float totalMinites = 0;
                    for (RecordAccumulate recordAccumulate : lineRecordAccumulateList) {
                        if (currentYear == recordAccumulate.getYear()
                                && currentMonth == recordAccumulate.getMonth()
                                && currentDay == recordAccumulate.getDay()) {
                            totalMinites = recordAccumulate.getTotalMinites();
                            break;
                        }
                    }

                    yVals1.add(new Entry(xIndex + weekday, totalMinites));
                    beginCalendar.add(Calendar.DAY_OF_YEAR, 1);
                    xIndex++;
                }

                // count total week minutes
                weekFocusTotalMimutes = 0;
                for (Entry e : yVals1) {
                    weekFocusTotalMimutes += e.getY();
                }

                // create a dataset and give it type
                LineDataSet set1 = createLineDataSet(yVals1);

                // Stored in the field from the background thread; the chart only receives it when
                // onNext calls setData.
                weekFocusLineChartData = new LineData(set1);

                weekFocusLineChartData.setValueFormatter(new com.github.mikephil.charting.formatter.IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
                        int minutes = (int) value;
                        if (minutes == 0) {
                            return "";
                        } else {
                            return TimeFormatter.formatHourMinuteClock(minutes);
                        }
                    }
                });

                emitter.onNext(Boolean.TRUE);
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
                    public void onNext(Boolean success) {
                        // The day formatter is set again on each load, as setupLineChart also sets
                        // it; the left axis stays without labels.
                        if (success) {
                            weekFocusLineChart.getXAxis().setValueFormatter(new DayAxisFormatter());
                            weekFocusLineChart.getAxisLeft().setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {

                                @Override
                                public String getFormattedValue(float value, AxisBase axis) {
                                    return "";
                                }
                            });

                            weekFocusLineChart.setData(weekFocusLineChartData);
                            weekFocusLineChart.invalidate();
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

    private void loadYearFocusData() {
        // The background work uses this captured year, even if a tap moves selectYearDate again
        // during the load.
        int focusYear = selectYearDate.get(Calendar.YEAR);
        yearFocusDateText.setText(String.valueOf(focusYear));

        // get the accumuated minutes
        Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                ArrayList<Entry> yVals1 = new ArrayList<Entry>();
                // Reset before summing, since the field still holds the previous year's total.
                yearFocusTotalMimutes = 0;
                Date startTime = CalendarUtils.getYearStart(focusYear);
                Calendar yearStartCalendar = Calendar.getInstance();
                yearStartCalendar.setTime(startTime);

                // Twelve passes starting at the year's first month. Each pass asks
                // queryMonthMinutes for one 1-based month, so a year costs twelve queries. x is
                // the 0-based month index.
                for (int index = 0; index < 12; index++) {
                    int year = yearStartCalendar.get(Calendar.YEAR);
                    int month = yearStartCalendar.get(Calendar.MONTH) + 1;

                    // count month accumulated minutes
                    int totalMinites = queryMonthMinutes(year, month);

                    yVals1.add(new Entry(index, totalMinites));

                    yearFocusTotalMimutes += totalMinites;
                    yearStartCalendar.add(Calendar.MONTH, 1);
                }

                LineDataSet set1 = createLineDataSet(yVals1);

                yearFocusLineChartData = new LineData(set1);
                yearFocusLineChartData.setValueFormatter(new com.github.mikephil.charting.formatter.IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
                        int minutes = (int) value;
                        if (minutes == 0) {
                            return "";
                        } else {
                            return TimeFormatter.formatHourMinuteClock(minutes);
                        }
                    }
                });
                emitter.onNext(Boolean.TRUE);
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
                    public void onNext(Boolean success) {
                        if (success) {
                            yearFocusLineChart.getXAxis().setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {

                                @Override
                                public String getFormattedValue(float value, AxisBase axis) {
                                    // Adds one to the index, so x 0 to 11 show as 1月 to 12月.
                                    return String.valueOf((int) value + 1) + "月";
                                }
                            });

                            yearFocusLineChart.setData(yearFocusLineChartData);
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

    private YAxis setupLineChart(LineChart lineChart) {
        // Tapping a point shows its minutes in words in a toast; zero-minute points show nothing.
        lineChart.setOnChartValueSelectedListener(new com.github.mikephil.charting.listener.OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, com.github.mikephil.charting.highlight.Highlight h) {
                int minutes = (int) e.getY();
                if (minutes > 0) {
                    ToastUtils.show(activity, TimeFormatter.formatMinutesChinese((int) e.getY()));
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // Borders, grid background and x-axis lines are off, and the right axis is disabled, so
        // only the line, its fill and the point values are drawn.
        lineChart.setDrawGridBackground(false);
        lineChart.getDescription().setEnabled(false);
        lineChart.setDrawBorders(false);

        lineChart.getAxisLeft().setEnabled(true);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getXAxis().setDrawAxisLine(false);
        lineChart.getXAxis().setDrawGridLines(false);

        // 设置XY轴样式
        XAxis xAxis = lineChart.getXAxis();
        // Day labels are the default, and the month and year loads replace this formatter.
        // Granularity 1 keeps one label per whole x step, matching the integer indices the loaders
        // use.
        xAxis.setValueFormatter(new DayAxisFormatter());
        xAxis.setGranularity(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis yAxis = lineChart.getAxisLeft();

        // Minimum 0 pins the baseline at zero minutes. Labels are then turned off, so numbers
        // appear only as the value text on points.
        yAxis.setAxisMinimum(0f);

        yAxis.setGranularity(1f);
        yAxis.setDrawAxisLine(false);
        yAxis.setDrawGridLines(false);
        yAxis.setDrawZeroLine(false);

        yAxis.setDrawLabels(false);

        return yAxis;
    }

    private void setupChart(LineChart lineChart) {
        setupLineChart(lineChart);

        // Only horizontal drag and zoom are allowed; Y scaling and pinch are off, so the zero
        // baseline stays in place.
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleXEnabled(true);
        lineChart.setScaleYEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.getLegend().setEnabled(false);
    }

    private void initFocusViews() {
        // Grey tint for every arrow icon, including those in initSubStatisticViews, which runs
        // after this method and reads the value.
        iconColor = Color.parseColor("#666666");

        weekFocusDateText = findViewById(ViewIds.tv_week_focus_time_statistics_date);
        weekFocusLeftImage = findViewById(ViewIds.iv_week_focus_time_statistics_left);
        weekFocusRigthImage = findViewById(ViewIds.iv_week_focus_time_statistics_right);

        weekFocusLeftImage.setColorFilter(iconColor);
        weekFocusRigthImage.setColorFilter(iconColor);

        weekFocusLeftImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Moves by whole weeks, so the weekday is kept and the Monday found by
                // loadWeekFocusData moves by seven days.
                selectWeekDate.add(Calendar.DATE, -7);
                loadWeekFocusData();
            }
        });
        weekFocusRigthImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectWeekDate.add(Calendar.DATE, 7);
                loadWeekFocusData();
            }
        });

        weekFocusListButton = findViewById(ViewIds.tv_week_list);
        weekFocusListButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The year is that of selectWeekDate, which can differ from the start year when a
                // week crosses New Year; the exact range goes in the s and e keys.
                int weekYear = selectWeekDate.get(Calendar.YEAR);

                Bundle bundle = new Bundle();
                bundle.putInt("year", weekYear);

                bundle.putInt("sYear", focusWeekStartYear);
                bundle.putInt("sMonth", focusWeekStartMonth);
                bundle.putInt("sDay", focusWeekStartDay);

                bundle.putInt("eYear", focusWeekEndYear);
                bundle.putInt("eMonth", focusWeekEndMonth);
                bundle.putInt("eDay", focusWeekEndDay);

                bundle.putInt("weekOfYear", weekOfYear);

                bundle.putLong("typeId", recordType.getTypeId());

                launchActivityWithExtras(WeekDayRecordListActivity.class, bundle);
            }
        });

        /*
          line chart
         */
        weekFocusLineChart = findViewById(ViewIds.week_focus_linechart);
        setupChart(weekFocusLineChart);

        /*
            month focus
         */
        monthFocusDateText = findViewById(ViewIds.tv_month_focus_time_statistics_date);
        monthFocusLeftImage = findViewById(ViewIds.iv_month_focus_time_statistics_left);
        monthFocusRigthImage = findViewById(ViewIds.iv_month_focus_time_statistics_right);

        monthFocusLeftImage.setColorFilter(iconColor);
        monthFocusRigthImage.setColorFilter(iconColor);

        monthFocusLeftImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Calendar clamps the day in shorter months, for example Mar 31 minus one month
                // gives the last day of February. Only the year and month are read, so the
                // clamping never changes which month is charted.
                selectMonthDate.add(Calendar.MONTH, -1);
                loadMonthFocusData();
            }
        });
        monthFocusRigthImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectMonthDate.add(Calendar.MONTH, 1);
                loadMonthFocusData();
            }
        });

        monthFocusListButton = findViewById(ViewIds.tv_month_list);
        monthFocusListButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int year = selectMonthDate.get(Calendar.YEAR);
                int month = selectMonthDate.get(Calendar.MONTH) + 1;

                Bundle bundle = new Bundle();
                bundle.putInt("year", year);
                bundle.putInt("month", month);
                bundle.putLong("typeId", recordType.getTypeId());

                launchActivityWithExtras(MonthDayRecordListActivity.class, bundle);
            }
        });

        monthFocusLineChart = findViewById(ViewIds.month_focus_linechart);
        setupChart(monthFocusLineChart);

        /*
            year focus
         */
        yearFocusDateText = findViewById(ViewIds.tv_year_focus_time_statistics_date);
        yearFocusLeftImage = findViewById(ViewIds.iv_year_focus_time_statistics_left);
        yearFocusRigthImage = findViewById(ViewIds.iv_year_focus_time_statistics_right);

        yearFocusLineChart = findViewById(ViewIds.year_focus_linechart);

        yearFocusLeftImage.setColorFilter(iconColor);
        yearFocusRigthImage.setColorFilter(iconColor);

        yearFocusLeftImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectYearDate.add(Calendar.YEAR, -1);
                loadYearFocusData();
            }
        });
        yearFocusRigthImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectYearDate.add(Calendar.YEAR, 1);
                loadYearFocusData();
            }
        });

        yearFocusListButton = findViewById(ViewIds.tv_year_list);
        yearFocusListButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int year = selectYearDate.get(Calendar.YEAR);

                Bundle bundle = new Bundle();
                bundle.putInt("year", year);
                bundle.putLong("typeId", recordType.getTypeId());

                launchActivityWithExtras(YearMonthRecordListActivity.class, bundle);
            }
        });

        setupChart(yearFocusLineChart);

        // The list screens receive only the type id, so their buttons are hidden while a sub type
        // is shown.
        if (recordSubType != null) {
            weekFocusListButton.setVisibility(View.GONE);
            monthFocusListButton.setVisibility(View.GONE);
            yearFocusListButton.setVisibility(View.GONE);
        } else {
            weekFocusListButton.setVisibility(View.VISIBLE);
            monthFocusListButton.setVisibility(View.VISIBLE);
            yearFocusListButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * load the total summary of the type or sub type
     */
    private void loadSummary() {
        // get the accumuated minutes
        Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Totals are reset first so a repeated load does not add onto old values.
                // totalDays counts the per-day rows returned, so days without records are not
                // counted.
                allMinutes = 0;

                ArrayList<RecordAccumulate> accumulates = queryDayAccumulations();
                totalDays = accumulates.size();
                for (RecordAccumulate accumulate : accumulates) {
                    allMinutes += accumulate.getTotalMinites();
                }

                // query total times
                totalTimes = querySizeCount();

                emitter.onNext(Boolean.TRUE);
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
                    public void onNext(Boolean success) {
                        if (success) {
                            daysText.setText(String.valueOf(totalDays));
                            frequencyText.setText(String.valueOf(totalTimes));

                            timesView.setTimes(allMinutes);
                            // Average per recorded day using integer division; for example, 125
                            // minutes over 3 days shows 41. With no rows it shows 0 instead of
                            // dividing by zero.
                            if (totalDays != 0) {
                                avgView.setTimes(allMinutes / totalDays);
                            } else {
                                avgView.setTimes(0);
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

    private void initSubStatisticViews() {
        subStatisticsLayout = findViewById(ViewIds.cl_sub_statistic);

        focusDateText = findViewById(ViewIds.tv_focus_time_statistics_date);
        focusLeftImage = findViewById(ViewIds.iv_focus_time_statistics_left);
        focusRightImage = findViewById(ViewIds.iv_focus_time_statistics_right);

        focusLeftImage.setColorFilter(iconColor);
        focusRightImage.setColorFilter(iconColor);

        // The arrows step selectedDate by the current period, and the reload happens through
        // refreshPeriodLabel.
        focusLeftImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onPrevPeriod();
            }
        });
        focusRightImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onNextPeriod();
            }
        });

        // Opens the sub-type analysis screen for the whole type.
        findViewById(ViewIds.tv_sub_type_analysis).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewSubAnalysisActivity.start(activity, recordType);
            }
        });

        // time period switcher
        switchMultiButton = findViewById(ViewIds.smb_focus_time_type);

        // pie chart
        pieChart = findViewById(ViewIds.chart1);
        pieChart = findViewById(ViewIds.chart1);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(5f, 10f, 5f, 5f);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        // Hole and translucent ring radii are percentages of the pie radius, so 58 and 61 leave a
        // thin white band around the hole.
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);

        pieChart.setDrawCenterText(false);

        pieChart.setRotationEnabled(false);

        // The animation is started once, before any data has been set.
        pieChart.animateY(1000, Easing.EasingOption.EaseInOutQuad);

        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTextSize(10f);

        pieChart.getLegend().setEnabled(false);
        pieChart.setDrawEntryLabels(true);

        pieChart.setUsePercentValues(false);

        multiCheckProvider = new TimeSubEntryMultiCheckProvider(activity);
        multiCheckProvider.setOnCheckListener(new TimeSubEntryMultiCheckProvider.SubEntryMultiCheckListener() {
            @Override
            public void onItemClick(int entryIndex) {
                // When VipUtils.canUseBasic() returns true the dialog is shown. Otherwise the
                // row's sub type, found by index in recordTypeList, opens in a new instance of
                // this screen; an unclassified row passes the placeholder with id -1.
                if (VipUtils.canUseBasic()) {
                    VipUtils.showVipDialog(activity);
                } else {
                    launchWithSubType(activity, recordType, (RecordSubType) recordTypeList.get(entryIndex));
                }
            }

            @Override
            public void onUnchecked() {
                // Both check callbacks take the provider's map as the current checks and rebuild
                // the pie from the cached accumulations.
                selectedMap = multiCheckProvider.getSelectedMap();
                loadRecordAccumulates();
            }

            @Override
            public void onChecked() {
                selectedMap = multiCheckProvider.getSelectedMap();
                loadRecordAccumulates();
            }
        });

        multiAdapter = new MultiTypeAdapter();
        multiAdapter.register(TimeSubEntry.class, multiCheckProvider);

        // entryItems is the adapter's backing list: loaders clear and refill it and then call
        // notifyDataSetChanged.
        entryItems = new Items();
        timeEntryList = findViewById(ViewIds.rv_time_entry);
        multiAdapter.setItems(entryItems);
        timeEntryList.setLayoutManager(new LinearLayoutManager(activity));
        // recycle view decoration
        timeEntryList.addItemDecoration(new ListSpacingItemDecoration(UnitUtils.dpToPx(activity, 6)));
        timeEntryList.setAdapter(multiAdapter);

        totalTimeText = findViewById(ViewIds.tv_focus_time_total);
        chartContainer = findViewById(ViewIds.cl_focus_time_chart);
        emptyTipView = findViewById(ViewIds.tv_focus_time_empty_tip);
    }

    protected void initViews() {
        // The same gradient as the chart fills goes behind the scroll view, and the bar uses the
        // theme colour.
        GradientDrawable drawable = createGradientDrawable();
        findViewById(ViewIds.nsv).setBackground(drawable);
        setBarColor(themeColor);

        // With a sub type, the title reads type•sub.
        if (recordSubType == null) {
            setTitle(recordType.getTypeName());
        } else {
            setTitle(recordType.getTypeName() + "•" + recordSubType.getTitle());
        }

        timesView = findViewById(ViewIds.hm_total_record_time);

        daysText = findViewById(ViewIds.tv_total_record_days);
        avgView = findViewById(ViewIds.hm_total_record_avg);
        frequencyText = findViewById(ViewIds.tv_total_record_times);

        // initFocusViews must run first because it sets iconColor, which initSubStatisticViews
        // uses to tint its arrows.
        initFocusViews();
        initSubStatisticViews();
    }

    /**
     * moving to next perid
     */
    public void onNextPeriod() {
        // Calendar.add rolls over months and years and clamps short months. From Jan 31, one month
        // step lands on the last day of February, and the next step keeps that day, giving Mar 28
        // or 29. An unknown period type leaves the date as it is but still reloads.
        switch (periodType) {
            case 0:
                selectedDate.add(Calendar.YEAR, 1);
                break;
            case 1:
                selectedDate.add(Calendar.MONTH, 1);
                break;
            case 2:
                selectedDate.add(Calendar.DATE, 7);
                break;
            case 3:
                selectedDate.add(Calendar.DATE, 1);
                break;
            default:
                break;
        }

        refreshPeriodLabel();
    }

    /**
     * moving to previous period
     */
    public void onPrevPeriod() {
        switch (periodType) {
            case 0:
                selectedDate.add(Calendar.YEAR, -1);
                break;
            case 1:
                selectedDate.add(Calendar.MONTH, -1);
                break;
            case 2:
                selectedDate.add(Calendar.DATE, -7);
                break;
            case 3:
                selectedDate.add(Calendar.DATE, -1);
                break;
            default:
                break;
        }

        refreshPeriodLabel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activity_record_type_statistics);

        // Created before any load subscribes, because every onSubscribe adds to it.
        disposables = new CompositeDisposable();

        recordType = (RecordType) getIntent().getSerializableExtra("record_type");
        recordSubType = (RecordSubType) getIntent().getSerializableExtra("record_sub_type");
        // The theme colour comes from the sub type's colour string when one is set, otherwise from
        // the type. It must be set before initViews builds the gradients and chart styles.
        if (recordSubType != null) {
            themeColor = Color.parseColor(recordSubType.getColor());
        } else {
            themeColor = recordType.getTypeColor();
        }

        // Order matters: the views come first, then the listener on the switchMultiButton found in
        // initViews, then the loads that write into those views.
        initViews();

        setupTypeSwitch();

        loadAllData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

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
        return super.onOptionsItemSelected(item);
    }

    protected void loadAllData() {
        // Called from onCreate before selectedDate has moved, so these fields record today.
        todayYear = selectedDate.get(Calendar.YEAR);
        todayMonth = selectedDate.get(Calendar.MONTH) + 1;
        todayDay = selectedDate.get(Calendar.DAY_OF_MONTH);
        todayWeek = selectedDate.get(Calendar.WEEK_OF_YEAR);

        loadSummary();
        loadWeekFocusData();
        loadMonthFocusData();
        loadYearFocusData();

        // The pie section is hidden for a sub type and for a type with no active sub types;
        // otherwise refreshPeriodLabel starts the first breakdown load. The sub-type query runs on
        // the main thread.
        if (recordSubType != null) {
            subStatisticsLayout.setVisibility(View.GONE);
        } else {
            List<RecordSubType> recordSubTypeList = RecordSubTypeDbManager.getInstance().getActiveRecordSubTypes(recordType.getTypeId());
            if (recordSubTypeList.size() == 0) {
                subStatisticsLayout.setVisibility(View.GONE);
            } else {
                refreshPeriodLabel();
            }
        }
    }


    protected void setupTypeSwitch() {

        switchMultiButton.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                // tabs go day, week, month, year; period types go year(0), month(1), week(2), day(3)
                switch (position) {
                    case 0:
                        periodType = 3;
                        break;
                    case 1:
                        periodType = 2;
                        break;
                    case 2:
                        periodType = 1;
                        break;
                    case 3:
                        periodType = 0;
                        break;
                }

                // A tab switch resets to the current date before reloading, so each period type
                // starts at today, this week, this month or this year. firstLoad and selectedMap
                // are kept, so checks carry over between tabs.
                selectedDate = Calendar.getInstance();
                refreshPeriodLabel();
            }
        });
    }
}
