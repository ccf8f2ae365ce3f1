/*
 * Shows a month calendar with recorded days marked and, below it, the records of the day the user
 * picked. onCreate builds the views, then loadInitialData marks every day from the first record
 * date onward on a background thread and loads the selected day's records on an io thread,
 * applying both results on the main thread. Each subscription is added to disposables, which
 * onDestroy disposes. A RecordChangeEvent rebuilds the day marks and reloads the list for the
 * current selectedDate.
 */
package com.mibenia.itime.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.haibin.calendarview.CalendarView;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.ui.statistics.RecordStatisticsActivity;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.TimeRecordActions;

import event.RecordChangeEvent;
import app.model.AccountInfo;
import app.provider.RecordListAdapter;
import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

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

public class RecordHistoryActivity extends BaseActivity {


    /**
     * First record date, read once in loadInitialData and reused as the starting point whenever
     * the marks are rebuilt.
     */
    private Calendar startDate;
    /**
     * Day whose records the list shows; replaced on a day click or a month change, and compared in
     * onNext to drop results for a day no longer selected.
     */
    private Calendar selectedDate;
    /**
     * Marks keyed by the calendar library day's toString(), filled off the main thread and then
     * handed whole to calendarView.setSchemeDate.
     */
    private Map schemeDates;

    private CalendarView calendarView;
    private MultiTypeAdapter adapter;
    private Items items;
    /**
     * Written and read on the main thread in onNext of loadRecordsForDate().
     */
    private List records;

    private CompositeDisposable disposables;
    private RecyclerView recyclerView;

    /**
     * Year, month and day are copied into final locals so the background task and the onNext check
     * use the day asked for, even if selectedDate is replaced meanwhile.
     */
    private void loadRecordsForDate(Calendar calendar) {
        final int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March (2) becomes 3 here, matching the day numbering
        // used by RecordDbManager and by the check in onNext.
        final int month = calendar.get(Calendar.MONTH) + 1;
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        // One-slot array lets the io-thread task hand the loaded list to onNext, since an
        // anonymous class may only capture final locals.
        final List[] loaded = new List[1];
        // 异步获取数据加载列表
        Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                loaded[0] = RecordDbManager.getInstance().getTimeLineRecord(year,month,day);
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>(){
            @Override
            public void onSubscribe(Disposable d) {
                // Registering here lets onDestroy cancel a load still in flight, so onNext never
                // touches views of a destroyed activity.
                disposables.add(d);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                // Skips the result when the user has picked another day since this load began; a
                // slower earlier query cannot overwrite a newer one.
                if (aBoolean && selectedDate.get(Calendar.YEAR) == year
                        && selectedDate.get(Calendar.MONTH) + 1 == month
                        && selectedDate.get(Calendar.DAY_OF_MONTH) == day) {
                    records = loaded[0];
                    if (records != null && records.size() > 0) {
                        items.clear();
                        items.addAll(records);
                        adapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        // On an empty or null result the old items stay in the adapter; only the
                        // list's visibility changes.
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

    public static void launch(Context context) {
        context.startActivity(new Intent(context, RecordHistoryActivity.class));
    }

    private void markSchemeDates(Calendar startCalendar) {
        // Works on a copy because the loop below advances it a day at a time; using startCalendar
        // directly would move startDate too.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(startCalendar.getTime());
        disposables.add(Observable.just(calendar).map(new Function<Calendar, AccountInfo>() {


            @Override
            public AccountInfo apply(Calendar calendar) throws Exception {
                // The loop runs days + 1 times, so when the count from DateUtils.daysBetween is 0
                // the start day alone is still marked.
                int days = DateUtils.daysBetween(DateUtils.chineseDateFormat.format(Calendar.getInstance().getTime()), DateUtils.chineseDateFormat.format(calendar.getTime()));

                for (int i = 0; i <= days; i++) {
                    com.haibin.calendarview.Calendar scheme = new com.haibin.calendarview.Calendar();
                    scheme.setYear(calendar.get(Calendar.YEAR));
                    scheme.setMonth(calendar.get(Calendar.MONTH) + 1);
                    scheme.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                    scheme.setSchemeColor(0xFF666666);
                    // The same day is probed under three colours; the loop stops at the first day
                    // already present in schemeDates under any of them.
                    if (schemeDates.get(scheme.toString()) != null) {
                        break;
                    }
                    scheme.setSchemeColor(ThemeUtils.getThemeColor(activity));
                    if (schemeDates.get(scheme.toString()) != null) {
                        break;
                    }
                    scheme.setSchemeColor(0xFFFFFFFF);
                    if (schemeDates.get(scheme.toString()) != null) {
                        break;
                    }
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    // One count query per day, which is why this runs on Schedulers.newThread
                    // rather than the main thread.
                    long count =  RecordDbManager.getInstance().getTimeLineRecordCount(year, month, day);
                    if (count > 0) {
                        scheme.setSchemeColor(ThemeUtils.getThemeColor(activity));
                        scheme.setScheme("记");

                    } else {
                        scheme.setSchemeColor(0xFFFFFFFF);
                    }
                    // Days with no records are stored too, in white, so each visited day has an
                    // entry in schemeDates.
                    schemeDates.put(scheme.toString(), scheme);
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                }
                return new AccountInfo();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AccountInfo>() {
            @Override
            public void accept(AccountInfo accountInfo) throws Exception {
                // Runs on the main thread, where the filled map is pushed to the calendar view in
                // one call.
                calendarView.setSchemeDate(schemeDates);
            }
        }));
    }

    private void updateTitle(Calendar currentSelectDate) {
        // Title holds the year and month of the given date, e.g. a date in March shows month 03.
        setTitle("历史记录(" + new SimpleDateFormat("yyyy年MM月").format(currentSelectDate.getTime())+ ")");
    }

    /**
     * Needs setupViews to have run first, since it uses calendarView and selectedDate, and needs
     * disposables created.
     */
    protected void loadInitialData() {
        startDate = Calendar.getInstance();
        startDate.setTime(RecordDbManager.getInstance().getRecordStartDate().getTime());
        resetSchemeMap();
        markSchemeDates(startDate);
        int selectDayBgColor =  ThemeUtils.getThemeColor(activity);
        calendarView.setSelectedColor(0xFFFFFFFF, selectDayBgColor, selectDayBgColor);
        loadRecordsForDate(selectedDate);
    }

    protected void setupListeners() {

    }

    /**
     * Creates selectedDate as today, so the first load in loadInitialData shows today's records.
     */
    protected void setupViews() {
        setTitle("专注记录");
        recyclerView = findViewById(ViewIds.recyclerView);
        items = new Items();
        //设置adapter类型
        adapter = new MultiTypeAdapter();
        RecordListAdapter provider = new RecordListAdapter();
        provider.setListener(new RecordListAdapter.RecordItemClickListener() {
            @Override
            public void onRecordClick(Record record) {
                TimeRecordActions.editRecordOrOpenDialog(activity, record, record.getYear(), record.getMonth(), record.getDay());
            }
        });

        adapter.register(Record.class, provider);
        adapter.setItems(items);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        selectedDate = Calendar.getInstance();

        calendarView = findViewById(ViewIds.calendarView);
        //监听月变化事件
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                Calendar calendar = Calendar.getInstance();
                // Day is set to 1 before the year and month so a lenient Calendar does not roll
                // over, e.g. today being the 31st and switching to February would otherwise land
                // in March.
                calendar.set(Calendar.DATE, 1);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month - 1);
                // When the shown month is the current month, the selected day becomes today; in
                // any other month it is the 1st. The list itself is not reloaded here.
                if (DateUtils.monthsBetween(DateUtils.chineseDateFormat.format(calendar.getTime()), DateUtils.chineseDateFormat.format(Calendar.getInstance().getTime())) == 0) {
                    calendar.set(Calendar.DATE, Calendar.getInstance().get(Calendar.DATE));
                } else {
                    calendar.set(Calendar.DATE, 1);
                }
                selectedDate = calendar;
                updateTitle(calendar);
            }
        });
        //监听日期选中事件
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
                // Only user clicks reload the list; selections made by the calendar itself are
                // ignored.
                if (isClick) {
                    Calendar selected = Calendar.getInstance();
                    selected.set(Calendar.YEAR, calendar.getYear());
                    // The calendar library counts months from 1 while java.util.Calendar counts
                    // from 0, hence the minus one.
                    selected.set(Calendar.MONTH, calendar.getMonth() - 1);
                    selected.set(Calendar.DATE, calendar.getDay());
                    selectedDate = selected;
                    loadRecordsForDate(selectedDate);
                }


            }

            @Override
            public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
            }
        });
        updateTitle(Calendar.getInstance());
    }

    public void resetSchemeMap() {
        // Callers reset before calling markSchemeDates, so every rebuild starts from an empty map
        // rather than keeping old colours.
        schemeDates = new HashMap();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with EventBus.getDefault().unregister(this) in onDestroy().
        EventBus.getDefault().register(this);
        setContentView(Layouts.activity_focus_history);
        // Must exist before loadInitialData, whose loads add their subscriptions to it.
        disposables = new CompositeDisposable();
        setupViews();
        setupListeners();
        loadInitialData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.menu_record_history, menu);
        return true;
    }



    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Disposing stops pending background work from delivering results after the activity is
        // gone.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == ViewIds.action_share) {//统计信息
           // Opens statistics and then still falls through to the superclass handler.
           RecordStatisticsActivity.start(activity);
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onReordChangeEvent(RecordChangeEvent event) {
        resetSchemeMap();
        markSchemeDates(startDate);
        loadRecordsForDate(selectedDate);
    }
}
