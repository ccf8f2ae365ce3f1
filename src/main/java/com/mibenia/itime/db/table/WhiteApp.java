/*
 * Plain data holder for one WHITE_APP row, with public fields, matching getters and setters, and
 * Gson @SerializedName keys that equal the column names WhiteAppDao uses, so the JSON and database
 * forms share one naming.
 */
package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;
import com.mibenia.itime.db.entity.SyncableEntity;

import java.io.Serializable;

/**
 * An app allowed while the phone is locked.
 */
public class WhiteApp implements Serializable, SyncableEntity {

    /**
     * Kept fixed; changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id is a nullable Long: null means the row has no key yet, which WhiteAppDao.hasKey checks
     * and updateKeyAfterInsert fills in.
     */
    @SerializedName("_id")
    public Long id;
    @SerializedName("APP_NAME")
    public String appName;
    @SerializedName("APP_PACKAGE")
    public String appPackage;
    /**
     * typeId and subTypeId are primitives backing NOT NULL columns, so an unset value is stored as
     * 0 rather than NULL.
     */
    @SerializedName("TYPE_ID")
    public long typeId;
    @SerializedName("SUB_TYPE_ID")
    public long subTypeId;
    @SerializedName("ROW_VERSION")
    public int rowVersion;
    @SerializedName("OP_TYPE")
    public int opType;

    /**
     * Leaves the strings and id null and the numbers 0; Gson uses this constructor when one is
     * present.
     */
    public WhiteApp() {
    }

    /**
     * Parameters follow the table's column order; WhiteAppDao.readEntity passes cursor columns 0
     * to 6 positionally in this order.
     */
    public WhiteApp(Long id, String appName, String appPackage, long typeId, long subTypeId, int rowVersion, int opType) {
        this.id = id;
        this.appName = appName;
        this.appPackage = appPackage;
        this.typeId = typeId;
        this.subTypeId = subTypeId;
        this.rowVersion = rowVersion;
        this.opType = opType;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackage() {
        return this.appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public long getTypeId() {
        return this.typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public long getSubTypeId() {
        return this.subTypeId;
    }

    public void setSubTypeId(long subTypeId) {
        this.subTypeId = subTypeId;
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
