/*
 * Pairs a RecordType with a total of minutes and a selection flag, as a serializable row value.
 * Every field can be replaced through its setter after construction.
 */
package com.mibenia.itime.bean;

import com.mibenia.itime.db.table.RecordType;

import java.io.Serializable;

public class TimeEntry implements Serializable {
    private static final long serialVersionUID = -1642322458143249072L;
    /**
     * Serializing an instance also serializes this field, so it succeeds only if the RecordType
     * held is serializable or null.
     */
    private RecordType recordType;
    private int totalMinute;
    /**
     * Starts unselected because the constructor does not take it; only setCheck changes it.
     */
    private boolean isCheck = false;
    public TimeEntry(RecordType recordType, int totalMinute) {
        super();
        this.recordType = recordType;
        this.totalMinute = totalMinute;
    }
    public RecordType getRecordType() {
        return recordType;
    }
    public int getTotalMinute() {
        return totalMinute;
    }
    public boolean isCheck() {
        return isCheck;
    }
    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
    public void setRecordType(RecordType recordType) {
        this.recordType = recordType;
    }
    public void setTotalMinute(int totalMinute) {
        this.totalMinute = totalMinute;
    }


}
