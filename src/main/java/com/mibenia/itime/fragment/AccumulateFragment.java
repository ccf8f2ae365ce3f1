/*
 * Shows how recorded time splits across record types for a year, month, week, day or chosen date
 * range, as a pie chart plus a checkable list. refreshPeriodView turns the browsed calendar and
 * view mode into header labels and range fields, then calls loadData. loadData queries per-type
 * totals on a background thread and appends an untracked remainder, and buildEntries turns the
 * totals into chart slices and list rows that are applied on the main thread. Types whose id is in
 * checkedEntryMap are left out of the chart and the total, and toggling a row rebuilds from the
 * cached totals without a new query. Navigation buttons, EventBus events and day rollover all lead
 * back to refreshPeriodView.
 */
package com.mibenia.itime.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.mibenia.itime.BaseLazyFragment;
import com.mibenia.itime.bean.TimeEntry;
import com.mibenia.itime.bean.TimePieEntry;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.provider.ListSpacingItemDecoration;
import com.mibenia.itime.provider.TimeEntryMultiCheckProvider;
import com.mibenia.itime.result.AccumlateResultData;
import com.mibenia.itime.ui.RecordHistoryActivity;
import com.mibenia.itime.ui.RecordShareActivity;
import com.mibenia.itime.ui.share.AccumlateShareActivity;
import com.mibenia.itime.ui.statistics.RecordTypeStatisticsActivity;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.DateChooseDialog;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.UnitUtils;
import com.mibenia.itime.utils.VipUtils;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.PieValueFormatter;
import com.mibenia.itime.view.autofittextview.AutofitTextView;
import com.mibenia.itime.view.viewflipper.FlippingImageView;
import com.mibenia.itime.view.viewflipper.MyViewFlipper;
import com.nlf.calendar.util.SolarUtil;

import app.res.ViewIds;
import app.res.Layouts;

import app.growth.model.DateRange;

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
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieData;

import com.github.mikephil.charting.utils.MPPointF;

import app.event2.AccumulateSelectedEvent;
import app.event2.AccumulateTypeChangedEvent;
import event.TimeTickEvent;
import event.RecordChangeEvent;
import app.event2.RecordTypeChangedEvent;

/**
 * 统计页
 */
public class AccumulateFragment extends BaseLazyFragment implements OnChartValueSelectedListener, View.OnClickListener {

    private RecyclerView recyclerView;

    /**
     * Backing list of the adapter, holding the TimeEntry rows from the last successful build; it
     * is cleared and refilled in place so the adapter keeps the same reference.
     */
    private Items items;
    private MultiTypeAdapter adapter;
    private TimeEntryMultiCheckProvider entryProvider;

    private TextView timeScopeText;
    private View statisticsCenterLayout;
    private TextView totalTimeText;

    private TextView preMonthText;
    private TextView nextMonthText;
    private TextView currentMonthText;
    private View centerLayout;
    private AutofitTextView centerText;
    private TextView percentText;
    private PieChart pieChart;
    private MyViewFlipper containerFlipper;
    private FlippingImageView loadingImage;

    /**
     * Filled in the same loop and order as items, so one list position indexes both.
     */
    private List recordTypeList = new ArrayList(); // 记录类型列表
    private int totalMinutes = 0; // 总时间
    /**
     * Per-type totals of the last load, including the appended untracked row; reloadWithChecked
     * rebuilds from this list without querying again.
     */
    private List accumulateList; // 饼图数据
    /**
     * Reset to 0 on each load; onValueSelected points it at the tapped slice's type, and tapping
     * the centre detail opens that type.
     */
    private int selectedIndex = 0; // 详情中显示记录类型的索引
    /**
     * 0 year, 1 month, 2 week, 3 day and 4 custom range, matching the switch labels below; 4 is
     * forced while customRange is true, otherwise the stored preference is used.
     */
    private int viewMode; // 统计类型
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    /**
     * Today's date as captured by initEvents, month 1-based; isDayChanged compares the clock with
     * these, and the header hides the next arrow when the browsed period matches them.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;
    /**
     * Anchor of the browsed period: the prev/next handlers move it and refreshPeriodView derives
     * the selected year, month and day from it. It is replaced with a fresh instance on a type
     * change or a day rollover.
     */
    private Calendar calendar = Calendar.getInstance();
    private CompositeDisposable disposables;
    private PreferenceManager preferences;

    /**
     * Week number of the browsed calendar, while selectedWeekOfYear holds today's week as recorded
     * in initEvents; equal values within today's year mark the current week.
     */
    private int currentWeekOfYear;
    private int selectedWeekOfYear;

    /**
     * Inclusive start date for week and custom queries, month 1-based; week mode recomputes it on
     * every refresh, while custom mode keeps the picked value.
     */
    private int rangeStartYear;
    private int rangeStartMonth;
    private int rangeStartDay;

    private int rangeEndYear;
    private int rangeEndMonth;
    private int rangeEndDay;
    /**
     * Keyed by record type id; any type present here is left out of the pie chart and the total
     * and is shown checked in the list. loadData puts key -1 after a successful load, so the
     * untracked remainder stays hidden until the user toggles it.
     */
    private HashMap checkedEntryMap = new HashMap();
    /**
     * True until the first successful load and again after a failure; while true, the loading page
     * is shown and buildEntries hides the untracked row even without a -1 key in checkedEntryMap.
     */
    private boolean showLoading = true;
    /**
     * Length of the browsed period in minutes, set on the worker thread in loadData; the untracked
     * row fills the gap between it and the recorded total.
     */
    private int maxMinutes = 0;
    private boolean customRange = false;
    /**
     * Inclusive day count of the picked custom range, used only to size maxMinutes in mode 4.
     */
    private int rangeDays = 0;
    /**
     * Set while loadData is running; the day-rollover checks skip reloading until it clears.
     */
    private boolean loading = false;

    /**
     * Swaps the total-time centre for the tapped type's name, duration and share. The percentage
     * is taken against totalMinutes, the sum of the slices still in the chart: with two visible
     * slices of 30 and 90 minutes, the 30 minute slice shows its share of 120.
     */
    private void showEntryDetail(TimePieEntry timePieEntry) {
        statisticsCenterLayout.setVisibility(View.GONE);
        centerLayout.setVisibility(View.VISIBLE);
        centerText.setText(timePieEntry.getRecordType().getTypeName());
        centerText.setTextColor(timePieEntry.getRecordType().getTypeColor());
        percentText.setText(TimeFormatter.formatMinutesChinese((int) timePieEntry.getValue()) + "\n" + TimeFormatter.formatPercent(totalMinutes, (int) timePieEntry.getValue()));
        percentText.setTextColor(timePieEntry.getRecordType().getTypeColor());
    }

    /**
     * Opens the date range dialog. On a pick, it stores both dates as 1-based year, month and day
     * and computes the inclusive day count; setting customRange before refreshPeriodView is what
     * makes that call choose mode 4 and reload.
     */
    private void fetchCustomRange() {
        DateChooseDialog.getInstance().showDialog(activity, new DateChooseDialog.OnDateChosenListener() {
            @Override
            public void onDateChosen(DateRange dateRange) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dateRange.startDate);
                rangeStartYear = calendar.get(Calendar.YEAR);
                rangeStartMonth = calendar.get(Calendar.MONTH) + 1;
                rangeStartDay = calendar.get(Calendar.DAY_OF_MONTH);

                calendar.setTime(dateRange.endDate);
                rangeEndYear = calendar.get(Calendar.YEAR);
                rangeEndMonth = calendar.get(Calendar.MONTH) + 1;
                rangeEndDay = calendar.get(Calendar.DAY_OF_MONTH);

                // The +1 counts both end dates, so a range whose dates lie six days apart yields
                // 7.
                long rangeMillis = DateTextUtils.millisBetween(dateRange.endDate, dateRange.startDate);
                rangeDays = DateTextUtils.millisToDays(rangeMillis) + 1;
                customRange = true;

                refreshPeriodView();
            }
        });
    }

    /**
     * Queries per-type totals for the current mode on a new thread and applies the result on the
     * main thread. Resetting selectedIndex keeps the centre tap from pointing at a row of the
     * previous period. The loading page appears only while showLoading is set, so reloads after a
     * success leave the old content on screen until the new data lands.
     */
    private void loadData() {
        selectedIndex = 0;
        if (showLoading) {
            containerFlipper.setDisplayedChild(1);
            loadingImage.startFlipping();
        }
        loading = true;
        Observable.create(new ObservableOnSubscribe<AccumlateResultData>() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                AccumlateResultData accumlateResultData = new AccumlateResultData();
                try {
                    // Modes 2 and 4 share the range query, so both rely on the range fields that
                    // refreshPeriodView fills before calling here.
                    switch (viewMode) {
                        case 0: // 年
                            accumlateResultData.recordAccumlateList = RecordDbManager.getInstance().getYearAccumulation(selectedYear);
                            break;
                        case 1: // 月
                            accumlateResultData.recordAccumlateList = RecordDbManager.getInstance().getMonthAccumulation(selectedYear, selectedMonth);
                            break;
                        case 2: // 周
                        case 4: // 自定义
                            accumlateResultData.recordAccumlateList = RecordDbManager.getInstance().getWeekAccumulation(rangeStartYear, rangeStartMonth, rangeStartDay, rangeEndYear, rangeEndMonth, rangeEndDay);
                            break;
                        case 3: // 日
                            accumlateResultData.recordAccumlateList = RecordDbManager.getInstance().getDayAccumulation(selectedYear, selectedMonth, selectedDay);
                            break;
                    }
                    // Raw sum of every returned type, before any checked type is excluded; it is
                    // used only to size the untracked remainder.
                    int recordTotalMinites = 0;
                    for (RecordAccumulate ra : accumlateResultData.recordAccumlateList) {
                        recordTotalMinites += ra.getTotalMinites();
                    }
                    // Period length in minutes: a leap year gives 366*24*60 = 527040, another year
                    // 525600, a 30 day month 43200, a week 10080 and a day 1440. Month mode reads
                    // the day count from the browsed calendar, which already points into the
                    // selected month.
                    switch (viewMode) {
                        case 0:
                            if (SolarUtil.isLeapYear(selectedYear)) // 闰年
                            {
                                maxMinutes = 366 * 24 * 60;
                            } else {
                                maxMinutes = 365 * 24 * 60;
                            }
                            break;
                        case 1:
                            maxMinutes = 24 * 60 * calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                            break;
                        case 4:
                            maxMinutes = rangeDays * 24 * 60;
                            break;
                        case 2:
                            maxMinutes = 24 * 7 * 60;
                            break;
                        case 3:
                            maxMinutes = 24 * 60;
                            break;
                        default:
                            maxMinutes = totalMinutes;
                            break;
                    }
                    // Only a non-empty period gets the untracked row, so an empty result stays
                    // empty and buildEntries reports it as unsuccessful.
                    if (accumlateResultData.recordAccumlateList.size() > 0) {
                        // 添加一条无记录的数据
                        RecordAccumulate recordAccumulate = new RecordAccumulate();
                        recordAccumulate.setTypeId(-1L);
                        // Clamped at zero when recorded time exceeds the period; for a day with
                        // 600 recorded minutes, the row gets 1440 - 600 = 840.
                        if (maxMinutes > recordTotalMinites) {
                            recordAccumulate.setTotalMinites(maxMinutes - recordTotalMinites);
                        } else {
                            recordAccumulate.setTotalMinites(0);
                        }
                        accumlateResultData.recordAccumlateList.add(recordAccumulate);
                    }
                    buildEntries(accumlateResultData);
                } catch (Exception e) {
                    accumlateResultData.isSuccess = false;
                }

                emitter.onNext(accumlateResultData);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Observer<AccumlateResultData>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Tracked so that onDestroy can dispose the pending work.
                        disposables.add(disposable);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        loading = false;
                    }

                    @Override
                    public void onComplete() {
                        loading = false;
                    }

                    public void onNext(AccumlateResultData accumlateResultData) {
                        // The failure branch covers both an exception and an empty period, because
                        // buildEntries marks an empty list as unsuccessful.
                        if (accumlateResultData.isSuccess) {
                            totalMinutes = accumlateResultData.totalMinites;
                            accumulateList = accumlateResultData.recordAccumlateList;
                            recordTypeList = accumlateResultData.recordTypeList;
                            updatePieChart(accumlateResultData);
                            centerLayout.setVisibility(View.GONE);
                            statisticsCenterLayout.setVisibility(View.VISIBLE);
                            totalTimeText.setText(TimeFormatter.formatMinutesChinese(totalMinutes));
                            items.clear();
                            items.addAll(accumlateResultData.timePieEntries);
                            if (accumlateResultData.timePieEntries.size() > 0) {
                                // The last row is the appended untracked one; keying it under -1
                                // keeps it hidden on later builds and lets the list show it as
                                // checked.
                                checkedEntryMap.put(-1l, accumlateResultData.timePieEntries.get(accumlateResultData.timePieEntries.size() - 1));
                                entryProvider.setSelectedMap(checkedEntryMap);
                            }
                            // Passes the visible total, not the period length, as the provider's
                            // maximum.
                            entryProvider.setMaxMinutes(accumlateResultData.totalMinites);
                            adapter.notifyDataSetChanged();
                            containerFlipper.setDisplayedChild(0);
                            // After the first success, the untracked row stays hidden only through
                            // its -1 key in checkedEntryMap.
                            showLoading = false;
                        } else {
                            // The third flipper child is shown for both empty and failed loads;
                            // showLoading goes back to true so the next load shows the loading
                            // page again.
                            containerFlipper.setDisplayedChild(2);
                            showLoading = true;
                        }
                        loading = false;
                    }
                });
    }

    /**
     * Turns the accumulate list into type rows, list rows and pie slices on the calling thread. A
     * row is marked checked and kept out of the chart and the total when its type id is in
     * checkedEntryMap, or when it is the untracked row and showLoading is still true. Every other
     * row adds its minutes to totalMinites and gets a slice in its type colour. Rows whose type
     * lookup returns null are dropped from all lists, which keeps recordTypeList and
     * timePieEntries in step.
     */
    private void buildEntries(AccumlateResultData accumlateResultData) {
        accumlateResultData.recordTypeList.clear();
        accumlateResultData.timePieEntries.clear();
        accumlateResultData.totalMinites = 0;
        if (accumlateResultData.recordAccumlateList.size() > 0) {
            accumlateResultData.entries.clear();
            accumlateResultData.entryColors.clear();
            for (int i = 0; i < accumlateResultData.recordAccumlateList.size(); i++) {
                RecordAccumulate ra = accumlateResultData.recordAccumlateList.get(i);
                RecordType rt = null;
                if (ra.getTypeId() != -1) {
                    rt = RecordTypeDbManager.getInstance().findRecordTypeById(ra.getTypeId());
                } else {
                    // Placeholder type for the untracked remainder, in grey, with the same -1 id
                    // that the filters and click handlers test for.
                    rt = new RecordType(-1L, "未记录", 0xffbebebe, 1, "", "0", 0, 0);
                }
                if (rt != null) {
                    accumlateResultData.recordTypeList.add(rt);
                    TimeEntry timeEntry = new TimeEntry(rt, ra.getTotalMinites());
                    if (!checkedEntryMap.containsKey(ra.getTypeId())) {
                        // Worked case: on the first load with nothing checked, a row of 120
                        // minutes is drawn and counted, while the untracked row is marked checked
                        // and left out; after that load showLoading is false and the -1 key in
                        // checkedEntryMap does the hiding.
                        if (!showLoading || ra.getTypeId() != -1) {
                            accumlateResultData.totalMinites += ra.getTotalMinites();
                            accumlateResultData.entries.add(new TimePieEntry(rt, ra.getTotalMinites(), rt.getTypeName()));
                            accumlateResultData.entryColors.add(rt.getTypeColor());
                            timeEntry.setCheck(false);
                        } else {
                            timeEntry.setCheck(true);
                        }
                    } else {
                        timeEntry.setCheck(true);
                    }
                    accumlateResultData.timePieEntries.add(timeEntry);
                }
            }
            accumlateResultData.isSuccess = true;
        } else {
            accumlateResultData.isSuccess = false;
        }
    }

    /**
     * Builds the fragment with false stored under the lazy-load argument key.
     */
    public static AccumulateFragment newInstance() {
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", false);
        AccumulateFragment fragment = new AccumulateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds one data set from the visible slices, with per-slice colours in the same order as the
     * entries. The value formatter gets the visible total, so slice labels are relative to what is
     * drawn. Clearing highlights drops any selection left from the previous data before the
     * redraw.
     */
    private void updatePieChart(AccumlateResultData accumlateResultData) {
        PieDataSet dataSet = new PieDataSet(accumlateResultData.entries, ""); // 隐藏图例名称
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(1f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(2f);

        dataSet.setColors(accumlateResultData.entryColors);

        ChartData pieChartData = new PieData(dataSet);
        pieChartData.setValueFormatter(new PieValueFormatter(accumlateResultData.totalMinites));
        pieChartData.setValueTextSize(11f);
        pieChartData.setValueTextColor(Color.WHITE);

        pieChart.setData(pieChartData);
        pieChart.highlightValues(null);

        pieChart.invalidate();
    }

    /**
     * Settles the mode, derives the selected date from calendar, rebuilds the header for that mode
     * and always ends with loadData. The header row's click listener is cleared first and restored
     * only in custom mode, so tapping the header opens the range picker only there. The next arrow
     * is hidden whenever the browsed period is the current one.
     */
    private void refreshPeriodView() {
        if (customRange) {
            viewMode = 4;
        } else {
            viewMode = preferences.getAccumulateType();
        }
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        timeScopeText.setVisibility(View.GONE);
        findView(ViewIds.ll_top).setOnClickListener(null);
        preMonthText.setVisibility(View.VISIBLE);
        nextMonthText.setVisibility(View.VISIBLE);
        switch (viewMode) {
            case 0: // 年

                currentMonthText.setText(selectedYear + "");
                preMonthText.setText((selectedYear - 1) + "");
                nextMonthText.setText((selectedYear + 1) + "");
                if (todayYear == selectedYear) {
                    nextMonthText.setVisibility(View.GONE);
                } else {
                    nextMonthText.setVisibility(View.VISIBLE);
                }
                break;
            case 1: // 月

                currentMonthText.setText(TimeFormatter.formatMonthYearLabel(selectedYear, selectedMonth, 0));
                preMonthText.setText(TimeFormatter.formatMonthLabel(selectedYear, selectedMonth, -1));
                nextMonthText.setText(TimeFormatter.formatMonthLabel(selectedYear, selectedMonth, 1));
                if (todayYear == selectedYear && todayMonth == selectedMonth) {
                    nextMonthText.setVisibility(View.GONE);
                } else {
                    nextMonthText.setVisibility(View.VISIBLE);
                }
                break;
            case 2: // 周

                // Weeks run Monday to Sunday. A Sunday steps back six days, and any other day adds
                // 2 minus its DAY_OF_WEEK, so a Wednesday (4) moves back two days; adding six
                // afterwards lands on the Sunday.
                currentWeekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
                Calendar tempCalendar = (Calendar) calendar.clone();
                if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    tempCalendar.add(Calendar.DAY_OF_MONTH, -6);
                } else {

                    tempCalendar.add(Calendar.DAY_OF_MONTH, 2 - calendar.get(Calendar.DAY_OF_WEEK));
                }
                rangeStartYear = tempCalendar.get(Calendar.YEAR);
                rangeStartMonth = tempCalendar.get(Calendar.MONTH) + 1;
                rangeStartDay = tempCalendar.get(Calendar.DAY_OF_MONTH);
                tempCalendar.add(Calendar.DAY_OF_MONTH, 6);
                rangeEndYear = tempCalendar.get(Calendar.YEAR);
                rangeEndMonth = tempCalendar.get(Calendar.MONTH) + 1;
                rangeEndDay = tempCalendar.get(Calendar.DAY_OF_MONTH);

                preMonthText.setText((currentWeekOfYear - 1) + "周");
                nextMonthText.setText((currentWeekOfYear + 1) + "周");

                // selectedWeekOfYear is today's week from initEvents, so this holds only for the
                // week that contains today.
                if (todayYear == selectedYear && selectedWeekOfYear == currentWeekOfYear) {
                    currentMonthText.setText("本周");
                    nextMonthText.setVisibility(View.GONE);
                } else {
                    currentMonthText.setText(currentWeekOfYear + "周");
                    nextMonthText.setVisibility(View.VISIBLE);
                }
                timeScopeText.setText(TimeFormatter.formatDateDashed(rangeStartYear, rangeStartMonth, rangeStartDay) + "至" + TimeFormatter.formatDateDashed(rangeEndYear, rangeEndMonth, rangeEndDay));
                timeScopeText.setVisibility(View.VISIBLE);
                break;
            case 3: // 日
                preMonthText.setText("前一天");
                nextMonthText.setText("后一天");

                if (todayYear == selectedYear && todayMonth == selectedMonth && todayDay == selectedDay) {
                    currentMonthText.setText("今天");
                    nextMonthText.setVisibility(View.GONE);
                } else {
                    currentMonthText.setText(TimeFormatter.formatMonthDay(selectedMonth, selectedDay));
                    nextMonthText.setVisibility(View.VISIBLE);
                }
                break;
            case 4: // 自定义
                // With no range yet, custom mode defaults to the year ending on the browsed date:
                // from one year before it up to the browsed date itself.
                if (rangeStartYear == 0) {
                    Calendar tempCalendar2 = (Calendar) calendar.clone();
                    tempCalendar2.add(Calendar.YEAR, -1);
                    rangeStartYear = tempCalendar2.get(Calendar.YEAR);
                    rangeStartMonth = tempCalendar2.get(Calendar.MONTH) + 1;
                    rangeStartDay = tempCalendar2.get(Calendar.DAY_OF_MONTH);
                    tempCalendar2.add(Calendar.YEAR, 1);
                    rangeEndYear = tempCalendar2.get(Calendar.YEAR);
                    rangeEndMonth = tempCalendar2.get(Calendar.MONTH) + 1;
                    rangeEndDay = tempCalendar2.get(Calendar.DAY_OF_MONTH);
                }
                // Custom ranges are not paged: both arrows are hidden and a tap on the header
                // reopens the picker.
                preMonthText.setVisibility(View.GONE);
                nextMonthText.setVisibility(View.GONE);
                timeScopeText.setVisibility(View.VISIBLE);
                currentMonthText.setText("自定义");
                timeScopeText.setText(TimeFormatter.formatDateDashed(rangeStartYear, rangeStartMonth, rangeStartDay) + "至" + TimeFormatter.formatDateDashed(rangeEndYear, rangeEndMonth, rangeEndDay));
                findView(ViewIds.ll_top).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fetchCustomRange();
                    }
                });
                break;
        }
        loadData();
    }

    /**
     * Rebuilds the chart and the list from the cached accumulateList after the user toggles rows,
     * without a new query; the untracked row is already in that list, so it is not appended again.
     * It leaves loading, showLoading, selectedIndex and the flipper untouched, and an unsuccessful
     * build leaves the current display as it is.
     */
    private void reloadWithChecked() {
        Observable.create(new ObservableOnSubscribe<AccumlateResultData>() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                AccumlateResultData accumlateResultData = new AccumlateResultData();
                accumlateResultData.recordAccumlateList = accumulateList;
                buildEntries(accumlateResultData);
                emitter.onNext(accumlateResultData);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Observer<AccumlateResultData>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void onNext(AccumlateResultData accumlateResultData) {
                        if (accumlateResultData.isSuccess) {
                            totalMinutes = accumlateResultData.totalMinites;
                            accumulateList = accumlateResultData.recordAccumlateList;
                            recordTypeList = accumlateResultData.recordTypeList;
                            updatePieChart(accumlateResultData);
                            centerLayout.setVisibility(View.GONE);
                            statisticsCenterLayout.setVisibility(View.VISIBLE);
                            totalTimeText.setText(TimeFormatter.formatMinutesChinese(totalMinutes));
                            items.clear();
                            items.addAll(accumlateResultData.timePieEntries);

                            entryProvider.setMaxMinutes(accumlateResultData.totalMinites);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onNothingSelected() {
    }

    @Override
    public void initData() {
        super.initData();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onLazyDestroyView() {
        super.onLazyDestroyView();
    }

    @Override
    protected void onLazyResume() {
        super.onLazyResume();
        // Reloads only when the date differs from the one recorded in initEvents, and
        // never while a load is in flight.
        if (isLoaded() && !loading) {
            if (isDayChanged()) {
                calendar = Calendar.getInstance();
                initEvents();
            }
        }
    }

    /**
     * Compares the clock with the date captured by initEvents, with the month made 1-based to
     * match todayMonth.
     */
    private boolean isDayChanged() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) != todayYear
                || now.get(Calendar.MONTH) + 1 != todayMonth
                || now.get(Calendar.DAY_OF_MONTH) != todayDay;
    }

    /**
     * Opens statistics for the type at list position i; positions match recordTypeList because
     * both lists are filled in the same loop. The untracked row has no statistics page, and when
     * canUseBasic returns true the dialog is shown instead.
     */
    public void onRecordTypeClick(int i) {
        RecordType rt = (RecordType) recordTypeList.get(i);
        if (rt.getTypeId() == -1) {
            return;
        }

        if (VipUtils.canUseBasic()) {
            VipUtils.showVipDialog(activity);
            return;
        }
        RecordTypeStatisticsActivity.launch(activity, rt);
    }

    @Override
    public int getLayoutId() {
        return Layouts.fragment_accumulate;
    }

    @Override
    public void initEvents() {
        todayYear = calendar.get(Calendar.YEAR);
        todayMonth = calendar.get(Calendar.MONTH) + 1;
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        selectedWeekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
        refreshPeriodView();
    }

    /**
     * Moves calendar one period forward and reloads; custom mode has no step, so it only
     * refreshes. Month steps use Calendar's clamping, so January 31 plus one month gives February
     * 28 or 29.
     */
    public void showNextPeriod() {
        switch (viewMode) {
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
            default:
                break;
        }
        refreshPeriodView();
    }

    @Override
    public void initViews() {
        preMonthText = findView(ViewIds.tv_pre_month);
        nextMonthText = findView(ViewIds.tv_next_month);
        currentMonthText = findView(ViewIds.tv_current_month);
        centerLayout = findView(ViewIds.ll_center);
        centerText = findView(ViewIds.tv_center);
        percentText = findView(ViewIds.tv_percent);
        timeScopeText = findView(ViewIds.tv_time_scope);
        containerFlipper = findView(ViewIds.vf_container);
        loadingImage = findView(ViewIds.iv_loading);

        preMonthText.setOnClickListener(this);
        nextMonthText.setOnClickListener(this);
        centerLayout.setOnClickListener(this);

        statisticsCenterLayout = findView(ViewIds.ll_statistics_center);
        totalTimeText = findView(ViewIds.tv_time_total);
        // Tapping the total opens the history, or the dialog when canUseBasic returns true.
        statisticsCenterLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (VipUtils.canUseBasic()) {
                    VipUtils.showVipDialog(activity);
                    return;
                }

                RecordHistoryActivity.launch(activity);
            }
        });

        pieChart = findView(ViewIds.chart1);
        pieChart.getDescription().setEnabled(false);

        pieChart.setExtraOffsets(5, 10, 5, 5);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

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
        pieChart.animateY(1000, Easing.EasingOption.EaseInOutQuad); // 动画

        pieChart.setOnChartValueSelectedListener(this);

        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTextSize(12f);

        pieChart.getLegend().setEnabled(false);
        pieChart.setDrawEntryLabels(false);
        pieChart.setUsePercentValues(false);

        entryProvider = new TimeEntryMultiCheckProvider(activity);
        // Both check directions take the provider's selected map as checkedEntryMap and rebuild
        // from cached data, so the provider's selection decides what is hidden.
        entryProvider.setOnCheckListener(new TimeEntryMultiCheckProvider.MultiCheckListener() {
            @Override
            public void onItemClick(int itemPosition) {
                onRecordTypeClick(itemPosition);
            }

            @Override
            public void onUnchecked() {
                checkedEntryMap = entryProvider.getSelectedMap();
                reloadWithChecked();
            }

            @Override
            public void onChecked() {
                checkedEntryMap = entryProvider.getSelectedMap();
                reloadWithChecked();
            }
        });
        adapter = new MultiTypeAdapter();
        adapter.register(TimeEntry.class, entryProvider);

        items = new Items();
        recyclerView = findView(ViewIds.rv_time_entry);
        adapter.setItems(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new ListSpacingItemDecoration(UnitUtils.dpToPx(activity, 6)));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Mirror of showNextPeriod; outside custom mode the previous arrow stays visible, so paging
     * back has no lower bound.
     */
    public void showPrevPeriod() {
        switch (viewMode) {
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
            default:
                break;
        }
        refreshPeriodView();
    }

    public void openRecordShare() {
        RecordShareActivity.launch(activity, ThemeUtils.getCurrentTheme(activity));
    }

    public void openAccumulateShare() {
        // Passes the selected date only, not the range or the mode.
        AccumlateShareActivity.startWithDate(activity, selectedYear, selectedMonth, selectedDay);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccumulateTypeChange(AccumulateTypeChangedEvent accumulateTypeChangedEvent) {
        if (isLoaded()) {
            customRange = false;
            calendar = Calendar.getInstance();
            refreshPeriodView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccumulateTypeCustom(AccumulateSelectedEvent accumulateSelectedEvent) {
        if (isLoaded()) {
            fetchCustomRange();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == ViewIds.tv_pre_month) {
            showPrevPeriod();
        } else if (i == ViewIds.tv_next_month) {
            showNextPeriod();
        } else if (i == ViewIds.ll_center) {
            onRecordTypeClick(selectedIndex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new PreferenceManager(getActivity());
        viewMode = preferences.getAccumulateType();
        disposables = new CompositeDisposable();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimeTickEvent timeTickEvent) {
        if (isLoaded() && !loading) {
            if (isDayChanged()) {
                calendar = Calendar.getInstance();
                initEvents();
            }
        }
    }

    @Override
    public void onValueSelected(Entry entry, Highlight highlight) {
        if (entry instanceof TimePieEntry) {
            TimePieEntry timePieEntry = (TimePieEntry) entry;
            RecordType rt = timePieEntry.getRecordType();
            for (int i = 0; i < recordTypeList.size(); i++) {
                if (rt.getTypeId() == ((RecordType) recordTypeList.get(i)).getTypeId()) {
                    selectedIndex = i;
                }
            }
            showEntryDetail((TimePieEntry) entry);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordTypeChangedEvent recordTypeChangedEvent) {
        if (isLoaded()) {
            refreshPeriodView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordChangeEvent recordChangedEvent) {
        if (isLoaded()) {
            refreshPeriodView();
        }
    }
}
