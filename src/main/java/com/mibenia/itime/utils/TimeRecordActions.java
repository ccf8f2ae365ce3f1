/*
 * Turns taps on timing, sleep and record controls into one of three outcomes: a change to the
 * timing state through TimingHelper, a TimeRecordDialogFragment, or an activity
 * (AddOrEditRecordActivity, TimingActivity, QuickTimerActivity). Most entry points first ask
 * TimingHelper whether a timer is running or a counting plan is active. They then read the timing
 * type, sub-type and start time that PreferenceManager keeps. When a dialog is shown, the optional
 * DismissListener is attached to it after showNow; on paths without a dialog the listener is
 * called at once. Times travel as strings built from the TimeTables hour and minute arrays.
 */
package com.mibenia.itime.utils;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.mibenia.itime.utils.AppContext;
import com.mibenia.itime.utils.ToastUtils;

import app.checkin.StartupEvents;
import app.event2.TimerChangedEvent;
import callback.DismissListener;

import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.fragment.dialog.TimeRecordDialogFragment;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.AddOrEditRecordActivity;
import com.mibenia.itime.ui.time.TimingActivity;
import com.mibenia.itime.ui.timer.QuickTimerActivity;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Entry points that start, stop, add and edit time records through dialogs and activities.
 */
public abstract class TimeRecordActions {

    // -------------------------------------------------------------------------
    // Private: Default time helpers
    // -------------------------------------------------------------------------

    /**
     * Build a pre-filled Record: it starts where the day's first record ends
     * and ends now (for today) or at 24:00 (for other days).
     */
    private static Record buildDayRecord(int year, int month, int day, long typeId) {
        // Defaults for a day with no records cover the whole day; both values are replaced below
        // when the data allows.
        String startTime = "00:00";
        String endTime = "24:00";
        // The clock is read field by field to decide whether the requested date is today and, if
        // so, to end the record at the present minute.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        int year_now = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to compare with the 1-based month that
        // callers pass in.
        int month_now = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int day_of_month = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        // Only the first element of the day's list is used, and its end time becomes the default
        // start; with an empty list the start stays at 00:00.
        ArrayList<Record> records = RecordDbManager.getInstance().getDayRecord(year, month, day);
        if (records.size() > 0) {
            startTime = records.get(0).getEndTime();
            // A start of 24:00 would equal the latest possible end and give a zero-length record,
            // so it is pulled back one minute; e.g. a first record ending at 24:00 on a past day
            // yields 23:59 to 24:00.
            if (startTime.equals("24:00")) {
                startTime = "23:59";
            }
        }
        // For today the end is the present minute; e.g. at 14:05 it is built from
        // TimeTables.hours[14] and TimeTables.minutes[5]. Other dates keep 24:00.
        if (year_now == year && month_now == month && day_of_month == day) {
            endTime = TimeTables.hours[hour] + ":" + TimeTables.minutes[minute];
        }
        Record record = new Record();
        // The record is built in memory with id -1; nothing is written to the database here.
        record.setRecordId((long) -1);
        record.setStartTime(startTime);
        record.setEndTime(endTime);
        record.setComment("");
        record.setTypeId(typeId);
        // The interval is derived from the start and end strings just set, so this call must
        // follow both setters.
        record.setIntervalMinites(RecordOverlapUtils.getDurationMinutes(record));
        return record;
    }

    // -------------------------------------------------------------------------
    // Timing lifecycle
    // -------------------------------------------------------------------------

    /**
     * Finish the current timing session by showing the save dialog.
     *
     * When no dialog is shown, callback.onDismiss() is invoked directly.
     */
    public static void finishTiming(FragmentActivity activity) {
        finishTiming(activity, null);
    }

    /**
     * Only timing method 1 with a stored fast start time can be finished. The record is then
     * rebuilt from the timing values kept in PreferenceManager.
     */
    public static void finishTiming(FragmentActivity activity, DismissListener callback) {
        PreferenceManager config = new PreferenceManager(activity);
        int chooseTimeMethod = config.getTimingMethod();
        // Any method other than 1 only shows a warning toast and falls through to the listener.
        if (chooseTimeMethod == 1) {
            String fastStartTime = config.getFastStartTime();
            // An empty stored start under method 1 is inconsistent, so all timing preferences are
            // reset instead of opening a dialog; the listener still fires below.
            if (!TextUtils.isEmpty(fastStartTime)) {
                int year = Calendar.getInstance().get(Calendar.YEAR);
                int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
                int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                int minute = Calendar.getInstance().get(Calendar.MINUTE);
                Record data = new Record();
                // The start comes from the stored fast start and the end is the present minute;
                // e.g. a start of 09:30 finished at 10:15 gives 09:30 to 10:15.
                data.setStartTime(fastStartTime);
                data.setEndTime(TimeTables.hours[hour] + ":" + TimeTables.minutes[minute]);
                data.setTodoId(String.valueOf(config.getRealTodoId()));
                data.setTypeId(config.getTimingInvestId());
                data.setSubTypeId(String.valueOf(config.getTimingSubInvestId()));
                data.setComment(config.getTimerRecordComment());
                data.setIsGrowth(config.getTimingIsGrowth());
                data.setGrowthMultiple(config.getTimingGrowthMultipleType());
                // The dialog is given today's date, whenever the stored start was set.
                TimeRecordDialogFragment editDialog = TimeRecordDialogFragment.newInstanceForRecord(2, year, month, day, data);
                // showNow commits the fragment synchronously, so the dismiss callback can be
                // attached right after it. The early return keeps the listener from also being
                // called below.
                editDialog.showNow(activity.getSupportFragmentManager(), "TimeRecordDialogFragment");
                if (callback != null) {
                    editDialog.setDismissCallback(callback);
                }
                return;
            } else {
                //容错处理
                TimingHelper.resetTimingAll(config);
            }
        } else {
            ToastUtils.showWarning(activity, "需要先点开始按钮设置开始时间哦~");
        }
        // Reached on every path that shows no dialog, so the caller always hears that the action
        // ended.
        if (callback != null) {
            callback.onDismiss();
        }
    }

    // -------------------------------------------------------------------------
    // Sleep actions
    // -------------------------------------------------------------------------

    /**
     * Ends the current counting session: a typed timing is handled directly,
     * otherwise the record dialog is opened.
     */
    public static void startSleepRecord(FragmentActivity activity) {
        startSleepRecord(activity, null);
    }

    /**
     * Acts only while a counting plan is active. If the plan has a type (timing type id not -1),
     * the timing state is refreshed without a dialog. Otherwise a dialog with mode 3 is shown for
     * an untyped span from the stored fast start to now.
     */
    public static void startSleepRecord(FragmentActivity activity, DismissListener dismissListener) {
        if (TimingHelper.isCountingPlan()) {
            PreferenceManager preference = new PreferenceManager(activity);
            if (preference.getTimingInvestId() != -1) {
                // No dialog is involved on this path, so the listener is called straight away.
                TimingHelper.refreshTimingState();
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                return;
            }
            int year = Calendar.getInstance().get(Calendar.YEAR);
            int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
            int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            int minute = Calendar.getInstance().get(Calendar.MINUTE);
            Record data = new Record();
            data.setStartTime(preference.getFastStartTime());
            data.setEndTime(TimeTables.hours[hour] + ":" + TimeTables.minutes[minute]);
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            TimeRecordDialogFragment editDialog = TimeRecordDialogFragment.newInstanceForRecord(3, year, month, day, data);
            editDialog.showNow(fragmentManager, "TimeRecordDialogFragment");
            if (dismissListener != null) {
                editDialog.setDismissCallback(dismissListener);
            }
        } else {
            // Without a counting plan there is nothing to end, so only the listener runs.
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    }

    /**
     * Quick-finish sleep timer without showing a dialog.
     *
     * callback.onDismiss() is invoked in all paths.
     */
    public static void finishSleepRecord(DismissListener dismissListener) {
        // The application context is used because no activity is passed in.
        PreferenceManager preference = new PreferenceManager(AppContext.getAppContext());
        if (TimingHelper.isCountingPlan()) {
            long timingInvestId = preference.getTimingInvestId();
            // The state is refreshed only when the plan's type is set and equals the configured
            // sleep type. For example, a plan timing a work type is left as it is, yet the
            // listener still fires.
            if (timingInvestId != -1 && preference.getSleepRecordTypeId() == timingInvestId) {
                TimingHelper.refreshTimingState();
                ToastUtils.showToast("睡觉记录成功");
            }
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    // -------------------------------------------------------------------------
    // Switch / toggle
    // -------------------------------------------------------------------------

    /**
     * Switch recording to a different type. Stops the current timer and starts the new type;
     * tapping the type that is already timing only stops it.
     *
     * callback.onDismiss() is invoked in all paths.
     */
    public static void switchRecordType(FragmentActivity activity, RecordType targetType,
                                        DismissListener dismissListener) {
        PreferenceManager preference = new PreferenceManager(AppContext.getAppContext());
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        // The present minute becomes the start of the new timing in both branches that start one.
        String commentStartTime = TimeTables.hours[hour] + ":" + TimeTables.minutes[minute];
        long curTypeId = preference.getTimingInvestId();
        // A running timer takes priority: nothing is switched, the listener is called and the
        // timing screen for the current type and sub-type is opened.
        if (TimingHelper.isTimingRunning()) {
            ToastUtils.showToast(activity, "已经有任务正在计时中...");
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
            TimingActivity.launch(activity, curTypeId, preference.getTimingSubInvestId());
            return;
        } else if (TimingHelper.isCountingPlan()) {
            // May be null when the stored id matches no type, e.g. -1; the toasts below then leave
            // out the name of the ended type.
            RecordType curType = RecordTypeDbManager.getInstance().findRecordTypeById(curTypeId);
            // When the type differs, records spanning midnight are saved first. If that returns
            // true, a TimerChangedEvent is posted, and timing then restarts on the target type
            // from now.
            if (curTypeId != targetType.getTypeId()) {
                if (TimingHelper.saveOvernightRecords()) {
                    StartupEvents.postStartup(activity, new TimerChangedEvent());
                }
                TimingHelper.startNamedTiming(commentStartTime, targetType.getTypeId());
                if (curType != null) {
                    ToastUtils.showToast(activity, "结束" + curType.getTypeName() + "，开始" + targetType.getTypeName());
                } else {
                    ToastUtils.showToast(activity, "开始" + targetType.getTypeName());
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                return;
            }
            // Tapping the type that is already being timed ends it by refreshing the timing state;
            // nothing new is started.
            TimingHelper.refreshTimingState();
            if (curType != null) {
                ToastUtils.showToast(activity, "结束" + curType.getTypeName());
            }
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
            return;
        }
        // With no timer and no plan, a fresh timing starts on the target type from now.
        TimingHelper.startCommentTimingWithId(commentStartTime, targetType.getTypeId());
        ToastUtils.showToast(activity, "开始" + targetType.getTypeName());
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Start timing at the current time, or open the record dialog when dot type 0 is chosen.
     */
    public static void startSleepTiming(FragmentActivity activity) {
        startSleepTiming(activity, null);
    }

    /**
     * Decision order: a running timer wins and opens its screen. An active counting plan only has
     * its timing comment updated with the present minute. Otherwise the dot type decides between
     * the record dialog and starting a comment timing at once.
     */
    public static void startSleepTiming(FragmentActivity activity, DismissListener dismissListener) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        String now = TimeTables.hours[hour] + ":" + TimeTables.minutes[minute];

        if (TimingHelper.isTimingRunning()) {
            ToastUtils.showWarning(activity, "已经有任务正在计时中...");
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
            PreferenceManager preferenceManager = new PreferenceManager(activity);
            TimingActivity.launch(activity, preferenceManager.getTimingInvestId(), preferenceManager.getTimingSubInvestId());
            return;
        }

        if (TimingHelper.isCountingPlan()) {
            TimingHelper.updateTimingComment(now);
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        } else {
            PreferenceManager preference = new PreferenceManager(activity);
            // Dot type 0 opens the dialog from source 4 and hands it the listener; every other
            // value starts timing at once and calls the listener itself.
            if (preference.getChooseDotType() == 0) {
                TimeRecordDialogFragment editDialog = TimeRecordDialogFragment.newInstanceFromSource(4);
                editDialog.showNow(activity.getSupportFragmentManager(), "TimeRecordDialogFragment");
                if (dismissListener != null) {
                    editDialog.setDismissCallback(dismissListener);
                }
            } else {
                TimingHelper.startCommentTiming(now);
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        }
    }

    /**
     * Start or switch to sleep recording based on current state.
     * - Not timing: starts sleep timer with now time
     * - Timing different type: stops current, starts sleep
     * - Already sleeping: calls updateTimingComment with now time
     *
     * callback.onDismiss() is invoked in all paths.
     */
    public static void toggleSleep(FragmentActivity activity, DismissListener dismissListener) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        String now = TimeTables.hours[hour] + ":" + TimeTables.minutes[minute];
        PreferenceManager preference = new PreferenceManager(activity);
        // The stored type and sub-type are read once and reused for the timing-screen launch, the
        // sleep comparison and the no-plan check.
        long singleTimeTypeId = preference.getTimingInvestId();
        long singleTimeSubTypeId = preference.getTimingSubInvestId();

        if (TimingHelper.isTimingRunning()) {
            ToastUtils.showWarning(activity, "已经有任务正在计时中...");
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
            TimingActivity.launch(activity, singleTimeTypeId, singleTimeSubTypeId);
            return;
        } else if (TimingHelper.isCountingPlan()) {
            RecordType curType = RecordTypeDbManager.getInstance().findRecordTypeById(singleTimeTypeId);
            // Already on the sleep type: only the timing comment is updated to now, with no
            // restart and no toast.
            if (preference.getSleepRecordTypeId() == singleTimeTypeId) {
                TimingHelper.updateTimingComment(now);
            } else {
                // Switching to sleep follows the same order as switchRecordType: save overnight
                // records, post the event if needed, then restart timing.
                if (TimingHelper.saveOvernightRecords()) {
                    StartupEvents.postStartup(activity, new TimerChangedEvent());
                }
                TimingHelper.startNamedTiming(now, preference.getSleepRecordTypeId());
                if (curType != null) {
                    ToastUtils.showToast(activity, "结束" + curType.getTypeName() + "，开始睡觉，祝你好梦~");
                } else {
                    ToastUtils.showToast(activity, "祝你好梦~");
                }
            }
        } else if (singleTimeTypeId != preference.getSleepRecordTypeId()) {
            TimingHelper.startCommentTimingWithId(now, preference.getSleepRecordTypeId());
            ToastUtils.showToast(activity, "祝你好梦~");
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    // -------------------------------------------------------------------------
    // Existing record actions
    // -------------------------------------------------------------------------

    /**
     * Open a record in the dialog or in AddOrEditRecordActivity, depending on the fast-mode preference.
     * A record without a type is opened in add mode, otherwise in edit mode.
     */
    public static void editRecordOrOpenDialog(FragmentActivity activity, Record data, int year, int month, int day) {
        // Type id -1 selects mode 1 and any other id selects mode 0. In both cases the fast-mode
        // flag picks the dialog over the full activity, and no listener is attached on either
        // path.
        PreferenceManager preference = new PreferenceManager(AppContext.getContext());
        if (data.getTypeId() == -1) {
            if (preference.getFastMode()) {
                TimeRecordDialogFragment editDialog = TimeRecordDialogFragment.newInstanceForRecord(1, year, month, day, data);
                editDialog.showNow(activity.getSupportFragmentManager(), "TimeRecordDialogFragment");
            } else {
                AddOrEditRecordActivity.launch(activity, 1, year, month, day, data);
            }
        } else {
            if (preference.getFastMode()) {
                TimeRecordDialogFragment editDialog = TimeRecordDialogFragment.newInstanceForRecord(0, year, month, day, data);
                editDialog.showNow(activity.getSupportFragmentManager(), "TimeRecordDialogFragment");
            } else {
                AddOrEditRecordActivity.launch(activity, 0, year, month, day, data);
            }
        }
    }

    /**
     * Launch record dialog to add a new empty record at the given date.
     *
     * Uses buildDayRecord() for pre-filled defaults.
     */
    public static void addRecordForDay(FragmentActivity activity, int year, int month, int day) {
        // -1 is the same no-type id that editRecordOrOpenDialog checks, so openAddRecord receives
        // an untyped record. Start and end follow buildDayRecord; e.g. a past day with no records
        // gives 00:00 to 24:00.
        Record record = buildDayRecord(year, month, day, (long) -1);
        openAddRecord(activity, year, month, day, record);
    }

    /**
     * Launch record dialog to add a new empty record for a specific type at the given date.
     *
     * Uses buildDayRecord() for pre-filled defaults.
     */
    public static void addRecordForType(FragmentActivity activity, int year, int month, int day,
                                        long typeId) {
        Record record = buildDayRecord(year, month, day, typeId);
        openAddRecord(activity, year, month, day, record);
    }

    /**
     * Launch record dialog to add a new empty record for a specific type at the given date,
     * with a DismissListener callback.
     */
    public static void addRecordForTypeWithListener(FragmentActivity activity, int year, int month,
                                                    int day, long typeId, DismissListener callback) {
        // Unlike addRecordForType, this always opens the dialog whatever the fast-mode flag says,
        // and it also passes typeId to the dialog apart from the record.
        Record data = buildDayRecord(year, month, day, typeId);
        TimeRecordDialogFragment editDialog = TimeRecordDialogFragment.newInstanceForRecordOnDate(1, year, month, day, data, typeId);
        editDialog.showNow(activity.getSupportFragmentManager(), "TimeRecordDialogFragment");
        if (callback != null) {
            editDialog.setDismissCallback(callback);
        }
    }

    /**
     * Launch the add-record dialog or activity with the given record at the given date.
     */
    public static void addRecord(FragmentActivity activity, Record data, int year, int month, int day) {
        // The caller's record is passed on as given; no buildDayRecord defaults are applied.
        openAddRecord(activity, year, month, day, data);
    }

    /**
     * Launch the add-record dialog with the given record at the given date,
     * with a DismissListener callback.
     */
    public static void addRecordWithListener(FragmentActivity activity, Record data, int year, int month,
                                             int day, DismissListener dismissCallback) {
        // Always opens the dialog regardless of fast mode, so the listener can be attached;
        // addRecord may launch the activity instead.
        openRecordDialog(activity, year, month, day, data, dismissCallback);
    }

    /**
     * Start quick timer with activity fallback.
     */
    public static void startQuickTimer(FragmentActivity activity) {
        // A running timer is reopened. Otherwise the quick-timer preference chooses between
        // QuickTimerActivity and the dialog from source 5.
        PreferenceManager config = new PreferenceManager(activity);
        if (TimingHelper.isTimingRunning()) {
            TimingHelper.openTiming(activity);
        } else if (config.getAllQuickTimer()) {
            QuickTimerActivity.launch(activity);
        } else {
            TimeRecordDialogFragment editDialog = TimeRecordDialogFragment.newInstanceFromSource(5);
            editDialog.showNow(activity.getSupportFragmentManager(), "TimeRecordDialogFragment");
        }
    }

    // -------------------------------------------------------------------------
    // Timer launch
    // -------------------------------------------------------------------------

    /**
     * Start timer for a specific type. If timing is already running, opens timing
     * detail instead.
     */
    public static void startTimerForType(FragmentActivity activity, RecordType type,
                                         TypeRecordPicker.OnCompleteListener typeRecordCallback,
                                         DismissListener dismissCallback) {
        PreferenceManager preference = new PreferenceManager(activity);
        if (TimingHelper.isTimingRunning()) {
            TimingHelper.openTimingDetail(activity);
            if (typeRecordCallback != null) {
                // Both callbacks fire here because no picker or dialog is left open.
                typeRecordCallback.onComplete();
            }
            if (dismissCallback != null) {
                dismissCallback.onDismiss();
            }
        } else if (preference.getAllQuickTimer()) {
            // With a type, TypeRecordPicker handles the click and receives typeRecordCallback.
            // dismissCallback is not called on this branch or on the null-type launch.
            if (type != null) {
                TypeRecordPicker picker = new TypeRecordPicker(activity, typeRecordCallback);
                picker.onRecordTypeClicked(type);
            } else {
                QuickTimerActivity.launch(activity);
                if (typeRecordCallback != null) {
                    typeRecordCallback.onComplete();
                }
            }
        } else {
            // A null type reaches the dialog as -1L.
            TimeRecordDialogFragment editDialog = TimeRecordDialogFragment.newInstanceForType(5, type != null ? type.getTypeId() : -1L);
            editDialog.showNow(activity.getSupportFragmentManager(), "TimeRecordDialogFragment");
            if (dismissCallback != null) {
                editDialog.setDismissCallback(dismissCallback);
            }
        }
    }

    // -------------------------------------------------------------------------
    // Private: record dialog helpers
    // -------------------------------------------------------------------------

    private static void openAddRecord(FragmentActivity activity, int year, int month, int day, Record data) {
        // Uses mode 1, the same value editRecordOrOpenDialog uses for untyped records. Fast mode
        // picks the dialog; otherwise the full activity is launched.
        PreferenceManager config = new PreferenceManager(AppContext.getContext());
        if (config.getFastMode()) {
            TimeRecordDialogFragment editDialog = TimeRecordDialogFragment.newInstanceForRecord(1, year, month, day, data);
            editDialog.showNow(activity.getSupportFragmentManager(), "TimeRecordDialogFragment");
        } else {
            AddOrEditRecordActivity.launch(activity, 1, year, month, day, data);
        }
    }

    /**
     * Always uses the mode 1 dialog and attaches the listener after showNow, so it fires when this
     * dialog is dismissed.
     */
    private static void openRecordDialog(FragmentActivity activity, int year, int month, int day, Record data,
                                         DismissListener callback) {
        TimeRecordDialogFragment editDialog = TimeRecordDialogFragment.newInstanceForRecord(1, year, month, day, data);
        editDialog.showNow(activity.getSupportFragmentManager(), "TimeRecordDialogFragment");
        if (callback != null) {
            editDialog.setDismissCallback(callback);
        }
    }
}
