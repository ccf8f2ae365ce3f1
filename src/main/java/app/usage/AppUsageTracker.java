/*
 * Builds per-app foreground usage from UsageStatsManager events over a time range chosen by a
 * SortOrder. Events are replayed in order. A foreground event opens a session for its package, and
 * the latest background event for that package is remembered. When the stream switches to a
 * different package, the pending session is closed: its duration is added to usageTime, and it
 * counts as a launch if it lasted more than five seconds. The results are then filtered to apps
 * that are launchable and installed, given their labels, and sorted by usage time, longest first.
 */
package app.usage;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.galsano.model.AppData;
import com.galsano.utils.SortOrder;
import com.galsano.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppUsageTracker {

    /**
     * Set only by init. getInstance returns null until init has run.
     */
    private static AppUsageTracker instance;

    public static AppUsageTracker getInstance() {
        return instance;
    }

    public static void init() {
        instance = new AppUsageTracker();
    }

    /**
     * Linear search by package name that returns null when the package is absent, so each lookup
     * costs O(n) in the number of apps seen so far.
     */
    private AppData getAppData(List appDataList, String packageName) {
        AppData result = null;
        Iterator<AppData> iterator = appDataList.iterator();
        while (iterator.hasNext()) {
            AppData appData = iterator.next();
            if (appData.packageName.equals(packageName)) {
                result = appData;
                break;
            }
        }
        return result;
    }

    public List getAppUsageList(Context context, int orderType) {
        AppData appData;
        // statsData collects every package seen coming to the foreground. resultData keeps only
        // those that pass the launchable and installed checks.
        List<AppData> statsData = new ArrayList<>();
        List<AppData> resultData = new ArrayList<>();
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager != null) {
            // Start timestamp of the open session for each package. The first foreground event is
            // kept until that session is closed.
            Map<String, Long> lastForegroundApp = new HashMap<>();
            // Latest background event for each package with an open session. Later events
            // overwrite earlier ones.
            Map<String, UsageEventRecord> lastForegroundEventMaps = new HashMap<>();


            SortOrder sortOrder = SortOrder.getSortEnum(orderType);
            long[] timeRange = AppUtils.getRangeFor(sortOrder);

            UsageEvents usageEvents;
            // MONTH queries from timestamp 2 rather than from timeRange[0]. All other orders use
            // the range exactly as returned.
            if (sortOrder.name().equalsIgnoreCase("MONTH")) {
                usageEvents = usageStatsManager.queryEvents(2L, timeRange[1]);
            } else {
                usageEvents = usageStatsManager.queryEvents(timeRange[0], timeRange[1]);
            }

            // The same Event object is reused for every getNextEvent call, so any value that must
            // be kept is copied out by UsageEventRecord.
            UsageEvents.Event event = new UsageEvents.Event();
            int eventType;
            long timeStamp;
            String tmpPkg = "";
            String currentPkg;
            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event);

                eventType = event.getEventType();
                timeStamp = event.getTimeStamp();
                currentPkg = event.getPackageName();

                if (eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    if (getAppData(statsData, currentPkg) == null) {
                        appData = new AppData();
                        appData.packageName = currentPkg;
                        statsData.add(appData);
                    }
                    // Repeated foreground events do not reset the start, so a session is measured
                    // from its first foreground time.
                    if (!lastForegroundApp.containsKey(currentPkg)) {
                        lastForegroundApp.put(currentPkg, timeStamp);
                    }
                }

                // Save last MOVE_TO_BACKGROUND event
                if (eventType == UsageEvents.Event.MOVE_TO_BACKGROUND && lastForegroundApp.size() > 0 && lastForegroundApp.containsKey(currentPkg)) {
                    UsageEventRecord usageRecord = new UsageEventRecord(event);
                    lastForegroundEventMaps.put(currentPkg, usageRecord);
                }

                // tmpPkg holds the package of the previous event. A session is closed only when
                // the stream moves to another package and a background event was recorded for the
                // previous one.
                if (TextUtils.isEmpty(tmpPkg)) tmpPkg = currentPkg;
                if (!tmpPkg.equals(currentPkg)) {
                    if (lastForegroundApp.containsKey(tmpPkg)) {
                        if (lastForegroundEventMaps.containsKey(tmpPkg)) {
                            UsageEventRecord lastEvent = lastForegroundEventMaps.get(tmpPkg);
                            appData = getAppData(statsData, tmpPkg);
                            if (appData != null) {
                                appData.eventTime = lastEvent.timeStamp;
                                // Example: foreground at 10 000 ms and last background at 18 000
                                // ms gives a diff of 8 000, which is added to usageTime and
                                // counted as a launch. A 3 000 ms session adds time but no launch.
                                // Negative gaps are clamped to 0.
                                long diff = (appData.eventTime - lastForegroundApp.get(tmpPkg));
                                if (diff <= 0) diff = 0;
                                appData.usageTime += diff;

                                // Count as OPEN only if opened for higher than 5 seconds
                                if (diff > 5000) {
                                    appData.launchCount = appData.launchCount + 1;
                                }
                            }
                            // The package is dropped from both maps so its next foreground event
                            // starts a fresh session.
                            lastForegroundApp.remove(tmpPkg);
                            lastForegroundEventMaps.remove(tmpPkg);
                        }
                    }
                    tmpPkg = currentPkg;
                }
            }
        }

        if (statsData.size() > 0) {
            PackageManager packageManager = context.getPackageManager();
            for (AppData appData1 : statsData) {
                if (AppUtils.isLaunchable(packageManager, appData1.packageName)) {
                    if (AppUtils.isInstalled(packageManager, appData1.packageName)) {
                        appData1.appName = AppUtils.getAppLabel(packageManager, appData1.packageName);
                        resultData.add(appData1);
                    }
                }
            }
            // Sorts with the longest usage first. Long.compare avoids the overflow that
            // subtracting the two values could cause.
            Collections.sort(resultData, (o1, o2) -> Long.compare(o2.usageTime, o1.usageTime));

        }
        return resultData;
    }


    /**
     * Copies the fields of the reused Event so they keep their values after later getNextEvent
     * calls.
     */
    class UsageEventRecord {
        String packageName;
        String className;
        long timeStamp;
        int eventType;

        UsageEventRecord(UsageEvents.Event event) {
            this.packageName = event.getPackageName();
            this.className = event.getClassName();
            this.timeStamp = event.getTimeStamp();
            this.eventType = event.getEventType();
        }
    }
}
