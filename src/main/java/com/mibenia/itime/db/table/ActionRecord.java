/*
 * Holds one action record row: user, type, date and time strings, status, growth value and nut
 * count, plus the row version and operation type required by SyncableEntity. Gson's SerializedName
 * keys equal the database column names, so JSON fields and table columns share names. The all-args
 * constructor takes the fields in table column order, and the DAO's reader depends on that order.
 */
package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;
import com.mibenia.itime.db.entity.SyncableEntity;

import java.io.Serializable;

/**
 * 行动记录
 * <p>
 */

public class ActionRecord implements Serializable,SyncableEntity {

    /**
     * A fixed UID keeps Java-serialized instances readable after the class is recompiled, as long
     * as the fields stay compatible.
     */
    private static final long serialVersionUID = 9072447621449533169L;

    /**
     * 主键
     */
    @SerializedName("_id")
    public Long id;

    /**
     * 用户ID
     */
    @SerializedName("user_id")
    public String userId;

    /**
     * 类型
     */
    @SerializedName("type")
    public int type;

    /**
     * 行动日期
     */
    @SerializedName("action_date")
    public String actionDate;


    /**
     * 行动时间
     */
    @SerializedName("action_time")
    public String actionTime;

    /**
     * 状态
     */
    @SerializedName("status")
    public int status;

    /**
     * 当前坚果成长值计量
     */
    @SerializedName("growth_value")
    public int growthValue;

    /**
     * 当前坚果数量
     */
    @SerializedName("nut")
    public int nut;



    /**
     * 行版本
     */
    @SerializedName("ROW_VERSION")
    public int rowVersion;

    /**
     * 操作类型
     * -1:删除
     */
    @SerializedName("OP_TYPE")
    public int opType;

    /**
     * Parameter order matches DAO column indices 0 to 9, so ActionRecordDao.readEntity can pass
     * cursor values by position. Reordering either side silently swaps fields of the same type,
     * for example status and nut, with no compile error.
     */
    public ActionRecord(Long id, String userId, int type, String actionDate,
            String actionTime, int status, int growthValue, int nut,
            int rowVersion, int opType) {
        this.id = id;
        this.userId = userId;
        this.type = type;
        this.actionDate = actionDate;
        this.actionTime = actionTime;
        this.status = status;
        this.growthValue = growthValue;
        this.nut = nut;
        this.rowVersion = rowVersion;
        this.opType = opType;
    }

    /**
     * Lets Gson and callers create an empty instance and then fill it through fields or setters.
     */
    public ActionRecord() {
    }

    public String getActionDate() {
        return this.actionDate;
    }

    public void setActionDate(String actionDate) {
        this.actionDate = actionDate;
    }

    public String getActionTime() {
        return this.actionTime;
    }

    public void setActionTime(String actionTime) {
        this.actionTime = actionTime;
    }

    public int getGrowthValue() {
        return this.growthValue;
    }

    public void setGrowthValue(int growthValue) {
        this.growthValue = growthValue;
    }

    /**
     * id is a boxed Long so it can stay null before the row is inserted, which the DAO treats as
     * having no key.
     */
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getNut() {
        return this.nut;
    }

    public void setNut(int nut) {
        this.nut = nut;
    }

    /**
     * The four overrides below satisfy SyncableEntity. Their values are stored in the OP_TYPE and
     * ROW_VERSION columns.
     */
    @Override
    public int getOpType() {
        return this.opType;
    }

    @Override
    public void setOpType(int opType) {
        this.opType = opType;
    }

    @Override
    public int getRowVersion() {
        return this.rowVersion;
    }

    @Override
    public void setRowVersion(int rowVersion) {
        this.rowVersion = rowVersion;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
