/*
 * Renders home-screen widgets of type 0, each showing one BrataNix record loaded by the widget's
 * source id. updateWidget builds the RemoteViews: a rounded title bitmap in the record's
 * background colour, an image alpha taken from preferences, the day count to the next reminder
 * date with a direction word, a Gregorian or lunar date line, and two click intents. updateWidgets
 * and updateWidgetById look up the stored widget rows and pass them to updateWidget.
 * refreshOnDateChange redraws them all only when at least one day has passed since the refresh
 * date kept in preferences.
 */
package bratanix.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.mibenia.itime.db.manager.BrataNixDbManager;
import com.mibenia.itime.db.manager.SunAppWidgetDbManager;
import com.mibenia.itime.db.table.BrataNix;
import com.mibenia.itime.db.table.SunAppWidget;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.bratanix.BrataNixDetailActivity;
import com.mibenia.itime.utils.BitmapCornerUtils;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.DensityUtils;
import com.nlf.calendar.Lunar;

import com.mibenia.itime.utils.DateUtils;

import app.res.Layouts;
import app.res.ViewIds;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 倒数日桌面小部件
 *  - 桌面小部件更新
 */

public abstract class BrataNixWidgetProvider {

    public static void refresh(Context context) {
        refreshOnDateChange(context);
    }

    /**
     * Compares the saved date with now; when they differ by one day or more, it redraws every
     * type-0 widget if any exist and saves today. With nothing saved, the first call only stores
     * today. Parse or lookup errors are swallowed, and the saved date then stays unchanged.
     */
    public static void refreshOnDateChange(Context context) {
        PreferenceManager manager = new PreferenceManager(context);
        String bratanixRefreshDate = manager.getBratanixAppWidgetRefreshDate();
        if (!TextUtils.isEmpty(bratanixRefreshDate)) {
            try {
                Date date = DateUtils.parseDate(bratanixRefreshDate);
                long timeDiff = DateTextUtils.millisFromNow(date);
                int days = DateTextUtils.millisToDays(timeDiff);
                // Math.abs makes a saved date in the future count as well, for example -2 days.
                if (Math.abs(days) >= 1) {
                    List<SunAppWidget> sunAppWidgetList = SunAppWidgetDbManager.getInstance().findWidgetsByType(0);
                    if (sunAppWidgetList.size() > 0) {
                        updateWidgets(context, -1L);
                    }
                    manager.setBratanixAppWidgetRefreshDate(DateUtils.formatDate(new Date()));
                }
            } catch (Exception e) {
            }
        } else {
            manager.setBratanixAppWidgetRefreshDate(DateUtils.formatDate(new Date()));
        }
    }

    /**
     * Does nothing when no row is stored for this widget id.
     */
    public static void updateWidgetById(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        SunAppWidget sunAppWidget = SunAppWidgetDbManager.getInstance().findWidgetByWidgetId(appWidgetId);
        if (sunAppWidget == null) {
            return;
        }
        updateWidget(context,appWidgetManager, sunAppWidget);
    }


    /**
     * Returns without touching the widget when the row or its BrataNix record is missing, so the
     * widget keeps its previous views.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, SunAppWidget sunAppWidget) {
        if (sunAppWidget == null) {
            return;
        }
        BrataNix brataNix = BrataNixDbManager.getInstance().findBrataNixById(sunAppWidget.getSourceId());
        if (brataNix == null) {
            return;
        }

        PreferenceManager preferenceManager = new PreferenceManager(context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), Layouts.bratanix_appwidget_provider);
        remoteViews.setViewVisibility(ViewIds.tv_tip, View.INVISIBLE);
        remoteViews.setViewVisibility(ViewIds.ll_content, View.VISIBLE);

        // 图片标题
        BaseBundle appWidgetOptions = appWidgetManager.getAppWidgetOptions(sunAppWidget.getWidgetId());
        // The host reports the maximum size in dp, which is converted to pixels; the value is 0
        // when no size was given.
        int maxWidth = DensityUtils.dp2px(context, appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 0));
        int maxHeight = DensityUtils.dp2px(context, appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0));
        // An empty colour string gives a transparent title; Color.parseColor throws on a malformed
        // value.
        int bgColor = TextUtils.isEmpty(brataNix.getBgColor()) ? Color.TRANSPARENT : Color.parseColor(brataNix.getBgColor());
        // With a known size, the title bitmap spans the full width and one fifth of the height, so
        // 300x400 px gives 300x80, and its corners are then rounded by 12 dp. Without a size, a
        // single 1x1 pixel of the colour is used instead.
        if (maxWidth > 0 && maxHeight > 0) {
            Bitmap titleBitmap = Bitmap.createBitmap(maxWidth, maxHeight / 5, Bitmap.Config.ARGB_8888);
            titleBitmap.eraseColor(bgColor);
            titleBitmap = BitmapCornerUtils.clipBitmapCorners(547120, titleBitmap, DensityUtils.dp2px(context, 12.0F));
            remoteViews.setImageViewBitmap(ViewIds.iv_title, titleBitmap);
        } else {
            remoteViews.setImageViewBitmap(ViewIds.iv_title, Bitmap.createBitmap(new int[]{bgColor}, 1, 1, Bitmap.Config.ARGB_8888));
        }

        int alpha = preferenceManager.getBratanixWidgetAlpha();
        // setInt calls the named ImageView method inside the widget host, so all three images
        // share the one preference alpha.
        remoteViews.setInt(ViewIds.iv_title, "setImageAlpha", alpha);
        remoteViews.setInt(ViewIds.iv_date, "setImageAlpha", alpha);
        remoteViews.setInt(ViewIds.iv_day, "setImageAlpha", alpha);

        // 优先计算之后第一个重复日期
        Date targetDate = DateUtils.toDate(brataNix.targetDate);
        // cardType 0 selects the Gregorian date line below, and any other value selects a lunar
        // one; repeatType decides which later date counts as the next one.
        Date firstDate = DateTextUtils.computeNextRemindDate(brataNix.cardType == 0, targetDate, brataNix.repeatType);
        int days = DateTextUtils.millisToDays(DateTextUtils.millisFromNow(firstDate));
        // The number is shown without a sign, and the title suffix carries the direction. For
        // example, -5 shows 5 with 已经, 3 shows 3 with 还有, and 0 shows 今天 with 就是.
        String daysString = String.valueOf(Math.abs(days));
        String dayText = daysString;
        if (days == 0) {
            dayText = "今天";
        }
        // 天数
        remoteViews.setTextViewText(ViewIds.tv_day, dayText);
        // 标题
        StringBuilder stringBuilder = new StringBuilder(brataNix.title);
        if (days < 0) {
            stringBuilder.append("已经");
        } else if (days > 0) {
            stringBuilder.append("还有");
        } else {
            stringBuilder.append("就是");
        }

        if (brataNix.cardType == 0) {
            // SimpleDateFormat uses the device's default locale and time zone.
            DateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            remoteViews.setTextViewText(ViewIds.tv_date, "" + sdf.format(firstDate));
        } else {
            Lunar lunarDate = Lunar.fromDate(firstDate);
            remoteViews.setTextViewText(ViewIds.tv_date, lunarDate.getYear() + "年" + lunarDate.getMonthInChinese() + "月" + lunarDate.getDayInChinese());
        }

        remoteViews.setTextViewText(ViewIds.tv_title, stringBuilder.toString());

        Intent clickIntent = new Intent(context, BrataNixDetailActivity.class);
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        clickIntent.putExtra("bratanixId", brataNix.getId());
        clickIntent.putExtra("widgetId", sunAppWidget.getWidgetId());

        // Using the widget id as the request code gives each widget its own PendingIntent, and
        // FLAG_UPDATE_CURRENT replaces its extras instead of one intent being shared across
        // widgets.
        PendingIntent pi = PendingIntent.getActivity(context, sunAppWidget.widgetId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        remoteViews.setOnClickPendingIntent(ViewIds.tv_title, pi);

        // Tapping the day count sends a broadcast limited to this package, carrying the widget id.
        Intent refreshIntent = new Intent("com.mibenia.itime.widget.bratanix.action.refresh");
        refreshIntent.setPackage(context.getPackageName());
        refreshIntent.putExtra("widgetId", sunAppWidget.getWidgetId());
        PendingIntent refreshPi = PendingIntent.getBroadcast(context, sunAppWidget.getWidgetId(), refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        remoteViews.setOnClickPendingIntent(ViewIds.tv_day, refreshPi);

        // Replaces the widget's whole view set with the views built above.
        appWidgetManager.updateAppWidget(sunAppWidget.getWidgetId(), remoteViews);
    }

    public static void updateWidgets(Context context, Long bratanixId) {
        List<SunAppWidget> sunAppWidgets;
        // bratanixId is unboxed here, so it must not be null. -1 means all type-0 widgets.
        if (bratanixId == -1L) {
            sunAppWidgets = SunAppWidgetDbManager.getInstance().findWidgetsByType(0);
        } else {
            // Otherwise only the type-0 widgets showing this one record are redrawn.
            sunAppWidgets = SunAppWidgetDbManager.getInstance().findWidgetsBySourceIdAndType(bratanixId, 0);
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        for (int i = 0; i < sunAppWidgets.size(); i++) {
            updateWidget(context, appWidgetManager, sunAppWidgets.get(i));
        }
    }


}
