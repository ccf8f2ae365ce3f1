/*
 * Lists saved time records that match a note keyword, a record type or subtype and a time window,
 * with day headings and running totals above the list. The search box, the type pickers, the
 * year/month/week switch, the period arrows and record-change events each reset the page index to
 * 1 and call loadData. loadData queries the current page on the main thread and starts
 * loadStatistics, which computes day count, minutes and record count on a background thread. Each
 * query reads its date range and type ids from fields that prepareQueryParams fills in from
 * timeRangeType, currentCalendar, recordType, recordSubType and filterLevel.
 */
package com.mibenia.itime.ui;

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
import com.mibenia.itime.utils.CalendarUtils;
import com.mibenia.itime.utils.DebugLog;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.TimeRecordActions;
import com.mibenia.itime.view.HourMinutesView;
import com.mibenia.itime.view.SearchRecordTypeActionProvider;
import com.mibenia.itime.view.SwitchMultiButton;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.BallPulseFooter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.mibenia.itime.utils.DateUtils;

import app.res.DrawableIds;
import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import app.refresh.OnRefreshListener;
import event.RecordChangeEvent;
import app.provider.RecordListAdapter;
import app.provider.TimeLineTitleProvider;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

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

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class NewSearchActivity extends BaseActivity {

    private MultiTypeAdapter adapter;
    private Items items;
    private RecyclerView recyclerView;
    /**
     * Keyword filter passed to every query; the query text is wrapped in percent signs, so an
     * empty query and a collapsed search view both give this same "%%" value.
     */
    private String searchKeyword = "%%";
    /**
     * Number of the next page to load, starting at 1; loadData increments it after each page, and
     * every filter change sets it back to 1 so the list and totals are rebuilt.
     */
    private int pageIndex = 1;
    /**
     * A page shorter than this tells the footer there is no more data, e.g. 15 rows out of 20
     * stops further load-more calls.
     */
    private int pageSize = 20;
    private LinearLayoutManager layoutManager;
    private SmartRefreshLayout refreshLayout;
    private TextView emptyTipView;
    private SearchRecordTypeActionProvider searchTypeActionProvider;
    /**
     * 0 filters by record type only, even if recordSubType still holds an earlier pick; 1 filters
     * by both type and subtype in prepareQueryParams.
     */
    private int filterLevel = 0;
    private RecordType recordType;
    private RecordSubType recordSubType;


    private TextView totalDaysText;
    private TextView totalTimesText;
    private HourMinutesView totalTimeView;
    private HourMinutesView avgTimeView;

    private TextView dateRangeText;
    private ImageView leftArrow;
    private ImageView rightArrow;
    /**
     * Selected date, 1-based month, read back from currentCalendar in updateDateLabel and used by
     * prepareQueryParams for the year and month windows.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    /**
     * Today's date and week of year, captured once in onCreate; updateDateLabel compares against
     * them to decide when to show the current-week label.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;
    private SwitchMultiButton typeSwitch;
    // 0: 全部, 1: 年, 2: 月, 3: 周
    private int timeRangeType = 1;
    /**
     * Calendar that the arrows move by a year, month or seven days; it is replaced with the
     * current time whenever the range tab changes.
     */
    private Calendar currentCalendar;
    private int currentWeek;
    /**
     * Monday-to-Sunday bounds computed by updateDateLabel in week mode and copied into the query
     * range by prepareQueryParams.
     */
    private int weekStartYear;
    private int weekStartMonth;
    private int weekStartDay;
    private int weekEndYear;
    private int weekEndMonth;
    private int weekEndDay;

    /**
     * Inclusive query range filled in by prepareQueryParams before each database call.
     */
    private int startYear;
    private int startMonth;
    private int startDay;
    private int endYear;
    private int endMonth;
    private int endDay;
    /**
     * Latest totals written on the main thread from loadStatistics results and shown in the
     * statistics header.
     */
    private int totalDays = 0;
    private int totalMinutes = 0;
    /**
     * Holds the subscription of each statistics load so onDestroy can dispose any still running.
     */
    private CompositeDisposable disposables;
    private long totalRecordCount = 0;


    /**
     * Starts this screen from any context with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, NewSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The calendar and today's fields are set before initViews because initViews ends in
        // updateDateLabel, which reads them and already loads the first page.
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy so record-change events stop
        // reaching a destroyed activity.
        EventBus.getDefault().register(this);
        setContentView(Layouts.activity_search_new);
        disposables = new CompositeDisposable();
        currentCalendar = Calendar.getInstance();

        todayYear = currentCalendar.get(Calendar.YEAR);
        todayMonth = currentCalendar.get(Calendar.MONTH) + 1;
        todayDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
        currentWeek = currentCalendar.get(Calendar.WEEK_OF_YEAR);
        initViews();
        initData();
        initExtras();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.search_menu_2, menu);

        MenuItem actionItem = menu.findItem(ViewIds.action_search_type);
        // Kept in a field because the pickers rebind it with the chosen type, subtype and filter
        // level after each choice.
        searchTypeActionProvider = (SearchRecordTypeActionProvider) MenuItemCompat.getActionProvider(actionItem);

        searchTypeActionProvider.setListener(new SearchRecordTypeActionProvider.OnTypeClickListener() {
            @Override
            public void onTypeClick() {

                showRecordTypePicker();
            }
        });

        MenuItem searchMenuItem = menu.findItem(ViewIds.menu_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setQueryHint("搜索备注");
        // R here is the appcompat resource class, so this finds the text field inside the support
        // SearchView.
        TextView textView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Sets the cursor drawable through a private TextView field; any exception is ignored and
        // the default cursor stays.
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(textView, DrawableIds.cursor);
        } catch (Exception e) {

        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting does nothing extra because each text change already reloads the list.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Every keystroke restarts from page 1 and reruns both the list query and the
                // statistics.
                pageIndex = 1;
                searchKeyword = "%" + s + "%";
                loadData();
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
                // Closing the search view clears the keyword back to "%%" and reloads, so the list
                // returns to the unfiltered-by-note state.
                pageIndex = 1;
                searchKeyword = "%%";
                loadData();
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
        // Only the toolbar home button is handled; it closes the screen and reports the item as
        // consumed.
        boolean result = false;
        int id = item.getItemId();

        if (id == android.R.id.home) {
            result = true;
            finish();
            return result;
        }

        return result;
    }

    @Subscribe
    public void onReordChangeEvent(RecordChangeEvent event) {
        pageIndex = 1;
        loadData();
    }

    /**
     * Called from onCreate after initViews, by which point views exist and the first page has
     * already been loaded.
     */
    protected void initExtras() {
    }

    protected void initData() {
    }

    /**
     * Refreshes the range label for the current mode and calendar, computes week bounds in week
     * mode, then reloads from page 1; every mode switch and arrow press ends here.
     */
    private void updateDateLabel() {
        selectedYear = currentCalendar.get(Calendar.YEAR);
        selectedMonth = currentCalendar.get(Calendar.MONTH) + 1;
        selectedDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
        // Arrows are shown by default and hidden only in the all-time mode, where there is no
        // period to step through.
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
        switch (timeRangeType) {
            case 0:
                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.GONE);
                dateRangeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                dateRangeText.setText("全部");
                break;
            case 1:
                dateRangeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                // Year mode shows the bare year number.
                dateRangeText.setText("" + selectedYear);
                break;
            case 2:
                dateRangeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                dateRangeText.setText(TimeFormatter.formatMonthYearLabel(selectedYear, selectedMonth, 0));
                break;
            case 3:
                // 获取本周周一日期
                Calendar calendar = (Calendar) currentCalendar.clone();
                int dayOfWeek = currentCalendar.get(Calendar.DAY_OF_WEEK);
                if (dayOfWeek == Calendar.SUNDAY) {
                    calendar.add(Calendar.DAY_OF_MONTH, -6);
                } else {
                    // DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so adding MONDAY - dayOfWeek
                    // lands on Monday. For example, Wednesday (4) moves back 2 days. Sunday moves back 6
                    // days instead, so a week runs Monday to Sunday and Sunday belongs to the week
                    // before it.
                    calendar.add(Calendar.DAY_OF_MONTH, Calendar.MONDAY - dayOfWeek);
                }
                weekStartYear = calendar.get(Calendar.YEAR);
                weekStartMonth = calendar.get(Calendar.MONTH) + 1;
                weekStartDay = calendar.get(Calendar.DAY_OF_MONTH);

                // Sunday is six days after Monday; year and month are read again after the add, so
                // a Monday on the 29th of a 31-day month gives an end on the 4th of the next
                // month.
                calendar.add(Calendar.DAY_OF_MONTH, 6);
                weekEndYear = calendar.get(Calendar.YEAR);
                weekEndMonth = calendar.get(Calendar.MONTH) + 1;
                weekEndDay = calendar.get(Calendar.DAY_OF_MONTH);

                int week = currentCalendar.get(Calendar.WEEK_OF_YEAR);
                // Both year and week number must match today; comparing the week number alone
                // would label the same week of another year as the current one.
                if (todayYear == selectedYear && currentWeek == week) {
                    dateRangeText.setText("本周");
                    dateRangeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                } else {
                    // The dashed start and end dates take two lines, so the text is made smaller
                    // than the single-line labels.
                    dateRangeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    dateRangeText.setText(TimeFormatter.formatDateDashed(weekStartYear, weekStartMonth, weekStartDay) + "\n" + TimeFormatter.formatDateDashed(weekEndYear, weekEndMonth, weekEndDay));
                }
                break;

        }
        // Any label change means a new range, so the list restarts at page 1.
        pageIndex = 1;
        loadData();
    }

    /**
     * Converts the current mode, calendar and type selection into the start/end date fields and
     * type ids used by all three queries; it must run before queryDayAccumulations and
     * queryRecordCount, which read these fields without calling it.
     */
    private void prepareQueryParams() {
        Calendar instance = Calendar.getInstance();
        switch (timeRangeType) {
            case 0:
                // All-time mode uses a fixed wide range from the start of 2010 to the start of
                // 2100.
                startYear = 2010;
                startMonth = 1;
                startDay = 1;
                endYear = 2100;
                endMonth = 1;
                endDay = 1;
                break;
            case 1:
                Date yearStartDate = CalendarUtils.getFirstDayOfYear(selectedYear);
                Date yearEndDate = CalendarUtils.getLastDayOfYear(selectedYear);
                instance.setTime(yearStartDate);
                startYear = instance.get(Calendar.YEAR);
                startMonth = instance.get(Calendar.MONTH) + 1;
                startDay = instance.get(Calendar.DAY_OF_MONTH);
                instance.setTime(yearEndDate);
                endYear = instance.get(Calendar.YEAR);
                endMonth = instance.get(Calendar.MONTH) + 1;
                endDay = instance.get(Calendar.DAY_OF_MONTH);

                break;
            case 2:
                // selectedMonth is kept 1-based, so one is subtracted before the call and
                // Calendar.MONTH + 1 turns the returned dates back into 1-based months.
                Date monthStartDate = CalendarUtils.getFirstDayOfMonth(selectedYear, selectedMonth - 1);
                Date monthEndDate = CalendarUtils.getLastDayOfMonth(selectedYear, selectedMonth - 1);
                instance.setTime(monthStartDate);
                startYear = instance.get(Calendar.YEAR);
                startMonth = instance.get(Calendar.MONTH) + 1;
                startDay = instance.get(Calendar.DAY_OF_MONTH);
                instance.setTime(monthEndDate);
                endYear = instance.get(Calendar.YEAR);
                endMonth = instance.get(Calendar.MONTH) + 1;
                endDay = instance.get(Calendar.DAY_OF_MONTH);

                break;
            case 3:
                // Week mode reuses the bounds updateDateLabel already computed, so that method
                // must run before this one for the range to be current.
                startYear = weekStartYear;
                startMonth = weekStartMonth;
                startDay = weekStartDay;
                endYear = weekEndYear;
                endMonth = weekEndMonth;
                endDay = weekEndDay;
                break;

        }

        // With filterLevel 0 the subtype id is forced to -1 whatever recordSubType holds; choosing
        // the "全部" type leaves recordType as that entry, so its id -1 is used here.
        if (filterLevel == 0) {
            if (recordType != null) {
                recordTypeId = recordType.getTypeId();
            } else {
                recordTypeId = -1;
            }
            recordSubTypeId = -1;

        } else {
            if (recordType != null) {
                recordTypeId = recordType.getTypeId();
            } else {
                recordTypeId = -1;
            }
            if (recordSubType != null) {
                recordSubTypeId = recordSubType.getId();
            } else {
                recordSubTypeId = -1;
            }
        }
        DebugLog.log(startYear + "," + startMonth + "," + startDay);
        DebugLog.log(endYear + "," + endMonth + "," + endDay);
    }


    /**
     * Shows a dialog of active record types with an extra first "全部" entry whose type id is -1; if
     * there are no active types no dialog opens and the filter is unchanged.
     */
    private void showRecordTypePicker() {
        ArrayList<RecordType> recordTypes = RecordTypeDbManager.getInstance().getActiveRecordTypes();
        if (recordTypes.size() > 0) {
            MultiTypeAdapter menuAdapter = new MultiTypeAdapter();
            RecordTypeNormalProvider menuItemProvider = new RecordTypeNormalProvider(activity);
            menuAdapter.register(RecordType.class, menuItemProvider);
            Items items = new Items();
            RecordType temp = new RecordType();
            temp.setTypeId(-1L);
            temp.setTypeName("全部");
            temp.setTypeColor(Color.parseColor("#000000"));
            items.add(temp);
            items.addAll(recordTypes);
            menuAdapter.setItems(items);

            final MaterialDialog typeMaterialDialog = new MaterialDialog.Builder(activity)
                    .title("选择")
                    .adapter(menuAdapter, new LinearLayoutManager(activity))
                    .build();

            typeMaterialDialog.show();
            menuItemProvider.setOnItemClickListener(new RecordTypeNormalProvider.OnItemClickListener() {
                @Override
                public void onItemClick(int i, RecordType type) {

                    recordType = type;
                    filterLevel = 0;
                    // A real type goes on to the subtype picker, which binds the action provider
                    // and reloads; the "全部" entry binds and reloads right away.
                    if (type.getTypeId() != -1) {
                        showRecordSubTypePicker(type.getTypeId());
                    } else {
                        searchTypeActionProvider.bind(recordType, recordSubType, filterLevel);
                        pageIndex = 1;
                        loadData();
                    }
                    typeMaterialDialog.dismiss();


                }
            });
        }

    }


    /**
     * Shows a dialog of active subtypes of the given type, headed by a "全部" entry with id -1; with
     * no subtypes it applies the type-only filter at once.
     */
    private void showRecordSubTypePicker(long recordTypeId) {
        ArrayList<RecordSubType> subTypeList = RecordSubTypeDbManager.getInstance().getActiveRecordSubTypes(recordTypeId);
        if (subTypeList.size() > 0) {
            MultiTypeAdapter subTypeAdapter = new MultiTypeAdapter();
            RecordSubTypeNormalProvider subTypeItemProvider = new RecordSubTypeNormalProvider(activity);
            subTypeAdapter.register(RecordSubType.class, subTypeItemProvider);
            Items items = new Items();
            RecordSubType temp = new RecordSubType();
            temp.setId(-1L);
            temp.setTitle("全部");
            temp.setColor("#000000");
            items.add(temp);
            items.addAll(subTypeList);
            subTypeAdapter.setItems(items);

            final MaterialDialog subTypeDialog = new MaterialDialog.Builder(activity)
                    .title("选择")
                    .adapter(subTypeAdapter, new LinearLayoutManager(activity))
                    .build();
            subTypeDialog.show();
            subTypeItemProvider.setOnItemClickListener(new RecordSubTypeNormalProvider.OnItemClickListener() {
                @Override
                public void onItemClick(int i, RecordSubType subType) {
                    // The "全部" subtype keeps filterLevel at the 0 set by the type click, so only
                    // the type filters the results.
                    if (subType.getId() == -1) {
                        searchTypeActionProvider.bind(recordType, recordSubType, filterLevel);
                        pageIndex = 1;
                        loadData();
                        subTypeDialog.dismiss();
                        return;
                    }
                    recordSubType = subType;
                    // Level 1 makes prepareQueryParams add this subtype's id to the queries.
                    filterLevel = 1;
                    searchTypeActionProvider.bind(recordType, recordSubType, filterLevel);
                    pageIndex = 1;
                    loadData();
                    subTypeDialog.dismiss();

                }
            });
        } else {
            // No subtypes to choose from, so the type chosen by the caller is applied with
            // filterLevel 0.
            searchTypeActionProvider.bind(recordType, recordSubType, filterLevel);
            pageIndex = 1;
            loadData();
        }
    }

    /**
     * 在后台统计当前筛选条件下的天数、总时长和记录数, 然后刷新统计视图
     */
    private void loadStatistics() {
        // This runs on a background thread and computes the totals locally. The main thread copies
        // them into totalMinutes, totalDays and totalRecordCount in onNext.
        Observable.create(new ObservableOnSubscribe() {

            @Override
            public void subscribe(ObservableEmitter e) throws Exception {
                try {
                    // Fills the shared range and id fields on the background thread, right before
                    // the two queries that read them.
                    prepareQueryParams();

                    int minutes = 0;
                    ArrayList<RecordAccumulate> dayList = queryDayAccumulations();
                    int days = dayList.size();
                    for (RecordAccumulate temp : dayList) {
                        // Days are the number of per-day accumulation rows and minutes their sum,
                        // e.g. three days of 40, 25 and 35 minutes give 3 days and 100 minutes.
                        minutes += temp.getTotalMinites();
                    }

                    long count = queryRecordCount();

                    // All three totals travel in one long array so onNext can write them to the
                    // fields together on the main thread.
                    e.onNext(new long[]{days, minutes, count});
                } catch (Exception ex) {
                    // A failed query emits false instead of an error, so onNext can tell it apart
                    // from a long array and leave the displayed totals as they were.
                    e.onNext(false);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Object value) {
                // Anything other than a long array is the false emitted on failure.
                if (value instanceof long[]) {
                    long[] totals = (long[]) value;
                    totalDays = (int) totals[0];
                    totalMinutes = (int) totals[1];
                    totalRecordCount = totals[2];
                    updateStatistics(true);
                } else {
                    updateStatistics((Boolean) value);
                }
            }

            private void updateStatistics(Boolean success) {
                if (success) {
                    totalDaysText.setText(String.valueOf(totalDays));
                    totalTimesText.setText(String.valueOf(totalRecordCount));
                    totalTimeView.setTimes(totalMinutes);
                    if (totalDays == 0) {
                        avgTimeView.setTimes(0);
                    } else {
                        // Average per active day by integer division, e.g. 100 minutes over 3 days
                        // shows 33; zero days shows 0 instead of dividing by zero.
                        avgTimeView.setTimes(totalMinutes / totalDays);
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
     * The only query that calls prepareQueryParams itself, and the only paged one, using pageIndex
     * and pageSize.
     */
    private ArrayList<Record> queryRecords() {
        prepareQueryParams();
        return RecordDbManager.getInstance().getRecordsForSearch(startYear, startMonth, startDay, endYear, endMonth, endDay, pageIndex, pageSize, searchKeyword, recordTypeId, recordSubTypeId);
    }

    /**
     * Uses the fields from the latest prepareQueryParams call; returns one accumulation row per
     * day that has matching records.
     */
    private ArrayList<RecordAccumulate> queryDayAccumulations() {
        return RecordDbManager.getInstance().getSearchRecordDayAccumulation(startYear, startMonth, startDay, endYear, endMonth, endDay, searchKeyword, recordTypeId, recordSubTypeId);
    }

    /**
     * Total number of matching records across all pages, not just the loaded ones.
     */
    private int queryRecordCount() {
        return RecordDbManager.getInstance().getRecordsForSearchSize(startYear, startMonth, startDay, endYear, endMonth, endDay, searchKeyword, recordTypeId, recordSubTypeId);

    }


    /**
     * Date of the last day heading added, used to insert a heading only when the date changes
     * between records.
     */
    int lastYear;
    int lastMonth;
    int lastDay;
    /**
     * Type ids passed to the queries; -1 is the value set when no type or subtype is chosen or the
     * "全部" entry is picked.
     */
    long recordTypeId = -1, recordSubTypeId = -1;

    /**
     * Appends the next page of matching records to items, inserting a date string before the first
     * record of each day, then toggles the empty tip; page 1 first clears the list and restarts
     * the statistics.
     */
    private void loadData() {
        DebugLog.print("loadData", searchKeyword);


        if (pageIndex == 1) {
            // Zeros never equal a real date, so the first record of page 1 always gets a heading.
            lastYear = 0;
            lastMonth = 0;
            lastDay = 0;
            items.clear();
            // Re-enables load-more, since an earlier short page may have turned it off.
            refreshLayout.setNoMoreData(false);

            // Statistics run asynchronously and may finish after this page is drawn.
            loadStatistics();
        }
        ArrayList<Record> list = queryRecords();
        if (list.size() < pageSize) {
            refreshLayout.setNoMoreData(true);
        }

        // On later pages the last record already shown sets the last date, so a day that spans two
        // pages gets only one heading.
        if (items.size() > 0 && items.get(items.size() - 1) instanceof Record) {
            Record record = (Record) items.get(items.size() - 1);
            lastYear = record.getYear();
            lastMonth = record.getMonth();
            lastDay = record.getDay();
        }
        for (Record item : list) {


            if (lastYear != item.getYear() || lastMonth != item.getMonth() || lastDay != item.getDay()) {

                items.add(DateUtils.formatDayTitle(item.getYear(), item.getMonth(), item.getDay()));
                lastYear = item.getYear();
                lastMonth = item.getMonth();
                lastDay = item.getDay();
            }
            items.add(item);
        }
        adapter.notifyDataSetChanged();


        // Incremented even when the page was short, so load-more asks for the following page next
        // time.
        pageIndex++;
        // The whole list area is hidden when nothing matches, and the empty tip shown instead.
        if (items.size() == 0) {
            emptyTipView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyTipView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }


    }


    /**
     * Wires the range arrows and mode switch, shows the current totals, then calls
     * updateDateLabel, which loads the first page; it must run after items and the refresh layout
     * exist.
     */
    public void initStatisticsViews() {
        dateRangeText = (TextView) findViewById(ViewIds.tv_focus_time_statistics_date);
        leftArrow = (ImageView) findViewById(ViewIds.iv_focus_time_statistics_left);
        rightArrow = (ImageView) findViewById(ViewIds.iv_focus_time_statistics_right);
        leftArrow.setColorFilter(Color.WHITE); // 白色
        rightArrow.setColorFilter(Color.WHITE); // 白色
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToPreviousPeriod();
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToNextPeriod();
            }
        });
        typeSwitch = (SwitchMultiButton) findViewById(ViewIds.smb_focus_time_type);
        typeSwitch.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                // Tab positions map straight to the range modes: 0 all time, 1 year, 2 month, 3
                // week.
                switch (position) {
                    case 0:
                        timeRangeType = 0;
                        break;
                    case 1:
                        timeRangeType = 1;
                        break;
                    case 2:
                        timeRangeType = 2;
                        break;
                    case 3:
                        timeRangeType = 3;
                        break;

                }
                // Switching mode always returns to the period that contains today.
                currentCalendar = Calendar.getInstance();
                updateDateLabel();
            }
        });

        totalTimeView = (HourMinutesView) findViewById(ViewIds.hm_total_record_time);
        totalDaysText = (TextView) findViewById(ViewIds.tv_total_record_days);
        avgTimeView = (HourMinutesView) findViewById(ViewIds.hm_total_record_avg);
        totalTimesText = (TextView) findViewById(ViewIds.tv_total_record_times);
        totalTimeView.setColor(Color.WHITE);
        avgTimeView.setColor(Color.WHITE);

        // Shows the starting totals, all zero at this point, until the first statistics load
        // finishes.
        totalDaysText.setText(String.valueOf(totalDays));
        totalTimesText.setText(String.valueOf(totalRecordCount));
        totalTimeView.setTimes(totalMinutes);
        if (totalDays == 0) {
            avgTimeView.setTimes(0);
        } else {
            avgTimeView.setTimes(totalMinutes / totalDays);
        }


        updateDateLabel();
    }

    /**
     * Builds the list, its adapter and load-more footer, then the statistics header; items and
     * adapter must exist before initStatisticsViews, because that ends in the first loadData.
     */
    protected void initViews() {
        setTitle("搜索");
        emptyTipView = (TextView) findViewById(ViewIds.tv_empty_tip);
        recyclerView = (RecyclerView) findViewById(ViewIds.rv_todo_record);
        refreshLayout = (SmartRefreshLayout) findViewById(ViewIds.refreshLayout);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);


        // 设置布局管理器
        recyclerView.setLayoutManager(layoutManager);

        //创建适配器上下文
        items = new Items();
        adapter = new MultiTypeAdapter();


        RecordListAdapter noteBinder = new RecordListAdapter();
        noteBinder.setListener(new RecordListAdapter.RecordItemClickListener() {
            @Override
            public void onRecordClick(Record record) {
                TimeRecordActions.editRecordOrOpenDialog(activity, record, record.getYear(), record.getMonth(), record.getDay());
            }
        });
        //注册 Record 类型所使用的适配器
        adapter.register(Record.class, noteBinder);
        adapter.register(String.class, new TimeLineTitleProvider());
        //设置适配器数据
        adapter.setItems(items);

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Pull-to-refresh is off; only the footer's load-more is used.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setRefreshFooter(new BallPulseFooter(this).setAnimatingColor(ThemeUtils.getThemeColor(this)));
        refreshLayout.setOnLoadMoreListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refresh) {
                // loadData runs synchronously on the main thread, then the footer is finished
                // after a 1000 ms delay.
                loadData();
                refresh.finishLoadMore(1000);
            }
        });
        refreshLayout.setFooterHeight(36);


        initStatisticsViews();
    }

    /**
     * Steps one period forward for the year, month or week modes; in all-time mode the calendar is
     * unchanged and the reload repeats the same query.
     */
    public void moveToNextPeriod() {
        switch (timeRangeType) {
            case 2:
                currentCalendar.add(Calendar.MONTH, 1);
                break;
            case 1:
                currentCalendar.add(Calendar.YEAR, 1);
                break;
            case 3:
                currentCalendar.add(Calendar.DAY_OF_MONTH, 7);
                break;


        }
        updateDateLabel();
    }

    /**
     * Mirror of moveToNextPeriod, stepping one year, month or seven days back before refreshing
     * the label and reloading.
     */
    public void moveToPreviousPeriod() {
        switch (timeRangeType) {
            case 2:
                currentCalendar.add(Calendar.MONTH, -1);
                break;
            case 1:
                currentCalendar.add(Calendar.YEAR, -1);

                break;
            case 3:
                currentCalendar.add(Calendar.DAY_OF_MONTH, -7);
                break;
        }
        updateDateLabel();
    }
}
