/*
 * Shows one day's plans and recorded time side by side. Each side has a list and a coloured
 * timeline strip, and an embedded timeline-list child fragment can replace both columns.
 * currentDate holds the shown day; refreshDate derives the selected* fields from it, and
 * initEvents stores today's date in the current* fields so the two can be compared.
 * loadPlanTimeline and loadRealTimeline build an AccumulateResultData on the io thread, including
 * placeholder gap rows and per-type minute totals. On the main thread that data replaces the list
 * items and the timeline pieces. Button taps, EventBus events and time ticks change dates,
 * database rows or preferences, then call these loaders again.
 */
package com.mibenia.itime.fragment.plan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseLazyFragment;
import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.manager.PlanTemplateItemDbManager;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.SummaryMemoDbManager;
import com.mibenia.itime.db.manager.TodayPlanDbManager;
import com.mibenia.itime.db.table.PlanTemplate;
import com.mibenia.itime.db.table.PlanTemplateItem;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.SummaryMemo;
import com.mibenia.itime.db.table.TodayPlan;
import com.mibenia.itime.domain.TimeLinePice;
import com.mibenia.itime.fragment.dialog.PlanTimelineDatePickerDialog;
import com.mibenia.itime.provider.ListSpacingItemDecoration;
import com.mibenia.itime.ui.plan.AddTodayPlanActivity;
import com.mibenia.itime.ui.plan.AllPlanTemplateActivity;
import com.mibenia.itime.ui.summary.SummaryMemoActivity;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.SystemBarsHelper;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.TimeRecordActions;
import com.mibenia.itime.utils.TimeTables;
import com.mibenia.itime.utils.TimingHelper;
import com.mibenia.itime.utils.VipUtils;
import com.mibenia.itime.view.timeline.LeftTimeLine;
import com.mibenia.itime.view.timeline.RightTimeLine;

import app.checkin.StartupEvents;
import dialog3.PlanTemplatePicker;
import app.event.DateChangedEvent;
import event.PlanChangedEvent;
import event.RecordChangeEvent;
import event.RecordRefreshEvent;
import event.RecordUpdatedEvent;
import app.event2.RecordTypeChangedEvent;
import event.TimeTickEvent;

import app.model.RecordEntry;

import app.provider.HideItemProvider;
import app.provider.PlanAccumulateAdapter;
import app.provider.SummaryMemoProvider;
import app.provider.TodayPlanProvider;
import app.provider.TodayPlanRecordProvider;

import app.reminder.PlanReminderScheduler;

import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.ToastUtils;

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
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TodayPlanFragment extends BaseLazyFragment {
    private Toolbar toolbar;
    private ImageView changeButton;
    private ImageView allTemplatesButton;
    private TextView dateTitle;
    private TextView titleView;
    /**
     * Today's calendar date, captured in initEvents with a 1-based month. It is compared against
     * the selected* fields to decide whether the shown day is today, which changes how the record
     * column ends.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    /**
     * The shown day split into fields with a 1-based month, recomputed from currentDate by
     * refreshDate. Record and memo queries and the memo and record screens read these fields, not
     * currentDate.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    /**
     * Despite its name, this is the day being displayed. The previous and next buttons and the
     * date picker move it, and it is reset to the clock's date only when a new day is detected.
     */
    private Calendar currentDate;
    private View classicContent;
    private View timelineContainer;
    private TodayPlanTimelineListFragment timelineListFragment;
    /**
     * Persisted through preferenceManager. When true, the classic columns are hidden and the child
     * fragment is shown, and refreshDate forwards the date to that fragment instead of reloading
     * the lists.
     */
    private boolean showTimeline = false;
    private LeftTimeLine leftTimeLine;
    private RightTimeLine rightTimeLine;
    private ImageView deleteAllButton;
    private RecyclerView realRecyclerView;
    private MultiTypeAdapter realAdapter;
    private Items realItems;
    private RecyclerView todayRecyclerView;
    private MultiTypeAdapter todayAdapter;
    private Items todayItems;
    /**
     * The plan most recently touched by a list callback. The long-press popup's click handler
     * reads it later, so it must still refer to the pressed plan when a menu item is chosen.
     */
    private TodayPlan selectedPlan;
    /**
     * Timeline pieces for the plan strip (left) and the record strip (right); onNext replaces each
     * list whole rather than editing it.
     */
    private List leftPieces = new ArrayList();
    private List rightPieces = new ArrayList();
    /**
     * Created in onCreate and disposed in onDestroy; every load adds its subscription here so
     * pending io work stops delivering once the fragment is destroyed.
     */
    private CompositeDisposable disposables;
    /**
     * Set true when a record load starts and back to false on completion or error of that load.
     */
    private boolean loading = false;
    /**
     * Toggled by the change icon in the record column. When true, onNext fills both lists with
     * per-type minute totals (RecordEntry rows) instead of plans and records.
     */
    private boolean realMode = false;
    /**
     * Row providers for RecordEntry totals in each column; onNext passes them the largest total so
     * bars can be scaled relative to it.
     */
    PlanAccumulateAdapter planAdapter;
    PlanAccumulateAdapter realPlanAdapter;
    /**
     * The gap from the last record to the current time on today, built by loadRealTimeline and
     * handed over in its onNext. onAddRecordClick turns it into a stored record and then clears
     * it.
     */
    private Record pendingRecord;
    /**
     * Hold the two records of a merge between showing the confirm dialog and its positive
     * callback; opening another merge before confirming overwrites them.
     */
    private Record prevRecord, currentRecord, nextRecord;

    /**
     * The arguments bundle is empty; the fragment always starts on the current date through its
     * constructor.
     */
    public static TodayPlanFragment newInstance() {
        Bundle args = new Bundle();
        TodayPlanFragment fragment = new TodayPlanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * currentDate starts as the current moment so it is non-null before any view or date logic
     * runs.
     */
    public TodayPlanFragment() {
        currentDate = Calendar.getInstance();
    }

    /**
     * Opens the picker on the shown day using the 1-based selectedMonth. The listener's month is
     * treated as 1-based too and converted to Calendar's 0-based month before refreshDate
     * recomputes the selected fields and reloads.
     */
    private void showDatePicker() {
        // The dialog needs the activity's fragment manager, so nothing happens while detached.
        if (activity == null) {
            return;
        }
        PlanTimelineDatePickerDialog dialog = PlanTimelineDatePickerDialog.newInstance(selectedYear, selectedMonth, selectedDay);
        dialog.setOnDateSetListener(new PlanTimelineDatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int month, int day) {
                currentDate.set(Calendar.YEAR, year);
                currentDate.set(Calendar.MONTH, month - 1);
                currentDate.set(Calendar.DAY_OF_MONTH, day);
                refreshDate();
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "PlanTimelineDatePicker");
    }

    /**
     * Wires the plan column: template import, clear-all, and a list with three row kinds. The row
     * kinds are TodayPlan rows, the String show/hide row, and RecordEntry totals in real mode.
     */
    private void initPlanList() {
        titleView = findView(ViewIds.tv_today_plan_title);
        planAdapter = new PlanAccumulateAdapter();
        View importImage = findView(ViewIds.iv_today_plan_import);
        importImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing a template imports its items into the shown date; cancelling opens the
                // full template screen for that same date instead.
                PlanTemplatePicker.showPlanTemplatePicker(activity, new PlanTemplatePicker.PlanTemplateCallback() {
                    @Override
                    public void onPlanTemplateSelected(PlanTemplate template) {
                        String selectedDate = TimeFormatter.formatDate(currentDate.getTime());
                        importTemplate(template, selectedDate);
                    }

                    @Override
                    public void onCancel() {
                        String selectedDate = TimeFormatter.formatDate(currentDate.getTime());
                        AllPlanTemplateActivity.start(activity, selectedDate);
                    }
                });
            }
        });
        deleteAllButton = findView(ViewIds.iv_today_plan_delete_all);
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After confirmation, deletes every plan stored for the shown date, which is not
                // necessarily today. It then refreshes reminders and reloads the plan column
                // directly rather than posting an event.
                new MaterialDialog.Builder(activity).title("一键清空今日计划").content("该操作会删除今日的所有计划，确定要吗？").positiveText("确定").negativeText("取消").onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        // The key is built with DateTextUtils.formatDate, the same formatter
                        // buildPlanData uses to read plans, so the delete matches what the list
                        // shows.
                        String planDate = DateTextUtils.formatDate(currentDate.getTime());
                        TodayPlanDbManager.getInstance().deleteAllTodayPlan(planDate);
                        PlanReminderScheduler.refresh(activity);
                        loadPlanTimeline();
                    }
                }).show();
            }
        });
        todayRecyclerView = findView(ViewIds.rv_today);
        todayAdapter = new MultiTypeAdapter();
        // Flips the stored gap-hiding preference and rebuilds the plan list; the label of the
        // String toggle row is chosen from that preference in onNext.
        HideItemProvider hideItemProvider = new HideItemProvider();
        hideItemProvider.setListener(new HideItemProvider.HideItemClickListener() {
            @Override
            public void onHideClick() {
                boolean status = preferenceManager.isPlanGapsHidden();
                preferenceManager.setPlanGapsHidden(!status);
                loadPlanTimeline();
            }
        });
        TodayPlanProvider itemViewBinder = new TodayPlanProvider();
        itemViewBinder.setListener(new TodayPlanProvider.TodayPlanListener() {
            @Override
            public void onItemClick(int position) {
                Object planItem = (Object) todayItems.get(position);
                if (planItem instanceof TodayPlan) {
                    selectedPlan = (TodayPlan) planItem;
                    if (selectedPlan.id != -1) {
                        AddTodayPlanActivity.start(activity, selectedPlan, TimeFormatter.formatDate(currentDate.getTime()), true, "", "");
                    } else {
                        AddTodayPlanActivity.start(activity, null, TimeFormatter.formatDate(currentDate.getTime()), false, selectedPlan.startTime, selectedPlan.endTime);
                    }
                }
            }

            @Override
            public void onClockClick(int position) {
                Object todayPlan = todayItems.get(position);
                if (todayPlan instanceof TodayPlan) {
                    selectedPlan = (TodayPlan) todayPlan;
                    TimingHelper.startPlanTiming(activity, selectedPlan);
                }
            }

            @Override
            public void onCheckClick(int position) {
                Object todayPlan = todayItems.get(position);
                if (todayPlan instanceof TodayPlan) {
                    selectedPlan = (TodayPlan) todayPlan;
                    if (selectedPlan.status == 0) {
                        selectedPlan.status = 1;
                    } else {
                        selectedPlan.status = 0;
                    }
                    TodayPlanDbManager.getInstance().update(selectedPlan);
                    PlanReminderScheduler.refresh(activity);
                    todayAdapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onAddRecordClick(int position) {
                Object todayPlan = todayItems.get(position);
                if (todayPlan instanceof TodayPlan) {
                    selectedPlan = (TodayPlan) todayPlan;
                    Record newRecord;
                    if (pendingRecord != null) {
                        newRecord = pendingRecord;
                        // The interval is recomputed from the gap's own times; for example,
                        // 13:20–14:05 gives 45 minutes.
                        newRecord.setIntervalMinites(TimeFormatter.getMinutesBetween(newRecord.getStartTime(), newRecord.getEndTime()));
                    } else {
                        newRecord = new Record();
                        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                        int minute = Calendar.getInstance().get(Calendar.MINUTE);
                        // hourLabels and minuteLabels are indexed by HOUR_OF_DAY (0–23) and MINUTE
                        // (0–59) to produce the start and end text.
                        String time = TimeTables.hourLabels[hour] + ":" + TimeTables.minuteLabels[minute];
                        newRecord.setStartTime(time);
                        newRecord.setEndTime(time);
                        newRecord.setIntervalMinites(0);
                    }
                    newRecord.setTypeId(selectedPlan.timeId);
                    newRecord.setSubTypeId(Long.toString(selectedPlan.subTimeId));
                    if (!TextUtils.isEmpty(selectedPlan.comment)) {
                        newRecord.setComment(selectedPlan.comment);
                    }
                    // The record's date fields come from the clock, not from the shown day, so the
                    // record lands on today even when another day is displayed.
                    int year = Calendar.getInstance().get(Calendar.YEAR);
                    int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
                    int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    newRecord.setYear(year);
                    newRecord.setMonth(month);
                    newRecord.setDay(day);
                    RecordDbManager.getInstance().insertRecord(newRecord);
                    StartupEvents.postStartup(activity);
                    ToastUtils.showToast(activity, "记录添加成功");
                    // Cleared so a second tap cannot insert the same object again; it stays null
                    // until loadRealTimeline sets it once more.
                    pendingRecord = null;
                }
            }

            @Override
            public void onItemLongClick(int position, View view) {
                Object todayPlan = todayItems.get(position);
                if (todayPlan instanceof TodayPlan) {
                    selectedPlan = (TodayPlan) todayPlan;
                    if (selectedPlan.id != -1) {
                        PopupMenu popupMenu = new PopupMenu(activity, view);
                        activity.getMenuInflater().inflate(MenuIds.menu_today_plan, popupMenu.getMenu());
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                int itemId = menuItem.getItemId();
                                if (itemId == ViewIds.action_move_to_tomorrow) {
                                    // Move keeps the same row and changes its date to the day
                                    // after the shown day, not the day after today.
                                    selectedPlan.setPlanDate(TimeFormatter.formatDate(getTomorrowCalendar().getTime()));
                                    TodayPlanDbManager.getInstance().update(selectedPlan);
                                    PlanReminderScheduler.refresh(activity);
                                    EventBus.getDefault().post(new PlanChangedEvent());
                                } else if (itemId == ViewIds.action_copy_to_tomorrow) {
                                    // Clearing the id makes the insert create a new row, and the
                                    // in-memory plan then stands for that copy. Clearing the
                                    // greenDAO session empties its cached entities, so later
                                    // queries build fresh objects instead of returning this
                                    // changed instance. PlanChangedEvent then makes this fragment
                                    // reload its plan list.
                                    selectedPlan.setId(null);
                                    selectedPlan.setPlanDate(TimeFormatter.formatDate(getTomorrowCalendar().getTime()));
                                    TodayPlanDbManager.getInstance().insert(selectedPlan);
                                    DBManager.getInstance().getDaoSession().clear();
                                    PlanReminderScheduler.refresh(activity);
                                    EventBus.getDefault().post(new PlanChangedEvent());
                                }
                                return false;
                            }
                        });
                        popupMenu.show();
                    }
                }
            }
        });
        // Rows are matched by class, so the order of the Items list built in onNext decides what
        // appears where.
        todayAdapter.register(RecordEntry.class, planAdapter);
        todayAdapter.register(String.class, hideItemProvider);
        todayAdapter.register(TodayPlan.class, itemViewBinder);
        todayItems = new Items();
        todayAdapter.setItems(todayItems);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(appContext);
        // Adds a fixed 6 dp gap between rows, converted to pixels for the current screen density.
        todayRecyclerView.addItemDecoration(new ListSpacingItemDecoration(DensityUtils.dpToPx(activity, 6.0F)));
        todayRecyclerView.setLayoutManager(linearLayoutManager);
        todayRecyclerView.setAdapter(todayAdapter);
    }

    /**
     * Wires the record column. Its rows are Record entries (gaps included), the String show/hide
     * row, RecordEntry totals in real mode, and summary memos appended at the end. It also wires
     * the memo add button and the mode switch.
     */
    private void initRealList() {
        realRecyclerView = this.findView(ViewIds.rv_real);
        realAdapter = new MultiTypeAdapter();
        realPlanAdapter = new PlanAccumulateAdapter();
        TodayPlanRecordProvider itemViewBinder = new TodayPlanRecordProvider();
        itemViewBinder.setListener(new TodayPlanRecordProvider.TodayPlanRecordListener() {
            @Override
            public void onRecordClick(int i) {
                Object realItem = realItems.get(i);
                if (realItem instanceof Record) {
                    Record record = (Record) realItem;
                    TimeRecordActions.editRecordOrOpenDialog(activity, record, selectedYear, selectedMonth, selectedDay);
                }
            }

            @Override
            public void onMergeUpClick(int i) {
                if (i > 0) {
                    Object upItem = realItems.get(i - 1);
                    Object currentItem = realItems.get(i);
                    if (currentItem instanceof Record && upItem instanceof Record) {
                        prevRecord = (Record) upItem;
                        currentRecord = (Record) currentItem;
                        // prevRecord and currentRecord are fields because the positive callback
                        // runs later, after the dialog is shown.
                        new MaterialDialog.Builder(activity).title("向上合并").content("上面那条记录会被删除，时间弄到这条记录上~").positiveText("合并").onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                currentRecord.setStartTime(prevRecord.getStartTime());
                                currentRecord.setIntervalMinites(currentRecord.getIntervalMinites() + prevRecord.getIntervalMinites());
                                RecordDbManager.getInstance().delete(prevRecord);
                                RecordDbManager.getInstance().updateRecord(currentRecord);
                                StartupEvents.postStartup(activity, new RecordUpdatedEvent());
                                materialDialog.dismiss();
                            }
                        }).negativeText("取消").show();
                    } else {
                        ToastUtils.showToast(activity, "哎呦，向上合并？但是上面没东西哦~");
                    }
                } else {
                    ToastUtils.showToast(activity, "哎呦，向上合并？但是上面没东西哦~");
                }
            }

            @Override
            public void onMergeDownClick(int i) {
                if (i < realItems.size() - 1) {
                    Object nextItem = realItems.get(i + 1);
                    Object currentItem = realItems.get(i);
                    if (currentItem instanceof Record && nextItem instanceof Record) {
                        nextRecord = (Record) nextItem;
                        currentRecord = (Record) currentItem;
                        new MaterialDialog.Builder(activity).title("向下合并").content("下面那条记录会被删除，时间弄到这条记录上~").positiveText("合并").onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                currentRecord.setEndTime(nextRecord.getEndTime());
                                currentRecord.setIntervalMinites(currentRecord.getIntervalMinites() + nextRecord.getIntervalMinites());
                                RecordDbManager.getInstance().delete(nextRecord);
                                RecordDbManager.getInstance().updateRecord(currentRecord);
                                StartupEvents.postStartup(activity, new RecordUpdatedEvent());
                                materialDialog.dismiss();
                            }
                        }).negativeText("取消").show();
                    } else {
                        ToastUtils.showToast(activity, "哎呦，向下合并？但是下面没东西哦~");
                    }
                } else {
                    ToastUtils.showToast(activity, "哎呦，向下合并？但是下面没东西哦~");
                }
            }
        });
        // Same toggle as the plan column, backed by the separate record gap-hiding preference and
        // reloading only the record column.
        HideItemProvider hideItemProvider = new HideItemProvider();
        hideItemProvider.setListener(new HideItemProvider.HideItemClickListener() {
            @Override
            public void onHideClick() {
                boolean status = preferenceManager.isRecordGapsHidden();
                preferenceManager.setRecordGapsHidden(!status);
                loadRealTimeline();
            }
        });
        SummaryMemoProvider summaryMemoProvider = new SummaryMemoProvider();
        // Opens the memo screen for the tapped memo with kind 2 and the shown date; a null memo is
        // ignored.
        summaryMemoProvider.setListener(new SummaryMemoProvider.SummaryMemoClickListener() {
            @Override
            public void onMemoClick(SummaryMemo memo) {
                if (memo == null) {
                    return;
                }
                SummaryMemoActivity.start(activity, memo.getId(), 2, selectedYear, selectedMonth, selectedDay);
            }
        });
        realAdapter.register(RecordEntry.class, realPlanAdapter);
        realAdapter.register(String.class, hideItemProvider);
        realAdapter.register(Record.class, itemViewBinder);
        realAdapter.register(SummaryMemo.class, summaryMemoProvider);
        this.realItems = new Items();
        realAdapter.setItems(this.realItems);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(appContext);
        this.realRecyclerView.addItemDecoration(new ListSpacingItemDecoration(DensityUtils.dpToPx(activity, 6.0F)));
        this.realRecyclerView.setLayoutManager(linearLayoutManager);
        this.realRecyclerView.setAdapter(realAdapter);
        View addImage = this.findView(ViewIds.iv_today_plan_real_add);
        // When VipUtils.canUseBasic() returns true, the VIP dialog is shown and the memo screen is
        // not opened. Otherwise the screen opens with -1 in place of a memo id.
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VipUtils.canUseBasic()) {
                    VipUtils.showVipDialog(activity);
                    return;
                }
                SummaryMemoActivity.start(activity, -1L, 2, selectedYear, selectedMonth, selectedDay);
            }
        });
        View changeImage = this.findView(ViewIds.iv_today_plan_real_change);
        changeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both columns' onNext read realMode, so both are reloaded to switch between
                // entries and per-type totals together.
                realMode = !realMode;
                loadRealTimeline();
                loadPlanTimeline();
            }
        });
    }

    /**
     * Copies the shown day and adds one, leaving currentDate untouched. Calendar rolls over month
     * and year, so 31 Dec gives 1 Jan.
     */
    private Calendar getTomorrowCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate.getTime());
        calendar.add(Calendar.DATE, 1);
        return calendar;
    }

    /**
     * Recomputes the selected fields, sets the title relative to today, and then either reloads
     * both columns or passes the date to the child timeline fragment.
     */
    private void refreshDate() {
        selectedYear = currentDate.get(Calendar.YEAR);
        selectedMonth = currentDate.get(Calendar.MONTH) + 1;
        selectedDay = currentDate.get(Calendar.DAY_OF_MONTH);
        try {
            // The day offset from now picks the label: -1, 0 and 1 get words for yesterday, today
            // and tomorrow, and any other offset gets month-day text. Any exception in formatting,
            // parsing or the day math falls back to the month-day text.
            String todayDate = TimeFormatter.formatDate(currentDate.getTime());
            Date today = TimeFormatter.parseDate(todayDate);
            int diff = DateTextUtils.millisToDays(DateTextUtils.millisFromNow(today));
            if (diff == -1) {
                dateTitle.setText("昨日");
            } else if (diff == 0) {
                dateTitle.setText("今日");
            } else if (diff == 1) {
                dateTitle.setText("明日");
            } else {
                dateTitle.setText(String.format("%s月%s日", Integer.valueOf(selectedMonth), Integer.valueOf(selectedDay)));
            }
        } catch (Exception e) {
            dateTitle.setText(String.format("%s月%s日", Integer.valueOf(selectedMonth), Integer.valueOf(selectedDay)));
        }
        titleView.setText("日程安排");
        // In timeline mode the child fragment loads its own data, so the classic lists are not
        // reloaded here.
        if (showTimeline) {
            if (timelineListFragment != null) {
                timelineListFragment.setSelectedDate(currentDate);
            }
        } else {
            loadPlanTimeline();
            loadRealTimeline();
        }
    }

    /**
     * Shows exactly one of the classic content and the timeline container. The classic reload is
     * skipped until the base class reports the fragment as loaded.
     */
    private void updateViewMode() {
        if (classicContent != null) {
            classicContent.setVisibility(showTimeline ? View.GONE : View.VISIBLE);
        }
        if (timelineContainer != null) {
            timelineContainer.setVisibility(showTimeline ? View.VISIBLE : View.GONE);
        }
        if (showTimeline) {
            attachTimelineFragment();
            if (timelineListFragment != null) {
                timelineListFragment.setSelectedDate(currentDate);
                timelineListFragment.refreshOnShow();
            }
        } else if (isLoaded()) {
            loadPlanTimeline();
            loadRealTimeline();
        }
    }

    /**
     * Reuses the tagged child only if it is added, its view sits inside this container and it has
     * loaded; otherwise it is replaced. commitNowAllowingStateLoss runs the transaction at once,
     * so the setSelectedDate and refreshOnShow calls that follow in updateViewMode reach the
     * attached fragment. It does not throw when state has already been saved.
     */
    private void attachTimelineFragment() {
        if (timelineContainer == null || !isAdded()) {
            return;
        }
        FragmentManager childFragmentManager = getChildFragmentManager();
        timelineListFragment = (TodayPlanTimelineListFragment) childFragmentManager.findFragmentByTag("today_plan_timeline_list");
        boolean attachedToCurrentContainer = timelineListFragment != null && timelineListFragment.getView() != null && timelineListFragment.getView().getParent() == timelineContainer;
        // Recreate the child fragment when it is missing, detached from this container or not loaded yet
        if (timelineListFragment == null || !timelineListFragment.isAdded() || !attachedToCurrentContainer || !timelineListFragment.isLoaded()) {
            timelineListFragment = TodayPlanTimelineListFragment.newInstance(TimeFormatter.formatDate(currentDate.getTime()));
            childFragmentManager.beginTransaction().replace(ViewIds.fl_timeline_list, timelineListFragment, "today_plan_timeline_list").commitNowAllowingStateLoss();
        }
        // A child that has not loaded yet is marked user-visible here.
        if (timelineListFragment != null && !timelineListFragment.isLoaded()) {
            timelineListFragment.setUserVisibleHint(true);
        }
    }

    /**
     * Builds the plan list of a day, filling the gaps between plans with placeholder entries (id -1),
     * and totals the planned minutes per record type.
     */
    private AccumulateResultData buildPlanData(boolean hideGaps, Calendar planCalendar) {
        // All three outputs come from the same planList, so gap hiding affects the list, the strip
        // and the totals alike.
        AccumulateResultData data = new AccumulateResultData();
        data.mLeftTimeLinePiece.clear();
        List<TodayPlan> planList = new ArrayList<>();
        // The walk below treats dbPlans as ordered by start time. A plan that starts before the
        // previous one ends produces no gap, because gaps are added only when the next start is
        // strictly later.
        List<TodayPlan> dbPlans = TodayPlanDbManager.getInstance().getAllTodayPlan(DateTextUtils.formatDate(planCalendar.getTime()));
        // An empty day gets one whole-day placeholder whose comment serves as the add hint; it is
        // added even when gaps are hidden.
        if (dbPlans.size() == 0) {
            TodayPlan plan = new TodayPlan();
            plan.setId(Long.valueOf(-1L));
            plan.setStartTime("00:00");
            plan.setEndTime("24:00");
            plan.setTimeId(-1L);
            plan.setComment("点击添加");
            planList.add(plan);
        } else {
            if (!dbPlans.get(0).getStartTime().equals("00:00")) {
                TodayPlan gap = new TodayPlan();
                gap.setId(Long.valueOf(-1L));
                gap.setStartTime("00:00");
                gap.setEndTime(dbPlans.get(0).getStartTime());
                gap.setTimeId(-1L);
                if (!hideGaps) {
                    planList.add(gap);
                }
            }
            // Times are compared as strings, which matches time order for zero-padded HH:MM text.
            // For example, plans 08:00–09:00 and 10:00–11:00 yield gap 00:00–08:00, plan, gap
            // 09:00–10:00, plan, gap 11:00–24:00.
            String cursor = dbPlans.get(0).getEndTime();
            planList.add(dbPlans.get(0));
            for (int i = 1; i < dbPlans.size(); i++) {
                if (cursor.compareTo(dbPlans.get(i).getStartTime()) < 0) {
                    TodayPlan gap = new TodayPlan();
                    gap.setId(Long.valueOf(-1L));
                    gap.setStartTime(cursor);
                    gap.setEndTime(dbPlans.get(i).getStartTime());
                    gap.setTimeId(-1L);
                    if (!hideGaps) {
                        planList.add(gap);
                    }
                }
                planList.add(dbPlans.get(i));
                cursor = dbPlans.get(i).getEndTime();
            }
            // "24:00" sorts after every valid HH:MM up to "23:59", so a trailing gap appears
            // unless the last plan ends at 24:00.
            if (cursor.compareTo("24:00") < 0) {
                TodayPlan gap = new TodayPlan();
                gap.setId(Long.valueOf(-1L));
                gap.setStartTime(cursor);
                gap.setEndTime("24:00");
                gap.setTimeId(-1L);
                if (!hideGaps) {
                    planList.add(gap);
                }
            }
        }
        data.todayPlans.addAll(planList);
        // Each row becomes a timeline piece with minutes from TimeFormatter.parseMinutes; start
        // and end are kept both as text and as minutes.
        for (int i = 0; i < planList.size(); i++) {
            TodayPlan plan = planList.get(i);
            TimeLinePice piece = new TimeLinePice();
            piece.setStartTime(plan.getStartTime());
            piece.setEndTime(plan.getEndTime());
            piece.setStartMinite(TimeFormatter.parseMinutes(plan.getStartTime()));
            piece.setEndMinite(TimeFormatter.parseMinutes(plan.getEndTime()));
            // Placeholders (timeId -1) and plans whose type lookup returns null share the default
            // colour and the unscheduled label.
            if (plan.getTimeId() != -1) {
                RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(plan.getTimeId());
                if (recordType != null) {
                    piece.setPiceColor(recordType.getTypeColor());
                    piece.setTypeName(recordType.getTypeName());
                } else {
                    piece.setPiceColor(TimeTables.defaultPieceColor);
                    piece.setTypeName("未安排");
                }
            } else {
                piece.setPiceColor(TimeTables.defaultPieceColor);
                piece.setTypeName("未安排");
            }
            data.mLeftTimeLinePiece.add(piece);
        }
        // Only rows with planType 0 are totalled, and an entry whose type lookup returns null is
        // dropped. entry.start carries the total minutes and end is set to 0. For example, two
        // plans of one type lasting 30 and 45 minutes become one entry of 75.
        for (TodayPlan item : planList) {
            if (item.planType == 0) {
                boolean added = false;
                for (RecordEntry entry : data.planStatusList) {
                    if (entry.type.getTypeId() == item.getTimeId()) {
                        added = true;
                        entry.start += TimeFormatter.parseMinutes(item.getEndTime()) - TimeFormatter.parseMinutes(item.getStartTime());
                    }
                }
                if (!added) {
                    RecordEntry entry = new RecordEntry();
                    entry.type = RecordTypeDbManager.getInstance().findRecordTypeById(item.getTimeId());
                    entry.start = TimeFormatter.parseMinutes(item.getEndTime()) - TimeFormatter.parseMinutes(item.getStartTime());
                    entry.end = 0;
                    if (entry.type != null) {
                        data.planStatusList.add(entry);
                    }
                }
            }
        }
        // Sorted by total, largest first, so the first entry's total becomes maxPlanMinute, the
        // scale for the bars.
        if (data.planStatusList.size() > 0) {
            Collections.sort(data.planStatusList, new Comparator() {
                public int compareMinutes(RecordEntry left, RecordEntry right) {
                    return right.start - left.start;
                }

                @Override
                public int compare(Object o, Object t1) {
                    return compareMinutes((RecordEntry) o, (RecordEntry) t1);
                }
            });
            data.maxPlanMinute = data.planStatusList.get(0).start;
        }
        data.isSuccess = true;
        return data;
    }

    /**
     * Creates one new plan per template item for the given date. Each plan copies the item's
     * timing, focus, order and reminder settings and stores the item id in fromId. Nothing checks
     * for plans already on that date, so importing the same template again adds another copy of
     * each item.
     */
    private void importTemplate(PlanTemplate template, String selectedDate) {
        for (PlanTemplateItem item : PlanTemplateItemDbManager.getInstance().getAllPlanTemplateItem(template.id)) {
            TodayPlan todayPlan = new TodayPlan();
            todayPlan.status = 0;
            todayPlan.priority = 0;
            todayPlan.form = 1;
            todayPlan.fromId = item.id;
            todayPlan.planDate = selectedDate;
            todayPlan.timeId = item.timeId;
            todayPlan.subTimeId = item.subTimeId;
            todayPlan.comment = item.comment;
            todayPlan.planType = item.planType;
            todayPlan.startTime = item.startTime;
            todayPlan.endTime = item.endTime;
            todayPlan.createDate = DateUtils.formatDateTime(new Date());
            todayPlan.timingMethod = item.timingMethod;
            todayPlan.timingType = item.timingType;
            todayPlan.countDownTime = item.countDownTime;
            todayPlan.tomatoSession = item.tomatoSession;
            todayPlan.tomatoSmallBreak = item.tomatoSmallBreak;
            todayPlan.tomatoBigBreak = item.tomatoBigBreak;
            todayPlan.tomatoWorkSession = item.tomatoWorkSession;
            todayPlan.focusType = item.focusType;
            todayPlan.autoFinish = item.autoFinish;
            todayPlan.orderNum = item.orderNum;
            todayPlan.reminderStatus = item.reminderStatus;
            todayPlan.reminderRules = item.reminderRules;
            TodayPlanDbManager.getInstance().insert(todayPlan);
        }
        // Reminders are refreshed once after all inserts; PlanChangedEvent makes this fragment
        // reload its plan list.
        PlanReminderScheduler.refresh(activity);
        EventBus.getDefault().post(new PlanChangedEvent());
        ToastUtils.showToast(activity, "导入成功");
    }

    /**
     * Loads the recorded time of the selected day; on today the last gap ends at the current time
     * and is kept as the pending record for quick adding.
     */
    private void loadRealTimeline() {
        loading = true;
        Observable.create((ObservableOnSubscribe<AccumulateResultData>) new ObservableOnSubscribe<AccumulateResultData>() {
            @Override
            public void subscribe(ObservableEmitter<AccumulateResultData> emitter) throws Exception {
                // Runs on the io thread and reads the selected* and current* fields at that
                // moment, so a date change during the load is not reflected in this result.
                AccumulateResultData data = new AccumulateResultData();
                boolean hideGaps = preferenceManager.isRecordGapsHidden();
                data.mRightTimeLinePiece.clear();
                // The current hour and minute mark where today's record column ends.
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                int minute = Calendar.getInstance().get(Calendar.MINUTE);
                // The pending record is collected here on the io thread and set only when today is
                // shown. onNext hands it to pendingRecord on the main thread, where
                // onAddRecordClick reads it.
                data.pendingRecord = null;
                List<Record> realList = new ArrayList<>();
                // Same ordered walk as buildPlanData: gaps appear only where the next record
                // starts strictly after the previous one ends.
                List<Record> dbRecords = RecordDbManager.getInstance().getTimeLineRecord(selectedYear, selectedMonth, selectedDay);
                // With no records, today gets one gap from 00:00 to now with its interval set, and
                // that gap becomes pending; at 14:30 this is 00:00–14:30, 870 minutes. Other days
                // get a whole-day placeholder with no interval.
                if (dbRecords.size() == 0) {
                    Record record = new Record();
                    if (currentYear == selectedYear && currentMonth == selectedMonth && currentDay == selectedDay) {
                        record.setStartTime("00:00");
                        record.setEndTime(TimeTables.hourLabels[hour] + ":" + TimeTables.minuteLabels[minute]);
                        record.setIntervalMinites(hour * 60 + minute);
                        record.setComment("");
                        record.setTypeId(-1L);
                        data.pendingRecord = record;
                    } else {
                        record.setStartTime("00:00");
                        record.setEndTime("24:00");
                        record.setComment("");
                        record.setTypeId(-1L);
                    }
                    realList.add(record);
                } else {
                    // A leading gap fills 00:00 up to the first record; it is built either way but
                    // added only when gaps are shown.
                    if (!dbRecords.get(0).getStartTime().equals("00:00")) {
                        Record gap = new Record();
                        gap.setStartTime("00:00");
                        gap.setEndTime(dbRecords.get(0).getStartTime());
                        gap.setComment("");
                        gap.setTypeId(-1L);
                        if (!hideGaps) {
                            realList.add(gap);
                        }
                    }
                    String cursor = dbRecords.get(0).getEndTime();
                    realList.add(dbRecords.get(0));
                    for (int i = 1; i < dbRecords.size(); i++) {
                        if (cursor.compareTo(dbRecords.get(i).getStartTime()) < 0) {
                            Record gap = new Record();
                            gap.setStartTime(cursor);
                            gap.setEndTime(dbRecords.get(i).getStartTime());
                            gap.setComment("");
                            gap.setTypeId(-1L);
                            if (!hideGaps) {
                                realList.add(gap);
                            }
                        }
                        realList.add(dbRecords.get(i));
                        cursor = dbRecords.get(i).getEndTime();
                    }
                    // On today the trailing gap runs to now and is added even when gaps are
                    // hidden, because it is the pending record. For example, a last record ending
                    // 13:00 at 15:20 gives pending 13:00–15:20. If the last record ends at or
                    // after now, no gap is made and pending stays null. Other days close at 24:00,
                    // respecting hideGaps.
                    if (currentYear == selectedYear && currentMonth == selectedMonth && currentDay == selectedDay) {
                        if (cursor.compareTo(TimeTables.hourLabels[hour] + ":" + TimeTables.minuteLabels[minute]) < 0) {
                            Record gap = new Record();
                            gap.setStartTime(cursor);
                            gap.setEndTime(TimeTables.hourLabels[hour] + ":" + TimeTables.minuteLabels[minute]);
                            gap.setComment("");
                            gap.setTypeId(-1L);
                            realList.add(gap);
                            data.pendingRecord = gap;
                        }
                    } else if (cursor.compareTo("24:00") < 0) {
                        Record gap = new Record();
                        gap.setStartTime(cursor);
                        gap.setEndTime("24:00");
                        gap.setComment("");
                        gap.setTypeId(-1L);
                        if (!hideGaps) {
                            realList.add(gap);
                        }
                    }
                }
                // Same piece building as the plan column, with the unrecorded label for
                // placeholders and unknown types.
                if (realList.size() > 0) {
                    for (int i = 0; i < realList.size(); i++) {
                        Record record = realList.get(i);
                        TimeLinePice piece = new TimeLinePice();
                        piece.setStartTime(record.getStartTime());
                        piece.setEndTime(record.getEndTime());
                        piece.setStartMinite(TimeFormatter.parseMinutes(record.getStartTime()));
                        piece.setEndMinite(TimeFormatter.parseMinutes(record.getEndTime()));
                        if (record.getTypeId() != -1) {
                            RecordType type = RecordTypeDbManager.getInstance().findRecordTypeById(record.getTypeId());
                            if (type != null) {
                                piece.setPiceColor(type.getTypeColor());
                                piece.setTypeName(type.getTypeName());
                            } else {
                                piece.setPiceColor(TimeTables.defaultPieceColor);
                                piece.setTypeName("未记录");
                            }
                        } else {
                            piece.setPiceColor(TimeTables.defaultPieceColor);
                            piece.setTypeName("未记录");
                        }
                        data.mRightTimeLinePiece.add(piece);
                    }
                }
                // Totals per type, skipping typeId -1. The first record of a type seeds the total
                // from its stored interval, and later records of that type add the minutes between
                // their start and end.
                for (Record item : realList) {
                    if (item.getTypeId() != -1) {
                        boolean added = false;
                        for (RecordEntry entry : data.planStatusList) {
                            if (entry.type.getTypeId() == item.getTypeId()) {
                                added = true;
                                entry.start += TimeFormatter.parseMinutes(item.getEndTime()) - TimeFormatter.parseMinutes(item.getStartTime());
                            }
                        }
                        if (!added) {
                            RecordEntry entry = new RecordEntry();
                            entry.type = RecordTypeDbManager.getInstance().findRecordTypeById(item.getTypeId());
                            entry.start = item.getIntervalMinites();
                            entry.end = 0;
                            if (entry.type != null) {
                                data.planStatusList.add(entry);
                            }
                        }
                    }
                }
                // Largest total first; its minutes become maxPlanMinute for the bar scale.
                if (data.planStatusList.size() > 0) {
                    Collections.sort(data.planStatusList, new Comparator() {
                        public int compareMinutes(RecordEntry left, RecordEntry right) {
                            return right.start - left.start;
                        }

                        @Override
                        public int compare(Object o, Object t1) {
                            return compareMinutes((RecordEntry) o, (RecordEntry) t1);
                        }
                    });
                    data.maxPlanMinute = data.planStatusList.get(0).start;
                }
                data.recordList.addAll(realList);

                // Memos of kind 2 for the shown day; they are appended to the list in both modes.
                List<SummaryMemo> memoList = SummaryMemoDbManager.getInstance().getSummaryMemoDay(2, selectedYear, selectedMonth, selectedDay);
                if (memoList != null && memoList.size() > 0) {
                    data.summaryMemoList.addAll(memoList);
                }
                data.isSuccess = true;
                // Exactly one result is emitted per load, then the stream completes.
                emitter.onNext(data);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<AccumulateResultData>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // Registering the subscription lets onDestroy cancel it, so a late result is not
                // delivered to a destroyed fragment.
                disposables.add(disposable);
            }

            @Override
            public void onNext(AccumulateResultData result) {
                // Runs on the main thread and replaces everything from the result. Record mode
                // appends the toggle row, whose label offers to show gaps when they are hidden and
                // to hide them otherwise. Memos always come last.
                rightPieces = result.mRightTimeLinePiece;
                pendingRecord = result.pendingRecord;
                realItems.clear();
                if (realMode) {
                    realPlanAdapter.setMaxMinutes(result.maxPlanMinute);
                    realItems.addAll(result.planStatusList);
                } else {
                    realItems.addAll(result.recordList);
                    if (preferenceManager.isRecordGapsHidden()) {
                        realItems.add("显示未记录");
                    } else {
                        realItems.add("隐藏未记录");
                    }
                }
                if (result.summaryMemoList != null && result.summaryMemoList.size() > 0) {
                    realItems.addAll(result.summaryMemoList);
                }
                // The whole list was rebuilt, so a full data-set change is signalled before the
                // strip is redrawn with the new pieces.
                realAdapter.notifyDataSetChanged();
                rightTimeLine.setPieces(rightPieces);
                rightTimeLine.invalidate();
            }

            // A failed load only resets the flag; the previous list and strip stay on screen.
            @Override
            public void onError(Throwable throwable) {
                loading = false;
            }

            @Override
            public void onComplete() {
                loading = false;
            }
        });
    }

    /**
     * Reads currentDate from the io thread when the work runs, builds the result with
     * buildPlanData, and applies it on the main thread.
     */
    private void loadPlanTimeline() {
        Observable.create((ObservableOnSubscribe<AccumulateResultData>) new ObservableOnSubscribe<AccumulateResultData>() {
            @Override
            public void subscribe(ObservableEmitter<AccumulateResultData> emitter) throws Exception {
                boolean hideGaps = preferenceManager.isPlanGapsHidden();
                emitter.onNext(buildPlanData(hideGaps, currentDate));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<AccumulateResultData>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
            }

            @Override
            public void onNext(AccumulateResultData result) {
                // Mirrors the record column: totals in real mode; otherwise plans followed by the
                // toggle row labelled from the plan gap preference. The left strip is then
                // redrawn.
                leftPieces = result.mLeftTimeLinePiece;
                todayItems.clear();
                if (realMode) {
                    planAdapter.setMaxMinutes(result.maxPlanMinute);
                    todayItems.addAll(result.planStatusList);
                } else {
                    todayItems.addAll(result.todayPlans);
                    if (preferenceManager.isPlanGapsHidden()) {
                        todayItems.add("显示未安排");
                    } else {
                        todayItems.add("隐藏未安排");
                    }
                }
                todayAdapter.notifyDataSetChanged();
                leftTimeLine.setPieces(leftPieces);
                leftTimeLine.invalidate();
            }

            // Errors are ignored; the plan list keeps its previous contents.
            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onLazyPause() {
        super.onLazyPause();
    }

    /** Whether the calendar date differs from the day that was loaded. */
    private boolean isNewDay() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.DAY_OF_MONTH) != currentDay || now.get(Calendar.MONTH) + 1 != currentMonth
                || now.get(Calendar.YEAR) != currentYear;
    }

    @Override
    protected void onLazyResume() {
        // After the first load, a day change while paused resets the shown day to now, dropping
        // any day the user had moved to, and re-runs initEvents.
        super.onLazyResume();
        if (isLoaded()) {
            if (isNewDay()) {
                currentDate = Calendar.getInstance();
                initEvents();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return Layouts.fragment_today_plan;
    }

    /**
     * Stores today's date and then refreshes from currentDate; Calendar.DATE is the same field as
     * DAY_OF_MONTH.
     */
    @Override
    public void initEvents() {
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        currentDay = Calendar.getInstance().get(Calendar.DATE);
        refreshDate();
    }

    /**
     * Every view refreshDate and the loaders touch, including the title, both strips and both
     * lists, is found here before updateViewMode may trigger a load.
     */
    @Override
    public void initViews() {
        toolbar = findView(ViewIds.toolbar);
        SystemBarsHelper.applyStatusBarPadding(findView(ViewIds.ll_top));
        classicContent = findView(ViewIds.ll_classic_content);
        timelineContainer = findView(ViewIds.fl_timeline_list);
        changeButton = findView(ViewIds.iv_change);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice is saved to preferences so the next start reads it back at the end of
                // initViews.
                showTimeline = !showTimeline;
                preferenceManager.setShowTimeline(showTimeline);
                updateViewMode();
            }
        });
        allTemplatesButton = findView(ViewIds.iv_all);
        allTemplatesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String selectedDate = TimeFormatter.formatDate(currentDate.getTime());
                AllPlanTemplateActivity.start(activity, selectedDate);
            }
        });
        dateTitle = findView(ViewIds.tv_title);
        dateTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });
        // Moves the shown day back by one; Calendar handles month and year boundaries.
        findView(ViewIds.iv_pre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentDate.add(Calendar.DATE, -1);
                refreshDate();
            }
        });
        // Moves the shown day forward by one, with the same boundary handling.
        findView(ViewIds.iv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentDate.add(Calendar.DATE, 1);
                refreshDate();
            }
        });
        leftTimeLine = findView(ViewIds.timeline_today);
        rightTimeLine = findView(ViewIds.timeline_real);
        initPlanList();
        initRealList();
        showTimeline = preferenceManager.isShowTimeline();
        updateViewMode();
    }

    /**
     * The EventBus registration and the disposable container must exist before any load or event
     * arrives; onDestroy undoes both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        disposables = new CompositeDisposable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Disposing cancels subscriptions still in flight, so their onNext cannot touch views
        // after destruction.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    /**
     * Each handler checks isLoaded, so events arriving before the first load are ignored. Record
     * changes reload only the record column.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordChangeEvent action) {
        if (isLoaded()) {
            loadRealTimeline();
        }
    }

    /**
     * A changed record type can alter colours, names and totals in both columns, so the whole date
     * setup is re-run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordTypeChangedEvent action) {
        if (isLoaded()) {
            initEvents();
        }
    }

    /**
     * Re-reads today's date and refreshes; the shown day in currentDate is kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DateChangedEvent event) {
        if (isLoaded()) {
            initEvents();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordRefreshEvent action) {
        if (isLoaded()) {
            loadRealTimeline();
        }
    }

    /**
     * Plan edits, moves, copies and imports all post this event, and only the plan column is
     * reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlanChangedEvent action) {
        if (isLoaded()) {
            loadPlanTimeline();
        }
    }

    /**
     * A tick that crosses midnight jumps the shown day to the new today. Otherwise both columns
     * are reloaded only while today is shown, so the gap ending at now and the pending record stay
     * current.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimeTickEvent action) {
        if (isLoaded()) {
            if (isNewDay()) {
                currentDate = Calendar.getInstance();
                initEvents();
                return;
            }
            if (currentYear == selectedYear && currentMonth == selectedMonth && currentDay == selectedDay) {
                loadRealTimeline();
                loadPlanTimeline();
            }
        }
    }

    /**
     * A single result carrier for both loaders. The plan loader fills todayPlans and the left
     * pieces; the record loader fills recordList, the right pieces, the memos and pendingRecord.
     * Both fill planStatusList and maxPlanMinute with per-type totals, largest first.
     */
    private static class AccumulateResultData implements Serializable {
        public boolean isSuccess;
        public List<TodayPlan> todayPlans = new ArrayList();
        public List<Record> recordList = new ArrayList();
        public List<SummaryMemo> summaryMemoList = new ArrayList();
        public ArrayList<TimeLinePice> mLeftTimeLinePiece = new ArrayList();
        public ArrayList<TimeLinePice> mRightTimeLinePiece = new ArrayList();
        public List<RecordEntry> planStatusList = new ArrayList();
        public int maxPlanMinute = 0;
        public Record pendingRecord;
    }
}
