/*
 * Shows statistics for one record type taken from the launching intent: a sideways list of its
 * sub-types, a line chart of daily minutes for the selected sub-type over a date range, a total
 * and daily-average line, and a list of per-sub-type totals. initUi builds the views and a default
 * seven-day range in dateRange. loadData then queries the database on a background scheduler and
 * passes a Boolean to the main thread, which binds the results. The needReload flag decides
 * whether the sub-type list and totals are queried again (after a range change) or only the chart
 * for the chosen sub-type (after a sub-type tap). Fields such as subTypes, accumulates, lineData
 * and the minute totals are written by the background job and read by the main-thread observer.
 * The share action asks for save permission, then captures the screen after a short delay.
 */
package com.mibenia.itime.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import chart.AxisBase;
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
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.permissions.PermissionRequester;
import com.mibenia.itime.utils.CalendarUtils;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.MainThreadExecutor;
import com.mibenia.itime.utils.StatisticTypePicker;
import com.mibenia.itime.utils.TimeFormatter;

import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import app.growth.model.ReminderInfo;

import com.mibenia.itime.utils.ToastUtils;

import app.provider.RecordSubTypeAnalysisProvider;
import app.provider.RecordSubTypeSingleCheckProvider;

import app.image2.ImageLoader;
import app.image2.ShareSupport;

import share.ShareHelper;

import formatter.DayAxisFormatter;
import formatter.MonthAxisFormatter;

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
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class NewSubAnalysisActivity extends BaseActivity {

    /**
     * Read from the "recordType" intent extra in initUi; a null extra fails at the first
     * getTypeName call.
     */
    private RecordType recordType;
    private TextView statisticTypeText;
    private LineChart lineChart;
    private TextView totalText;
    private RecyclerView statisticsRecycler;

    private MultiTypeAdapter subTypeAdapter;
    private Items subTypeItems;
    /**
     * RecordSubType entries filled by loadData when needReload is set; handleResult copies them
     * into subTypeItems, so list positions and indexes here match.
     */
    private List subTypes = new ArrayList();
    private RecordSubTypeSingleCheckProvider subTypeBinder;
    /**
     * Position in subTypes of the chosen sub-type; loadData resets it to 0 on every reload.
     */
    private int selectedIndex = 0;
    /**
     * Passed to getWeekDaySubAccumulation; stays -1 until a load finds at least one sub-type.
     */
    private Long selectedSubTypeId = -1L;
    /**
     * Copy of the picked range type, handed back to the picker; loadData itself reads
     * dateRange.type.
     */
    private int filterType = 0;
    /**
     * Levels of the last picks of range types 1 and 2, handed back to the picker when it reopens.
     */
    private int selectedFilterA = -1;
    private int selectedFilterB = -1;

    /**
     * Sum of the plotted Y values, shown as the total and used for the daily average.
     */
    private int chartTotalMinutes = 0;
    /**
     * Overwritten by each load from DateUtils.daysBetween; the chart gets dayCount + 1 points, and
     * the average divides by the same amount.
     */
    private int dayCount = 7;

    private MultiTypeAdapter statisticsAdapter;
    private Items statisticItems;
    /**
     * Per-sub-type totals for the whole range; the share action requires this list to be
     * non-empty.
     */
    private List accumulates = new ArrayList();
    /**
     * Minutes of the first entry in accumulates, passed to summaryView as its maximum.
     */
    private int firstRecordMinutes = 0;
    /**
     * Sum of minutes over all entries in accumulates, passed to summaryView as its total.
     */
    private int periodMinutes = 0;

    /**
     * Starts true so the first load fills everything; a range pick sets it again, and only a
     * successful bind clears it.
     */
    private boolean needReload = true;

    private RecyclerView subTypeRecycler;
    private RecordSubTypeAnalysisProvider summaryView;
    /**
     * Built on the background thread and set on the chart in the main-thread observer.
     */
    private LineData lineData;
    /**
     * Holds each loadData subscription so onDestroy can dispose them and late results do not reach
     * destroyed views.
     */
    private CompositeDisposable disposables;
    /**
     * type picks the x-axis scheme, url is the label text, and title and description hold the
     * start and end dates as strings parsed by CalendarUtils.
     */
    public ReminderInfo dateRange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_new_sub_analysis);
        disposables = new CompositeDisposable();
        initUi();
        initExtra();
        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finishWithTransition();
            return true;
        } else if (itemId == ViewIds.action_share) {
            // Sharing needs at least one per-sub-type total; otherwise only a toast is shown.
            if (accumulates != null && accumulates.size() > 0) {
                checkPermissionAndShare();
            } else
                ToastUtils.show(activity, "今日还没有记录哦~");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Empty hook that runs between initUi and loadData.
     */
    protected void initExtra() {
    }

    protected void initUi() {
        recordType = (RecordType) getIntent().getSerializableExtra("recordType");
        setTitle(recordType.getTypeName() + "-统计分析");
        statisticTypeText = (TextView) findViewById(ViewIds.tv_statistictype);

        // The default range ends today and starts six days earlier, so it spans seven calendar
        // days inclusive; for example, an end on the 10th gives a start on the 4th. Type 0 selects
        // day-style x positions and labels in loadData.
        dateRange = new ReminderInfo();
        dateRange.type = 0;
        dateRange.url = "最近7天";
        Calendar calendarEnd = Calendar.getInstance();
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.add(Calendar.DAY_OF_MONTH, -6);
        dateRange.title = CalendarUtils.formatDateString(calendarStart.getTime());
        dateRange.description = CalendarUtils.formatDateString(calendarEnd.getTime());
        statisticTypeText.setText(dateRange.url);
        StatisticTypePicker.getInstance().loadOptions();
        statisticTypeText.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                onStatisticTypeClick(view);
            }
        });
        subTypeAdapter = new MultiTypeAdapter();
        subTypeRecycler = (RecyclerView) findViewById(ViewIds.rv_habit_sub_project);
        subTypeItems = new Items();
        // The binder starts with selectedIndex, which is 0 at this point.
        subTypeBinder = new RecordSubTypeSingleCheckProvider(this.activity, selectedIndex);
        // A tap updates the index and id, redraws the highlight and reloads. needReload is
        // normally already false here, so only the chart and total are recomputed for the new
        // sub-type.
        subTypeBinder.setListener(position -> {
            this.selectedIndex = position;
            this.selectedSubTypeId = ((RecordSubType) subTypes.get(position)).getId();
            subTypeAdapter.notifyDataSetChanged();
            loadData();
        });
        subTypeAdapter.register(RecordSubType.class, subTypeBinder);
        subTypeAdapter.setItems(subTypeItems);
        // A one-span horizontal grid lays the sub-types out in a single row that scrolls sideways.
        subTypeRecycler.setLayoutManager(new GridLayoutManager(this.activity, 1, RecyclerView.HORIZONTAL, false));
        subTypeRecycler.setAdapter(subTypeAdapter);
        lineChart = (LineChart) findViewById(ViewIds.linechart);
        setupChart(lineChart);
        totalText = (TextView) findViewById(ViewIds.tv_total);
        statisticsRecycler = (RecyclerView) findViewById(ViewIds.rv_statistics);
        statisticsAdapter = new MultiTypeAdapter();
        statisticItems = new Items();
        summaryView = new RecordSubTypeAnalysisProvider();
        statisticsAdapter.register(RecordAccumulate.class, summaryView);
        statisticsAdapter.setItems(statisticItems);
        statisticsRecycler.setLayoutManager(new LinearLayoutManager(this.activity));
        statisticsRecycler.setAdapter(statisticsAdapter);
        Calendar cal = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting 1 gives a 0-6 weekday
        // index.
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        TextView date = (TextView) findViewById(ViewIds.date);
        date.setText(DateUtils.formatChineseDate(cal.getTime()));
        TextView week = (TextView) findViewById(ViewIds.week);
        week.setText(DateUtils.getChineseWeekday(dayOfWeek));
    }

    public  void onStatisticTypeClick(View view) {
        // The current type and levels are passed in so the dialog can show the previous choice.
        // The callback replaces dateRange and sets needReload, so the sub-types, totals and chart
        // are all queried again.
        StatisticTypePicker.getInstance().showStatisticDialog(this.activity, filterType, selectedFilterA, selectedFilterB, new StatisticTypePicker.StatisticListener() {
            @Override
            public void onStatisticSelected(ReminderInfo range) {
                dateRange = range;
                filterType = dateRange.type;
                switch (filterType) {
                    case 1:
                        selectedFilterA = dateRange.level;
                        break;
                    case 2:
                        selectedFilterB = dateRange.level;
                        break;
                    default:
                        break;
                }
                statisticTypeText.setText(dateRange.url);
                needReload = true;
                loadData();
            }
        });
    }

    /**
     * Runs one background job that reads the range, optionally reloads sub-types and totals, and
     * then builds the chart entries and LineData. It emits true when there is a sub-type to chart
     * and false when there is none. The subscriber then binds the lists, chart and total text on
     * the main thread.
     */
    protected void loadData() {
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter e) throws Exception {
                Calendar calendarEnd = Calendar.getInstance();
                Calendar calendarStart = Calendar.getInstance();
                calendarEnd.setTime(CalendarUtils.parseCalendarDate(dateRange.description));
                calendarStart.setTime(CalendarUtils.parseCalendarDate(dateRange.title));
                // dayCount comes from the formatted end and start dates. The loop below runs d
                // from 0 to dayCount inclusive, so it plots one point more than this value.
                dayCount = DateUtils.daysBetween(DateUtils.chineseDateFormat.format(calendarEnd.getTime()), DateUtils.chineseDateFormat.format(calendarStart.getTime()));
                int startYear = calendarStart.get(Calendar.YEAR);
                int startMonth = calendarStart.get(Calendar.MONTH) + 1;
                int startDay = calendarStart.get(Calendar.DAY_OF_MONTH);
                int endYear = calendarEnd.get(Calendar.YEAR);
                int endMonth = calendarEnd.get(Calendar.MONTH) + 1;
                int endDay = calendarEnd.get(Calendar.DAY_OF_MONTH);
                // When no reload is needed, subTypes, accumulates and selectedIndex keep their
                // previous values, and only the daily query for selectedSubTypeId runs.
                if (needReload) {
                    subTypes.clear();
                    periodMinutes = 0;
                    firstRecordMinutes = 0;
                    selectedIndex = 0;
                    accumulates = RecordDbManager.getInstance().getWeekSubAccumulation(startYear, startMonth, startDay, endYear, endMonth, endDay, recordType.getTypeId());
                    if (accumulates.size() > 0) {
                        firstRecordMinutes = ((RecordAccumulate) accumulates.get(0)).getTotalMinites();
                        for (int i = 0; i < accumulates.size(); i++) {
                            periodMinutes += ((RecordAccumulate) accumulates.get(i)).getTotalMinites();
                        }
                    }
                    ArrayList<RecordSubType> typeList = RecordSubTypeDbManager.getInstance().getRecordSubTypes(recordType.getTypeId());
                    // Sub-types are added in the order of the accumulations, one for each
                    // accumulation whose typeId matches a sub-type id. Sub-types with no time in
                    // the range are left out.
                    for (RecordAccumulate recordAccumulation : (List<RecordAccumulate>) accumulates) {
                        int typeCount = typeList.size();
                        for (int i = 0; i < typeCount; i++) {
                            RecordSubType subType = typeList.get(i);
                            if (recordAccumulation.getTypeId() == subType.getId()) {
                                subTypes.add(subType);
                            }
                        }
                    }
                    // If nothing was recorded in the range, every sub-type of the record type is
                    // listed anyway, so the chart shows zeros for the first one.
                    if (subTypes.size() == 0) {
                        subTypes.addAll(typeList);
                    }
                    // The first sub-type becomes the selection, which matches selectedIndex having
                    // been reset to 0.
                    if (subTypes.size() > 0) {
                        selectedSubTypeId = ((RecordSubType) subTypes.get(0)).getId();
                    }
                }
                ArrayList<RecordAccumulate> dayAccumulations = RecordDbManager.getInstance().getWeekDaySubAccumulation(startYear, startMonth, startDay, endYear, endMonth, endDay, selectedSubTypeId);
                ArrayList<Entry> entries = new ArrayList<>();
                int startIndex;
                // For range types 0 and 2, the first x position depends on the start weekday. For
                // example, Monday (DAY_OF_WEEK 2) gives dateIndex 1 and starts at 1, while
                // Wednesday (4) gives 4 - 8 = -4. Other types start at 1. Point d is placed at
                // startIndex + d.
                if (dateRange.type == 0 || dateRange.type == 2) {
                    int dayOfWeek = calendarStart.get(Calendar.DAY_OF_WEEK);
                    int dateIndex = dayOfWeek - 1;
                    startIndex = dateIndex == 1 ? dateIndex : dayOfWeek - 8;
                } else {
                    startIndex = 1;
                }
                // For each day, a linear scan finds the first row whose year, month and day match.
                // Days with no row plot 0, so a seven-day range always yields seven points.
                for (int d = 0; d <= dayCount; d++) {
                    int year = calendarStart.get(Calendar.YEAR);
                    int month = calendarStart.get(Calendar.MONTH) + 1;
                    int day = calendarStart.get(Calendar.DAY_OF_MONTH);
                    float totalMinutes = 0.0f;
                    int rowCount = dayAccumulations.size();
                    for (int i = 0; i < rowCount; i++) {
                        RecordAccumulate item = dayAccumulations.get(i);
                        if (year == item.getYear() && month == item.getMonth() && day == item.getDay()) {
                            totalMinutes = (float) item.getTotalMinites();
                            break;
                        }
                    }
                    entries.add(new Entry((float) (startIndex + d), totalMinutes));
                    // calendarStart advances one day per point, so after this loop it no longer
                    // holds the start date. The startYear, startMonth and startDay values were
                    // captured before the loop for that reason.
                    calendarStart.add(Calendar.DAY_OF_YEAR, 1);
                }
                // Each float Y is added with a narrowing compound assignment. The values come from
                // whole-minute ints, so a week with 30, 0 and 45 minutes totals 75.
                chartTotalMinutes = 0;
                int entryCount = entries.size();
                for (int i = 0; i < entryCount; i++) {
                    Entry entry = entries.get(i);
                    chartTotalMinutes += entry.getY();
                }
                // With no sub-types, there is nothing to label the data set with. Emitting false
                // leaves the chart as it was and clears the total text.
                if (subTypes.size() == 0) {
                    e.onNext(false);
                    e.onComplete();
                    return;
                }
                // selectedIndex is either the tapped position or 0 after a reload, so it indexes
                // the current subTypes list.
                RecordSubType curSubType = (RecordSubType) subTypes.get(selectedIndex);
                LineDataSet set1 = new LineDataSet(entries, curSubType.getTitle());
                set1.enableDashedLine(10.0f, 5.0f, 0.0f);
                set1.setFormLineDashEffect(new DashPathEffect(new float[]{10.0f, 5.0f}, 0.0f));
                set1.setDrawFilled(true);
                set1.setFillDrawable(createGradient(Color.parseColor(curSubType.getColor())));
                set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                set1.setLineWidth(1.0f);
                set1.setCircleRadius(3.0f);
                set1.setCircleHoleRadius(2.0f);
                set1.setColor(Color.BLACK);
                set1.setCircleColor(Color.BLACK);
                set1.setCircleHoleColor(Color.parseColor(curSubType.getColor()));
                set1.setHighLightColor(Color.parseColor(curSubType.getColor()));
                set1.setValueTextColor(Color.BLACK);
                set1.setValueTextSize(8.0f);
                set1.setDrawValues(true);
                // The size of 8 set above is replaced here: 10 for ranges of ten days or fewer, 8
                // for longer ones so the labels crowd less.
                if (dayCount <= 10) {
                    set1.setValueTextSize(10.0f);
                } else {
                    set1.setValueTextSize(8.0f);
                }
                set1.setDrawValues(true);
                lineData = new LineData(set1);
                // Zero-minute points get an empty label, so only days with time show a value; for
                // example, 90 minutes is shown as formatDurationShort(90).
                lineData.setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        int minutes = (int) value;
                        if (minutes == 0) {
                            return "";
                        }
                        return TimeFormatter.formatDurationShort(minutes);
                    }
                });
                e.onNext(true);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            // Rebinds the sub-type row and summary list only on a reload, but resets the axis
            // formatter, chart data and total text on every successful load.
            public void handleResult(Boolean hasSubTypes) {
                if (hasSubTypes) {
                    if (needReload) {
                        subTypeItems.clear();
                        subTypeItems.addAll(subTypes);
                        subTypeBinder.setSelectedPosition(selectedIndex);
                        subTypeRecycler.scrollToPosition(selectedIndex);
                        subTypeAdapter.notifyDataSetChanged();
                        summaryView.setTotalMinutes(periodMinutes);
                        summaryView.setMaxMinutes(firstRecordMinutes);
                        statisticItems.clear();
                        statisticItems.addAll(accumulates);
                        statisticsAdapter.notifyDataSetChanged();
                    }
                    AxisBase xAxis = lineChart.getXAxis();
                    // Uses the same type test as the startIndex choice, so day-style x positions
                    // get DayAxisFormatter and other types get MonthAxisFormatter.
                    if (dateRange.type == 0 || dateRange.type == 2) {
                        xAxis.setValueFormatter(new DayAxisFormatter());
                    } else {
                        xAxis.setValueFormatter(new MonthAxisFormatter());
                    }
                    // Left-axis labels are blanked here and also turned off in setupChart; only
                    // point values show minutes.
                    lineChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            return "";
                        }
                    });
                    lineChart.setData(lineData);
                    lineChart.invalidate();
                    // The average uses integer division by the number of plotted points; for
                    // example, 200 minutes over 7 points gives 28 per day.
                    totalText.setText("共" + TimeFormatter.formatMinutesChinese(chartTotalMinutes) + "  日均" + TimeFormatter.formatMinutesChinese(chartTotalMinutes / (dayCount + 1)));
                    // This line is reached only on the true path, so a load that finds no
                    // sub-types leaves needReload set and the next load queries everything again.
                    needReload = false;
                    return;
                }
                // With no sub-types to chart, the total and average text is cleared and the chart
                // is left unchanged.
                totalText.setText("");
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }

            @Override 
            public void onNext(Boolean hasSubTypes) {
                handleResult(hasSubTypes);
            }

            @Override 
            public void onSubscribe(Disposable d) {
                // Registered so onDestroy can dispose a load that is still running.
                disposables.add(d);
            }
        });
    }

    /**
     * Sets up the chart once: tapping a point with time shows its minutes in a toast, the legend,
     * borders and right axis are hidden, and zoom works only along x.
     */
    private void setupChart(LineChart mChart) {
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if (((int) e.getY()) > 0) {
                    ToastUtils.show(activity, TimeFormatter.formatMinutesChinese((int) e.getY()));
                }
            }

            @Override 
            public void onNothingSelected() {
            }
        });
        mChart.getLegend().setEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.getDescription().setEnabled(false);
        mChart.setDrawBorders(false);
        mChart.getAxisLeft().setEnabled(true);
        mChart.getAxisRight().setEnabled(false);
        mChart.getXAxis().setDrawAxisLine(false);
        mChart.getXAxis().setDrawGridLines(false);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setValueFormatter(new DayAxisFormatter());
        // A granularity of 1 keeps the x labels on whole day positions even when zoomed in.
        xAxis.setGranularity(1.0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        YAxis leftAxis = mChart.getAxisLeft();
        // The y axis starts at 0 because daily minutes are never plotted below zero.
        leftAxis.setAxisMinimum(0.0f);
        leftAxis.setGranularity(1.0f);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLabels(false);
        mChart.setScaleXEnabled(true);
        mChart.setScaleYEnabled(false);
    }

    /**
     * The screenshot is taken only after save permission is granted; a refusal shows a failure
     * toast.
     */
    private void checkPermissionAndShare() {
        PermissionRequester.requestSavePermissions(this.activity, new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
                NewSubAnalysisActivity.this.shareScreenshot();
            }

            @Override
            public void onDenied() {
                ToastUtils.show(NewSubAnalysisActivity.this.activity, "分享失败");
            }
        });
    }

    private void shareScreenshot() {
        // The progress dialog is shown first and the capture starts 300 ms later. hideDialog runs
        // in the result listener whether or not the capture succeeded.
        showMessageDialog("截图中...", true);
        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Captures the coordinator layout view. On success, the returned uri and message
                // go to the image share dialog.
                ImageLoader.withView(findViewById(ViewIds.mCoordinatorLayout)).build().setResultListener(new ShareSupport.ShareResultListener() {
                    @Override 
                    public void onResult(boolean success, String message, Uri uri) {
                        if (success) {
                            ShareHelper.showImageShareDialog(activity, uri, message);
                        }
                        hideDialog();
                    }
                }).start();
            }
        }, 300);
    }

    /**
     * Builds a new linear gradient for each data set, used as the fill under the line in the
     * sub-type's color.
     */
    private android.graphics.drawable.GradientDrawable createGradient(int color) {
        android.graphics.drawable.GradientDrawable gradient = new android.graphics.drawable.GradientDrawable();
        gradient.setGradientType(android.graphics.drawable.GradientDrawable.LINEAR_GRADIENT);
        // With the default top-to-bottom orientation, the fill fades from the sub-type color to
        // nothing.
        gradient.setColors(new int[]{color, Color.TRANSPARENT});
        return gradient;
    }

    /**
     * Uses the same "recordType" key that initUi reads; the RecordType is passed as a Serializable
     * extra.
     */
    public static void start(Context context, RecordType recordType) {
        Intent intent = new Intent(context, NewSubAnalysisActivity.class);
        intent.putExtra("recordType", recordType);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops pending loads from calling back into views after the activity is gone.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
