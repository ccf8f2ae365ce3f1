/*
 * Static helpers that, through WidgetAlarms, push the quick record grid widget's layout and
 * background alpha, ask the widget to reload its grid and schedule its update alarm. The
 * no-argument forms use the application context.
 */
package cache;

import android.content.Context;

import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.utils.AppContext;
import com.mibenia.itime.widget.quickrecord.QuickRecordAppWidgetProvider;
import com.mibenia.itime.widget.quickrecord.QuickRecordRemoteViewsService;

import app.res.Layouts;
import app.widget.alarm.WidgetAlarms;

/**
 * Keeps the quick record widgets up to date: builds their layout, reloads their buttons and re-arms
 * their update alarm.
 */
public abstract class QuickRecordWidgetUpdater {

    public static void init() {
        init(AppContext.getAppContext());
    }

    public static void init(Context context) {
        // The alpha is read from preferences on each call, so a changed setting reaches the widget
        // on the next init.
        WidgetAlarms.pushGridWidget(context, QuickRecordAppWidgetProvider.class, QuickRecordRemoteViewsService.class,
                Layouts.quick_record_app_widget_layout, new PreferenceManager(context).getTimeWidgetAlpha());
    }

    /**
     * Only reloads the grid; unlike refresh(Context), it does not push the layout or a changed
     * alpha first.
     */
    public static void refresh() {
        WidgetAlarms.notifyGrid(AppContext.getAppContext(), QuickRecordAppWidgetProvider.class);
    }

    public static void refresh(Context context) {
        // init runs first so that the layout and the current alpha are pushed before the grid is
        // asked to reload.
        init(context);
        WidgetAlarms.notifyGrid(context, QuickRecordAppWidgetProvider.class);
    }

    public static void refreshAlarm() {
        WidgetAlarms.scheduleUpdate(QuickRecordAppWidgetProvider.class);
    }
}
