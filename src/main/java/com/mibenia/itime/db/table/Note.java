/*
 * Holds one note row as a Serializable bean whose SerializedName keys equal the NOTE table's
 * column names, so one object serves both NoteDao and Gson JSON with matching keys. NoteDao fills
 * it through the eleven-argument constructor and writes it back through the getters. rowVersion
 * and opType make it a SyncableEntity; unlike MemoTodoRecord it keeps no DAO session, so it has no
 * delete, update or refresh of its own.
 */
package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;
import com.mibenia.itime.db.entity.SyncableEntity;

import java.io.Serializable;

/**
 * A diary note.
 */
public class Note implements Serializable, SyncableEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed so null can mean not yet stored; NoteDao then lets SQLite assign the row id and writes
     * it back into this field.
     */
    @SerializedName("_id")
    public Long id;
    @SerializedName("TITLE")
    public String title;
    @SerializedName("CONTENT")
    public String content;
    @SerializedName("IMG_URL")
    public String imgUrl;
    @SerializedName("TYPE")
    public int type;
    @SerializedName("STATUS")
    public int status;
    @SerializedName("SYNC")
    public int sync;
    /**
     * Both dates are plain strings; neither this class nor the table's TEXT columns enforce any
     * format.
     */
    @SerializedName("CREATE_DATE")
    public String createDate;
    @SerializedName("UPDATE_DATE")
    public String updateDate;
    @SerializedName("ROW_VERSION")
    public int rowVersion;
    @SerializedName("OP_TYPE")
    public int opType;

    /**
     * Numbers start at 0 and strings at null until set.
     */
    public Note() {
    }

    /**
     * Parameter order matches NoteDao's column order 0 to 10, with the int fields type, status and
     * sync between imgUrl and createDate.
     */
    public Note(Long id, String title, String content, String imgUrl, int type, int status, int sync, String createDate, String updateDate, int rowVersion, int opType) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
        this.type = type;
        this.status = status;
        this.sync = sync;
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

    public String getImgUrl() {
        return this.imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSync() {
        return this.sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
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
