package com.galsano.utils;

/**
 * The period an app-usage list covers; AppUsageTracker takes it as an int (the ordinal).
 */
public enum SortOrder {
    TODAY, YESTERDAY, THIS_WEEK, MONTH, THIS_YEAR;

    public static SortOrder getSortEnum(int orderType) {
        SortOrder[] values = values();
        return orderType >= 0 && orderType < values.length ? values[orderType] : TODAY;
    }
}
