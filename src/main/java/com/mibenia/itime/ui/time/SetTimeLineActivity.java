/*
 * Shows one day's time records as an optional chart of the full day plus an optional record list,
 * and lets the user pick the chart style and toggle display options. onCreate builds the views and
 * click handlers, then initData reads the target date from the intent (defaulting to today) and
 * calls loadTimeLine. loadTimeLine queries the database on a background thread and, back on the
 * main thread, rebuilds the shared items list that the MultiTypeAdapter renders, picking the chart
 * holder by accumulateType. Menu toggles are stored at once and reload the view, while the chart
 * style is stored only when save is pressed. Subscriptions go into disposables and are disposed in
 * onDestroy, and every RecordChangeEvent triggers a reload.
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

import com.mibenia.itime.BaseNoActionBarActivity;
import com.mibenia.itime.R;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.result.TimeLineDataResult;
import com.mibenia.itime.utils.RecordOverlapUtils;
import com.mibenia.itime.utils.StatusBarUtils;
import com.mibenia.itime.utils.TimeRecordActions;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.VipUtils;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.SwitchMultiButton;
import com.mibenia.itime.view.TimeSegment;

import app.growth.model.MemoListHolder;
import app.growth.model.EventListHolder;
import app.growth.model.DayListHolder;
import app.growth.model.SpiralItem;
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
import java.util.List;

import app.provider.SpiralProvider;
import app.provider.CircularTimeProvider;
import app.provider.TimeLineRecordProvider;
import app.provider.DoorTimelineProvider;
import app.provider.DoubleCircleTimeProvider;
import app.provider.EmptyProvider;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.event2.CountHolder;
import app.event2.AccumulateTypeChangedEvent;
import event.RecordChangeEvent;

public class SetTimeLineActivity extends BaseNoActionBarActivity {

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private Items items;
    private CompositeDisposable disposables;

    /**
     * Chart style index matching the switch tab: 0 shows the circular MemoListHolder, 2 the
     * DayListHolder, and any other value the EventListHolder. It lives only in memory until the
     * save button writes it to preferences.
     */
    private int accumulateType = 0;
    private Toolbar toolbar;
    private SwitchMultiButton accumulateButton;

    /**
     * The displayed date, with month 1-based, so it can be compared field by field against the
     * current date in loadTimeLine.
     */
    private int year, month, day;
    private int currentYear, currentMonth, currentDay;

    /**
     * The extra keys must match those read in initData, and month is expected 1-based because it
     * is compared with Calendar.MONTH + 1.
     */
    public static void start(Context context, int year, int month, int day) {
        Intent intent = new Intent(context, SetTimeLineActivity.class);
        intent.putExtra("year", year);
        intent.putExtra("month", month);
        intent.putExtra("day", day);
        context.startActivity(intent);
    }


    /**
     * Chart segments with type id -2 stand for the time left today and are never edited. For them
     * a positive canUseBasic() shows the advanced dialog and a negative one starts sleep timing,
     * while every other type goes to the edit action for the displayed date.
     */
    private void onRecordClick(TimeSegment timeSegment) {
        Record record = timeSegment.record;

        if (record.getTypeId() != -2L) {
            TimeRecordActions.editRecordOrOpenDialog(activity, record, year, month, day);

        } else {
            // 今日剩余
            if (VipUtils.canUseBasic()) {
                VipUtils.showAdvancedDialog(activity, null);
            } else {
                TimeRecordActions.startSleepTiming(activity);
            }
        }
    }

    protected void initData() {
        // Calendar.MONTH is 0-based, so March reads as 2 and is stored as 3 to match the 1-based
        // month extra.
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        Intent intent = getIntent();
        // A missing extra falls back to the matching part of today's date.
        year = intent.getIntExtra("year", currentYear);
        month = intent.getIntExtra("month", currentMonth);
        day = intent.getIntExtra("day", currentDay);

        // This load needs items, adapter and disposables, which onCreate sets up before calling
        // initData.
        loadTimeLine();
    }

    protected void setupListeners() {
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this path persists the style chosen on the switch, and the posted event
                // lets other listeners pick up the new type; closing with iv_close drops the
                // choice.
                preferenceManager.setAccumulateType(accumulateType);

                EventBus.getDefault().post(new AccumulateTypeChangedEvent());

                finish();
            }
        });


        findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(activity, v);
                // A new popup is inflated on each tap, so the check marks below are read fresh
                // from preferences every time it opens.
                getMenuInflater().inflate(R.menu.menu_set_timeline, popup.getMenu());

                Menu menu = popup.getMenu();
                MenuItem menuItem0 = menu.findItem(R.id.action_sort);
                menuItem0.setChecked(preferenceManager.isTimeLineReversed());

                MenuItem menuItem1 = menu.findItem(R.id.action_hide_un_record);
                menuItem1.setChecked(preferenceManager.isHideUnRecord());

                MenuItem menuItem2 = menu.findItem(R.id.action_time_last);
                menuItem2.setChecked(preferenceManager.isTimeLast());

                MenuItem menuItem3 = menu.findItem(R.id.action_hide_list);
                menuItem3.setChecked(preferenceManager.isHideList());

                MenuItem menuItem4 = menu.findItem(R.id.action_hide_graphics);
                menuItem4.setChecked(preferenceManager.isHideGraphics());


                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();

                        if (id == R.id.action_sort) {
                            // Each option flips its stored flag, mirrors it on the menu item,
                            // posts a CountHolder (0 for sort, 1 for the others) and reloads so
                            // the change shows at once.
                            boolean sort = !preferenceManager.isTimeLineReversed();
                            item.setChecked(sort);
                            preferenceManager.setTimeLineReversed(sort);
                            EventBus.getDefault().post(new CountHolder(0));
                            loadTimeLine();
                        } else if (id == R.id.action_hide_un_record) {
                            boolean hideNoRecord = !preferenceManager.isHideUnRecord();
                            item.setChecked(hideNoRecord);
                            preferenceManager.setHideUnRecord(hideNoRecord);
                            EventBus.getDefault().post(new CountHolder(1));
                            loadTimeLine();
                        } else if (id == R.id.action_time_last) {
                            boolean timeLast = !preferenceManager.isTimeLast();
                            item.setChecked(timeLast);
                            preferenceManager.setTimeLast(timeLast);
                            EventBus.getDefault().post(new CountHolder(1));
                            loadTimeLine();
                        } else if (id == R.id.action_hide_list) {
                            boolean hideList = !preferenceManager.isHideList();
                            item.setChecked(hideList);
                            preferenceManager.setHideList(hideList);
                            EventBus.getDefault().post(new CountHolder(1));
                            loadTimeLine();
                        } else if (id == R.id.action_hide_graphics) {
                            boolean hideGraphics = !preferenceManager.isHideGraphics();
                            item.setChecked(hideGraphics);
                            preferenceManager.setHideGraphics(hideGraphics);
                            EventBus.getDefault().post(new CountHolder(1));
                            loadTimeLine();
                        }

                        // Returns false whether or not an id matched.
                        return false;
                    }
                });

                popup.show();
            }
        });
    }

    protected void initViews() {
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(activity);

        toolbar = findViewById(R.id.toolbar);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        // The layout params object is changed in place so the toolbar sits below the status bar
        // height.
        layoutParams.topMargin = statusBarHeight;


        accumulateButton = (SwitchMultiButton) findViewById(R.id.smb_accumulate_type);

        // 分类显示样式
        accumulateType = preferenceManager.getAccumulateType();
        // The switch starts on the stored style, and a switch only updates accumulateType in
        // memory before reloading.
        accumulateButton.setSelectedTab(accumulateType);
        accumulateButton.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                accumulateType = position;
                loadTimeLine();
            }
        });


        recyclerView = findViewById(R.id.recyclerView);
        items = new Items();
        adapter = new MultiTypeAdapter();


        CircularTimeProvider circularProvider = new CircularTimeProvider();
        // Circular, door and double-circle chart segments all route through onRecordClick, so the
        // -2 remaining-time segment gets its special handling in each style.
        circularProvider.setListener(new CircularTimeProvider.CircularSegmentListener() {
            @Override
            public void onSegmentClick(TimeSegment segment) {
                onRecordClick(segment);
            }
        });

        SpiralProvider spiralProvider = new SpiralProvider();
        spiralProvider.setListener(new SpiralProvider.OnSpiralClickListener() {

        });

        DoorTimelineProvider doorProvider = new DoorTimelineProvider();
        doorProvider.setListener(new DoorTimelineProvider.TimelineListener() {
            @Override
            public void onSegmentSelected(TimeSegment segment) {
                onRecordClick(segment);
            }
        });

        DoubleCircleTimeProvider doubleCircleProvider = new DoubleCircleTimeProvider();
        doubleCircleProvider.setListener(new DoubleCircleTimeProvider.TimeSegmentListener() {
            @Override
            public void onSegmentSelected(TimeSegment segment) {
                onRecordClick(segment);
            }
        });


        TimeLineRecordProvider timelineRecordProvider = new TimeLineRecordProvider();
        // Rows of the list always open the edit action, with no check for the -2 type that chart
        // clicks apply.
        timelineRecordProvider.setOnRecordClickListener(new TimeLineRecordProvider.OnRecordClickListener() {
            @Override
            public void onRecordClick(Record record, int position) {
                // 编辑记录
                TimeRecordActions.editRecordOrOpenDialog(activity, record, year, month, day);
            }
        });

        // Each item class maps to one provider; loadTimeLine adds at most one chart holder, then
        // Record rows, then one FooterItem.
        adapter.register(DayListHolder.class, doubleCircleProvider);
        adapter.register(EventListHolder.class, doorProvider);
        adapter.register(MemoListHolder.class, circularProvider);
        adapter.register(SpiralItem.class, spiralProvider);
        adapter.register(Record.class, timelineRecordProvider);

        adapter.register(FooterItem.class, new EmptyProvider());

        // The adapter keeps this same Items instance, so loadTimeLine can clear and refill it and
        // then call notifyDataSetChanged.
        adapter.setItems(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }


    //读取列表
    public void loadTimeLine() {
        // The block runs on a new thread and reads year, month, day and the preferences directly,
        // emitting one TimeLineDataResult that holds the list records and the chart segments.
        Observable.create(new ObservableOnSubscribe<TimeLineDataResult>() {
            @Override
            public void subscribe(ObservableEmitter<TimeLineDataResult> emitter) throws Exception {
                boolean hideNoRecord = preferenceManager.isHideUnRecord();

                TimeLineDataResult result = new TimeLineDataResult();

                // 数据库数据读取
                result.mRecordList = RecordDbManager.getInstance().getRealTimeLineRecord(hideNoRecord, year, month, day);

                int recordSize = result.mRecordList.size();
                // An empty list skips the trimming below, so get(recordSize - 1) is never reached
                // with no records.
                if (recordSize > 0) {
                    Record lastRecord = result.mRecordList.get(recordSize - 1);

                    // 今日剩余时间判断
                    if (currentYear == year && currentMonth == month && currentDay == day) {
                        String startTime_last = lastRecord.getStartTime();
                        String endTime_last = lastRecord.getEndTime();
                        String mCurrentTimeString = preferenceManager.getCurrentTimeString();

                        if (lastRecord.getTypeId() == -1L && preferenceManager.getRemainTimeMode() == 1) {
                            // Times are compared as strings, which orders them correctly only when
                            // all share one fixed-width format. With last record 20:00 to 24:00
                            // and current time 21:30, the end becomes 21:30 and the duration is
                            // recomputed.
                            if (mCurrentTimeString.compareTo(startTime_last) > 0 &&
                                    mCurrentTimeString.compareTo(endTime_last) <= 0) {
                                lastRecord.setEndTime(mCurrentTimeString);
                                lastRecord.setIntervalMinites(RecordOverlapUtils.getDurationMinutes(lastRecord));
                            }

                            // If the current time is at or before the last record's start, say
                            // 19:00 against 20:00, that record is dropped; a current time after
                            // its end leaves it unchanged.
                            if (mCurrentTimeString.compareTo(startTime_last) <= 0) {
                                // 去除记录
                                result.mRecordList.remove(recordSize - 1);
                            }
                        }

                    }
                }


                // 数据库数据读取
                List<Record> records_24 = new ArrayList<>();
                // The chart uses a separate query that ignores hideNoRecord and the trimming
                // above, so list and chart can differ.
                records_24.addAll(RecordDbManager.getInstance().getReal24TimeLineRecord(year, month, day));

                recordSize = records_24.size();
                if (recordSize > 0) {
                    result.timeSegmentList = new ArrayList<>();

                    for (int i = 0; i < records_24.size(); i++) {
                        Record record = records_24.get(i);

                        TimeSegment segment = new TimeSegment();
                        segment.record = record;

                        // Start and end are converted to minute values for the segment, keeping
                        // the record attached so clicks can reach it.
                        segment.setStart(TimeFormatter.parseMinutes(record.getStartTime()));
                        segment.setEnd(TimeFormatter.parseMinutes(record.getEndTime()));

                        // Type -1 and -2 get fixed colors and titles; other ids are looked up, and
                        // an id with no matching type falls back to the unrecorded color with the
                        // title "未知".
                        if (record.getTypeId() == -1L) {
                            segment.setColor(ThemeColors.unrecordedColor);
                            segment.setTitle("未记录");
                            // 未记录
                        } else if (record.getTypeId() == -2L) {
                            // 今日剩余
                            segment.setColor(ThemeColors.remainingColor);
                            segment.setTitle("今日剩余");
                        } else {
                            RecordType curRecordType = RecordTypeDbManager.getInstance()
                                    .findRecordTypeById(record.getTypeId());
                            if (curRecordType != null) {
                                segment.setColor(curRecordType.getTypeColor());
                                segment.setTitle(curRecordType.getTypeName());
                            } else {
                                // 未知
                                segment.setColor(ThemeColors.unrecordedColor);
                                segment.setTitle("未知");
                            }
                        }

                        result.timeSegmentList.add(segment);
                    }
                    // isSuccess only reports whether the chart query returned anything; when it
                    // did not, timeSegmentList is not assigned here.
                    result.isSuccess = true;
                } else {
                    result.isSuccess = false;
                }

                // Only the list is reversed, after trimming, so the removal above still acted on
                // the last record in query order and the chart keeps its order.
                if (preferenceManager.isTimeLineReversed()) {
                    Collections.reverse(result.mRecordList);
                }

                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TimeLineDataResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Adding each subscription lets onDestroy dispose a load still running
                        // when the screen closes.
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(TimeLineDataResult result) {
                        // The list is rebuilt from scratch each time in the order chart holder,
                        // records, footer.
                        items.clear();


                        // The chart holder class decides which registered provider draws the
                        // segments, so accumulateType switches the chart style.
                        if (!preferenceManager.isHideGraphics()) {
                            if (accumulateType == 0) {
                                MemoListHolder memoListHolder = new MemoListHolder();
                                memoListHolder.items = result.timeSegmentList;
                                items.add(memoListHolder);
                            } else if (accumulateType == 2) {
                                DayListHolder dayListHolder = new DayListHolder();
                                dayListHolder.items = result.timeSegmentList;
                                items.add(dayListHolder);
                            } else {
                                EventListHolder eventListHolder = new EventListHolder();
                                eventListHolder.items = result.timeSegmentList;
                                items.add(eventListHolder);
                            }
                        }

                        // Record rows are added as Record objects, which the
                        // TimeLineRecordProvider renders.
                        if (!preferenceManager.isHideList()) {
                            // 显示记录
                            items.addAll(result.mRecordList);
                        }


                        // 底部留白
                        items.add(new FooterItem());
                        // A full refresh is used because the whole list content is replaced.
                        adapter.notifyDataSetChanged();

                    }

                    // An error leaves the items already on screen unchanged.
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
        setContentView(R.layout.activity_set_timeline);

        // disposables and the EventBus registration come before initViews and initData because
        // initData calls loadTimeLine, whose subscription is added to disposables.
        disposables = new CompositeDisposable();
        EventBus.getDefault().register(this);

        initViews();
        setupListeners();
        initData();
    }

    @Override
    public void onDestroy() {
        // Disposing stops pending loads from touching items after the activity is gone.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // 刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordChangeEvent event) {
        // Runs on the main thread and reloads the list and chart for the same date after any
        // record change.
        loadTimeLine();
    }
}
