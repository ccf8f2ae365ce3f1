/*
 * Shows one day's time records in one of three switchable views (a custom TimeLine drawing, a
 * plain list and a pie-style list) and lets the user step between days, pick a date, and open or
 * add records. A Calendar field holds the displayed day, and every change to it goes through
 * refreshDate, which copies it into the 1-based year, month and day fields, updates the header and
 * starts loadTimeLineData. That load runs on a new thread. It reads the day's records from
 * RecordDbManager, fills uncovered stretches with placeholder records and builds TimeLinePice
 * segments, then hands the result to the main thread, which refills both adapters and the TimeLine
 * view. The loading flag stays set while a load runs so the resume and clock-tick handlers don't
 * start another. EventBus events trigger reloads, view-mode switches or bottom-bar updates.
 */
package com.mibenia.itime.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.event2.BottomRefreshEvent;
import event.BottomVisibilityEvent;
import app.event2.CountHolder;
import event.SettingChangeEvent;
import app.event2.StartTimeSetEvent;
import event.TimeTickEvent;
import event.TimelineTypeChangeEvent;

import app.growth.model.FooterItem;
import app.growth.model.TodoListHolder;

import app.provider.CircleTimeLineProvider;
import app.provider.EmptyProvider;
import app.provider.RecordListAdapter;
import app.provider.RecordTimeLineAdapter;

import app.res.Layouts;
import app.res.ViewIds;

import callback.DateProvider;

import com.mibenia.itime.BaseLazyFragment;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.domain.TimeLinePice;
import com.mibenia.itime.result.TimeLineDataResult;
import com.mibenia.itime.ui.RecordShareActivity;
import com.mibenia.itime.ui.share.TimeLineShareActivity;
import com.mibenia.itime.utils.DebugLog;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.TimeRecordActions;
import com.mibenia.itime.utils.TimeSelectDialog;
import com.mibenia.itime.utils.TimingHelper;
import com.mibenia.itime.utils.VipUtils;
import com.mibenia.itime.view.time.BottomEntryView;
import com.mibenia.itime.view.timeline.TimeLine;
import com.mibenia.itime.view.viewflipper.FlippingImageView;
import com.mibenia.itime.view.viewflipper.MyViewFlipper;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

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

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as DateProvider, so the hosting fragment can read the displayed day back when it swaps
 * children, and as the click and date-set listener for its own header.
 */
public class TimeLineFragment extends BaseLazyFragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener, DateProvider {

    private TextView preDayView;
    private TextView nextDayView;
    private TextView currentDayView;
    private View currentDayLayout;
    private TextView weekDayView;

    /**
     * Entries shown in the lists, placeholder gap records included, in display order (reversed
     * when the reverse-order preference is on); each finished load replaces it and
     * onPieItemSelected indexes into it.
     */
    private List recordList;


    private CompositeDisposable disposables;
    /**
     * Subscription of the most recent load, tracked on its own so it can be taken out of the
     * composite when a newer load starts.
     */
    private Disposable loadDisposable;
    private TimeLine timeLine;

    private RecyclerView timeLineRecyclerView;
    private MultiTypeAdapter timeLineAdapter;
    private Items timeLineItems;

    private RecyclerView pieRecyclerView;
    private MultiTypeAdapter pieAdapter;
    private Items pieItems;
    private RecordTimeLineAdapter recordItemBinder;
    private CircleTimeLineProvider circleProvider;
    private BottomEntryView bottomEntryView;

    private View timeLineLayout;
    private MyViewFlipper contentFlipper;
    private FlippingImageView loadingImage;
    private TimeSelectDialog timeSelector;

    /**
     * Displayed day with a 1-based month, derived from calendar by refreshDate; the background
     * load reads these fields when it runs, not when it was started.
     */
    private int year;
    private int month;
    private int day;

    /**
     * The date taken as today, captured in initEvents or initToday; compared with the displayed
     * day to pick the header label, enable next-day, and end the timeline at the current minute
     * instead of 24:00.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;

    /**
     * Clock time captured on each refreshDate; a load for today ends its last gap at this minute,
     * so it only advances when refreshDate runs again, for example from the tick handler.
     */
    private int currentHour;
    private int currentMinute;

    private DatePickerDialog datePickerDialog;

    /**
     * 0 shows the TimeLine drawing, 1 the record list, any other value the pie list; read from
     * preferences in initViews and on TimelineTypeChangeEvent.
     */
    private int viewMode = 0;

    /**
     * Source of truth for the displayed day; stepping uses Calendar.add, so month and year
     * boundaries roll over, e.g. stepping back from the 1st of a month lands on the last day of
     * the previous one.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * True from the start of a load until its result, completion or error is handled on the main
     * thread.
     */
    private boolean loading = false;

    /**
     * Only the first load switches the flipper to its loading child and starts the animation;
     * later loads keep the old content visible until the new result arrives.
     */
    private boolean firstLoad = true;

    /**
     * The month argument is 1-based (January = 1), the same form refreshDate stores and the
     * DateProvider getters return.
     */
    public static TimeLineFragment newInstance(int year, int month, int day) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", false);
        bundle.putInt("year", year);
        bundle.putInt("month", month);
        bundle.putInt("day", day);
        TimeLineFragment timeLineFragment = new TimeLineFragment();
        timeLineFragment.setArguments(bundle);
        return timeLineFragment;
    }

    private void openRecord(Record record) {
        TimeRecordActions.editRecordOrOpenDialog(activity, record, year, month, day);
    }


    private void showDatePicker() {
        if (datePickerDialog == null) {
            // The picker takes a 0-based month, hence month - 1; stored month 3 becomes 2.
            datePickerDialog = DatePickerDialog.newInstance(this, year, month - 1, day);
        } else {
            // Reusing the dialog re-initializes it to the displayed day instead of the date it
            // last showed.
            datePickerDialog.initialize(this, year, month - 1, day);
        }
        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
        datePickerDialog.setTitle("选择日期");
        datePickerDialog.show(activity.getSupportFragmentManager(), "Datepickerdialog");
        datePickerDialog.setMaxDate(Calendar.getInstance());
    }

    private void onPieItemSelected(int index) {
        // An index of -1 starts a quick timer instead of opening a record.
        if (index != -1) {
            // With reverse order on, the index is mirrored: with 5 entries, index 0 opens
            // recordList.get(4) and index 4 opens recordList.get(0).
            if (preferenceManager.isReverseOrder()) {
                openRecord((Record) recordList.get(recordList.size() - index - 1));
            } else {
                openRecord((Record) recordList.get(index));
            }
        } else {
            TimeRecordActions.startQuickTimer(activity);
        }
    }

    private void updateViewVisibility() {
        if (viewMode == 0) {
            timeLineLayout.setVisibility(View.VISIBLE);
            timeLineRecyclerView.setVisibility(View.GONE);
            pieRecyclerView.setVisibility(View.GONE);
        } else if (viewMode == 1) {
            timeLineLayout.setVisibility(View.GONE);
            timeLineRecyclerView.setVisibility(View.VISIBLE);
            pieRecyclerView.setVisibility(View.GONE);
        } else {
            timeLineLayout.setVisibility(View.GONE);
            timeLineRecyclerView.setVisibility(View.GONE);
            pieRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void refreshDate() {
        DebugLog.log("updateData");
        // Captured here so the load started below can end today's timeline at the current minute.
        currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        currentMinute = Calendar.getInstance().get(Calendar.MINUTE);

        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so +1 gives the 1-based month that the rest of this class,
        // the DB query and the action helpers receive.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Viewing today disables next-day, so the header can't step past today; other days show
        // the formatted month and day.
        if (todayYear == year && todayMonth == month && todayDay == day) {
            currentDayView.setText("今天");
            nextDayView.setEnabled(false);
        } else {
            currentDayView.setText(TimeFormatter.formatMonthDay(month, day));
            nextDayView.setEnabled(true);
        }
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so the formatter receives 0 to 6.
        weekDayView.setText(TimeFormatter.getWeekdayName(calendar.get(Calendar.DAY_OF_WEEK) - 1));
        loadTimeLineData();
    }


    private int getIntervalMinutes(Record record) {
        // Length as the difference of the parsed end and start times; used to fill in the interval
        // of each placeholder gap record.
        return TimeFormatter.parseMinutes(record.getEndTime()) - TimeFormatter.parseMinutes(record.getStartTime());
    }


    /**
     * Resets the stored today, clears the record list and reloads; callers set calendar to the
     * current time first, so the displayed day becomes the new today.
     */
    public void initToday() {
        recordList = new ArrayList();
        todayYear = Calendar.getInstance().get(Calendar.YEAR);
        todayMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        todayDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        refreshDate();
    }

    public void shareRecord() {
        RecordShareActivity.launch(activity, ThemeUtils.getThemeColor(activity));
    }

    public void shareTimeLine() {
        TimeLineShareActivity.launch(activity, year, month, day);
    }

    @Override
    public void initData() {
        super.initData();
        // onCreate also registers this fragment, and greenrobot EventBus rejects a second
        // registration of the same subscriber, so this one is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    protected void onLazyDestroyView() {
        super.onLazyDestroyView();
    }

    @Override
    protected void onLazyResume() {
        super.onLazyResume();
        // Skipped while a load is running, so loads don't overlap. The full date is compared
        // against the stored today.
        if (isLoaded() && !loading) {
            if (isDayChanged()) {
                // Any day change resets the displayed day to the new today, even if the user had
                // moved to another date.
                calendar = Calendar.getInstance();
                initToday();
            } else {
                refreshDate();
            }
        }
    }

    private boolean isDayChanged() {
        Calendar now = Calendar.getInstance();
        // Any difference in year, month or day counts, so crossing midnight, a month end or a year
        // end is caught alike.
        return now.get(Calendar.YEAR) != todayYear
                || now.get(Calendar.MONTH) + 1 != todayMonth
                || now.get(Calendar.DAY_OF_MONTH) != todayDay;
    }

    @Override
    public int getLayoutId() {
        return Layouts.fragment_time_line;
    }


    @Override
    public void initEvents() {
        recordList = new ArrayList();
        todayYear = Calendar.getInstance().get(Calendar.YEAR);
        todayMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        todayDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        if (getArguments() != null) {
            // Each missing argument falls back to the matching part of today on its own.
            year = getArguments().getInt("year", todayYear);
            month = getArguments().getInt("month", todayMonth);
            day = getArguments().getInt("day", todayDay);
        } else {
            // Without arguments the displayed day comes from the field's initial Calendar, taken
            // when the fragment object was created.
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        // Writes the 1-based month back as 0-based so the Calendar matches the fields before
        // refreshDate reads them again.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        refreshDate();
    }

    @Override
    public void initViews() {
        viewMode = preferenceManager.getTimelineMode();

        timeLineLayout = findView(ViewIds.ll_timeline);
        timeLine = findView(ViewIds.timeline);
        preDayView = findView(ViewIds.tv_pre_day);
        nextDayView = findView(ViewIds.tv_next_day);
        currentDayView = findView(ViewIds.tv_current_day);
        currentDayLayout = findView(ViewIds.ll_current_day);

        weekDayView = findView(ViewIds.tv_week_day);
        contentFlipper = findView(ViewIds.vf_container);

        loadingImage = findView(ViewIds.iv_loading);
        preDayView.setOnClickListener(this);
        nextDayView.setOnClickListener(this);
        currentDayLayout.setOnClickListener(this);

        // Taps on the TimeLine drawing and on the pie header's segments share the same index
        // handling.
        timeLine.setOnPiceSelectedListener(new TimeLine.OnPiceSelectedListener() {
            @Override
            public void onPiceSelected(int index) {
                onPieItemSelected(index);
            }
        });
        timeLineRecyclerView = findView(ViewIds.list_view);
        timeLineItems = new Items();
        timeLineAdapter = new MultiTypeAdapter();
        // List mode: the records followed by a FooterItem drawn by EmptyProvider.
        RecordListAdapter itemBinder = new RecordListAdapter();
        itemBinder.setListener(new RecordListAdapter.RecordItemClickListener() {
            @Override
            public void onRecordClick(Record record) {
                openRecord(record);
            }
        });

        timeLineAdapter.register(Record.class, itemBinder);
        timeLineAdapter.register(FooterItem.class, new EmptyProvider());
        timeLineAdapter.setItems(timeLineItems);
        timeLineRecyclerView.setLayoutManager(new LinearLayoutManager(appContext));
        timeLineRecyclerView.setAdapter(timeLineAdapter);

        pieRecyclerView = findView(ViewIds.recyclerView);

        pieItems = new Items();
        pieAdapter = new MultiTypeAdapter();
        recordItemBinder = new RecordTimeLineAdapter();
        recordItemBinder.setListener(new RecordTimeLineAdapter.RecordClickListener() {
            @Override
            public void onRecordClick(Record record) {
                openRecord(record);
            }
        });
        circleProvider = new CircleTimeLineProvider();
        circleProvider.setListener(new CircleTimeLineProvider.TimeLineSegmentListener() {
            @Override
            public void onSegmentSelected(int index) {
                onPieItemSelected(index);
            }
        });
        pieAdapter.register(Record.class, recordItemBinder);
        pieAdapter.register(TodoListHolder.class, circleProvider);
        pieAdapter.register(FooterItem.class, new EmptyProvider());
        pieAdapter.setItems(pieItems);
        pieRecyclerView.setLayoutManager(new LinearLayoutManager(appContext));
        pieRecyclerView.setAdapter(pieAdapter);
        bottomEntryView = ((BottomEntryView) findView(ViewIds.bottomEntryView));
        bottomEntryView.setBottomEntryListener(new BottomEntryView.BottomEntryListener() {

            @Override
            public void onAddClick() {
                TimeRecordActions.addRecordForDay(activity, year, month, day);
            }

            @Override
            public void onTimingClick() {
                TimeRecordActions.finishTiming(activity);
            }

            @Override
            public void onClockClick() {
                TimeRecordActions.startQuickTimer(activity);
            }

            @Override
            public void onEndClick() {
                TimeRecordActions.startSleepRecord(activity);
            }

            @Override
            public void onStartClick() {
                if (VipUtils.canUseBasic()) {
                    VipUtils.showAdvancedDialog(activity, null);
                } else {
                    TimeRecordActions.startSleepTiming(activity);
                }
            }
        });

        bottomEntryView.updateTexts();
        // The callback writes the chosen time, built from the ThemeColors hour and minute tables,
        // into the running timing's comment; cancelling does nothing.
        timeSelector = new TimeSelectDialog(new TimeSelectDialog.TimeSelectCallback() {

            @Override
            public void onTimeSelected(int hour, int minute) {
                TimingHelper.updateTimingComment(ThemeColors.hours[hour] + ":" + ThemeColors.minutes[minute]);
            }

            @Override
            public void onCancel() {
            }
        });
        // Applies the stored mode once all three containers have been found.
        updateViewVisibility();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Stepping moves calendar by one day and reloads; refreshDate keeps next-day disabled
        // while today is shown.
        if (id == ViewIds.tv_pre_day) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            refreshDate();
        } else if (id == ViewIds.tv_next_day) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            refreshDate();
        } else if (id == ViewIds.ll_current_day) {
            showDatePicker();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any load can run, because loadTimeLineData adds each subscription to it.
        disposables = new CompositeDisposable();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // After this no event reaches the fragment; a disposed CompositeDisposable then disposes
        // anything added to it instead of keeping it.
        EventBus.getDefault().unregister(this);
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    /**
     * On each tick a date change resets to the new today; otherwise only a displayed today
     * reloads, so its final gap grows to the current minute, and past days are left alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimeTickEvent mEvent) {
        if (isLoaded() && !loading) {
            if (isDayChanged()) {
                calendar = Calendar.getInstance();
                initToday();
            } else {
                if (todayYear == year && todayMonth == month && todayDay == day) {
                    refreshDate();
                }
            }
        }

        // The bottom bar's duration updates on every tick once loaded, even while a load is
        // running.
        if (isLoaded()) {
            bottomEntryView.updateDuration();
        }
    }

    @Override
    public int getYear() {
        return year;
    }

    @Override
    public int getMonth() {
        return month;
    }

    @Override
    public int getDay() {
        return day;
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        refreshDate();
    }

    public void loadTimeLineData() {
        if (firstLoad) {
            firstLoad = false;
            contentFlipper.setDisplayedChild(1);
            loadingImage.startFlipping();
        }
        loading = true;
        // The query and gap filling run on a new thread; the result is delivered on the main
        // thread, where the adapters and views are touched.
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter observableEmitter) {
                // Read on each load, so a settings change applies from the next refresh.
                boolean reduceEmptyRecord = preferenceManager.isReduceEmptyRecord();
                TimeLineDataResult timeLineDataResult = new TimeLineDataResult();
                timeLineDataResult.mRecordList.clear();
                // The gap logic below walks these in the returned order, so it expects them sorted
                // by start time.
                timeLineDataResult.newLoadRecordList = RecordDbManager.getInstance().getTimeLineRecord(year, month, day);

                // With no records, one placeholder covers the day: 00:00 to the current minute for
                // today, 00:00 to 24:00 otherwise; it is added whatever reduceEmptyRecord says.
                if (timeLineDataResult.newLoadRecordList.size() == 0) {//无数据的情况
                    Record record = new Record();
                    if (todayYear == year && todayMonth == month && todayDay == day) {//今日的话，显示到当前时间
                        record.setStartTime("00:00");
                        record.setEndTime(ThemeColors.hours[currentHour] + ":" + ThemeColors.minutes[currentMinute]);
                        record.setComment("");
                        // -1 marks a placeholder; the segment loop below gives such entries the
                        // default color and the fallback label.
                        record.setTypeId(-1L);
                        record.setIntervalMinites(getIntervalMinutes(record));
                    } else {
                        record.setStartTime("00:00");
                        record.setEndTime("24:00");
                        record.setComment("");
                        record.setTypeId(-1L);
                        record.setIntervalMinites(getIntervalMinutes(record));
                    }
                    timeLineDataResult.mRecordList.add(record);
                } else {
                    // A gap before the first record is always built but only added when
                    // reduceEmptyRecord is off.
                    if (!timeLineDataResult.newLoadRecordList.get(0).getStartTime().equals("00:00")) {
                        Record startRecord = new Record();
                        startRecord.setStartTime("00:00");
                        startRecord.setEndTime(timeLineDataResult.newLoadRecordList.get(0).getStartTime());
                        startRecord.setComment("");
                        startRecord.setIntervalMinites(getIntervalMinutes(startRecord));
                        startRecord.setTypeId(-1L);
                        if (!reduceEmptyRecord) {
                            timeLineDataResult.mRecordList.add(startRecord);
                        }
                    }
                    // lastEndTime is the latest end seen so far, not just the previous record's
                    // end, so a record nested in an earlier one makes no gap: 08:00-12:00 then
                    // 09:00-10:00 adds none and lastEndTime stays 12:00.
                    String lastEndTime = timeLineDataResult.newLoadRecordList.get(0).getEndTime();
                    timeLineDataResult.mRecordList.add(timeLineDataResult.newLoadRecordList.get(0));
                    for (int i = 1; i < timeLineDataResult.newLoadRecordList.size(); i++) {
                        // Times are compared as strings, which orders them correctly only while
                        // every time has the same HH:mm width. With reduceEmptyRecord off, a past
                        // day holding 08:00-09:00 and 10:00-11:30 gains gaps 00:00-08:00 and
                        // 09:00-10:00 here and 11:30-24:00 below, five entries in all.
                        if (lastEndTime.compareTo(timeLineDataResult.newLoadRecordList.get(i).getStartTime()) < 0) {
                            Record emptyRecord = new Record();
                            emptyRecord.setStartTime(lastEndTime);
                            emptyRecord.setEndTime(timeLineDataResult.newLoadRecordList.get(i).getStartTime());
                            emptyRecord.setComment("");
                            emptyRecord.setTypeId(-1L);
                            emptyRecord.setIntervalMinites(getIntervalMinutes(emptyRecord));
                            if (!reduceEmptyRecord) {
                                timeLineDataResult.mRecordList.add(emptyRecord);
                            }
                        }
                        timeLineDataResult.mRecordList.add(timeLineDataResult.newLoadRecordList.get(i));
                        if (lastEndTime.compareTo(timeLineDataResult.newLoadRecordList.get(i).getEndTime()) < 0) {
                            lastEndTime = timeLineDataResult.newLoadRecordList.get(i).getEndTime();
                        }
                    }
                    // For today the trailing gap runs only to the current minute and is added even
                    // with reduceEmptyRecord on; if the last record already ends at or after now,
                    // nothing is added.
                    if (todayYear == year && todayMonth == month && todayDay == day) {
                        if (lastEndTime.compareTo(ThemeColors.hours[currentHour] + ":" + ThemeColors.minutes[currentMinute]) < 0) {
                            Record emptyRecord = new Record();
                            emptyRecord.setStartTime(lastEndTime);
                            emptyRecord.setEndTime(ThemeColors.hours[currentHour] + ":" + ThemeColors.minutes[currentMinute]);
                            emptyRecord.setComment("");
                            emptyRecord.setTypeId(-1L);
                            emptyRecord.setIntervalMinites(getIntervalMinutes(emptyRecord));
                            timeLineDataResult.mRecordList.add(emptyRecord);
                        }
                    } else {
                        // Other days end at 24:00, and this trailing gap does follow
                        // reduceEmptyRecord.
                        if (lastEndTime.compareTo("24:00") < 0) {
                            Record emptyRecord = new Record();
                            emptyRecord.setStartTime(lastEndTime);
                            emptyRecord.setEndTime("24:00");
                            emptyRecord.setComment("");
                            emptyRecord.setTypeId(-1L);
                            emptyRecord.setIntervalMinites(getIntervalMinutes(emptyRecord));
                            if (!reduceEmptyRecord) {
                                timeLineDataResult.mRecordList.add(emptyRecord);
                            }
                        }
                    }
                }

                // Each entry, gap or record, becomes one TimeLinePice carrying its times, parsed
                // minutes, color and label.
                if (timeLineDataResult.mRecordList.size() > 0) {
                    timeLineDataResult.mTimeLinePiceList = new ArrayList();
                    for (int i = 0; i < timeLineDataResult.mRecordList.size(); i++) {
                        Record record = (Record) timeLineDataResult.mRecordList.get(i);
                        TimeLinePice pice = new TimeLinePice();
                        pice.setStartTime(record.getStartTime());
                        pice.setEndTime(record.getEndTime());
                        pice.setStartMinite(TimeFormatter.parseMinutes(record.getStartTime()));
                        pice.setEndMinite(TimeFormatter.parseMinutes(record.getEndTime()));

                        if (record.getTypeId() != -1L) {
                            // Real records take color and name from their type; a type id with no
                            // matching row gets the same look as a gap.
                            RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(record.getTypeId());
                            if (recordType != null) {
                                pice.setPiceColor(recordType.getTypeColor());
                                pice.setTypeName(recordType.getTypeName());
                            } else {
                                pice.setPiceColor(ThemeColors.defaultColor);
                                pice.setTypeName("未记录(点我)");
                            }
                        } else {
                            pice.setPiceColor(ThemeColors.defaultColor);
                            pice.setTypeName("未记录(点我)");
                        }
                        timeLineDataResult.mTimeLinePiceList.add(pice);
                    }
                    // Reversal comes after the segments are built, so segments stay chronological
                    // while the lists may run newest first.
                    if (preferenceManager.isReverseOrder()) {
                        Collections.reverse(timeLineDataResult.mRecordList);
                    }
                    timeLineDataResult.isSuccess = true;
                } else {
                    timeLineDataResult.isSuccess = false;
                }
                observableEmitter.onNext(timeLineDataResult);
                observableEmitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {

            // Runs on the main thread; both item lists are cleared and refilled from the same
            // recordList before their adapters are notified.
            public void handleResult(TimeLineDataResult result) {
                recordList = result.mRecordList;
                timeLineItems.clear();
                timeLineItems.addAll(recordList);
                timeLineItems.add(new FooterItem());
                timeLineAdapter.notifyDataSetChanged();

                pieItems.clear();
                TodoListHolder holder = new TodoListHolder();
                holder.items = result.mTimeLinePiceList;
                pieItems.add(holder);
                pieItems.addAll(recordList);
                // setMode gets the count before the footer is added, one holder plus the records;
                // with 4 entries it receives 5.
                recordItemBinder.setMode(pieItems.size());
                pieItems.add(new FooterItem());
                pieAdapter.notifyDataSetChanged();

                timeLine.setPices(result.mTimeLinePiceList);
                timeLine.invalidate();

                // Child 0 shows the content; child 2 is shown when the result is marked
                // unsuccessful and also on error.
                if (result.isSuccess) {
                    contentFlipper.setDisplayedChild(0);
                } else {
                    contentFlipper.setDisplayedChild(2);
                }
                loading = false;
            }

            @Override
            public void onComplete() {
                // loading is cleared on every terminal path, so an error doesn't leave the resume
                // and tick handlers waiting.
                loading = false;
            }

            @Override
            public void onError(Throwable arg0) {
                contentFlipper.setDisplayedChild(2);
                loading = false;
            }

            @Override
            public void onNext(Object obj) {
                handleResult((TimeLineDataResult) obj);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // Kept in the composite so onDestroy can cancel a load still running. A newer
                // load replaces an older one, so only the latest result is shown.
                if (loadDisposable != null) {
                    disposables.remove(loadDisposable);
                }
                loadDisposable = disposable;
                disposables.add(disposable);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CountHolder mEvent) {
        // Reloads the displayed day on this event; unlike resume and tick, it doesn't wait for a
        // running load.
        if (isLoaded()) {
            refreshDate();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimelineTypeChangeEvent mEvent) {
        // Only visibility switches; every load already fills all three views, so no reload is
        // needed.
        if (isLoaded()) {
            viewMode = preferenceManager.getTimelineMode();
            updateViewVisibility();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SettingChangeEvent mEvent) {
        if (isLoaded()) {
            // Values 0 and 1 reload the day, 2 shows or hides the bottom bar from the preference,
            // and other values are ignored.
            if (mEvent.value == 0 || mEvent.value == 1) {
                refreshDate();
            } else if (mEvent.value == 2) {
                bottomEntryView.setVisibility(preferenceManager.isShowBottomEntry() ? View.VISIBLE : View.GONE);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StartTimeSetEvent mEvent) {
        // Both this and the next handler only refresh the bottom bar's texts.
        if (isLoaded()) {
            bottomEntryView.updateTexts();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BottomRefreshEvent mEvent) {
        if (isLoaded()) {
            bottomEntryView.updateTexts();
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BottomVisibilityEvent mEvent) {
        // Lets the bottom bar recompute its own visibility.
        if(isLoaded()){
            bottomEntryView.updateVisibility();
        }
    }

}
