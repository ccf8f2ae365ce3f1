/*
 * Broadcasts the WidgetAlarms update intent addressed to the one-day widget provider, passing null
 * as the second argument.
 */
package app.widget3;

import android.content.Context;

import app.widget.alarm.WidgetAlarms;

import com.mibenia.itime.widget.oneday.OneDayAppWidgetProvider;

public abstract class OneDayWidgetNotifier {

    public static void sendUpdateBroadcast(Context context) {

        context.sendBroadcast(WidgetAlarms.buildUpdateIntent(context,
                null, OneDayAppWidgetProvider.class));
    }
}
