/*
 * Shows one habit in detail: a list holding a section title, a statistics record and the habit
 * itself, above a month calendar that marks the days the habit is due. loadHabit re-reads the
 * habit from the database using the id in the launching intent and fills the list. It then calls
 * loadStatistics, which walks day by day from the start date to today on a background thread and
 * returns streak figures plus a calendar marker map; both replace the shared state on the main
 * thread. Tapping a due day between the start date and today either writes a make-up check-in
 * record or removes that day's records, adjusts completeDay, redraws that day's marker and reruns
 * the statistics. Changes are broadcast as HabitChangeEvent, which also reloads this screen unless
 * skipNextRefresh was set just before the post.
 */
package com.mibenia.itime.ui.habit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.event2.HabitChangeEvent;
import app.event2.HabitUpdateEvent;
import app.event2.TimedValue;
import app.model.AccountInfo;
import app.provider.CommonTitleProvider;
import app.provider.HabitHistoryAdapter;
import app.provider.MemoArchiveProvider;
import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.haibin.calendarview.CalendarView;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.MemoTodoDbManager;
import com.mibenia.itime.db.manager.MemoTodoRecordDbManager;
import com.mibenia.itime.db.table.MemoTodo;
import com.mibenia.itime.db.table.MemoTodoRecord;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.MainThreadExecutor;
import com.mibenia.itime.utils.SoundPlayer;

import com.mibenia.itime.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HabitDetailActivity extends BaseActivity {

    private RecyclerView recyclerView;

    /**
     * The habit being shown. loadHabit reloads it from the database; calendar taps and the menu
     * actions edit it in place and then save it back through MemoTodoDbManager.
     */
    private MemoTodo habit;

    private MultiTypeAdapter adapter;

    /**
     * Backing list of the adapter. loadHabit clears it and adds, in order, the section title
     * string, statistics and habit; each entry is drawn by the binder registered for its class in
     * initViews.
     */
    private Items items;

    /**
     * The same instance sits in items. title holds completeDay, author the longest streak,
     * subtitle the current streak and url the start date. Its fields are changed in place and the
     * adapter is notified, rather than the object being replaced.
     */
    private AccountInfo statistics;

    /**
     * Calendar markers keyed by the calendar library's day string. updateScheme edits single days,
     * while each finished statistics job replaces the whole map.
     */
    private Map schemeMap;

    /**
     * Last day picked, either by a tap or by a month change; the listeners in initViews are the
     * only writers.
     */
    private Calendar selectedDate;

    private CompositeDisposable disposables;

    /**
     * Start date parsed in loadHabit. It is where the statistics loop begins, and taps on earlier
     * days are ignored.
     */
    private Calendar startDate;

    private TextView monthTitle;

    private CalendarView calendarView;

    // 用来跳过刚打卡时自己发出 HabitChangeEvent 触发的 loadHabit 重载
    private boolean skipNextRefresh;

    /**
     * Recomputes one day's marker right after a tap. The java.util month is zero-based, so January
     * (0) becomes library month 1. A due day gets a grey make-up mark when status is 0 and a mark
     * in the habit colour otherwise; a day that is not due has its entry removed. The key uses the
     * same toString form that loadStatistics writes.
     */
    private void updateScheme(Calendar calendar) {
        if (schemeMap == null) {
            schemeMap = new HashMap();
        }
        com.haibin.calendarview.Calendar tempCalendar = new com.haibin.calendarview.Calendar();
        tempCalendar.setYear(calendar.get(Calendar.YEAR));
        tempCalendar.setMonth(calendar.get(Calendar.MONTH) + 1);
        tempCalendar.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        boolean shouldShow = DateUtils.shouldShowTodo(activity, calendar, habit, false);
        if (shouldShow) {
            if (habit.status == 0) {
                tempCalendar.setSchemeColor(0xff666666);
                tempCalendar.setScheme("补");
            } else {
                tempCalendar.setSchemeColor(Color.parseColor(habit.getColor()));
                tempCalendar.setScheme("签");
            }
            schemeMap.put(tempCalendar.toString(), tempCalendar);
        } else {
            schemeMap.remove(tempCalendar.toString());
        }
    }

    /**
     * Here an active value of 1 means the habit is finished. A finished habit is reactivated at
     * once, with no dialog. An unfinished one is marked 1 only after the user confirms. Both paths
     * save, post HabitChangeEvent and close the screen.
     */
    private void completeHabit() {

        if(habit != null && habit.getActive() == 1) {
            habit.setActive(0);
            MemoTodoDbManager.getInstance().updateMemoTodo(habit);
            EventBus.getDefault().post(new HabitChangeEvent());
            ToastUtils.show(activity, "激活成功");
            finish();
            return;
        }

        new MaterialDialog.Builder(activity)
                .title("完成习惯")
                .content("确定完成该习惯？（完成后将不再在每日习惯中显示可在已完成习惯中重新激活。）")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        habit.setActive(1);
                        MemoTodoDbManager.getInstance().updateMemoTodo(habit);
                        EventBus.getDefault().post(new HabitChangeEvent());
                        dialog.dismiss();
                        finish();
                    }
                })
                .negativeText("取消")
                .show();
    }

    private void deleteHabit() {
        new MaterialDialog.Builder(activity)
                .title("删除习惯")
                .content("确定要删除该习惯吗？")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        MemoTodoDbManager.getInstance().deleteMemoTodo(habit);
                        // Set before posting, so this screen's own subscriber does not run
                        // loadHabit against the row that was just deleted while the activity is
                        // closing.
                        skipNextRefresh = true;
                        EventBus.getDefault().post(new HabitChangeEvent());
                        dialog.dismiss();
                        finish();
                    }
                })
                .negativeText("取消")
                .show();

    }

    /**
     * Plays sound 1 on the main thread, after 500 ms when deleted is true and at once otherwise.
     * The only caller here passes false.
     */
    private void refreshDelayed(final boolean deleted) {
        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoundPlayer.playSound(1);
            }
        }, deleted ? 500L : 0L);
    }

    /**
     * The habit travels as a Serializable extra under the key memoTodo. loadHabit uses only its id
     * and re-reads the row.
     */
    public static void start(Context context, MemoTodo habit) {
        Intent intent = new Intent(context, HabitDetailActivity.class);
        intent.putExtra("memoTodo", habit);
        context.startActivity(intent);
    }

    protected void onPreInit() {

    }

    /**
     * 计算打卡的统计数据。
     */
    private void loadStatistics(Calendar startCallendar) {
        // The loop advances this Calendar day by day, so it must be a copy; advancing
        // startCallendar itself would move startDate.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(startCallendar.getTime());
        // The job works on its own copy of the habit, so the instance used on the main thread is
        // never changed from the background.
        final MemoTodo jobHabit = copyHabit(habit);
        // The job is held in disposables so that onDestroy can stop a pending result from reaching
        // the views.
        disposables.add(Observable.just(calendar)
                .map(new Function<Calendar, StatsHolder>() {
                    @Override
                    public StatsHolder apply(Calendar calendar) throws Exception {
                        int longestTime = 0;
                        int currentStreak = 0;

                        Map schemeMap = new HashMap();
                        // The count is today minus the start date, and the inclusive bound covers
                        // both ends. For example, a start three days before today gives 3, so the
                        // loop runs four times and includes today.
                        int daysBetween = DateUtils.daysBetween(DateUtils.chineseDateFormat.format(Calendar.getInstance().getTime()),  DateUtils.chineseDateFormat.format(calendar.getTime()));
                        for (int i = 0; i <= daysBetween; i++) {
                            // A due day with status 0 ends the running streak and keeps the
                            // longest one seen so far; any other due day extends it. Days the
                            // habit is not due leave the streak untouched.
                            boolean shouldShow = DateUtils.shouldShowTodo(activity, calendar, jobHabit, false);
                            if (shouldShow) {
                                if (jobHabit.status == 0) {
                                    if (currentStreak > longestTime) {
                                        longestTime = currentStreak;
                                    }
                                    currentStreak = 0;
                                } else {
                                    currentStreak++;
                                }
                            }

                            com.haibin.calendarview.Calendar tempCalendar = new com.haibin.calendarview.Calendar();
                            tempCalendar.setYear(calendar.get(Calendar.YEAR));
                            tempCalendar.setMonth(calendar.get(Calendar.MONTH) + 1);
                            tempCalendar.setDay(calendar.get(Calendar.DAY_OF_MONTH));

                            // Each list holds at most one entry. Status 0 selects the grey make-up
                            // mark over the coloured check-in mark.
                            List<MemoTodo> unStartHabits = new ArrayList<>();
                            List<MemoTodo> habits = new ArrayList<>();

                            boolean isHabit = DateUtils.shouldShowTodo(activity, calendar, jobHabit, false);
                            if (isHabit) {
                                if (jobHabit.status == 0) {
                                    unStartHabits.add(jobHabit);
                                } else {
                                    habits.add(jobHabit);
                                }

                            }
                            if (unStartHabits.size() + habits.size() > 0) {

                                if (unStartHabits.size() > 0) {
                                    tempCalendar.setSchemeColor(0xff666666);
                                    tempCalendar.setScheme("补");
                                } else {
                                    tempCalendar.setSchemeColor(Color.parseColor(jobHabit.getColor()));
                                    tempCalendar.setScheme("签");
                                }
                            } else {
                                // Days that are not due still get a white marker, so every day in
                                // the range has an entry in the map.
                                tempCalendar.setSchemeColor(0xffffffff);
                            }
                            schemeMap.put(tempCalendar.toString(), tempCalendar);
                            calendar.add(Calendar.DAY_OF_YEAR, 1);
                        }
                        // Closes a streak that runs through the last day. For example, due-day
                        // statuses of non-zero, 0, non-zero, non-zero give longest 2 and current
                        // 2.
                        if (currentStreak > longestTime) {
                            longestTime = currentStreak;
                        }


                        // Streaks are carried as text such as 5天, the same form loadHabit uses for
                        // its placeholders.
                        AccountInfo account = new AccountInfo();
                        account.setAuthor(longestTime + "天");
                        account.setSubtitle(currentStreak + "天");
                        return new StatsHolder(account, schemeMap);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<StatsHolder>() {
                    @Override
                    public void accept(StatsHolder statsResult) throws Exception {
                        // The map is replaced wholesale. Only the two streak strings are copied
                        // into statistics, because items holds that exact instance.
                        HabitDetailActivity.this.schemeMap = statsResult.schemes;
                        statistics.setSubtitle(statsResult.statistics.getSubtitle() );
                        statistics.setAuthor(statsResult.statistics.getAuthor());
                        adapter.notifyDataSetChanged();
                        calendarView.setSchemeDate(schemeMap);
                    }
                }));
    }

    /**
     * Carries both results of one statistics job from the worker thread to the subscriber.
     */
    private static class StatsHolder {
        private final AccountInfo statistics;
        private final Map schemes;

        StatsHolder(AccountInfo statistics, Map schemes) {
            this.statistics = statistics;
            this.schemes = schemes;
        }
    }

    /**
     * Makes a deep copy through a Java serialization round trip in an in-memory byte array. Any
     * failure, such as a field that cannot be serialized, is rethrown unchecked on the calling
     * main thread, before the job is scheduled.
     */
    private MemoTodo copyHabit(MemoTodo source) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(source);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return (MemoTodo) in.readObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void updateMonthTitle(Calendar calendar) {
        // The pattern gives a four-digit year, then 年, then a two-digit month, then 月.
        String dateStr = new SimpleDateFormat("yyyy年MM月").format(calendar.getTime());
        monthTitle.setText(dateStr);
    }

    /**
     * Must run after initViews, because it fills items and configures calendarView, which
     * initViews creates. The intent copy supplies only the id; the row is re-read, so changes
     * saved elsewhere appear on every reload.
     */
    protected void loadHabit() {
        habit = (MemoTodo) getIntent().getSerializableExtra("memoTodo");
        habit= MemoTodoDbManager.getInstance().getMemoTodo(Long.valueOf(habit.id));
        setTitle(habit.content);
        statistics = new AccountInfo();
        statistics.setTitle(habit.getCompleteDay() + "天");
        // Placeholder streaks stay on screen until the statistics job started below returns.
        statistics.setSubtitle("0天");
        statistics.setAuthor("0天");
        String startDateText = DateUtils.formatWithPattern(DateUtils.parseDateTime(habit.startDate), "yyyy-MM-dd");
        statistics.setUrl(startDateText);

        items.clear();

        items.add("打卡统计");
        items.add(statistics);
        items.add(habit);

        adapter.notifyDataSetChanged();
        startDate = Calendar.getInstance();
        startDate.setTime(DateUtils.parseDateTime(habit.startDate));

        // Cleared before a new job starts, so updateScheme has a fresh map until the job's result
        // replaces it.
        resetSchemeMap();

        loadStatistics(startDate);

        int color = Color.parseColor(habit.getColor());

        setBarColor(color);
        calendarView.setSelectedColor(0xffffffff, color, color);

    }

    /**
     * Registers one binder per item class, so the class of each entry in items decides how it is
     * drawn. AccountInfo goes to HabitHistoryAdapter, String to CommonTitleProvider, and MemoTodo
     * to MemoArchiveProvider, whose buttons lead to complete, delete and edit.
     */
    protected void initViews() {

        recyclerView = (RecyclerView) findViewById(ViewIds.recyclerView);
        monthTitle = (TextView)findViewById(ViewIds.tv_month);
        adapter = new MultiTypeAdapter();

        //binder项的注册
        adapter.register(AccountInfo.class, new HabitHistoryAdapter());
        adapter.register(String.class, new CommonTitleProvider());
        adapter.register(MemoTodo.class, new MemoArchiveProvider(new MemoArchiveProvider.MemoActionListener() {
            @Override
            public void onArchiveClick() {
                completeHabit();
            }

            @Override
            public void onDeleteClick() {
                deleteHabit();
            }

            @Override
            public void onEditClick() {
                AddHabitActivity.start(activity, habit.groupId, habit, true);
            }
        }, MemoArchiveProvider.FROM_ALL_TAG));

        //将数据源与adapter进行绑定
        items = new Items();
        adapter.setItems(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        selectedDate = Calendar.getInstance();

        calendarView = (CalendarView) findViewById(ViewIds.calendarView);
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {

                // Day 1 is set before year and month so set() cannot roll over. For example, if
                // today is the 31st and the target month has 30 days, the date would otherwise
                // spill into the next month. After that, today's day is used when the shown month
                // is the current one, and the 1st otherwise.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DATE, 1);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month - 1);
                String todayValue = DateUtils.chineseDateFormat.format(Calendar.getInstance().getTime());
                String dateValue = DateUtils.chineseDateFormat.format(calendar.getTime());
                int monthsDiff = DateUtils.monthsBetween(dateValue, todayValue);
                if(monthsDiff == 0) {
                    calendar.set(Calendar.DATE, Calendar.getInstance().get(Calendar.DATE));
                } else {
                    calendar.set(Calendar.DATE, 1);
                }

                selectedDate = calendar;
                updateMonthTitle(calendar);
            }
        });
        // Only user clicks act. A due day within range toggles: status 0 means not checked in yet,
        // so a record is written and completeDay goes up by one; otherwise that day's records are
        // deleted and completeDay goes down by one.
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
                if (isClick) {
                    // Starts from now, so the time-of-day fields keep the current time. Only year,
                    // month (converted from the library's 1-based value) and day are replaced.
                    Calendar selectDate = Calendar.getInstance();
                    selectDate.set(Calendar.YEAR, calendar.getYear());
                    selectDate.set(Calendar.MONTH, calendar.getMonth() - 1);
                    selectDate.set(Calendar.DATE, calendar.getDay());
                    selectedDate = selectDate;


                    String todayValue = DateUtils.chineseDateFormat.format(Calendar.getInstance().getTime());
                    String dateValue = DateUtils.chineseDateFormat.format(selectedDate.getTime());
                    int diffDays = DateUtils.daysBetween(todayValue, dateValue);

                    String dateValue2 = DateUtils.chineseDateFormat.format(selectedDate.getTime());
                    String dateValue3 = DateUtils.chineseDateFormat.format(startDate.getTime());
                    int startDays = DateUtils.daysBetween(dateValue2, dateValue3);

                    // For example, tapping tomorrow gives diffDays -1 and tapping the day before
                    // the start gives startDays -1; both are ignored.
                    if (startDays < 0 || diffDays < 0) {
                        // 不计算在开始时间之前和在今天之后的打卡
                        return;
                    }

                    boolean shouldShow = DateUtils.shouldShowTodo(activity, selectedDate, habit, false);

                    if(shouldShow) {
                        if (habit.status == 0) {

                            habit.excuteDate = DateUtils.chineseDateFormat.format(selectedDate.getTime());
                            habit.updateDate = DateUtils.chineseDateFormat.format(selectedDate.getTime());
                            habit.completeDay = habit.completeDay + 1;
                            MemoTodoDbManager.getInstance().updateMemoTodo(habit);
                            // Only a check-in posts a TimedValue, carrying the habit id and the
                            // new count; a cancel does not.
                            EventBus.getDefault().post(new TimedValue(habit.id, habit.completeDay));
                            MemoTodoRecord record = new MemoTodoRecord();
                            record.todoId = habit.id;
                            record.content = habit.content;
                            // createDate is the real moment of the tap, while excuteDate is the
                            // tapped day. excuteTime takes the current time of day that selectDate
                            // kept.
                            record.createDate = DateUtils.formatDateTime(new Date());
                            record.excuteDate = DateUtils.chineseDateFormat.format(selectedDate.getTime());
                            record.excuteTime = DateUtils.timeFormat.format(selectedDate.getTime());
                            MemoTodoRecordDbManager.getInstance().insertTodoRecord(record);
                            ToastUtils.show(activity, "补打卡成功");
                            refreshDelayed(false);
                        } else {

                            // Deletes every record stored for this habit on that day, however many
                            // there are.
                            List<MemoTodoRecord> records = MemoTodoRecordDbManager.getInstance().getMemoTodoRecords(habit.id, DateUtils.chineseDateFormat.format(selectedDate.getTime()));
                            for (MemoTodoRecord record: records) {
                                MemoTodoRecordDbManager.getInstance().delete(record);
                            }
                            habit.updateDate = DateUtils.chineseDateFormat.format(selectedDate.getTime());
                            habit.completeDay = habit.completeDay - 1;
                            MemoTodoDbManager.getInstance().updateMemoTodo(habit);
                            ToastUtils.show(activity, "取消打卡成功");
                        }

                        // Redraws only the tapped day at once, so the calendar reacts before the
                        // background recount replaces the whole map.
                        updateScheme(selectedDate);


                        calendarView.setSchemeDate(schemeMap);
                        statistics.setTitle(habit.getCompleteDay() + "天");

                        adapter.notifyDataSetChanged();

                        // Recounts streaks, because a single toggle can split or join a streak.
                        loadStatistics(startDate);

                        // 让自己发出的 HabitChangeEvent 不再触发一次 loadHabit
                        skipNextRefresh = true;
                        EventBus.getDefault().post(new HabitChangeEvent());
                    }
                }
            }

            @Override
            public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

            }
        });

        updateMonthTitle(Calendar.getInstance());

    }

    public void resetSchemeMap() {
        schemeMap = new HashMap<>();
    }

    /**
     * Order matters here. The EventBus registration and disposables must exist before loadHabit
     * starts its job, and initViews must come before loadHabit, which fills the views that
     * initViews creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(Layouts.activity_habit_detail);
        disposables = new CompositeDisposable();
        initViews();
        onPreInit();
        loadHabit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.menu_habit_detail, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (null != disposables && !disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    /**
     * These posts come from the main thread and the mode is MAIN, so EventBus calls this during
     * the post itself, and a flag set just before is consumed right away. It swallows exactly one
     * event; any later one reloads the whole screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHabitChangeEvent(HabitChangeEvent event) {
        if (skipNextRefresh) {
            skipNextRefresh = false;
            return; // 跳过本次由自己打卡触发的全量重载
        }
        loadHabit();
    }

    /**
     * Any HabitUpdateEvent closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHabitChangeEvent(HabitUpdateEvent event) {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == ViewIds.action_clear_data) {
            new MaterialDialog.Builder(activity)
                    .title("清除打卡数据")
                    .content("确定清除打卡数据？")
                    .positiveText("确定")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Deletes every check-in record of the habit and zeroes completeDay.
                            // The event posted next is not skipped, so this screen reloads and
                            // recounts through loadHabit.
                            MemoTodoRecordDbManager.getInstance().deleteByMemoTodoId(habit.id);

                            habit.setCompleteDay(0);

                            MemoTodoDbManager.getInstance().updateMemoTodo(habit);
                            EventBus.getDefault().post(new HabitChangeEvent());
                            dialog.dismiss();
                        }
                    })
                    .negativeText("取消")
                    .show();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }
}
