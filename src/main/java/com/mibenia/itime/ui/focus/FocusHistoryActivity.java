/*
 * Shows focus records by day: a month calendar marks the days that have records, and a list shows
 * the records of the selected day. onCreate registers with EventBus and must call initViews before
 * initData, since initData uses calendarView and the selectedDate set there. initData marks each
 * day from the first focus date up to today on a new thread and loads today's records on an io
 * thread. Tapping a day reloads the list, and a FocusRecordUpdateEvent reloads the selected day.
 * Tapping a record opens it for editing, and the menu opens a screen for adding a new record.
 */
package com.mibenia.itime.ui.focus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.model.AccountInfo;

import com.haibin.calendarview.CalendarView;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.FocusRecordDbManager;
import com.mibenia.itime.db.table.FocusRecord;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.ThemeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import app.event2.FocusRecordUpdateEvent;

import app.provider.FocusRecordAdapter;

import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

/*
 *Describe：专注记录
 */
public class FocusHistoryActivity extends BaseActivity {


    private CalendarView calendarView;
    /**
     * First day with focus data, taken from the database; markSchemeDates walks forward from a
     * copy of it.
     */
    private Calendar startDate;
    /**
     * Calendar marks keyed by the library calendar's toString(); markSchemeDates fills it and
     * stops as soon as it meets a key that is already present.
     */
    private Map<String, com.haibin.calendarview.Calendar> schemeMap;
    /**
     * Java Calendar for the day whose records are shown; the month and day listeners replace it
     * with a new instance rather than changing it.
     */
    private Calendar selectedDate;
    private CompositeDisposable disposables;
    /**
     * Subscription of the newest records load, kept so that the next load's onSubscribe can cancel
     * it.
     */
    private Disposable recordsLoad;


    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private Items items;
    private List<FocusRecord> records;
    private FocusRecord selectedRecord;

    public static void start(Context context) {
        Intent intent = new Intent(context, FocusHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; while registered, onReordChangeEvent reloads the
        // selected day.
        EventBus.getDefault().register(this);
        setContentView(Layouts.activity_focus_history);
        disposables = new CompositeDisposable();
        initViews();
        initListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onReordChangeEvent(FocusRecordUpdateEvent event) {
        loadRecords(selectedDate);
    }

    protected void initData() {
        startDate = Calendar.getInstance();
        startDate.setTime(FocusRecordDbManager.getInstance().getFocusStartDate().getTime());
        // The map must exist before markSchemeDates, which reads and fills it on a background
        // thread.
        initSchemeMap();
        markSchemeDates(startDate);
        int themeColor = ThemeUtils.getThemeColor(activity);
        calendarView.setSelectedColor(Color.WHITE, themeColor, themeColor);
        // selectedDate was set to now in initViews, so the first load shows today's records.
        loadRecords(selectedDate);
    }

    protected void initListeners() {
    }

    protected void initViews() {
        setTitle("专注记录");
        recyclerView = findViewById(ViewIds.recyclerView);
        items = new Items();
        adapter = new MultiTypeAdapter();
        FocusRecordAdapter focusRecordAdapter = new FocusRecordAdapter(Layouts.list_item_focus_time_line_record, false);
        // Tapping a record stores it in selectedRecord and opens the edit screen for it.
        focusRecordAdapter.setListener((FocusRecord record) -> {
            selectedRecord = record;
            AddOrEditFocusRecordActivity.startEditRecord(activity, record);
        });
        adapter.register(FocusRecord.class, focusRecordAdapter);
        adapter.setItems(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        // Starts at now and must be set before initData's first loadRecords.
        selectedDate = Calendar.getInstance();
        calendarView = findViewById(ViewIds.calendarView);
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                Calendar newTime = Calendar.getInstance();
                // Setting day 1 before the month keeps a lenient Calendar from rolling over: on
                // the 31st, switching to February without this step would yield a March date.
                newTime.set(Calendar.DAY_OF_MONTH, 1);
                newTime.set(Calendar.YEAR, year);
                // The library reports months as 1-12, and Calendar uses 0-11.
                newTime.set(Calendar.MONTH, month - 1);
                int monthsBetweenToday = DateUtils.monthsBetween(DateUtils.chineseDateFormat.format(newTime.getTime()), DateUtils.chineseDateFormat.format(Calendar.getInstance().getTime()));
                // For the current month the day becomes today's day, otherwise the 1st; only the
                // title is updated here, and records are not reloaded.
                if (monthsBetweenToday == 0) {
                    newTime.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                } else {
                    newTime.set(Calendar.DAY_OF_MONTH, 1);
                }
                selectedDate = newTime;
                updateTitle(selectedDate);
            }
        });
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
                // Selections with isClick false do not change the date or reload records.
                if (isClick) {
                    Calendar newTime = Calendar.getInstance();
                    newTime.set(Calendar.YEAR, calendar.getYear());
                    newTime.set(Calendar.MONTH, calendar.getMonth() - 1);
                    newTime.set(Calendar.DAY_OF_MONTH, calendar.getDay());
                    selectedDate = newTime;
                    loadRecords(selectedDate);
                }
            }
            @Override
            public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
            }
        });
        updateTitle(Calendar.getInstance());
    }

    private void loadRecords(Calendar selectedDate) {
        // The date parts are read on the calling thread, and the month is converted to 1-12 for
        // the database query.
        int year = selectedDate.get(Calendar.YEAR);
        int month = selectedDate.get(Calendar.MONTH) + 1;
        int day = selectedDate.get(Calendar.DAY_OF_MONTH);
        // One-element array so the lambda on the io thread can hand the list to the observer on
        // the main thread.
        final List[] loaded = new List[1];
        Observable.create((ObservableEmitter<Boolean> emitter) -> {
            loaded[0] = FocusRecordDbManager.getInstance().getFocusDayHistoryRecord(year, month, day);
            emitter.onNext(true);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {

            @Override
            public void onSubscribe(Disposable d) {
                // An earlier load still pending is cancelled so only the newest day shows.
                if (recordsLoad != null) {
                    disposables.remove(recordsLoad);
                }
                recordsLoad = d;
                disposables.add(d);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                handleResult(aBoolean);
            }

            private void handleResult(Boolean aBoolean) {
                records = loaded[0];
                if (aBoolean) {
                    // With no records for the day the list view is hidden; otherwise the items are
                    // replaced and the list is shown.
                    if (records == null || records.size() <= 0) {
                        //没有数据
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        items.clear();
                        items.addAll(records);
                        adapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.VISIBLE);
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

    private void markSchemeDates(Calendar startDate) {
        // Works on a copy, so advancing currentDay leaves startDate unchanged.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate.getTime());
        // The day walk runs on a new thread because it runs one database count query per day.
        disposables.add(Observable.just(calendar).map((source) -> {
            Calendar currentDay = source;
            // daysBetween of today and the start date sets the bound, and the loop is inclusive:
            // if it returns 3, the start day, the next two days and today are visited, four days
            // in all.
            int diffDays = DateUtils.daysBetween(DateUtils.chineseDateFormat.format(Calendar.getInstance().getTime()),
                    DateUtils.chineseDateFormat.format(currentDay.getTime()));
            for (int i = 0; i <= diffDays; i++) {
                com.haibin.calendarview.Calendar schemeCalendar = new com.haibin.calendarview.Calendar();
                schemeCalendar.setYear(currentDay.get(Calendar.YEAR));
                schemeCalendar.setMonth(currentDay.get(Calendar.MONTH) + 1);
                schemeCalendar.setDay(currentDay.get(Calendar.DAY_OF_MONTH));
                schemeCalendar.setSchemeColor(0xFF666666);
                // Each of these checks ends the loop as soon as the day's key is already in
                // schemeMap.
                if (schemeMap.get(schemeCalendar.toString()) == null) {
                    schemeCalendar.setSchemeColor(ThemeUtils.getThemeColor(activity));
                } else {
                    break;
                }
                if (schemeMap.get(schemeCalendar.toString()) == null) {
                    schemeCalendar.setSchemeColor(0xFFFFFFFF);
                } else {
                    break;
                }
                if (schemeMap.get(schemeCalendar.toString()) == null) {
                    int year = currentDay.get(Calendar.YEAR);
                    int month = currentDay.get(Calendar.MONTH) + 1;
                    int day = currentDay.get(Calendar.DAY_OF_MONTH);
                    // For a day not yet in the map, days with records get the theme colour and a
                    // text mark, and days without records get white.
                    long count = FocusRecordDbManager.getInstance().getFocusDayHistoryRecordCount(year, month, day);
                    if (count > 0) {
                        schemeCalendar.setSchemeColor(ThemeUtils.getThemeColor(activity));
                        schemeCalendar.setScheme("记");
                    } else {
                        schemeCalendar.setSchemeColor(0xFFFFFFFF);
                    }
                } else {
                    break;
                }
                // The day is stored under its key, and then the copy moves forward one day.
                schemeMap.put(schemeCalendar.toString(), schemeCalendar);
                currentDay.add(Calendar.DAY_OF_YEAR, 1);
            }
            // The consumer does not read the returned AccountInfo; completion only triggers the
            // calendar refresh on the main thread.
            return new AccountInfo();
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AccountInfo>() {
            @Override
            public void accept(AccountInfo accountInfo1) {
                //更新日历
                calendarView.setSchemeDate(schemeMap);
            }
        }));
    }

    /**
     * Shows only the month when the date is in the current year, and year plus month for other
     * years.
     */
    private void updateTitle(Calendar selectedDate) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        if (year == selectedDate.get(Calendar.YEAR)) {
            setTitle("专注记录(" + new SimpleDateFormat("MM月").format(selectedDate.getTime()) + ")");
        } else {
            setTitle("专注记录(" + new SimpleDateFormat("yyyy年MM月").format(selectedDate.getTime()) + ")");
        }
    }

    /**
     * Replaces the map with an empty one; this must run before markSchemeDates.
     */
    public void initSchemeMap() {
        schemeMap = new HashMap<>();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_focus_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == ViewIds.action_add) {
            AddOrEditFocusRecordActivity.startAddRecord(activity);
        }
        return super.onOptionsItemSelected(item);
    }
}
