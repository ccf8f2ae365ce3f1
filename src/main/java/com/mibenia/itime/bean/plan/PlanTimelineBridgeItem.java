/*
 * Mutable serializable holder for a plan timeline entry: the colors on either side, a touch minute
 * with its text, and an overlap flag.
 */
package com.mibenia.itime.bean.plan;

import java.io.Serializable;

public class PlanTimelineBridgeItem implements Serializable {
    public int leadingColor;
    public int trailingColor;
    /**
     * Starts at -1 rather than 0, so an unassigned item is not read as minute zero.
     */
    public int touchMinute = -1;
    public String touchTime;
    public boolean overlapping;
}
