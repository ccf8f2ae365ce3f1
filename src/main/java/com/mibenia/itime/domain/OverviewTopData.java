package com.mibenia.itime.domain;

/**
 * Head of the overview: minutes recorded so far and the minutes of the day they are measured
 * against.
 */
public class OverviewTopData {

    private int totalMinutes;
    private int dayAllMinutes;

    public int getTotalMinutes() {
        return totalMinutes;
    }

    public void setTotalMinutes(int totalMinutes) {
        this.totalMinutes = totalMinutes;
    }

    public int getDayAllMinutes() {
        return dayAllMinutes;
    }

    public void setDayAllMinutes(int dayAllMinutes) {
        this.dayAllMinutes = dayAllMinutes;
    }
}
