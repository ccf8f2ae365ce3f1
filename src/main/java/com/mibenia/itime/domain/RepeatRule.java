package com.mibenia.itime.domain;

import java.util.List;

/**
 * Repeat rule of a habit or plan, stored as JSON in their repeatRule column.
 */
public class RepeatRule {

    public int type;

    public int ruleType;

    /** Interval: the rule repeats every num + 1 days, weeks or months. */
    public int num;

    /** Checked week days, 0 (Monday) to 6 (Sunday). */
    public List<Integer> weekCheckList;

    /** Checked days of the month. */
    public List<Integer> monthCheckList;

    public int monthType;

    public int repeatTimes;

    public String startDate;

    public int endDateType;

    public String endDate;
}
