package com.mibenia.itime.domain;

import com.mibenia.itime.db.table.ZenrinexGridRecord;

import java.io.Serializable;

/**
 * Totals of all Schulte grid records of one type, with the record of the current day.
 */
public class ZenrinexGridAccumulate implements Serializable {

    private static final long serialVersionUID = 1L;

    public int totalDays;

    public int totalTimes;

    public long totalAvgCostTime;

    public long totalBestCostTime;

    public ZenrinexGridRecord zenrinexGridRecord;
}
