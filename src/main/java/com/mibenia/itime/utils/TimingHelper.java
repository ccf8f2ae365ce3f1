package com.mibenia.itime.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.table.FocusRecord;
import com.mibenia.itime.db.table.FrequentlyThings;
import com.mibenia.itime.db.table.RealTodo;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.TodayPlan;
import com.mibenia.itime.db.table.TodoTarget;
import com.mibenia.itime.db.table.TypeTimer;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.time.TimingActivity;

import app.growth.model.TimeRecord;
import app.event.TimerStartEvent;
import app.event.TimingStatusChangeEvent;
import app.event2.BottomRefreshEvent;
import app.event2.StartTimeSetEvent;
import app.widget.alarm.WidgetAlarms;
import org.greenrobot.eventbus.EventBus;
import app.checkin.MorningCheckIn;
import app.checkin.StartupEvents;
import app.time.TimingDateUtils;
import com.mibenia.itime.utils.AppContext;
import com.mibenia.itime.utils.ToastUtils;

import java.util.Calendar;

public abstract class TimingHelper {

    public static void startRealTodoTiming(Activity fromActivity, RealTodo realTodo) {
        TimeRecord.TimeRecordBuilder TimeRecordBuilder = new TimeRecord.TimeRecordBuilder();
        TimeRecordBuilder.setAlarmId(0).
                setAlarmType(realTodo.getTimingType())
                .setRemindTime(realTodo.timeId)
                .setEndTime(realTodo.subTimeId)
                .setRingtoneUri(realTodo.getName()).
                setVibrate(realTodo.focusType == 0)
                .setStartTime(Calendar.getInstance().getTimeInMillis())

                .setDuration(realTodo.getCountDownTime() * 60)
                .setSpacing(realTodo.tomatoSmallBreak)//番茄工作法：小休息
                .setIconSize(realTodo.tomatoBigBreak)//番茄工作法：大休息
                .setTextSize(realTodo.tomatoSession)//番茄工作法：单次番茄工作法时间
                .setColumns(realTodo.tomatoWorkSession)//番茄工作法：每几次小休息后开始大休息
                .setPriority(realTodo.isGrowth)
                .setLimit(realTodo.growthMultiple).setLastSync(realTodo.id);
        startTimingWithState(fromActivity, TimeRecordBuilder.build());
    }

    public static void startPlanTiming(Activity fromActivity, TodayPlan todayPlan) {
        TimeRecord.TimeRecordBuilder TimeRecordBuilder = new TimeRecord.TimeRecordBuilder();
        // Method 1 only marks the current clock time as the note, for later splitting into
        // records; any other method starts a live timer carrying the plan's countdown and tomato
        // settings. Both keep the plan id in nextSync.
        if (todayPlan.timingMethod == 1) {
            Calendar now = Calendar.getInstance();
            int hourOfDay = now.get(Calendar.HOUR_OF_DAY);
            int minute = now.get(Calendar.MINUTE);
            // Indexes the tables by hour 0–23 and minute 0–59, so 9:05 gives HOURS[9] + ":" +
            // MINUTES[5].
            String comment = TimeTables.HOURS[hourOfDay] + ":" + TimeTables.MINUTES[minute];
            TimeRecordBuilder.setAlarmId(1)
                    .setNote(comment)
                    .setRemindTime(todayPlan.timeId)
                    .setEndTime(todayPlan.subTimeId)
                    .setRingtoneUri(todayPlan.comment)
                    .setNextSync(todayPlan.id);
        } else {
            TimeRecordBuilder.setAlarmId(0)
                    .setAlarmType(todayPlan.getTimingType())
                    .setRemindTime(todayPlan.timeId)
                    .setEndTime(todayPlan.subTimeId)
                    .setRingtoneUri(todayPlan.comment)
                    .setVibrate(todayPlan.focusType == 0)
                    .setDuration(todayPlan.getCountDownTime() * 60)
                    .setSpacing(todayPlan.getTomatoSmallBreak())
                    .setIconSize(todayPlan.getTomatoBigBreak())
                    .setTextSize(todayPlan.getTomatoSession())
                    .setColumns(todayPlan.getTomatoWorkSession())
                    .setNextSync(todayPlan.id);
        }
        startTimingWithState(fromActivity, TimeRecordBuilder.build());
    }

    /**
     * A plain timer for a type and sub type, with no alarm type, countdown, tomato settings or
     * comment set.
     */
    public static void startTiming(Activity fromActivity, long typeId, long subId) {
        TimeRecord.TimeRecordBuilder TimeRecordBuilder = new TimeRecord.TimeRecordBuilder();
        TimeRecordBuilder.setAlarmId(0)
                .setRemindTime(typeId)
                .setEndTime(subId)
                .setRingtoneUri("")
                .setStartTime(Calendar.getInstance().getTimeInMillis());
        startTimingWithState(fromActivity, TimeRecordBuilder.build());
    }

    public static void startTargetTiming(Activity fromActivity, TodoTarget todoTarget) {
        TimeRecord.TimeRecordBuilder TimeRecordBuilder = new TimeRecord.TimeRecordBuilder();
        TimeRecordBuilder.setAlarmId(0)
                .setAlarmType(todoTarget.getTimingType())
                .setRemindTime(todoTarget.timeId)
                .setEndTime(todoTarget.subTimeId)
                .setRingtoneUri("")
                .setStartTime(Calendar.getInstance().getTimeInMillis())
                .setDuration(todoTarget.getCountDownTime() * 60)
                .setSpacing(todoTarget.tomatoSmallBreak)
                .setIconSize(todoTarget.tomatoBigBreak)
                .setTextSize(todoTarget.tomatoSession)
                .setColumns(todoTarget.tomatoWorkSession)
                .setLastSync(-1L);
        // focusType here is a String: both empty and "0" mean focus on, any other value means off.
        if (TextUtils.isEmpty(todoTarget.focusType) || "0".equals(todoTarget.focusType)) {
            TimeRecordBuilder.setVibrate(true);
        } else {
            TimeRecordBuilder.setVibrate(false);
        }
        startTimingWithState(fromActivity, TimeRecordBuilder.build());
    }

    public static void startTypeTimer(Activity from, TypeTimer typeTimer) {
        TimeRecord.TimeRecordBuilder TimeRecordBuilder = new TimeRecord.TimeRecordBuilder();
        TimeRecordBuilder.setAlarmId(0).setAlarmType(typeTimer.getTimingType())
                .setRemindTime(typeTimer.getTimeId())
                .setEndTime(typeTimer.getSubTimeId())
                .setRingtoneUri("")
                .setStartTime(Calendar.getInstance().getTimeInMillis())
                .setDuration(typeTimer.getCountDownTime() * 60)
                .setSpacing(typeTimer.getTomatoSmallBreak()).setIconSize(typeTimer.getTomatoBigBreak()).setTextSize(typeTimer.getTomatoSession()).setColumns(typeTimer.getTomatoWorkSession());
        // An int focusType of 0 turns focus on; every other value turns it off.
        if (typeTimer.focusType == 0) {
            TimeRecordBuilder.setVibrate(true);
        } else {
            TimeRecordBuilder.setVibrate(false);
        }
        startTimingWithState(from, TimeRecordBuilder.build());
    }

    /**
     * Unlike resetTimingState, this also resets the widget and posts BottomRefreshEvent after the
     * state is cleared.
     */
    public static void resetTimingAll(PreferenceManager sp) {
        resetTimingState(sp);
        WidgetAlarms.resetCore(AppContext.get());
        EventBus.getDefault().post(new BottomRefreshEvent());
    }

    public static void resetTimingState(PreferenceManager sp) {
        clearTimingPreferences(sp);

        EventBus.getDefault().post(new TimingStatusChangeEvent());
    }

    /**
     * Calls applyTimingState directly, without the running checks or clearTimingPreferences, so
     * fields it does not set keep their stored values; with method 1 and a null activity it only
     * refreshes the widget and posts events.
     */
    public static void startNamedTiming(String comment, long planId) {
        PreferenceManager sp = new PreferenceManager(AppContext.get());
        TimeRecord.TimeRecordBuilder TimeRecordBuilder = new TimeRecord.TimeRecordBuilder();
        TimeRecordBuilder.setAlarmId(1)
                .setRemindTime(planId)
                .setNote(comment);
        applyTimingState(null, sp, TimeRecordBuilder.build());
    }

    public static void updateTimingComment(String comment) {
        PreferenceManager sp = new PreferenceManager(AppContext.get());
        // Replaces the stored "HH:MM" start mark that saveOvernightRecords later parses, so it
        // must keep that two-part form.
        sp.setFastStartTime(comment);
        WidgetAlarms.resetCore(AppContext.get());
        EventBus.getDefault().post(new BottomRefreshEvent());
        EventBus.getDefault().post(new StartTimeSetEvent());
    }

    public static void openRunningTiming(Activity activity) {
        PreferenceManager sp = new PreferenceManager(AppContext.get());
        // Opens the screen only for a live timer (method 0); a marked span or idle state does
        // nothing.
        if (sp.getTimingMethod() == 0) {
            long typeId = sp.getTimingInvestId();
            long subId = sp.getTimingSubInvestId();
            TimingActivity.launch(activity, typeId, subId);
        }
    }

    public static void applyFrequentThings(FrequentlyThings frequentlyThings) {
        saveTimingState(-1, -1, frequentlyThings.timeId, frequentlyThings.subTimeId, frequentlyThings.comment,
                frequentlyThings.isGrowth, frequentlyThings.growthMultiple);
    }

    public static void applyFrequentValues(long typeId, long subId, String eventName, int type, int count) {
        saveTimingState(-1, -1, typeId, subId, eventName, type, count);
    }

    public static void updateFrequentThings(FrequentlyThings frequentlyThings) {
        updateFrequentValues(frequentlyThings.timeId, frequentlyThings.subTimeId,
                frequentlyThings.comment, frequentlyThings.isGrowth, frequentlyThings.growthMultiple);
    }

    public static void updateFrequentValues(long typeId, long subId, String eventName, int type, int count) {
        PreferenceManager sp = new PreferenceManager(AppContext.get());
        sp.setTimingInvestId(typeId);
        sp.setTimingSubInvestId(subId);
        sp.setTimerRecordComment(nonNullString(eventName));
        sp.setTimingIsGrowth(type);
        sp.setTimingGrowthMultipleType(count);

        EventBus.getDefault().post(new TimerStartEvent());
    }

    public static FocusRecord toFocusRecord(Record record, boolean showTips) {
        PreferenceManager sp = new PreferenceManager(AppContext.get());
        FocusRecord focusRecord = new FocusRecord();
        focusRecord.setYear(record.getYear());
        focusRecord.setMonth(record.getMonth());
        focusRecord.setDay(record.getDay());
        focusRecord.setStartTime(record.getStartTime());
        focusRecord.setEndTime(record.getEndTime());
        focusRecord.setRecordId(record.getRecordId());
        focusRecord.setTypeId(record.getTypeId());
        focusRecord.setFocusType(0);
        // "-1" is how createRecord stores an absent id, since it writes ids with String.valueOf.
        if (!TextUtils.isEmpty(record.getSubTypeId()) && !"-1".equals(record.getSubTypeId())) {
            focusRecord.setSubTypeId(Long.parseLong(record.getSubTypeId()));
            focusRecord.setFocusType(1);
        }
        if (!TextUtils.isEmpty(record.getTodoId()) && !"-1".equals(record.getTodoId())) {
            focusRecord.setTodoId(Long.parseLong(record.getTodoId()));
            focusRecord.setFocusType(2);
        }
        focusRecord.setIntervalMinites(record.getIntervalMinites());
        focusRecord.setTimingType(sp.getTimingType());
        // End type depends on the current timing type: for 0 it is always 0, otherwise showTips
        // true gives 0 and false gives 1.
        if (sp.getTimingType() != 0) {
            focusRecord.setEndType(showTips ? 0 : 1);
        } else {
            focusRecord.setEndType(0);
        }
        return focusRecord;
    }

    public static Record createRecord(int year, int month, int day, String startTime, String endTime, int intervalMinutes) {
        PreferenceManager manager = new PreferenceManager(AppContext.get());
        Record record = new Record();
        record.setYear(year);
        record.setMonth(month);
        record.setDay(day);
        record.setStartTime(startTime);
        record.setEndTime(endTime);
        record.setIntervalMinites(intervalMinutes);
        record.setTypeId(manager.getTimingInvestId());
        record.setSubTypeId(String.valueOf(manager.getTimingSubInvestId()));
        record.setComment(nonNullString(manager.getTimerRecordComment()));
        record.setTodoId(String.valueOf(manager.getRealTodoId()));
        record.setIsGrowth(manager.getTimingIsGrowth());
        record.setGrowthMultiple(manager.getTimingGrowthMultipleType());
        record.setGrowthBase(manager.getGrowthBase());
        return record;
    }

    /**
     * Returns seconds counted so far for an up-counting mode, or seconds left for modes 1 and 2; 0
     * when no start time is stored.
     */
    public static long getElapsedSeconds() {
        PreferenceManager sp = new PreferenceManager(AppContext.get());
        long timingStartUtc = sp.getTimingTime();
        if (timingStartUtc == 0) {
            return 0;
        }
        long timingDurationSeconds = sp.getTimedTime();
        long nowUtc = Calendar.getInstance().getTimeInMillis();
        // Wall-clock seconds since the stored start time in milliseconds, plus the seconds already
        // stored in timedTime.
        long currentSeconds = (nowUtc - timingStartUtc) / 1000L + timingDurationSeconds;
        int timingMode = sp.getTimingType();
        if (timingMode != 1 && timingMode != 2) {
            return currentSeconds;
        }
        // countdown modes report the remaining time
        long remaining = TimingDateUtils.getTimingDuration(AppContext.get()) - currentSeconds;
        // E.g. a 1500-second duration with 600 seconds counted leaves 900; an overrun is floored
        // at 0.
        return remaining > 0 ? remaining : 0;
    }

    /**
     * Turns both null and empty into "" so stored comments are never null.
     */
    private static String nonNullString(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    public static void openTiming(Context from) {
        PreferenceManager sp = new PreferenceManager(AppContext.get());
        long typeId = sp.getTimingInvestId();
        long subId = sp.getTimingSubInvestId();
        // A type id of -1 means nothing is being timed, so no screen is opened.
        if (typeId != -1 && from != null) {
            TimingActivity.start(from, typeId, subId);
        }
    }

    public static void openTimingDetail(Context from) {
        PreferenceManager sp = new PreferenceManager(AppContext.get());
        long typeId = sp.getTimingInvestId();
        long subId = sp.getTimingSubInvestId();
        if (typeId != -1 && from != null) {
            TimingActivity.launchDetail(from, typeId, subId);
        }
    }

    private static void saveRecord(Record record) {
        RecordDbManager rm = RecordDbManager.getInstance();
        rm.insertRecord(record);
    }

    /**
     * Method 1 counts as a marked span only while a start mark is stored; if the mark is empty,
     * the method is reset to -1 as a side effect.
     */
    public static boolean isCountingPlan() {
        PreferenceManager sp = new PreferenceManager(AppContext.get());
        if (sp.getTimingMethod() == 1) {
            if (!TextUtils.isEmpty(sp.getFastStartTime())) {
                return true;
            }
            sp.setTimingMethod(-1);
        }
        return false;
    }

    /**
     * Method 0 counts as running only while a type id is stored; otherwise the method is reset to
     * -1, so later checks see the idle state.
     */
    public static boolean isTimingRunning() {
        PreferenceManager sp = new PreferenceManager(AppContext.get());
        if (sp.getTimingMethod() == 0) {
            if (sp.getTimingInvestId() != -1) {
                return true;
            }
            sp.setTimingMethod(-1);
        }
        return false;
    }

    public static boolean isTimingActive() {
        PreferenceManager sp = new PreferenceManager(AppContext.get());
        // True for any non-idle method, including a marked span whose mark is empty, because no
        // cleanup runs here.
        return sp.getTimingMethod() != -1;
    }

    /**
     * Writes the TimeRecord into the stored timing state, then either starts the live timer
     * (method 0) or publishes the new mark (method 1). Callers clear the state first, except
     * startNamedTiming.
     */
    private static void applyTimingState(Activity fromActivity, PreferenceManager sp, TimeRecord timeRecord) {
        sp.setTimingMethod(timeRecord.getAlarmId());
        sp.setTimingType(timeRecord.getAlarmType());
        sp.setTimingInvestId(timeRecord.getRemindTime());
        sp.setTimingSubInvestId(timeRecord.getEndTime());
        sp.setTimerRecordComment(timeRecord.getRingtoneUri());
        sp.setIsFocus(timeRecord.isVibrate());
        // Status 0 marks the timer as active; clearTimingPreferences sets it back to 1.
        sp.setTimingStatus(0);
        sp.setTimingTime(timeRecord.getStartTime());
        // Type 1 stores the countdown duration in seconds, and type 2 stores the four tomato
        // settings; other types store neither.
        switch (timeRecord.getAlarmType()) {
            case 1: {
                sp.setTimngCountDown(timeRecord.getDuration());
                break;
            }
            case 2: {
                sp.setTomatoSmallBreakDuration(timeRecord.getSpacing());
                sp.setTomatoBigBreakDuration(timeRecord.getIconSize());
                sp.setTomatoWorkSessionDuration(timeRecord.getTextSize());
                sp.setTomatoWorkSettionsUntilBigBreak(timeRecord.getColumns());
            }
        }
        // -1 in either sync field means "no link", so a value already stored is left as it is.
        if (timeRecord.getLastSync() != -1) {
            sp.setRealTodoId(timeRecord.getLastSync());
        }
        if (timeRecord.getNextSync() != -1) {
            sp.setTodayPlanId(timeRecord.getNextSync());
        }
        // An empty note is normalised to "", which makes isCountingPlan see no mark.
        if (!TextUtils.isEmpty(timeRecord.getNote())) {
            sp.setFastStartTime(timeRecord.getNote());
        } else {
            sp.setFastStartTime("");
        }

        sp.setTimingIsGrowth(timeRecord.getPriority());
        sp.setTimingGrowthMultipleType(timeRecord.getLimit());
        // Method 0 records the start date, opens the timer screen when there is an activity and
        // checks in type 3; method 1 instead refreshes the widget and posts the bottom and
        // start-time events.
        if (timeRecord.getAlarmId() == 0) {
            Calendar nowTime = Calendar.getInstance();
            nowTime.setTimeInMillis(timeRecord.getStartTime());
            TimingDateUtils.addTimingStartDate(sp, nowTime);
            if (fromActivity != null) {
                TimingActivity.launch(fromActivity, timeRecord.getRemindTime(), timeRecord.getEndTime());
            }
            MorningCheckIn.checkInByType(3);
        } else if (timeRecord.getAlarmId() == 1) {
            WidgetAlarms.resetCore(AppContext.get());
            EventBus.getDefault().post(new BottomRefreshEvent());
            EventBus.getDefault().post(new StartTimeSetEvent());
        }
    }

    /**
     * Returns every timing value to the idle state: method and ids -1, times 0, status 1, tomato
     * setting 1 and all strings empty.
     */
    public static void clearTimingPreferences(PreferenceManager sp) {
        sp.setTimingMethod(-1);
        sp.setTimingInvestId(-1);
        sp.setTimingSubInvestId(-1);
        sp.setTimerRecordComment("");
        sp.setRealTodoId(-1);
        sp.setTodayPlanId(-1);
        sp.setTimingTime(0);
        sp.setTimedTime(0);
        sp.setTimingStatus(1);
        sp.setTomatoCurrentStatus(0);
        sp.setTomatoCurrentSetting(1);
        sp.setTimingStartDate("");
        sp.setTimingEndDate("");
        sp.setTimingQuotation("");
        sp.setIsFocus(false);
        sp.setFastStartTime("");
    }

    /**
     * Clears the state either way, but posts the startup events only when at least one record was
     * saved.
     */
    public static void refreshTimingState() {
        PreferenceManager sp = new PreferenceManager(AppContext.get());
        if (saveOvernightRecords()) {
            resetTimingAll(sp);
            StartupEvents.postStartup(AppContext.get());
        } else {
            resetTimingAll(sp);
        }
    }

    /**
     * Turns the marked span, from the stored "HH:MM" start to now, into records, split at midnight
     * if needed. Returns true if any record was saved; the state is left for the caller to clear.
     */
    public static boolean saveOvernightRecords() {
        PreferenceManager sp = new PreferenceManager(AppContext.get());

        Calendar now = Calendar.getInstance();
        int nYear1 = now.get(Calendar.YEAR);
        int nMonth1 = now.get(Calendar.MONTH);
        int nMonthDay1 = now.get(Calendar.DAY_OF_MONTH);
        int nHour1 = now.get(Calendar.HOUR_OF_DAY);
        int nMin1 = now.get(Calendar.MINUTE);

        String startTime = sp.getFastStartTime();
        String endTime = TimeTables.HOURS[nHour1] + ":" + TimeTables.MINUTES[nMin1];
        // Needs both a start mark and a type id; without either there is nothing to record.
        if (TextUtils.isEmpty(startTime) || sp.getTimingInvestId() == -1) {
            return false;
        }
        // Assumes the mark has the form "HH:MM"; both parts are read as ints.
        String[] startString = startTime.split(":");
        int startHour = Integer.parseInt(startString[0]);
        int startMin = Integer.parseInt(startString[1]);

        // Both calendars start at today with the current time of day; only the date fields matter
        // below.
        Calendar preDay = Calendar.getInstance();
        Calendar currentDay = Calendar.getInstance();
        preDay.set(Calendar.YEAR, nYear1);
        preDay.set(Calendar.MONTH, nMonth1);
        preDay.set(Calendar.DAY_OF_MONTH, nMonthDay1);
        currentDay.setTime(preDay.getTime());

        Record preRecord = null;
        Record currentRecord = null;
        // A start later in the day than now means the mark was set yesterday, e.g. start 22:30 and
        // now 01:15, so preDay moves back one day.
        if (startHour * 60 + startMin > nHour1 * 60 + nMin1) {
            preDay.add(Calendar.DATE, -1);
        }
        int days = DateUtils.daysBetween(DateUtils.chineseDateFormat.format(currentDay.getTime()), DateUtils.chineseDateFormat.format(preDay.getTime()));

        int nYear2 = preDay.get(Calendar.YEAR);
        int nMonth2 = preDay.get(Calendar.MONTH) + 1;
        int nMonthDay2 = preDay.get(Calendar.DAY_OF_MONTH);
        int nYear3 = currentDay.get(Calendar.YEAR);
        int nMonth3 = currentDay.get(Calendar.MONTH) + 1;
        int nMonthDay3 = currentDay.get(Calendar.DAY_OF_MONTH);
        // daysBetween is given the two dates formatted with chineseDateFormat; only results of 1
        // and 0 produce records.
        if (days == 1) {
            // the span crosses midnight: split it into one record per day
            int intervalMinitues2 = (24 - 1 - startHour) * 60 + (60 - startMin);
            // E.g. start 22:30 gives (23 - 22) * 60 + 30 = 90 minutes up to "24:00" on the earlier
            // day; the part after midnight is the current minute of the day, e.g. 01:15 gives 75.
            if (intervalMinitues2 > 0) {
                preRecord = createRecord(nYear2, nMonth2, nMonthDay2, startTime, "24:00", intervalMinitues2);
            }
            int intervalMinitues1 = nHour1 * 60 + nMin1;
            // At exactly 00:00 this part is 0 minutes, so only the earlier day's record is made.
            if (intervalMinitues1 > 0) {
                currentRecord = createRecord(nYear3, nMonth3, nMonthDay3, "00:00", endTime, intervalMinitues1);
            }
        } else if (days == 0) {
            int intervalMinitues2 = (nHour1 - startHour) * 60 + (nMin1 - startMin);
            // Same-day span, e.g. 09:10 to 10:05 gives 55 minutes; a zero-length span still yields
            // a record.
            if (intervalMinitues2 >= 0) {
                currentRecord = createRecord(nYear2, nMonth2, nMonthDay2, startTime, endTime, intervalMinitues2);
            }

        }
        // Saves the earlier day's part before today's, and returns true only when something was
        // inserted.
        if (preRecord != null || currentRecord != null) {
            if (preRecord != null) {
                saveRecord(preRecord);
            }
            if (currentRecord != null) {
                saveRecord(currentRecord);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Links the timing to new ids, comment and growth values without changing the method, start
     * time or status, then refreshes the widget and bottom bar.
     */
    private static void saveTimingState(long realTodoId, long todayPlanId, long typeId, long subId,
                                        String commentTitle, int commentType, int commentCount) {
        PreferenceManager sp = new PreferenceManager(AppContext.get());
        sp.setRealTodoId(realTodoId);
        sp.setTodayPlanId(todayPlanId);
        sp.setTimingInvestId(typeId);
        sp.setTimingSubInvestId(subId);
        sp.setTimerRecordComment(nonNullString(commentTitle));
        sp.setTimingIsGrowth(commentType);
        sp.setTimingGrowthMultipleType(commentCount);
        WidgetAlarms.resetCore(AppContext.get());
        EventBus.getDefault().post(new BottomRefreshEvent());
    }

    /**
     * Central entry for starting: a live timer blocks the start and reopens its screen; a marked
     * span needs confirmation (or gives a toast when there is no activity); otherwise the state is
     * cleared and the new one applied.
     */
    public static void startTimingWithState(Activity fromActivity, TimeRecord timeRecord) {
        final PreferenceManager sp = new PreferenceManager(AppContext.get());
        // Checked before isCountingPlan; both calls may reset an inconsistent method to -1 as a
        // side effect.
        if (isTimingRunning()) {
            ToastUtils.show(AppContext.get(), "已经有任务正在计时中...");
            long investId = sp.getTimingInvestId();
            long subInvestId = sp.getTimingSubInvestId();
            if (fromActivity != null) {
                TimingActivity.launch(fromActivity, investId, subInvestId);
            }
        } else if (isCountingPlan()) {
            if (fromActivity != null) {
                new MaterialDialog.Builder(fromActivity).title("提示").content("已经有任务正在打点计时中，你需要先关闭它才可以进行新任务的计时，确定要关闭它进行新任务计时吗？").negativeText("取消").positiveText("确定").onPositive((dialog, which) -> {
                    dialog.dismiss();
                    TimingHelper.resetTimingAll(sp);
                    // Runs only after confirmation: the marked span is cleared with no record
                    // saved, and the new timing then starts.
                    applyTimingState(fromActivity, sp, timeRecord);
                }).onNegative((dialog, which) -> dialog.dismiss()).show();
            } else {
                ToastUtils.show(AppContext.get(), "有任务正在打点计时中，需先关闭它~");
            }
        } else {
            // Clears leftovers from any earlier timing so fields the new record does not set fall
            // back to idle values.
            TimingHelper.clearTimingPreferences(sp);
            applyTimingState(fromActivity, sp, timeRecord);
        }
    }

    public static void startCommentTiming(String comment) {
        TimeRecord.TimeRecordBuilder TimeRecordBuilder = new TimeRecord.TimeRecordBuilder();
        // Starts a marked span with no activity, so no dialog or screen is shown; the type id is
        // left at the cleared -1.
        TimeRecordBuilder.setAlarmId(1)
                .setNote(comment);
        startTimingWithState(null, TimeRecordBuilder.build());
    }

    public static void startCommentTimingWithId(String comment, long planId) {
        TimeRecord.TimeRecordBuilder TimeRecordBuilder = new TimeRecord.TimeRecordBuilder();
        // Same as startCommentTiming, but the plan id is stored as the type id through the remind
        // time.
        TimeRecordBuilder.setAlarmId(1)
                .setNote(comment).setRemindTime(planId);
        startTimingWithState(null, TimeRecordBuilder.build());
    }

    public static void startFrequentTiming(Activity fromActivity, FrequentlyThings things) {
        TimeRecord.TimeRecordBuilder TimeRecordBuilder = new TimeRecord.TimeRecordBuilder();
        TimeRecordBuilder.setAlarmId(0).
                setAlarmType(things.timingType)
                .setRemindTime(things.timeId)
                .setEndTime(things.subTimeId)
                .setRingtoneUri(things.comment).
                setVibrate(things.focusType == 0)
                .setStartTime(Calendar.getInstance().getTimeInMillis())

                .setDuration(things.countDownTime * 60)
                .setSpacing(things.tomatoSmallBreak)//番茄工作法：小休息
                .setIconSize(things.tomatoBigBreak)//番茄工作法：大休息
                .setTextSize(things.tomatoSession)//番茄工作法：单次番茄工作法时间
                .setColumns(things.tomatoWorkSession)//番茄工作法：每几次小休息后开始大休息
                .setPriority(things.isGrowth)
                .setLimit(things.growthMultiple);
        startTimingWithState(fromActivity, TimeRecordBuilder.build());
    }
}
