/*
 * Holds one row of the NOTE_GROUP table as a plain object used both by greenDAO, through
 * NoteGroupDao, and by Gson. Its SerializedName keys equal the column names, so the same field set
 * travels as JSON. Its fields are public and also wrapped by getters and setters, which the DAO
 * uses for every read and write.
 */
package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;
import com.mibenia.itime.db.entity.SyncableEntity;

import java.io.Serializable;

/**
 * A group of notes.
 */
public class NoteGroup implements Serializable, SyncableEntity {

    /**
     * Fixed at 1; changing it makes Java serialization reject instances written before the change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long so null can mean not yet stored; NoteGroupDao then leaves the key unbound and
     * copies the new row id back after insert.
     */
    @SerializedName("_id")
    public Long id;
    @SerializedName("TITLE")
    public String title;
    @SerializedName("BG_COLOR")
    public String bgColor;
    @SerializedName("CREATE_DATE")
    public String createDate;
    @SerializedName("ROW_VERSION")
    public int rowVersion;
    @SerializedName("OP_TYPE")
    public int opType;

    public NoteGroup() {
    }

    public NoteGroup(Long id, String title, String bgColor, String createDate, int rowVersion, int opType) {
        this.id = id;
        this.title = title;
        this.bgColor = bgColor;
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

    public String getBgColor() {
        return this.bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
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
