/*
 * Shows a paged list of growth records for a chosen period and filter, with a summary row inserted
 * before each day's first record, and header totals for days, record count, total minutes, average
 * minutes per day and total growth. The user changes the period mode (all, year, month, week) with
 * the switch and steps through periods with the arrows. The type and sub type filters are picked
 * in dialogs, and the remark keyword is typed into the search view. Each change sets pageIndex
 * back to 1 and calls loadRecords. loadRecords works out the query range from viewMode and the
 * selected date on a worker thread, runs the database queries there, and appends the results to
 * the shared items list on the main thread. Later pages come from the load-more footer and reuse
 * the per-day accumulations fetched with page 1.
 */
package com.mibenia.itime.ui.growth;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.R;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.provider.RecordSubTypeNormalProvider;
import com.mibenia.itime.provider.RecordTypeNormalProvider;
import com.mibenia.itime.result.TotalGrowthDataResult;
import com.mibenia.itime.utils.CalendarUtils;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.DebugLog;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.TimeRecordActions;
import com.mibenia.itime.view.HourMinutesView;
import com.mibenia.itime.view.SearchRecordTypeActionProvider;
import com.mibenia.itime.view.SwitchMultiButton;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.BallPulseFooter;

import com.mibenia.itime.utils.DateUtils;

import app.res.DrawableIds;
import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import app.growth.model.NamedTimestamp;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.provider.GrowthRecordProvider;

import app.growth.ui.GrowthDayRecordProvider;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.refresh.OnRefreshListener;

import event.RecordChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GrowthMainActivity extends BaseActivity {

    /**
     * Match pattern passed to every record query; the search box wraps the typed text in percent
     * signs, and "%%" is the value restored when the search collapses.
     */
    private String keyword = "%%";
    /**
     * One-based page to fetch next; 1 means a fresh load that clears the list and recomputes the
     * header totals, and it is incremented after each successful page.
     */
    private int pageIndex = 1;
    /**
     * A page holding fewer records than this marks the end of the data for the load-more footer.
     */
    private int pageSize = 20;
    /**
     * 0 filters by type only and 1 by type and sub type; computeQueryRange reads the sub type only
     * when this is 1.
     */
    private int filterMode = 0;

    /**
     * Copied from calendar in updateDateLabel, with the month one-based.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    //当前年月
    private int currentYear, currentMonth, currentDay;

    /**
     * Date whose period is shown; next/previousPeriod move it and a mode switch resets it to now.
     */
    private Calendar calendar = Calendar.getInstance();
    //0: 全部  1：年 2：月  3：周
    private int viewMode = 0;
    private ImageView leftButton;
    private ImageView rightButton;

    /**
     * Week of the year on the day the screen was created, compared in week mode to decide whether
     * to show the current-week label.
     */
    private int weekOfYear;
    /**
     * Monday and Sunday of the selected week, set by the week branch of updateDateLabel and copied
     * into the query range by computeQueryRange.
     */
    private int weekStartYear;
    private int weekStartMonth;
    private int weekStartDay;
    private int weekEndYear;
    private int weekEndMonth;
    private int weekEndDay;

    private SwitchMultiButton typeSwitch;
    private TextView dateText;

    private TextView daysText;
    private TextView timesText;
    private HourMinutesView totalTimeView;
    private HourMinutesView avgTimeView;
    private TextView totalGrowthText;

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    /**
     * Mixed list shared with the adapter: NamedTimestamp day summaries followed by that day's
     * Record rows.
     */
    private Items items;
    private MultiTypeAdapter adapter;
    /**
     * Assigned in onCreateOptionsMenu; the pickers rebind it so the toolbar shows the active
     * filter.
     */
    private SearchRecordTypeActionProvider searchTypeProvider;
    /**
     * Null, or the synthetic entry with type id -1, means no type filter.
     */
    private RecordType recordType;
    private RecordSubType recordSubType;
    /**
     * Holds the subscription of each load; clearing it on a page-1 load disposes an earlier load
     * still in flight, so that load's results are not appended to the fresh list.
     */
    private CompositeDisposable disposables;
    private TextView emptyTipView;
    /**
     * Per-day totals fetched with page 1 on the worker thread; later pages read them again to
     * build day summaries.
     */
    private ArrayList<RecordAccumulate> accumulations;
    /**
     * Query range with one-based months, written by computeQueryRange before each query.
     */
    int queryStartYear, queryStartMonth, queryStartDay;
    int queryEndYear, queryEndMonth, queryEndDay;
    /**
     * Date of the last record appended; a record with a different date starts a new day and gets a
     * summary row. 0 means no record yet.
     */
    private int lastYear;
    private int lastMonth;
    private int lastDay;
    /**
     * -1 means no filter; recomputed from recordType and recordSubType on every query.
     */
    long typeIdFilter = -1;
    long subTypeIdFilter = -1;


    /**
     * Opens this screen with a plain intent carrying no extras.
     */
    public static void launch(Context from) {
        Intent intent = new Intent(from, GrowthMainActivity.class);
        from.startActivity(intent);
    }

    /**
     * Counts all records matching the current range, keyword and filters, ignoring paging; it
     * relies on computeQueryRange having run and is called only for page 1.
     */
    private int countRecords() {
        RecordDbManager recordDbManager = RecordDbManager.getInstance();
        int totalRecords = recordDbManager.getGrowRecordsForSearchSize(queryStartYear,
                queryStartMonth, queryStartDay, queryEndYear, queryEndMonth, queryEndDay, keyword, typeIdFilter, subTypeIdFilter);
        return totalRecords;
    }

    /**
     * Loads the page given by pageIndex. Page 1 resets the list, the day marker, the no-more-data
     * flag and the header totals; later pages only append. The database work runs on a new thread
     * and the UI update on the main thread.
     */
    private void loadRecords() {

        if (pageIndex == 1) {
            disposables.clear();
            // Zeroing the marker guarantees the first record of a fresh list gets its day summary.
            lastYear = 0;
            lastMonth = 0;
            lastDay = 0;
            items.clear();
            // Turns load-more back on after an earlier load reached the last page.
            refreshLayout.setNoMoreData(false);
        }
        Observable.create(new ObservableOnSubscribe<TotalGrowthDataResult>() {
            @Override
            public void subscribe(ObservableEmitter<TotalGrowthDataResult> emitter) {
                // isSuccess is set true only after all the queries return; if one throws, it is
                // not set here and onNext skips the update.
                TotalGrowthDataResult result = new TotalGrowthDataResult();
                try {
                    if (pageIndex == 1) {
                        // The range and filters are worked out here, on the worker thread, from
                        // the fields the UI last set.
                        computeQueryRange();
                        result.totalMinutes = 0;
                        result.totalGrowth = 0L;
                        accumulations = queryDayAccumulation();
                        // Each accumulation entry is counted as one day, so the day count is the
                        // number of entries returned.
                        result.totalDays = accumulations.size();
                        for (RecordAccumulate accumulation : accumulations) {
                            result.totalMinutes += accumulation.getTotalMinites();
                            result.totalGrowth += accumulation.getTotalGrowth();
                        }
                        result.totalRecordSize = countRecords();
                    }
                    // queryRecords calls computeQueryRange again, so later pages also use the
                    // current range and filters.
                    result.records = queryRecords();
                    result.isSuccess = true;
                } catch (Exception e) {
                }
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TotalGrowthDataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(TotalGrowthDataResult result) {
                        if (result.isSuccess) {
                            if (pageIndex == 1) {
                                daysText.setText(String.valueOf(result.totalDays));
                                timesText.setText(String.valueOf(result.totalRecordSize));
                                totalTimeView.setTimes(result.totalMinutes);
                                totalGrowthText.setText(String.valueOf(result.totalGrowth));
                                // Integer division of total minutes by days, e.g. 125 minutes over
                                // 2 days gives 62; the zero check avoids dividing by zero when
                                // nothing matched.
                                if (result.totalDays != 0) {
                                    int avgValue = result.totalMinutes / result.totalDays;
                                    avgTimeView.setTimes(avgValue);
                                } else {
                                    avgTimeView.setTimes(0);
                                }
                            }
                            // For example, with pageSize 20 a page of 7 records is the last one,
                            // so the footer stops asking for more.
                            if (result.records.size() < pageSize) {
                                refreshLayout.setNoMoreData(true);//将不会再次触发加载更多事件
                            }
                            // On later pages the day marker is read back from the last row shown,
                            // so a day split across two pages does not get a second summary.
                            if (items.size() > 0 && items.get(items.size() - 1) instanceof Record) {
                                Record lastRecord = (Record) items.get(items.size() - 1);
                                lastYear = lastRecord.getYear();
                                lastMonth = lastRecord.getMonth();
                                lastDay = lastRecord.getDay();
                            }
                            for (Record record : result.records) {
                                //每天的第一条记录前插入当天汇总
                                if (lastYear != record.getYear() || lastMonth != record.getMonth() || lastDay != record.getDay()) {
                                    // A summary is added for each accumulation whose date key
                                    // equals the record's formatted date; if none matches, the
                                    // day's records appear without a summary.
                                    for (RecordAccumulate accumulation : accumulations) {
                                        String currentDate = DateUtils.formatDateKey(record.getYear(),
                                                record.getMonth(),
                                                record.getDay());
                                        if (accumulation.getDate().equals(currentDate)) {
                                            NamedTimestamp item = new NamedTimestamp();
                                            item.name = DateUtils.formatDateLabel(record.getYear(),
                                                    record.getMonth(),
                                                    record.getDay());
                                            // The summary row reuses NamedTimestamp, putting total
                                            // growth in time and total minutes in count.
                                            item.time = accumulation.getTotalGrowth();
                                            item.count = accumulation.getTotalMinites();
                                            items.add(item);
                                        }
                                    }
                                    lastYear = record.getYear();
                                    lastMonth = record.getMonth();
                                    lastDay = record.getDay();
                                }
                                items.add(record);
                            }
                            adapter.notifyDataSetChanged();
                            // Only advanced on success, so a failed page is requested again by the
                            // next load-more.
                            pageIndex++;

                            // The empty tip replaces the list when nothing matched, including
                            // after a filter change clears the list.
                            if (items.size() == 0) {
                                emptyTipView.setVisibility(View.VISIBLE);
                                refreshLayout.setVisibility(View.GONE);
                            } else {
                                emptyTipView.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.VISIBLE);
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


    /**
     * Copies calendar into the selected date, sets the arrows and the label for the current
     * viewMode, and restarts loading from page 1. In week mode it also stores the week's start and
     * end dates that computeQueryRange needs, so it has to run before a week-mode load.
     */
    private void updateDateLabel() {
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        switch (viewMode) {
            case 0:
                // All mode has no periods to step through, so both arrows are hidden.
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
                dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                dateText.setText("全部");
                break;
            case 1:
                dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                dateText.setText(selectedYear + "");
                break;
            case 2:
                dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                dateText.setText(TimeFormatter.formatMonthYearLabel(selectedYear, selectedMonth, 0));
                break;
            case 3:
                Calendar firstDayOfWeek = (Calendar) this.calendar.clone();
                // DAY_OF_WEEK runs from Sunday (1) to Saturday (7), and weeks here start on
                // Monday. Wednesday (4) adds 2 - 4 = -2 days to reach Monday, and Sunday steps
                // back 6 days to the Monday before it.
                if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    firstDayOfWeek.add(Calendar.DATE, -6);
                } else {
                    firstDayOfWeek.add(Calendar.DATE, +2 - calendar.get(Calendar.DAY_OF_WEEK));
                }
                weekStartYear = firstDayOfWeek.get(Calendar.YEAR);
                weekStartMonth = firstDayOfWeek.get(Calendar.MONTH) + 1;
                weekStartDay = firstDayOfWeek.get(Calendar.DAY_OF_MONTH);
                // Six days after Monday is the Sunday that ends the week.
                firstDayOfWeek.add(Calendar.DATE, 6);
                weekEndYear = firstDayOfWeek.get(Calendar.YEAR);
                weekEndMonth = firstDayOfWeek.get(Calendar.MONTH) + 1;
                weekEndDay = firstDayOfWeek.get(Calendar.DAY_OF_MONTH);
                int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);

                // The current-week label is shown when the year matches today's and the calendar's
                // week number equals the one stored at creation.
                if (currentYear == this.selectedYear && weekOfYear == currentWeek) {
                    dateText.setText("本周");
                    dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                } else {
                    // Other weeks show the start and end dates on two lines, with a smaller text
                    // size so both lines fit.
                    String text = TimeFormatter.formatDateDashed(weekStartYear, weekStartMonth, weekStartDay) + "\n" + TimeFormatter.formatDateDashed(weekEndYear, weekEndMonth, weekEndDay);
                    dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    dateText.setText(text);
                }

                break;
        }
        pageIndex = 1;
        loadRecords();
    }


    /**
     * Converts viewMode and the selected date into a start and end year, one-based month and day,
     * then sets the type and sub type filters. It is called on the worker thread, and in week mode
     * it reads the week bounds left by updateDateLabel.
     */
    private void computeQueryRange() {
        Calendar queryCal = Calendar.getInstance();
        Date queryStart, queryEnd;
        switch (viewMode) {
            case 0:
                // All mode uses a fixed span from 2010-01-01 to 2100-01-01.
                queryStartYear = 2010;
                queryStartMonth = 1;
                queryStartDay = 1;
                queryEndYear = 2100;
                queryEndMonth = 1;
                queryEndDay = 1;
                break;
            case 1:
                queryStart = CalendarUtils.getYearStart(selectedYear);
                queryEnd = CalendarUtils.getYearEnd(selectedYear);
                queryCal.setTime(queryStart);
                queryStartYear = queryCal.get(Calendar.YEAR);
                queryStartMonth = queryCal.get(Calendar.MONTH) + 1;
                queryStartDay = queryCal.get(Calendar.DAY_OF_MONTH);
                queryCal.setTime(queryEnd);
                queryEndYear = queryCal.get(Calendar.YEAR);
                queryEndMonth = queryCal.get(Calendar.MONTH) + 1;
                queryEndDay = queryCal.get(Calendar.DAY_OF_MONTH);
                break;
            case 2:
                // CalendarUtils takes a zero-based month here, so the one-based selectedMonth is
                // reduced by one.
                queryStart = CalendarUtils.getMonthStart(selectedYear, selectedMonth - 1);
                queryEnd = CalendarUtils.getMonthEnd(selectedYear, selectedMonth - 1);
                queryCal.setTime(queryStart);
                queryStartYear = queryCal.get(Calendar.YEAR);
                queryStartMonth = queryCal.get(Calendar.MONTH) + 1;
                queryStartDay = queryCal.get(Calendar.DAY_OF_MONTH);
                queryCal.setTime(queryEnd);
                queryEndYear = queryCal.get(Calendar.YEAR);
                queryEndMonth = queryCal.get(Calendar.MONTH) + 1;
                queryEndDay = queryCal.get(Calendar.DAY_OF_MONTH);
                break;
            case 3:
                queryStartYear = weekStartYear;
                queryStartMonth = weekStartMonth;
                queryStartDay = weekStartDay;
                queryEndYear = weekEndYear;
                queryEndMonth = weekEndMonth;
                queryEndDay = weekEndDay;
                break;
        }
        // Outside filterMode 1 a previously chosen sub type is kept in recordSubType but ignored
        // here.
        if (filterMode == 0) {
            typeIdFilter = recordType != null ? recordType.getTypeId() : -1;
            subTypeIdFilter = -1;
        } else {
            typeIdFilter = recordType != null ? recordType.getTypeId() : -1;
            subTypeIdFilter = recordSubType != null ? recordSubType.getId() : -1;
        }

        DebugLog.log(queryStartYear + "," + queryStartMonth + "," + queryStartDay);
        DebugLog.log(queryEndYear + "," + queryEndMonth + "," + queryEndDay);
    }

    /**
     * Shows a dialog of the active record types, with an "all" entry prepended that has type id -1
     * and clears the type filter. If no active types exist, no dialog opens.
     */
    private void showRecordTypePicker() {
        RecordTypeDbManager recordTypeDbManager = RecordTypeDbManager.getInstance();
        ArrayList<RecordType> myTypes = recordTypeDbManager.getActiveRecordTypes();
        if (myTypes.size() > 0) {
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            RecordTypeNormalProvider itemProvider = new RecordTypeNormalProvider(activity);
            adapter.register(RecordType.class, itemProvider);
            Items items = new Items();
            RecordType allType = new RecordType();
            allType.setTypeId(-1L);
            allType.setTypeName("全部");
            allType.setTypeColor(Color.parseColor("#000000"));
            items.add(allType);
            items.addAll(myTypes);
            adapter.setItems(items);
            MaterialDialog typePickerDialog = new MaterialDialog.Builder(activity)
                    .title("选择")
                    .adapter(adapter, new LinearLayoutManager(activity))
                    .build();
            typePickerDialog.show();
            itemProvider.setOnItemClickListener(new RecordTypeNormalProvider.OnItemClickListener() {
                @Override
                public void onItemClick(int position, RecordType item) {
                    recordType = item;
                    // Picking a type resets the filter to type only; the sub type picker may
                    // switch it to 1.
                    filterMode = 0;
                    if (item.getTypeId() != -1) {
                        // A real type goes on to the sub type picker, which binds the filter and
                        // reloads in every branch.
                        showSubTypePicker(item.getTypeId());
                    } else {
                        searchTypeProvider.bind(recordType, recordSubType, filterMode);
                        pageIndex = 1;
                        loadRecords();
                    }
                    typePickerDialog.dismiss();
                }
            });
        }
    }

    /**
     * Shows the active sub types of the given type, again with an "all" entry of id -1. Choosing
     * "all" keeps filterMode 0, so only the type filters; a real sub type sets filterMode 1. With
     * no sub types, the type filter is applied and the list reloads without a dialog.
     */
    private void showSubTypePicker(long typeId) {
        RecordSubTypeDbManager recordTypeDbManager = RecordSubTypeDbManager.getInstance();
        ArrayList<RecordSubType> myTypes = recordTypeDbManager.getActiveRecordSubTypes(typeId);
        if (myTypes.size() > 0) {
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            RecordSubTypeNormalProvider itemProvider = new RecordSubTypeNormalProvider(activity);
            adapter.register(RecordSubType.class, itemProvider);
            Items items = new Items();
            RecordSubType allType = new RecordSubType();
            allType.setId(-1L);
            allType.setTitle("全部");
            allType.setColor("#000000");
            items.add(allType);
            items.addAll(myTypes);
            adapter.setItems(items);
            MaterialDialog subTypePickerDialog = new MaterialDialog.Builder(activity)
                    .title("选择")
                    .adapter(adapter, new LinearLayoutManager(activity))
                    .build();
            subTypePickerDialog.show();
            itemProvider.setOnItemClickListener(new RecordSubTypeNormalProvider.OnItemClickListener() {
                @Override
                public void onItemClick(int position, RecordSubType item) {
                    if (item.getId() == -1) {
                        searchTypeProvider.bind(recordType, recordSubType, filterMode);
                        pageIndex = 1;
                        loadRecords();
                        subTypePickerDialog.dismiss();
                    } else {
                        recordSubType = item;
                        filterMode = 1;
                        searchTypeProvider.bind(recordType, recordSubType, filterMode);
                        pageIndex = 1;
                        loadRecords();
                        subTypePickerDialog.dismiss();
                    }

                }
            });
        } else {
            searchTypeProvider.bind(recordType, recordSubType, filterMode);
            pageIndex = 1;
            loadRecords();
        }
    }


    /**
     * Fetches page pageIndex of pageSize records for the current range, keyword and filters,
     * recomputing the range first.
     */
    private ArrayList queryRecords() {
        RecordDbManager recordDbManager = RecordDbManager.getInstance();
        computeQueryRange();
        ArrayList results = recordDbManager.getGrowthRecordsForSearch(queryStartYear,
                queryStartMonth, queryStartDay, queryEndYear, queryEndMonth, queryEndDay, pageIndex, pageSize, keyword, typeIdFilter, subTypeIdFilter);
        return results;
    }

    /**
     * Fetches the per-day totals for the whole range, not paged; it uses the range as last
     * computed, so loadRecords calls computeQueryRange first.
     */
    private ArrayList queryDayAccumulation() {
        RecordDbManager recordDbManager = RecordDbManager.getInstance();
        ArrayList results = recordDbManager.getGrowthRecordDayAccumulation(queryStartYear,
                queryStartMonth, queryStartDay, queryEndYear, queryEndMonth, queryEndDay, keyword, typeIdFilter, subTypeIdFilter);
        return results;
    }


    /**
     * Left empty; onCreate calls it after initViews.
     */
    protected void initData() {

    }

    protected void initListeners() {

    }

    /**
     * Binds the header views and their listeners and zeroes the totals. It ends with
     * updateDateLabel, which starts the first load, so it must run after the list, adapter and
     * refresh layout exist.
     */
    public void initHeader() {
        dateText = findViewById(ViewIds.tv_focus_time_statistics_date);
        leftButton = findViewById(ViewIds.iv_focus_time_statistics_left);
        rightButton = findViewById(ViewIds.iv_focus_time_statistics_right);

        leftButton.setColorFilter(Color.WHITE);
        rightButton.setColorFilter(Color.WHITE);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousPeriod();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextPeriod();
            }
        });

        typeSwitch = findViewById(ViewIds.smb_focus_time_type);

        typeSwitch.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                // Switch positions 0 to 3 map directly to the view modes; any other position
                // leaves viewMode unchanged.
                switch (position) {
                    case 0:
                        viewMode = 0;
                        break;
                    case 1:
                        viewMode = 1;
                        break;
                    case 2:
                        viewMode = 2;
                        break;
                    case 3:
                        viewMode = 3;
                        break;
                }
                // A mode switch starts from today's date again instead of the date left by the
                // arrows.
                calendar = Calendar.getInstance();
                updateDateLabel();
            }
        });

        totalTimeView = findViewById(ViewIds.hm_total_record_time);
        daysText = findViewById(ViewIds.tv_total_record_days);
        avgTimeView = findViewById(ViewIds.hm_total_record_avg);
        timesText = findViewById(ViewIds.tv_total_record_times);
        totalTimeView.setColor(Color.WHITE);
        avgTimeView.setColor(Color.WHITE);
        // Placeholders until the first load fills the header in onNext.
        daysText.setText("0");
        timesText.setText("0");
        totalTimeView.setTimes(0);
        avgTimeView.setTimes(0);

        totalGrowthText = findViewById(ViewIds.tv_total_growth);
        updateDateLabel();
    }

    /**
     * Sets up the list with two row types, record rows and day summaries, and a load-more footer,
     * then calls initHeader, which triggers the first load.
     */
    protected void initViews() {
        setTitle("明细");
        emptyTipView = findViewById(ViewIds.tv_empty_tip);
        recyclerView = findViewById(ViewIds.rv_todo_record);
        refreshLayout = findViewById(ViewIds.refreshLayout);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutManager(layoutManager);
        items = new Items();
        adapter = new MultiTypeAdapter();
        GrowthRecordProvider recordProvider = new GrowthRecordProvider();
        recordProvider.setListener(new GrowthRecordProvider.RecordClickListener() {
            @Override
            public void onRecordClick(Record record) {
                // Tapping a record passes it and its own date to TimeRecordActions for editing.
                TimeRecordActions.editRecordOrOpenDialog(activity, record, record.getYear(), record.getMonth(), record.getDay());
            }
        });
        adapter.register(Record.class, recordProvider);
        adapter.register(NamedTimestamp.class, new GrowthDayRecordProvider());
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Pull-to-refresh is off; new data arrives only through load-more and the reload paths
        // that reset pageIndex.
        refreshLayout.setEnableRefresh(false);
        BallPulseFooter ballPulseFooter = new BallPulseFooter(this).setAnimatingColor(DateUtils.getPrimaryColor(this));
        refreshLayout.setRefreshFooter(ballPulseFooter);
        refreshLayout.setOnLoadMoreListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshController) {
                // pageIndex is already past 1 after the first load, so this appends the next page.
                loadRecords();
                // The footer animation is closed after 1000 ms whatever the load result.
                refreshController.finishLoadMore(1000);
            }
        });
        refreshLayout.setFooterHeight(36.0F);
        initHeader();
    }

    /**
     * Moves calendar forward by one year, month or 7 days for the mode, then relabels and reloads.
     * All mode does not move but still reloads. Calendar.add keeps the day within the new month,
     * e.g. 31 January plus one month gives the last day of February.
     */
    public void nextPeriod() {
        switch (viewMode) {
            case 0:
                break;
            case 1:
                calendar.add(Calendar.YEAR, 1);
                break;
            case 2:
                calendar.add(Calendar.MONTH, 1);
                break;
            case 3:
                calendar.add(Calendar.DATE, 7);
                break;
        }
        updateDateLabel();
    }

    /**
     * Mirror of nextPeriod, moving calendar back by one period before relabelling and reloading.
     */
    public void previousPeriod() {
        switch (viewMode) {
            case 0:
                break;
            case 1:
                calendar.add(Calendar.YEAR, -1);
                break;
            case 2:
                calendar.add(Calendar.MONTH, -1);
                break;
            case 3:
                calendar.add(Calendar.DATE, -7);
                break;
        }
        updateDateLabel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so record changes made elsewhere trigger onRecordChangeEvent while the
        // screen exists.
        EventBus.getDefault().register(this);
        setContentView(Layouts.activity_growth_main);
        // Must exist before initViews, because the first load started from initHeader clears this
        // container.
        disposables = new CompositeDisposable();
        // Today's date and week number are captured before calendar is moved, for the current-week
        // label.
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
        initViews();
        initListeners();
        initData();
    }

    /**
     * Inflates the search menu, wires the type filter action to the type picker, and wires the
     * search view to reload on every change in the text.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.search_menu_2, menu);

        MenuItem typeMenuItem = menu.findItem(ViewIds.action_search_type);
        // The pickers rebind this provider, so they depend on the menu having been created.
        searchTypeProvider = (SearchRecordTypeActionProvider) MenuItemCompat.getActionProvider(typeMenuItem);
        searchTypeProvider.setListener(new SearchRecordTypeActionProvider.OnTypeClickListener() {
            @Override
            public void onTypeClick() {
                showRecordTypePicker();
            }
        });

        MenuItem searchMenuItem = menu.findItem(ViewIds.menu_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setQueryHint("搜索备注");
        AutoCompleteTextView textView = searchView.findViewById(R.id.search_src_text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(textView, DrawableIds.cursor);
        } catch (Exception e) {
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returns true without reloading, since each change in the text has already
                // reloaded.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every change in the text reloads from page 1; typing "run" makes the keyword
                // "%run%".
                pageIndex = 1;
                keyword = "%" + newText + "%";
                loadRecords();
                return true;
            }
        });

        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }


            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search restores the match-all keyword and reloads the unfiltered
                // text results.
                pageIndex = 1;
                keyword = "%%";//recover
                loadRecords();
                return true;
            }
        });
        return true;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled, and it closes the screen.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return false;
    }


    /**
     * Any RecordChangeEvent reloads from page 1. With no thread mode given, EventBus delivers it
     * on the posting thread.
     */
    @Subscribe
    public void onRecordChangeEvent(RecordChangeEvent recordChangeEvent) {
        pageIndex = 1;
        loadRecords();
    }

}
