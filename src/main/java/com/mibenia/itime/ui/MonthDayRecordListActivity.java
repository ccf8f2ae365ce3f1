/*
 * Lists the days of one month that have recorded time for one record type, and opens a day's
 * records on tap. initData reads year, month and typeId from the intent and checks that the type
 * exists. It then sets the title and bar color, binds the adapter to the records list and starts
 * loadRecords. loadRecords queries the database off the main thread, drops days with zero minutes,
 * and replaces the list contents on the main thread. Each query's subscription goes into
 * disposables, which onDestroy disposes, and every RefreshEvent from EventBus runs loadRecords
 * again.
 */
package com.mibenia.itime.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.DayRecordAdapter;
import event.RefreshEvent;
import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.utils.ActivityNavigator;

import com.mibenia.itime.utils.ToastUtils;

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
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MonthDayRecordListActivity extends BaseActivity {
    private DayRecordAdapter adapter;
    /**
     * Captured when the activity is created; the "this month" check in initData compares against
     * that moment.
     */
    private Calendar calendar = Calendar.getInstance();
    private CompositeDisposable disposables;
    private int currentYear;
    private int currentMonth;
    private int month;
    /**
     * The list the adapter displays; it is changed in place and never replaced, so the adapter
     * keeps seeing the current contents.
     */
    private List<RecordAccumulate> records = new ArrayList();
    private RecordType recordType;
    private int year;
    private long typeId;
    private ListView listView;

    private void loadRecords() {
        // subscribeOn puts the query on a new thread even though it is called after observeOn;
        // observeOn moves onNext to the main thread, where the adapter may be touched.
        Observable.create(new ObservableOnSubscribe<List<RecordAccumulate>>() {
            @Override
            public void subscribe(ObservableEmitter<List<RecordAccumulate>> emitter) {
                // The year, month and typeId fields are read on the background thread; initData
                // sets them before it first calls loadRecords.
                List<RecordAccumulate> monthDayAccumulation = RecordDbManager.getInstance().getMonthDayAccumulation(MonthDayRecordListActivity.this.year, MonthDayRecordListActivity.this.month, MonthDayRecordListActivity.this.typeId);
                // days without any recorded time are not listed
                Iterator<RecordAccumulate> iterator = monthDayAccumulation.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getTotalMinites() == 0) {
                        iterator.remove();
                    }
                }
                emitter.onNext(monthDayAccumulation);
                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Observer<List<RecordAccumulate>>() {
            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // Each load adds its Disposable to the shared set, so once onDestroy disposes the
                // set, no pending result reaches onNext.
                MonthDayRecordListActivity.this.disposables.add(disposable);
            }

            @Override
            public void onNext(List<RecordAccumulate> accumulates) {
                // An empty result closes the screen instead of showing an empty list, for example
                // when a reload finds every day at zero minutes.
                if (accumulates.size() == 0) {
                    MonthDayRecordListActivity.this.finishWithTransition();
                    return;
                }
                // Clearing and refilling the same list object keeps the adapter bound to it, so
                // notifyDataSetChanged is enough.
                MonthDayRecordListActivity.this.records.clear();
                MonthDayRecordListActivity.this.records.addAll(accumulates);
                MonthDayRecordListActivity.this.adapter.notifyDataSetChanged();
            }
        });
    }

    protected void initData() {
        // Missing extras default to 0.
        this.year = getIntent().getIntExtra("year", 0);
        this.month = getIntent().getIntExtra("month", 0);
        this.typeId = getIntent().getLongExtra("typeId", 0);
        this.recordType = RecordTypeDbManager.getInstance().findRecordTypeById(this.typeId);
        // finish() does not end this method, hence the return; without it the null type would be
        // dereferenced for the title and color below.
        if (this.recordType == null) {
            finish();
            ToastUtils.show(this.activity, "类型不存在");
            return;
        }
        // MONTH is zero-based, hence the +1. The current month gets the title
        // suffix "(本月)"; any other month is shown by number, for example "(3月)".
        this.currentYear = this.calendar.get(Calendar.YEAR);
        this.currentMonth = this.calendar.get(Calendar.MONTH) + 1;
        if (this.currentYear == this.year && this.currentMonth == this.month) {
            setTitle(this.recordType.getTypeName() + "(本月)");
        } else {
            setTitle(this.recordType.getTypeName() + "(" + this.month + "月)");
        }
        // The adapter wraps the still-empty list; the first successful load fills it in place.
        this.adapter = new DayRecordAdapter(this, this.records);
        this.listView.setAdapter(this.adapter);
        setBarColor(this.recordType.getTypeColor());
        loadRecords();
    }

    protected void setListeners() {
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The extras use the same keys this activity reads in initData, adding the tapped
                // day.
                bundle.putInt("year", MonthDayRecordListActivity.this.year);
                bundle.putInt("month", MonthDayRecordListActivity.this.month);
                // position indexes records directly, which holds because the adapter displays
                // that same list.
                bundle.putInt("day", MonthDayRecordListActivity.this.records.get(position).getDay());
                bundle.putLong("typeId", MonthDayRecordListActivity.this.typeId);
                ActivityNavigator.start(MonthDayRecordListActivity.this, RecordListActivity.class, bundle);
            }
        });
    }

    protected void findViews() {
        this.listView = (ListView) findViewById(ViewIds.list_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // disposables must exist before initData, since loadRecords adds to it from onSubscribe.
        this.disposables = new CompositeDisposable();
        EventBus.getDefault().register(this);
        setContentView(Layouts.activity_month_day_record_list);
        findViews();
        setListeners();
        initData();
    }

    @Override
    public void onDestroy() {
        // Unregistering and disposing before super.onDestroy stop refresh events and pending query
        // results from reaching this activity.
        EventBus.getDefault().unregister(this);
        if (this.disposables != null && !this.disposables.isDisposed()) {
            this.disposables.dispose();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // Each event starts a new query and adds another disposable to the same set.
        loadRecords();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishWithTransition();
            return true;
        }
        return false;
    }
}
