/*
 * Shows one selected day's plans as a timeline list under a month calendar, and lets the user add,
 * edit, tick, move, copy or record those plans. The selected day lives in currentDate. setDate
 * copies it into year/month/day, updates the title, optionally moves the calendar, pushes the day
 * and the current time into the binders, and calls loadPlans. loadPlans reads the plans on an io
 * thread, builds the timeline items and hands them to applyPlans on the main thread.
 * loadSchemeDates separately marks the calendar days that have plans. Every edit writes to the
 * database, refreshes reminders and posts PlanChangedEvent, which this fragment also receives to
 * reload itself.
 */
package com.mibenia.itime.fragment.plan;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.mibenia.itime.BaseLazyFragment;
import com.mibenia.itime.bean.plan.PlanTimelineBridgeItem;
import com.mibenia.itime.bean.plan.PlanTimelineGapItem;
import com.mibenia.itime.bean.plan.PlanTimelineTaskItem;
import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.TodayPlanDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.TodayPlan;
import com.mibenia.itime.fragment.dialog.PlanTimelineDatePickerDialog;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.plan.AddTodayPlanActivity;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.PlanTimelineBuilder;
import com.mibenia.itime.utils.RecordOverlapUtils;
import com.mibenia.itime.utils.SoundPlayer;
import com.mibenia.itime.utils.SystemBarsHelper;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.TimeRecordActions;
import com.mibenia.itime.utils.TimelineTimeUtils;
import com.mibenia.itime.utils.TimingHelper;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.growth.plan.EmptyTimelineItem;
import app.growth.plan.PlanSpacerItem;

import app.reminder.PlanReminderScheduler;

import app.provider.PlanTimelineBridgeProvider;
import app.provider.PlanEmptyProvider;
import app.provider.PlanSpacerProvider;
import app.provider.PlanTimelineGapProvider;
import app.provider.PlanTimelineTaskAdapter;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

import event.PlanChangedEvent;
import event.TimeTickEvent;

public class PlanTimelineFragment extends BaseLazyFragment {

    /**
     * Created in onCreate and disposed in onDestroy. Both background loads add their subscriptions
     * here, so results arriving after destroy are dropped.
     */
    private CompositeDisposable disposables;

    /**
     * Copies of currentDate's fields made by setDate, with month 1-based. The date picker,
     * findFreeSlot and addRecordFromPlan read these copies rather than currentDate.
     */
    private int year;
    private int month;
    private int day;
    private CalendarView calendarView;
    /**
     * True only while selectCalendarDate scrolls the calendar, so that a programmatic selection
     * never re-enters setDate.
     */
    private boolean ignoreSelect;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;

    /**
     * Backing list shared with the adapter. applyPlans replaces its contents in place and then
     * notifies the adapter.
     */
    private Items items = new Items();

    private TextView yearView;

    private CalendarLayout calendarLayout;
    private TextView titleView;

    /**
     * Selected day, mutated in place by calendar clicks and the date picker. Its time-of-day
     * fields are left as they were when it was created.
     */
    private Calendar currentDate = Calendar.getInstance();
    /**
     * Month whose calendar marks were last requested; -1 means none yet, so the first non-forced
     * load always runs.
     */
    private int loadedYear = -1;
    private int loadedMonth = -1;
    /**
     * One-shot flag: setDate raises it and scrollToCurrentTask clears it. Reloads triggered by
     * PlanChangedEvent therefore keep the list where it is instead of jumping.
     */
    private boolean needScrollToToday = true;

    /**
     * Kept as fields so refreshBinders can update each binder's day and current time before a
     * redraw.
     */
    private PlanTimelineTaskAdapter taskBinder;
    private PlanTimelineGapProvider gapBinder;
    private PlanTimelineBridgeProvider bridgeBinder;

    /**
     * 创建带日期参数的实例
     * @param dateStr 日期，为空或不传则使用今天
     */
    public static PlanTimelineFragment newInstance(String dateStr) {
        // The date goes under the "plan_date" key that initEvents reads. An empty or null string
        // leaves the key out, so the fragment opens on today.
        PlanTimelineFragment fragment = new PlanTimelineFragment();
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(dateStr)) {
            args.putString("plan_date", dateStr);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return Layouts.fragment_plan_timeline;
    }

    @Override
    public void initEvents() {
        // Starts from now and then overrides it with the argument. A date that fails to parse, or
        // parses to null, leaves the view on today.
        currentDate = Calendar.getInstance();

        // 如果有传入日期参数，使用该日期
        Bundle args = getArguments();
        if (args != null) {
            String dateStr = args.getString("plan_date");
            if (!TextUtils.isEmpty(dateStr)) {
                try {
                    java.util.Date parsed = DateTextUtils.parseDate(dateStr);
                    if (parsed != null) {
                        currentDate.setTime(parsed);
                    }
                } catch (Exception ignored) {
                }
            }
        }

        // initEvents uses calendarView, which initViews assigns, so views must be bound before
        // this runs.
        int themeColor = ThemeUtils.getThemeColor(activity);
        calendarView.setSelectedColor(themeColor, Color.WHITE, Color.WHITE);

        // setDate(true) also scrolls the calendar to the day. The marks are force-loaded because
        // loadedYear/loadedMonth may still hold -1 or an old month.
        setDate(true);
        // Calendar.MONTH is 0-based while loadSchemeDates and the calendar view's month callback
        // are 1-based, hence the +1.
        loadSchemeDates(currentDate.get(java.util.Calendar.YEAR),
                currentDate.get(java.util.Calendar.MONTH) + 1, true);
    }

    @Override
    public void initViews() {
        SystemBarsHelper.applyStatusBarPadding(findView(ViewIds.ll_top));
        yearView = findView(ViewIds.tv_title_accent);
        titleView = findView(ViewIds.tv_title);
        calendarLayout = findView(ViewIds.calendarLayout);
        calendarView = findView(ViewIds.calendarView);
        recyclerView = findView(ViewIds.recyclerView);

        findView(ViewIds.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        findView(ViewIds.ll_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        findView(ViewIds.iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddPlanForDay();
            }
        });

        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
                // Only user clicks are handled. Selections the view makes while paging, or ones
                // triggered by selectCalendarDate, are ignored.
                if (ignoreSelect || !isClick) {
                    return;
                }
                // The calendar view's month is 1-based, so it is shifted back for
                // java.util.Calendar. setDate(false) is used because the calendar already shows
                // this day.
                currentDate.set(java.util.Calendar.YEAR, calendar.getYear());
                currentDate.set(java.util.Calendar.MONTH, calendar.getMonth() - 1);
                currentDate.set(java.util.Calendar.DAY_OF_MONTH, calendar.getDay());
                setDate(false);
                // After a pick, an expanded calendar is collapsed so that more of the timeline is
                // visible.
                if (calendarLayout != null && calendarLayout.isExpand()) {
                    calendarLayout.shrink();
                }
            }

            @Override
            public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
            }
        });
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                // Not forced, so paging back and forth within the same month does not query again.
                loadSchemeDates(year, month, false);
            }
        });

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
                // Plans without a saved id (null or -1) cannot be updated and are ignored.
                if (item.plan == null || item.plan.id == null || item.plan.id == -1) {
                    return;
                }
                // Status 0 becomes 1 (with a sound if the voice preference is on); any other value
                // becomes 0. The posted event makes this fragment reload its list and marks.
                if (item.plan.status == 0) {
                    item.plan.status = 1;
                    if (new PreferenceManager(activity).getHabitVoice()) {
                        SoundPlayer.playSound(1);
                    }
                } else {
                    item.plan.status = 0;
                }
                TodayPlanDbManager.getInstance().update(item.plan);
                PlanReminderScheduler.refresh(activity);
                EventBus.getDefault().post(new PlanChangedEvent());
            }

            @Override
            public void onItemClick(PlanTimelineTaskItem item) {
                showTaskMenu(item);
            }
        });

        gapBinder = new PlanTimelineGapProvider();
        gapBinder.setListener(new PlanTimelineGapProvider.PlanGapClickListener() {
            @Override
            public void onGapClick(PlanTimelineGapItem item, String startTime) {
                // Opens the add page prefilled with the gap's range, so the new plan fills that
                // empty slot.
                openAddPlan(startTime, item.endTime);
            }
        });

        bridgeBinder = new PlanTimelineBridgeProvider();

        PlanEmptyProvider emptyBinder = new PlanEmptyProvider();
        emptyBinder.setListener(new PlanEmptyProvider.PlanEmptyClickListener() {
            @Override
            public void onAddPlanClick() {
                // Blank times let the add page choose its own defaults.
                openAddPlan("", "");
            }
        });

        // Each item class the builder or applyPlans puts into items needs a binder here. An
        // unregistered class would have nothing to bind it.
        adapter.register(PlanTimelineTaskItem.class, taskBinder);
        adapter.register(PlanTimelineGapItem.class, gapBinder);
        adapter.register(PlanTimelineBridgeItem.class, bridgeBinder);
        adapter.register(EmptyTimelineItem.class, emptyBinder);
        adapter.register(PlanSpacerItem.class, new PlanSpacerProvider());

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime rather than for view visibility, so both
        // handlers check isLoaded before touching views.
        EventBus.getDefault().register(this);
        disposables = new CompositeDisposable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlanChangedEvent model) {
        if (isLoaded()) {
            // Marks are force-reloaded for the selected month because the change may have added or
            // removed a plan's date (for example, a move to tomorrow).
            loadPlans();
            loadSchemeDates(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH) + 1, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeFlow(TimeTickEvent model) {
        if (!isLoaded()) {
            return;
        }
        Calendar today = Calendar.getInstance();
        if (TimelineTimeUtils.isSameDay(currentDate, today)) {
            refreshBinders();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void showDatePicker() {
        if (activity == null) {
            return;
        }
        // Seeded from the 1-based year/month/day fields. The chosen day goes through
        // setDate(true), so the calendar also scrolls to it.
        PlanTimelineDatePickerDialog dialog = PlanTimelineDatePickerDialog.newInstance(year, month, day);
        dialog.setOnDateSelectedListener(new PlanTimelineDatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                currentDate.set(java.util.Calendar.YEAR, year);
                currentDate.set(java.util.Calendar.MONTH, month - 1);
                currentDate.set(java.util.Calendar.DAY_OF_MONTH, day);
                setDate(true);
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "PlanTimelineDatePicker");
    }

    private void showTaskMenu(PlanTimelineTaskItem item) {
        if (item == null || item.plan == null || activity == null) {
            return;
        }
        final TodayPlan plan = item.plan;
        // The free slot is computed when the menu opens so that its range can appear in the last
        // item's title. The same record object is later passed to addRecordFromPlan.
        Record quickRecord = findFreeSlot();
        String recordTitle = quickRecord == null ? "添加时间记录（无未记录时段）"
                : "添加时间记录（" + quickRecord.getStartTime() + "～" + quickRecord.getEndTime() + "）";
        new MaterialDialog.Builder(activity)
                .items("编辑", "删除", "移动到明日", "复制到明日", recordTitle)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // The which indices follow the order of the items(...) labels above, so
                        // the labels and these branches must be reordered together.
                        if (which == 0) {
                            editPlan(plan);
                        } else if (which == 1) {
                            deletePlan(plan);
                        } else if (which == 2) {
                            movePlanToTomorrow(plan);
                        } else if (which == 3) {
                            copyPlanToTomorrow(plan);
                        } else if (which == 4) {
                            addRecordFromPlan(plan, quickRecord);
                        }
                    }
                })
                .show();
    }

    /**
     * 加载时间轴数据，在子线程运行后封装为 Items 再更新 UI
     */
    private void loadPlans() {
        // The date string is captured on the main thread before subscribing, so the io thread
        // queries a fixed day even if currentDate changes meanwhile.
        final String date = TimeFormatter.formatDate(currentDate.getTime());
        Observable.create(new ObservableOnSubscribe<List<Object>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Object>> e) {
                List<TodayPlan> plans = TodayPlanDbManager.getInstance().getAllTodayPlan(date);
                List<Object> list = PlanTimelineBuilder.buildTimelineItems(plans);
                e.onNext(list);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Observer<Object>() {
              @Override
              public void onSubscribe(Disposable d) {
                  disposables.add(d);
              }

              @Override
              public void onNext(Object o) {
                  // The emitter only produces List<Object>, so the cast holds. Errors end the
                  // stream silently, leaving the list as it was.
                  applyPlans((List<Object>) o);
              }

              @Override
              public void onError(Throwable e) {
              }

              @Override
              public void onComplete() {
              }
          });
    }

    /**
     * 将时间轴数据同步到 Items
     */
    private void applyPlans(List<Object> list) {
        // Replaces all rows. The spacer is always the last row, giving the list room at the
        // bottom.
        items.clear();
        items.addAll(list);
        // 底部占位项
        items.add(new PlanSpacerItem());
        // The binders are updated before the notify so that every rebind uses the current day and
        // time.
        refreshBinders();
        adapter.notifyDataSetChanged();
        // 滚动到当前任务
        scrollToCurrentTask();
    }

    /**
     * 同步各 binder 的上下文状态（选中日期与当前时间）
     */
    private void refreshBinders() {
        // Every binder receives the same two values: the selected day and a single "now" taken
        // here, so all rows agree on the current time.
        Calendar now = Calendar.getInstance();
        if (taskBinder != null) {
            taskBinder.setDateRange(currentDate, now);
        }
        if (gapBinder != null) {
            gapBinder.setRange(currentDate, now);
        }
        if (bridgeBinder != null) {
            bridgeBinder.setTimeRange(currentDate, now);
        }
    }

    /**
     * 设置当前日期，并联动日历与列表刷新
     */
    private void setDate(boolean selectCalendar) {
        year = currentDate.get(Calendar.YEAR);
        month = currentDate.get(Calendar.MONTH) + 1;
        day = currentDate.get(Calendar.DAY_OF_MONTH);
        // Raised so that the applyPlans following this loadPlans scrolls to the current task once.
        needScrollToToday = true;

        updateTitle();

        if (selectCalendar) {
            selectCalendarDate();
        }
        // The binders are updated immediately so that any redraw before the async load finishes
        // already uses the new day.
        refreshBinders();
        loadPlans();
    }

    /**
     * 更新标题行（年份 + 主标题）
     */
    private void updateTitle() {
        // The title is compared against the real current year, not against the last selection.
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        int selectedYear = currentDate.get(Calendar.YEAR);

        // For another year the accent view shows the year and the title starts with "年", so
        // together they read as year + "年3月5日". In the current year only "3月5日" is shown, followed
        // by a relative name when there is one, such as "3月5日，今日".
        if (selectedYear != currentYear) {
            yearView.setVisibility(View.VISIBLE);
            yearView.setText(String.valueOf(selectedYear));
            titleView.setText(String.format(java.util.Locale.CHINA, "年%d月%d日", month, day));
            return;
        }

        yearView.setVisibility(View.GONE);
        String basic = String.format(java.util.Locale.CHINA, "%d月%d日", month, day);
        String relativeDay = getRelativeDayName();
        if (!TextUtils.isEmpty(relativeDay)) {
            titleView.setText(basic + "，" + relativeDay);
        } else {
            titleView.setText(basic);
        }
    }

    /**
     * 获取相对日期名称（昨日/今日/明天）
     */
    private String getRelativeDayName() {
        try {
            // Formatting and re-parsing drops currentDate's time of day, so the day difference is
            // counted from midnight of the selected day.
            java.util.Date selectedDate = TimeFormatter.parseDate(TimeFormatter.formatDate(currentDate.getTime()));
            long diffMillis = DateTextUtils.millisFromNow(selectedDate);
            int days = DateTextUtils.millisToDays(diffMillis);
            // Only differences of -1, 0 and 1 have names. Any other value, or any exception,
            // returns null, which updateTitle treats as "no suffix".
            if (days == -1) {
                return "昨日";
            } else if (days == 0) {
                return "今日";
            } else if (days == 1) {
                return "明天";
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * 滚动到当前任务
     */
    private void scrollToCurrentTask() {
        // Only the first load after a date change scrolls. The flag is cleared even when no
        // current item is found, so later reloads never retry.
        if (!needScrollToToday || recyclerView == null || adapter == null) {
            return;
        }

        Calendar now = Calendar.getInstance();
        final int position = TimelineTimeUtils.findCurrentItemIndex(items, currentDate, now);

        needScrollToToday = false;
        if (position < 0 || position >= items.size()) {
            return;
        }

        // Posted so the scroll runs after the adapter's notify has laid out the new rows. The 48dp
        // offset keeps the target row below the top edge instead of flush against it.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    int offset = DensityUtils.dpToPx(activity, 48.0F);
                    layoutManager.scrollToPositionWithOffset(position, offset);
                } else {
                    recyclerView.scrollToPosition(position);
                }
            }
        });
    }

    /**
     * 将计划的类型与备注写入时间记录
     * @param record 目标记录容器
     * @param plan 计划数据
     */
    private void applyPlanToRecord(Record record, TodayPlan plan) {
        // subTimeId is stored as its decimal string. An empty plan comment leaves the record's
        // existing comment unchanged.
        record.setTypeId(plan.timeId);
        record.setSubTypeId(Long.toString(plan.subTimeId));
        if (!TextUtils.isEmpty(plan.comment)) {
            record.setComment(plan.comment);
        }
    }

    /**
     * 查找一个可用于新增记录的空闲时间段
     * @return 找到则返回记录，找不到返回 null
     */
    private Record findFreeSlot() {
        // Whether the slot may run to midnight depends on the stored year/month/day matching the
        // real current date.
        Calendar now = Calendar.getInstance();
        boolean isToday = (year == now.get(Calendar.YEAR) && month == now.get(Calendar.MONTH) + 1 && day == now.get(Calendar.DAY_OF_MONTH));

        // 获取当天所有记录
        ArrayList<Record> dayRecord = RecordDbManager.getInstance().getDayRecord(year, month, day);

        // 获取第一条记录的结束时间作为间隙起始
        String gapStart = "00:00";
        // The gap starts at the end time of the first record getDayRecord returns, or at 00:00
        // when there are none. For example, if that record ends at 09:30 on a past day, the slot
        // is 09:30～24:00.
        if (dayRecord != null && dayRecord.size() > 0) {
            Record firstRecord = dayRecord.get(0);
            gapStart = firstRecord.getEndTime();
            // "24:00" is clamped to "23:59" so that a day recorded up to midnight still compares
            // below a "24:00" end and yields a one-minute slot rather than none.
            if ("24:00".equals(gapStart)) {
                gapStart = "23:59";
            }
        }

        // 获取间隙结束时间（当前时间或"24:00"）
        String gapEnd = "24:00";
        // On today the slot ends at the current hour and minute, built from the label tables
        // indexed by HOUR_OF_DAY (0–23) and MINUTE (0–59).
        if (isToday) {
            int hour = now.get(Calendar.HOUR_OF_DAY);
            int minute = now.get(Calendar.MINUTE);
            gapEnd = ThemeColors.hourLabels[hour] + ":" + ThemeColors.minuteLabels[minute];
        }

        // 检查是否有间隙空间
        if (gapStart.compareTo(gapEnd) >= 0) {
            return null;
        }

        // 创建并返回空闲时间记录
        Record freeRecord = new Record();
        // -1 marks the record as not yet saved. The duration is derived from the start and end
        // just set.
        freeRecord.setRecordId(-1L);
        freeRecord.setStartTime(gapStart);
        freeRecord.setEndTime(gapEnd);
        freeRecord.setYear(year);
        freeRecord.setMonth(month);
        freeRecord.setDay(day);
        freeRecord.setComment("");
        freeRecord.setIntervalMinites(RecordOverlapUtils.getDurationMinutes(freeRecord));

        return freeRecord;
    }

    /**
     * 打开新增计划页面
     * @param startTime 开始时间
     * @param endTime 结束时间
     */
    private void openAddPlan(String startTime, String endTime) {
        // Always adds for the selected day with a null plan and false. editPlan passes the plan
        // and true instead.
        AddTodayPlanActivity.start(activity, null, TimeFormatter.formatDate(currentDate.getTime()), false, startTime, endTime);
    }

    /**
     * 打开新增计划页面，根据当天已有计划计算起止时间
     */
    private void openAddPlanForDay() {
        String date = TimeFormatter.formatDate(currentDate.getTime());
        // Reads the day's plans synchronously on the calling thread. The builder's pair gives the
        // start label at index 0 and the end label at index 1.
        List<TodayPlan> plans = TodayPlanDbManager.getInstance().getAllTodayPlan(date);
        String[] timeRange = PlanTimelineBuilder.getTimeRangeLabels(plans);
        openAddPlan(timeRange[0], timeRange[1]);
    }

    /**
     * 编辑计划
     * @param plan 目标计划
     */
    private void editPlan(TodayPlan plan) {
        AddTodayPlanActivity.start(activity, plan, TimeFormatter.formatDate(currentDate.getTime()), true, "", "");
    }

    /**
     * 计划添加为时间记录
     * @param plan 目标计划
     * @param record 目标记录容器
     */
    private void addRecordFromPlan(TodayPlan plan, Record record) {
        // When the menu found no slot, the search is repeated here. A toast is shown if there is
        // still none.
        Record targetRecord = record == null ? findFreeSlot() : record;
        if (targetRecord == null) {
            ToastUtils.show(activity, "当前没有未记录时段");
            return;
        }
        applyPlanToRecord(targetRecord, plan);
        TimeRecordActions.addRecord(activity, targetRecord, year, month, day);
    }

    /**
     * 删除计划
     * @param plan 目标计划
     */
    private void deletePlan(final TodayPlan plan) {
        // Unsaved plans are skipped, and nothing is deleted until the user confirms.
        if (plan == null || plan.id == null || plan.id == -1) {
            return;
        }
        if (activity == null) {
            return;
        }
        new MaterialDialog.Builder(activity)
                .title("删除")
                .content("确定删除该日程安排？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        // This plan's alarms are cancelled before its row is deleted, while its id
                        // and rules are still at hand. The refresh then reschedules the alarms of
                        // the remaining plans.
                        if (plan.id != null) {
                            PlanReminderScheduler.cancelPlanAlarms(activity, plan.id,
                                    plan.reminderRules);
                        }
                        TodayPlanDbManager.getInstance().delete(plan);
                        PlanReminderScheduler.refresh(activity);
                        EventBus.getDefault().post(new PlanChangedEvent());
                    }
                })
                .show();
    }

    /**
     * 将任务移动到明天
     * @param plan 目标计划
     */
    private void movePlanToTomorrow(TodayPlan plan) {
        // The plan's own date is changed and saved, so after the event-driven reload it no longer
        // appears on this day.
        if (plan == null || plan.id == null || plan.id == -1) {
            return;
        }
        Calendar tomorrow = getTomorrowCalendar();
        plan.setPlanDate(TimeFormatter.formatDate(tomorrow.getTime()));
        TodayPlanDbManager.getInstance().update(plan);
        PlanReminderScheduler.refresh(activity);
        EventBus.getDefault().post(new PlanChangedEvent());
    }

    /**
     * 复制任务到明天
     * @param plan 目标计划
     */
    private void copyPlanToTomorrow(TodayPlan plan) {
        if (plan == null || plan.id == null || plan.id == -1) {
            return;
        }
        TodayPlan copy = plan;
        // Clearing the id makes insert write a new row for tomorrow's date instead of updating the
        // existing one.
        copy.setId(null);
        Calendar tomorrow = getTomorrowCalendar();
        copy.setPlanDate(TimeFormatter.formatDate(tomorrow.getTime()));
        TodayPlanDbManager.getInstance().insert(copy);
        // Clears the DAO session's cached entities before the reload that the event triggers.
        DBManager.getInstance().getDaoSession().clear();
        PlanReminderScheduler.refresh(activity);
        EventBus.getDefault().post(new PlanChangedEvent());
    }

    /**
     * 明天日期计算
     * @return 明天的日历实例
     */
    private Calendar getTomorrowCalendar() {
        // Counted from the selected day, not from today. For example, the 31st of a 31-day month
        // becomes the 1st of the next month.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTime(currentDate.getTime());
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        return tomorrow;
    }

    /**
     * 异步加载有计划的日期并设置为日历标记
     */
    private void loadSchemeDates(final int targetYear, final int targetMonth, boolean force) {
        // Skipped when this month's marks were already requested, unless forced. The markers are
        // updated before the query finishes, so a repeated month change during loading does not
        // query twice.
        if (!force && loadedYear == targetYear && loadedMonth == targetMonth) {
            return;
        }
        loadedYear = targetYear;
        loadedMonth = targetMonth;
        // The theme color is read on the calling thread and captured for use inside the io-thread
        // work.
        final int themeColor = ThemeUtils.getThemeColor(activity);

        Observable.create(new ObservableOnSubscribe<Map<String, com.haibin.calendarview.Calendar>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, com.haibin.calendarview.Calendar>> emitter) throws Exception {
                // Spans the first day of the previous month through the last day of the next
                // month, so days the grid shows from neighbouring months are marked too. For month
                // 3 the range runs from the 1st of month 2 to the last day of month 4.
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.set(Calendar.YEAR, targetYear);
                startCalendar.set(Calendar.MONTH, targetMonth - 1);
                // The day is set to 1 before adding months so that today's day-of-month (for
                // example the 31st) cannot roll the result into a later month.
                startCalendar.set(Calendar.DAY_OF_MONTH, 1);
                startCalendar.add(Calendar.MONTH, -1);
                startCalendar.set(Calendar.DAY_OF_MONTH, 1);

                Calendar endCalendar = Calendar.getInstance();
                endCalendar.set(Calendar.YEAR, targetYear);
                endCalendar.set(Calendar.MONTH, targetMonth - 1);
                endCalendar.set(Calendar.DAY_OF_MONTH, 1);
                endCalendar.add(Calendar.MONTH, 2);
                // Going forward two months from the 1st and back one day lands on the last day of
                // the following month, whatever its length.
                endCalendar.add(Calendar.DAY_OF_MONTH, -1);

                String startDate = TimeFormatter.formatDate(startCalendar.getTime());
                String endDate = TimeFormatter.formatDate(endCalendar.getTime());
                Set<String> dates = TodayPlanDbManager.getInstance().getPlanDatesBetween(startDate, endDate);

                Map<String, com.haibin.calendarview.Calendar> schemeDate = new HashMap<>();
                for (String dateStr : dates) {
                    try {
                        java.util.Date parsed = TimeFormatter.parseDate(dateStr);
                        if (parsed == null) {
                            continue;
                        }
                        Calendar temp = Calendar.getInstance();
                        temp.setTime(parsed);
                        com.haibin.calendarview.Calendar scheme = new com.haibin.calendarview.Calendar();
                        scheme.setYear(temp.get(java.util.Calendar.YEAR));
                        scheme.setMonth(temp.get(java.util.Calendar.MONTH) + 1);
                        scheme.setDay(temp.get(java.util.Calendar.DAY_OF_MONTH));
                        scheme.setScheme(".");
                        scheme.setSchemeColor(themeColor);
                        // Keyed by the scheme's toString, so a date returned twice still yields
                        // one mark. Strings that fail to parse are skipped instead of aborting the
                        // whole load.
                        schemeDate.put(scheme.toString(), scheme);
                    } catch (Exception ignored) {
                    }
                }

                emitter.onNext(schemeDate);
                emitter.onComplete();
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Map<String, com.haibin.calendarview.Calendar>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Map<String, com.haibin.calendarview.Calendar> map) {
                if (calendarView != null) {
                    // Cleared before being set, so days whose plans were removed lose their dot.
                    calendarView.clearSchemeDate();
                    calendarView.setSchemeDate(map);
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

    /**
     * 在日历中选中当前日期
     */
    private void selectCalendarDate() {
        if (calendarView == null) {
            return;
        }
        // The flag brackets the scroll so that any selection callback fired during it is ignored
        // by the listener in initViews.
        ignoreSelect = true;
        calendarView.scrollToCalendar(year, month, day);
        ignoreSelect = false;
    }
}
