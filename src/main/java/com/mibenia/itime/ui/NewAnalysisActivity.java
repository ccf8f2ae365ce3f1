/*
 * Shows usage statistics for a chosen date range: a horizontal list of record types, a line chart
 * of daily minutes for the selected type, a list of per-type totals and a summary line.
 * loadStatistics does the database work on an io thread and writes its results into fields such as
 * recordTypes, accumulations, lineData and the minute totals. Its main-thread observer then pushes
 * those fields into the adapters and the chart. needsReload decides whether a load rebuilds the
 * type list and totals (after a range change) or only redraws the chart (after a type change). The
 * share menu item captures the screen once storage permission is granted.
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
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.permissions.PermissionRequester;
import com.mibenia.itime.utils.CalendarUtils;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.MainThreadExecutor;
import com.mibenia.itime.utils.StatisticTypePicker;
import com.mibenia.itime.utils.TimeFormatter;

import formatter.DayAxisFormatter;
import formatter.MonthAxisFormatter;
import chart.AxisBase;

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
import java.util.Iterator;
import java.util.List;

import com.github.mikephil.charting.data.LineData;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import app.growth.model.ReminderInfo;

import app.provider.RecordAnalysisProvider;
import app.provider.RecordTypeSingleCheckProvider;

import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import app.image2.ImageLoader;
import app.image2.ShareSupport;

import share.ShareHelper;

import com.github.mikephil.charting.utils.ViewPortHandler;

import com.mibenia.itime.utils.ToastUtils;

/**
 * 统计分析
 */
public class NewAnalysisActivity extends BaseActivity {
    private MultiTypeAdapter typeAdapter;
    private RecyclerView typeRecycler;
    private Items typeItems;
    private RecordTypeSingleCheckProvider subProjectBinder;

    private MultiTypeAdapter statisticAdapter;
    private RecyclerView statisticRecycler;
    private Items statisticItems;
    private RecordAnalysisProvider statisticBinder;

    private TextView statisticTypeView;
    private CompositeDisposable disposables;
    /**
     * Types shown in the horizontal list, rebuilt on reload in the order of accumulations;
     * selectedIndex indexes into it.
     */
    private List recordTypes = new ArrayList();
    private int selectedIndex = 0;
    /**
     * Type id whose daily minutes feed the chart; stays -1 until the first load picks the first
     * listed type.
     */
    private Long selectedTypeId = -1L;
    /**
     * Current range: title holds the start date string and description the end date string, both
     * parsed back in loadStatistics; url is the label shown in statisticTypeView, and type selects
     * the x offset and axis formatter.
     */
    public ReminderInfo filter;
    private LineChart lineChart;
    private LineData lineData;
    private TextView totalView;
    //当前当前选项类型，用于统计
    private int lastFilterType = 0;
    /**
     * Last year and month chosen in the picker (taken from ReminderInfo.level for types 1 and 2),
     * handed back to the picker when it is reopened; -1 until chosen.
     */
    private int yearFilter = -1;
    private int monthFilter = -1;
    /**
     * Sum of the chart's daily values for the selected type, recomputed on every load.
     */
    private int totalMinutes = 0;
    /**
     * 统计的天数
     */
    private int dayCount = 7;
    /**
     * Per-type totals over the whole range from the last reload; feeds the totals list and decides
     * whether sharing is offered.
     */
    private List accumulations = new ArrayList();
    /**
     * Total of the first entry in accumulations, given to the totals list as its maximum.
     */
    private int firstTotalMinutes=0;
    /**
     * Sum of every entry in accumulations, given to the totals list as the overall total.
     */
    private int weekMinutes =0;
    /**
     * Starts true so the first load builds the lists; while it is true, type clicks are ignored.
     */
    private boolean needsReload = true;//是否重新加载统计类型

    /**
     * Shows a progress dialog, then after 300 ms renders the coordinator layout to an image; on
     * success the share dialog gets the resulting uri, and the progress dialog is hidden whether
     * or not the capture worked.
     */
    private void captureScreen() {
        showMessageDialog("截图中...",true);

        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {

                ImageLoader.withView(findViewById(ViewIds.mCoordinatorLayout)).build().setResultListener(new ShareSupport.ShareResultListener() {
                    @Override
                    public void onResult(boolean success, String message, Uri uri) {
                        if (success) {
                            ShareHelper.showImageShareDialog(activity, uri,message);
                        }
                        hideDialog();
                    }
                }).start();


            }
        }, 300);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, NewAnalysisActivity.class);
        context.startActivity(intent);
    }

    /**
     * Builds the chart fill as a linear gradient from the given value, used as the opaque colour,
     * to transparent.
     */
    private GradientDrawable createGradientDrawable(int type) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        int[] colors = {type, Color.TRANSPARENT};
        gradientDrawable.setColors(colors);
        return gradientDrawable;
    }

    /**
     * The capture starts only once storage permission is granted; a denial just shows a toast.
     */
    private void checkPermissionAndShare() {
        PermissionRequester.requestSavePermissions(activity, new PermissionRequester.PermissionCallback() {

            @Override
            public void onDenied() {
                ToastUtils.show(activity, "分享失败");
            }

            @Override
            public void onGranted() {
                captureScreen();
            }
        });
    }


    private void setupChart(LineChart mChart) {
        mChart.setOnChartValueSelectedListener(new com.github.mikephil.charting.listener.OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, com.github.mikephil.charting.highlight.Highlight h) {

                // Tapping a point shows its minutes as text; days with 0 minutes show nothing. The
                // value is cast to int, so any fraction is dropped.
                if ((int) e.getY() > 0) {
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


        final XAxis xAxis = mChart.getXAxis();

        xAxis.setValueFormatter(new DayAxisFormatter());
        // Granularity 1 keeps x labels on whole day positions when zooming.
        xAxis.setGranularity(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis leftAxis = mChart.getAxisLeft();
        // Minutes never go below zero, so the y axis is pinned at 0; its labels are hidden because
        // each point draws its own value label.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setGranularity(1f);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLabels(false);

        // Only horizontal zoom is allowed, so long ranges can be stretched while the minute scale
        // stays fixed.
        mChart.setScaleXEnabled(true);
        mChart.setScaleYEnabled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_new_analysis);

        // Must exist before loadStatistics, whose onSubscribe adds to it; initViews must also run
        // first because it sets filter and the views that the load reads and fills.
        disposables = new CompositeDisposable();

        initViews();

        initData();
        loadStatistics();
    }

    protected void initViews() {
        setTitle("统计分析");
        statisticTypeView = (TextView) findViewById(ViewIds.tv_statistictype);
        filter = new ReminderInfo();
        filter.type = 0;
        filter.url = "最近7天";//默认最近7天

        Calendar calendarEnd = Calendar.getInstance();//今天
        Calendar calendarStart = Calendar.getInstance();


        // Default range is the last 7 days including today: the start is today minus 6 days, e.g.
        // for the 10th the range runs from the 4th to the 10th.
        calendarStart.add(Calendar.DATE, -6);

        filter.title = CalendarUtils.formatDate(calendarStart.getTime());
        filter.description = CalendarUtils.formatDate(calendarEnd.getTime());
        statisticTypeView.setText(filter.url);

        StatisticTypePicker.getInstance().loadOptions();
        statisticTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticTypePicker.getInstance().showStatisticDialog(activity, lastFilterType, yearFilter, monthFilter, new StatisticTypePicker.StatisticListener() {
                    @Override
                    public void onStatisticSelected(ReminderInfo info) {
                        // The picker result replaces the whole range; for type 1 its level is kept
                        // as yearFilter and for type 2 as monthFilter, so the picker can reopen on
                        // the same choice. Setting needsReload makes the next load rebuild the
                        // type list and totals for the new range.
                        filter = info;
                        lastFilterType = info.type;
                        switch (lastFilterType) {
                            case 1:
                                yearFilter = info.level;
                                break;
                            case 2:
                                monthFilter = info.level;
                                break;
                        }
                        statisticTypeView.setText(info.url);
                        needsReload = true;
                        loadStatistics();
                    }
                });
            }
        });


        typeAdapter = new MultiTypeAdapter();
        typeRecycler = (RecyclerView) findViewById(ViewIds.rv_habit_sub_project);

        typeItems = new Items();
        subProjectBinder = new RecordTypeSingleCheckProvider(activity, selectedIndex);
        subProjectBinder.setClickListener(new RecordTypeSingleCheckProvider.RecordTypeCheckListener() {
            @Override
            public void onItemClick(int pos) {
                // The type list is rebuilt on the io thread while a range change is loading.
                if (needsReload) {
                    return;
                }
                // A type change leaves needsReload false, so the load below only recomputes the
                // chart for the new selectedTypeId.
                selectedIndex = pos;
                RecordType type = (RecordType) recordTypes.get(pos);
                selectedTypeId = type.getTypeId();
                typeAdapter.notifyDataSetChanged();

                loadStatistics();
            }
        });
        typeAdapter.register(RecordType.class, subProjectBinder);
        typeAdapter.setItems(typeItems);

        // One-row grid scrolled horizontally, so the types sit side by side.
        typeRecycler.setLayoutManager(new GridLayoutManager(activity, 1, GridLayoutManager.HORIZONTAL, false));
        typeRecycler.setAdapter(typeAdapter);


        lineChart = findViewById(ViewIds.linechart);
        setupChart(lineChart);

        totalView = findViewById(ViewIds.tv_total);
        statisticRecycler = (RecyclerView) findViewById(ViewIds.rv_statistics);

        statisticAdapter = new MultiTypeAdapter();
        statisticItems = new Items();
        statisticBinder = new RecordAnalysisProvider();
        statisticAdapter.register(RecordAccumulate.class, statisticBinder);
        statisticAdapter.setItems(statisticItems);
        statisticRecycler.setLayoutManager(new LinearLayoutManager(activity));
        statisticRecycler.setAdapter(statisticAdapter);

        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so week is 0 for Sunday through 6 for
        // Saturday.
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        TextView dateView = (TextView) findViewById(ViewIds.date);
        dateView.setText(DateUtils.formatChineseDate(calendar.getTime()));

        TextView weekView = (TextView) findViewById(ViewIds.week);
        weekView.setText(DateUtils.getChineseWeekday(week));


    }


    protected void initData() {


    }

    /**
     * 加载图表数据
     */
    protected void loadStatistics() {
        // Everything inside subscribe runs on an io thread and only writes fields; views are
        // touched in onNext on the main thread. An exception thrown here, for example from an
        // unparsable date string or an empty recordTypes, reaches onError and shows the failure
        // toast.
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                Calendar calendarEnd = Calendar.getInstance();//今天
                Calendar calendarStart = Calendar.getInstance();

                calendarEnd.setTime(CalendarUtils.parseDate(filter.description));
                calendarStart.setTime(CalendarUtils.parseDate(filter.title));
                // The daily loop below runs dayCount + 1 times, so dayCount is used as the number
                // of days after the start, e.g. a 7-day range needs 6 to give 7 points; the daily
                // mean divides by dayCount + 1 for the same reason.
                dayCount = DateUtils.daysBetween(DateUtils.chineseDateFormat.format(calendarEnd.getTime()), DateUtils.chineseDateFormat.format(calendarStart.getTime()));


                int startYear = calendarStart.get(Calendar.YEAR);
                // Calendar months are 0-based; adding 1 gives 1 to 12, the form passed to the
                // queries and compared with accumulate.getMonth().
                int startMonth = calendarStart.get(Calendar.MONTH) + 1;
                int startDay = calendarStart.get(Calendar.DAY_OF_MONTH);
                int endYear = calendarEnd.get(Calendar.YEAR);
                int endMonth = calendarEnd.get(Calendar.MONTH) + 1;
                int endDay = calendarEnd.get(Calendar.DAY_OF_MONTH);


                // Range-wide data is rebuilt only after a range change; a type change reuses
                // recordTypes and accumulations and resets nothing here.
                if (needsReload) {
                    recordTypes.clear();
                    weekMinutes = 0;
                    firstTotalMinutes = 0;
                    // Reset so the first listed type becomes the selection for the new range.
                    selectedIndex = 0;
                    accumulations = RecordDbManager.getInstance().getWeekAccumulation(startYear, startMonth, startDay, endYear, endMonth, endDay);
                    // Both totals stay 0 when the range has no records.
                    if(accumulations.size()>0) {
                        RecordAccumulate recordAccumulate = (RecordAccumulate) accumulations.get(0);
                        firstTotalMinutes = recordAccumulate.getTotalMinites();
                        for (int i=0;i<accumulations.size();i++) {
                            RecordAccumulate accumulate1 = (RecordAccumulate) accumulations.get(i);
                            weekMinutes += accumulate1.getTotalMinites();
                        }
                    }

                    ArrayList<RecordType> types = RecordTypeDbManager.getInstance().getRecordTypes();
                    // Types are added in the order of accumulations, one for each matching type;
                    // an accumulation whose type id matches no type adds nothing.
                    for (Iterator it = accumulations.iterator(); it.hasNext();) {

                        RecordAccumulate accumulate = (RecordAccumulate) it.next();
                        for (RecordType type : types) {
                            if (accumulate.getTypeId() == type.getTypeId()) {
                                recordTypes.add(type);
                            }
                        }
                    }
                    if (recordTypes.size() == 0) {//没有任何统计数据的话显示全部
                        recordTypes.addAll(types);
                    }
                    // With no records at all, the chart still draws a line of zeros for the first
                    // type.
                    if (recordTypes.size() > 0) {
                        RecordType type = (RecordType) recordTypes.get(0);
                        selectedTypeId = type.getTypeId();
                    }
                }


                // Daily totals for the selected type only, one entry for each day that has
                // records.
                List<RecordAccumulate> weekAccumulations = RecordDbManager.getInstance().getWeekDayAccumulation(startYear, startMonth, startDay, endYear, endMonth, endDay, selectedTypeId);


                ArrayList<Entry> values1 = new ArrayList<Entry>();
                int index = 1;
                // For day-axis ranges (types 0 and 2), x values are offset by the start weekday.
                // DAY_OF_WEEK - 1 gives 0 for Sunday to 6 for Saturday; Monday keeps 1 and any
                // other day becomes index - 7, e.g. a Wednesday start gives 3 - 7 = -4, so the
                // points run -4, -3 and onward. Other types start at x = 1.
                if ((filter.type == 0 || filter.type == 2)) {
                    index = calendarStart.get(Calendar.DAY_OF_WEEK) - 1;
                    if (index == 1) {
                        index = 1;
                    } else {
                        index = index - 7;
                    }
                }
                // Walks each day from start to end; a day with no matching entry gets 0, so the
                // chart has one point per day. calendarStart is advanced in place and no longer
                // holds the start date after the loop.
                for (int i = 0; i <= dayCount; i++) {
                    float val = 0;
                    int year = calendarStart.get(Calendar.YEAR);
                    int month = calendarStart.get(Calendar.MONTH) + 1;
                    int day = calendarStart.get(Calendar.DAY_OF_MONTH);
                    for (int j = 0, weekSize = weekAccumulations.size(); j < weekSize; j++) {
                        RecordAccumulate accumulate = weekAccumulations.get(j);
                        // Matches on year, month and day; break keeps the first matching entry.
                        if (year == accumulate.getYear() && month == accumulate.getMonth() && day == accumulate.getDay()) {
                            val = accumulate.getTotalMinites();
                            break;

                        }
                    }


                    values1.add(new Entry(i + index, val));
                    calendarStart.add(Calendar.DAY_OF_YEAR, 1);
                }


                // Summed from the chart points, so the total covers only the selected type over
                // the range.
                totalMinutes = 0;
                for (int i = 0; i < values1.size(); i++) {
                    Entry entry = values1.get(i);
                    totalMinutes += entry.getY();
                }


                // On a reload selectedIndex is 0; if the database has no types at all, recordTypes
                // is empty, get throws and the load ends in onError.
                RecordType type = (RecordType) recordTypes.get(selectedIndex);
                LineDataSet set1;
                set1 = new LineDataSet(values1, type.getTypeName());

                // Dashed black line over a fill that fades from the type colour; the point circles
                // use the type colour for their holes and highlight.
                set1.enableDashedLine(10f, 5f, 0f);
                set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
                set1.setDrawFilled(true);
                set1.setFillDrawable(createGradientDrawable(type.getTypeColor()));

                set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                set1.setLineWidth(1f);
                set1.setCircleRadius(3f);
                set1.setCircleHoleRadius(2f);
                set1.setColor(Color.BLACK);
                set1.setCircleColor(Color.BLACK);
                set1.setCircleHoleColor(type.getTypeColor());
                set1.setHighLightColor(type.getTypeColor());
                set1.setValueTextColor(Color.BLACK);
                set1.setValueTextSize(8f);

                set1.setDrawValues(true);


                // Value labels use size 10 for spans up to 10 days and 8 for longer ones.
                if (dayCount <= 10) {
                    set1.setValueTextSize(10f);
                } else {
                    set1.setValueTextSize(8f);
                }
                set1.setDrawValues(true);


                lineData = new LineData(set1);
                // Zero-minute days get no label; other values go through
                // TimeFormatter.formatHourMinuteClock.
                lineData.setValueFormatter(new com.github.mikephil.charting.formatter.IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        int minutes = (int) value;
                        if (minutes == 0) {
                            return "";
                        }
                        return TimeFormatter.formatHourMinuteClock(minutes);
                    }
                });

                // Only true is ever emitted here; a failure ends in onError instead.
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so onDestroy can cancel a load that is still running.
                disposables.add(d);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    // The range-wide lists are refreshed only after a range change; a type change
                    // leaves them as they are.
                    if (needsReload) {
                        typeItems.clear();
                        typeItems.addAll(recordTypes);
                        // selectedIndex is 0 after a reload, so the check mark and scroll go back
                        // to the first type.
                        subProjectBinder.setCheckedPosition(selectedIndex);
                        typeRecycler.scrollToPosition(selectedIndex);
                        typeAdapter.notifyDataSetChanged();
                        // The totals list gets weekMinutes as the total and firstTotalMinutes as
                        // the maximum.
                        statisticBinder.setTotalMinutes(weekMinutes);
                        statisticBinder.setMaxMinutes(firstTotalMinutes);
                        statisticItems.clear();

                        statisticItems.addAll(accumulations);
                        statisticAdapter.notifyDataSetChanged();
                    }

                    XAxis xAxis = lineChart.getXAxis();
                    // Chooses the formatter by the same filter types as the x offset in
                    // loadStatistics: day labels for types 0 and 2, month labels otherwise.
                    if (filter.type == 0 || filter.type == 2) {
                        xAxis.setValueFormatter(new DayAxisFormatter());
                    } else {
                        xAxis.setValueFormatter(new MonthAxisFormatter());
                    }
                    // Blanks the left axis labels in addition to hiding them in setupChart.
                    lineChart.getAxisLeft().setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            return "";
                        }
                    });
                    lineChart.setData(lineData);
                    lineChart.invalidate();

                    // The daily mean uses integer division over dayCount + 1 days, e.g. 100
                    // minutes over 7 days gives 14.
                    totalView.setText("共" + TimeFormatter.formatMinutesChinese(totalMinutes) +
                            "  日均" + TimeFormatter.formatMinutesChinese(totalMinutes/(dayCount+1)));
                    // Clearing needsReload lets type clicks through again; after onError it stays
                    // true, so those clicks are ignored until a later load succeeds.
                    needsReload = false;
                } else {
                    totalView.setText("");
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any exception thrown during loading ends here, and the chart and lists keep
                // their previous content.
                ToastUtils.show(activity, "加载失败");
            }

            @Override
            public void onComplete() {

            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Home finishes with the activity's own transition.
        if (id == android.R.id.home) {

                finishWithTransition();
                return true;
        } else if (id == ViewIds.action_share) {

                // Sharing needs per-type totals from the current range; with none, the toast is
                // shown instead.
                if (accumulations != null && accumulations.size() > 0) {

                    checkPermissionAndShare();

                } else {
                    ToastUtils.show(activity, "今日还没有记录哦~");
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any running load so its observer does not touch the views of a destroyed
        // activity.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
