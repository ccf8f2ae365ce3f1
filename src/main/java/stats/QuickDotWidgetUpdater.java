/*
 * Pushes the quick dot widgets' grid layout and alpha through WidgetAlarms, asks the grid to
 * reload its rows, and re-arms the update alarm. The context-free overloads use the application
 * context. refresh(Context) rebuilds the layout before the reload, while refresh() only reloads.
 */
package stats;

import android.content.Context;

import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.utils.AppContext;
import com.mibenia.itime.widget.quickdot.QuickDotAppWidgetProvider;
import com.mibenia.itime.widget.quickdot.QuickDotRemoteViewsService;

import app.res.Layouts;
import app.widget.alarm.WidgetAlarms;

/**
 * Keeps the quick dot widgets up to date: builds their layout, reloads their buttons and re-arms
 * their update alarm.
 */
public abstract class QuickDotWidgetUpdater {

    public static void init() {
        init(AppContext.getAppContext());
    }

    public static void init(Context context) {
        // The alpha comes from getTimeWidgetAlpha, so this widget's transparency follows the value
        // stored under that setting.
        WidgetAlarms.pushGridWidget(context, QuickDotAppWidgetProvider.class, QuickDotRemoteViewsService.class,
                Layouts.quick_dot_app_widget_layout, new PreferenceManager(context).getTimeWidgetAlpha());
    }

    public static void refresh() {
        WidgetAlarms.notifyGrid(AppContext.getAppContext(), QuickDotAppWidgetProvider.class);
    }

    public static void refresh(Context context) {
        init(context);
        WidgetAlarms.notifyGrid(context, QuickDotAppWidgetProvider.class);
    }

    public static void refreshAlarm() {
        WidgetAlarms.scheduleUpdate(QuickDotAppWidgetProvider.class);
    }
}
