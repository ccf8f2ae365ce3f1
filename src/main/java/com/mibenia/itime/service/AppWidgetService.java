/*
 * Refreshes every home-screen widget of MulAppWidgetProvider each time the service is started,
 * then stops itself. onStartCommand reads the saved quick-start time and the widget alpha from
 * PreferenceManager, and builds one RemoteViews for the widget layout. It pushes that view to all
 * instances and tells the list on those widgets that its data changed. Binding is not supported,
 * since onBind returns null.
 */
package com.mibenia.itime.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.widget.itime.MulAppWidgetProvider;

import com.mibenia.itime.utils.AppContext;
import com.mibenia.itime.utils.Logger;

public class AppWidgetService extends Service {
    public AppWidgetService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Logger.log("AppWidgetService");
        // 刷新小部件数据
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(AppContext.getContext());
        ComponentName thisWidget = new ComponentName(AppContext.getApplicationContext(), MulAppWidgetProvider.class);

        if (appWidgetManager != null) {
            // 更新小部件内容
            PreferenceManager preferenceManager = new PreferenceManager(AppContext.getApplicationContext());
            RemoteViews remoteViews = new RemoteViews(AppContext.getContext().getPackageName(), Layouts.widget_layout);
            // 更新视图内容
            remoteViews.setTextViewText(ViewIds.tv_start_time, TextUtils.isEmpty(preferenceManager.getFastStartTime()) ? "开始" : preferenceManager.getFastStartTime());
            // 设置背景图片和透明度
            remoteViews.setImageViewResource(ViewIds.iv_bg, DrawableIds.bg_corner_white_big); // 设置背景图
            // setInt calls ImageView.setImageAlpha by name, so the preference value is applied as
            // that method's 0 to 255 alpha.
            remoteViews.setInt(ViewIds.iv_bg, "setImageAlpha", preferenceManager.getTimeWidgetAlpha()); // 设置透明度

            // The text is green when a start time is saved and uses the secondary text colour
            // otherwise, matching the label chosen above.
            if (!TextUtils.isEmpty(preferenceManager.getFastStartTime())) {
                remoteViews.setTextColor(ViewIds.tv_start_time,
                        AppContext.getContext().getResources().getColor(ColorRes.fun_color_green)); //设置文字颜色
            } else {
                remoteViews.setTextColor(ViewIds.tv_start_time,
                        AppContext.getContext().getResources().getColor(ColorRes.text_second_color_primary)); //设置文字颜色
            }
            // 更新小部件
            appWidgetManager.updateAppWidget(thisWidget, remoteViews);
            // Updating RemoteViews does not reload a collection view's items, so the lv_test list
            // on each widget instance is told to fetch its data again.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(thisWidget), ViewIds.lv_test);
        }

        // All the work above runs synchronously, so the service stops after one pass with nothing
        // left pending.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }
}
