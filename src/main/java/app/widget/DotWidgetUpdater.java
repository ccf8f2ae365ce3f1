/*
 * Builds the RemoteViews for the dot home-screen widget from saved preferences and pushes them to
 * every instance of DotWidgetProvider. The start label shows the stored fast start time in green,
 * or 开始 in black when none is stored. Both the start and end labels launch WidgetActionActivity
 * with an actionType extra. refreshDotWidget passes -1 as the widget id, and the update targets
 * the provider component rather than a single widget id.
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
import com.mibenia.itime.widget.dot.DotWidgetProvider;

import com.mibenia.itime.utils.AppContext;
import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.Layouts;
import app.res.ViewIds;

public abstract class DotWidgetUpdater {

    public static void updateDotWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        PreferenceManager preferenceManager = new PreferenceManager(context);

        RemoteViews views = new RemoteViews(context.getPackageName(), Layouts.dot_widget_layout);
        views.setImageViewResource(ViewIds.iv_bg, DrawableIds.bg_corner_white_big);
        // The alpha comes from the stored widget alpha preference; ImageView.setImageAlpha expects
        // 0 to 255.
        views.setInt(ViewIds.iv_bg, "setImageAlpha", preferenceManager.getTimeWidgetAlpha());

        if (!TextUtils.isEmpty(preferenceManager.getFastStartTime())) {
            views.setTextColor(ViewIds.tv_start_time, context.getResources().getColor(ColorRes.fun_color_green));
        } else {
            views.setTextColor(ViewIds.tv_start_time, context.getResources().getColor(ColorRes.black));
        }
        // A null or empty stored time shows 开始 instead.
        views.setTextViewText(ViewIds.tv_start_time, TextUtils.isEmpty(preferenceManager.getFastStartTime()) ? "开始" : preferenceManager.getFastStartTime());

        Intent intent = new Intent(context, WidgetActionActivity.class);
        intent.setAction("com.example.itime.dotaction.starttime");
        // With NEW_TASK, CLEAR_TASK clears any existing task of the activity before it starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setPackage(context.getPackageName());
        intent.putExtra("actionType", 9);

        // Both intents use request code 200, and extras do not count when PendingIntents are
        // matched, so the distinct actions are what keep the two PendingIntents separate.
        // FLAG_UPDATE_CURRENT replaces the extras of a matching one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 200, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        views.setOnClickPendingIntent(ViewIds.tv_start_time, pendingIntent);


        Intent intent2 = new Intent(context, WidgetActionActivity.class);
        intent2.setAction("com.example.itime.dotaction.endtime");
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent2.setPackage(context.getPackageName());
        intent2.putExtra("actionType", 3);

        PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 200, intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        views.setOnClickPendingIntent(ViewIds.tv_end_time, pendingIntent2);

        appWidgetManager.updateAppWidget(new ComponentName(context, DotWidgetProvider.class), views);
    }


    /**
     * 刷新DotWidget
     *
     * @param context 上下文
     */
    public static void refreshDotWidget(Context context) {

        // The manager comes from the app-wide AppContext, while the given context still builds the
        // views and the component name.
        updateDotWidget(context, AppWidgetManager.getInstance(AppContext.getContext()), -1);
    }
}
