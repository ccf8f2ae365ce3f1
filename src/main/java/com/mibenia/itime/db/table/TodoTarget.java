/*
 * A greenDAO entity for one timing target row, holding two foreign keys (a type and a subtype),
 * timer settings (countdown, tomato session and break values), goal fields, string dates and the
 * sync bookkeeping required by SyncableEntity. Gson SerializedName annotations give each field its
 * JSON key, so one object serves both as a database row and as a JSON record. The two to-one
 * relations are loaded lazily: each getter compares the current foreign key with the key it last
 * resolved and reloads through the DaoSession only when they differ. __setDaoSession must attach a
 * session before those getters or delete, refresh and update are used; otherwise they throw
 * DaoException.
 */
package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;
import com.mibenia.itime.db.entity.SyncableEntity;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

public class TodoTarget implements Serializable, SyncableEntity {

    /**
     * Boxed, unlike the other numeric fields, so it can hold null, which is its value after the
     * no-argument constructor.
     */
    @SerializedName("_id")
    public Long id;

    /**
     * Foreign key that getRecordType loads by; setRecordType overwrites it with the given type's
     * id.
     */
    @SerializedName("TIME_ID")
    public long timeId;
    /**
     * Foreign key that getRecordSubType loads by; setRecordSubType overwrites it with the given
     * subtype's id.
     */
    @SerializedName("SUB_TIME_ID")
    public long subTimeId;

    @SerializedName("TIMING_TYPE")
    public int timingType;
    @SerializedName("BG_MUSIC_TYPE")
    public int bgMusicType;
    @SerializedName("BG_IMG_URL")
    public int bgImgUrl;

    @SerializedName("COUNT_DOWN_TIME")
    public int countDownTime;
    @SerializedName("TOMATO_SESSION")
    public int tomatoSession;
    @SerializedName("TOMATO_SMALL_BREAK")
    public int tomatoSmallBreak;
    @SerializedName("TOMATO_BIG_BREAK")
    public int tomatoBigBreak;

    @SerializedName("TOMATO_WORK_SESSION")
    public int tomatoWorkSession;
    @SerializedName("TARGET_TYPE")
    public int targetType;
    /**
     * Unlike every other annotated key this one is camel case, so incoming JSON must spell it
     * exactly "focusType".
     */
    @SerializedName("focusType")
    public String focusType;

    @SerializedName("MORE_OR_LESS_TYPE")
    public int moreOrLessType;
    @SerializedName("TARGET_TOTAL_TIME")
    public int targetTotalTime;
    /**
     * Dates are kept as plain strings; nothing here parses or checks their format.
     */
    @SerializedName("TARGET_START_DATE")
    public String targetStartDate;
    @SerializedName("TARGET_END_DATE")
    public String targetEndDate;
    @SerializedName("CREATE_DATE")
    public String createDate;


    /**
     * The no-argument constructor starts this at 10000, while the full constructor takes whatever
     * value it is given.
     */
    @SerializedName(value = "ORDER_NUM")
    public int orderNum;

    /**
     * Private, unlike most fields, so outside code reaches it only through getStatus and
     * setStatus.
     */
    @SerializedName(value = "STATUS")
    private int status;

    /**
     * rowVersion and opType back the SyncableEntity getters and setters below.
     */
    @SerializedName("ROW_VERSION")
    public int rowVersion;
    @SerializedName("OP_TYPE")
    public int opType;

    /**
     * No SerializedName, so Gson uses the field name itself, and neither constructor sets it.
     */
    public long recordTime;

    @Override
    public int getRowVersion() {
        return rowVersion;
    }

    @Override
    public void setRowVersion(int rowVersion) {
        this.rowVersion = rowVersion;
    }

    @Override
    public int getOpType() {
        return opType;
    }

    @Override
    public void setOpType(int opType) {
        this.opType = opType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Cached relation objects filled by the getters below; they are not transient, unlike the
     * session fields after them.
     */
    RecordType recordType;

    RecordSubType recordSubType;

    private static final long serialVersionUID = -4697057030619127372L;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TodoTargetDao myDao;

    /**
     * Key the cached relation was loaded for; null means it has not been resolved yet.
     */
    private transient Long recordType__resolvedKey;

    private transient Long recordSubType__resolvedKey;

    /**
     * Only orderNum and status get explicit starting values; id stays null and the primitives stay
     * zero.
     */
    public TodoTarget() {
        orderNum = 10000;
        status = 0;
    }


    /**
     * Sets every annotated field; recordTime, the cached relations and the session keep their
     * defaults, so the result starts detached.
     */
    public TodoTarget(Long id, long timeId, long subTimeId, int timingType, int bgMusicType, int bgImgUrl,
            int countDownTime, int tomatoSession, int tomatoSmallBreak, int tomatoBigBreak, int tomatoWorkSession,
            int targetType, String focusType, int moreOrLessType, int targetTotalTime, String targetStartDate,
            String targetEndDate, String createDate, int orderNum, int status, int rowVersion, int opType) {
        this.id = id;
        this.timeId = timeId;
        this.subTimeId = subTimeId;
        this.timingType = timingType;
        this.bgMusicType = bgMusicType;
        this.bgImgUrl = bgImgUrl;
        this.countDownTime = countDownTime;
        this.tomatoSession = tomatoSession;
        this.tomatoSmallBreak = tomatoSmallBreak;
        this.tomatoBigBreak = tomatoBigBreak;
        this.tomatoWorkSession = tomatoWorkSession;
        this.targetType = targetType;
        this.focusType = focusType;
        this.moreOrLessType = moreOrLessType;
        this.targetTotalTime = targetTotalTime;
        this.targetStartDate = targetStartDate;
        this.targetEndDate = targetEndDate;
        this.createDate = createDate;
        this.orderNum = orderNum;
        this.status = status;
        this.rowVersion = rowVersion;
        this.opType = opType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTimeId() {
        return this.timeId;
    }

    public void setTimeId(long timeId) {
        this.timeId = timeId;
    }

    public long getSubTimeId() {
        return this.subTimeId;
    }

    public void setSubTimeId(long subTimeId) {
        this.subTimeId = subTimeId;
    }

    public int getTimingType() {
        return this.timingType;
    }

    public void setTimingType(int timingType) {
        this.timingType = timingType;
    }

    public int getBgMusicType() {
        return bgMusicType;
    }

    public void setBgMusicType(int bgMusicType) {
        this.bgMusicType = bgMusicType;
    }

    public int getBgImgUrl() {
        return this.bgImgUrl;
    }

    public void setBgImgUrl(int bgImgUrl) {
        this.bgImgUrl = bgImgUrl;
    }

    public int getCountDownTime() {
        return this.countDownTime;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public int getTomatoSession() {
        return this.tomatoSession;
    }

    public void setTomatoSession(int tomatoSession) {
        this.tomatoSession = tomatoSession;
    }

    public int getTomatoSmallBreak() {
        return this.tomatoSmallBreak;
    }

    public void setTomatoSmallBreak(int tomatoSmallBreak) {
        this.tomatoSmallBreak = tomatoSmallBreak;
    }

    public int getTomatoBigBreak() {
        return this.tomatoBigBreak;
    }

    public void setTomatoBigBreak(int tomatoBigBreak) {
        this.tomatoBigBreak = tomatoBigBreak;
    }

    public int getTomatoWorkSession() {
        return this.tomatoWorkSession;
    }

    public void setTomatoWorkSession(int tomatoWorkSession) {
        this.tomatoWorkSession = tomatoWorkSession;
    }

    public int getTargetType() {
        return this.targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getFocusType() {
        return this.focusType;
    }

    public void setFocusType(String focusType) {
        this.focusType = focusType;
    }

    public int getMoreOrLessType() {
        return this.moreOrLessType;
    }

    public void setMoreOrLessType(int moreOrLessType) {
        this.moreOrLessType = moreOrLessType;
    }

    public int getTargetTotalTime() {
        return this.targetTotalTime;
    }

    public void setTargetTotalTime(int targetTotalTime) {
        this.targetTotalTime = targetTotalTime;
    }

    public String getTargetStartDate() {
        return this.targetStartDate;
    }

    public void setTargetStartDate(String targetStartDate) {
        this.targetStartDate = targetStartDate;
    }

    public String getTargetEndDate() {
        return this.targetEndDate;
    }

    public void setTargetEndDate(String targetEndDate) {
        this.targetEndDate = targetEndDate;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getOrderNum() {
        return this.orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public RecordType getRecordType() {
        // Example: timeId is 5 and the resolved key is null, so type 5 is loaded; after
        // setTimeId(7) the keys differ and type 7 is loaded, while repeat calls with 5 return the
        // cache.
        long __key = this.timeId;
        if (recordType__resolvedKey == null
                || !recordType__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RecordTypeDao targetDao = daoSession.getRecordTypeDao();
            // If no row matches, null is cached under this key, and it is not looked up again
            // until timeId changes.
            RecordType recordTypeNew = targetDao.load(__key);
            // The load runs outside the lock; only the object and its key are written together, so
            // another thread never sees one without the other.
            synchronized (this) {
                recordType = recordTypeNew;
                recordType__resolvedKey = __key;
            }
        }
        return recordType;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void setRecordType(RecordType recordType) {
        // Rejected because timeId is a primitive column and cannot represent a missing relation.
        if (recordType == null) {
            throw new DaoException(
                    "To-one property 'timeId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.recordType = recordType;
            // The key comes from getTypeId here, whereas the subtype setter reads getId.
            timeId = recordType.getTypeId();
            // Marking the key as resolved lets the next getRecordType return this object without a
            // database load.
            recordType__resolvedKey = timeId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public RecordSubType getRecordSubType() {
        // Same lazy scheme as getRecordType, keyed by subTimeId and loaded through the
        // RecordSubType DAO.
        long __key = this.subTimeId;
        if (recordSubType__resolvedKey == null
                || !recordSubType__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RecordSubTypeDao targetDao = daoSession.getRecordSubTypeDao();
            // A missing row caches null under this key until subTimeId changes.
            RecordSubType recordSubTypeNew = targetDao.load(__key);
            synchronized (this) {
                recordSubType = recordSubTypeNew;
                recordSubType__resolvedKey = __key;
            }
        }
        return recordSubType;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void setRecordSubType(RecordSubType recordSubType) {
        // subTimeId is primitive, so a null relation is refused rather than stored.
        if (recordSubType == null) {
            throw new DaoException(
                    "To-one property 'subTimeId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.recordSubType = recordSubType;
            subTimeId = recordSubType.getId();
            // Records the new key as resolved, so the next getRecordSubType skips the database.
            recordSubType__resolvedKey = subTimeId;
        }
    }

    /**
     * Deletes this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void delete() {
        // myDao is set only through __setDaoSession; an object created with either constructor
        // fails here until it is attached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Reloads this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Overwrites this object's fields from its stored row, using the DAO bound at attach time.
        myDao.refresh(this);
    }

    /**
     * Updates this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes the current field values back to the existing row through the attached DAO.
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears both references, detaching the entity so every guarded method above
        // throws.
        myDao = daoSession != null ? daoSession.getTodoTargetDao() : null;
    }
}
