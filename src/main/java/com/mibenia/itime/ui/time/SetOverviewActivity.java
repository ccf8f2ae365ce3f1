/*
 * Shows a one-day summary of time records: for the chosen date it totals the minutes of each
 * record type, sorts the types by time and lists them under an optional whole-day header. The date
 * comes from the intent and defaults to today. loadTimeLineData reads the database and does the
 * counting on a new thread, then rebuilds the RecyclerView items on the main thread. The popup
 * menu toggles three hide options, each saved in preferences and followed by a reload, and any
 * DataChangedEvent also triggers a reload. Subscriptions are kept in a CompositeDisposable, and
 * EventBus registration lasts from onCreate to onDestroy.
 */
package com.mibenia.itime.ui.time;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.mibenia.itime.BaseNoActionBarActivity;
import com.mibenia.itime.R;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.domain.OverviewTopData;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.result.TimeLineDataResult;
import com.mibenia.itime.ui.RecordListActivity;
import com.mibenia.itime.utils.StatusBarUtils;

import app.growth.model.EmptyBox;
import app.growth.model.FooterItem;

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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.provider.RecordAccumulateProvider;
import app.provider.EmptyBoxProvider;
import app.provider.OverviewTopProvider;
import app.provider.EmptyProvider;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

import app.event2.CountHolder;
import event.DataChangedEvent;

/**
 * 单日时间记录概览界面
 */

public class SetOverviewActivity extends BaseNoActionBarActivity {
    /**
     * The date on display, with month counted from 1; set in initDate and passed to the database
     * query and to the record list screen.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Today's date, used only as the defaults when the intent carries no date.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    /**
     * Collects each load's subscription so that onDestroy can cancel loads still running.
     */
    private CompositeDisposable disposables;

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * Kept as a field because bindResult hands it the max and total minutes used to draw each row.
     */
    private RecordAccumulateProvider accumulateBinder;
    /**
     * The adapter's backing list; bindResult clears and refills it on every load.
     */
    private Items items;
    private MultiTypeAdapter adapter;

    public static void start(Context context, int year, int month, int day) {
        Intent intent = new Intent(context, SetOverviewActivity.class);
        intent.putExtra("year",year);
        intent.putExtra("month",month);
        intent.putExtra("day",day);
        context.startActivity(intent);
    }

    protected void initDate(){
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added; for March, 2 + 1 = 3.
        currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        Intent intent = getIntent();
        year = intent.getIntExtra("year",currentYear);
        month = intent.getIntExtra("month",currentMonth);
        day = intent.getIntExtra("day",currentDay);
        // Runs after the date fields are set, because the load reads them.
        loadTimeLineData();
    }
    protected void initListeners(){
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built anew on each tap, so its check marks are read fresh from
                // preferences every time.
                final  PopupMenu popup = new PopupMenu(activity, v);
                getMenuInflater().inflate(R.menu.menu_set_overview, popup.getMenu());
                Menu menus = popup.getMenu();

                MenuItem menuItem1 = menus.findItem(R.id.action_overview_hide_un_record);
                menuItem1.setChecked(preferenceManager.isOverviewHideUnRecord());
                MenuItem menuItem2 = menus.findItem(R.id.action_overview_hide_day_last);
                menuItem2.setChecked(preferenceManager.isOverviewHideDayLast());
                MenuItem menuItem3 = menus.findItem(R.id.action_overview_hide_all_day_24);
                menuItem3.setChecked(preferenceManager.isOverviewHideAllDay24());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item)
                    {
                        int id =  item.getItemId();
                        if (id == R.id.action_overview_hide_un_record) {
                            // Each option flips its stored flag, updates the check mark, posts a
                            // CountHolder (0 for this option, 1 for the other two) and reloads the
                            // list.
                            boolean hideUnRecord = !preferenceManager.isOverviewHideUnRecord();
                            item.setChecked(hideUnRecord);
                            preferenceManager.setOverviewHideUnRecord(hideUnRecord);
                            EventBus.getDefault().post(new CountHolder(0));
                            loadTimeLineData();
                            return false;
                        } else if (id == R.id.action_overview_hide_day_last) {
                            boolean hideDayLast = !preferenceManager.isOverviewHideDayLast();
                            item.setChecked(hideDayLast);
                            preferenceManager.setOverviewHideDayLast(hideDayLast);
                            EventBus.getDefault().post(new CountHolder(1));
                            loadTimeLineData();
                            return false;
                        } else if (id == R.id.action_overview_hide_all_day_24) {
                            boolean hideAll24Day = !preferenceManager.isOverviewHideAllDay24();
                            item.setChecked(hideAll24Day);
                            preferenceManager.setOverviewHideAllDay24(hideAll24Day);
                            EventBus.getDefault().post(new CountHolder(1));
                            loadTimeLineData();
                            return false;
                        } else {
                            return false;
                        }
                    }

                });


                popup.show();
            }
        });
    }
    protected void initRecyclerView(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        // Pushes the toolbar down by the status bar height so that it sits below the status bar in
        // this activity, which has no action bar.
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(activity);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        items = new Items();
        adapter = new MultiTypeAdapter();
        accumulateBinder = new RecordAccumulateProvider();
        accumulateBinder.setOnItemClickListener(new RecordAccumulateProvider.OnAccumulateClickListener() {
            @Override
            public void onAccumulateClick(RecordAccumulate accumulate) {
                // Rows of type -2 open nothing; every other type, including -1, opens
                // RecordListActivity for this date and type.
                if(accumulate.getTypeId() != -2){
                    // 前往该类型的记录列表界面
                    Bundle bundle = new Bundle();
                    bundle.putInt("year",year);
                    bundle.putInt("month",month);
                    bundle.putInt("day",day);
                    bundle.putLong("typeId",accumulate.getTypeId());
                    startActivityWithBundle(RecordListActivity.class,bundle);
                }
            }
        });
        OverviewTopProvider overviewTopProvider = new OverviewTopProvider();
        // Each item class placed in items is drawn by the provider registered for it here.
        adapter.register(OverviewTopData.class,overviewTopProvider);
        adapter.register(RecordAccumulate.class,accumulateBinder);
        adapter.register(FooterItem.class, new EmptyProvider());
        adapter.register(EmptyBox.class, new EmptyBoxProvider());

        adapter.setItems(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    public void loadTimeLineData(){
        Observable.create(new ObservableOnSubscribe<TimeLineDataResult>() {
            @Override
            public void subscribe(ObservableEmitter<TimeLineDataResult> emitter) throws Exception {
                TimeLineDataResult result = new TimeLineDataResult();

                // Records for the selected day; the loop runs over an ArrayList copy of the
                // returned list.
                List<Record> records = RecordDbManager.getInstance().getReal24TimeLineRecord(year,month,day);
                records = new ArrayList<>(records);
                Map<Long,Integer> minitesMap = new HashMap<>();
                int totalMinies = 0;
                int dayAll = 0;
                // dayAll sums every record, totalMinies leaves out types -1 and -2, and minitesMap
                // adds up minutes per type. For example, type 3 for 60 and 20 minutes, type -1 for
                // 30 and type -2 for 10 give dayAll 120, totalMinies 80 and the map {3: 80, -1:
                // 30, -2: 10}.
                for(Record record : records) {
                    dayAll += record.getIntervalMinites();
                    if(record.getTypeId() != -1 && record.getTypeId() != -2) {
                        totalMinies += record.getIntervalMinites() ;
                    }
                    int allMinites = minitesMap.containsKey(record.getTypeId()) ? minitesMap.get(record.getTypeId()) : 0;
                    minitesMap.put(record.getTypeId(),allMinites+record.getIntervalMinites());
                }

                result.overviewTopData.setTotalMinutes(totalMinies);
                result.overviewTopData.setDayAllMinutes(dayAll);

                // minitesMap 转换成 list
                List<RecordAccumulate> accumulates = new ArrayList<>();
                Set<Map.Entry<Long, Integer>> entries = minitesMap.entrySet();
                for(Map.Entry<Long, Integer> entry : entries){
                    RecordAccumulate accumulate = new RecordAccumulate();
                    accumulate.setTypeId(entry.getKey());
                    accumulate.setTotalMinites(entry.getValue());
                    accumulates.add(accumulate);
                }
                // 按总时长从大到小排序
                Collections.sort(accumulates, new Comparator<RecordAccumulate>() {
                    @Override
                    public int compare(RecordAccumulate o1, RecordAccumulate o2) {
                        return o2.getTotalMinites() - o1.getTotalMinites();
                    }
                });

                // Read on the background thread at load time, which is why each menu toggle
                // triggers a reload.
                boolean hideUnRecord = preferenceManager.isOverviewHideUnRecord();
                boolean hideDayLast = preferenceManager.isOverviewHideDayLast();

                // Filtering keeps the sorted order. Type -1 is dropped when unrecorded time is
                // hidden and type -2 when the day's last is hidden, and all other types stay. With
                // only the first option on, the example keeps 80 and 10.
                for(RecordAccumulate accumulate : accumulates) {
                    if(accumulate.getTypeId() == -1){
                        if(!hideUnRecord){
                            result.recordAccumulates.add(accumulate);
                        }
                    } else if(accumulate.getTypeId() == -2){
                        if(!hideDayLast){
                            result.recordAccumulates.add(accumulate);
                        }
                    } else {
                        result.recordAccumulates.add(accumulate);
                    }
                }

                // After sorting, the first kept entry is the largest, so it becomes maxValue.
                // totalValue sums only the kept entries (90 in the example), not dayAll.
                if(result.recordAccumulates.size()>0) {
                    result.maxValue = result.recordAccumulates.get(0).getTotalMinites();
                    for (int i = 0; i < result.recordAccumulates.size(); i++) {
                        result.totalValue += result.recordAccumulates.get(i).getTotalMinites();
                    }
                    result.isSuccess = true;
                } else {
                    result.isSuccess = false;
                }
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TimeLineDataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Added to disposables so that onDestroy can dispose a load still in
                        // progress.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(TimeLineDataResult timeLineDataResult) {
                        bindResult(timeLineDataResult);
                    }

                    // Runs on the main thread; the provider gets the max and total before
                    // notifyDataSetChanged redraws the rows.
                    public void bindResult(TimeLineDataResult result) {
                        items.clear();

                        accumulateBinder.setMaxMinutes(result.maxValue);
                        accumulateBinder.setTotalMinutes(result.totalValue);

                        // The header holding the recorded and whole-day minutes is left out when
                        // the all-day option is on.
                        if(!preferenceManager.isOverviewHideAllDay24()) {
                            items.add(result.overviewTopData);
                        }
                        items.addAll(result.recordAccumulates);
                        // An EmptyBox stands in when no type remains, and a FooterItem always ends
                        // the list.
                        if(result.recordAccumulates.size() == 0) {
                            items.add(new EmptyBox());
                        }
                        items.add(new FooterItem());
                        adapter.notifyDataSetChanged();
                    }



                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_overview);
        // Created before initDate, whose first load adds its subscription here.
        disposables = new CompositeDisposable();
        EventBus.getDefault().register(this);

        // Views and adapter are set up before initDate starts the first load, which fills items
        // and the binder.
        initRecyclerView();
        initListeners();
        initDate();
    }

    @Override
    public void onDestroy() {
        // Disposing keeps pending results from reaching bindResult after the activity is gone.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    /**
     * Delivered on the main thread; any data change reloads the day with the current hide options.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent dataChangedEvent) {
        loadTimeLineData();
    }

}
