/*
 * Keeps the quick-dot home-screen widget current: each update refreshes its data through
 * QuickDotWidgetUpdater, then reschedules the next update alarm through WidgetAlarms. onReceive
 * fetches the AlarmManager before the base class dispatches to onEnabled, onDisabled or onUpdate,
 * so those callbacks depend on onReceive having run first on the same instance.
 */
package com.mibenia.itime.widget.quickdot;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import app.widget.alarm.WidgetAlarms;

import stats.QuickDotWidgetUpdater;

public class QuickDotAppWidgetProvider extends AppWidgetProvider
{
    private AlarmManager alarmManager;

    @Override
    public void onDisabled(Context context)
    {
        // Cancels the PendingIntent that WidgetAlarms builds from this context, a null id array
        // and this provider class, the same arguments onEnabled schedules with.
        alarmManager.cancel(WidgetAlarms.buildUpdatePendingIntent(context, null, QuickDotAppWidgetProvider.class));
    }

    @Override
    public void onEnabled(Context context)
    {
        WidgetAlarms.scheduleUpdate(context, null, alarmManager, QuickDotAppWidgetProvider.class);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        alarmManager = ContextCompat.getSystemService(context, AlarmManager.class);

        String action = intent.getAction();
        if (Intent.ACTION_TIME_CHANGED.equals(action))
        {
            // A system clock change skips the base dispatch and forces a refresh with null widget
            // ids, so the rescheduled alarm uses the same null ids as onEnabled.
            onUpdate(context, AppWidgetManager.getInstance(context), null);
            return;
        }

        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        QuickDotWidgetUpdater.init(context);
        QuickDotWidgetUpdater.refresh();

        WidgetAlarms.scheduleUpdate(context, appWidgetIds, alarmManager, QuickDotAppWidgetProvider.class);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
