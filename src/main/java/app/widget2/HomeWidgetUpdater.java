/*
 * Redraws the home-screen widgets that show box functions. updateWidgetsBySource loads the stored
 * widget records of type 2, either all of them or those for one source, and updateWidget renders
 * each one. Rendering builds a RemoteViews with the function's name, its first character, a
 * colored icon and a tap action that opens HomeWidgetActionActivity with the function's type. It
 * then hands those views to AppWidgetManager under that widget's id.
 */
package app.widget2;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.mibenia.itime.db.manager.SunAppWidgetDbManager;
import com.mibenia.itime.db.table.SunAppWidget;
import com.mibenia.itime.utils.BitmapCornerUtils;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.widget.func.BoxFunction;
import com.mibenia.itime.widget.func.HomeWidgetActionActivity;

import app.res.Layouts;
import app.res.ViewIds;

import java.util.List;

abstract public class HomeWidgetUpdater {

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                                    SunAppWidget appWidget) {

        // A null record is skipped without any update.
        if (appWidget == null) {
            return;
        }

        BoxFunction boxFunction = BoxFunctions.getBoxFunction(appWidget.sourceId);


        RemoteViews views = new RemoteViews(context.getPackageName(),
                Layouts.home_appwidget_provider);
        views.setTextViewText(ViewIds.title,boxFunction.getName());
        // substring(0,1) needs a non-empty name; every name createBoxFunction produces has at
        // least one character.
        views.setTextViewText(ViewIds.tv_center,boxFunction.getName().substring(0,1));

        // The icon side is 50 dp converted to pixels, so at a density of 3 it is 150 px, and the
        // radius passed below is 75.
        int iconSize = DensityUtils.dp2px(context, 50.0F);
        Bitmap icon = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);

        // 设置默认背景色
        int defaultColor = Color.parseColor(boxFunction.getColor());
        // parseColor throws IllegalArgumentException if the theme array holds a string it cannot
        // parse.
        icon.eraseColor(defaultColor);
        views.setImageViewBitmap(ViewIds.iv_icon, BitmapCornerUtils.clipBitmapCorners(347120, icon, iconSize / 2));


        Intent intent = new Intent(context, HomeWidgetActionActivity.class);
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("actionType", 0);
        intent.putExtra("boxFunType", boxFunction.getType());
        // Using the widget id as the request code keeps one PendingIntent per widget. With
        // FLAG_UPDATE_CURRENT, rebuilding the intent for the same widget replaces its extras
        // instead of keeping the old ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidget.widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(ViewIds.fl_container, pendingIntent);


        appWidgetManager.updateAppWidget(appWidget.widgetId, views);
    }

    public static void updateWidgetsBySource(Context context, Long sourceId) {

        List<SunAppWidget> appWidgetList = null;

        // -1 selects every type-2 widget whatever its source; the comparison unboxes sourceId, so
        // a null fails here.
        if (sourceId == -1L) {
            appWidgetList = SunAppWidgetDbManager.getInstance().findWidgetsByType(2);
        } else {
            appWidgetList = SunAppWidgetDbManager.getInstance().findWidgetsBySourceIdAndType(sourceId, 2);
        }


        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // Each record is rendered and pushed on its own, so widgets before a failing record have
        // already been updated.
        for (int i = 0; i < appWidgetList.size(); i++) {

            SunAppWidget appWidget = appWidgetList.get(i);
            updateWidget(context, appWidgetManager, appWidget);
        }
    }


}
