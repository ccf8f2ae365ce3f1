/*
 * Refreshes listeners and home-screen widgets after data changes. Every entry point runs the
 * shared core step, which posts RecordTypeChangedEvent and then updates each widget kind. The two
 * full-reload variants then also post ReloadEvent.
 */
package app.checkin;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;
import cache.QuickRecordWidgetUpdater;
import app.event2.RecordTypeChangedEvent;
import event.ReloadEvent;
import stats.QuickDotWidgetUpdater;
import sync.QuickTimerWidgetUpdater;
import app.widget3.OneDayTwoCircleWidgetNotifier;
import app.widget3.OneDayWidgetNotifier;
import widget.WidgetUpdater;

public abstract class ReloadEvents {

    public static void postLoad(Context context) {
        postCoreInit(context);
    }

    public static void postReload(Context context) {
        postCoreInit(context);
    }

    /**
     * postFullReload and postFullReloadWithEvent do the same, as do postLoad, postReload and
     * postResumeReload.
     */
    public static void postFullReload(Context context) {
        postCoreInit(context);
        EventBus.getDefault().post(new ReloadEvent());
    }

    private static void postCoreInit(Context context) {
        EventBus.getDefault().post(new RecordTypeChangedEvent());

        WidgetUpdater.updateAllWidgets();

        QuickTimerWidgetUpdater.init();

        OneDayWidgetNotifier.sendUpdateBroadcast(context);
        OneDayTwoCircleWidgetNotifier.sendUpdateBroadcast(context);

        QuickDotWidgetUpdater.init();
        QuickRecordWidgetUpdater.init();
    }

    public static void postFullReloadWithEvent(Context context) {
        postCoreInit(context);
        EventBus.getDefault().post(new ReloadEvent());
    }

    public static void postResumeReload(Context context) {
        postCoreInit(context);
    }
}
