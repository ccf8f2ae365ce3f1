/*
 * Shows one chosen day's time plan next to what was actually recorded, as two timelines at the top
 * and then either a list or a grid of per-type totals. loadPlanData is the single refresh path.
 * The date buttons, the date picker, taps on the timelines, initEvents and the EventBus handlers
 * all call it. On an io thread it takes the first plan whose repeat rule matches the day and pads
 * the plan items and the records with placeholder blocks, so each side covers the day without
 * gaps. It also totals planned and recorded minutes per record type, and the main-thread observer
 * then pushes the results into the timelines, the list and the grid.
 */
package com.mibenia.itime.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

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
import com.mibenia.itime.fragment.dialog.PlanTimelineDatePickerDialog;
import com.mibenia.itime.ui.WebViewActivity;
import com.mibenia.itime.ui.plan.AllPlanActivity;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.DebugLog;
import com.mibenia.itime.utils.SystemBarsHelper;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.TimeRecordActions;
import com.mibenia.itime.utils.TimeTables;
import com.mibenia.itime.view.SpacesItemDecoration;
import com.mibenia.itime.view.SwipeItemLayout;
import com.mibenia.itime.view.timeline.TopTimeLine;
import com.mibenia.itime.view.viewflipper.FlippingImageView;
import com.mibenia.itime.view.viewflipper.MyViewFlipper;

import app.res.AnimRes;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import app.provider.PlanStatusProvider;
import app.provider.TimeLineAdapter;
import app.provider.TimePlanItemProvider;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

import app.model.RecordEntry;

import event.PlanItemChangeEvent;
import event.PlanDeletedEvent;
import event.PlanChangeEvent;
import event.RecordAddedEvent;
import event.RecordDeletedEvent;
import app.event2.RecordTypeChangedEvent;
import event.RecordUpdatedEvent;

/**
 * Relies on activity, appContext, preferenceManager, findView and isLoaded from BaseLazyFragment.
 * Views exist only after initViews.
 */
public class PlanFragment extends BaseLazyFragment {


    /**
     * Each load's subscription is added here. It is created in onCreate and disposed in onDestroy,
     * so a load that finishes after destroy delivers nothing to the observer.
     */
    private CompositeDisposable disposables;
    private RecyclerView planRecyclerView;
    /**
     * Backing list of planAdapter. It holds TimePlanItem objects in mode 0 or Record objects in
     * mode 1, and both row click handlers index into it by adapter position.
     */
    private Items planItems;
    private MultiTypeAdapter planAdapter;
    private FlippingImageView loadingView;
    private MyViewFlipper viewFlipper;
    /**
     * Cleared after the first delivered result, so the slide-in layout animation plays only once.
     */
    private boolean animateLayout = true;
    private TimePlanItemProvider timePlanProvider;
    private TimeLineAdapter timeLineAdapter;
    /**
     * The chosen date with a 1-based month, copied from calendar at the start of each load. The
     * date picker and the add and edit record actions read these values.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    /**
     * planTimeLine draws the plan pieces and actualTimeLine the record pieces. Tapping either one
     * switches timelineMode and reloads.
     */
    private TopTimeLine planTimeLine;
    private TopTimeLine actualTimeLine;
    /**
     * 当前系统时间
     */
    private int nowHour;
    private int nowMinute;
    /**
     * Today's date, taken once in initEvents. Loads compare the chosen date with it to decide
     * whether the actual side ends at the current time or at 24:00.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;
    /**
     * The chosen day. The previous and next buttons and the picker change it, and loadPlanData
     * reads it, so it must be updated before each call.
     */
    private Calendar calendar = Calendar.getInstance();
    private TextView courseText;
    private Toolbar toolbar;
    private ImageView changeButton;
    private ImageView allPlanButton;
    private TextView dateText;

    private RecyclerView statusRecyclerView;
    private MultiTypeAdapter statusAdapter;
    private Items statusItems;
    private PlanStatusProvider planStatusProvider;
    /**
     * 0 lists the day's plan items and 1 lists the day's records. Both timelines are rebuilt in
     * either mode.
     */
    private int timelineMode = 0;
    /**
     * True until the first load. Only that first load switches to the loading child; later loads
     * keep the current child until results arrive.
     */
    private boolean initialLoad = true;
    /**
     * Replaced as a whole by each delivered load. Grid clicks index into it, and the positions
     * line up because statusItems is filled from the same list in onNext.
     */
    private List<RecordEntry> statusEntries = new ArrayList<>();

    /**
     * Restored from preferenceManager at the end of initViews and flipped by changeButton.
     */
    private boolean showStatusList = false;
    private List<TimeLinePice> actualPieces = new ArrayList<>();
    private List<TimeLinePice> planPieces = new ArrayList<>();

    /**
     * Exactly one of the plan list and the status grid is visible at any time.
     */
    private void updateListVisibility() {
        if (showStatusList) {
            planRecyclerView.setVisibility(View.GONE);
            statusRecyclerView.setVisibility(View.VISIBLE);
        } else {
            planRecyclerView.setVisibility(View.VISIBLE);
            statusRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches an empty argument Bundle.
     */
    public static PlanFragment newInstance() {
        Bundle args = new Bundle();
        PlanFragment fragment = new PlanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing when the fragment has no activity. The picker opens on the current selection
     * and uses the TIME_PLAN dot mode.
     */
    private void showDatePicker() {
        if (activity == null) return;
        PlanTimelineDatePickerDialog dialog =
                PlanTimelineDatePickerDialog.newInstance(selectedYear, selectedMonth, selectedDay, null,
                        PlanTimelineDatePickerDialog.DotMode.TIME_PLAN);
        dialog.setOnDateSetListener(new PlanTimelineDatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                // The picker works with the same 1-based month it was given, while Calendar.MONTH
                // is 0-based. For example, picking March arrives as 3 and is stored as 2.
                calendar.set(Calendar.MONTH, monthOfYear - 1);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                loadPlanData();
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "PlanTimelineDatePicker");
    }

    /**
     * Must run after initViews, because it writes dateText and viewFlipper right away, before the
     * background work starts.
     */
    private void loadPlanData() {
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        try {
            // Round-trips the date through TimeFormatter, then turns its distance from now into
            // whole days. -1, 0 and 1 get yesterday, today and tomorrow labels; any other value
            // shows month and day, such as 3月7日.
            Date date = TimeFormatter.parseDate(TimeFormatter.formatDate(calendar.getTime()));
            int days = DateTextUtils.millisToDays(DateTextUtils.millisFromNow(date));
            if (days == -1) {
                dateText.setText("昨日");
            } else if (days == 0) {
                dateText.setText("今日");
            } else if (days == 1) {
                dateText.setText("明日");
            } else {
                dateText.setText(String.format("%s月%s日", selectedMonth, selectedDay));
            }
        } catch (Exception ignored) {
            dateText.setText(String.format("%s月%s日", selectedMonth, selectedDay));
        }
        if (initialLoad) {
            viewFlipper.setDisplayedChild(1);
            loadingView.startFlipping();
            initialLoad = false;
        }
        // Each load works on its own copies, so a later day or mode change cannot alter this one.
        final Calendar calendar = (Calendar) this.calendar.clone();
        final int selectedYear = this.selectedYear;
        final int selectedMonth = this.selectedMonth;
        final int selectedDay = this.selectedDay;
        final int timelineMode = this.timelineMode;
        final List<TimeLinePice> planPieces = new ArrayList<>();
        final List<TimeLinePice> actualPieces = new ArrayList<>();
        final List<RecordEntry> statusEntries = new ArrayList<>();
        // The body runs on Schedulers.io() and reads only the copies above plus the database
        // managers. The exceptions are nowHour and nowMinute, which it writes back to the fields.
        Observable.create(new ObservableOnSubscribe<Items>() {
            @Override
            public void subscribe(ObservableEmitter<Items> e) {
                // The first plan whose parsed repeat rule matches the day wins, and later matches
                // are ignored. With no match timeId stays null, so the plan list, plan timeline
                // and status totals all stay empty.
                ArrayList<TimePlan> allTimePlans = TimePlanDbManager.getInstance().getAllTimePlans();
                Long timeId = null;
                for (TimePlan plan : allTimePlans) {
                    RepeatRule rule = JSON.parseObject(plan.repeatRule, RepeatRule.class);
                    if (DateUtils.isRepeatOnDate(calendar, rule)) {
                        timeId = plan.id;
                        break;
                    }
                }
                Items daytimePlanItems = new Items();
                // These lists belong to this load and start empty before being filled.
                planPieces.clear();
                statusEntries.clear();
                if (timeId != null) {
                    ArrayList<TimePlanItem> allTimePlanItems =
                            TimePlanItemDbManager.getInstance().getAllTimePlanItems(timeId);
                    // A null or empty item list likewise leaves the plan side and the totals
                    // empty.
                    if (allTimePlanItems != null && allTimePlanItems.size() != 0) {
                        List<TimePlanItem> temp1 = new ArrayList<>();
                        // 判断是否是从第一个时间块开始
                        if (!allTimePlanItems.get(0).getStartTime().equals("00:00")) {
                            // Filler items carry timeId -1, which later marks them as unplanned.
                            // For example, a first item starting at 08:00 gets a 00:00-08:00
                            // filler before it.
                            TimePlanItem fillTimePlanItem = new TimePlanItem();
                            fillTimePlanItem.setTimePlanId(timeId);
                            fillTimePlanItem.setStartTime("00:00");
                            fillTimePlanItem.setEndTime(allTimePlanItems.get(0).getStartTime());
                            fillTimePlanItem.setTimeId(-1L);
                            temp1.add(fillTimePlanItem);
                        }
                        // tempEndTime is the latest end seen so far, and times are compared as
                        // strings, which orders zero-padded HH:mm values correctly. For example,
                        // 08:00-09:00 then 10:00-12:00 inserts a 09:00-10:00 filler, but
                        // 08:00-11:00 then 10:00-12:00 overlaps, so no filler is added.
                        String tempEndTime = allTimePlanItems.get(0).getEndTime();
                        temp1.add(allTimePlanItems.get(0));
                        for (int i = 1; i < allTimePlanItems.size(); i++) {
                            if (tempEndTime.compareTo(allTimePlanItems.get(i).getStartTime()) < 0) {
                                TimePlanItem fillTimePlanItem = new TimePlanItem();
                                fillTimePlanItem.setTimePlanId(timeId);
                                fillTimePlanItem.setStartTime(tempEndTime);
                                fillTimePlanItem.setEndTime(allTimePlanItems.get(i).getStartTime());
                                fillTimePlanItem.setTimeId(-1L);
                                temp1.add(fillTimePlanItem);
                            }
                            temp1.add(allTimePlanItems.get(i));
                            // Only a later end moves tempEndTime. An item nested inside an earlier
                            // one, such as 09:00-09:30 within 08:00-11:00, leaves it at 11:00.
                            if (tempEndTime.compareTo(allTimePlanItems.get(i).getEndTime()) < 0) {
                                tempEndTime = allTimePlanItems.get(i).getEndTime();
                            }
                        }

                        // 判断是否是从最后一个时间块结束
                        if (tempEndTime.compareTo("24:00") < 0) {
                            TimePlanItem fillTimePlanItem = new TimePlanItem();
                            fillTimePlanItem.setTimePlanId(timeId);
                            fillTimePlanItem.setStartTime(tempEndTime);
                            fillTimePlanItem.setEndTime("24:00");
                            fillTimePlanItem.setTimeId(-1L);
                            temp1.add(fillTimePlanItem);
                        }


                        // 补全分类时间
                        Iterator<TimePlanItem> iterator = allTimePlanItems.iterator();
                        while (iterator.hasNext()) {
                            TimePlanItem timePlanItem = iterator.next();
                            boolean exist = false;
                            for (RecordEntry entry : statusEntries) {
                                // statusEntries was cleared above, so the first item of each type
                                // always creates that type's entry.
                                if (entry.type.getTypeId() == timePlanItem.getTimeId()) {
                                    int oldTime = TimeFormatter.parseMinutes(timePlanItem.getEndTime()) -
                                            TimeFormatter.parseMinutes(timePlanItem.getStartTime());
                                    entry.start += oldTime;
                                    exist = true;
                                }
                            }
                            if (!exist) {
                                RecordEntry mRecordEntry = new RecordEntry();
                                mRecordEntry.type =
                                        RecordTypeDbManager.getInstance().findRecordTypeById(timePlanItem.getTimeId());
                                mRecordEntry.start = TimeFormatter.parseMinutes(timePlanItem.getEndTime()) -
                                        TimeFormatter.parseMinutes(timePlanItem.getStartTime());
                                mRecordEntry.end = 0;
                                // When the type id finds no RecordType, no entry is added, so that
                                // item's minutes are never counted.
                                if (mRecordEntry.type != null) {
                                    statusEntries.add(mRecordEntry);
                                }
                            }
                        }

                        // In mode 0 the list shows the padded plan, fillers included.
                        if (timelineMode == 0) {
                            daytimePlanItems.addAll(temp1);
                        }


                        for (int i = 0; i < temp1.size(); i++) {
                            TimePlanItem timePlanItem = temp1.get(i);
                            TimeLinePice pice = new TimeLinePice();
                            pice.setStartTime(timePlanItem.getStartTime());
                            pice.setEndTime(timePlanItem.getEndTime());
                            pice.setStartMinite(TimeFormatter.parseMinutes(timePlanItem.getStartTime()));
                            pice.setEndMinite(TimeFormatter.parseMinutes(timePlanItem.getEndTime()));

                            // Fillers and items whose type cannot be found are both drawn in the
                            // default color and named as unplanned.
                            if (timePlanItem.getTimeId() != -1) {
                                RecordType recordType =
                                        RecordTypeDbManager.getInstance().findRecordTypeById(timePlanItem.getTimeId());
                                if (recordType != null) {
                                    pice.setPiceColor(recordType.getTypeColor());
                                    pice.setTypeName(recordType.getTypeName());
                                } else {
                                    pice.setPiceColor(TimeTables.defaultColor);
                                    pice.setTypeName("未计划");
                                }
                            } else {
                                pice.setPiceColor(TimeTables.defaultColor);
                                pice.setTypeName("未计划");
                            }
                            // 将匹配到的时间记录添加到时间线
                            planPieces.add(pice);
                        }
                    }
                }
                // 获取实际时间记录

                actualPieces.clear();

                // This local calendar shadows the one above. It reads the current clock time,
                // while that one holds the selected date.
                Calendar calendar = Calendar.getInstance();
                nowHour = calendar.get(Calendar.HOUR_OF_DAY);
                nowMinute = calendar.get(Calendar.MINUTE);

                List<Record> temp = new ArrayList<>();
                // The chosen day's records, which are padded into temp below so the actual
                // timeline also covers the day without gaps.
                ArrayList<Record> allTimeLineRecord = RecordDbManager.getInstance().getTimeLineRecord(selectedYear, selectedMonth, selectedDay);
                // 填充日历时间记录， 使用未记录填充
                if (allTimeLineRecord.size() == 0) {
                    Record record = new Record();
                    if (todayYear == selectedYear && todayMonth == selectedMonth && todayDay == selectedDay) {
                        record.setStartTime("00:00");
                        // The end label is built from the two TimeTables label arrays, indexed by
                        // the current hour and minute.
                        record.setEndTime(TimeTables.hourLabels[nowHour] + ":" + TimeTables.minuteLabels[nowMinute]);
                        record.setIntervalMinites(nowHour * 60 + nowMinute);
                        record.setComment("");
                        record.setTypeId(-1);
                    } else {
                        record.setStartTime("00:00");
                        record.setEndTime("24:00");
                        record.setComment("");
                        record.setTypeId(-1);
                    }
                    temp.add(record);
                } else {
                    // 判断是否是从第一个时间块开始
                    if (!allTimeLineRecord.get(0).getStartTime().equals("00:00")) {
                        Record record = new Record();
                        record.setStartTime("00:00");
                        record.setEndTime(allTimeLineRecord.get(0).getStartTime());
                        record.setComment("");
                        record.setTypeId(-1);
                        temp.add(record);
                    }
                    // Unlike the plan loop, tempEndTime always takes the latest record's end. Gaps
                    // are therefore measured from the record just before, not from the furthest
                    // end seen.
                    String tempEndTime = allTimeLineRecord.get(0).getEndTime();
                    temp.add(allTimeLineRecord.get(0));
                    for (int i = 1; i < allTimeLineRecord.size(); i++) {
                        if (tempEndTime.compareTo(allTimeLineRecord.get(i).getStartTime()) < 0) {
                            Record record = new Record();
                            record.setStartTime(tempEndTime);
                            record.setEndTime(allTimeLineRecord.get(i).getStartTime());
                            record.setComment("");
                            record.setTypeId(-1);
                            temp.add(record);
                        }
                        temp.add(allTimeLineRecord.get(i));
                        tempEndTime = allTimeLineRecord.get(i).getEndTime();
                    }
                    // 当查看的是今日的，则以当前时间作为结束，否则已24:00作为结束
                    if (todayYear == selectedYear && todayMonth == selectedMonth && todayDay == selectedDay) {
                        if (tempEndTime.compareTo(TimeTables.hourLabels[nowHour] + ":" + TimeTables.minuteLabels[nowMinute]) < 0) {
                            Record record = new Record();
                            record.setStartTime(tempEndTime);
                            record.setEndTime(TimeTables.hourLabels[nowHour] + ":" + TimeTables.minuteLabels[nowMinute]);
                            record.setComment("");
                            record.setTypeId(-1);
                            temp.add(record);
                        }
                    } else {
                        // 判断是否是从最后一个时间块结束
                        if (tempEndTime.compareTo("24:00") < 0) {
                            Record record = new Record();
                            record.setStartTime(tempEndTime);
                            record.setEndTime("24:00");
                            record.setComment("");
                            record.setTypeId(-1);
                            temp.add(record);
                        }
                    }

                    // 填充分类时间

                    Iterator<Record> iterator = allTimeLineRecord.iterator();
                    while (iterator.hasNext()) {
                        Record timeLineRecord = iterator.next();
                        for (RecordEntry entry : statusEntries) {
                            if (timeLineRecord.getTypeId() == entry.type.getTypeId()) {
                                entry.end += timeLineRecord.getIntervalMinites();
                            }
                        }
                    }

                }

                // Fillers and records whose type cannot be found are drawn in the default color
                // and named as unrecorded.
                if (temp.size() > 0) {
                    for (int i = 0; i < temp.size(); i++) {
                        Record fillRecord = temp.get(i);

                        TimeLinePice pice = new TimeLinePice();
                        pice.setStartTime(fillRecord.getStartTime());
                        pice.setEndTime(fillRecord.getEndTime());
                        pice.setStartMinite(TimeFormatter.parseMinutes(fillRecord.getStartTime()));
                        pice.setEndMinite(TimeFormatter.parseMinutes(fillRecord.getEndTime()));

                        if (fillRecord.getTypeId() != -1) {
                            RecordType recordType =
                                    RecordTypeDbManager.getInstance().findRecordTypeById(fillRecord.getTypeId());
                            if (recordType != null) {
                                pice.setPiceColor(recordType.getTypeColor());
                                pice.setTypeName(recordType.getTypeName());
                            } else {
                                pice.setPiceColor(TimeTables.defaultColor);
                                pice.setTypeName("未记录");
                            }
                        } else {
                            pice.setPiceColor(TimeTables.defaultColor);
                            pice.setTypeName("未记录");
                        }
                        // 将匹配到的时间记录添加到时间线
                        actualPieces.add(pice);
                    }
                }
                // In mode 1 the list shows the records plus fillers, while both timelines were
                // still filled above.
                if (timelineMode == 1) {
                    daytimePlanItems.addAll(temp);
                }
                // Emits exactly one Items list per load, then completes.
                e.onNext(daytimePlanItems);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Items>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registering the subscription lets onDestroy stop a load that is still running.
                disposables.add(d);
            }

            @Override
            public void onNext(Items items) {
                // The flipper children are: 0 the two lists (the plan list or the status grid), 1
                // loading, 2 empty. An empty day shows the tutorial link.
                if (items.size() == 0) {
                    viewFlipper.setDisplayedChild(2);
                    courseText.setVisibility(View.VISIBLE);
                } else {
                    viewFlipper.setDisplayedChild(0);
                }
                // Both timelines take this load's pieces whatever the mode, and are redrawn
                // straight away.
                planTimeLine.setPices(planPieces);
                planTimeLine.invalidate();
                actualTimeLine.setPices(actualPieces);
                actualTimeLine.invalidate();
                planItems.clear();
                planItems.addAll(items);
                planAdapter.notifyDataSetChanged();
                if (animateLayout) {
                    animateLayout = false;
                    planRecyclerView.scheduleLayoutAnimation();
                }
                // The field and statusItems are swapped together, so a grid click at a given
                // position reaches the matching entry.
                PlanFragment.this.statusEntries = statusEntries;
                statusItems.clear();
                statusItems.addAll(statusEntries);
                statusAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                viewFlipper.setDisplayedChild(2);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onLazyResume() {
        super.onLazyResume();
        DebugLog.log("onResumeLazy");

    }

    @Override
    public int getLayoutId() {
        return Layouts.fragment_plan;
    }

    @Override
    public void initEvents() {
        // Today is read from calendar as it stands at this point and is never refreshed
        // afterwards. The first load follows.
        todayYear = calendar.get(Calendar.YEAR);
        todayMonth = calendar.get(Calendar.MONTH) + 1;
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        loadPlanData();
    }

    @Override
    public void initViews() {
        toolbar = findView(ViewIds.toolbar);
        View toolbarContainer = findView(ViewIds.ll_top);
        SystemBarsHelper.applyStatusBarPadding(toolbarContainer);

        courseText = findView(ViewIds.tv_course);
        courseText.setText("计划功能怎么用？点我看教程>>");
        courseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.start(activity, "爱时间教程之计划",
                        "https://tutorial.example/plan");
            }
        });
        changeButton = findView(ViewIds.iv_change);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is saved as 1 for the grid and 0 for the list, the same values read
                // back at the end of this method.
                showStatusList = !showStatusList;
                // 保存状态到偏好设置
                preferenceManager.setStatusViewMode(showStatusList ? 1 : 0);
                updateListVisibility();
            }
        });

        allPlanButton = findView(ViewIds.iv_all);
        allPlanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(AllPlanActivity.class);
            }
        });

        dateText = findView(ViewIds.tv_date);
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });

        findView(ViewIds.iv_pre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves back one day and reloads. Calendar rolls over month and year, so 1 March
                // becomes the last day of February.
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                loadPlanData();
            }
        });
        findView(ViewIds.iv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves forward one day and reloads, with the same rollover.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                loadPlanData();
            }
        });
        viewFlipper = findView(ViewIds.vf_container);
        loadingView = findView(ViewIds.iv_loading);
        planRecyclerView = findView(ViewIds.recyclerView);
        // Adds swipe handling to the plan list rows.
        planRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(activity));
        // 设置item动画
        LayoutAnimationController slideInUp = AnimationUtils.loadLayoutAnimation(appContext, AnimRes.layout_animation_from_bottom);
        // Stored here but played only by scheduleLayoutAnimation on the first delivered result.
        planRecyclerView.setLayoutAnimation(slideInUp);

        timePlanProvider = new TimePlanItemProvider();
        timeLineAdapter = new TimeLineAdapter();

        timePlanProvider.setOnItemClickListener(new TimePlanItemProvider.OnPositionClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tapped plan row opens record creation for the chosen day, prefilled with its
                // start, end, type and sub-type. Fillers are TimePlanItem objects too, so they
                // arrive with timeId -1.
                Object object = planItems.get(position);
                if (object instanceof TimePlanItem) {
                    TimePlanItem timePlanItem = (TimePlanItem) object;
                    Record record = new Record();
                    record.setStartTime(timePlanItem.startTime);
                    record.setEndTime(timePlanItem.endTime);
                    record.setTypeId(timePlanItem.timeId);
                    record.setSubTypeId(timePlanItem.subTimeId + "");

                    TimeRecordActions.addRecord(activity, record, selectedYear, selectedMonth, selectedDay);
                }
            }
        });

        timeLineAdapter.setListener(new TimeLineAdapter.OnPositionClickListener() {

            @Override
            public void onItemClick(int position) {
                // A tapped record row, fillers included with typeId -1, goes to
                // editRecordOrOpenDialog for the chosen day.
                Object object = planItems.get(position);
                if (object instanceof Record) {
                    Record record = (Record) object;
                    TimeRecordActions.editRecordOrOpenDialog(activity, record, selectedYear, selectedMonth, selectedDay);
                }
            }
        });

        planAdapter =
                new MultiTypeAdapter();
        // The adapter picks a row renderer by item class: plan items in mode 0, records in mode 1.
        planAdapter.register(TimePlanItem.class, timePlanProvider);
        planAdapter.register(Record.class, timeLineAdapter);
        planItems = new Items();
        planAdapter.setItems(planItems);
        planRecyclerView.setLayoutManager(new
                LinearLayoutManager
                (appContext));
        planRecyclerView.setAdapter(planAdapter);


        planStatusProvider = new PlanStatusProvider();
        planStatusProvider.setClickListener(new PlanStatusProvider.PlanStatusClickListener() {
            @Override
            public void onItemClick(int position) {
                // Starts a timer for the tapped entry's record type. position indexes
                // statusEntries, which stays in step with statusItems.
                TimeRecordActions.startTimerForType(activity, statusEntries.get(position).type, null, null);
            }
        });

        statusRecyclerView = findView(ViewIds.rv_plan_status);
        statusItems = new Items();

        statusAdapter = new MultiTypeAdapter();
        statusAdapter.register(RecordEntry.class, planStatusProvider);
        statusAdapter.setItems(statusItems);

        // A two-column vertical staggered grid.
        statusRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL));

        // Converts 6 dp to pixels for the spacing between cells, e.g. 18 px at a density of 3.
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics());
        SpacesItemDecoration decoration = new SpacesItemDecoration(space);

        statusRecyclerView.addItemDecoration(decoration);
        statusRecyclerView.setAdapter(statusAdapter);
        planTimeLine = findView(ViewIds.timeline);
        actualTimeLine = findView(ViewIds.timeline2);
        planTimeLine.setName("计划");
        actualTimeLine.setName("现实");
        // Plan mode starts checked, which matches the starting timelineMode of 0.
        planTimeLine.setCheck(true);
        actualTimeLine.setCheck(false);
        planTimeLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changing mode reloads everything, not just the list.
                timelineMode = 0;
                planTimeLine.setCheck(true);
                actualTimeLine.setCheck(false);
                loadPlanData();
            }
        });
        actualTimeLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timelineMode = 1;
                planTimeLine.setCheck(false);
                actualTimeLine.setCheck(true);
                loadPlanData();
            }
        });

        // 从偏好设置读取状态
        if (preferenceManager.getStatusViewMode() == 0) {
            showStatusList = false;
        } else {
            showStatusList = true;
        }
        updateListVisibility();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers for events and creates the disposable container before the views exist, so any
        // load started later has somewhere to register.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        disposables = new CompositeDisposable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus, then disposes pending loads unless the container is already
        // disposed.
        EventBus.getDefault().unregister(this);
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordAddedEvent event) {
        if (isLoaded()) loadPlanData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordUpdatedEvent event) {
        if (isLoaded()) loadPlanData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordDeletedEvent event) {
        if (isLoaded()) loadPlanData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlanItemChangeEvent event) {
        if (isLoaded()) loadPlanData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlanChangeEvent event) {
        if (isLoaded()) loadPlanData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlanDeletedEvent event) {
        if (isLoaded()) loadPlanData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordTypeChangedEvent event) {
        if (isLoaded()) loadPlanData();
    }
}
