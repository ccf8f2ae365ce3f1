/*
 * Lists type-2 summary memos for a chosen calendar day and marks which days from the summary start
 * date onward have at least one such memo. loadMemos queries one day on an IO thread into the
 * memos field, then rebuilds the adapter items on the main thread. Those items are the memos plus
 * a trailing add row. markSchemeDates walks the range day by day on a new thread, filling a scheme
 * map that is handed to the CalendarView only if it is still current. A SummaryMemoChangedEvent
 * from EventBus reruns both. All subscriptions share one CompositeDisposable, which is disposed in
 * onDestroy.
 */
package com.mibenia.itime.ui.summary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import event.SummaryMemoChangedEvent;
import app.growth.model.StringValue;
import app.model.AccountInfo;
import app.provider.SummaryMemoProvider2;
import app.res.ColorRes;
import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import com.haibin.calendarview.CalendarView;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.SummaryMemoDbManager;
import com.mibenia.itime.db.table.SummaryMemo;
import com.mibenia.itime.provider.AddItemProvider;
import com.mibenia.itime.provider.DividerItemDecoration;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.UnitUtils;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SummaryHistoryActivity extends BaseActivity {
    private MultiTypeAdapter adapter;
    /**
     * Written on the IO thread inside loadMemos and read back on the main thread in onLoaded.
     */
    private List memos;
    /**
     * Backing list of the adapter; each load clears it, adds the day's memos, then appends one
     * StringValue that AddItemProvider renders as the add row.
     */
    private Items items;

    private RecyclerView recyclerView;
    private CompositeDisposable disposables;
    private CalendarView calendarView;

    /**
     * Keyed by the library calendar's toString(); replaced by initSchemeMap before each marking
     * pass so results from an older pass can be recognised and dropped.
     */
    private Map schemeMap;

    /**
     * Day whose memos are listed and the target date for the add row and the all action; set to
     * today in initViews, then changed by taps and month changes.
     */
    private Calendar selectedDate;
    /**
     * First day of the marking walk, taken from the database's summary start date and refreshed in
     * place on each change event.
     */
    private Calendar startDate;

    private void loadMemos(Calendar calendar) {
        final int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based while the database query takes 1-based months, e.g. March
        // gives 2 + 1 = 3.
        final int month = calendar.get(Calendar.MONTH) + 1;
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // 查询数据库
                memos = SummaryMemoDbManager.getInstance().getSummaryMemoDay(2, year, month, day);

                // A single true signals that memos has been filled; the list is rebuilt only in
                // onNext on the main thread.
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription lets onDestroy cancel a query still in
                        // flight.
                        disposables.add(d);
                    }

                    public void onLoaded(Boolean result) {
                        if (result) {
                            items.clear();

                            if (memos != null && memos.size() > 0) {
                                items.addAll(memos);
                            }

                            // The add row is appended even when there are no memos, so the list
                            // always has at least one row.
                            items.add(new StringValue("写睡前复盘"));

                            adapter.notifyDataSetChanged();

                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onNext(Boolean result) {
                        onLoaded(result);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }
        );
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SummaryHistoryActivity.class);
        context.startActivity(intent);
    }

    private void markSchemeDates(Calendar calendar) {
        // 标记日程日期
        Calendar start = Calendar.getInstance();
        // Copies the date because the walk below advances it with add(); working on startDate
        // directly would move the start used by later passes.
        start.setTime(calendar.getTime());
        // Captures the map current at call time; the consumer compares it with schemeMap to detect
        // that a newer pass has replaced it.
        final Map map = schemeMap;

        disposables.add(Observable.just(start).map(new Function<Calendar, AccountInfo>() {
            @Override
            public AccountInfo apply(Calendar calendar) {
                String today = DateUtils.chineseDateFormat.format(Calendar.getInstance().getTime());
                String previous = DateUtils.chineseDateFormat.format(calendar.getTime());
                // The loop runs for i from 0 to count inclusive, so count 3 visits the start day
                // and the three days after it.
                int count = DateUtils.daysBetween(today, previous);
                for (int i = 0; i <= count; i++) {
                    com.haibin.calendarview.Calendar cal = new com.haibin.calendarview.Calendar();
                    cal.setYear(calendar.get(Calendar.YEAR));
                    cal.setMonth(calendar.get(Calendar.MONTH) + 1);
                    cal.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                    cal.setSchemeColor(0xff666666);

                    // The key is probed after setting each of the three colours this loop stores;
                    // if any such key is already in the map, the walk stops at that day.
                    if (map.get(cal.toString()) != null) {
                        break;
                    }

                    cal.setSchemeColor(ThemeUtils.getThemeColor(activity));
                    if (map.get(cal.toString()) != null) {
                        break;
                    }

                    cal.setSchemeColor(0xffffffff);
                    if (map.get(cal.toString()) != null) {
                        break;
                    }

                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);

                    // One database count per day, run on a new thread. The map of this pass is
                    // filled here and handed to the view only on the main thread.
                    if (SummaryMemoDbManager.getInstance().getSummaryMemoDayCount(2, year, month, day) > 0) {
                        // A day with at least one type-2 memo gets the theme colour and a scheme
                        // label; any other day is stored with white.
                        cal.setSchemeColor(ThemeUtils.getThemeColor(activity));
                        cal.setScheme("复");
                    } else {
                        cal.setSchemeColor(0xffffffff);
                    }

                    map.put(cal.toString(), cal);

                    // Adding to DAY_OF_YEAR rolls over month and year ends, e.g. 31 December
                    // advances to 1 January of the next year.
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                }

                // The returned object only signals completion; the consumer ignores its contents.
                return new AccountInfo();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AccountInfo>() {
            @Override
            public void accept(AccountInfo accountInfo) {
                // If initSchemeMap ran again while this pass was working, schemeMap is a different
                // map and this older result is not shown.
                if (map == schemeMap) {
                    calendarView.setSchemeDate(map);
                }
            }
        }));
    }

    private void updateTitle(Calendar calendar) {
        // The title shows the year and month of the given calendar in a year-month pattern.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月");
        String date = dateFormat.format(calendar.getTime());

        setTitle("睡前复盘(" + date + ")");
    }

    /**
     * Relies on initViews having created calendarView and selectedDate, and on onCreate having
     * created disposables before the subscriptions start here.
     */
    protected void initData() {
        startDate = Calendar.getInstance();
        // setTime copies the value so that startDate is its own instance and is not shared with
        // the manager's returned object.
        startDate.setTime(SummaryMemoDbManager.getInstance().getSummaryStartDate().getTime());

        initSchemeMap();
        markSchemeDates(startDate);

        int themeColor = ThemeUtils.getThemeColor(activity);
        calendarView.setSelectedColor(Color.WHITE, themeColor, themeColor);

        loadMemos(selectedDate);
    }

    protected void initExtras() {

    }

    protected void initViews() {
        setTitle("睡前复盘");

        recyclerView = findViewById(ViewIds.recyclerView);
        items = new Items();
        adapter = new MultiTypeAdapter();

        SummaryMemoProvider2 provider = new SummaryMemoProvider2(1);
        provider.setListener(new SummaryMemoProvider2.SummaryMemoClickListener() {
            @Override
            public void onMemoClick(SummaryMemo memo) {
                // Opens the tapped memo by id, passing its own type and target date.
                SummaryMemoActivity.start(activity, memo.id, memo.getType(), memo.targetYear, memo.targetMonth, memo.targetDay);
            }
        });

        AddItemProvider addItemProvider = new AddItemProvider(activity);
        addItemProvider.setClickListener(new AddItemProvider.AddItemListener() {
            @Override
            public void onAddClick() {

                // The add row opens the editor with id -1L and type 2 for whichever day is
                // currently selected.
                int year = selectedDate.get(Calendar.YEAR);
                int month = selectedDate.get(Calendar.MONTH) + 1;
                int day = selectedDate.get(Calendar.DAY_OF_MONTH);
                SummaryMemoActivity
                        .start(activity, -1L, 2, year, month, day);
            }
        });

        adapter.register(StringValue.class, addItemProvider);
        adapter.register(SummaryMemo.class, provider);
        adapter.setItems(items);

        DividerItemDecoration divider = new DividerItemDecoration(this, 0, UnitUtils.dpToPx(this, 0.5f), ContextCompat.getColor(this, ColorRes.light_divider_color));
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        // 选择时间 默认是今天
        selectedDate = Calendar.getInstance();

        calendarView = findViewById(ViewIds.calendarView);
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                Calendar calendar = Calendar.getInstance();
                // Setting the day to 1 before changing year and month prevents rollover, e.g. on
                // the 31st, moving to a 30-day month would otherwise land in the following month.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month - 1);
                // When the shown month is the current month, today's day number is selected; any
                // other month selects the 1st. Only selectedDate and the title change, and the
                // memo list is not reloaded.
                if (DateUtils.monthsBetween(DateUtils.chineseDateFormat.format(calendar.getTime()), DateUtils.chineseDateFormat.format(Calendar.getInstance().getTime())) == 0) {
                    // 今天
                    calendar.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                } else {
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                }
                selectedDate = calendar;
                updateTitle(calendar);
            }
        });
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
            }

            @Override
            public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
                // Only user taps reload memos; selections made programmatically by the view are
                // ignored.
                if (isClick) {
                    // Only year, month and day are replaced; the time of day stays at the current
                    // time.
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.YEAR, calendar.getYear());
                    c.set(Calendar.MONTH, calendar.getMonth() - 1);
                    c.set(Calendar.DAY_OF_MONTH, calendar.getDay());

                    selectedDate = c;

                    loadMemos(selectedDate);
                }
            }
        });

        updateTitle(Calendar.getInstance());
    }

    public void initSchemeMap() {
        schemeMap = new HashMap<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any event can arrive and unregistered in onDestroy.
        EventBus.getDefault().register(this);

        setContentView(Layouts.activity_summary_memo_history);

        // Created before initViews and initData, whose subscriptions are added to it.
        disposables = new CompositeDisposable();

        initViews();
        initExtras();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_summary_history, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Disposing cancels a pending day query or marking pass, so neither touches views after
        // destruction.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }

        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SummaryMemoChangedEvent event) {
        // A memo change refreshes both the list for the selected day and the marks: the start date
        // is reread, and a fresh map makes any marking pass still running discard its result.
        loadMemos(selectedDate);
        startDate.setTime(SummaryMemoDbManager.getInstance().getSummaryStartDate().getTime());

        initSchemeMap();
        markSchemeDates(startDate);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Unlike the other screens, up/home here calls plain finish without a transition.
            finish();
            return true;
        }

        // Opens the full list with id -1L, type 2 and the selected date, then still falls through
        // to the superclass.
        if (id == ViewIds.action_all) {
            int year = selectedDate.get(Calendar.YEAR);
            int month = selectedDate.get(Calendar.MONTH) +1;
            int day = selectedDate.get(Calendar.DAY_OF_MONTH);
            SummaryMemoListActivity.start(activity, -1L, 2,
                    year, month, day);
        }

        return super.onOptionsItemSelected(item);
    }

}
