/*
 * Holds one row of the timeplan table: display strings, a repeat type and rule, an effective date
 * range kept as strings, the active and orderNum integers, and the rowVersion/opType pair that
 * SyncableEntity exposes. TimePlanDao copies these fields to and from columns in declaration
 * order. Gson uses the @SerializedName keys, which equal the column names, to convert to and from
 * JSON.
 */
package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;
import com.mibenia.itime.db.entity.SyncableEntity;

import java.io.Serializable;

/**
 * A repeating time plan; its items are TimePlanItem rows.
 */
public class TimePlan implements Serializable, SyncableEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed so that null marks a plan not yet inserted; TimePlanDao then binds NULL for it and
     * afterwards stores the id SQLite assigned.
     */
    @SerializedName("_id")
    public Long id;
    @SerializedName("TITLE")
    public String title;
    @SerializedName("DETAIL")
    public String detail;
    @SerializedName("ICON")
    public String icon;
    @SerializedName("COLOR")
    public String color;
    /**
     * This is stored in a NOT NULL column, so a plan built with the no-argument constructor is
     * written with 0 here; the same holds for active, orderNum, rowVersion and opType.
     */
    @SerializedName("REPEAT_TYPE")
    public int repeatType;
    /**
     * String fields may be null; TimePlanDao writes SQL NULL for them and reads NULL back as null.
     */
    @SerializedName("REPEAT_RULE")
    public String repeatRule;
    @SerializedName("EFFECTIVE_DATE_START")
    public String effectiveDateStart;
    @SerializedName("EFFECTIVE_DATES_END")
    public String effectiveDatesEnd;
    @SerializedName("ACTIVE")
    public int active;
    @SerializedName("ORDER_NUM")
    public int orderNum;
    @SerializedName("CREATE_DATE")
    public String createDate;
    /**
     * These values are read and written through the SyncableEntity methods below, which let code
     * handle this type together with TimePlanItem and TimeType.
     */
    @SerializedName("ROW_VERSION")
    public int rowVersion;
    @SerializedName("OP_TYPE")
    public int opType;

    /**
     * Used to build a blank plan, and by Gson, which then fills the fields by key.
     */
    public TimePlan() {
    }

    /**
     * Takes its arguments in column order, which lets TimePlanDao.readEntity pass cursor columns 0
     * to 13 straight through.
     */
    public TimePlan(Long id, String title, String detail, String icon, String color, int repeatType, String repeatRule, String effectiveDateStart, String effectiveDatesEnd, int active, int orderNum, String createDate, int rowVersion, int opType) {
        this.id = id;
        this.title = title;
        this.detail = detail;
        this.icon = icon;
        this.color = color;
        this.repeatType = repeatType;
        this.repeatRule = repeatRule;
        this.effectiveDateStart = effectiveDateStart;
        this.effectiveDatesEnd = effectiveDatesEnd;
        this.active = active;
        this.orderNum = orderNum;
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

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return this.detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getColor() {
        return this.color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getRepeatType() {
        return this.repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public String getRepeatRule() {
        return this.repeatRule;
    }

    public void setRepeatRule(String repeatRule) {
        this.repeatRule = repeatRule;
    }

    public String getEffectiveDateStart() {
        return this.effectiveDateStart;
    }

    public void setEffectiveDateStart(String effectiveDateStart) {
        this.effectiveDateStart = effectiveDateStart;
    }

    public String getEffectiveDatesEnd() {
        return this.effectiveDatesEnd;
    }

    public void setEffectiveDatesEnd(String effectiveDatesEnd) {
        this.effectiveDatesEnd = effectiveDatesEnd;
    }

    public int getActive() {
        return this.active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getOrderNum() {
        return this.orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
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
