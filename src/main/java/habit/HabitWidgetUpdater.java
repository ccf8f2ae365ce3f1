package habit;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.mibenia.itime.utils.AppContext;

/**
 * Brings the habit app widgets up to date when habits or their check-ins change.
 */
public abstract class HabitWidgetUpdater {

    private static final String PROVIDER = "com.mibenia.itime.widget.habit.HabitAppWidgetProvider";

    /** Sends the habit widget provider an update for all of its instances. */
    public static void refresh() {
        Context context = AppContext.getAppContext();
        if (context == null) {
            return;
        }
        ComponentName provider = new ComponentName(context, PROVIDER);
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(provider);
        if (ids == null || ids.length == 0) {
            return;
        }
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setComponent(provider);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }
}
