package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;
import com.mibenia.itime.db.entity.SyncableEntity;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "record".
 */
public class Record implements Serializable, SyncableEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive key that RecordDao always binds on insert, so the value held here becomes the
     * row's _id.
     */
    @SerializedName("_id")
    public long recordId;

    /**
     * Key used by getMRecordType; after it changes, the next call loads a different RecordType.
     */
    @SerializedName("type_id")
    public long typeId;

    /**
     * The String columns are nullable. RecordDao stores null as SQL NULL and reads NULL back as
     * null.
     */
    @SerializedName("sub_type_id")
    public String subTypeId;

    @SerializedName("year")
    public int year;

    @SerializedName("month")
    public int month;

    @SerializedName("day")
    public int day;

    @SerializedName("start_time")
    public String startTime;

    @SerializedName("end_time")
    public String endTime;

    @SerializedName("interval_minites")
    public int intervalMinites;

    @SerializedName("comment")
    public String comment;

    @SerializedName("todo_id")
    public String todoId;

    @SerializedName("is_growth")
    public int isGrowth;

    @SerializedName("growth_multiple")
    public int growthMultiple;

    @SerializedName("growth_base")
    public int growthBase;

    @SerializedName("ROW_VERSION")
    public int rowVersion;

    @SerializedName("OP_TYPE")
    public int opType;

    /** The record just before this one on the timeline; filled by the timeline queries, not stored. */
    public transient Record preRecord;


    /** How this record overlaps another when placed on the timeline; not stored. */
    public transient int coverType;


    /** To-one relation to the record type through typeId. */
    private transient RecordType mRecordType;

    /**
     * The typeId value that mRecordType was loaded for. Null means nothing is loaded yet, and a
     * mismatch with typeId forces a reload.
     */
    private transient Long mRecordType__resolvedKey;


    /**
     * Set by __setDaoSession. Because it is transient, Gson and Java serialization skip it, and a
     * copy comes back detached.
     */
    private transient DaoSession daoSession;

    /**
     * This record's own DAO, taken from the session. While it is null, delete, update and refresh
     * throw.
     */
    private transient RecordDao myDao;

    /**
     * Full constructor used by RecordDao.readEntity, with arguments in column order. The transient
     * fields stay unset until the DAO attaches the entity.
     */
    public Record(long recordId, long typeId, String subTypeId, int year, int month, int day, String startTime, String endTime, int intervalMinites, String comment, String todoId, int isGrowth, int growthMultiple, int growthBase, int rowVersion, int opType) {
        this.recordId = recordId;
        this.typeId = typeId;
        this.subTypeId = subTypeId;
        this.year = year;
        this.month = month;
        this.day = day;
        this.startTime = startTime;
        this.endTime = endTime;
        this.intervalMinites = intervalMinites;
        this.comment = comment;
        this.todoId = todoId;
        this.isGrowth = isGrowth;
        this.growthMultiple = growthMultiple;
        this.growthBase = growthBase;
        this.rowVersion = rowVersion;
        this.opType = opType;
    }

    public Record() {
    }

    public long getRecordId() {
        return this.recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getTypeId() {
        return this.typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public String getSubTypeId() {
        return this.subTypeId;
    }

    public void setSubTypeId(String subTypeId) {
        this.subTypeId = subTypeId;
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

    public String getComment() {
        return this.comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getTodoId() {
        return this.todoId;
    }

    public void setTodoId(String todoId) {
        this.todoId = todoId;
    }

    public int getIsGrowth() {
        return this.isGrowth;
    }

    public void setIsGrowth(int isGrowth) {
        this.isGrowth = isGrowth;
    }

    public int getGrowthMultiple() {
        return this.growthMultiple;
    }

    public void setGrowthMultiple(int growthMultiple) {
        this.growthMultiple = growthMultiple;
    }

    public int getGrowthBase() {
        return this.growthBase;
    }

    public void setGrowthBase(int growthBase) {
        this.growthBase = growthBase;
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

    /** To-one relationship, resolved on first access. */
    public RecordType getMRecordType() {
        // Compares the cached key with the current typeId on each call, so a cached type is reused
        // until typeId changes. Example: with typeId 4, the first call loads type 4 and caches key
        // 4; after setTypeId(9), the next call sees 4 != 9 and loads type 9. If no type row
        // exists, load returns null, and that null is cached under the key.
        long __key = this.typeId;
        if (mRecordType__resolvedKey == null || !mRecordType__resolvedKey.equals(__key)) {
            // Reads the field once into a local, so the null check and the lookup use the same
            // session.
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RecordTypeDao targetDao = daoSession.getRecordTypeDao();
            RecordType mRecordTypeNew = targetDao.load(__key);
            // Only the two assignments are locked, so the type and its key change as a pair. The
            // load itself runs outside the lock, so two threads may both load.
            synchronized (this) {
                mRecordType = mRecordTypeNew;
                mRecordType__resolvedKey = __key;
            }
        }
        return mRecordType;
    }

    /**
     * Called by RecordDao.attachEntity. Passing null detaches the record and also nulls myDao, so
     * delete, update and refresh then throw.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getRecordDao() : null;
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
        myDao.refresh(this);
    }

}
