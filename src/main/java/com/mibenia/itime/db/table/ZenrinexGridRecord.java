/*
 * Holds one statistics row: average and best cost times, a times count, a record date and a type
 * stored as strings, and the rowVersion and opType that SyncableEntity reads and writes. It is a
 * plain holder whose @SerializedName keys set the JSON names for Gson. It has no DAO session, so
 * unlike RewardRule it offers no delete, update or refresh of its own.
 */
package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;
import com.mibenia.itime.db.entity.SyncableEntity;

import java.io.Serializable;

public class ZenrinexGridRecord implements Serializable , SyncableEntity {

    private static final long serialVersionUID = 8855557516315983166L;
    /**
     * Gson still fills these private fields by reflection under the given keys; a missing id stays
     * null rather than 0.
     */
    @SerializedName("_id")
    private Long id;
    /**
     * The two cost times are boxed Longs and may be null, while the int times count defaults to 0.
     */
    @SerializedName("AVG_COST_TIME")
    private Long avgCostTime;
    @SerializedName("BEST_COST_TIME")
    private Long bestCostTime;
    @SerializedName("TIMES")
    private int times;
    @SerializedName("RECORD_DATE")
    private String recordDate;
    @SerializedName("ZENRINEX_TYPE")
    private String zenrinexType;
    //记录版本，用于同步
    @SerializedName("ROW_VERSION")
    public int rowVersion;
    //操作类型，用于同步
    @SerializedName("OP_TYPE")
    public int opType;

    public ZenrinexGridRecord(Long id, Long avgCostTime, Long bestCostTime,
            int times, String recordDate, String zenrinexType, int rowVersion,
            int opType) {
        this.id = id;
        this.avgCostTime = avgCostTime;
        this.bestCostTime = bestCostTime;
        this.times = times;
        this.recordDate = recordDate;
        this.zenrinexType = zenrinexType;
        this.rowVersion = rowVersion;
        this.opType = opType;
    }

    /**
     * Leaves every field at null or 0; Gson can use it to create instances.
     */
    public ZenrinexGridRecord() {
    }

    public Long getAvgCostTime() {
        return this.avgCostTime;
    }

    public Long getBestCostTime() {
        return this.bestCostTime;
    }

    public Long getId() {
        return this.id;
    }

    @Override
    public int getOpType() {
        return this.opType;
    }

    public String getRecordDate() {
        return this.recordDate;
    }

    @Override
    public int getRowVersion() {
        return this.rowVersion;
    }

    public String getZenrinexType() {
        return this.zenrinexType;
    }

    public int getTimes() {
        return this.times;
    }

    public void setAvgCostTime(Long avgCostTime) {
        this.avgCostTime = avgCostTime;
    }

    public void setBestCostTime(Long bestCostTime) {
        this.bestCostTime = bestCostTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public void setOpType(int opType) {
        this.opType = opType;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    @Override
    public void setRowVersion(int rowVersion) {
        this.rowVersion = rowVersion;
    }

    public void setZenrinexType(String zenrinexType) {
        this.zenrinexType = zenrinexType;
    }

    public void setTimes(int times) {
        this.times = times;
    }

}
