/*
 * Plain Gson- and Java-serializable holder for one LIMIT_APP row, which LimitAppDao reads and
 * writes through its constructor and accessors; each field's JSON name is its database column
 * name.
 */
package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;
import com.mibenia.itime.db.entity.SyncableEntity;

import java.io.Serializable;

/**
 * An app with a daily usage limit in minutes.
 */
public class LimitApp implements Serializable, SyncableEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Null until LimitAppDao.updateKeyAfterInsert stores the inserted row id.
     */
    @SerializedName("_id")
    public Long id;
    @SerializedName("APP_PACKAGE")
    public String appPackage;
    /**
     * Stored in a NOT NULL column, as are rowVersion and opType, so an unset value is written as
     * 0.
     */
    @SerializedName("LIMIT_MUNITE")
    public int limitMunite;
    @SerializedName("ROW_VERSION")
    public int rowVersion;
    @SerializedName("OP_TYPE")
    public int opType;

    public LimitApp() {
    }

    /**
     * Argument order follows the table's column positions 0 to 4, as LimitAppDao.readEntity passes
     * them.
     */
    public LimitApp(Long id, String appPackage, int limitMunite, int rowVersion, int opType) {
        this.id = id;
        this.appPackage = appPackage;
        this.limitMunite = limitMunite;
        this.rowVersion = rowVersion;
        this.opType = opType;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAppPackage() {
        return this.appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public int getLimitMunite() {
        return this.limitMunite;
    }

    public void setLimitMunite(int limitMunite) {
        this.limitMunite = limitMunite;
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
