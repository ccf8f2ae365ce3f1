package com.mibenia.itime.ui.todo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.CalendarView;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.FocusRecordDbManager;
import com.mibenia.itime.db.table.FocusRecord;
import com.mibenia.itime.db.table.RealTodo;
import com.mibenia.itime.ui.focus.AddOrEditFocusRecordActivity;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.VipUtils;

import app.res.ViewIds;
import app.res.Layouts;
import app.res.MenuIds;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.provider.FocusRecordDetailAdapter;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import app.model.AccountInfo;

import app.event2.FocusRecordUpdateEvent;

public class TodoFocusHistoryActivity extends BaseActivity {
    private CalendarView calendarView;
    private RecyclerView  recyclerView;
    /**
     * Last list delivered by loadRecords; its entries are copied into items for display.
     */
    private List records;
    private Items items;
    private MultiTypeAdapter adapter;
    /**
     * Calendar marks keyed by the mark's toString(); loadSchemeDates fills it and hands it whole
     * to calendarView.
     */
    private Map schemeMap;
    private Calendar selectedDate;
    private CompositeDisposable disposables;
    /**
     * Subscription of the newest day load, kept so that a newer load can drop it from disposables.
     */
    private Disposable recordsLoad;
    private FocusRecord selectedRecord;
    /**
     * Focus start date read from the database; the day walk in loadSchemeDates begins here.
     */
    private Calendar startDate;

    private RealTodo todo;

    /**
     * Queries the focus records of one calendar day and shows them in the list; the caller's
     * Calendar is only read.
     */
    private void loadRecords(Calendar calendar) {
        final int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so March reads 2 and the database is asked for month 3.
        final int month = calendar.get(Calendar.MONTH) + 1;
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        Observable.create((ObservableEmitter<List> emitter) -> {

            List result;
            if (todo == null) {
                result = FocusRecordDbManager.getInstance().getTodoFocusDayHistoryRecord(year, month, day);
            } else {
                result = FocusRecordDbManager.getInstance().getTodoFocusDayHistoryRecordByTodoId(year, month, day, todo.getId());
            }
            // RxJava 2 rejects null in onNext, so a null result from the database becomes an empty
            // list.
            emitter.onNext(result != null ? result : java.util.Collections.emptyList());
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Joining disposables lets onDestroy cancel a pending load before it touches the
                // views. An earlier load still pending is cancelled so only the newest day shows.
                if (recordsLoad != null) {
                    disposables.remove(recordsLoad);
                }
                recordsLoad = d;
                disposables.add(d);
            }

            @Override
            public void onNext(List result) {
                records = result;
                if (records != null) {

                    // An empty day only hides the list; the old items stay until a later non-empty
                    // load replaces them all.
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

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, TodoFocusHistoryActivity.class);
        context.startActivity(starter);
    }

    public static void startForTodo(Context context, RealTodo realTodo) {
        Intent starter = new Intent(context, TodoFocusHistoryActivity.class);
        if (realTodo != null) {
            starter.putExtra("realTodo", realTodo);
        }
        context.startActivity(starter);
    }

    /**
     * Walks day by day from the given date and asks the database whether each day has records,
     * storing a mark for each day. It then pushes all marks to the calendar on the main thread.
     */
    private void loadSchemeDates(Calendar startcalendar) {

        // Works on a copy, so moving it forward one day per pass leaves the caller's Calendar (the
        // startDate field) unchanged.
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(startcalendar.getTime());
        disposables.add(Observable.just(startDate).map(calendar -> {

            DateFormat dateFormat = DateUtils.chineseDateFormat;
            String startDate1 = dateFormat.format(Calendar.getInstance().getTime());
            String endDate = dateFormat.format(calendar.getTime());

            // Day count between today and the walk's first day, as DateUtils reports it. The loop
            // is inclusive, so a count of 2 visits three days and a negative count visits none.
            int days = DateUtils.daysBetween(startDate1, endDate);
            for (int i = 0; i <= days; i++) {
                com.haibin.calendarview.Calendar scheme = new com.haibin.calendarview.Calendar();
                scheme.setYear(calendar.get(Calendar.YEAR));
                scheme.setMonth(calendar.get(Calendar.MONTH) + 1);
                scheme.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                scheme.setSchemeColor(0xFF666666);

                // 该日期已标记过，不再继续查询
                if (schemeMap.get(scheme.toString()) != null) {
                    break;
                }
                // The lookup is repeated after each color change, so a day already stored with any
                // of the three colors this method assigns ends the walk.
                scheme.setSchemeColor(ThemeUtils.getThemeColor(activity));
                if (schemeMap.get(scheme.toString()) != null) {
                    break;
                }
                scheme.setSchemeColor(0xffffffff);
                if (schemeMap.get(scheme.toString()) != null) {
                    break;
                }
                final int year = calendar.get(Calendar.YEAR);
                final int month = calendar.get(Calendar.MONTH) + 1;
                final int day = calendar.get(Calendar.DAY_OF_MONTH);

                long count = 0L;
                if (todo != null) {

                    count = FocusRecordDbManager.getInstance().getTodoFocusDayHistoryRecordCountByTodoId(year, month, day, todo.getId().longValue());
                } else {
                    count = FocusRecordDbManager.getInstance().getTodoFocusDayHistoryRecordCount(year, month, day);
                }
                // Days with records get the theme color and the text 记. Other days are stored
                // white, which also stops them from being queried again.
                if (count > 0) {
                    scheme.setSchemeColor(ThemeUtils.getThemeColor(activity));
                    scheme.setScheme("记");
                } else {
                    scheme.setSchemeColor(0xffffffff);
                }

                schemeMap.put(scheme.toString(), scheme);
                // Moves to the next day; the lenient Calendar rolls over month and year, so Jan 31
                // becomes Feb 1.
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }
            // The returned object only carries the signal to the main thread; the subscriber
            // ignores it and reads schemeMap.
            return new AccountInfo();
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(account -> {

            calendarView.setSchemeDate(schemeMap);
        }));

    }

    /**
     * Puts the month of the given date in the title and adds the year only when it differs from
     * today's year. For example, March of this year gives 待办记录(03月), while March of another year
     * puts that year before 03月.
     */
    private void updateTitle(Calendar date) {

        Calendar today = Calendar.getInstance();
        if (today.get(Calendar.YEAR) == date.get(Calendar.YEAR)) {
            SimpleDateFormat format = new SimpleDateFormat("MM月");
            setTitle("待办记录(" + format.format(date.getTime()) + ")");
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
            setTitle("待办记录(" + format.format(date.getTime()) + ")");
        }
    }

    protected void loadInitialData() {

        startDate = Calendar.getInstance();
        startDate.setTime(FocusRecordDbManager.getInstance().getFocusStartDate().getTime());

        // The map must exist before loadSchemeDates writes to it. Calling this again drops all
        // marks, so the next walk queries every day afresh.
        initSchemeMap();
        loadSchemeDates(startDate);
        int color = ThemeUtils.getThemeColor(activity);
        calendarView.setSelectedColor(0xffffffff,
                color, color);
        // selectedDate still holds the moment initViews created it, so the first list shows
        // today's records.
        loadRecords(selectedDate);
    }

    protected void setupExtras() {

    }

    protected void initViews() {
        setTitle("待办记录");
        todo = (RealTodo) getIntent().getSerializableExtra("realTodo");


        recyclerView = findViewById(ViewIds.recyclerView);

        items = new Items();
        adapter = new MultiTypeAdapter();
        FocusRecordDetailAdapter pFocusDayLineAdapter = new FocusRecordDetailAdapter(Layouts.list_item_todo_focus_time_line_record, false);
        pFocusDayLineAdapter.setListener(record -> {
            selectedRecord = record;
            AddOrEditFocusRecordActivity.startEditRecord(activity, record);
        });
        // Every item placed in items is a FocusRecord, so this one binder handles the whole list;
        // tapping a record opens it for editing.
        adapter.register(FocusRecord.class, pFocusDayLineAdapter);
        adapter.setItems(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        selectedDate = Calendar.getInstance();
        calendarView = findViewById(ViewIds.calendarView);
        // Paging the calendar changes selectedDate and the title but doesn't reload the list;
        // records reload only on a day click or an update event.
        calendarView.setOnMonthChangeListener((int year, int month) -> {

            Calendar selectDate = Calendar.getInstance();
            // The day is set to 1 before the year and month. Otherwise a day past the end of the
            // target month, such as the 31st while moving to a 30-day month, would roll the date
            // into the following month.
            selectDate.set(Calendar.DAY_OF_MONTH, 1);
            selectDate.set(Calendar.YEAR, year);
            selectDate.set(Calendar.MONTH, month - 1);
            DateFormat dateFormat = DateUtils.chineseDateFormat;
            String starDateText = dateFormat.format(selectDate.getTime());
            String endDateText = dateFormat.format(Calendar.getInstance().getTime());
            int months = DateUtils.monthsBetween(starDateText, endDateText);
            // Selects today's day of the month when monthsBetween puts the page in today's month,
            // and otherwise the first of the page's month.
            if (months == 0) {
                selectDate.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            } else {
                selectDate.set(Calendar.DAY_OF_MONTH, 1);
            }
            TodoFocusHistoryActivity.this.selectedDate = selectDate;
            updateTitle(selectedDate);
        });
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
                // Only selections made by a tap load records; selections the view makes on its own
                // arrive with isClick false and are ignored.
                if (isClick) {

                    Calendar selectDate = Calendar.getInstance();
                    selectDate.set(Calendar.YEAR, calendar.getYear());
                    selectDate.set(Calendar.MONTH, calendar.getMonth() - 1);
                    selectDate.set(Calendar.DAY_OF_MONTH, calendar.getDay());
                    TodoFocusHistoryActivity.this.selectedDate = selectDate;
                    loadRecords(selectedDate);
                }

            }

            @Override
            public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

            }
        });
        updateTitle(Calendar.getInstance());

    }


    public void initSchemeMap() {
        schemeMap = new HashMap();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first and unregistered in onDestroy, so update events can reload the list for
        // the whole time the activity exists.
        EventBus.getDefault().register(this);
        setContentView(Layouts.activity_todo_focus_history);
        // Created before initViews and loadInitialData, because every load adds to it.
        disposables = new CompositeDisposable();
        initViews();
        setupExtras();
        loadInitialData();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_todo_history, menu);
        if (todo != null) {
            menu.findItem(ViewIds.action_accumulate).setVisible(false);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (disposables != null && !disposables.isDisposed()) {

            // Cancels any pending day load and the day walk, so none of them reaches the views
            // after destruction.
            disposables.dispose();
        }
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == ViewIds.action_accumulate) {

            // When canUseBasic returns true the VIP dialog is shown; otherwise the statistics
            // screen opens.
            if (VipUtils.canUseBasic()) {
                VipUtils.showVipDialog(activity);
            } else {
                TodoFocusStatisticsActivity.start(activity);
            }

        } else if (id == ViewIds.action_add) {
            int year = selectedDate.get(Calendar.YEAR);
            int month = selectedDate.get(Calendar.MONTH) + 1;
            int day = selectedDate.get(Calendar.DAY_OF_MONTH);

            // The add screen opens with no date passed from this screen.
            AddOrEditFocusRecordActivity.startAddTodoRecord(activity);

        }

        // Every branch except home falls through here, so those items return whatever the base
        // class decides.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Any FocusRecordUpdateEvent posted on the bus reloads the selected day; the day marks are not
     * rebuilt.
     */
    @Subscribe
    public void onReordChangeEvent(FocusRecordUpdateEvent event) {
        loadRecords(selectedDate);
    }
}
