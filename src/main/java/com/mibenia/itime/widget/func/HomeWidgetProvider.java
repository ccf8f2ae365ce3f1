/*
 * Draws the desktop-function widgets. For each id in an update, a stored SunAppWidget record is
 * rendered by HomeWidgetUpdater. An id with no record gets a placeholder whose tap opens
 * HomeWidgetConfigure for that id. Deleting widgets removes their records, so the database follows
 * the widgets on the home screen.
 */
package com.mibenia.itime.widget.func;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.mibenia.itime.db.manager.SunAppWidgetDbManager;
import com.mibenia.itime.db.table.SunAppWidget;
import com.mibenia.itime.utils.BitmapCornerUtils;
import com.mibenia.itime.utils.UnitUtils;

import app.res.Layouts;
import app.res.ViewIds;
import app.widget2.HomeWidgetUpdater;

public class HomeWidgetProvider extends AppWidgetProvider {

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        for (int i = 0; i < appWidgetIds.length; i++) {
            SunAppWidgetDbManager.getInstance().deleteByWidgetId(appWidgetIds[i]);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for (int i = 0; i < appWidgetIds.length; i++) {
            SunAppWidget sunAppWidget = SunAppWidgetDbManager.getInstance().findWidgetByWidgetId(appWidgetIds[i]);
            if (sunAppWidget != null) {
                HomeWidgetUpdater.updateWidget(context, appWidgetManager, sunAppWidget);
            } else {
                // 尚未配置的组件，显示默认视图，点击进入配置页
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), Layouts.home_appwidget_provider);
                remoteViews.setTextViewText(ViewIds.title, "点我");
                remoteViews.setTextViewText(ViewIds.tv_center, "点");
                // 50 dp converted to pixels is the side of the square bitmap, and half of it is
                // passed as the corner radius; at density 2 that is a 100 px square with radius
                // 50.
                int cornerRadius = UnitUtils.dpToPx(context, 50.0f);
                Bitmap defaultIconBitmap = Bitmap.createBitmap(cornerRadius, cornerRadius, Bitmap.Config.ARGB_8888);
                defaultIconBitmap.eraseColor(Color.BLACK);
                Bitmap icon = BitmapCornerUtils.clipBitmapCorners(347120, defaultIconBitmap, cornerRadius / 2);
                remoteViews.setImageViewBitmap(ViewIds.iv_icon, icon);
                Intent intent = new Intent(context, HomeWidgetConfigure.class);
                // CLEAR_TASK takes effect only together with NEW_TASK, and it empties the task
                // before the configure screen starts.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
                // Using the widget id as the request code keeps each placeholder's PendingIntent
                // separate. With one shared code, FLAG_UPDATE_CURRENT would rewrite the extra, and
                // every placeholder would open the configuration for the last id.
                int uniqueRequestCode = appWidgetIds[i];
                // Android 12 and later require an explicit mutability flag; FLAG_IMMUTABLE keeps
                // the intent's contents fixed.
                int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                PendingIntent pendingIntent = PendingIntent.getActivity(context, uniqueRequestCode, intent, flags);
                remoteViews.setOnClickPendingIntent(ViewIds.ll_main_container, pendingIntent);
                appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
            }
        }
    }
}
