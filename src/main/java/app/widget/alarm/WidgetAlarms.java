/*
 * Wires widget refreshes to AlarmManager and to a set of widget updater classes. The one-argument
 * scheduleUpdate fetches the alarm service and calls the four-argument form, which gets a
 * broadcast from buildUpdatePendingIntent built on buildUpdateIntent, itself using componentFor to
 * find instances when no ids are given. resetAll and resetCore call other updaters in a fixed
 * sequence, while pushGridWidget and notifyGrid build or reload a grid on every instance of a
 * provider. No state is kept between calls.
 */
package app.widget.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.AlarmManagerCompat;
import androidx.core.content.ContextCompat;

import com.mibenia.itime.ui.WidgetActionActivity;
import com.mibenia.itime.utils.AppContext;

import app.res.DrawableIds;
import app.res.ViewIds;

import cache.QuickRecordWidgetUpdater;
import bratanix.widget.BrataNixWidgetProvider;
import habit.HabitWidgetUpdater;
import app.widget2.HomeWidgetUpdater;
import app.widget3.OneDayTwoCircleWidgetNotifier;
import app.widget3.OneDayWidgetNotifier;
import app.widget.DotWidgetUpdater;
import app.widget.SleepWidgetUpdater;
import stats.QuickDotWidgetUpdater;
import sync.QuickTimerWidgetUpdater;
import widget.WidgetUpdater;

import java.util.Calendar;

public abstract class WidgetAlarms {
	/**
	 * Builds an APPWIDGET_UPDATE intent; when no ids are given, all ids of the widget class are used.
	 */
	public static Intent buildUpdateIntent(Context context, int[] widgetIds, Class<?> widgetClass) {
		// Ids are read once, here, so the broadcast carries only the instances placed at build
		// time; none placed gives an empty array.
		if (widgetIds == null) {
			ComponentName component = componentFor(context, widgetClass);
			widgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(component);
		}
		return new Intent(context, widgetClass)
				.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
	}

	public static PendingIntent buildUpdatePendingIntent(Context context, int[] widgetIds, Class<?> widgetClass) {
		// Every update broadcast shares this request code; PendingIntent matching ignores extras,
		// so for one widgetClass FLAG_UPDATE_CURRENT swaps in the newest ids, while another class
		// yields a separate PendingIntent.
		final int requestCode = 0x15;
		return PendingIntent.getBroadcast(context, requestCode,
				buildUpdateIntent(context, widgetIds, widgetClass),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
	}

	public static ComponentName componentFor(Context context, Class<?> widgetClass) {
		return new ComponentName(context.getPackageName(), widgetClass.getName());
	}

	/**
	 * Schedules a widget update in 30 minutes; falls back to an inexact alarm when exact alarms are not allowed.
	 */
	public static void scheduleUpdate(Context context, int[] widgetIds, AlarmManager am, Class<?> widgetClass) {
		Calendar c = Calendar.getInstance();
		// Seconds are zeroed but milliseconds kept, so from 10:15:42 the target is 10:45:00 plus
		// the current millisecond, 29 to 30 minutes away.
		c.set(Calendar.SECOND, 0);
		c.add(Calendar.MINUTE, 30);

		// From Android 12 exact alarms need permission, so the exact call runs only when
		// canScheduleExactAlarms allows it; older versions always use it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			if (am.canScheduleExactAlarms()) {
				// RTC does not wake a sleeping device, so delivery waits for the next wake-up; an
				// equal PendingIntent replaces any earlier alarm instead of adding one.
				AlarmManagerCompat.setExact(am, AlarmManager.RTC, c.getTimeInMillis(),
						buildUpdatePendingIntent(context, widgetIds, widgetClass));
			}
			else {
				// Inexact alarm: the system may deliver it later than the target.
				am.set(AlarmManager.RTC, c.getTimeInMillis(),
						buildUpdatePendingIntent(context, widgetIds, widgetClass));
			}
		}
		else {
			AlarmManagerCompat.setExact(am, AlarmManager.RTC, c.getTimeInMillis(),
					buildUpdatePendingIntent(context, widgetIds, widgetClass));
		}
	}

	public static void resetAll(Context context) {
		// Calls run in this order with no error handling, so an exception from one updater stops
		// those after it.
		WidgetUpdater.refreshWidget(context);
		WidgetUpdater.updateAllWidgets();
		HabitWidgetUpdater.refresh(context);
		HabitWidgetUpdater.refreshWidgetAlarm();
		QuickTimerWidgetUpdater.refresh(context);
		QuickTimerWidgetUpdater.refreshAlarm();
		BrataNixWidgetProvider.refreshOnDateChange(context);
		HomeWidgetUpdater.updateWidgetsBySource(context, -1L);
		OneDayWidgetNotifier.sendUpdateBroadcast(context);
		OneDayTwoCircleWidgetNotifier.sendUpdateBroadcast(context);
		SleepWidgetUpdater.refreshSleepWidget(context);
		DotWidgetUpdater.refreshDotWidget(context);
		QuickDotWidgetUpdater.refresh(context);
		QuickDotWidgetUpdater.refreshAlarm();
		QuickRecordWidgetUpdater.refresh(context);
		QuickRecordWidgetUpdater.refreshAlarm();
	}

	public static void resetCore(Context context) {
		// Runs a subset of resetAll's calls in a different order, leaving out the habit, quick
		// timer, BrataNix, home and quick record updaters.
		WidgetUpdater.refreshWidget(context);
		SleepWidgetUpdater.refreshSleepWidget(context);
		DotWidgetUpdater.refreshDotWidget(context);
		QuickDotWidgetUpdater.refresh(context);
		QuickDotWidgetUpdater.refreshAlarm();
		OneDayWidgetNotifier.sendUpdateBroadcast(context);
		OneDayTwoCircleWidgetNotifier.sendUpdateBroadcast(context);
	}

	/** Redraws the widgets that use the time widget alpha. */
	public static void update(Context context) {
		resetCore(context);
	}

	/**
	 * Builds a grid widget of record-type buttons served by the given RemoteViewsService; a tap goes to
	 * WidgetActionActivity with the row's fill-in extras. Applied to every instance of the provider.
	 */
	public static void pushGridWidget(Context context, Class<?> provider, Class<?> service, int layout, int alpha) {
		RemoteViews rv = new RemoteViews(context.getPackageName(), layout);
		rv.setImageViewResource(ViewIds.iv_bg, DrawableIds.bg_corner_white_big);
		rv.setInt(ViewIds.iv_bg, "setImageAlpha", alpha);
		Intent adapter = new Intent(context, service);
		// Sets the adapter intent's data to its own URI form, so Intent.filterEquals tells it
		// apart from adapter intents for other services.
		adapter.setData(Uri.parse(adapter.toUri(Intent.URI_INTENT_SCHEME)));
		rv.setRemoteAdapter(ViewIds.gv_record_type, adapter);
		rv.setEmptyView(ViewIds.gv_record_type, ViewIds.empty);
		Intent action = new Intent(context, WidgetActionActivity.class);
		// CLEAR_TASK works only together with NEW_TASK; it clears the activity's existing task
		// before a tap starts it.
		action.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// The layout id doubles as request code, so each layout gets its own template;
		// FLAG_MUTABLE lets each row's fill-in intent merge into it.
		rv.setPendingIntentTemplate(ViewIds.gv_record_type, PendingIntent.getActivity(context, layout, action,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
		AppWidgetManager mgr = AppWidgetManager.getInstance(context);
		// Replaces the whole view of every placed instance; an empty id array updates nothing.
		mgr.updateAppWidget(mgr.getAppWidgetIds(componentFor(context, provider)), rv);
	}

	/** Makes every instance of the provider reload its grid. */
	public static void notifyGrid(Context context, Class<?> provider) {
		AppWidgetManager mgr = AppWidgetManager.getInstance(context);
		// Asks each instance's grid adapter to reload its data without rebuilding the rest of the
		// view.
		mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(componentFor(context, provider)), ViewIds.gv_record_type);
	}

	/** Re-arms the periodic update of the provider's widgets. */
	public static void scheduleUpdate(Class<?> provider) {
		Context context = AppContext.getAppContext();
		AlarmManager am = ContextCompat.getSystemService(context, AlarmManager.class);
		// Without the alarm service, the reschedule is skipped silently.
		if (am != null) {
			scheduleUpdate(context, null, am, provider);
		}
	}
}
