/*
 * Holds one row of NOTE_TAG_REL, pairing a note id with a tag id, for greenDAO through
 * NoteTagRelDao and for Gson under the column names. All three ids are primitive longs, so none
 * can be absent, and an unset one reads as 0.
 */
package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;
import com.mibenia.itime.db.entity.SyncableEntity;

import java.io.Serializable;

/**
 * Links one Note to one NoteTag.
 */
public class NoteTagRel implements Serializable, SyncableEntity {

    /**
     * Fixed at 1; changing it makes Java serialization reject instances written before the change.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("_id")
    public long id;
    /**
     * Stored as given; neither this class nor the table definition checks that a note or tag with
     * this id exists.
     */
    @SerializedName("NOTE_ID")
    public long noteId;
    @SerializedName("TAG_ID")
    public long tagId;
    @SerializedName("CREATE_DATE")
    public String createDate;
    @SerializedName("ROW_VERSION")
    public int rowVersion;
    @SerializedName("OP_TYPE")
    public int opType;

    public NoteTagRel() {
    }

    public NoteTagRel(long id, long noteId, long tagId, String createDate, int rowVersion, int opType) {
        this.id = id;
        this.noteId = noteId;
        this.tagId = tagId;
        this.createDate = createDate;
        this.rowVersion = rowVersion;
        this.opType = opType;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getNoteId() {
        return this.noteId;
    }

    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }

    public long getTagId() {
        return this.tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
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
