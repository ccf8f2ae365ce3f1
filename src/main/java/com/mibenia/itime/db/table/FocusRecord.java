/*
 * Holds one FOCUS_RECORD row as public fields that FocusRecordDao reads and writes through the
 * accessors and that Gson serializes under the table's column names, so JSON keys and database
 * columns match. When FocusRecordDao attaches an instance, it passes its DaoSession through
 * __setDaoSession, and only then can delete, update and refresh reach the database through the
 * cached FocusRecordDao. A freshly constructed or deserialized instance has no DAO, and those
 * three calls throw DaoException. rowVersion and opType back the SyncableEntity accessors.
 */
package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;
import com.mibenia.itime.db.entity.SyncableEntity;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "FOCUS_RECORD".
 */
public class FocusRecord implements Serializable, SyncableEntity {

    /**
     * Keeps Java serialization of stored instances compatible while the field set is unchanged;
     * the two transient fields below are not part of it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until FocusRecordDao.updateKeyAfterInsert stores the inserted row id; maps to the _id
     * column.
     */
    @SerializedName("_id")
    public Long id;

    /**
     * This and the other primitive fields map to NOT NULL columns, so an unset value is stored and
     * sent as 0 rather than NULL.
     */
    @SerializedName("RECORD_ID")
    public long recordId;

    @SerializedName("YEAR")
    public int year;

    @SerializedName("MONTH")
    public int month;

    @SerializedName("DAY")
    public int day;

    /**
     * May be null; the DAO then binds nothing and the START_TIME column holds NULL. The same holds
     * for endTime, amount and feeling.
     */
    @SerializedName("START_TIME")
    public String startTime;

    @SerializedName("END_TIME")
    public String endTime;

    @SerializedName("INTERVAL_MINITES")
    public int intervalMinites;

    @SerializedName("TYPE_ID")
    public long typeId;

    @SerializedName("SUB_TYPE_ID")
    public long subTypeId;

    @SerializedName("TODO_ID")
    public long todoId;

    @SerializedName("FOCUS_TYPE")
    public int focusType;

    @SerializedName("TIMING_TYPE")
    public int timingType;

    @SerializedName("END_TYPE")
    public int endType;

    @SerializedName("AMOUNT")
    public String amount;

    @SerializedName("FEELING")
    public String feeling;

    /**
     * Exposed through the overridden SyncableEntity accessors and stored as NOT NULL integers like
     * the other primitives.
     */
    @SerializedName("ROW_VERSION")
    public int rowVersion;

    @SerializedName("OP_TYPE")
    public int opType;

    /**
     * transient keeps the session and the DAO out of Java serialization and, by Gson's default,
     * out of JSON; after deserialization both are null until the entity is reattached.
     */
    private transient DaoSession daoSession;

    private transient FocusRecordDao myDao;

    /**
     * Argument order matches the column order 0 to 17 that FocusRecordDao.readEntity passes from
     * the cursor.
     */
    public FocusRecord(Long id, long recordId, int year, int month, int day, String startTime, String endTime, int intervalMinites, long typeId, long subTypeId, long todoId, int focusType, int timingType, int endType, String amount, String feeling, int rowVersion, int opType) {
        this.id = id;
        this.recordId = recordId;
        this.year = year;
        this.month = month;
        this.day = day;
        this.startTime = startTime;
        this.endTime = endTime;
        this.intervalMinites = intervalMinites;
        this.typeId = typeId;
        this.subTypeId = subTypeId;
        this.todoId = todoId;
        this.focusType = focusType;
        this.timingType = timingType;
        this.endType = endType;
        this.amount = amount;
        this.feeling = feeling;
        this.rowVersion = rowVersion;
        this.opType = opType;
    }

    /**
     * Leaves id and the strings null and every primitive at 0, with no session attached.
     */
    public FocusRecord() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getRecordId() {
        return this.recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public int getYear() {
        return this.year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return this.month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return this.day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getIntervalMinites() {
        return this.intervalMinites;
    }

    public void setIntervalMinites(int intervalMinites) {
        this.intervalMinites = intervalMinites;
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

    public long getTodoId() {
        return this.todoId;
    }

    public void setTodoId(long todoId) {
        this.todoId = todoId;
    }

    public int getFocusType() {
        return this.focusType;
    }

    public void setFocusType(int focusType) {
        this.focusType = focusType;
    }

    public int getTimingType() {
        return this.timingType;
    }

    public void setTimingType(int timingType) {
        this.timingType = timingType;
    }

    public int getEndType() {
        return this.endType;
    }

    public void setEndType(int endType) {
        this.endType = endType;
    }

    public String getAmount() {
        return this.amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getFeeling() {
        return this.feeling;
    }

    public void setFeeling(String feeling) {
        this.feeling = feeling;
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
     * Passing null detaches the entity, after which delete, update and refresh throw DaoException.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getFocusRecordDao() : null;
    }

    /**
     * Deletes this object from the database. A dao must be set for this to work.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Updates this object in the database. A dao must be set for this to work.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Refreshes this object from the database. A dao must be set for this to work.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads the fields from the row with this id through the DAO, which fills this existing
        // instance rather than creating a new one.
        myDao.refresh(this);
    }

}
