package com.mibenia.itime.manager;

/**
 * What the nut games cost.
 */
public abstract class NutsConfig {

    /** Nuts that one turn of the membership wheel costs. */
    public static final int DRAW_COST = 50;
}
