/*
 * Static helpers for three jobs: making and keeping a user id, building time ranges for a
 * SortOrder, and asking the PackageManager about other apps. getRangeFor is the one public way
 * into the range builders. Each range builder returns a two-element array of start and end epoch
 * milliseconds. The helpers that call getApplicationInfo or getApplicationIcon catch
 * NameNotFoundException and turn it into false, a fallback icon or the package name.
 */
package com.galsano.utils;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.Calendar;

import com.mibenia.itime.utils.AppContext;
import com.mibenia.itime.utils.DateUtils;

public abstract class AppUtils {

    /**
     * The settings key under which createUserId keeps the id it made.
     */
    public static final String USER_ID_KEY = "user_id";

    /**
     * A new random id on every call, 32 hex characters.
     */
    public static String getUniqueId() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The id stored under key; the first call stores uniqueId there and returns it.
     */
    public static String createUserId(String uniqueId, String key) {
        // An empty stored string counts as missing, so a blank id is replaced as well. The value
        // lives in the private "itime" preferences file.
        android.content.SharedPreferences preferences = AppContext.getContext().getSharedPreferences("itime", android.content.Context.MODE_PRIVATE);
        String userId = preferences.getString(key, null);
        if (userId == null || userId.isEmpty()) {
            userId = uniqueId;
            // apply() writes to disk in the background, but the in-memory preferences already hold
            // the new id. A second call in the same process therefore returns this id rather than
            // its own uniqueId.
            preferences.edit().putString(key, userId).apply();
        }
        return userId;
    }

    /**
     * Start is the first day of the current month at 00:00:00.000 in the default time zone, and
     * end is the current time. For example, a call at 15:30 mid-month gives a start of day 1 at
     * midnight and an end of 15:30 that day.
     */
    private static long[] getMonthToNowRange() {
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return new long[]{calendar.getTimeInMillis(), now};
    }

    /**
     * Unlike the month and year ranges, both bounds here come from DateUtils rather than from
     * System.currentTimeMillis.
     */
    private static long[] getThisWeekRange() {
        return new long[]{DateUtils.getWeekStart().getTime(), DateUtils.getNow().getTime()};
    }


    /**
     * Start is January 1 of the current year at midnight local time, and end is the moment the
     * method began.
     */
    private static long[] getThisYearRange() {
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return new long[]{calendar.getTimeInMillis(), now};
    }

    /**
     * Maps a SortOrder to a {start, end} pair in epoch milliseconds. Any constant without a case
     * here falls through to the today range. A null sortOrder throws NullPointerException at the
     * switch.
     */
    public static long[] getRangeFor(SortOrder sortOrder) {
        switch (sortOrder) {
            case TODAY:
                return getTodayRange();
            case YESTERDAY:
                return getYesterdayRange();
            case THIS_WEEK:
                return getThisWeekRange();
            case MONTH:
                return getMonthToNowRange();
            case THIS_YEAR:
                return getThisYearRange();
        }

        return getTodayRange();
    }

    private static long[] getTodayRange() {
        return new long[]{DateUtils.getTodayStart().getTime(), DateUtils.getTodayEnd().getTime()};
    }

    private static long[] getYesterdayRange() {
        return new long[]{DateUtils.getYesterdayStart().getTime(), DateUtils.getYesterdayEnd().getTime()};
    }


    /**
     * Flags 0 asks for no extra data. An unknown package throws NameNotFoundException, which ends
     * as false.
     */
    public static boolean isInstalled(PackageManager packageManager, String packageName){
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            return applicationInfo != null;
        }catch (PackageManager.NameNotFoundException ignored){
            //ignored
        }
        return false;
    }

    /**
     * An installed package with no launcher entry gets a null intent, so isInstalled can be true
     * while this is false.
     */
    public static boolean isLaunchable(PackageManager packageManager, String packageName){
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        return intent != null;
    }

    /**
     * When the package is not installed, the drawable with iconResId from this app's own resources
     * is used instead.
     */
    public static Drawable getAppIcon(String packageName, int iconResId) {
        Drawable icon;
        PackageManager packageManager = AppContext.getContext().getPackageManager();
        try {
            icon = packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            icon = AppContext.getContext().getResources().getDrawable(iconResId);
        }
        return icon;
    }

    public static String getAppLabel(PackageManager packageManager, String packageName){
        ApplicationInfo applicationInfo = null;
        try {
             applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException ignored) { }
        // For an unknown package, the package name itself stands in as the label.
        return (String) ((applicationInfo != null) ? packageManager.getApplicationLabel(applicationInfo) : packageName);


    }
}
