/*
 * Mutable serializable record of one gap on a plan timeline. The minutes field is stored on its
 * own and is not computed from the start and end.
 */
package com.mibenia.itime.bean.plan;

import java.io.Serializable;

public class PlanTimelineGapItem implements Serializable {
    public int startMinute;
    public int endMinute;
    public int minutes;
    public int leadingColor;
    public int trailingColor;
    public String startTime;
    public String endTime;
}
