/*
 * Pairs a RecordSubType with a total of minutes and a selection flag, as a serializable row value
 * whose fields can all be replaced after construction.
 */
package com.mibenia.itime.bean;

import com.mibenia.itime.db.table.RecordSubType;

import java.io.Serializable;

public class TimeSubEntry implements Serializable {
    private static final long serialVersionUID = -1642322458143249072L;
    /**
     * Despite its name, this field and its accessors hold a RecordSubType. Serialization succeeds
     * only if that object is serializable or null.
     */
    private RecordSubType recordType;
    private int totalMinite;
    /**
     * Starts unselected; only setCheck changes it.
     */
    private boolean isCheck = false;

    public TimeSubEntry(RecordSubType recordType, int totalMinite) {
        super();
        this.recordType = recordType;
        this.totalMinite = totalMinite;
    }

    public RecordSubType getRecordType() {
        return recordType;
    }

    public int getTotalMinite() {
        return totalMinite;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setRecordType(RecordSubType recordType) {
        this.recordType = recordType;
    }

    public void setTotalMinite(int totalMinite) {
        this.totalMinite = totalMinite;
    }


}
