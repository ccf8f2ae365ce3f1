/*
 * Holds one row of the timeplanitem table: three long ids, a comment, start and end times kept as
 * strings, a creation date, and the rowVersion/opType pair from SyncableEntity. TimePlanItemDao
 * maps the fields to columns in declaration order. Gson uses the @SerializedName keys, which equal
 * the column names, to convert to and from JSON.
 */
package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;
import com.mibenia.itime.db.entity.SyncableEntity;

import java.io.Serializable;

/**
 * One time slot of a TimePlan.
 */
public class TimePlanItem implements Serializable, SyncableEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Null until the item is inserted, when TimePlanItemDao stores the row id SQLite assigned.
     */
    @SerializedName("_id")
    public Long id;
    /**
     * A primitive long, so an item cannot carry a missing plan: an unset value is 0 and is written
     * as 0 to the NOT NULL column.
     */
    @SerializedName("TIME_PLAN_ID")
    public long timePlanId;
    @SerializedName("TIME_ID")
    public long timeId;
    @SerializedName("SUB_TIME_ID")
    public long subTimeId;
    @SerializedName("COMMENT")
    public String comment;
    /**
     * Times are strings copied as-is to TEXT columns, and nothing here checks their format or that
     * start comes before end.
     */
    @SerializedName("START_TIME")
    public String startTime;
    @SerializedName("END_TIME")
    public String endTime;
    @SerializedName("CREATE_DATE")
    public String createDate;
    /**
     * Accessed through the SyncableEntity getters and setters below, which TimePlan and TimeType
     * share.
     */
    @SerializedName("ROW_VERSION")
    public int rowVersion;
    @SerializedName("OP_TYPE")
    public int opType;

    public TimePlanItem() {
    }

    /**
     * Parameters follow column order, so TimePlanItemDao.readEntity can pass cursor columns 0 to 9
     * in sequence.
     */
    public TimePlanItem(Long id, long timePlanId, long timeId, long subTimeId, String comment, String startTime, String endTime, String createDate, int rowVersion, int opType) {
        this.id = id;
        this.timePlanId = timePlanId;
        this.timeId = timeId;
        this.subTimeId = subTimeId;
        this.comment = comment;
        this.startTime = startTime;
        this.endTime = endTime;
        this.createDate = createDate;
        this.rowVersion = rowVersion;
        this.opType = opType;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTimePlanId() {
        return this.timePlanId;
    }

    public void setTimePlanId(long timePlanId) {
        this.timePlanId = timePlanId;
    }

    public long getTimeId() {
        return this.timeId;
    }

    public void setTimeId(long timeId) {
        this.timeId = timeId;
    }

    public long getSubTimeId() {
        return this.subTimeId;
    }

    public void setSubTimeId(long subTimeId) {
        this.subTimeId = subTimeId;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getRowVersion() {
        return this.rowVersion;
    }

    public void setRowVersion(int rowVersion) {
        this.rowVersion = rowVersion;
    }

    public int getOpType() {
        return this.opType;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }
}
