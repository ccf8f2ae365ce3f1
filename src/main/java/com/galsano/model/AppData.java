package com.galsano.model;

/**
 * One app's usage in a period, as AppUsageTracker builds it from the usage event stream.
 */
public class AppData {
    public String packageName;
    public String appName;
    /** foreground time in milliseconds */
    public long usageTime;
    public int launchCount;
    /** time stamp of the last background event counted */
    public long eventTime;
    /** whether the launcher can open the app (MrTimeService's name) */
    public boolean launchable;
    /** whether the launcher can open the app (ProtectService's name) */
    public boolean canOpen;
}
