/*
 * Mutable serializable record of one plan on a timeline: its minutes, duration, color, type name
 * and flags for point, untimed, first and last placement and hidden labels.
 */
package com.mibenia.itime.bean.plan;

import com.mibenia.itime.db.table.TodayPlan;

import java.io.Serializable;

public class PlanTimelineTaskItem implements Serializable {
    public TodayPlan plan;
    /**
     * Both ends default to -1 rather than 0, so an item whose times are never set is not read as
     * starting at midnight.
     */
    public int startMinute = -1;
    public int endMinute = -1;
    public int durationMinutes;
    public int color;
    public boolean isPoint;
    public boolean isUntimed;
    public boolean isFirstTimed;
    public boolean isLastTimed;
    public boolean suppressStartTimeLabel;
    public boolean suppressEndTimeLabel;
    public String typeName;
}
