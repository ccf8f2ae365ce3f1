/*
 * Shows one day's plans as a vertical timeline and lets the user add, edit, delete, move, copy,
 * import and check off plans. The day comes from the "plan_date" argument or from setSelectedDate,
 * and refreshDate derives year, month and day from it before loading. loadTodayPlans reads the
 * day's plans on an io thread, builds timeline rows and swaps them into the shared items list on
 * the main thread, then scrolls near the current time once per request, as gated by needsScroll.
 * Every change made here writes to the database, refreshes reminder alarms and posts
 * PlanChangedEvent, which this fragment also subscribes to and answers by reloading, so the list
 * is rebuilt through that event rather than edited in place.
 */
package com.mibenia.itime.fragment.plan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseLazyFragment;
import com.mibenia.itime.bean.plan.PlanTimelineBridgeItem;
import com.mibenia.itime.bean.plan.PlanTimelineGapItem;
import com.mibenia.itime.bean.plan.PlanTimelineTaskItem;
import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.manager.PlanTemplateItemDbManager;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.TodayPlanDbManager;
import com.mibenia.itime.db.table.PlanTemplate;
import com.mibenia.itime.db.table.PlanTemplateItem;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.TodayPlan;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.plan.AddTodayPlanActivity;
import com.mibenia.itime.ui.plan.AllPlanTemplateActivity;
import com.mibenia.itime.utils.RecordOverlapUtils;
import com.mibenia.itime.utils.TimeRecordActions;
import com.mibenia.itime.utils.PlanTimelineBuilder;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimelineTimeUtils;
import com.mibenia.itime.utils.TimingHelper;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.SoundPlayer;
import com.mibenia.itime.utils.TimeFormatter;

import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.ToastUtils;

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
import java.util.List;

import app.reminder.PlanReminderScheduler;

import app.provider.PlanTimelineBridgeProvider;
import app.provider.PlanEmptyProvider;
import app.provider.PlanTimelineGapProvider;
import app.provider.PlanSpacerProvider;
import app.provider.PlanTimelineTaskAdapter;

import app.growth.plan.EmptyTimelineItem;
import app.growth.plan.PlanSpacerItem;

import dialog3.PlanTemplatePicker;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

import event.PlanChangedEvent;
import event.TimeTickEvent;

public class TodayPlanTimelineListFragment extends BaseLazyFragment {

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * Single backing list shared with the adapter; only the load observer replaces its contents,
     * on the main thread, and scrollToCurrentPosition searches it.
     */
    private Items items = new Items();
    /**
     * Binders are kept as fields so updateTimeDisplays can push the selected day and current time
     * into them before each redraw.
     */
    private PlanTimelineTaskAdapter taskBinder;
    private PlanTimelineGapProvider gapBinder;
    private PlanTimelineBridgeProvider bridgeBinder;
    /**
     * Holds the subscription of each load so onDestroy can dispose loads still in flight.
     */
    private CompositeDisposable disposables;

    /**
     * Mutated in place by initEvents and setSelectedDate; getTomorrowCalendar works on a copy so
     * the shown day is never shifted.
     */
    private Calendar selectedDate = Calendar.getInstance();
    private int year;
    /**
     * Stored 1-based (Calendar.MONTH + 1), so March is 3; the three fields feed
     * RecordDbManager.getDayRecord and TimeRecordActions.addRecord.
     */
    private int month;
    private int day;
    /**
     * One-shot scroll request: set by resume, refreshOnShow and setSelectedDate, cleared once a
     * position is computed, so reloads caused by later plan changes leave the scroll where the
     * user put it.
     */
    private boolean needsScroll = true;

    public static TodayPlanTimelineListFragment newInstance(String plan_date) {
        TodayPlanTimelineListFragment fragment = new TodayPlanTimelineListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", false);
        // An empty date is not stored, which makes initEvents fall back to the current day.
        if (!TextUtils.isEmpty(plan_date)) {
            bundle.putString("plan_date", plan_date);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        // Forces the flag to false on every creation, including instances built without
        // newInstance or restored by the system; it is set before super.onCreate runs.
        args.putBoolean("intent_boolean_lazyLoad", false);
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime and unregistered in onDestroy, so events also
        // arrive while the view is not loaded; each handler checks isLoaded first.
        EventBus.getDefault().register(this);
        disposables = new CompositeDisposable();
    }

    private void openAddPlan(String startTime, String endTime) {
        AddTodayPlanActivity.start(activity, null,
                TimeFormatter.formatDate(selectedDate.getTime()),
                false, startTime, endTime);
    }

    private void addPlanForToday() {
        String date = TimeFormatter.formatDate(selectedDate.getTime());
        List<TodayPlan> plans = TodayPlanDbManager.getInstance().getAllTodayPlan(date);
        // Index 0 is used as the start label and index 1 as the end label for the new plan editor.
        String[] times = PlanTimelineBuilder.getTimeRangeLabels(plans);
        openAddPlan(times[0], times[1]);
    }

    private void saveRecordFromPlan(TodayPlan todayPlan, Record gap) {
        // The gap handed in is the one computed when the options dialog opened; when it was null
        // the span is computed again here.
        Record record = gap != null ? gap : findUnrecordedGap();
        if (record == null) {
            ToastUtils.show(activity, "当前没有未记录时段");
            return;
        }

        // The plan's type, subtype and comment are written onto the gap record before it is passed
        // on with this day's year, month and day.
        copyPlanToRecord(record, todayPlan);
        TimeRecordActions.addRecord(activity, record, year, month, day);
    }

    private void editPlan(TodayPlan todayPlan) {
        String date = TimeFormatter.formatDate(selectedDate.getTime());
        // Opens the editor in edit mode for the existing plan, with empty start and end strings.
        AddTodayPlanActivity.start(activity, todayPlan, 
                date, true, "", "");
    }

    private void scrollToCurrentPosition() {
        if (!needsScroll || recyclerView == null || adapter == null) {
            return;
        }

        Calendar now = Calendar.getInstance();
        // Position is looked up against both the selected day and the current time.
        final int currentPosition = TimelineTimeUtils.findCurrentItemIndex(items, selectedDate, now);

        // Cleared before the range check, so an out-of-range result still uses up the request
        // instead of retrying on every reload.
        needsScroll = false;

        if (currentPosition < 0 || currentPosition >= items.size()) {
            return;
        }

        // Posted so the scroll runs after the layout pass that follows the adapter notification,
        // when the target row can be placed.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager layoutManager =
                        (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    recyclerView.scrollToPosition(currentPosition);
                    return;
                }

                // Places the current row 48dp below the top of the list rather than flush with it.
                int offset = DensityUtils.dpToPx(activity, 48.0F);
                layoutManager.scrollToPositionWithOffset(currentPosition, offset);
            }
        });
    }

    private void showTaskOptions(final PlanTimelineTaskItem item) {
        if (item == null || item.plan == null || activity == null) {
            return;
        }

        final TodayPlan todayPlan = item.plan;
        // Computed before the dialog opens so the last item can show the span, for example
        // "（08:15～14:05）", and reuse it if chosen.
        Record gap = findUnrecordedGap();
        String saveRecordText = gap != null
                ? "添加时间记录（" + gap.getStartTime() + "～" + gap.getEndTime() + "）"
                : "添加时间记录（无未记录时段）";

        new MaterialDialog.Builder(activity)
                .items(
                        "编辑",
                        "删除",
                        "移动到明日",
                        "复制到明日",
                        saveRecordText
                )
                .itemsCallback(new com.afollestad.materialdialogs.MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(com.afollestad.materialdialogs.MaterialDialog dialog,
                                  android.view.View itemView, int which, java.lang.CharSequence text) {
                        // The which indices 0 to 4 follow the order of the item labels above;
                        // reordering the labels requires changing these branches too.
                        if (which == 0) {
                            editPlan(todayPlan);
                        } else if (which == 1) {
                            confirmDeletePlan(todayPlan);
                        } else if (which == 2) {
                            movePlanToTomorrow(todayPlan);
                        } else if (which == 3) {
                            copyPlanToTomorrow(todayPlan);
                        } else if (which == 4) {
                            saveRecordFromPlan(todayPlan, gap);
                        }
                    }
                })
                .show();
    }

    private void movePlanToTomorrow(TodayPlan todayPlan) {
        // Plans without a saved id (null or -1) are ignored, since there is no row to update.
        if (todayPlan == null || todayPlan.id == null || todayPlan.id == -1L) {
            return;
        }

        // Rewrites the date on the same row to the day after the selected day, so the plan leaves
        // this list.
        todayPlan.setPlanDate(TimeFormatter.formatDate(getTomorrowCalendar().getTime()));
        TodayPlanDbManager.getInstance().update(todayPlan);
        PlanReminderScheduler.refresh(activity);
        // The event makes this fragment reload, which removes the moved plan from the timeline.
        EventBus.getDefault().post(new PlanChangedEvent());
    }

    /**
     * Gives each binder the selected day and the current moment so rows can be drawn relative to
     * now; null checks cover calls made before initViews created the binders.
     */
    private void updateTimeDisplays() {
        Calendar now = Calendar.getInstance();
        if (taskBinder != null) {
            taskBinder.setDateRange(selectedDate, now);
        }
        if (gapBinder != null) {
            gapBinder.setRange(selectedDate, now);
        }
        if (bridgeBinder != null) {
            bridgeBinder.setTimeRange(selectedDate, now);
        }
    }

    @Override
    public void initEvents() {
        // Starts from the current day and is replaced only when "plan_date" parses to a non-null
        // date; parse failures are swallowed and keep the current day.
        selectedDate = Calendar.getInstance();
        Bundle args = getArguments();
        if (args != null) {
            String planDate = args.getString("plan_date");
            if (!TextUtils.isEmpty(planDate)) {
                try {
                    Date date = DateTextUtils.parseDate(planDate);
                    if (date != null) {
                        selectedDate.setTime(date);
                    }
                } catch (Exception ignored) {
                }
            }
        }
        refreshDate();
    }

    /**
     * Must run whenever selectedDate changes, because the year, month and day fields are read by
     * the record helpers rather than recomputed from the calendar.
     */
    private void refreshDate() {
        year = selectedDate.get(Calendar.YEAR);
        month = selectedDate.get(Calendar.MONTH) + 1;
        day = selectedDate.get(Calendar.DAY_OF_MONTH);
        updateTimeDisplays();
        loadTodayPlans();
    }

    @Override
    public int getLayoutId() {
        return Layouts.fragment_today_plan_timeline_list;
    }

    @Override
    public void initViews() {
        recyclerView = findView(ViewIds.recyclerView);

        findView(ViewIds.fab_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPlanForToday();
            }
        });

        findView(ViewIds.iv_import).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlanTemplatePicker.showPlanTemplatePicker(activity,
                        new PlanTemplatePicker.PlanTemplateCallback() {
                            @Override
                            public void onPlanTemplateSelected(PlanTemplate planTemplate) {
                                // Templates are imported into the day being shown, not into the
                                // real current day.
                                importTemplate(planTemplate, TimeFormatter.formatDate(selectedDate.getTime()));
                            }

                            @Override
                            public void onCancel() {
                                // Cancelling the picker opens the full template list for the same
                                // day.
                                AllPlanTemplateActivity.start(activity, TimeFormatter.formatDate(selectedDate.getTime()));
                            }
                        });
            }
        });

        findView(ViewIds.iv_delete_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(activity)
                        .title("一键清空今日计划")
                        .content("该操作会删除今日的所有计划，确定要吗？")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog,
                                          com.afollestad.materialdialogs.DialogAction which) {
                                String date = DateTextUtils.formatDate(selectedDate.getTime());
                                // Removes every plan of the shown day in one call, then
                                // reschedules reminders and reloads through the event.
                                TodayPlanDbManager.getInstance().deleteAllTodayPlan(date);
                                PlanReminderScheduler.refresh(activity);
                                EventBus.getDefault().post(new PlanChangedEvent());
                            }
                        })
                        .show();
            }
        });

        // The adapter wraps the same items instance that loadTodayPlans clears and refills, so
        // only notify calls are needed after a load.
        adapter = new MultiTypeAdapter(items);
        taskBinder = new PlanTimelineTaskAdapter();
        taskBinder.setListener(new PlanTimelineTaskAdapter.PlanTimelineListener() {
            @Override
            public void onClockClick(PlanTimelineTaskItem item) {
                if (item.plan != null) {
                    TimingHelper.startPlanTiming(activity, item.plan);
                }
            }

            @Override
            public void onCheckToggle(PlanTimelineTaskItem item) {
                // Only saved plans can be toggled; the -1 check mirrors the one used for moving,
                // copying and deleting.
                if (item.plan == null || item.plan.id == null || item.plan.id == -1) {
                    return;
                }

                // Status 0 becomes 1, with the completion sound when the preference allows it; any
                // other status, not just 1, goes back to 0.
                if (item.plan.status == 0) {
                    item.plan.status = 1;
                    if (new PreferenceManager(activity).isPlanDoneSoundEnabled()) {
                        SoundPlayer.playSound(1);
                    }
                } else {
                    item.plan.status = 0;
                }

                // The plan object held by the row is mutated and persisted; the event then
                // rebuilds all rows from the database.
                TodayPlanDbManager.getInstance().update(item.plan);
                PlanReminderScheduler.refresh(activity);
                EventBus.getDefault().post(new PlanChangedEvent());
            }

            @Override
            public void onItemClick(PlanTimelineTaskItem item) {
                showTaskOptions(item);
            }
        });

        gapBinder = new PlanTimelineGapProvider();
        gapBinder.setListener(new PlanTimelineGapProvider.PlanGapClickListener() {
            @Override
            public void onGapClick(PlanTimelineGapItem item, String lastTaskEndTime) {
                // A gap row opens a new plan that starts where the previous task ended and ends
                // where the gap ends.
                openAddPlan(lastTaskEndTime, item.endTime);
            }
        });

        bridgeBinder = new PlanTimelineBridgeProvider();

        PlanEmptyProvider emptyBinder = new PlanEmptyProvider();
        emptyBinder.setListener(new PlanEmptyProvider.PlanEmptyClickListener() {
            @Override
            public void onAddPlanClick() {
                openAddPlan("", "");
            }
        });

        // Each row class is bound to exactly one binder; PlanSpacerItem rows come only from the
        // spacer appended after every load.
        adapter.register(PlanTimelineTaskItem.class, taskBinder);
        adapter.register(PlanTimelineGapItem.class, gapBinder);
        adapter.register(PlanTimelineBridgeItem.class, bridgeBinder);
        adapter.register(EmptyTimelineItem.class, emptyBinder);
        adapter.register(PlanSpacerItem.class, new PlanSpacerProvider());

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Disposing stops any pending load from delivering into the adapter after the fragment is
        // gone.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Override
    protected void onLazyResume() {
        super.onLazyResume();
        // Re-arms the scroll; when nothing is loaded yet the next completed load performs it
        // instead.
        needsScroll = true;
        if (adapter != null && items.size() > 0) {
            scrollToCurrentPosition();
        }
    }

    public void refreshOnShow() {
        needsScroll = true;
        // Same as resume, but also requires the base class to report the view as loaded.
        if (isLoaded() && adapter != null && items.size() > 0) {
            scrollToCurrentPosition();
        }
    }

    public void setSelectedDate(Calendar date) {
        if (date == null) {
            return;
        }

        // Copies the time into the existing calendar, so later changes to the caller's calendar do
        // not affect this fragment.
        selectedDate.setTime(date.getTime());
        needsScroll = true;
        if (isLoaded()) {
            refreshDate();
        } else {
            Bundle args = getArguments();
            if (args == null) {
                args = new Bundle();
                setArguments(args);
            }
            // Before the view is loaded the date is only stored as "plan_date", where initEvents
            // will read it.
            args.putString("plan_date", TimeFormatter.formatDate(selectedDate.getTime()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlanChangedEvent planChangedEvent) {
        if (isLoaded()) {
            // Ignored until loaded; initEvents loads the current state anyway.
            loadTodayPlans();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeFlow(TimeTickEvent timeFlowEvent) {
        if (!isLoaded()) {
            return;
        }
        Calendar now = Calendar.getInstance();
        // Ticks only matter when the shown day is today, since the now-relative styling of other
        // days does not change.
        if (!TimelineTimeUtils.isSameDay(selectedDate, now)) {
            return;
        }
        updateTimeDisplays();
        if (adapter != null) {
            // Rebinds all rows with the new time without reading the database again.
            adapter.notifyDataSetChanged();
        }
    }

    private void loadTodayPlans() {
        // Formatted on the calling thread, so a later change to selectedDate cannot alter the
        // query already started.
        final String date = TimeFormatter.formatDate(selectedDate.getTime());

        Observable.create(new ObservableOnSubscribe<List<Object>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Object>> e) {
                List<TodayPlan> plans = TodayPlanDbManager.getInstance().getAllTodayPlan(date);
                e.onNext(PlanTimelineBuilder.buildTimelineItems(plans));
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Object>>() {
                    // Replaces the whole list, appends the spacer as the last row, and updates the
                    // binders before notifying so the redraw uses the current time; the scroll
                    // does nothing unless needsScroll is set.
                    public void onPlansLoaded(List<Object> timelineItems) {
                        items.clear();
                        items.addAll(timelineItems);
                        items.add(new PlanSpacerItem());
                        updateTimeDisplays();
                        adapter.notifyDataSetChanged();
                        scrollToCurrentPosition();
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Errors are dropped, which leaves the previously shown rows in place.
                    @Override
                    public void onError(Throwable e2) {
                    }

                    @Override
                    public void onNext(List<Object> value) {
                        onPlansLoaded(value);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracked so onDestroy can cancel it.
                        disposables.add(d);
                    }
                });
    }

    private void copyPlanToTomorrow(TodayPlan todayPlan) {
        if (todayPlan == null || todayPlan.id == null || todayPlan.id == -1L) {
            return;
        }

        // Clearing the id makes insert create a new row; the passed object itself now carries
        // tomorrow's date, while the original row stays on this day.
        todayPlan.setId(null);
        todayPlan.setPlanDate(TimeFormatter.formatDate(getTomorrowCalendar().getTime()));
        TodayPlanDbManager.getInstance().insert(todayPlan);
        // Clears the DAO session's cached entities so later queries build fresh objects from the
        // database instead of returning this mutated instance.
        DBManager.getInstance().getDaoSession().clear();
        PlanReminderScheduler.refresh(activity);
        EventBus.getDefault().post(new PlanChangedEvent());
    }

    /**
     * Works on a copy of selectedDate; add rolls over months and years, so December 31 gives
     * January 1.
     */
    private Calendar getTomorrowCalendar() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTime(selectedDate.getTime());
        tomorrow.add(Calendar.DATE, 1);
        return tomorrow;
    }

    private void copyPlanToRecord(Record record, TodayPlan todayPlan) {
        record.setTypeId(todayPlan.timeId);
        // The subtype id is stored on the record as text; the comment is copied only when present,
        // so otherwise the gap's empty comment remains.
        record.setSubTypeId(Long.toString(todayPlan.subTimeId));
        if (!TextUtils.isEmpty(todayPlan.comment)) {
            record.setComment(todayPlan.comment);
        }
    }

    // Builds the span from the end of the day's first record up to now (today) or 24:00 (other days).
    private Record findUnrecordedGap() {
        Calendar now = Calendar.getInstance();
        // Compared against the 1-based month field, matching how refreshDate stored it.
        boolean isToday = year == now.get(Calendar.YEAR)
                && month == now.get(Calendar.MONTH) + 1
                && day == now.get(Calendar.DAY_OF_MONTH);

        ArrayList<Record> records = RecordDbManager.getInstance().getDayRecord(year, month, day);
        String cursorTime = "00:00";
        if (records != null && records.size() > 0) {
            // Only the first record of the day sets the start; a first record ending at "24:00" is
            // clamped to "23:59" so the span stays inside the day.
            cursorTime = records.get(0).getEndTime();
            if ("24:00".equals(cursorTime)) {
                cursorTime = "23:59";
            }
        }

        String dayEndTime = "24:00";
        if (isToday) {
            int hour = now.get(Calendar.HOUR_OF_DAY);
            int minute = now.get(Calendar.MINUTE);
            // Builds the end label from lookup arrays indexed by hour and minute, joined with a
            // colon.
            dayEndTime = ThemeColors.HOURS[hour] + ":" + ThemeColors.MINUTES[minute];
        }

        // Plain string comparison of the two labels; for example a first record ending at 08:15
        // with now at 14:05 gives a span from 08:15 to 14:05, while a start at or after the end
        // yields null.
        if (cursorTime.compareTo(dayEndTime) >= 0) {
            return null;
        }

        Record record = new Record();
        // Id -1 marks a record not yet saved; its length in minutes is derived from the start and
        // end just set.
        record.setRecordId(-1L);
        record.setStartTime(cursorTime);
        record.setEndTime(dayEndTime);
        record.setYear(year);
        record.setMonth(month);
        record.setDay(day);
        record.setComment("");
        record.setIntervalMinites(RecordOverlapUtils.getDurationMinutes(record));
        return record;
    }

    private void confirmDeletePlan(TodayPlan todayPlan) {
        // Unsaved plans and a missing activity end the call before any dialog is built.
        if (todayPlan == null || todayPlan.id == null || todayPlan.id == -1L || activity == null) {
            return;
        }

        new com.afollestad.materialdialogs.MaterialDialog.Builder(activity)
                .title("删除")
                .content("确定删除该日程安排？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog,
                                  com.afollestad.materialdialogs.DialogAction which) {
                        dialog.dismiss();
                        if (todayPlan.id != null) {
                            // Alarms are cancelled with the plan's id and rules before the row is
                            // deleted, since both are read from the plan being removed.
                            PlanReminderScheduler.cancelPlanAlarms(
                                    activity, todayPlan.id, todayPlan.reminderRules);
                        }
                        TodayPlanDbManager.getInstance().delete(todayPlan);
                        PlanReminderScheduler.refresh(activity);
                        EventBus.getDefault().post(new PlanChangedEvent());
                    }
                })
                .show();
    }

    /**
     * Creates one new plan per template item on the given date, copying the timing, tomato, focus
     * and reminder settings; status and priority start at 0, form is set to 1 and fromId points
     * back at the template item.
     */
    private void importTemplate(PlanTemplate planTemplate, String date) {
        List<PlanTemplateItem> templateItems = PlanTemplateItemDbManager.getInstance()
                .getAllPlanTemplateItem(planTemplate.id);

        for (PlanTemplateItem templateItem : templateItems) {
            TodayPlan todayPlan = new TodayPlan();
            todayPlan.status = 0;
            todayPlan.priority = 0;
            todayPlan.form = 1;
            todayPlan.fromId = templateItem.id;
            todayPlan.planDate = date;
            todayPlan.timeId = templateItem.timeId;
            todayPlan.subTimeId = templateItem.subTimeId;
            todayPlan.comment = templateItem.comment;
            todayPlan.planType = templateItem.planType;
            todayPlan.startTime = templateItem.startTime;
            todayPlan.endTime = templateItem.endTime;
            // The creation date is the moment of import, not the template's own date.
            todayPlan.createDate = DateUtils.format(new java.util.Date());
            todayPlan.timingMethod = templateItem.timingMethod;
            todayPlan.timingType = templateItem.timingType;
            todayPlan.countDownTime = templateItem.countDownTime;
            todayPlan.tomatoSession = templateItem.tomatoSession;
            todayPlan.tomatoSmallBreak = templateItem.tomatoSmallBreak;
            todayPlan.tomatoBigBreak = templateItem.tomatoBigBreak;
            todayPlan.tomatoWorkSession = templateItem.tomatoWorkSession;
            todayPlan.focusType = templateItem.focusType;
            todayPlan.autoFinish = templateItem.autoFinish;
            todayPlan.orderNum = templateItem.orderNum;
            todayPlan.reminderStatus = templateItem.reminderStatus;
            todayPlan.reminderRules = templateItem.reminderRules;

            TodayPlanDbManager.getInstance().insert(todayPlan);
        }

        // Runs even when the template has no items, so an empty import still refreshes, reloads
        // and reports success.
        PlanReminderScheduler.refresh(activity);
        EventBus.getDefault().post(new PlanChangedEvent());
        ToastUtils.show(activity, "导入成功");
    }
}
