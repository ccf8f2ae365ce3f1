/*
 * Broadcast receiver behind the countdown home-screen widgets. For each widget id it looks up the
 * saved SunAppWidget binding. Bound widgets are drawn by BrataNixWidgetProvider, and unbound ones
 * get a placeholder whose tap opens BrataNixAppWidgetConfigure for that id. A custom refresh
 * broadcast redraws one widget, and WidgetAlarms schedules periodic updates that onDisabled
 * cancels.
 */
package com.mibenia.itime.widget.bratanix;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import app.widget.alarm.WidgetAlarms;

import com.mibenia.itime.db.manager.SunAppWidgetDbManager;
import com.mibenia.itime.db.table.SunAppWidget;

import bratanix.widget.BrataNixWidgetProvider;

import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.utils.ToastUtils;

/**
 * 倒数日桌面组件
 */
public class BrataNixAppWidgetProvider extends AppWidgetProvider {

    /**
     * Filled in onReceive before super.onReceive dispatches, so onEnabled, onUpdate and onDisabled
     * reached through that dispatch see the service.
     */
    private AlarmManager alarmManager;

    /**
     * 创建Widget第一次创建Widget的回调
     */
    @Override
    public void onEnabled(Context context) {
        WidgetAlarms.scheduleUpdate(context, null, alarmManager, BrataNixAppWidgetProvider.class);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Redraws the single widget named by the widgetId extra and shows a toast; with no
        // matching saved row nothing is drawn and no toast appears.
        if(TextUtils.equals("com.mibenia.itime.widget.bratanix.action.refresh", intent.getAction())) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int widgetId = intent.getIntExtra("widgetId", -1);
            SunAppWidget widget = SunAppWidgetDbManager.getInstance().findWidgetByWidgetId(widgetId);
            if (widget != null) {
                BrataNixWidgetProvider.updateWidget(context, appWidgetManager, widget);
                ToastUtils.show(context, "更新成功");
            }
        }
        alarmManager = ContextCompat.getSystemService(context, AlarmManager.class);
        // A changed system clock calls onUpdate with null ids, which skips the per-widget loop and
        // only reschedules the update alarm.
        if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            onUpdate(context, manager, null);
        } else {
            // Every other action, including the custom refresh one, goes to AppWidgetProvider,
            // which routes update, delete, enable and disable broadcasts to the methods below.
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Null ids come from the time-change path in onReceive.
        if (appWidgetIds != null) {
            final int N = appWidgetIds.length;
            for (int i = 0; i < N; i++) {
                SunAppWidget widget = SunAppWidgetDbManager.getInstance().findWidgetByWidgetId(appWidgetIds[i]);
                if (widget != null) {
                    BrataNixWidgetProvider.updateWidget(context, appWidgetManager, widget);
                } else {
                    // Placeholder for an id with no saved binding: the content area shows prompt
                    // text and the tip is hidden.
                    RemoteViews mView = new RemoteViews(context.getPackageName(), Layouts.bratanix_appwidget_provider);
                    mView.setViewVisibility(ViewIds.tv_tip, View.INVISIBLE);
                    mView.setViewVisibility(ViewIds.ll_content, View.VISIBLE);
                    mView.setTextViewText(ViewIds.tv_title, "倒数日");
                    mView.setTextViewText(ViewIds.tv_day, "点我");
                    mView.setTextViewText(ViewIds.tv_date, "点击选择一个");
                    Intent openIntent = new Intent(context, BrataNixAppWidgetConfigure.class);
                    openIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    openIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
                    // Using the widget id as the request code gives each widget its own
                    // PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras. Widgets 7 and
                    // 9, for example, open the configure screen with ids 7 and 9 respectively.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetIds[i], openIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                    mView.setOnClickPendingIntent(ViewIds.ll_content, pendingIntent);
                    appWidgetManager.updateAppWidget(appWidgetIds[i], mView);
                }
            }
        }
        // Runs on every update, including the null-ids case.
        WidgetAlarms.scheduleUpdate(context, appWidgetIds, alarmManager, BrataNixAppWidgetProvider.class);
    }

    /**
     * 删除Widget的回调
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Removes the saved bindings, so these ids no longer map to a BrataNix.
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            SunAppWidgetDbManager.getInstance().deleteByWidgetId(appWidgetIds[i]);
        }
    }

    /**
     * 最后一个Widget被删除的回调
     */
    @Override
    public void onDisabled(Context context) {
        // Builds the update PendingIntent with null ids, as onEnabled scheduled it with null ids,
        // and cancels it.
        alarmManager.cancel(WidgetAlarms.buildUpdatePendingIntent(context, null, BrataNixAppWidgetProvider.class));
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // Resizing or any other option change redraws the widget by its id.
        BrataNixWidgetProvider.updateWidgetById(context, appWidgetManager, appWidgetId);
    }

}
