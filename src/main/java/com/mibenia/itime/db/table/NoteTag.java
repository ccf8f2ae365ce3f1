/*
 * Holds one row of NOTE_TAG for greenDAO, through NoteTagDao, and for Gson, whose SerializedName
 * keys repeat the column names. Unlike NoteGroup, its id is a primitive long, so an object always
 * carries a key, which is 0 when never set.
 */
package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;
import com.mibenia.itime.db.entity.SyncableEntity;

import java.io.Serializable;

/**
 * A tag that notes carry through NoteTagRel rows.
 */
public class NoteTag implements Serializable, SyncableEntity {

    /**
     * Fixed at 1; changing it makes Java serialization reject instances written before the change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Primitive, so the no-argument constructor leaves it 0, and NoteTagDao binds that 0 as the
     * key on insert unless setId was called.
     */
    @SerializedName("_id")
    public long id;
    @SerializedName("NAME")
    public String name;
    /**
     * ORDER_NUM is NOT NULL in the table; the int field stays 0 when JSON omits the key or the
     * setter is never called.
     */
    @SerializedName("ORDER_NUM")
    public int orderNum;
    @SerializedName("CREATE_DATE")
    public String createDate;
    /**
     * createDate and updateDate are kept as text exactly as given; no format is checked here.
     */
    @SerializedName("UPDATE_DATE")
    public String updateDate;
    @SerializedName("ROW_VERSION")
    public int rowVersion;
    @SerializedName("OP_TYPE")
    public int opType;

    public NoteTag() {
    }

    public NoteTag(long id, String name, int orderNum, String createDate, String updateDate, int rowVersion, int opType) {
        this.id = id;
        this.name = name;
        this.orderNum = orderNum;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.rowVersion = rowVersion;
        this.opType = opType;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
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
