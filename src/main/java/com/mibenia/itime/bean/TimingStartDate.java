/*
 * Serializable holder for a single startDate string and a list of startDates strings.
 */
package com.mibenia.itime.bean;

import java.io.Serializable;
import java.util.List;

public class TimingStartDate implements Serializable {
    public String startDate;
    public List<String> startDates;
}
