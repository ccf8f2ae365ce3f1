/*
 * Gson- and Java-serializable holder for one per-day record with start and end time strings and a
 * minute count, plus the rowVersion and opType values behind its SyncableEntity methods. Each
 * field's JSON name is its column name.
 */
package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;
import com.mibenia.itime.db.entity.SyncableEntity;

import java.io.Serializable;

/**
 * One lock-phone session of a day.
 */
public class LockPhoneRecord implements Serializable, SyncableEntity {

    /**
     * Keeps Java serialization compatible while the field set is unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until a key is assigned; the boxed Long allows that, unlike the primitive fields, which
     * default to 0.
     */
    @SerializedName("_id")
    public Long id;
    @SerializedName("YEAR")
    public int year;
    @SerializedName("MONTH")
    public int month;
    @SerializedName("DAY")
    public int day;
    /**
     * Times are kept as strings in whatever format the caller writes, and intervalMinites is set
     * separately rather than derived from them here.
     */
    @SerializedName("START_TIME")
    public String startTime;
    @SerializedName("END_TIME")
    public String endTime;
    @SerializedName("INTERVAL_MINITES")
    public int intervalMinites;
    @SerializedName("ROW_VERSION")
    public int rowVersion;
    @SerializedName("OP_TYPE")
    public int opType;

    /**
     * Leaves id and both time strings null and every int at 0.
     */
    public LockPhoneRecord() {
    }

    /**
     * Sets every field in declaration order, id first and opType last.
     */
    public LockPhoneRecord(Long id, int year, int month, int day, String startTime, String endTime, int intervalMinites, int rowVersion, int opType) {
        this.id = id;
        this.year = year;
        this.month = month;
        this.day = day;
        this.startTime = startTime;
        this.endTime = endTime;
        this.intervalMinites = intervalMinites;
        this.rowVersion = rowVersion;
        this.opType = opType;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getYear() {
        return this.year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return this.month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return this.day;
    }

    public void setDay(int day) {
        this.day = day;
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

    public int getIntervalMinites() {
        return this.intervalMinites;
    }

    public void setIntervalMinites(int intervalMinites) {
        this.intervalMinites = intervalMinites;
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
