/*
 * Runs the same alarm-driven refresh cycle as the dot widget, for the sleep widget. onReceive
 * caches the AlarmManager before the base class dispatches to onEnabled, onDisabled or onUpdate,
 * and a time-change broadcast jumps straight to onUpdate. Each update redraws through
 * SleepWidgetUpdater and then reschedules with WidgetAlarms. Disabling cancels the PendingIntent
 * built for this provider class.
 */
package com.mibenia.itime.widget.dot;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import app.widget.alarm.WidgetAlarms;
import app.widget.SleepWidgetUpdater;

/**
 * @Description  睡觉
 */
public class SleepWidgetProvider extends AppWidgetProvider {
    private AlarmManager alarmManager;

    @Override
    public void onDisabled(Context context) {
        // Built from this provider class with null ids, the same arguments onEnabled passes when
        // scheduling.
        PendingIntent pendingIntent = WidgetAlarms.buildUpdatePendingIntent(context, null, SleepWidgetProvider.class);
        alarmManager.cancel(pendingIntent);
    }

    @Override
    public void onEnabled(Context context) {
        WidgetAlarms.scheduleUpdate(context, null, alarmManager, SleepWidgetProvider.class);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        alarmManager = ContextCompat.getSystemService(context, AlarmManager.class);
        if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            onUpdate(context, widgetManager, null);
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        SleepWidgetUpdater.refreshSleepWidget(context);
        // Scheduling after the redraw means every update, including one caused by a clock change,
        // arms the next one.
        WidgetAlarms.scheduleUpdate(context, appWidgetIds, alarmManager, SleepWidgetProvider.class);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
