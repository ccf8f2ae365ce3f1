/*
 * Builds the home-screen widget's views and pushes them to the widget. updateWidget connects the
 * list to a RemoteViewsService adapter and sets the background and its alpha from preferences. It
 * colors and labels the start-time text from the saved fast-start time. It also attaches
 * PendingIntents for opening the main screen, starting and ending timing, and broadcasting a
 * refresh, plus a template for list-item clicks. updateAllWidgets only asks the platform to reload
 * the list data of every widget instance, while refreshWidget rebuilds the full views.
 */
package widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.WidgetActionActivity;
import com.mibenia.itime.ui.main.TabMainActivity;
import com.mibenia.itime.widget.itime.ListViewService;
import com.mibenia.itime.widget.itime.MulAppWidgetProvider;

import com.mibenia.itime.utils.AppContext;

import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.Layouts;
import app.res.ViewIds;

public abstract class WidgetUpdater {

    /** 组件刷新 **/
    public static void updateAllWidgets() {
        // Notifying the list view id makes each instance's remote views factory run
        // onDataSetChanged and re-query its rows; the outer layout is not rebuilt.
        AppWidgetManager mgr = AppWidgetManager.getInstance(AppContext.getContext());
        ComponentName componentName = new ComponentName(AppContext.getAppContext(), MulAppWidgetProvider.class);
        int[] appWidgetIds = mgr.getAppWidgetIds(componentName);
        mgr.notifyAppWidgetViewDataChanged(appWidgetIds, ViewIds.lv_test);
    }


    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId){

        PreferenceManager preferenceManager = new PreferenceManager(context);
        Intent intent = new Intent(context, ListViewService.class);
        intent.setPackage(context.getPackageName());
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                appWidgetId);
        // Encodes the intent, extras included, into its data URI; because intent matching ignores
        // extras, this makes the adapter intent distinct for each widget id.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        RemoteViews rv = new RemoteViews(context.getPackageName(), Layouts.widget_layout);

        rv.setImageViewResource(ViewIds.iv_bg, DrawableIds.bg_corner_white_big);
        // setImageAlpha expects a value from 0 to 255; the value comes straight from the stored
        // preference.
        rv.setInt(ViewIds.iv_bg, "setImageAlpha", preferenceManager.getTimeWidgetAlpha());
        rv.setRemoteAdapter(ViewIds.lv_test, intent);

        // The empty view is displayed when the collection has no items. It should be a sibling
        // of the collection view.
        rv.setEmptyView(ViewIds.lv_test, ViewIds.empty);

        // PendingIntent为至后台的一个Action标志
        // 下列代码指定了这个Action的行为
        Intent mainIntent = new Intent(context, TabMainActivity.class);
        mainIntent.setPackage(context.getPackageName());
        // FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent and creates a new one,
        // instead of updating its extras.
        PendingIntent mainPendingIntent = PendingIntent.getActivity(
                context, 200, mainIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);

        // 点击事件
        rv.setOnClickPendingIntent(ViewIds.btn_test, mainPendingIntent);

        // A saved fast-start time turns the text green and becomes the label; with none, the
        // secondary text color and a fixed start label are used.
        if (!TextUtils.isEmpty(preferenceManager.getFastStartTime())) {
            rv.setTextColor(ViewIds.tv_start_time, context.getResources().getColor(ColorRes.fun_color_green));
        } else {
            rv.setTextColor(ViewIds.tv_start_time, context.getResources().getColor(ColorRes.text_second_color_primary));
        }
        rv.setTextViewText(ViewIds.tv_start_time, TextUtils.isEmpty(preferenceManager.getFastStartTime()) ?
                "开始" :
                preferenceManager.getFastStartTime());




        /*计时开始*/
        Intent intentStart = new Intent(context, WidgetActionActivity.class);
        intentStart.setAction("com.example.itime.widgetaction.starttime");
        // CLEAR_TASK, which takes effect only together with NEW_TASK, clears any existing task
        // before the activity starts.
        intentStart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intentStart.setPackage(context.getPackageName());
        // actionType 9 marks the start action and 3 the end action; list rows use 0, 1 and 2 for
        // the same activity.
        intentStart.putExtra("actionType",9);

        // PendingIntent为至后台的一个Action标志
        // 下列代码指定了这个Action的行为
        PendingIntent pendingIntentStart = PendingIntent.getActivity(
                context, 200, intentStart, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        // 点击事件
        rv.setOnClickPendingIntent(ViewIds.tv_start_time, pendingIntentStart);
        /*计时开始*/

        /*计时结束*/
        Intent intentEnd = new Intent(context, WidgetActionActivity.class);
        intentEnd.setAction("com.example.itime.widgetaction.endtime");
        intentEnd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intentEnd.setPackage(context.getPackageName());
        intentEnd.putExtra("actionType",3);

        // PendingIntent为至后台的一个Action标志
        // 下列代码指定了这个Action的行为
        PendingIntent pendingIntentEnd = PendingIntent.getActivity(
                context, 200, intentEnd, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        // 点击事件
        rv.setOnClickPendingIntent(ViewIds.tv_end_time, pendingIntentEnd);
        /*计时结束*/


        // 设置刷新事件
        Intent refreshIntent = new Intent("com.itime.action.refresh");
        refreshIntent.setPackage(context.getPackageName());
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                appWidgetId);
        // PendingIntent为至后台的一个Action标志
        // 下列代码指定了这个Action的行为
        PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(
                context, 200, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        rv.setOnClickPendingIntent(ViewIds.refresh, refreshPendingIntent);

        // 配置ListView

        // Here we setup the a pending intent template. Individuals items of a collection
        // cannot setup their own pending intents, instead, the collection as a whole can
        // setup a pending intent template, and the individual items can set a fillInIntent
        // to create unique before on an item to item basis.
        Intent itemIntent = new Intent(context, WidgetActionActivity.class);
        itemIntent.setAction("com.example.itime.widgetaction");
        itemIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        itemIntent.setPackage(context.getPackageName());
        // The template supplies the component, flags and action; each row's fill-in intent adds
        // the record type and an actionType of 0, 1 or 2 when the row is clicked.
        PendingIntent itemPendingIntent = PendingIntent.getActivity(context, 200,
                itemIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        rv.setPendingIntentTemplate(ViewIds.lv_test, itemPendingIntent);

        // Updates every instance of the provider with these views, whatever appWidgetId was
        // passed.
        appWidgetManager.updateAppWidget(new ComponentName(context, MulAppWidgetProvider.class), rv);
    }

    public static void refreshWidget(Context context){
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(AppContext.getContext());
        // Passes -1 as the widget id; it only reaches the adapter intent and the refresh extras,
        // because the update targets all provider instances.
        updateWidget(context, appWidgetManager, -1);

    }
}
