package sync;

import android.content.Context;

import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.utils.AppContext;
import com.mibenia.itime.widget.quicktimer.QuickTimerAppWidgetProvider;
import com.mibenia.itime.widget.quicktimer.QuickTimerRemoteViewsService;

import app.res.Layouts;
import app.widget.alarm.WidgetAlarms;

/**
 * Keeps the quick timer widgets up to date: builds their layout, reloads their buttons and re-arms
 * their update alarm.
 */
public abstract class QuickTimerWidgetUpdater {

    public static void init() {
        init(AppContext.getAppContext());
    }

    public static void init(Context context) {
        WidgetAlarms.pushGridWidget(context, QuickTimerAppWidgetProvider.class, QuickTimerRemoteViewsService.class,
                Layouts.quick_timer_app_widget_layout, new PreferenceManager(context).getQuickTimerWidgetAlpha());
    }

    public static void refresh() {
        WidgetAlarms.notifyGrid(AppContext.getAppContext(), QuickTimerAppWidgetProvider.class);
    }

    public static void refresh(Context context) {
        init(context);
        WidgetAlarms.notifyGrid(context, QuickTimerAppWidgetProvider.class);
    }

    public static void refreshAlarm() {
        WidgetAlarms.scheduleUpdate(QuickTimerAppWidgetProvider.class);
    }

    /** Redraws the quick timer widgets, e.g. after their alpha changed. */
    public static void update(Context context) {
        init(context);
    }
}
