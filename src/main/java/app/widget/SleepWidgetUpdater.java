/*
 * Builds the sleep widget's RemoteViews from preferences and applies them to every instance of
 * SleepWidgetProvider. It uses its own layout, its own intent actions and actionType values 10 and
 * 11 for the start and end labels, each launching WidgetActionActivity. refreshSleepWidget passes
 * -1 as the widget id, and the update targets the provider component rather than a single widget
 * id.
 */
package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.WidgetActionActivity;
import com.mibenia.itime.widget.dot.SleepWidgetProvider;

import com.mibenia.itime.utils.AppContext;
import app.res.DrawableIds;
import app.res.Layouts;
import app.res.ViewIds;

public abstract class SleepWidgetUpdater {

    public static void updateSleepWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        PreferenceManager preferenceManager = new PreferenceManager(context);

        RemoteViews views = new RemoteViews(context.getPackageName(), Layouts.sleep_widget_layout);
        views.setImageViewResource(ViewIds.iv_bg, DrawableIds.bg_corner_white_big);
        // The alpha comes from the shared widget alpha preference; ImageView.setImageAlpha expects
        // 0 to 255.
        views.setInt(ViewIds.iv_bg, "setImageAlpha", preferenceManager.getTimeWidgetAlpha());

        // The stored fast start time is shown only when the sleep record type id equals the timing
        // invest id. Otherwise, or when no time is stored, the label reads 睡觉.
        if (preferenceManager.getSleepRecordTypeId() == preferenceManager.getTimingInvestId()) {
            views.setTextViewText(ViewIds.tv_start_time, TextUtils.isEmpty(preferenceManager.getFastStartTime()) ? "睡觉" : preferenceManager.getFastStartTime());
        } else {
            views.setTextViewText(ViewIds.tv_start_time, "睡觉");
        }

        Intent intent = new Intent(context, WidgetActionActivity.class);
        intent.setAction("com.example.itime.sleepaction.starttime");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setPackage(context.getPackageName());
        intent.putExtra("actionType", 10);

        // Request code 200 is shared with the end-label intent and with the dot widget, so the
        // distinct actions are what keep each PendingIntent separate. FLAG_UPDATE_CURRENT
        // refreshes the extras when one is reused.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 200, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        views.setOnClickPendingIntent(ViewIds.tv_start_time, pendingIntent);


        Intent intent2 = new Intent(context, WidgetActionActivity.class);
        intent2.setAction("com.example.itime.sleepaction.endtime");
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent2.setPackage(context.getPackageName());
        intent2.putExtra("actionType", 11);

        PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 200, intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        views.setOnClickPendingIntent(ViewIds.tv_end_time, pendingIntent2);

        appWidgetManager.updateAppWidget(new ComponentName(context, SleepWidgetProvider.class), views);
    }


    /**
     * 刷新SleepWidget
     *
     * @param context 上下文
     */
    public static void refreshSleepWidget(Context context) {

        // The manager comes from the app-wide AppContext, while the given context still builds the
        // views.
        updateSleepWidget(context, AppWidgetManager.getInstance(AppContext.getContext()), -1);
    }
}
