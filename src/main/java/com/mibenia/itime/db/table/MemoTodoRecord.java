/*
 * Holds one memo to-do row as a Serializable bean whose SerializedName keys give its Gson JSON
 * shape, and as a greenDAO entity that can act on its own row. MemoTodoRecordDao builds it with
 * the nine-argument constructor and then calls __setDaoSession through attachEntity. After that,
 * delete, update and refresh forward to that DAO; before it, or after a null session, all three
 * throw DaoException. rowVersion and opType implement SyncableEntity.
 */
package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;
import com.mibenia.itime.db.entity.SyncableEntity;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "memotodorecord".
 */
public class MemoTodoRecord implements Serializable, SyncableEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive, so never null; the DAO binds whatever value it holds, 0 included, as the _id
     * column.
     */
    @SerializedName("_id")
    public long id;

    @SerializedName("todo_id")
    public long todoId;

    @SerializedName("content")
    public String content;

    /**
     * The JSON key "creaet_time" is used exactly as written, and the table column has the same
     * spelling.
     */
    @SerializedName("creaet_time")
    public String createDate;

    @SerializedName("excute_date")
    public String excuteDate;

    @SerializedName("excute_time")
    public String excuteTime;

    @SerializedName("minites")
    public int minites;

    /**
     * These two JSON keys are upper case, unlike the other keys here, and match their column
     * names.
     */
    @SerializedName("ROW_VERSION")
    public int rowVersion;

    @SerializedName("OP_TYPE")
    public int opType;

    /**
     * transient keeps the session and DAO out of Java serialization and, under Gson's default
     * settings, out of JSON, so a deserialized copy starts detached until a DAO attaches it again.
     */
    private transient DaoSession daoSession;

    private transient MemoTodoRecordDao myDao;

    /**
     * Parameter order is the column order 0 to 8 that MemoTodoRecordDao.readEntity passes in.
     */
    public MemoTodoRecord(long id, long todoId, String content, String createDate, String excuteDate, String excuteTime, int minites, int rowVersion, int opType) {
        this.id = id;
        this.todoId = todoId;
        this.content = content;
        this.createDate = createDate;
        this.excuteDate = excuteDate;
        this.excuteTime = excuteTime;
        this.minites = minites;
        this.rowVersion = rowVersion;
        this.opType = opType;
    }

    /**
     * Leaves numbers at 0 and strings null until fields are set one by one.
     */
    public MemoTodoRecord() {
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTodoId() {
        return this.todoId;
    }

    public void setTodoId(long todoId) {
        this.todoId = todoId;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getExcuteDate() {
        return this.excuteDate;
    }

    public void setExcuteDate(String excuteDate) {
        this.excuteDate = excuteDate;
    }

    public String getExcuteTime() {
        return this.excuteTime;
    }

    public void setExcuteTime(String excuteTime) {
        this.excuteTime = excuteTime;
    }

    public int getMinites() {
        return this.minites;
    }

    public void setMinites(int minites) {
        this.minites = minites;
    }

    @Override
    public int getRowVersion() {
        return this.rowVersion;
    }

    @Override
    public void setRowVersion(int rowVersion) {
        this.rowVersion = rowVersion;
    }

    @Override
    public int getOpType() {
        return this.opType;
    }

    @Override
    public void setOpType(int opType) {
        this.opType = opType;
    }

    /**
     * Caches the session's MemoTodoRecordDao so delete, update and refresh need no lookup; passing
     * null detaches the entity, after which those three throw.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMemoTodoRecordDao() : null;
    }

    /**
     * Deletes this object from the database. A dao must be set for this to work.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // The DAO finds the row by this entity's id through its getKey.
        myDao.delete(this);
    }

    /**
     * Updates this object in the database. A dao must be set for this to work.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes every field back to the row whose _id equals id.
        myDao.update(this);
    }

    /**
     * Refreshes this object from the database. A dao must be set for this to work.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Overwrites every field of this object with the stored row that has the same id.
        myDao.refresh(this);
    }

}
