/*
 * Shows one time type passed in the launching intent: its name, description, color and icon, a
 * grid of the record types linked to it, and a pie chart with a checkable list of minutes per
 * linked record type over a chosen day, week, month or year. A Calendar field holds the period
 * being browsed. The period switcher and the previous/next buttons move it and call refreshData,
 * which relabels the navigation, works out the week bounds and starts a LoadDataTask. That task
 * queries the accumulations off the main thread, then buildEntries keeps only this time type's
 * record types and splits them into pie slices and list rows; checked rows are left out of the pie
 * and the total. EventBus events reload the type, reload the grid or close the screen, so onCreate
 * registers and onDestroy unregisters.
 */
package com.mibenia.itime.ui.itoday;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.bean.TimeEntry;
import com.mibenia.itime.bean.TimePieEntry;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.TimeTypeDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.TimeType;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.provider.ListSpacingItemDecoration;
import com.mibenia.itime.provider.TimeEntryMultiCheckProvider;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.PieValueFormatter;
import com.mibenia.itime.view.SwitchMultiButton;
import com.mibenia.itime.view.autofittextview.AutofitTextView;

import app.res.Layouts;
import app.res.ViewIds;

import event.TimeTypeDeletedEvent;
import event.RecordTypesChangedEvent;
import event.TimeTypeChangedEvent;

import drawable.ShapeDrawableBuilder;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the period buttons and the center layout, and as the chart's
 * selection listener, so both kinds of callback come back to this activity.
 */
public class TimeTypeDetailActivity extends BaseActivity implements View.OnClickListener,OnChartValueSelectedListener{
    private TimeType timeType;
    private TextView titleView;
    private ImageView bgView;
    private ImageView iconView;
    private TextView contentView;
    /**
     * Backing list of the grid adapter. loadRecordTypes refills it and always appends a
     * placeholder as its last element, and the grid click handler relies on that position.
     */
    private List<RecordType> recordTypes = new ArrayList<>();
    private GridView recordTypeGrid;
    private RecordTypeAdapter recordTypeAdapter;
    /**
     * Assigned by LoadDataTask on its background thread, then filtered in place by buildEntries on
     * the main thread in onPostExecute.
     */
    private List<RecordAccumulate> accumulations;
    /**
     * Rebuilt by buildEntries with every matched record type, whether or not that type is excluded
     * from the pie.
     */
    private List<RecordType> checkedRecordTypes = new ArrayList<>();
    private ShapeDrawableBuilder bgDrawable;

    private TextView preMonthView;
    private TextView nextMonthView;
    private TextView currentMonthView;
    /**
     * The date being browsed. The previous/next buttons shift it, refreshData reads the current
     * fields from it, and switching the period type resets it to now.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * The current fields are derived from calendar in refreshData and read by LoadDataTask to pick
     * its query, so they must be set before the task runs.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private int currentWeek;

    /**
     * The today fields are set in bindData and compared with the current fields to hide the next
     * button on the present period.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;
    private int todayWeek;

    /**
     * Monday-to-Sunday bounds of the browsed week, computed in refreshData only when periodType is
     * 2 and passed to the week query.
     */
    private int weekStartYear;
    private int weekStartMonth;
    private int weekStartDay;
    private int weekEndYear;
    private int weekEndMonth;
    private int weekEndDay;
    private TextView timeScopeView;

    private AutofitTextView centerText;
    private TextView percentText;
    private PieChart pieChart;
    private SwitchMultiButton switchButton;
    private RecyclerView recyclerView;
    private Items items;
    private MultiTypeAdapter adapter;
    private TextView noDataView;
    private View pieLayout;
    private View centerLayout;
    private LoadDataTask loadTask;
    /**
     * 当前展示的饼图的entries的索引
     */
    private int selectedIndex = 0;
    /**
     * Sums only the entries that are not checked, so percentages, the pie formatter and the list
     * provider's maximum all exclude checked types.
     */
    private int totalMinutes; // 当前日、周、月、年的总时长
    /**
     * The colors list stays parallel to the entries list: index i in pieColors colors slice i,
     * because both are added in the same loop.
     */
    private ArrayList<PieEntry> pieEntries = new ArrayList<>();
    private ArrayList<Integer> pieColors = new ArrayList<>();
    private ArrayList<TimeEntry> timeEntries = new ArrayList<>();
    /**
     * Replaced by the provider's selected map on each check change. buildEntries tests its keys
     * against accumulation type ids with containsKey.
     */
    private HashMap checkedTypes = new HashMap();
    private TimeEntryMultiCheckProvider provider;

    /**
     * The switcher's tab positions map to these values in reverse: tab 0 is day (3) and tab 3 is
     * year (0).
     */
    private int periodType = 3; // 0按年，1按月，2按周，3按日


    /**
     * initViews reads the TimeType back with getSerializableExtra under the same "timeType" key.
     */
    public static void start(Context context, TimeType timeType){
        Intent intent=new Intent(context,TimeTypeDetailActivity.class);
        intent.putExtra("timeType",timeType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_timetype_detail);
        EventBus.getDefault().register(this);
        setTitle("详情");
        initViews();
        setListeners();
        bindData();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimeTypeChangedEvent data){
        // Reloads by the id of the held instance so edits made elsewhere show here. bindData then
        // rebuilds the header and the grid, and restarts the period load.
        timeType = TimeTypeDbManager.getInstance().getTimeType(timeType.getId());
        bindData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimeTypeDeletedEvent model){
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordTypesChangedEvent data){
        // Only the grid is reloaded. The chart and list keep their current period data.
        loadRecordTypes();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void bindData(){
        titleView.setText(timeType.getName());
        if (!TextUtils.isEmpty(timeType.getDescription())) {
            contentView.setText(timeType.getDescription());
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
        // Color.parseColor throws IllegalArgumentException when the stored color string is not a
        // recognized color format.
        bgDrawable = ShapeDrawableBuilder.create().setColor("",Color.parseColor(timeType.getColor()));
        // getIdentifier returns 0 when no drawable of that name exists in this package.
        int iconId = getResources().getIdentifier(timeType.getIcon(), "drawable", getPackageName());
        Glide.with(activity).load(iconId).into(iconView);
        bgView.setBackground(bgDrawable);
        loadRecordTypes();
        // Read from a fresh calendar, since the browsing calendar may hold an earlier period, so
        // these fields mark today. They decide when the next-period button is hidden.
        Calendar today = Calendar.getInstance();
        todayYear = today.get(Calendar.YEAR);
        todayMonth = today.get(Calendar.MONTH) + 1;
        todayDay = today.get(Calendar.DAY_OF_MONTH);
        todayWeek = today.get(Calendar.WEEK_OF_YEAR);

        // Loads the period held in calendar, which is today on the first call and the browsed
        // period when a change event triggers a rebind.
        refreshData();

    }

    /**
     * Keeps the placeholder as the last element after any reload, because the grid click handler
     * treats position size - 1 as the tile that opens the relation screen.
     */
    private void loadRecordTypes(){
        recordTypes.clear();
        recordTypes.addAll(RecordTypeDbManager.getInstance().getRecordTypes(timeType.getId()));
        RecordType recordType = new RecordType();
        recordType.setTypeColor(ThemeColors.ADD_COLOR);
        recordType.setTypeName("✎");
        recordTypes.add(recordType);
        recordTypeAdapter.notifyDataSetChanged();
    }


    protected void initViews(){
        Intent intent = getIntent();
        // Every later method reads timeType, so this extra must be present.
        timeType = (TimeType)intent.getSerializableExtra("timeType");

        titleView = (TextView)findViewById(ViewIds.title);
        bgView = (ImageView)findViewById(ViewIds.iv_bg);
        iconView = (ImageView)findViewById(ViewIds.icon);
        contentView = (TextView)findViewById(ViewIds.tv_content);
        recordTypeGrid = (GridView)findViewById(ViewIds.gv_record_type);
        recordTypeAdapter = new RecordTypeAdapter(recordTypes);
        recordTypeGrid.setAdapter(recordTypeAdapter);

        preMonthView = (TextView)findViewById(ViewIds.tv_pre_month);
        nextMonthView = (TextView)findViewById(ViewIds.tv_next_month);
        currentMonthView = (TextView)findViewById(ViewIds.tv_current_month);
        centerLayout = findViewById(ViewIds.ll_center);
        centerText = (AutofitTextView) findViewById(ViewIds.tv_center);
        percentText = (TextView) findViewById(ViewIds.tv_percent);
        timeScopeView = (TextView) findViewById(ViewIds.tv_time_scope);
        preMonthView.setOnClickListener(this);;
        nextMonthView.setOnClickListener(this);;
        centerLayout.setOnClickListener(this);

        switchButton = (SwitchMultiButton) findViewById(ViewIds.switchmultibutton);
        pieChart = (PieChart) findViewById(ViewIds.chart1);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(5, 10, 5, 5);
        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        // Both radii are percentages of the pie radius. The transparent ring is 3 points wider
        // than the hole, so it shows as a thin band around the center.
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);
        pieChart.setDrawCenterText(true);

        pieChart.setDrawEntryLabels(true);//是否展示分类标签
        pieChart.setUsePercentValues(false);//是否用百分比表示
        pieChart.setRotationEnabled(false);//旋转

        pieChart.animateY(1000, Easing.EasingOption.EaseInOutQuad);
        pieChart.setOnChartValueSelectedListener(this);

        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTextSize(12f);
        pieChart.getLegend().setEnabled(false);

        // These later calls take effect, so entry labels are hidden and slice values are shown as
        // raw minutes through PieValueFormatter rather than as chart percentages.
        pieChart.setDrawEntryLabels(false);//x值这是否显示在图表
        pieChart.setUsePercentValues(false);//x的值是否用百分比表示
        // Each check or uncheck replaces checkedTypes and reloads the whole period, so excluding a
        // type runs the database query again rather than refiltering cached data.
        provider = new TimeEntryMultiCheckProvider(activity);
        provider.setOnCheckListener(new TimeEntryMultiCheckProvider.MultiCheckListener() {

            @Override
            public void onUnchecked() {
                checkedTypes = provider.getSelectedMap();
                refreshData();
            }

            @Override
            public void onChecked() {
                checkedTypes = provider.getSelectedMap();
                refreshData();
            }
            @Override
            public void onItemClick(int position) {
            }
        });

        // Items is the adapter's list, and onPostExecute refills it in place before notifying.
        adapter = new MultiTypeAdapter();
        adapter.register(TimeEntry.class, provider);
        items = new Items();
        recyclerView = (RecyclerView) findViewById(ViewIds.rv_time_entry);
        adapter.setItems(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new ListSpacingItemDecoration(DensityUtils.dpToPx(activity, 6)));
        recyclerView.setAdapter(adapter);
        noDataView = (TextView) findViewById(ViewIds.tv_no_data);
        pieLayout = findViewById(ViewIds.rl_pie);
    }
    protected void setListeners(){
        recordTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id){
                // Only the trailing placeholder tile reacts; taps on real record types do nothing.
                if(position == recordTypes.size() - 1){
                    TimeTypeRelationSetActivity.start(activity,timeType);
                }
            }
        });
        findViewById(ViewIds.tv_edit).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view){
                AddTimeTypeActivity.start(activity,timeType,true);
            }
        });

        switchButton.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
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
                    default:
                        break;
                }
                // Resets to now, so a new period type always starts at the period that contains
                // today.
                calendar = Calendar.getInstance();
                refreshData();
            }
        });
    }


    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Only TimePieEntry slices carry a record type. The slice is looked up again by type id in
        // pieEntries to set selectedIndex, which falls back to 0 when no id matches.
        if (e instanceof TimePieEntry) {
            TimePieEntry entry = (TimePieEntry) e;
            RecordType type = entry.getRecordType();
            int index = 0;
            for (int i = 0; i < pieEntries.size(); i++) {
                if (type.getTypeId() == ((TimePieEntry) pieEntries.get(i)).getRecordType().getTypeId()) {
                    index = i;
                    break;
                }
            }
            selectedIndex = index;
            showCenterInfo((TimePieEntry)pieEntries.get(index));
        }
    }

    /**
     * The second line shows the slice's minutes and its share of totalMinutes; for example, a
     * 90-minute slice in a 360-minute total is a quarter.
     */
    private void showCenterInfo(TimePieEntry entry) {
        centerText.setText(entry.getRecordType().getTypeName());
        centerText.setTextColor(entry.getRecordType().getTypeColor());
        percentText.setText(TimeFormatter.formatMinutesChinese((int) entry.getValue()) + "\n" + TimeFormatter.formatPercent(totalMinutes, (int) entry.getValue()));
        percentText.setTextColor(entry.getRecordType().getTypeColor());
        centerText.setVisibility(View.VISIBLE);
        percentText.setVisibility(View.VISIBLE);
    }

    /**
     * Calendar.add clamps the day. Stepping back a month from March 31 gives the last day of
     * February, and later steps keep that smaller day.
     */
    public void showPreviousPeriod() {
        switch (periodType) {
            case 0:
                calendar.add(Calendar.YEAR, -1);
                break;
            case 1:
                calendar.add(Calendar.MONTH, -1);
                break;
            case 2:
                // A week moves by 7 days, so refreshData still finds the Monday of the adjacent
                // week.
                calendar.add(Calendar.DAY_OF_MONTH, -7);
                break;
            case 3:
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                break;

        }
        refreshData();
    }

    public void showNextPeriod() {
        switch (periodType) {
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
        refreshData();
    }

    /**
     * Relabels the three navigation views for the chosen period, hides the next button when the
     * period contains today, and then restarts the load. The time-scope line is hidden here and
     * shown only for weeks.
     */
    private void refreshData() {
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        timeScopeView.setVisibility(View.GONE);
        switch (periodType) {
            case 0:
                currentMonthView.setText(currentYear + "");
                preMonthView.setText((currentYear - 1) + "");
                nextMonthView.setText((currentYear + 1) + "");
                if (todayYear == currentYear) {
                    nextMonthView.setVisibility(View.GONE);
                } else {
                    nextMonthView.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                currentMonthView.setText(TimeFormatter.formatMonthYearLabel(currentYear, currentMonth, 0));
                preMonthView.setText(TimeFormatter.formatMonthLabel(currentYear, currentMonth, -1));
                nextMonthView.setText(TimeFormatter.formatMonthLabel(currentYear, currentMonth, 1));
                if (todayYear == currentYear && todayMonth == currentMonth) {
                    nextMonthView.setVisibility(View.GONE);
                } else {
                    nextMonthView.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                // The week number comes from WEEK_OF_YEAR under the default locale's rules, and
                // the neighbor labels are just that number minus and plus one.
                currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
                Calendar startWeekCalendar = (Calendar) calendar.clone();
                // 周一为一周的开始
                if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
                    startWeekCalendar.add(Calendar.DAY_OF_MONTH, -6);
                } else {
                    startWeekCalendar.add(Calendar.DAY_OF_MONTH, 2 - calendar.get(Calendar.DAY_OF_WEEK));
                }
                weekStartYear = startWeekCalendar.get(Calendar.YEAR);
                weekStartMonth = startWeekCalendar.get(Calendar.MONTH) + 1;
                weekStartDay = startWeekCalendar.get(Calendar.DAY_OF_MONTH);
                // The end is six days after Monday, so it is the Sunday of the same week, even
                // across a month or year boundary.
                startWeekCalendar.add(Calendar.DAY_OF_MONTH, 6);
                weekEndYear = startWeekCalendar.get(Calendar.YEAR);
                weekEndMonth = startWeekCalendar.get(Calendar.MONTH) + 1;
                weekEndDay = startWeekCalendar.get(Calendar.DAY_OF_MONTH);
                preMonthView.setText((currentWeek - 1) + "周");
                nextMonthView.setText((currentWeek + 1) + "周");
                // Compares the year and the week number with today. The year check stops the same
                // week number in another year from counting as this week.
                if (todayYear == currentYear && todayWeek == currentWeek) {
                    currentMonthView.setText("本周");
                    nextMonthView.setVisibility(View.GONE);
                } else {
                    currentMonthView.setText(currentWeek + "周");
                    nextMonthView.setVisibility(View.VISIBLE);
                }
                timeScopeView.setText(TimeFormatter.formatDateDashed(weekStartYear, weekStartMonth, weekStartDay) + "至" + TimeFormatter.formatDateDashed(weekEndYear, weekEndMonth, weekEndDay));
                timeScopeView.setVisibility(View.VISIBLE);
                break;
            case 3:
                preMonthView.setText("前一天");
                nextMonthView.setText("后一天");
                if (todayYear == currentYear && todayMonth == currentMonth && todayDay == currentDay) {
                    currentMonthView.setText("今天");
                    nextMonthView.setVisibility(View.GONE);
                } else {
                    currentMonthView.setText(TimeFormatter.formatMonthDay(currentMonth, currentDay));
                    nextMonthView.setVisibility(View.VISIBLE);
                }
                break;
        }
        // Only a RUNNING task is cancelled. Cancelling makes AsyncTask call onCancelled instead of
        // onPostExecute, so a stale result from an older period is not drawn.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        loadTask = new LoadDataTask();
        loadTask.execute();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == ViewIds.tv_pre_month) {
            showPreviousPeriod();
        } else if (viewId == ViewIds.tv_next_month) {
            showNextPeriod();
        }
    }

    /**
     * Works on the raw list it was given, the same instance as recordTypes, so
     * notifyDataSetChanged sees the refilled contents.
     */
    class RecordTypeAdapter extends BaseAdapter{
        List records;

        public RecordTypeAdapter(List records){
            this.records = records;
        }

        @Override
        public int getCount(){
            return records.size();
        }

        @Override
        public Object getItem(int i){
            return records.get(i);
        }

        @Override
        public long getItemId(int i){
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup){
            ViewHolder holder;
            if(view == null){
                holder = new ViewHolder();
                view = LayoutInflater.from(activity).inflate(Layouts.grid_item, null);
                holder.nameView = (TextView)view.findViewById(ViewIds.tv_name);
                holder.colorView = view.findViewById(ViewIds.rl_record_type);
                holder.selectedView = view.findViewById(ViewIds.view_selected);
                view.setTag(holder);
            }else{
                holder = (ViewHolder)view.getTag();
            }
            // Recycled cells keep their old state, so the selection marker and the name background
            // are reset each time.
            holder.selectedView.setVisibility(View.GONE);
            holder.nameView.setBackgroundColor(0x00FFFFFF);
            holder.nameView.setText(((RecordType)records.get(i)).getTypeName());
            holder.colorView.setBackgroundColor(((RecordType)records.get(i)).getTypeColor());
            return view;
        }

        class ViewHolder{
            TextView nameView;
            View selectedView;
            View colorView;
        }
    }

    /**
     * Passes its results back through the activity's fields rather than its return value. The
     * Integer is only a 1/0 flag for success.
     */
    public class LoadDataTask extends AsyncTask<Void,Void,Integer> {
        protected Integer loadInBackground(Void... params) {
            try {
                // Reads periodType and the period fields when the background thread runs, so it
                // uses whatever values they hold at that moment.
                switch (periodType) {
                    case 0:
                        accumulations = RecordDbManager.getInstance().getYearAccumulation(currentYear);
                        break;
                    case 1:
                        accumulations = RecordDbManager.getInstance().getMonthAccumulation(currentYear, currentMonth);
                        break;
                    case 2:
                        accumulations = RecordDbManager.getInstance().getWeekAccumulation(weekStartYear, weekStartMonth, weekStartDay, weekEndYear, weekEndMonth, weekEndDay);
                        break;
                    case 3:
                        accumulations = RecordDbManager.getInstance().getDayAccumulation(currentYear, currentMonth, currentDay);
                        break;
                }
                // Any exception while loading is reported as 0, which shows the no-data view.
                // Filtering runs in onPostExecute on the main thread.
                return accumulations != null ? 1 : 0;
            } catch (Exception ex) {
                return 0;
            }
        }

        /**
         * Delegates to loadInBackground, so the query and its exception handling live in one
         * place.
         */
        @Override
        protected Integer doInBackground(Void... params) {
            return loadInBackground(params);
        }

        @Override
        protected void onPostExecute(Integer time) {
            super.onPostExecute(time);
            // Shows data only if the query succeeded and buildEntries found any accumulations for
            // this time type. If every type is checked, the list still shows but the pie has no
            // slices.
            if (1 == time && 1 == buildEntries()) {
                // Fills the center labels from the first slice with a nonzero value, then hides
                // them below. They are filled and shown again when a slice is selected.
                for (PieEntry entry : pieEntries) {
                    if (entry.getValue() != 0f) {
                        showCenterInfo((TimePieEntry) entry);
                        break;
                    }
                }
                // The chart is rebuilt before the center labels are hidden, so no slice appears
                // selected until the user taps one.
                updatePieChart();
                centerText.setVisibility(View.GONE);
                percentText.setVisibility(View.GONE);
                items.clear();
                items.addAll(timeEntries);
                // The list's bars are scaled against the same unchecked total that the pie uses.
                provider.setMaxMinutes(totalMinutes);
                adapter.notifyDataSetChanged();
                noDataView.setVisibility(View.GONE);
                pieLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                noDataView.setVisibility(View.VISIBLE);
                pieLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        }

        /**
         * Runs on the main thread before the query, so every new load starts with the first slice
         * as the selected index.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            selectedIndex = 0;
        }
    }


    /**
     * 筛选属于当前时间类型的统计并生成饼图与列表数据
     * @return 有数据返回1，否则返回0
     */
    private Integer buildEntries() {
        checkedRecordTypes.clear();
        timeEntries.clear();
        for (Iterator<RecordAccumulate> iterator = accumulations.iterator(); iterator.hasNext(); ){
            RecordAccumulate accumulate = iterator.next();
            if (accumulate != null) {
                RecordType type = RecordTypeDbManager.getInstance().findRecordTypeById(accumulate.getTypeId());
                if (type != null) {
                    // The record type stores its time type id as a string, so the numeric id is
                    // turned into a string; for example, id 5 matches "5".
                    if (TextUtils.isEmpty(type.getTimeTypeId()) || !type.getTimeTypeId().equals(timeType.getId()+"")) {
                        iterator.remove();
                    }
                }
            }
        }
        // The return value depends on this count, not on how many rows were built, so it can be 1
        // even when no record type resolves.
        int num = accumulations.size();
        totalMinutes = 0;
        if (num > 0) {
            // These are cleared only when something remains. With no accumulations the old slices
            // stay in place but are not shown, because 0 leads to the no-data view.
            pieEntries.clear();
            pieColors.clear();
            for (int i = 0; i < num; i++) {
                RecordAccumulate accumulate = accumulations.get(i);
                RecordType type = RecordTypeDbManager.getInstance().findRecordTypeById(accumulate.getTypeId());
                if (type != null) {
                    checkedRecordTypes.add(type);
                    TimeEntry entry = new TimeEntry(type, accumulate.getTotalMinites());
                    // Checked types stay in the list marked as checked, so the user can uncheck
                    // them, but they add nothing to the pie or the total.
                    if (!checkedTypes.containsKey(accumulate.getTypeId())) {
                        totalMinutes += accumulate.getTotalMinites();
                        pieEntries.add(new TimePieEntry(type, accumulate.getTotalMinites(), type.getTypeName()));
                        pieColors.add(type.getTypeColor());
                        entry.setCheck(false);
                    } else {
                        entry.setCheck(true);
                    }
                    timeEntries.add(entry);
                }
            }
            return 1;
        }
        return 0;
    }


    /**
     * Rebuilds the chart from pieEntries and pieColors, which buildEntries filled in step, so each
     * color matches its slice.
     */
    private void updatePieChart() {
        PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
        pieDataSet.setDrawIcons(false);
        pieDataSet.setSliceSpace(1f);
        pieDataSet.setIconsOffset(new MPPointF(0f, 40f));
        pieDataSet.setSelectionShift(2f);
        pieDataSet.setColors(pieColors);

        PieData pieChartData = new PieData(pieDataSet);
        // The formatter gets the same total that showCenterInfo uses, so slice values and the
        // center percentage agree.
        pieChartData.setValueFormatter(new PieValueFormatter(totalMinutes));
        pieChartData.setValueTextSize(11f);
        pieChartData.setValueTextColor(Color.WHITE);

        pieChart.setData(pieChartData);
        pieChart.highlightValues(null);//取消之前的高亮效果
        pieChart.invalidate();
    }

}
