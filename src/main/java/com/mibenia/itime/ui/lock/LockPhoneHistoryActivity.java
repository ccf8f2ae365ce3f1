/*
 * Shows a calendar of days with lock records and, below it, the records of the chosen day.
 * onCreate registers with EventBus, creates the disposable container and then runs initViews and
 * initData in that order, because initData needs the views, selectedDate and disposables. initData
 * marks the calendar days from the first lock record to today on a new thread, then loads today's
 * records off the main thread. Clicking a calendar day, or receiving RecordChangeEvent, reloads
 * the selected day; switching months only moves selectedDate and the title. All pending work is
 * disposed in onDestroy.
 */
package com.mibenia.itime.ui.lock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import event.RecordChangeEvent;
import app.model.AccountInfo;
import app.provider.LockRecordProvider;
import app.res.Layouts;
import app.res.ViewIds;

import com.haibin.calendarview.CalendarView;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.LockPhoneRecordDbManager;
import com.mibenia.itime.db.table.LockPhoneRecord;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.ThemeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class LockPhoneHistoryActivity extends BaseActivity {

    private RecyclerView recyclerView;

    private CalendarView calendarView;

    /**
     * Written and read on the main thread in onNext.
     */
    private List records;
    /**
     * Handle of the latest day load; a new load disposes it so only the most recent query reaches
     * the list.
     */
    private Disposable dayLoad;
    private Calendar startDate;
    /**
     * Day whose records are shown; set to today in initViews, moved by month changes and clicks,
     * and reused on record change events.
     */
    private Calendar selectedDate;
    /**
     * Calendar marks keyed by the string form of a library calendar day; filled off the main
     * thread, then handed to the calendar view.
     */
    private Map schemeDates;
    private MultiTypeAdapter adapter;
    private Items items;
    private CompositeDisposable disposables;

    /**
     * The query runs on an io thread and only a success flag is emitted; the list itself crosses
     * threads through the one-slot array.
     */
    private void loadDayRecords(Calendar date) {
        final int year = date.get(Calendar.YEAR);
        // Calendar months are zero-based, while the database query takes 1 to 12.
        final int month = date.get(Calendar.MONTH) + 1;
        final int day = date.get(Calendar.DATE);
        final List[] result = new List[1];
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter e) throws Exception {
                result[0] = LockPhoneRecordDbManager.getInstance().getLockPhoneDayHistoryRecord(year, month, day);
                e.onNext(true);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                // Disposing the earlier load means a slow query for a previously chosen day cannot
                // overwrite the list after a newer selection.
                if (dayLoad != null) {
                    dayLoad.dispose();
                }
                dayLoad = d;
                disposables.add(d);
            }

            @Override
            public void onNext(Object o) {
                // The list is copied into the field on the main thread, before the item list is
                // touched.
                records = result[0];
                handleLoaded((Boolean) o);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            private void handleLoaded(Boolean isSuccess) {
                if (isSuccess) {
                    // Items are replaced only when the day has records; an empty or null result
                    // hides the list and leaves the old items in the adapter.
                    if (records != null && records.size() > 0) {
                        items.clear();
                        items.addAll(records);
                        adapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }


        });
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, LockPhoneHistoryActivity.class);
        context.startActivity(starter);
    }

    /**
     * Marks each day from the start date up to today and stops at the first day already in
     * schemeDates, so each later call visits only unmarked days.
     */
    private void markSchemeDates(Calendar startDate) {
        final Calendar calendar = Calendar.getInstance();
        // Works on a copy so that stepping day by day does not move the startDate field.
        calendar.setTime(startDate.getTime());

        disposables.add(Observable.just(calendar).map(new Function() {
            // Marks every day from the start date up to today, stopping at the first day already marked
            public AccountInfo buildSchemes(Calendar startData) {
                // The loop runs days plus one times, so both the start day and today are visited.
                int days = DateUtils.daysBetween(DateUtils.chineseDateFormat.format(Calendar.getInstance().getTime()), DateUtils.chineseDateFormat.format(startData.getTime()));
                com.haibin.calendarview.Calendar schemeCalendar = null;
                for (int i = 0; i <= days; i++) {
                    schemeCalendar = new com.haibin.calendarview.Calendar();
                    schemeCalendar.setYear(startData.get(Calendar.YEAR));
                    schemeCalendar.setMonth(startData.get(Calendar.MONTH) + 1);
                    schemeCalendar.setDay(startData.get(Calendar.DAY_OF_MONTH));
                    schemeCalendar.setSchemeColor(0xFF666666);
                    // The key is probed under each of the three colors this method assigns, so a
                    // day stored with any of them ends the loop.
                    if (schemeDates.get(schemeCalendar.toString()) != null) {
                        break;
                    }
                    schemeCalendar.setSchemeColor(ThemeUtils.getThemeColor(activity));
                    if (schemeDates.get(schemeCalendar.toString()) != null) {
                        break;
                    }
                    schemeCalendar.setSchemeColor(0xffffffff);
                    if (schemeDates.get(schemeCalendar.toString()) != null) {
                        break;
                    }

                    int year = startData.get(Calendar.YEAR);
                    int month = startData.get(Calendar.MONTH) + 1;
                    int day = startData.get(Calendar.DATE);

                    // Days with at least one lock record get the theme color and the "记" mark
                    // text; other days are stored white so they are not queried again.
                    if (LockPhoneRecordDbManager.getInstance().getLockPhoneDayHistoryRecordCount(year, month, day) > 0) {
                        schemeCalendar.setSchemeColor(ThemeUtils.getThemeColor(activity));
                        schemeCalendar.setScheme("记");
                    } else {
                        schemeCalendar.setSchemeColor(0xffffffff);
                    }
                    schemeDates.put(schemeCalendar.toString(), schemeCalendar);
                    // Steps the copied calendar forward a day; month and year rollover is handled
                    // by Calendar.
                    startData.add(Calendar.DAY_OF_YEAR, 1);
                }
                // The returned value is not used; the consumer below only pushes the filled map to
                // the view.
                return new AccountInfo();
            }

            @Override
            public Object apply(Object o) {
                return buildSchemes((Calendar) o);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object accountInfo) throws Exception {
                // Runs on the main thread, after all marks are built.
                calendarView.setSchemeDate(schemeDates);
            }
        }));
    }

    private void updateTitle(Calendar selectedDate) {
        // The title shows the year and month of the given date.
        setTitle("锁机记录(" + new SimpleDateFormat("yyyy年MM月").format(selectedDate.getTime()) + ")");

    }


    protected void initData() {
        startDate = Calendar.getInstance();
        // The earliest lock record date comes from the database and is copied into a new Calendar.
        startDate.setTime(LockPhoneRecordDbManager.getInstance().getLockPhoneStartDate().getTime());
        // The map must exist before markSchemeDates starts filling it.
        initSchemeMap();
        markSchemeDates(startDate);

        int themeColor = ThemeUtils.getThemeColor(activity);
        calendarView.setSelectedColor(0xffffffff, themeColor, themeColor);

        // Loads records for selectedDate, which initViews set to today.
        loadDayRecords(selectedDate);
    }

    protected void initExtras() {
    }

    protected void initViews() {
        setTitle("锁机记录");

        recyclerView = (RecyclerView) findViewById(ViewIds.recyclerView);

        items = new Items();
        adapter = new MultiTypeAdapter();
        LockRecordProvider delegate = new LockRecordProvider(Layouts.list_item_lock_phone_time_line_record);
        delegate.setOnLockRecordClickListener(new LockRecordProvider.OnLockRecordClickListener() {
            @Override
            public void onLockRecordClick(LockPhoneRecord lockRecord) {
                LockPhoneRecordDetailActivity.start(activity, lockRecord);
            }
        });
        adapter.register(LockPhoneRecord.class, delegate);
        adapter.setItems(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        // Set here because initData reads it right after initViews.
        selectedDate = Calendar.getInstance();

        calendarView = (CalendarView) findViewById(ViewIds.calendarView);

        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                Calendar calendar = Calendar.getInstance();
                // The day is set to 1 before the year and month, so a day like the 31st cannot
                // roll over: on 31 January, setting February would otherwise give early March.
                calendar.set(Calendar.DATE, 1);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month - 1);
                // For the current month the date becomes today; any other month starts at its 1st.
                if (DateUtils.monthsBetween(DateUtils.chineseDateFormat.format(calendar.getTime()), DateUtils.chineseDateFormat.format(Calendar.getInstance().getTime())) == 0) {
                    calendar.set(Calendar.DATE, Calendar.getInstance().get(Calendar.DATE));
                } else {
                    calendar.set(Calendar.DATE, 1);
                }
                // Only selectedDate and the title change on a month switch; records are reloaded
                // on a click or a record change event.
                selectedDate = calendar;
                updateTitle(calendar);
            }
        });

        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
                // Only user clicks reload the list; selections made without a click are ignored.
                if (isClick) {
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.set(Calendar.YEAR, calendar.getYear());
                    // The library reports months as 1 to 12, while java.util.Calendar uses 0 to
                    // 11.
                    calendar1.set(Calendar.MONTH, calendar.getMonth() - 1);
                    calendar1.set(Calendar.DATE, calendar.getDay());
                    selectedDate = calendar1;
                    loadDayRecords(selectedDate);
                }
            }

            @Override
            public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
            }
        });
        updateTitle(Calendar.getInstance());
    }


    public void initSchemeMap() {
        schemeDates = new HashMap<String, com.haibin.calendarview.Calendar>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so record change events reach only a live
        // screen.
        EventBus.getDefault().register(this);
        setContentView(Layouts.activity_lock_phone_history);
        // Created before initViews and initData, because the loads they start add their
        // disposables to it.
        disposables = new CompositeDisposable();
        initViews();
        initExtras();
        initData();

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Disposing ends any pending day load or marking task, so their main-thread callbacks do
        // not run after the views are gone.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        switch (id) {
            case android.R.id.home: {
                finish();
                return true;
            }

            default: {
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onReordChangeEvent(RecordChangeEvent recordChangeEvent) {
        loadDayRecords(selectedDate);
    }
}
