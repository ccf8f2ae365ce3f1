/*
 * Shows one day as two side-by-side timelines: the plan whose repeat rule matches the selected
 * date on the left, and the records logged that day on the right, each with gaps filled by
 * unplanned or unrecorded spans. The calendar field holds the selected day. loadTimeLine reads it,
 * builds both row lists and their TimeLinePice strips on an io thread, then hands them to
 * handleResult on the main thread. handleResult refills the two MultiTypeAdapters and the
 * LeftTimeLine and RightTimeLine views, and scroll listeners keep each strip aligned with its
 * visible rows. Date picks and EventBus events for records, types, plans, imports and day changes
 * trigger a new load, which cancels the one before.
 */
package com.mibenia.itime.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.alibaba.fastjson.JSON;
import com.mibenia.itime.BaseLazyFragment;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.TimePlanDbManager;
import com.mibenia.itime.db.manager.TimePlanItemDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.TimePlan;
import com.mibenia.itime.db.table.TimePlanItem;
import com.mibenia.itime.domain.RepeatRule;
import com.mibenia.itime.domain.TimeLinePice;
import com.mibenia.itime.ui.WebViewActivity;
import com.mibenia.itime.ui.plan.AllPlanActivity;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.DebugLog;
import com.mibenia.itime.utils.SystemBarsHelper;
import com.mibenia.itime.utils.TimeRecordActions;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.timeline.LeftTimeLine;
import com.mibenia.itime.view.timeline.RightTimeLine;
import com.mibenia.itime.view.viewflipper.FlippingImageView;
import com.mibenia.itime.view.viewflipper.MyViewFlipper;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import app.res.Layouts;
import app.res.ViewIds;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.provider.TimePlanItemCardProvider;
import app.provider.TimePlanRightProvider;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

import event.DataImportedEvent;
import event.DayChangedEvent;
import app.event2.RecordChangedEvent;
import event.RecordRemovedEvent;
import app.event2.RecordTypeChangedEvent;
import event.TimePlanChangedEvent;
import event.TimePlanItemChangedEvent;

/**
 * Implements OnDateSetListener so the date picker reports the chosen day straight back to
 * onDateSet.
 */
public class NewPlanFragment extends BaseLazyFragment implements
        DatePickerDialog.OnDateSetListener {


    private Toolbar toolbar;
    private TextView tutorialText;

    private ImageView changeImage;

    private ImageView allPlanImage;

    private TextView dateText;

    private MyViewFlipper viewFlipper;
    private FlippingImageView loadingImage;
    private LeftTimeLine leftTimeLine;
    private RightTimeLine rightTimeLine;

    /**
     * Selected day. It starts at the moment the fragment is created, is moved by onDateSet, and is
     * read by every load, including from the io thread.
     */
    private Calendar calendar = Calendar.getInstance();

    private DatePickerDialog datePickerDialog;
    private RecyclerView planRecyclerView;
    private RecyclerView realRecyclerView;
    /**
     * Clock hour and minute captured at the start of each load's record pass; they end today's
     * unrecorded tail at the current time.
     */
    private int currentHour;

    private int currentMinute;

    private TimePlanItemCardProvider planItemBinder;
    private TimePlanRightProvider recordBinder;


    private MultiTypeAdapter planAdapter;

    private MultiTypeAdapter realAdapter;

    /**
     * The selected day with a 1-based month (January is 1), copied from calendar at the start of
     * each load; click handlers and the date picker read these.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    /**
     * Today's date, also with a 1-based month, compared with the selected fields to decide the
     * header label and where today's unrecorded tail stops.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;
    /**
     * Backing lists handed to the adapters once during setup; each load clears and refills these
     * same instances so the adapters keep seeing them.
     */
    private Items planItems;
    private Items realRecords;
    /**
     * Strip pieces, index-aligned with planItems and realRecords so piece i belongs to row i; each
     * load replaces these references with the new result's lists.
     */
    private List leftTimeLinePieces = new ArrayList<TimeLinePice>();
    private List rightTimeLinePieces = new ArrayList<TimeLinePice>();
    /**
     * Created in onCreate and disposed in onDestroy; it must exist before any load subscribes.
     */
    private CompositeDisposable disposables;
    /**
     * Subscription of the newest load, kept so the next load can cancel it.
     */
    private Disposable loadDisposable;
    /**
     * Cleared after the first load so only that load shows the loading child.
     */
    private boolean firstLoad = true;

    @Override
    protected void onLazyResume() {
        super.onLazyResume();
        DebugLog.log("onResumeLazy");
    }

    /**
     * Wires the plan list: a tap turns the tapped plan row into a new Record, and the scroll
     * listener moves the left strip with the rows.
     */
    private void initPlanView() {
        planRecyclerView = findView(ViewIds.recyclerView);

        planAdapter = new MultiTypeAdapter();
        planItemBinder = new TimePlanItemCardProvider();

        planItemBinder.setOnItemClickListener(new TimePlanItemCardProvider.OnPositionClickListener() {
            @Override
            public void onPositionClick(int position) {
                // Filler unplanned rows are TimePlanItems too, so tapping one also starts a new
                // record, with type id -1 and that span's start and end.
                Object item = planItems.get(position);
                if (item instanceof TimePlanItem) {
                    TimePlanItem timePlanItem = (TimePlanItem) item;
                    Record record = new Record();
                    record.setStartTime(timePlanItem.startTime);
                    record.setEndTime(timePlanItem.endTime);
                    record.setTypeId(timePlanItem.timeId);
                    // The sub-type id is stored as text, so the plan item's value is turned into a
                    // string by concatenation.
                    record.setSubTypeId("" + timePlanItem.subTimeId);
                    // The record is added for the selected date, not for today.
                    TimeRecordActions.addRecord(activity, record, selectedYear, selectedMonth, selectedDay);
                }
            }
        });
        planAdapter.register(TimePlanItem.class, planItemBinder);

        planItems = new Items();
        planAdapter.setItems(planItems);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
        planRecyclerView.setLayoutManager(layoutManager);
        planRecyclerView.setAdapter(planAdapter);

        planRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only rows inside the visible range get coordinates. The child index is the
                // adapter position minus the first visible position: with row 3 first visible, row
                // 5 is child 2.
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                for (int i = 0; i < planItems.size(); i++) {
                    TimeLinePice timeLinePice = (TimeLinePice) leftTimeLinePieces.get(i);
                    if (i >= firstVisibleItemPosition && i <= lastVisibleItemPosition) {
                        if (planItems.get(i) instanceof TimePlanItem) {
                            View view = layoutManager.getChildAt(i - firstVisibleItemPosition);
                            if (leftTimeLinePieces.size() > i) {
                                if (view != null) {

                                    // Coordinates come from the row view's y and height. A row at
                                    // y=120 with height 80 gives top 120, centre 160 and bottom
                                    // 200.
                                    timeLinePice.setTopY((int) view.getY());
                                    timeLinePice.setCenterY((int) (view.getY() + view.getHeight() / 2));
                                    timeLinePice.setBottomY((int) view.getY() + view.getHeight());
                                    timeLinePice.setVisible(true);
                                } else {
                                    timeLinePice.setVisible(false);
                                }
                            }
                        }
                    } else {
                        // Off-screen rows are hidden so the strip draws only pieces that line up
                        // with a visible row.
                        timeLinePice.setVisible(false);
                    }

                }
                // Redraws the strip once per scroll step, after every piece has been updated.
                leftTimeLine.invalidate();
            }
        });
    }

    /**
     * Mirrors the plan list for records: a tap opens the record, and scrolling moves the right
     * strip.
     */
    private void initRecordView() {
        realRecyclerView = findView(ViewIds.rv_real);
        realAdapter = new MultiTypeAdapter();
        recordBinder = new TimePlanRightProvider();
        recordBinder.setClickListener(new TimePlanRightProvider.TimePlanClickListener() {
            @Override
            public void onItemClick(int position) {
                // Filler unrecorded spans are Records with type id -1, so they are passed along
                // the same way as stored records.
                Object item = realRecords.get(position);
                if (item instanceof Record) {
                    Record timePlanItem = (Record) item;

                    TimeRecordActions.editRecordOrOpenDialog(activity, timePlanItem,
                            selectedYear, selectedMonth, selectedDay);
                }
            }
        });
        realAdapter.register(Record.class, recordBinder);

        realRecords = new Items();
        realAdapter.setItems(realRecords);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
        realRecyclerView.setLayoutManager(layoutManager);
        realRecyclerView.setAdapter(realAdapter);

        realRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Same row-to-piece alignment as the plan list, against realRecords and the right
                // strip.
                for (int i = 0; i < realRecords.size(); i++) {
                    TimeLinePice timeLinePice = (TimeLinePice) rightTimeLinePieces.get(i);
                    if (i >= firstVisibleItemPosition && i <= lastVisibleItemPosition) {
                        if (realRecords.get(i) instanceof Record) {
                            View view = layoutManager.getChildAt(i - firstVisibleItemPosition);
                            if (rightTimeLinePieces.size() > i) {
                                if (view != null) {
                                    timeLinePice.setTopY((int) view.getY());
                                    timeLinePice.setCenterY((int) (view.getY() + view.getHeight() / 2));
                                    timeLinePice.setBottomY((int) view.getY() + view.getHeight());
                                    timeLinePice.setVisible(true);
                                } else {
                                    timeLinePice.setVisible(false);
                                }
                            }
                        }
                    } else {
                        timeLinePice.setVisible(false);
                    }

                }
                rightTimeLine.invalidate();
            }
        });

    }

    @Override
    public int getLayoutId() {
        return Layouts.fragment_new_plan;
    }

    @Override
    public void initEvents() {


        // Calendar.MONTH is zero-based; the +1 gives 1 for January. "Today" is taken here, refreshed
        // when the day changes, and compared against the selected date on every load.
        todayYear = calendar.get(Calendar.YEAR);
        todayMonth = calendar.get(Calendar.MONTH) + 1;
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Writes dateText and viewFlipper and refills both adapters, so the views and lists from
        // initViews must already exist.
        loadTimeLine();
    }

    @Override
    public void initViews() {
        toolbar = findView(ViewIds.toolbar);


        SystemBarsHelper.applyStatusBarPadding(findView(ViewIds.ll_top));

        tutorialText = findView(ViewIds.tv_course);
        tutorialText.setText("计划功能怎么用？点我看教程>>");
        tutorialText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WebViewActivity.start(activity, "爱时间教程之计划", "https://tutorial.example/plan");
            }
        });

        changeImage = findView(ViewIds.iv_change);
        changeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        allPlanImage = findView(ViewIds.iv_all);
        allPlanImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(AllPlanActivity.class);

            }
        });

        dateText = findView(ViewIds.tv_date);
        dateText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        viewFlipper = findView(ViewIds.vf_container);
        loadingImage = findView(ViewIds.iv_loading);
        leftTimeLine = findView(ViewIds.timeline);
        rightTimeLine = findView(ViewIds.timeline2);

        // Both lists are built here because every load refills their adapters and reads their
        // backing Items.
        initPlanView();
        initRecordView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy, so events arriving before the view is loaded are
        // received and then skipped by the isLoaded checks.
        EventBus.getDefault().register(this);
        disposables = new CompositeDisposable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Disposing cancels any load still running, so its result is never delivered to views
        // being torn down.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordChangedEvent event) {
        // The reload is skipped until isLoaded() is true; the first load comes from initEvents
        // instead.
        if (isLoaded())
            loadTimeLine();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged; loadTimeLine
        // adds 1 when copying it out.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        loadTimeLine();
    }

    private void showDatePicker() {
        // The dialog is built once and re-initialized on later opens, each time starting at the
        // selected day. The month is lowered by 1 for the zero-based picker, so selectedMonth 3
        // (March) becomes 2.
        if (datePickerDialog == null) {
            datePickerDialog = DatePickerDialog.newInstance(this,
                    selectedYear,
                    selectedMonth - 1,
                    selectedDay);
        } else {
            datePickerDialog.initialize(this,
                    selectedYear,
                    selectedMonth - 1,
                    selectedDay);
        }

        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
        datePickerDialog.setTitle("选择日期");
        datePickerDialog.show(activity.getSupportFragmentManager(), "Datepickerdialog");
        Calendar instance = Calendar.getInstance();
        // Caps the picker at the current moment so that later days can't be chosen.
        datePickerDialog.setMaxDate(instance);
    }


    /**
     * Rebuilds both timelines for the date held in calendar; callable repeatedly, since each call
     * supersedes the previous one.
     */
    private void loadTimeLine() {
        // Copies calendar into the 1-based selected fields before the background work starts,
        // because that work and the click handlers read these fields.
        this.selectedYear = calendar.get(Calendar.YEAR);
        this.selectedMonth = calendar.get(Calendar.MONTH) + 1;
        this.selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        dateText.setText(DateUtils.formatChineseDate(calendar.getTime()));
        // The header shows the today label when the selected date equals today's fields, and the
        // month and day otherwise.
        if (todayYear == selectedYear &&
                todayMonth == selectedMonth &&
                todayDay == selectedDay) {
            dateText.setText("今天");
        } else {
            dateText.setText(TimeFormatter.formatMonthDay(selectedMonth, selectedDay));
        }
        // Only the first load switches the flipper to its loading child and starts the spinner;
        // later reloads keep the current content until the new result arrives.
        if (firstLoad) {
            viewFlipper.setDisplayedChild(1);
            loadingImage.startFlipping();
            firstLoad = false;
        }

        // All results go into a fresh AccumulateResultData, so the background work never touches
        // the adapter lists the UI is showing. Starting a load cancels the previous one, so only
        // the newest result is delivered.
        Observable.create(new ObservableOnSubscribe<AccumulateResultData>() {

            @Override
            public void subscribe(ObservableEmitter<AccumulateResultData> observableEmitter) throws Exception {
                AccumulateResultData result = new AccumulateResultData();

                Long timePlanId = null;
                List<TimePlan> timePlans = TimePlanDbManager.getInstance().getAllTimePlans();
                // Takes the first plan, in getAllTimePlans order, whose JSON repeat rule matches
                // the selected date; later matches are ignored. With no match, the left list and
                // strip stay empty.
                for (TimePlan tp : timePlans) {

                    RepeatRule rule = JSON.parseObject(tp.repeatRule, RepeatRule.class);
                    boolean repeatOnDate = DateUtils.isRepeatOnDate(calendar, rule);

                    if (repeatOnDate) {
                        timePlanId = tp.id;
                        break;
                    }
                }
                result.mLeftTimeLinePiece.clear();

                if (timePlanId != null) {

                    List<TimePlanItem> timePlanItemList = TimePlanItemDbManager.getInstance().getAllTimePlanItems(timePlanId);

                    // A matching plan with a null or empty item list also leaves the left side
                    // empty, with no filler span.
                    if (timePlanItemList != null && timePlanItemList.size() != 0) {
                        // 说明有计划内容

                        List<TimePlanItem> realList = new ArrayList<TimePlanItem>();

                        // 如果第一个item不等于0:00,则添加第一部分数据，并填充为未计划
                        if (!timePlanItemList.get(0).getStartTime().equals("00:00")) {
                            TimePlanItem firstItem = new TimePlanItem();
                            firstItem.setTimePlanId(timePlanId);
                            firstItem.setStartTime("00:00");
                            firstItem.setEndTime(timePlanItemList.get(0).getStartTime());
                            firstItem.setTimeId(-1L);
                            realList.add(firstItem);

                        }
                        // 记录上次对比的节点位置
                        String lastTime = timePlanItemList.get(0).getEndTime();

                        // Times are HH:mm strings compared lexicographically, so the ordering
                        // relies on one fixed-width form. For example, items 08:00–09:00 and
                        // 10:00–11:00 become 00:00–08:00 unplanned, 08:00–09:00, 09:00–10:00
                        // unplanned, 10:00–11:00, then 11:00–24:00 unplanned.
                        realList.add(timePlanItemList.get(0));
                        for (int j = 1; j < timePlanItemList.size(); j++) {
                            // 如果这个计划的开始时间在上一个计划的结束时间之后，则需要增加一段未计划的内容
                            if (lastTime.compareTo(timePlanItemList.get(j).getStartTime()) < 0) {

                                TimePlanItem item = new TimePlanItem();
                                item.setTimePlanId(timePlanId);
                                item.setStartTime(lastTime);
                                item.setEndTime(timePlanItemList.get(j).getStartTime());
                                item.setTimeId(-1L);
                                realList.add(item);

                            }
                            realList.add(timePlanItemList.get(j));
                            // lastTime follows the latest item's end, not the largest end seen so
                            // far, and an item starting at or before lastTime adds no gap.
                            lastTime = timePlanItemList.get(j).getEndTime();
                        }
                        // 如果最后一个的结束时间小于24:00,则添加最后一部分未计划的部分
                        if (lastTime.compareTo("24:00") < 0) {
                            TimePlanItem item = new TimePlanItem();
                            item.setTimePlanId(timePlanId);
                            item.setStartTime(lastTime);
                            item.setEndTime("24:00");
                            item.setTimeId(-1L);
                            realList.add(item);
                        }
                        result.timePlanItems.addAll(realList);

                        // One strip piece is made per row in the same order, which lets the scroll
                        // listener pair piece i with row i.
                        for (int i = 0; i < realList.size(); i++) {
                            TimePlanItem levelItem = realList.get(i);
                            TimeLinePice pice = new TimeLinePice();
                            pice.setStartTime(levelItem.getStartTime());
                            pice.setEndTime(levelItem.getEndTime());
                            pice.setStartMinite(TimeFormatter.parseMinutes(levelItem.getStartTime()));
                            pice.setEndMinite(TimeFormatter.parseMinutes(levelItem.getEndTime()));

                            // -1 marks a filler span. A real type id that no longer resolves to a
                            // RecordType also falls back to the unscheduled colour and the
                            // unplanned label.
                            if (levelItem.getTimeId() != -1L) {
                                RecordType nowType = RecordTypeDbManager.getInstance().findRecordTypeById(levelItem.getTimeId());
                                if (nowType != null) {
                                    pice.setPiceColor(nowType.getTypeColor());
                                    pice.setTypeName(nowType.getTypeName());
                                } else {
                                    pice.setPiceColor(ThemeColors.UNSCHEDULED_COLOR);
                                    pice.setTypeName("未计划");
                                }

                            } else {
                                pice.setPiceColor(ThemeColors.UNSCHEDULED_COLOR);
                                pice.setTypeName("未计划");
                            }
                            result.mLeftTimeLinePiece.add(pice);
                        }
                    }

                }
                result.mRightTimeLinePiece.clear();
                // 获取当前时间
                currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                currentMinute = Calendar.getInstance().get(Calendar.MINUTE);
                List<Record> recordList = new ArrayList<Record>();
                // The day's stored records are walked in the order returned, with the same
                // gap-filling as the plan side but using the unrecorded label.
                List<Record> timeLineRecord = RecordDbManager.getInstance().getTimeLineRecord(selectedYear, selectedMonth, selectedDay);

                // With no records, one filler span covers the day: up to now when the selected day
                // is today, otherwise the full day.
                if (timeLineRecord.size() == 0) {
                    Record record = new Record();
                    if (todayYear == selectedYear &&
                            todayMonth == selectedMonth &&
                            todayDay == selectedDay) {
                        record.setStartTime("00:00");
                        record.setEndTime(ThemeColors.HOURS[currentHour] + ":" + ThemeColors.MINUTES[currentMinute]);
                        // 这里插入一个单位为分钟的时间间隔
                        record.setIntervalMinites(currentHour * 60 + currentMinute);
                        record.setComment("");
                        record.setTypeId(-1L);
                    } else {
                        // A day other than today gets the full 00:00–24:00 span, with no interval
                        // set.
                        record.setStartTime("00:00");
                        record.setEndTime("24:00");
                        record.setComment("");
                        record.setTypeId(-1L);
                    }

                    recordList.add(record);
                    // 走未记录过程
                } else {
                    // 有结果，则分情况设置未记录
                    // 如果第一个item不等于0:00,则添加第一部分数据，并填充为未记录
                    if (!timeLineRecord.get(0).getStartTime().equals("00:00")) {
                        Record firstItem = new Record();
                        firstItem.setStartTime("00:00");
                        firstItem.setEndTime(timeLineRecord.get(0).getStartTime());
                        firstItem.setComment("");
                        firstItem.setTypeId(-1L);
                        recordList.add(firstItem);

                    }
                    // 记录上次对比的节点位置
                    String lastTime = timeLineRecord.get(0).getEndTime();

                    recordList.add(timeLineRecord.get(0));
                    for (int j = 1; j < timeLineRecord.size(); j++) {
                        // 如果这条记录的开始时间在上一条记录的结束时间之后，则需要增加一段未记录的内容
                        if (lastTime.compareTo(timeLineRecord.get(j).getStartTime()) < 0) {

                            Record item = new Record();
                            item.setStartTime(lastTime);
                            item.setEndTime(timeLineRecord.get(j).getStartTime());
                            item.setComment("");
                            item.setTypeId(-1L);
                            recordList.add(item);

                        }
                        recordList.add(timeLineRecord.get(j));
                        lastTime = timeLineRecord.get(j).getEndTime();
                    }
                    // For today the trailing gap ends at the current time instead of 24:00, and is
                    // added only if the last record ends earlier: a last end of 13:00 at 14:05
                    // adds 13:00–14:05.
                    if (todayYear == selectedYear &&
                            todayMonth == selectedMonth &&
                            todayDay == selectedDay) {
                        if (lastTime.compareTo(ThemeColors.HOURS[currentHour] + ":" + ThemeColors.MINUTES[currentMinute]) < 0) {
                            Record last = new Record();
                            last.setStartTime(lastTime);
                            last.setEndTime(ThemeColors.HOURS[currentHour] + ":" + ThemeColors.MINUTES[currentMinute]);
                            last.setComment("");
                            last.setTypeId(-1L);
                            recordList.add(last);
                        }
                    } else {
                        // 如果最后一个的结束时间小于24:00,则添加最后一部分未记录的部分
                        if (lastTime.compareTo("24:00") < 0) {
                            Record last = new Record();
                            last.setStartTime(lastTime);
                            last.setEndTime("24:00");
                            last.setComment("");
                            last.setTypeId(-1L);
                            recordList.add(last);
                        }
                    }
                }

                if (recordList.size() > 0) {
                    for (int i = 0; i < recordList.size(); i++) {
                        Record levelItem = recordList.get(i);
                        TimeLinePice pice = new TimeLinePice();
                        pice.setStartTime(levelItem.getStartTime());
                        pice.setEndTime(levelItem.getEndTime());
                        pice.setStartMinite(TimeFormatter.parseMinutes(levelItem.getStartTime()));
                        pice.setEndMinite(TimeFormatter.parseMinutes(levelItem.getEndTime()));

                        // Same colour and name lookup as the plan side; a filler span or an
                        // unresolved type id gets the unscheduled colour and the unrecorded label.
                        if (levelItem.getTypeId() != -1L) {
                            RecordType nowType = RecordTypeDbManager.getInstance().findRecordTypeById(levelItem.getTypeId());
                            if (nowType != null) {
                                pice.setPiceColor(nowType.getTypeColor());
                                pice.setTypeName(nowType.getTypeName());
                            } else {
                                pice.setPiceColor(ThemeColors.UNSCHEDULED_COLOR);
                                pice.setTypeName("未记录");
                            }

                        } else {
                            pice.setPiceColor(ThemeColors.UNSCHEDULED_COLOR);
                            pice.setTypeName("未记录");
                        }
                        result.mRightTimeLinePiece.add(pice);
                    }
                }
                result.recordList.addAll(recordList);
                // Set only after both sides are built; an exception anywhere above skips onNext
                // and reaches onError instead.
                result.isSuccess = true;
                observableEmitter.onNext(result);
                observableEmitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AccumulateResultData>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        if (loadDisposable != null) {
                            disposables.remove(loadDisposable);
                        }
                        // loadDisposable always points at the newest load, so the next call knows
                        // which subscription to drop.
                        loadDisposable = disposable;
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(AccumulateResultData result) {
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failure in the background work switches the flipper to child 2 and
                        // leaves the previous rows and strips in place.
                        viewFlipper.setDisplayedChild(2);
                    }

                    @Override
                    public void onComplete() {
                    }


                    // Applies one load on the main thread: strip lists are swapped by reference so
                    // the scroll listeners read the new pieces, while the adapters' own Items are
                    // refilled in place because each adapter keeps the instance given during
                    // setup.
                    private void handleResult(AccumulateResultData result) {
                        if (result.isSuccess || result.timePlanItems.size() > 0) {
                            // Child 0 holds the two lists and strips and replaces the loading
                            // child shown on the first load.
                            viewFlipper.setDisplayedChild(0);
                        } else {
                            viewFlipper.setDisplayedChild(2);
                            tutorialText.setVisibility(View.VISIBLE);
                        }
                        leftTimeLinePieces = result.mLeftTimeLinePiece;
                        rightTimeLinePieces = result.mRightTimeLinePiece;
                        planItems.clear();
                        planItems.addAll(result.timePlanItems);
                        planAdapter.notifyDataSetChanged();
                        realRecords.clear();
                        realRecords.addAll(result.recordList);
                        realAdapter.notifyDataSetChanged();
                        // setPieces followed by invalidate makes both strips redraw from the new
                        // pieces right away, before any scroll happens.
                        leftTimeLine.setPieces(leftTimeLinePieces);
                        leftTimeLine.invalidate();
                        rightTimeLine.setPieces(rightTimeLinePieces);
                        rightTimeLine.invalidate();
                    }
                });


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordTypeChangedEvent event) {
        if (isLoaded())
            loadTimeLine();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordRemovedEvent event) {
        if (isLoaded())
            loadTimeLine();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimePlanChangedEvent event) {
        if (isLoaded())
            loadTimeLine();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimePlanItemChangedEvent event) {
        if (isLoaded())
            loadTimeLine();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataImportedEvent event) {
        if (isLoaded())
            loadTimeLine();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onEvent(DayChangedEvent event) {
        // Today's fields are refreshed even when not loaded, so the today label and the end-at-now
        // tail follow the new date; the selected calendar date itself stays where it was.
        Calendar now = Calendar.getInstance();
        todayYear = now.get(Calendar.YEAR);
        todayMonth = now.get(Calendar.MONTH) + 1;
        todayDay = now.get(Calendar.DAY_OF_MONTH);
        if (isLoaded())
            loadTimeLine();

    }

    /**
     * One load's output: plan rows and record rows with gaps filled, plus their strip pieces in
     * matching order. A new instance is built per load and handed over whole.
     */
    private static class AccumulateResultData implements Serializable {

        public List<TimePlanItem> timePlanItems = new ArrayList<TimePlanItem>();
        public List<Record> recordList = new ArrayList<Record>();
        /**
         * Set to true by the background work just before emitting; handleResult reads it to pick
         * which flipper child to show.
         */
        public boolean isSuccess;
        public ArrayList<TimeLinePice> mLeftTimeLinePiece = new ArrayList<TimeLinePice>();
        public ArrayList<TimeLinePice> mRightTimeLinePiece = new ArrayList<TimeLinePice>();


    }


}
