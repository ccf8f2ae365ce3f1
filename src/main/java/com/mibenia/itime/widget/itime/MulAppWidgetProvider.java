/*
 * Drives a list widget that redraws through WidgetUpdater on each scheduled update, on a clock
 * change and on either refresh broadcast. Periodic updates are armed through WidgetAlarms when the
 * first instance is placed and on each update, and cancelled when the last instance goes. The
 * alarm manager field is filled in onReceive before the base class calls back into the lifecycle
 * methods that use it.
 */
package com.mibenia.itime.widget.itime;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.widget.alarm.WidgetAlarms;

import com.mibenia.itime.utils.ToastUtils;

import widget.WidgetUpdater;

public class MulAppWidgetProvider extends AppWidgetProvider {
    private AlarmManager alarmManager;

    @Override
    public void onDisabled(Context context) {
        PendingIntent pendingIntent = WidgetAlarms.buildUpdatePendingIntent(context, null, MulAppWidgetProvider.class);
        alarmManager.cancel(pendingIntent);

    }

    @Override
    public void onEnabled(Context context) {
        WidgetAlarms.scheduleUpdate(context, null, alarmManager, MulAppWidgetProvider.class);
    }

    @Override
    public void onReceive(final Context context, Intent mintent) {
        // Two action strings lead to the same refresh: a confirmation toast, a data reload, then a
        // redraw of every instance.
        if (TextUtils.equals("com.itime.action.refresh", mintent.getAction()) ||
                TextUtils.equals("com.itime.action", mintent.getAction())){
            ToastUtils.show(context, "刷新成功");
            WidgetUpdater.refreshWidget(context);
            WidgetUpdater.updateAllWidgets();
        }else if (TextUtils.equals("com.mibenia.itime.widgetaction", mintent.getAction())){
        }


        // Must be set before the calls below, since onUpdate and the onEnabled and onDisabled
        // callbacks dispatched by super.onReceive all read this field.
        alarmManager = ContextCompat.getSystemService(context, AlarmManager.class);
        if (Intent.ACTION_TIME_CHANGED.equals(mintent.getAction())) {
            onUpdate(context, AppWidgetManager.getInstance(context), null);
        } else {
            super.onReceive(context, mintent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        WidgetUpdater.refreshWidget(context);
        WidgetUpdater.updateAllWidgets();

        // Re-armed on every update so that refreshes keep recurring; on a clock change
        // appWidgetIds is null here.
        WidgetAlarms.scheduleUpdate(context, appWidgetIds, alarmManager, MulAppWidgetProvider.class);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }


}
