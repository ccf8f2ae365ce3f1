/*
 * Holds one PLAN_TEMPLATE row as plain public fields with getters and setters. PlanTemplateDao
 * builds it from a cursor and binds it to statements, and Gson reads and writes it using JSON keys
 * equal to the column names. Unlike Record and RecordSubType, it keeps no DAO session, so it has
 * no delete, update or refresh of its own.
 */
package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;
import com.mibenia.itime.db.entity.SyncableEntity;

import java.io.Serializable;

/**
 * A named day-plan template whose items are PlanTemplateItem rows.
 */
public class PlanTemplate implements Serializable, SyncableEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Null until the row is inserted. PlanTemplateDao.updateKeyAfterInsert then writes the SQLite
     * row id back here.
     */
    @SerializedName("_id")
    public Long id;
    @SerializedName("TITLE")
    public String title;
    @SerializedName("COLOR")
    public String color;
    /**
     * The int fields map to NOT NULL columns, so a field that was never set is stored as 0, not
     * NULL.
     */
    @SerializedName("ACTIVE")
    public int active;
    @SerializedName("ORDER_NUM")
    public int orderNum;
    @SerializedName("ROW_VERSION")
    public int rowVersion;
    @SerializedName("OP_TYPE")
    public int opType;

    public PlanTemplate() {
    }

    public PlanTemplate(Long id, String title, String color, int active, int orderNum, int rowVersion, int opType) {
        this.id = id;
        this.title = title;
        this.color = color;
        this.active = active;
        this.orderNum = orderNum;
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

    public String getColor() {
        return this.color;
    }

    public void setColor(String color) {
        this.color = color;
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
