package com.mibenia.itime.domain;

/**
 * Minutes and number of records of one day (or range), as the managers sum them.
 */
public class TodayFocusAccumulate {

    public int totalMinites;

    public int count;
}
