package app.checkin;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;
import app.event2.InitEvent;
import app.event2.StubModelQ;
import sync.SyncInitializer;
import app.widget3.OneDayTwoCircleWidgetNotifier;
import app.widget3.OneDayWidgetNotifier;
import widget.WidgetUpdater;

/**
 * Startup and refresh broadcasts with one shared sequence of steps.
 */
public abstract class StartupEvents {

    /**
     * Same as postRefresh, but InitEvent is posted before the shared steps.
     */
    public static void postStartup(Context context) {
        EventBus.getDefault().post(new InitEvent());
        postInit(context);
    }

    public static void postRefresh(Context context) {
        postInit(context);
    }

    /**
     * Order: the event is posted first, then widgets are updated and refreshed, sync starts, and
     * both widget notifiers run.
     */
    private static void postInit(Context context) {
        EventBus.getDefault().post(new StubModelQ());

        WidgetUpdater.refreshWidget(context);

        WidgetUpdater.updateAllWidgets();

        SyncInitializer.init();

        OneDayWidgetNotifier.sendUpdateBroadcast(context);
        OneDayTwoCircleWidgetNotifier.sendUpdateBroadcast(context);
    }

    public static void postResume(Context context) {
        postInit(context);
    }
}
