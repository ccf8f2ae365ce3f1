/*
 * Shows how recorded minutes split across time types for one day, week, month or year, as a pie
 * chart plus a checkable list. A single Calendar anchors the period: the mode switch resets it to
 * now, and the previous and next labels move it by one period. Each change runs refreshPeriod,
 * which relabels the header and starts an AccumulateLoadTask. The task queries RecordDbManager for
 * the period, and buildPieData folds the rows into time types on the background thread.
 * onPostExecute then pushes the shared pieEntries, pieColors and listItems into the chart and the
 * list. Changing a list check reloads the period, leaving out of the pie every type whose id is a
 * key of the provider's checked-items map.
 */
package com.mibenia.itime.ui.itoday;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.bean.TimeTypePieEntry;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.TimeTypeDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.TimeType;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.permissions.PermissionRequester;
import com.mibenia.itime.provider.ListSpacingItemDecoration;
import com.mibenia.itime.provider.TimeTypeEntryMultiCheckProvider;
import com.mibenia.itime.utils.MainThreadExecutor;
import com.mibenia.itime.utils.UnitUtils;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.PieValueFormatter;
import com.mibenia.itime.view.SwitchMultiButton;
import com.mibenia.itime.view.autofittextview.AutofitTextView;
import com.mibenia.itime.view.viewflipper.FlippingImageView;
import com.mibenia.itime.view.viewflipper.MyViewFlipper;

import com.mibenia.itime.utils.ToastUtils;

import app.res.ViewIds;
import app.res.Layouts;
import app.res.MenuIds;

import app.growth.model.TimeTypeHolder;

import app.image2.ImageLoader;

import share.ShareHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Acts as its own click listener for the period labels and its own chart listener, so tapping a
 * slice reaches onValueSelected.
 */
public class LoveTodayAccumulateActivity extends BaseActivity implements View.OnClickListener, OnChartValueSelectedListener {

    /**
     * Today's date, captured once in loadInitialData from the Calendar built with the activity,
     * with a 1-based month; the header compares against it to hide the next label on the current
     * period.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;

    /**
     * Date of the anchor calendar with a 1-based month, refreshed by refreshPeriod; the day, month
     * and year queries read it.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    /**
     * WEEK_OF_YEAR of the anchor and of today; together with the year, refreshPeriod compares them
     * to detect the current week.
     */
    private int selectedWeekOfYear;
    private int currentWeekOfYear;
    /**
     * Monday and the following Sunday of the anchor's week, worked out in refreshPeriod and used
     * as the bounds of the week query.
     */
    private int weekStartYear;
    private int weekStartMonth;
    private int weekStartDay;
    private int weekEndYear;
    private int weekEndMonth;
    private int weekEndDay;

    private TextView preText;
    private TextView nextText;
    private TextView currentText;
    private PieChart pieChart;

    private SwitchMultiButton switchButton;
    private TextView timeScopeText;
    private List typeList = new ArrayList<>();
    private MultiTypeAdapter adapter;
    private Items items;
    private RecyclerView recyclerView;
    private TimeTypeEntryMultiCheckProvider multiCheckProvider;
    /**
     * Anchor of the displayed period; navigation shifts it in place, and the mode switch replaces
     * it with the current time.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Index into pieEntries of the selected slice, reset to 0 before each load.
     */
    private int selectedIndex = 0;
    /**
     * Sum of the minutes of the slices drawn in the pie, used as the base for every percentage;
     * excluded types don't count toward it.
     */
    private int totalMinutes = 0;
    /**
     * Period granularity: 0 year, 1 month, 2 week, 3 day. The default 3 matches the first switch
     * tab.
     */
    private int timeMode = 3;
    /**
     * Length of the period in minutes, from which the unrecorded slice is derived.
     */
    private int rangeMinutes = 0;
    /**
     * pieEntries and pieColors are parallel, with one color per slice at the same index; listItems
     * holds a row for every type, whether drawn or excluded.
     */
    private ArrayList pieEntries = new ArrayList();
    private ArrayList pieColors = new ArrayList();
    private ArrayList listItems = new ArrayList();
    private boolean animationEnabled = true;
    /**
     * Raw per-record-type rows from the last query, written by the background task.
     */
    private List accumulations;
    private AccumulateLoadTask loadTask;
    /**
     * Only the first load switches the flipper to its loading child, so later reloads keep the
     * current content on screen.
     */
    private boolean firstLoad = true;
    private AutofitTextView centerText;
    private TextView percentText;
    /**
     * Keys are time-type ids left out of the pie; the map is replaced from the list provider on
     * every check change.
     */
    private HashMap excludedTypeIds = new HashMap<>();

    private MyViewFlipper contentFlipper;
    private FlippingImageView loadingImage;
    private TextView dateText;

    private TextView weekDayText;
    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, so Sunday (1) maps to the first name.
     */
    private String[] weekDayNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private View shareFooter;
    private View centerLayout;

    public void onNothingSelected() {

    }

    /**
     * Only the previous and next labels act here; other views that route clicks to this listener
     * do nothing.
     */
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ViewIds.tv_pre_month) {
            goPrevPeriod();
        } else if (viewId == ViewIds.tv_next_month) {
            goNextPeriod();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_love_today_accumulate);
        initViews();

        // Views must exist before the switch listener is attached and before the first load writes
        // into them.
        setupModeSwitch();
        loadInitialData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuIds.menu_love_today_accumulate, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }

        // Share goes through the save permission first; the item then falls through to super's
        // result.
        if (itemId == ViewIds.action_share) {
            checkPermissionAndShare();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps a tapped slice back to its position in pieEntries by type id and shows that slice's
     * name, duration and share; with no id match it falls back to the first entry.
     */
    public void onValueSelected(Entry e, Highlight h) {
        if (e instanceof TimeTypePieEntry) {
            TimeType type = ((TimeTypePieEntry) e).getType();
            int newIndex = 0;
            for (int i = 0; i < pieEntries.size(); i++) {
                if (type.getId() == ((TimeTypePieEntry) pieEntries.get(i)).getType().getId()) {
                    newIndex = i;
                    break;
                }
            }
            selectedIndex = newIndex;
            showPieDetail((TimeTypePieEntry) pieEntries.get(newIndex));
        }
    }


    protected void loadInitialData() {
        // Today's fields come from the activity's Calendar before any navigation moves it.
        todayYear = calendar.get(Calendar.YEAR);
        todayMonth = calendar.get(Calendar.MONTH) + 1;
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        currentWeekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);

        refreshPeriod();
    }

    protected void setupModeSwitch() {
        // Tab positions run opposite to timeMode: tab 0 (day) sets 3, and tab 3 (year) sets 0.
        switchButton.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                switch (position) {
                    case 0:
                        // 每日
                        timeMode = 3;
                        break;
                    case 1:
                        // 周
                        timeMode = 2;
                        break;
                    case 2:
                        // 月
                        timeMode = 1;
                        break;
                    case 3:
                        // 年
                        timeMode = 0;
                        break;
                }
                // Each mode change restarts from the current date, so the new period always
                // contains today.
                calendar = Calendar.getInstance();
                refreshPeriod();
            }
        });
    }

    protected void initViews() {
        setTitle("统计");

        preText = (TextView) findViewById(ViewIds.tv_pre_month);
        nextText = (TextView) findViewById(ViewIds.tv_next_month);
        currentText = (TextView) findViewById(ViewIds.tv_current_month);

        centerLayout = findViewById(ViewIds.ll_center);
        centerText = (AutofitTextView) findViewById(ViewIds.tv_center);
        percentText = (TextView) findViewById(ViewIds.tv_percent);
        timeScopeText = (TextView) findViewById(ViewIds.tv_time_scope);
        contentFlipper = (MyViewFlipper) findViewById(ViewIds.vf_container);
        loadingImage = (FlippingImageView) findViewById(ViewIds.iv_loading);
        dateText = (TextView) findViewById(ViewIds.date);
        weekDayText = (TextView) findViewById(ViewIds.week);
        shareFooter = findViewById(ViewIds.rl_share_foot_container);

        preText.setOnClickListener(this);
        nextText.setOnClickListener(this);
        centerLayout.setOnClickListener(this);

        switchButton = (SwitchMultiButton) findViewById(ViewIds.switchmultibutton);
        pieChart = (PieChart) findViewById(ViewIds.chart1);
        // Rotation, legend and slice labels end up off, so the only text on slices is the value
        // drawn through the formatter set in updatePieChart.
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
        pieChart.animateY(1000, Easing.EasingOption.EaseInOutQuad);
        pieChart.setOnChartValueSelectedListener(this);
        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTextSize(12f);
        pieChart.getLegend().setEnabled(false);
        pieChart.setDrawEntryLabels(false);
        pieChart.setUsePercentValues(false);

        // Both selection callbacks take the provider's checked-items map as the excluded set and
        // reload the period from the database.
        multiCheckProvider = new TimeTypeEntryMultiCheckProvider(activity);
        multiCheckProvider.setSelectionListener(new TimeTypeEntryMultiCheckProvider.SelectionListener() {
            @Override
            public void onTotalTimeClick(int totalMinute) {
            }

            @Override
            public void onItemDeselected() {
                excludedTypeIds = multiCheckProvider.getCheckedItems();
                refreshPeriod();
            }

            @Override
            public void onItemSelected() {
                excludedTypeIds = multiCheckProvider.getCheckedItems();
                refreshPeriod();
            }
        });

        adapter = new MultiTypeAdapter();
        // Every TimeTypeHolder in items is bound by the check provider.
        adapter.register(TimeTypeHolder.class, multiCheckProvider);

        items = new Items();
        recyclerView = (RecyclerView) findViewById(ViewIds.rv_time_entry);


        adapter.setItems(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new ListSpacingItemDecoration(UnitUtils.dpToPx(activity, 6)));
        recyclerView.setAdapter(adapter);

    }

    /**
     * Runs on the background thread. It returns 1 when the query had rows and 0 when it had none,
     * which onPostExecute turns into the content or the third flipper child.
     */
    private Integer buildPieData() {
        typeList.clear();
        listItems.clear();
        totalMinutes = 0;

        // The previous slices are cleared only when there is new data; with no rows the old lists
        // remain, but the result 0 hides the chart.
        if (accumulations.size() > 0) {

            pieEntries.clear();
            pieColors.clear();

            // Total over all rows, including rows whose record type belongs to no time type; the
            // unrecorded slice is measured against this total.
            int recordedMinutes = 0;
            for (RecordAccumulate accumulation : (List<RecordAccumulate>) accumulations) {
                recordedMinutes += accumulation.getTotalMinites();
            }

            // The length of the period in minutes. A year uses the anchor's actual length, e.g.
            // 365 days gives 525600, and a month uses the anchor's actual length, e.g. 30 days gives
            // 43200. Week is 10080 and day is 1440.
            switch (timeMode) {
                case 0:
                    // 年
                    rangeMinutes = 24 * 60 * calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
                    break;
                case 1:
                    // 月
                    rangeMinutes = 24 * 60 * calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    break;
                case 2:
                    // 周
                    rangeMinutes = 24 * 60 * 7;
                    break;
                case 3:
                    //日
                    rangeMinutes = 24 * 60;
                    break;
                default:
                    rangeMinutes = totalMinutes;
                    break;
            }

            ArrayList<TimeType> timeTypes = TimeTypeDbManager.getInstance().getTimeTypes();
            if (timeTypes != null && timeTypes.size() != 0) {

                for (TimeType type : timeTypes) {

                    // For each record type of this time type, takes the minutes of the matching
                    // accumulation row; if several rows share a type id, the last one wins rather
                    // than their sum. Example: record types with 120 and 45 minutes give the time
                    // type 165.
                    List<RecordType> records = RecordTypeDbManager.getInstance().getRecordTypes(type.getId());
                    int typeMinutes = 0;

                    for (RecordType recordType : records) {
                        int minutes = 0;
                        for (RecordAccumulate accumulation : (List<RecordAccumulate>) accumulations) {

                            if (recordType.getTypeId() == accumulation.getTypeId()) {
                                minutes = accumulation.getTotalMinites();
                            }
                        }
                        recordType.totalMinites = minutes;
                        typeMinutes += minutes;
                    }

                    // Id -1 is reserved for the synthetic unrecorded type added below.
                    if (type.getId() != -1) {
                        type.totalMinites = typeMinutes;
                    }
                }

                // Sorts descending by minutes: for 90 and 30, 30 - 90 is negative, so the
                // 90-minute type comes first.
                Collections.sort(timeTypes, new Comparator<TimeType>() {
                    @Override
                    public int compare(TimeType p1, TimeType p2) {
                        return p2.totalMinites - p1.totalMinites;
                    }

                });

                // Appended after sorting, so the unrecorded slice always comes last. A day with
                // 600 recorded minutes gives 1440 - 600 = 840.
                TimeType notRecordType = new TimeType(-1L, "未记录", "", "#bebebe", "habit_64", 1, 2, 0, 0);
                notRecordType.totalMinites = rangeMinutes - recordedMinutes;
                timeTypes.add(notRecordType);

                for (Object o : timeTypes) {
                    TimeType type = (TimeType) o;

                    // Types in excludedTypeIds are left out of the pie and of totalMinutes but
                    // still get a list row, so they can be toggled back.
                    if (!excludedTypeIds.containsKey(type.getId())) {
                        pieEntries.add(new TimeTypePieEntry(type, type.totalMinites, type.getName()));
                        pieColors.add(Color.parseColor(type.getColor()));
                        totalMinutes += type.totalMinites;
                    }

                    listItems.add(new TimeTypeHolder(type, type.totalMinites));
                }

            }
            // Returns 1 even when no time types exist, which yields an empty chart rather than the
            // third flipper child.
            return 1;
        } else {
            return 0;
        }
    }

    private void updatePieChart() {

        // The chart gets copies of the lists, since the next load clears pieEntries and pieColors
        // from the background thread.
        PieDataSet dataSet = new PieDataSet(new ArrayList(pieEntries), "");

        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(1f);
        dataSet.setIconsOffset(new MPPointF(0, 40));

        dataSet.setSelectionShift(2f);

        dataSet.setColors(new ArrayList(pieColors));

        PieData data = new PieData(dataSet);

        // Slice values are formatted against totalMinutes, which sums the drawn slices only.
        data.setValueFormatter(new PieValueFormatter(totalMinutes));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        pieChart.setData(data);
        // Clears any highlighted slice left over from the previous data.
        pieChart.highlightValues(null);

        pieChart.invalidate();
    }

    private void refreshDateText() {
        // The date text uses the selected fields, while the weekday comes from the anchor
        // calendar; after refreshPeriod both describe the same day.
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        dateText.setText(TimeFormatter.formatDateIso(selectedYear, selectedMonth, selectedDay));
        weekDayText.setText(weekDayNames[week - 1]);

    }

    private void showPieDetail(TimeTypePieEntry pieEntry) {
        centerText.setVisibility(View.VISIBLE);
        percentText.setVisibility(View.VISIBLE);

        centerText.setText(pieEntry.getType().getName());
        centerText.setTextColor(Color.parseColor(pieEntry.getType().getColor()));

        // Shows the minutes, then the entry's share of totalMinutes, so 90 of 600 drawn minutes is
        // a 15 percent share.
        percentText.setText(TimeFormatter.formatMinutesChinese((int) pieEntry.getValue()) + "\n" + TimeFormatter.formatPercent(totalMinutes, (int) pieEntry.getValue()));
        percentText.setTextColor(Color.parseColor(pieEntry.getType().getColor()));
    }

    /**
     * Steps the anchor back one period of the current mode and reloads. Calendar.add clamps the
     * day, so March 31 minus a month becomes the last day of February.
     */
    public void goPrevPeriod() {
        switch (timeMode) {
            case 0:
                // 年
                calendar.add(Calendar.YEAR, -1);
                break;
            case 1:
                // 月
                calendar.add(Calendar.MONTH, -1);
                break;
            case 2:
                // 周
                calendar.add(Calendar.DATE, -7);
                break;
            case 3:
                //日
                calendar.add(Calendar.DATE, -1);
                break;
        }
        refreshPeriod();
    }

    /**
     * Mirrors goPrevPeriod, moving forward by one period.
     */
    public void goNextPeriod() {
        switch (timeMode) {
            case 0:
                // 年
                calendar.add(Calendar.YEAR, 1);
                break;
            case 1:
                // 月
                calendar.add(Calendar.MONTH, 1);
                break;
            case 2:
                // 周
                calendar.add(Calendar.DATE, 7);
                break;
            case 3:
                //日
                calendar.add(Calendar.DATE, 1);
                break;
        }
        refreshPeriod();
    }

    /**
     * 根据timeMode刷新日期查询类型和日期显示内容
     */
    private void refreshPeriod() {
        // The selected fields are taken from the anchor first, because both the labels and the
        // load task read them.
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

        // The scope line is hidden by default and shown only in week mode.
        timeScopeText.setVisibility(View.GONE);
        switch (timeMode) {
            case 0:
                // 年
                currentText.setText(selectedYear + "");
                preText.setText((selectedYear - 1) + "");
                nextText.setText((selectedYear + 1) + "");
                // Hides the next label when the selected period is the current one, so navigation
                // stops at today's period.
                if (todayYear == selectedYear) {
                    nextText.setVisibility(View.GONE);
                } else {
                    nextText.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                // 月
                currentText.setText(TimeFormatter.formatMonthYearLabel(selectedYear, selectedMonth, 0));
                preText.setText(TimeFormatter.formatMonthLabel(selectedYear, selectedMonth, -1));
                nextText.setText(TimeFormatter.formatMonthLabel(selectedYear, selectedMonth, 1));
                if ((todayYear == selectedYear) && (todayMonth == selectedMonth)) {
                    nextText.setVisibility(View.GONE);
                } else {
                    nextText.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                // 周
                selectedWeekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);

                // Works on a clone so the anchor stays on the selected day.
                Calendar cal = (Calendar) calendar.clone();

                // Finds the Monday of the anchor's week. DAY_OF_WEEK runs from Sunday 1 to
                // Saturday 7: Wednesday (4) moves 2 - 4 = -2 days, and Sunday moves back 6 days to
                // the previous Monday.
                if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
                    cal.add(Calendar.DATE, -6);
                } else {
                    cal.add(Calendar.DATE, 2 - calendar.get(Calendar.DAY_OF_WEEK));
                }

                weekStartYear = cal.get(Calendar.YEAR);
                weekStartMonth = cal.get(Calendar.MONTH) + 1;
                weekStartDay = cal.get(Calendar.DAY_OF_MONTH);
                // Six days after Monday is Sunday, the inclusive end of the week range.
                cal.add(Calendar.DATE, 6);
                weekEndYear = cal.get(Calendar.YEAR);
                weekEndMonth = cal.get(Calendar.MONTH) + 1;
                weekEndDay = cal.get(Calendar.DAY_OF_MONTH);

                preText.setText((selectedWeekOfYear - 1) + "周");
                nextText.setText((selectedWeekOfYear + 1) + "周");

                // The current week needs both the same year and the same WEEK_OF_YEAR as today.
                if (todayYear == selectedYear && currentWeekOfYear == selectedWeekOfYear) {
                    currentText.setText("本周");
                    nextText.setVisibility(View.GONE);
                } else {
                    currentText.setText(selectedWeekOfYear + "周");
                    nextText.setVisibility(View.VISIBLE);
                }

                timeScopeText.setText(TimeFormatter.formatDateDashed(weekStartYear, weekStartMonth, weekStartDay)
                        + "至" + TimeFormatter.formatDateDashed(weekEndYear, weekEndMonth, weekEndDay));
                timeScopeText.setVisibility(View.VISIBLE);

                break;
            case 3:
                //日
                preText.setText("前一天");
                nextText.setText("后一天");
                if ((todayYear == selectedYear) && (todayMonth == selectedMonth) && (todayDay == selectedDay)) {
                    currentText.setText("今天");
                    nextText.setVisibility(View.GONE);
                } else {
                    currentText.setText(TimeFormatter.formatMonthDay(selectedMonth, selectedDay));
                    nextText.setVisibility(View.VISIBLE);
                }
                break;
        }

        // A running load is cancelled with interruption before a new one starts, so the cancelled
        // task's onPostExecute isn't delivered; either way a fresh task queries the new period.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = new AccumulateLoadTask();
            loadTask.execute();
        } else {
            loadTask = new AccumulateLoadTask();
            loadTask.execute();

        }
    }

    private void checkPermissionAndShare() {
        // Capture goes ahead only once the save permission is granted; a denial shows a
        // share-failed toast.
        PermissionRequester.requestSavePermissions(activity, new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
                captureAndShare();
            }

            @Override
            public void onDenied() {
                ToastUtils.show(activity, "分享失败");
            }
        });
    }

    private void captureAndShare() {
        // Shows the footer and fills its date before capturing, so both appear in the image.
        showMessageDialog("截图中...", true);
        shareFooter.setVisibility(View.VISIBLE);
        refreshDateText();

        // Waits 300 ms before capturing the root container, giving the newly visible footer a
        // layout pass. The footer is hidden and the dialog dismissed whether or not the capture
        // succeeded; the share dialog opens only on success.
        MainThreadExecutor.postDelayed(() ->
                ImageLoader.withView(findViewById(ViewIds.ll_root_container))
                        .build()
                        .setResultListener((success, message, imageUri) -> {
                            if (success) {
                                ShareHelper.showImageShareDialog(LoveTodayAccumulateActivity.this, imageUri, message);
                            }
                            shareFooter.setVisibility(View.GONE);
                            hideDialog();
                        })
                        .start(), 300);
    }

    /**
     * Loads the period's accumulations and builds the chart lists off the main thread; the result
     * code drives onPostExecute.
     */
    public class AccumulateLoadTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            try {

                // Week mode queries by the Monday-to-Sunday bounds from refreshPeriod, so
                // refreshPeriod must run before execute.
                switch (timeMode) {
                    case 0:
                        accumulations = RecordDbManager.getInstance().getYearAccumulation(selectedYear);
                        break;
                    case 1:
                        accumulations = RecordDbManager.getInstance().getMonthAccumulation(selectedYear, selectedMonth);
                        break;
                    case 2:
                        accumulations = RecordDbManager.getInstance().getWeekAccumulation(weekStartYear, weekStartMonth, weekStartDay, weekEndYear, weekEndMonth, weekEndDay);
                        break;
                    case 3:
                        accumulations = RecordDbManager.getInstance().getDayAccumulation(selectedYear, selectedMonth, selectedDay);
                        break;
                }

                return buildPieData();

            } catch (Exception e) {
                return 0;
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The selection resets on each load, since slice positions change.
            selectedIndex = 0;

            if (firstLoad) {
                contentFlipper.setDisplayedChild(1);
                loadingImage.startFlipping();
                firstLoad = false;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            if (result == 1) {
                contentFlipper.setDisplayedChild(0);

                // Fills the center texts from the first slice with nonzero minutes, skipping empty
                // types at the front.
                for (Object o : pieEntries) {
                    PieEntry entry = (PieEntry) o;

                    if (entry.getValue() != 0) {
                        showPieDetail((TimeTypePieEntry) entry);
                        break;
                    }
                }

                updatePieChart();

                // The center texts stay hidden until a slice is tapped, which shows them through
                // onValueSelected.
                centerText.setVisibility(View.GONE);
                percentText.setVisibility(View.GONE);

                // The list gets every type, excluded ones included, and then rebinds.
                items.clear();
                items.addAll(listItems);
                multiCheckProvider.setDisplayType(totalMinutes);
                adapter.notifyDataSetChanged();
            } else {
                // Result 0, from no rows or a failure, switches to the third flipper child.
                contentFlipper.setDisplayedChild(2);
            }
        }
    }

}
