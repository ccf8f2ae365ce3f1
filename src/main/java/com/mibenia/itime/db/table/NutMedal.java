/*
 * Holds one row of NUT_MEDAL for greenDAO, through NutMedalDao, and for Gson, whose SerializedName
 * keys repeat the column names. The id is a boxed Long, so a medal not yet stored carries null and
 * gets its key from SQLite on insert. It keeps text fields for display and for the time it was
 * got. It also keeps integer status, type and conditionTimes and a conditionJson string, all
 * stored as given with no checks here.
 */
package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;
import com.mibenia.itime.db.entity.SyncableEntity;

import java.io.Serializable;

/**
 * A medal earned when its condition (type, conditionTimes) is met; status 1 once got.
 */
public class NutMedal implements Serializable, SyncableEntity {

    /**
     * Fixed at 1; changing it makes Java serialization reject instances written before the change.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("_id")
    public Long id;
    @SerializedName("IMAGE")
    public String image;
    @SerializedName("TITLE")
    public String title;
    @SerializedName("CONTENT")
    public String content;
    /**
     * The field is named getTime, so its accessors are getGetTime and setGetTime; the value is
     * text, and null while the column is NULL.
     */
    @SerializedName("GET_TIME")
    public String getTime;
    /**
     * status, type, conditionTimes, rowVersion and opType are primitives backed by NOT NULL
     * columns; each is 0 when missing from the JSON or never set.
     */
    @SerializedName("STATUS")
    public int status;
    @SerializedName("TYPE")
    public int type;
    /**
     * Kept as an opaque string; this class never parses it.
     */
    @SerializedName("CONDITION_JSON")
    public String conditionJson;
    @SerializedName("CONDITION_TIMES")
    public int conditionTimes;
    @SerializedName("ROW_VERSION")
    public int rowVersion;
    @SerializedName("OP_TYPE")
    public int opType;

    public NutMedal() {
    }

    /**
     * Parameter order is the column order in which NutMedalDao.readEntity passes values, and five
     * parameters are ints, so reordering them here would misplace fields there without a compile
     * error.
     */
    public NutMedal(Long id, String image, String title, String content, String getTime, int status, int type, String conditionJson, int conditionTimes, int rowVersion, int opType) {
        this.id = id;
        this.image = image;
        this.title = title;
        this.content = content;
        this.getTime = getTime;
        this.status = status;
        this.type = type;
        this.conditionJson = conditionJson;
        this.conditionTimes = conditionTimes;
        this.rowVersion = rowVersion;
        this.opType = opType;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGetTime() {
        return this.getTime;
    }

    public void setGetTime(String getTime) {
        this.getTime = getTime;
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

    public String getConditionJson() {
        return this.conditionJson;
    }

    public void setConditionJson(String conditionJson) {
        this.conditionJson = conditionJson;
    }

    public int getConditionTimes() {
        return this.conditionTimes;
    }

    public void setConditionTimes(int conditionTimes) {
        this.conditionTimes = conditionTimes;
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
