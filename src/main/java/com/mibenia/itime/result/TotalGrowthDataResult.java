/*
 * Serializable holder for overall growth results: a success flag, growth, minute, day and
 * record-count totals that start at zero, a hasMore flag that defaults to false, and a record list
 * that starts empty.
 */
package com.mibenia.itime.result;

import com.mibenia.itime.db.table.Record;

import java.io.Serializable;
import java.util.ArrayList;

public class TotalGrowthDataResult implements Serializable {

    private static final long serialVersionUID = 8455416004703502761L;
    public boolean isSuccess;
    public long totalGrowth = 0;
    public int totalMinutes = 0;
    public int totalDays = 0;
    public long totalRecordSize = 0;
    public boolean hasMore;
    public ArrayList<Record> records = new ArrayList<>();

}
