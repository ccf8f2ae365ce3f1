/*
 * Asks the two-circle one-day widget provider to refresh by broadcasting the update intent that
 * WidgetAlarms builds, with null as its second argument.
 */
package app.widget3;

import android.content.Context;

import app.widget.alarm.WidgetAlarms;

import com.mibenia.itime.widget.oneday.OneDayTwoCircleAppWidgetProvider;

public abstract class OneDayTwoCircleWidgetNotifier {

    public static void sendUpdateBroadcast(Context context) {

        context.sendBroadcast(WidgetAlarms.buildUpdateIntent(context,
                null, OneDayTwoCircleAppWidgetProvider.class));
    }
}
