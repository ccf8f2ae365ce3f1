/*
 * Shows how one record type's minutes split across its sub-types for a day, week, month or year,
 * as a pie chart plus a checkable list. The calendar field holds the selected period.
 * refreshTimeScope reads it into the selected and week fields, sets the navigation labels, then
 * calls loadAccumulateData. That method queries on a new thread, builds chart and list data in
 * fillAccumulateData, and applies them on the main thread. Checking a list row leaves that
 * sub-type out of the chart and total through refreshCheckedEntries, which reruns
 * fillAccumulateData on the cached accumulates.
 */
package com.mibenia.itime.ui;

import android.content.Context;
import org.greenrobot.eventbus.Subscribe;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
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
import com.mibenia.itime.ui.statistics.RecordTypeStatisticsActivity;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.VipUtils;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.PieValueFormatter;
import com.mibenia.itime.view.SwitchMultiButton;
import com.mibenia.itime.view.autofittextview.AutofitTextView;
import com.mibenia.itime.view.viewflipper.FlippingImageView;
import com.mibenia.itime.view.viewflipper.MyViewFlipper;

import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import app.event2.AccumulateTypeChangedEvent;
import event.DataRefreshEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieData;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import com.github.mikephil.charting.utils.MPPointF;

/**
 * 统计分析年月周日总分布
 */
public class SubAccumulateActivity extends BaseActivity implements View.OnClickListener, OnChartValueSelectedListener {

    private SwitchMultiButton switchButton;
    private TextView preMonthView;
    private TextView nextMonthView;
    private TextView currentMonthView;
    private PieChart pieChart;
    // 根据不同的模式显示时间
    private TextView timeScopeView;
    /**
     * Sub-types in the same order as recordAccumulates, one per list row. Each successful result
     * replaces the whole list; openTypeStatistics indexes it by list position and onValueSelected
     * searches it by id.
     */
    private List<RecordSubType> subTypes = new ArrayList<RecordSubType>();
    private View centerLayout;
    private AutofitTextView centerText;
    private TextView percentView;

    private FlippingImageView loadingView;
    private MyViewFlipper viewFlipper;
    private RecordType recordType;
    /**
     * Minutes of the unchecked sub-types only, used as the denominator of the percentage shown in
     * the chart centre.
     */
    private int totalMinutes = 0;
    private List<RecordAccumulate> recordAccumulates;
    /**
     * Index in subTypes of the last tapped slice; reset to 0 whenever a new period loads.
     */
    private int selectedIndex = 0;

    /**
     * Anchor of the selected period. The arrow controls move it, and it is replaced with the
     * current time when the mode switches or the type-changed event arrives.
     */
    private Calendar calendar = Calendar.getInstance();
    private int timeMode = 3;// 0为年，1为月 2为周 3为天
    /**
     * Keys are sub-type ids whose rows are checked; a checked sub-type gets a list row but no
     * slice and no share of the total. Key -1 is the unclassified group.
     */
    private HashMap<Long, TimeSubEntry> checkedMap = new HashMap<>();

    /**
     * True until a load returns data; while true, each load shows the loading page and the
     * unclassified row starts checked.
     */
    private boolean firstLoad = true;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    /**
     * Monday-to-Sunday bounds of the selected week, filled only in week mode and passed to the
     * week query.
     */
    private int weekOfYear;
    private int currentWeekOfYear;
    private int weekStartYear;
    private int weekStartMonth;
    private int weekStartDay;
    private int weekEndYear;
    private int weekEndMonth;
    private int weekEndDay;

    /**
     * Captured once in initData; compared with the selected period to hide the next control, so
     * forward navigation stops at the current period.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;

    /**
     * Every subscription is added here so that onDestroy can dispose them and stop late results
     * from touching views.
     */
    private CompositeDisposable compositeDisposable;

    private MultiTypeAdapter adapter;
    private Items items;
    private RecyclerView recyclerView;
    private TimeSubEntryMultiCheckProvider multiCheckProvider;

    /**
     * The RecordType travels as a Serializable extra under "recordType", which initData reads back
     * and dereferences at once.
     */
    public static void start(Context context, RecordType recordType) {
        Intent intent = new Intent(context, SubAccumulateActivity.class);
        intent.putExtra("recordType", recordType);
        context.startActivity(intent);
    }

    /**
     * Copies calendar into selectedYear/Month/Day, with Calendar's 0-based month shifted to
     * 1-based. It then labels the previous, current and next controls for timeMode, hides the next
     * control when the selected period is the current one, and always ends by reloading data.
     */
    private void refreshTimeScope() {
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Hidden by default; only week mode shows the date range.
        timeScopeView.setVisibility(View.GONE);
        switch (timeMode) {
            case 0:
                currentMonthView.setText(selectedYear + "");
                preMonthView.setText((selectedYear - 1) + "");
                nextMonthView.setText((selectedYear + 1) + "");
                if (todayYear == selectedYear) {
                    nextMonthView.setVisibility(View.GONE);
                } else {
                    nextMonthView.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                currentMonthView.setText(TimeFormatter.formatMonthYearLabel(selectedYear, selectedMonth, 0));
                preMonthView.setText(TimeFormatter.formatMonthLabel(selectedYear, selectedMonth, -1));
                nextMonthView.setText(TimeFormatter.formatMonthLabel(selectedYear, selectedMonth, 1));
                if (todayYear == selectedYear && todayMonth == selectedMonth) {
                    nextMonthView.setVisibility(View.GONE);
                } else {
                    nextMonthView.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);

                Calendar weekCalendar = (Calendar) calendar.clone();
                // Moves back to Monday. Calendar numbers Sunday 1 to Saturday 7, so a Wednesday
                // (4) moves by 2 − 4 = −2 days. Sunday would give +1, so it is handled apart as −6
                // and counts as the last day of the week that began the Monday before.
                int currentDOW = calendar.get(Calendar.DAY_OF_WEEK);
                // 设置为星期一
                if (currentDOW == Calendar.SUNDAY) {
                    weekCalendar.add(Calendar.DAY_OF_MONTH, -6);
                } else {
                    weekCalendar.add(Calendar.DAY_OF_MONTH, Calendar.MONDAY - currentDOW);
                }
                weekStartYear = weekCalendar.get(Calendar.YEAR);
                weekStartMonth = weekCalendar.get(Calendar.MONTH) + 1;
                weekStartDay = weekCalendar.get(Calendar.DAY_OF_MONTH);

                weekCalendar.add(Calendar.DAY_OF_MONTH, 6);// 设置为星期天
                weekEndYear = weekCalendar.get(Calendar.YEAR);
                weekEndMonth = weekCalendar.get(Calendar.MONTH) + 1;
                weekEndDay = weekCalendar.get(Calendar.DAY_OF_MONTH);

                // The labels are plain arithmetic on weekOfYear; no year wrap is applied.
                preMonthView.setText(weekOfYear - 1 + "周");
                nextMonthView.setText(weekOfYear + 1 + "周");
                if (todayYear == selectedYear && currentWeekOfYear == weekOfYear) {
                    currentMonthView.setText("本周");
                    nextMonthView.setVisibility(View.GONE);
                } else {
                    currentMonthView.setText(weekOfYear + "周");
                    nextMonthView.setVisibility(View.VISIBLE);
                }
                timeScopeView.setText(TimeFormatter.formatDateDashed(weekStartYear, weekStartMonth, weekStartDay)
                        + "至" + TimeFormatter.formatDateDashed(weekEndYear, weekEndMonth, weekEndDay));
                timeScopeView.setVisibility(View.VISIBLE);
                break;
            case 3:
                preMonthView.setText("前一天");
                nextMonthView.setText("后一天");
                if (todayYear == selectedYear && todayMonth == selectedMonth && todayDay == selectedDay) {
                    currentMonthView.setText("今天");
                    nextMonthView.setVisibility(View.GONE);
                } else {
                    currentMonthView.setText(TimeFormatter.formatMonthDay(selectedMonth, selectedDay));
                    nextMonthView.setVisibility(View.VISIBLE);
                }
                break;
        }
        // Runs after the switch, because the query reads the selected and week fields set above.
        loadAccumulateData();
    }

    /**
     * Queries sub-type totals for the selected period on a new thread and applies them on the main
     * thread. On first load the flipper shows child 1 (loading) while the query runs. A successful
     * result shows child 0; a failure or an empty period shows child 2.
     */
    private void loadAccumulateData() {
        selectedIndex = 0;
        if (firstLoad) {
            viewFlipper.setDisplayedChild(1);
            loadingView.startFlipping();
        }
        Observable<AccumlateResultData> observable = Observable.create(new ObservableOnSubscribe<AccumlateResultData>() {
            @Override
            public void subscribe(ObservableEmitter<AccumlateResultData> emitter) {
                AccumlateResultData result = new AccumlateResultData();
                try {
                    // The fields are read on the worker thread at subscribe time. A timeMode
                    // outside 0–3 leaves the initial empty list, which fillAccumulateData reports
                    // as unsuccessful.
                    switch (timeMode) {
                        case 0:
                            result.recordAccumlateList = RecordDbManager.getInstance().getYearSubAccumulation(selectedYear,
                                    recordType.getTypeId());
                            break;
                        case 1:
                            result.recordAccumlateList = RecordDbManager.getInstance().getMonthSubAccumulation(selectedYear,
                                    selectedMonth, recordType.getTypeId());
                            break;
                        case 2:
                            result.recordAccumlateList = RecordDbManager.getInstance().getWeekSubAccumulation(weekStartYear,
                                    weekStartMonth, weekStartDay, weekEndYear, weekEndMonth, weekEndDay, recordType.getTypeId());
                            break;
                        case 3:
                            result.recordAccumlateList = RecordDbManager.getInstance().getDaySubAccumulation(selectedYear,
                                    selectedMonth, selectedDay, recordType.getTypeId());
                            break;
                    }
                    // Runs on the worker thread as well, so the per-row sub-type lookups stay off
                    // the main thread.
                    fillAccumulateData(result);
                } catch (Exception exception) {
                    result.isSuccess = false;
                }
                emitter.onNext(result);
                emitter.onComplete();
            }
        });

        Observer<AccumlateResultData> observer = new Observer<AccumlateResultData>() {

            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(AccumlateResultData resultData) {
                handleResult(resultData);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            void handleResult(AccumlateResultData resultData) {
                if (resultData.isSuccess) {
                    totalMinutes = resultData.totalMinites; //一定有数据
                    recordAccumulates = resultData.recordAccumlateList;
                    subTypes = resultData.subTypeList;
                    updateChart(resultData);
                    centerText.setVisibility(View.GONE);
                    percentView.setVisibility(View.GONE);
                    items.clear();
                    items.addAll(resultData.timePieEntries);
                    // On the first successful load, the last row is stored under key −1, the
                    // unclassified key, and given to the provider so it starts checked. Which row
                    // is last comes from the query's order.
                    if (firstLoad && resultData.timePieEntries.size() > 0) {
                        checkedMap.put(-1L, resultData.timePieEntries.get(resultData.timePieEntries.size() - 1));
                        multiCheckProvider.setSelectedMap(checkedMap);
                    }
                    // The provider's maximum is the unchecked total, not the sum of all rows.
                    multiCheckProvider.setMaxMinutes(resultData.totalMinites);
                    adapter.notifyDataSetChanged();
                    viewFlipper.setDisplayedChild(0);
                    // Cleared after the first successful result, so the unclassified default-check
                    // and the loading page apply until a load has data.
                    firstLoad = false;
                } else {
                    viewFlipper.setDisplayedChild(2);
                }
            }
        };

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()) //回调线程
                .subscribe(observer);   //订阅
    }


    /**
     * 后台线程计算数据,填充数据到resultData
     *
     * @param resultData
     */
    private void fillAccumulateData(AccumlateResultData resultData) {
        // For each accumulate, in order, builds a sub-type and a list row; only unchecked ones add
        // a slice, a colour and their minutes. Example: A 60, B 30, unclassified 10 on first load
        // with nothing checked gives slices A and B, unclassified checked, total 90. Checking A
        // afterwards gives one slice, B, and total 30.
        resultData.subTypeList.clear();
        resultData.timePieEntries.clear();
        int size = resultData.recordAccumlateList.size();
        resultData.totalMinites = 0;
        // An empty period yields isSuccess false: the load shows the error page, and
        // refreshCheckedEntries ignores it.
        if (size > 0) {
            resultData.entries.clear();
            resultData.entryColors.clear();
            for (int i = 0; i < resultData.recordAccumlateList.size(); i++) {
                RecordAccumulate accumulate = resultData.recordAccumlateList.get(i);
                RecordSubType subType = null;
                // Id −1 is the unclassified bucket. It gets a grey placeholder sub-type under the
                // current record type instead of a database lookup.
                if (accumulate.getTypeId() != -1L)
                    subType = RecordSubTypeDbManager.getInstance().getRecordSubTypeById(accumulate.getTypeId());
                else
                    subType = new RecordSubType(-1L, recordType.getTypeId(), "#BEBEBE", "未归类", 0,
                            0, "", 0, 0, 0);  //未归类
                resultData.subTypeList.add(subType);
                TimeSubEntry entry = new TimeSubEntry(subType, accumulate.getTotalMinites());
                // An id already in checkedMap is checked whatever firstLoad says; the first-load
                // rule applies only when the unclassified key is absent.
                if (!checkedMap.containsKey(accumulate.getTypeId())) {
                    if (firstLoad && accumulate.getTypeId() == -1L) {  //首次加载时未归类默认勾选,不计入图表
                        entry.setCheck(true);
                    } else {
                        resultData.totalMinites += accumulate.getTotalMinites();
                        resultData.entries.add(new TimeSubPieEntry(subType, accumulate.getTotalMinites(), subType.getTitle()));
                        // Colour and entry are added together, so entryColors[i] colours
                        // entries[i]. A colour string that parseColor rejects throws; during
                        // loadAccumulateData that throw is caught and shows the error page.
                        resultData.entryColors.add(Color.parseColor(subType.getColor()));
                        entry.setCheck(false);
                    }
                } else {
                    entry.setCheck(true);
                }
                // Every accumulate gets a list row, checked or not, so rows stay aligned with
                // subTypeList.
                resultData.timePieEntries.add(entry);
            }
            // Reached only after every row is built, so a throw partway leaves isSuccess false.
            resultData.isSuccess = true;
        } else {
            resultData.isSuccess = false;
        }
    }

    /**
     * 具体更新图表
     */
    private void updateChart(AccumlateResultData resultData) {
        // Rebuilds the whole data set from this result each time rather than editing the existing
        // chart data.
        PieDataSet dataSet = new PieDataSet(resultData.entries, "");

        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(1.0f);
        dataSet.setIconsOffset(new MPPointF(0.f, 40f));
        dataSet.setSelectionShift(2.0f);
        dataSet.setColors(resultData.entryColors);  //颜色
        PieData data = new PieData(dataSet);
        // The formatter is given the unchecked total, the same base that showCenterInfo uses.
        data.setValueFormatter(new PieValueFormatter(resultData.totalMinites));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        pieChart.setData(data);
        pieChart.highlightValues(null);
        // undo all highlights
        pieChart.invalidate();
    }


    /**
     * 内部类,包装后台查询数据
     */
    private class AccumlateResultData implements Serializable {
        private static final long serialVersionUID = -193591255202372257L;
        /**
         * totalMinites covers unchecked rows only. entries and entryColors are parallel lists.
         * subTypeList and timePieEntries hold one item per accumulate, in accumulate order.
         */
        public int totalMinites = 0;
        /**
         * Defaults to false, so a result that never finishes fillAccumulateData counts as a
         * failure.
         */
        public boolean isSuccess;
        public List<RecordAccumulate> recordAccumlateList = new ArrayList<>();
        public List<RecordSubType> subTypeList = new ArrayList<>();
        public ArrayList<PieEntry> entries = new ArrayList<>();
        public ArrayList<Integer> entryColors = new ArrayList<>();
        public ArrayList<TimeSubEntry> timePieEntries = new ArrayList<>();
    }

    protected void initViews() {
        switchButton = findViewById(ViewIds.switchmultibutton);
        preMonthView = findViewById(ViewIds.tv_pre_month);
        nextMonthView = findViewById(ViewIds.tv_next_month);
        currentMonthView = findViewById(ViewIds.tv_current_month);
        centerLayout = findViewById(ViewIds.ll_center);
        centerText = findViewById(ViewIds.tv_center);
        percentView = findViewById(ViewIds.tv_percent);
        timeScopeView = findViewById(ViewIds.tv_time_scope);
        viewFlipper = findViewById(ViewIds.vf_container);
        loadingView = findViewById(ViewIds.iv_loading);

        // onClick handles only these two ids.
        preMonthView.setOnClickListener(this);
        nextMonthView.setOnClickListener(this);

        centerLayout.setOnClickListener(this);
        // 图表
        pieChart = findViewById(ViewIds.chart1);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(5, 10, 5, 5);
        pieChart.setDragDecelerationFrictionCoef(0.95f); //一个手指放大抬起后的惯性缩放比
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);
        pieChart.setDrawCenterText(true);
        pieChart.setDrawEntryLabels(true);
        pieChart.setUsePercentValues(false);
        pieChart.setRotationEnabled(false);
        pieChart.animateY(1000, Easing.EasingOption.EaseInOutQuad);
        pieChart.setOnChartValueSelectedListener(this);
        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTextSize(12f);
        pieChart.getLegend().setEnabled(false);
        // This later call overrides the true set above, so slices show only values; the tapped
        // slice's name appears in centerText instead.
        pieChart.setDrawEntryLabels(false);
        pieChart.setUsePercentValues(false);

        //recycleview showlist
        multiCheckProvider = new TimeSubEntryMultiCheckProvider(activity);
        // Row clicks open sub-type statistics. Checking or unchecking takes the provider's
        // selected map as the new checkedMap and recomputes the chart without a new query.
        multiCheckProvider.setOnCheckListener(new TimeSubEntryMultiCheckProvider.SubEntryMultiCheckListener() {
            @Override
            public void onItemClick(int position) {
                openTypeStatistics(position);
            }

            @Override
            public void onUnchecked() {
                checkedMap = multiCheckProvider.getSelectedMap();
                refreshCheckedEntries();
            }

            @Override
            public void onChecked() {
                checkedMap = multiCheckProvider.getSelectedMap();
                refreshCheckedEntries();
            }
        });


        // items is the adapter's backing list; both result handlers clear and refill it, then call
        // notifyDataSetChanged.
        adapter = new MultiTypeAdapter();
        adapter.register(TimeSubEntry.class, multiCheckProvider);
        items = new Items();
        recyclerView = findViewById(ViewIds.rv_time_entry);
        adapter.setItems(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new ListSpacingItemDecoration(DensityUtils.dipToPx(activity, 6)));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 按勾选状态重新计算并刷新图表和列表
     */
    private void refreshCheckedEntries() {

        Observable<AccumlateResultData> observable = Observable.create(new ObservableOnSubscribe<AccumlateResultData>() {
            @Override
            public void subscribe(ObservableEmitter<AccumlateResultData> emitter) {
                //耗时操作。。。
                AccumlateResultData result = new AccumlateResultData();
                // Reuses the accumulates from the last load, so only checked state changes.
                // fillAccumulateData reads checkedMap and firstLoad again; firstLoad is false by
                // now, so unclassified is checked only if it is in checkedMap.
                result.recordAccumlateList = recordAccumulates;
                fillAccumulateData(result);

                emitter.onNext(result);
                emitter.onComplete();
            }
        });
        Observer<AccumlateResultData> observer = new Observer<AccumlateResultData>() {

            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(AccumlateResultData resultData) {
                // Unlike the load handler, this leaves the flipper and first-load state alone; an
                // unsuccessful result changes nothing on screen.
                if (resultData.isSuccess) {
                    totalMinutes = resultData.totalMinites; //一定有数据
                    recordAccumulates = resultData.recordAccumlateList;
                    subTypes = resultData.subTypeList;
                    updateChart(resultData);
                    centerText.setVisibility(View.GONE);
                    percentView.setVisibility(View.GONE);
                    items.clear();
                    items.addAll(resultData.timePieEntries);
                    multiCheckProvider.setMaxMinutes(resultData.totalMinites);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()) //回调线程
                .subscribe(observer);   //订阅
    }

    //点击每个ListItem项,跳转到具体的二级统计
    public void openTypeStatistics(int position) {
        // position is a list row index, which matches subTypes because both follow the
        // accumulate order. The unclassified row opens nothing.
        if (subTypes.get(position).getTypeId() == -1L) {
            return;
        }
        if (VipUtils.canUseBasic()) {
            VipUtils.showVipDialog(activity);
        } else {
            RecordTypeStatisticsActivity.launchWithSubType(activity, recordType, subTypes.get(position));
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.tv_pre_month) {
            showPreviousPeriod();

        } else if (id == ViewIds.tv_next_month) {
            showNextPeriod();

        }
    }

    /**
     * Moves calendar by one unit of the current mode — a year, a month, seven days or one day —
     * then reloads. Month steps follow Calendar.add clamping: 31 January plus one month gives the
     * last day of February.
     */
    public void showNextPeriod() {
        switch (timeMode) {
            case 0:
                calendar.add(Calendar.YEAR, 1);
                break;
            case 1:
                calendar.add(Calendar.MONTH, 1);
                break;
            case 2:
                calendar.add(Calendar.DAY_OF_MONTH, 7);
                break;
            case 3:
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                break;
        }
        refreshTimeScope();
    }

    /**
     * Mirror of showNextPeriod. The next control is hidden at the current period, but backward
     * steps have no lower limit.
     */
    public void showPreviousPeriod() {
        switch (timeMode) {
            case 0:
                calendar.add(Calendar.YEAR, -1);
                break;
            case 1:
                calendar.add(Calendar.MONTH, -1);
                break;
            case 2:
                calendar.add(Calendar.DAY_OF_MONTH, -7);
                break;
            case 3:
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                break;
        }
        refreshTimeScope();

    }

    protected void initData() {
        // A missing extra leaves recordType null, and the getTypeName call on the next line then
        // throws.
        recordType = (RecordType) getIntent().getSerializableExtra("recordType");
        setTitle(recordType.getTypeName() + "-统计");
        // Read before any navigation, while calendar still holds the current time.
        todayYear = calendar.get(Calendar.YEAR);
        todayMonth = calendar.get(Calendar.MONTH) + 1;
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        currentWeekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
        // Triggers the first load, so compositeDisposable and the views must already exist.
        refreshTimeScope();
    }

    protected void initSwitchButton() {
        switchButton.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                // Switch positions run from day to year, the reverse of timeMode numbering:
                // position 0 is day (3) and 3 is year (0). Any other position keeps the previous
                // mode.
                switch (position) {
                    case 0:
                        timeMode = 3;
                        break;
                    case 1:
                        timeMode = 2;
                        break;
                    case 2:
                        timeMode = 1;
                        break;
                    case 3:
                        timeMode = 0;
                        break;
                }
                // A fresh instance makes each mode change jump back to the period containing now.
                calendar = Calendar.getInstance();
                refreshTimeScope();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.menu_sub_accumulate, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finishWithTransition();
            return true;
        } else if (id == ViewIds.action_report) {
            // The report action opens a separate analysis screen for the same record type.
            NewSubAnalysisActivity.start(activity, recordType);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_sub_accumulate);
        // Paired with the unregister(this) call in onDestroy.
        EventBus.getDefault().register(this);
        // Must exist before initData, whose first load subscribes and adds to it.
        compositeDisposable = new CompositeDisposable();
        initViews();
        // Needs switchButton from initViews; initData runs last because it starts loading into the
        // views.
        initSwitchButton();
        initData();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Disposing stops results still in flight from being delivered to destroyed views.
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onValueSelected(Entry e, com.github.mikephil.charting.highlight.Highlight h) {
        if (e instanceof TimeSubPieEntry) {
            TimeSubPieEntry entry = (TimeSubPieEntry) e;
            RecordSubType subType = entry.getRecordType();
            // Matches the slice's sub-type to subTypes by id. The loop does not stop at a match,
            // so the last matching index wins.
            for (int i = 0; i < subTypes.size(); i++) {
                if (subType.getTypeId() == subTypes.get(i).getTypeId()) {
                    selectedIndex = i;
                }
            }
            showCenterInfo(entry);
        }
    }

    private void showCenterInfo(TimeSubPieEntry entry) {
        centerText.setVisibility(View.VISIBLE);
        percentView.setVisibility(View.VISIBLE);
        centerText.setText(entry.getRecordType().getTitle());
        centerText.setTextColor(Color.parseColor(entry.getRecordType().getColor()));

        // The entry value is minutes. The percentage is taken against totalMinutes, so a 30-minute
        // slice is measured against 90 when 90 unchecked minutes are charted, leaving checked rows
        // out.
        percentView.setText(TimeFormatter.formatMinutesChinese((int) entry.getValue()) +
                "\n" + TimeFormatter.formatPercent(totalMinutes, (int) entry.getValue()));
        percentView.setTextColor(Color.parseColor(entry.getRecordType().getColor()));
    }


    @Override
    public void onNothingSelected() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataRefreshEvent event) {
        // Reloads the same period, keeping the calendar and checked rows.
        refreshTimeScope();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccumulateTypeChange(AccumulateTypeChangedEvent event) {
        // A type change resets to the current period before reloading.
        calendar = Calendar.getInstance();
        refreshTimeScope();
    }

}
