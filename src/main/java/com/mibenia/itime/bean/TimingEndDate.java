/*
 * Serializable holder for a single endDate string and a list of endDates strings.
 */
package com.mibenia.itime.bean;

import java.io.Serializable;
import java.util.List;

public class TimingEndDate implements Serializable {
    public String endDate;
    public List<String> endDates;
}
