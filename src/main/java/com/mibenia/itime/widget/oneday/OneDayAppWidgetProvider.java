/*
 * Draws a one-day clock face into every placed instance of a widget and re-arms a periodic update
 * after each redraw. The face bitmap comes from DayRingDrawer. A tap on the centre opens the main
 * tabbed screen, while a tap on the clock opens WidgetActionActivity with action type 13. A
 * clock-change broadcast forces a redraw of all instances, and the alarm manager is fetched in
 * onReceive so the lifecycle callbacks reached from there can use it.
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
import com.mibenia.itime.ui.main.TabMainActivity;

public class OneDayAppWidgetProvider extends AppWidgetProvider {

    private static final String tag = AppWidgetProvider.class.getSimpleName();

    private AlarmManager alarmManager;

    @Override
    public void onDisabled(Context context) {
        PendingIntent pendingIntent = WidgetAlarms.buildUpdatePendingIntent(context, null, OneDayAppWidgetProvider.class);
        alarmManager.cancel(pendingIntent);
    }

    @Override
    public void onEnabled(Context context) {
        WidgetAlarms.scheduleUpdate(context, null, alarmManager, OneDayAppWidgetProvider.class);
    }

    @Override
    public void onReceive(final Context context, Intent mintent) {
        mintent.getAction();

        // Must precede super.onReceive and the direct onUpdate call, because those reach
        // onEnabled, onDisabled and onUpdate, which read this field.
        alarmManager = ContextCompat.getSystemService(context, AlarmManager.class);
        if (Intent.ACTION_TIME_CHANGED.equals(mintent.getAction())) {
            onUpdate(context, AppWidgetManager.getInstance(context), null);
        } else {
            super.onReceive(context, mintent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A clock change calls in with null ids, so every instance of this provider is looked up
        // here.
        if (appWidgetIds == null) {
            appWidgetIds = appWidgetManager.getAppWidgetIds(WidgetAlarms.componentFor(context, OneDayAppWidgetProvider.class));
        }
        // With no placed instances nothing is drawn and no alarm is scheduled.
        if (appWidgetIds != null && appWidgetIds.length != 0) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), Layouts.oneday_widget_layout);

            // One bitmap is rendered per update and the same RemoteViews goes to every instance,
            // so all of them show the same face.
            remoteViews.setImageViewBitmap(ViewIds.iv_clock, DayRingDrawer.getInstance());

            Intent appIntent = new Intent(context, TabMainActivity.class);
            appIntent.setPackage(context.getPackageName());
            // Request code 18 keeps this PendingIntent apart from the clock tap (17).
            // FLAG_UPDATE_CURRENT keeps any earlier one valid for other instances. An explicit
            // mutability flag is required from Android 12.
            PendingIntent pIntent = PendingIntent.getActivity(context, 18, appIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

            remoteViews.setOnClickPendingIntent(ViewIds.view_center, pIntent);

            Intent actionIntent = new Intent(context, WidgetActionActivity.class);
            actionIntent.setPackage(context.getPackageName());
            // CLEAR_TASK together with NEW_TASK starts the action activity in a fresh task, which
            // is needed when starting from outside an activity.
            actionIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            actionIntent.putExtra("actionType", 13);
            // The action type travels as an extra; extras do not count when PendingIntents are
            // matched, so FLAG_UPDATE_CURRENT writes 13 into any existing match.
            PendingIntent actionPendingIntent = PendingIntent.getActivity(context, 17, actionIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            remoteViews.setOnClickPendingIntent(ViewIds.iv_clock, actionPendingIntent);

            appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
            // The next update is scheduled only after a successful redraw, which keeps the clock
            // face refreshing for as long as instances exist.
            WidgetAlarms.scheduleUpdate(context, appWidgetIds, alarmManager, OneDayAppWidgetProvider.class);
        }
    }


}
