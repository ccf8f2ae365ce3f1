/*
 * Puts a list of habits on the home screen and lets a tap mark a habit done or not done for today.
 * A tap loads the habit from the database and flips its status. Completing it writes a dated
 * record, while undoing it deletes today's records, and either way the completed-day count moves
 * by one before every widget instance is redrawn. Periodic refreshes go through WidgetAlarms. The
 * alarm manager is cached from onReceive, which runs first, so the enable, disable and update
 * callbacks dispatched from it can use the field.
 */
package com.mibenia.itime.widget.habit;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.widget.alarm.WidgetAlarms;

import com.mibenia.itime.db.manager.MemoTodoDbManager;
import com.mibenia.itime.db.manager.MemoTodoRecordDbManager;
import com.mibenia.itime.db.table.MemoTodo;
import com.mibenia.itime.db.table.MemoTodoRecord;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.SoundPlayer;

import com.mibenia.itime.utils.ToastUtils;

import habit.HabitWidgetUpdater;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class HabitAppWidgetProvider extends AppWidgetProvider {


    /**
     * Set on each onReceive before the base class dispatches, so that onEnabled, onDisabled and
     * onUpdate reached through super.onReceive see a non-null service.
     */
    private AlarmManager alarmManager;


    @Override
    public void onDisabled(Context context) {
        // Built with the same arguments as the one scheduleUpdate uses, so that AlarmManager
        // matches and cancels the pending periodic update once the last instance is removed.
        PendingIntent pendingIntent = WidgetAlarms.buildUpdatePendingIntent(context, null, HabitAppWidgetProvider.class);
        alarmManager.cancel(pendingIntent);
    }

    @Override
    public void onEnabled(Context context) {
        WidgetAlarms.scheduleUpdate(context, null, alarmManager, HabitAppWidgetProvider.class);
    }

    @Override
    public void onReceive(final Context context, Intent mintent) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);//获取AppWidgetManager
        int appWidgetId = mintent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);//获取appWidgetId

        // A tap on a list row carries the habit id in an extra; -1 is passed on to the lookup when
        // the extra is absent.
        if (TextUtils.equals(mintent.getAction(), "com.mibenia.itime.widget.habit.action.itemclick")) {
            long todoId = mintent.getLongExtra("com.mibenia.itime.widget.habit.EXTRA_ITEM", -1);
            MemoTodo todo = MemoTodoDbManager.getInstance().getMemoTodo(todoId);
            Calendar currentDate = Calendar.getInstance();
            // Taps on a habit that is not due today change nothing in the database, but the
            // widgets below are still redrawn.
            if (DateUtils.shouldShowTodo(context, currentDate, todo, false)) {
                if (todo.status != 0) {
                    // completed today: undo it and drop today's records
                    todo.status = 0;
                    // Today's records are found by the habit id and today's date string in
                    // chineseDateFormat, the same format used when a record is written in the
                    // branch below.
                    ArrayList<MemoTodoRecord> todoRecords = MemoTodoRecordDbManager.getInstance().
                            getMemoTodoRecords(todo.id, DateUtils.chineseDateFormat.format(currentDate.getTime()));
                    for (MemoTodoRecord todoRecord : todoRecords) {
                        MemoTodoRecordDbManager.getInstance().delete(todoRecord);
                    }
                    todo.updateDate = DateUtils.chineseDateFormat.format(currentDate.getTime());
                    // completeDay mirrors the record count: one up per completion and one down per
                    // undo, so a tap followed by a second tap restores the count.
                    todo.completeDay = todo.completeDay - 1;
                    MemoTodoDbManager.getInstance().updateMemoTodo(todo);
                } else {
                    todo.status = 1;
                    // excuteDate keeps the day of the last completion; updateDate is stamped in
                    // both branches.
                    todo.excuteDate = DateUtils.chineseDateFormat.format(currentDate.getTime());
                    todo.updateDate = DateUtils.chineseDateFormat.format(currentDate.getTime());

                    todo.completeDay = todo.completeDay + 1;
                    MemoTodoDbManager.getInstance().updateMemoTodo(todo);

                    MemoTodoRecord todoRecord = new MemoTodoRecord();
                    todoRecord.todoId = todo.id;
                    todoRecord.content = todo.content;
                    // createDate holds a full date-time from formatDateTime, while excuteDate and
                    // excuteTime both hold only the day string.
                    todoRecord.createDate = DateUtils.formatDateTime(new Date());
                    todoRecord.excuteDate = DateUtils.chineseDateFormat.format(currentDate.getTime());
                    todoRecord.excuteTime = DateUtils.chineseDateFormat.format(currentDate.getTime());
                    MemoTodoRecordDbManager.getInstance().insertTodoRecord(todoRecord);

                    PreferenceManager preferenceManager = new PreferenceManager(context);
                    // The completion sound only plays when the habit-voice preference is on, and
                    // never on undo.
                    if (preferenceManager.getHabitVoice()) {
                        SoundPlayer.playSound(1);
                    }
                }
            }

            // The tapped instance is redrawn first with its own id, then every instance is
            // refreshed so other placed widgets show the new status too.
            HabitWidgetUpdater.updateWidget(context, appWidgetManager, appWidgetId);
            HabitWidgetUpdater.updateAllWidgets();

        } else if (TextUtils.equals("com.mibenia.itime.widget.habit.action.refresh", mintent.getAction())) {
            ToastUtils.show(context, "刷新成功");
            HabitWidgetUpdater.updateWidget(context, appWidgetManager, appWidgetId);
            HabitWidgetUpdater.updateAllWidgets();
        }


        // Fetched before the branch below, because both onUpdate and the base-class dispatch can
        // reach code that reads this field.
        alarmManager = ContextCompat.getSystemService(context, AlarmManager.class);
        if (Intent.ACTION_TIME_CHANGED.equals(mintent.getAction())) {
            // A clock change has no widget ids, so null is passed and the update and reschedule
            // run for the whole provider.
            onUpdate(context, AppWidgetManager.getInstance(context), null);
        } else {
            // The base class only acts on the standard widget broadcasts, so the custom tap and
            // refresh actions handled above pass through it without further effect.
            super.onReceive(context, mintent);
        }
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager
            appWidgetManager, int[] appWidgetIds) {

        // The data is reloaded before redrawing so the widgets reflect the current database, and
        // the alarm is re-armed on each update.
        HabitWidgetUpdater.refreshData(context);
        HabitWidgetUpdater.updateAllWidgets();
        WidgetAlarms.scheduleUpdate(context, appWidgetIds, alarmManager, HabitAppWidgetProvider.class);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }


}
