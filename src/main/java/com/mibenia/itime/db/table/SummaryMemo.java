/*
 * Holds one SUMMARY_MEMO row as plain fields with getters and setters; the Gson names equal the
 * column names, so Gson reads and writes it with the same keys as the table, and ROW_VERSION and
 * OP_TYPE carry the SyncableEntity values.
 */
package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;
import com.mibenia.itime.db.entity.SyncableEntity;

import java.io.Serializable;

/**
 * A summary note for a day, week, month or year (type) dated by targetYear/Month/Day.
 */
public class SummaryMemo implements Serializable, SyncableEntity {

    /**
     * Kept fixed so a serialized instance still reads after fields are added; absent fields take
     * their defaults.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until the row is inserted, when SummaryMemoDao copies the assigned row id in; its
     * hasKey treats null as no key.
     */
    @SerializedName("_id")
    public Long id;
    @SerializedName("TYPE")
    public int type;
    /**
     * Ints default to 0 and the table declares these columns NOT NULL, so an unset target part is
     * stored as 0, never NULL.
     */
    @SerializedName("TARGET_YEAR")
    public int targetYear;
    @SerializedName("TARGET_MONTH")
    public int targetMonth;
    @SerializedName("TARGET_DAY")
    public int targetDay;
    @SerializedName("CONTENT")
    public String content;
    /**
     * Dates are plain strings, stored as TEXT, and may be null.
     */
    @SerializedName("CREATE_DATE")
    public String createDate;
    @SerializedName("UPDATE_DATE")
    public String updateDate;
    @SerializedName("ROW_VERSION")
    public int rowVersion;
    @SerializedName("OP_TYPE")
    public int opType;

    public SummaryMemo() {
    }

    /**
     * Parameter order is the column order, which SummaryMemoDao.readEntity relies on when it
     * passes cursor values by position.
     */
    public SummaryMemo(Long id, int type, int targetYear, int targetMonth, int targetDay, String content, String createDate, String updateDate, int rowVersion, int opType) {
        this.id = id;
        this.type = type;
        this.targetYear = targetYear;
        this.targetMonth = targetMonth;
        this.targetDay = targetDay;
        this.content = content;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.rowVersion = rowVersion;
        this.opType = opType;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTargetYear() {
        return this.targetYear;
    }

    public void setTargetYear(int targetYear) {
        this.targetYear = targetYear;
    }

    public int getTargetMonth() {
        return this.targetMonth;
    }

    public void setTargetMonth(int targetMonth) {
        this.targetMonth = targetMonth;
    }

    public int getTargetDay() {
        return this.targetDay;
    }

    public void setTargetDay(int targetDay) {
        this.targetDay = targetDay;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return this.updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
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
