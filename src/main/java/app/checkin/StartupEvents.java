package app.checkin;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;
import app.event2.InitEvent;
import event.RecordAddedEvent;
import event.RecordChangeEvent;
import sync.QuickTimerWidgetUpdater;
import app.widget3.OneDayTwoCircleWidgetNotifier;
import app.widget3.OneDayWidgetNotifier;
import widget.WidgetUpdater;

/**
 * Startup and refresh broadcasts with one shared sequence of steps.
 */
public abstract class StartupEvents {

    /** After records were added. */
    public static void postStartup(Context context) {
        postStartup(context, new RecordAddedEvent());
    }

    /**
     * Same as postRefresh, but InitEvent is posted before the shared steps. The change is the kind
     * of record change the caller made (added, updated or deleted).
     */
    public static void postStartup(Context context, RecordChangeEvent change) {
        EventBus.getDefault().post(new InitEvent());
        postInit(context, change);
    }

    public static void postRefresh(Context context, RecordChangeEvent change) {
        postInit(context, change);
    }

    /**
     * Order: the event is posted first, then widgets are updated and refreshed, sync starts, and
     * both widget notifiers run.
     */
    private static void postInit(Context context, RecordChangeEvent change) {
        EventBus.getDefault().post(change);

        WidgetUpdater.refreshWidget(context);

        WidgetUpdater.updateAllWidgets();

        QuickTimerWidgetUpdater.init();

        OneDayWidgetNotifier.sendUpdateBroadcast(context);
        OneDayTwoCircleWidgetNotifier.sendUpdateBroadcast(context);
    }

    public static void postResume(Context context) {
        postInit(context, new RecordChangeEvent());
    }
}
