/*
 * Draws a two-circle day dial into every placed instance and re-arms a periodic update after each
 * redraw. The bitmap comes from DayDialDrawer, and a tap on it opens WidgetActionActivity with
 * action type 13. A clock-change broadcast forces a redraw of all instances. The alarm manager is
 * fetched in onReceive before the lifecycle callbacks that read it.
 */
package com.mibenia.itime.widget.oneday;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import app.res.Layouts;
import app.res.ViewIds;
import app.widget.alarm.WidgetAlarms;

import com.mibenia.itime.ui.WidgetActionActivity;

public class OneDayTwoCircleAppWidgetProvider extends AppWidgetProvider {

    private AlarmManager alarmManager;

    @Override
    public void onDisabled(Context context) {
        PendingIntent pendingIntent = WidgetAlarms.buildUpdatePendingIntent(context, null, OneDayTwoCircleAppWidgetProvider.class);
        alarmManager.cancel(pendingIntent);
    }

    @Override
    public void onEnabled(Context context) {
        WidgetAlarms.scheduleUpdate(context, null, alarmManager, OneDayTwoCircleAppWidgetProvider.class);
    }

    @Override
    public void onReceive(final Context context, Intent mintent) {
        mintent.getAction();

        // Must be set before super.onReceive and the direct onUpdate call, since onEnabled,
        // onDisabled and onUpdate all use this field.
        alarmManager = ContextCompat.getSystemService(context, AlarmManager.class);
        if (Intent.ACTION_TIME_CHANGED.equals(mintent.getAction())) {
            onUpdate(context, AppWidgetManager.getInstance(context), null);
        } else {
            super.onReceive(context, mintent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A null array comes from the clock-change path, and every instance of this provider is
        // then fetched.
        if (appWidgetIds == null) {
            appWidgetIds = appWidgetManager.getAppWidgetIds(WidgetAlarms.componentFor(context, OneDayTwoCircleAppWidgetProvider.class));
        }
        if (appWidgetIds != null && appWidgetIds.length != 0) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), Layouts.oneday_two_circle_widget_layout);

            // The dial bitmap is drawn once per update and the same view set is pushed to every
            // instance.
            remoteViews.setImageViewBitmap(ViewIds.iv_clock, DayDialDrawer.getInstance());


            Intent actionIntent = new Intent(context, WidgetActionActivity.class);
            actionIntent.setPackage(context.getPackageName());
            actionIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            actionIntent.putExtra("actionType", 13);
            // The intent target and request code 17 are the same as the one-day ring widget's, so
            // both widgets share one PendingIntent; as both put 13 in the extra, the update flag
            // leaves it unchanged.
            PendingIntent actionPendingIntent = PendingIntent.getActivity(context, 17, actionIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            remoteViews.setOnClickPendingIntent(ViewIds.iv_clock, actionPendingIntent);

            appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
            // Skipped when no instances exist, so the periodic refresh stops until an instance is
            // placed again.
            WidgetAlarms.scheduleUpdate(context, appWidgetIds, alarmManager, OneDayTwoCircleAppWidgetProvider.class);
        }
    }


}
