/*
 * Widget trampoline that runs one record action, then closes. launch and launchSmartChange pack an
 * action code plus an optional record type or smart-change bean into an intent. onCreate calls
 * runAction, which either shows the VIP dialog or goes to dispatchAction. dispatchAction switches
 * on the code and calls TimeRecordActions, TimingHelper, RecordOverlapUtils or the record
 * database. Most branches end in finishAction, called directly or passed as a callback.
 * finishAction finishes the activity and sets the widget-finish-self preference that onCreate
 * cleared to false. A code that matches no case, including the default -1, does nothing.
 */
package com.mibenia.itime.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mibenia.itime.bean.SmartChangeBean;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.timer.QuickTimerActivity;
import com.mibenia.itime.ui.timer.TypeTimerListActivity;
import com.mibenia.itime.utils.ActivityNavigator;
import com.mibenia.itime.utils.DebugLog;
import com.mibenia.itime.utils.RecordOverlapUtils;
import com.mibenia.itime.utils.TimeRecordActions;
import com.mibenia.itime.utils.TimeTables;
import com.mibenia.itime.utils.TimingHelper;
import com.mibenia.itime.utils.TypeRecordPicker;
import com.mibenia.itime.utils.VipUtils;

import com.mibenia.itime.utils.ToastUtils;

import app.checkin.MorningCheckIn;
import app.checkin.StartupEvents;

import q3.RecordTimeUtils;

import java.util.Calendar;

/**
 * 统一处理主页小部件的一些记录操作
 */
public class WidgetActionActivity extends AppCompatActivity {

    /**
     * Null when the intent carries no type. Actions 0, 2 and 14 read it without a check, so
     * launchers must supply one for those codes.
     */
    private RecordType recordType; //记录类型
    private int actionType; //操作类型

    private PreferenceManager prefManager;

    private Context context;

    /**
     * NEW_TASK is added only for non-Activity contexts, such as a widget provider's context,
     * because Android refuses to start an activity from them without it.
     */
    public static void launch(Context context, RecordType recordType, int actionType) {
        Intent intent = new Intent(context, WidgetActionActivity.class);
        if (recordType != null) {
            intent.putExtra("recordType", recordType);
        }
        intent.putExtra("actionType", actionType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Always sends action code 8, which dispatchAction routes to insertSmartRecords; a null bean
     * is simply not attached.
     */
    public static void launchSmartChange(Context context, SmartChangeBean bean) {
        Intent intent = new Intent(context, WidgetActionActivity.class);
        if (bean != null) {
            intent.putExtra("SMART_CHANGE_BEAN", bean);
        }
        intent.putExtra("actionType", 8);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    protected void initData() {
    }

    protected void setupViews() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAction();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        prefManager = new PreferenceManager(this);
        super.onCreate(savedInstanceState);
        // Portrait is forced on every platform version except API 26 (O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Cleared here and set again by finishAction, so the preference stays false while an
        // action is still in progress.
        prefManager.setWidgetFinishSelf(false);
        context = this;
        initData();
        setupViews();
        runAction();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void finishAction() {
        // The isFinishing guard avoids a second finish when back has already closed the activity,
        // but the preference is still set in either case.
        if (!isFinishing())
            finish();
        prefManager.setWidgetFinishSelf(true);
    }

    protected void runAction() {
        // When the VIP check returns true, only the dialog is shown and finishAction is not
        // called, so the activity stays open.
        if (VipUtils.canUseBasic()) {
            VipUtils.showVipDialog(context);
        } else {
            dispatchAction();
        }
    }

    private void dispatchAction() {
        Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added to get the 1–12 month the record helpers
        // take.
        final int month = calendar.get(Calendar.MONTH) + 1;
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        recordType = (RecordType) getIntent().getSerializableExtra("recordType");
        actionType = getIntent().getIntExtra("actionType", -1);

        switch (actionType) {
            case 0: {
                TimeRecordActions.addRecordForTypeWithListener(this, year, month, day, recordType.getTypeId(), this::finishAction);
                break;
            }
            case 1: {
                startTimingRecord();
                break;
            }
            case 2: {
                // The list is opened only if the type has recorded minutes; otherwise a toast
                // explains, and the activity closes in both cases.
                if (recordType.totalMinites > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("year", year);
                    bundle.putInt("month", month);
                    bundle.putInt("day", day);
                    bundle.putLong("typeId", recordType.getTypeId());
                    ActivityNavigator.navigate(context, RecordListActivity.class, bundle);
                } else {
                    ToastUtils.showToast(context, "该类型还没有记录哦~");
                }
                finishAction();
                break;
            }
            case 3:
                TimeRecordActions.startSleepRecord(this, this::finishAction);
                break;
            case 4:
                // Same add-record call as action 0, but with -1L in place of a type id.
                TimeRecordActions.addRecordForTypeWithListener(WidgetActionActivity.this, year, month, day, -1L, this::finishAction);
                break;
            case 5: {
                startTimingRecord();
                break;
            }
            case 6: {
                if (VipUtils.canUseBasic()) {
                    VipUtils.showVipDialog(context);
                } else {
                    TypeTimerListActivity.start(context);
                    finishAction();
                }
                break;
            }
            case 7: {
                if (VipUtils.canUseBasic()) {
                    VipUtils.showVipDialog(context);
                } else {
                    startQuickRecord();
                }
                break;
            }
            case 8: {
                SmartChangeBean smartChangeBean = (SmartChangeBean) getIntent().getSerializableExtra("SMART_CHANGE_BEAN");
                if (smartChangeBean != null) {
                    insertSmartRecords(smartChangeBean);
                }
                finishAction();
                break;
            }
            case 9:
                TimeRecordActions.startSleepTiming(this, this::finishAction);
                break;
            case 10:
                TimeRecordActions.toggleSleep(this, this::finishAction);
                break;
            case 11:
                // After sleep finishes, the morning check-in runs when auto-morning is enabled,
                // and then the activity closes.
                TimeRecordActions.finishSleepRecord(() -> {
                    if (prefManager.getAutoMorning()) {
                        MorningCheckIn.checkMorningRecord(context);
                    }
                    finishAction();
                });
                break;
            case 12:
                DebugLog.print("QuickDotRemoteViewsFactory", "typeId:" + (recordType != null ? recordType.getTypeName() : null));
                if (VipUtils.canUseBasic()) {
                    VipUtils.showVipDialog(context);
                } else if (recordType != null) {
                    // Captured before switchRecordType runs, so the callback can tell whether the
                    // timer running before the switch was the sleep type. Only then is the morning
                    // check-in attempted.
                    final boolean timerRunning = TimingHelper.isCountingPlan();
                    final long timingTypeId = prefManager.getTimingInvestId();
                    TimeRecordActions.switchRecordType(this, recordType, () -> {
                        if (timerRunning && timingTypeId == prefManager.getSleepRecordTypeId()) {
                            if (prefManager.getAutoMorning()) {
                                MorningCheckIn.checkMorningRecord(context);
                            }
                        }
                        finishAction();
                    });
                } else {
                    finishAction();
                }
                break;
            case 13: {
                if (TimingHelper.isCountingPlan()) {
                    TimeRecordActions.finishTiming(this, this::finishAction);
                } else {
                    // With no plan counting, this adds a record from
                    // RecordTimeUtils.getPreDayEndTime() up to the current time.
                    String startTime = RecordTimeUtils.getPreDayEndTime();
                    int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    int minute = Calendar.getInstance().get(Calendar.MINUTE);
                    // TimeTables is indexed by hour 0–23 and minute 0–59, which are the ranges
                    // Calendar returns for those fields.
                    String endTime = TimeTables.hours[hour] + ":" + TimeTables.minutes[minute];
                    Record record = new Record();
                    record.setStartTime(startTime);
                    record.setEndTime(endTime);
                    record.setTypeId(-1L);
                    record.setSubTypeId("-1");
                    TimeRecordActions.addRecordWithListener(this, record, year, month, day, this::finishAction);
                }
                break;
            }
            case 14: {
                // While a plan is counting, the timer is finished and a toast asks the user to end
                // it first; no span is saved.
                if (TimingHelper.isCountingPlan()) {
                    TimeRecordActions.finishTiming(this, this::finishAction);
                    ToastUtils.showToastMessage(this, "请先结束打点计时");
                } else {
                    String startTime = RecordTimeUtils.getPreDayEndTime();
                    // Saves a span from the previous day-end time up to now for this type. The
                    // success toast and the startup event happen only if the save is accepted,
                    // while the activity closes either way.
                    boolean canSave = RecordOverlapUtils.saveTimeSpan(startTime, recordType.getTypeId());
                    if (canSave) {
                        StartupEvents.postStartup(context);
                        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                        int minute = Calendar.getInstance().get(Calendar.MINUTE);
                        String endTime = TimeTables.hours[hour] + ":" + TimeTables.minutes[minute];
                        ToastUtils.showToastMessage(context, "记录成功：" + recordType.getTypeName() + " " + startTime + "~" + endTime);
                    }
                    finishAction();
                }
                break;
            }
        }
    }

    private void startTimingRecord() {
        // The same finishAction is passed for both callbacks, so the activity closes on either
        // outcome.
        TimeRecordActions.startTimerForType(this, recordType, this::finishAction, this::finishAction);
    }

    private void startQuickRecord() {
        // A running timer takes precedence, so its detail screen opens instead of starting a new
        // record. Without one, a type opens its sub-type picker and no type opens
        // QuickTimerActivity.
        if (TimingHelper.isTimingRunning()) {
            TimingHelper.openTimingDetail(this);
            finishAction();
        } else {
            if (recordType != null) {
                TypeRecordPicker recordSubTypeChooser = new TypeRecordPicker(this, this::finishAction);
                recordSubTypeChooser.onRecordTypeClicked(recordType);
            } else {
                QuickTimerActivity.launch(context);
                finishAction();
            }
        }
    }

    private void insertSmartRecords(SmartChangeBean bean) {
        // Both values are minutes since midnight. For 23:30 to 07:15, that gives end 435, start
        // 1410 and a quantum of -975.
        int endMinutes = bean.endHour * 60 + bean.endMinute;
        int startMinutes = bean.startHour * 60 + bean.startMinute;
        int timeQuantum = endMinutes - startMinutes;
        // A positive span lies within today and becomes one record for today's date with the span
        // as its interval.
        if (timeQuantum > 0) {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            String startTime = TimeTables.hours[bean.startHour] + ":" + TimeTables.minutes[bean.startMinute];
            String endTime = TimeTables.hours[bean.endHour] + ":" + TimeTables.minutes[bean.endMinute];
            Record record = new Record();
            record.setYear(year);
            record.setMonth(month);
            record.setDay(day);
            record.setStartTime(startTime);
            record.setEndTime(endTime);
            record.setTypeId(bean.typeId);
            record.setIntervalMinites(timeQuantum);
            record.setComment("");
            RecordDbManager.getInstance().insertRecord(record);
        } else {
            // 跨天：拆成今天 00:00 到结束时间，以及昨天开始时间到 24:00 两条记录
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // The part after midnight starts at 00:00, so its length equals endMinutes; the
            // example gives 00:00~07:15 with 435 minutes.
            int todayMinutes = endMinutes;
            String todayStartTime = "00:00";
            String todayEndTime = TimeTables.hours[bean.endHour] + ":" + TimeTables.minutes[bean.endMinute];
            Record todayRecord = new Record();
            todayRecord.setYear(year);
            todayRecord.setMonth(month);
            todayRecord.setDay(day);
            todayRecord.setStartTime(todayStartTime);
            todayRecord.setEndTime(todayEndTime);
            todayRecord.setIntervalMinites(todayMinutes);
            todayRecord.setTypeId(bean.typeId);
            todayRecord.setComment("");
            RecordDbManager.getInstance().insertRecord(todayRecord);

            // Calendar.add rolls month and year as needed, so on the first of a month the second
            // record lands on the previous month's last day.
            calendar.add(Calendar.DATE, -1);
            int yesterdayYear = calendar.get(Calendar.YEAR);
            int yesterdayMonth = calendar.get(Calendar.MONTH) + 1;
            int yesterdayDay = calendar.get(Calendar.DAY_OF_MONTH);
            // The example gives 1440 - 1410 = 30 minutes for 23:30~24:00. Equal start and end
            // times also reach this branch: 08:00 to 08:00 yields 480 plus 960 minutes, a full
            // day.
            int yesterdayMinutes = 24 * 60 - startMinutes;
            String yesterdayStartTime = TimeTables.hours[bean.startHour] + ":" + TimeTables.minutes[bean.startMinute];
            String yesterdayEndTime = "24:00";
            Record yesterdayRecord = new Record();
            yesterdayRecord.setYear(yesterdayYear);
            yesterdayRecord.setMonth(yesterdayMonth);
            yesterdayRecord.setDay(yesterdayDay);
            yesterdayRecord.setStartTime(yesterdayStartTime);
            yesterdayRecord.setEndTime(yesterdayEndTime);
            yesterdayRecord.setIntervalMinites(yesterdayMinutes);
            yesterdayRecord.setComment("");
            yesterdayRecord.setTypeId(bean.typeId);
            RecordDbManager.getInstance().insertRecord(yesterdayRecord);
        }
        // Runs after either branch's inserts, so the toast and the startup event come once per
        // call.
        ToastUtils.showToast(context, "添加成功");
        StartupEvents.postStartup(context);
    }

}
