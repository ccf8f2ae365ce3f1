/*
 * Static helpers that keep the habit home-screen widgets current. refresh and update broadcast the
 * standard widget update to HabitAppWidgetProvider with all its instance ids and leave the drawing
 * to that provider. updateWidget builds the RemoteViews itself, wiring the list to
 * HabitRemoteViewsService and the buttons to pending intents. updateAllWidgets only asks each list
 * to reload its data, and refreshWidgetAlarm re-arms the periodic update through WidgetAlarms.
 */
package habit;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.utils.AppContext;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.widget.habit.HabitAppWidgetProvider;
import com.mibenia.itime.widget.habit.HabitRemoteViewsService;
import com.mibenia.itime.widget.habit.HabitWidgetActionActivity;

import java.util.Date;

import app.res.DrawableIds;
import app.res.Layouts;
import app.res.ViewIds;
import app.widget.alarm.WidgetAlarms;

/**
 * Brings the habit app widgets up to date when habits or their check-ins change.
 */
public abstract class HabitWidgetUpdater {

    /** Sends the habit widget provider an update for all of its instances. */
    public static void refresh() {
        refresh(AppContext.getAppContext());
    }

    public static void refresh(Context context) {
        // A null context, for example before the app context exists, makes this a quiet no-op.
        if (context == null) {
            return;
        }
        ComponentName provider = new ComponentName(context, HabitAppWidgetProvider.class);
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(provider);
        // With no habit widget placed on the home screen, no broadcast is sent at all.
        if (ids == null || ids.length == 0) {
            return;
        }
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // The explicit component limits the update broadcast to the habit provider, and the ids
        // tell it which instances to redraw.
        intent.setComponent(provider);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }

    /** Redraws the habit widgets, e.g. after their alpha changed. */
    public static void update(Context context) {
        refresh(context);
    }

    /** Rebuilds the habit widget layout of every instance. */
    public static void refreshData(Context context) {
        // The id goes only into the list service's intent; updateWidget applies the layout to
        // every instance regardless, so no particular id is needed here.
        updateWidget(context, AppWidgetManager.getInstance(context), AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    /** Makes every habit widget reload its list of today's habits. */
    public static void updateAllWidgets() {
        Context context = AppContext.getAppContext();
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        int[] ids = mgr.getAppWidgetIds(new ComponentName(context, HabitAppWidgetProvider.class));
        // Makes each instance's list adapter re-query its rows without rebuilding the rest of the
        // layout.
        mgr.notifyAppWidgetViewDataChanged(ids, ViewIds.list_view);
    }

    /** Re-arms the periodic update of the habit widgets. */
    public static void refreshWidgetAlarm() {
        Context context = AppContext.getAppContext();
        AlarmManager am = ContextCompat.getSystemService(context, AlarmManager.class);
        if (am != null) {
            // Nothing is scheduled if the AlarmManager service cannot be obtained.
            WidgetAlarms.scheduleUpdate(context, null, am, HabitAppWidgetProvider.class);
        }
    }

    /**
     * Builds the habit widget: today's date, the list of today's habits (a tap checks one in),
     * the refresh button and the title that opens the habit screen. Applied to every instance.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        PreferenceManager preferenceManager = new PreferenceManager(context);
        RemoteViews rv = new RemoteViews(context.getPackageName(), Layouts.habit_app_widget_layout);
        rv.setImageViewResource(ViewIds.iv_bg, DrawableIds.bg_corner_white_big);
        // The user's widget alpha from preferences is applied to the background image through
        // ImageView.setImageAlpha, whose range is 0 to 255.
        rv.setInt(ViewIds.iv_bg, "setImageAlpha", preferenceManager.getHabitWidgetAlpha());
        rv.setTextViewText(ViewIds.tv_date, DateUtils.chineseDateFormat.format(new Date()));

        Intent service = new Intent(context, HabitRemoteViewsService.class);
        service.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Putting the intent's own URI form into its data keeps intents that differ only in the
        // widget id extra distinct, so the system does not reuse one list adapter for another id.
        service.setData(Uri.parse(service.toUri(Intent.URI_INTENT_SCHEME)));
        rv.setRemoteAdapter(ViewIds.list_view, service);
        rv.setEmptyView(ViewIds.list_view, ViewIds.empty);

        Intent itemClick = new Intent(context, HabitAppWidgetProvider.class);
        itemClick.setAction("com.mibenia.itime.widget.habit.action.itemclick");
        rv.setPendingIntentTemplate(ViewIds.list_view, PendingIntent.getBroadcast(context, 300, itemClick,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));

        Intent refresh = new Intent(context, HabitAppWidgetProvider.class);
        refresh.setAction("com.mibenia.itime.widget.habit.action.refresh");
        // Shares request code 300 with the item template, but the different action keeps the two
        // broadcasts separate PendingIntents; FLAG_UPDATE_CURRENT replaces the extras of an
        // existing one.
        rv.setOnClickPendingIntent(ViewIds.iv_refresh, PendingIntent.getBroadcast(context, 300, refresh,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        Intent open = new Intent(context, HabitWidgetActionActivity.class);
        // Starting an activity from a widget requires a new task, and clearing the task opens the
        // screen fresh instead of on top of an older stack.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        open.putExtra("actionType", 0);
        rv.setOnClickPendingIntent(ViewIds.tv_title, PendingIntent.getActivity(context, 300, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // Applies the views to all habit instances, not just appWidgetId, so calling this once per
        // id repeats the same update.
        appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(new ComponentName(context, HabitAppWidgetProvider.class)), rv);
    }
}
