/*
 * Holds one type-timer record: its timing, tomato-session and status settings, serialized under
 * the JSON keys named in @SerializedName, with rowVersion and opType exposed through
 * SyncableEntity. It also keeps greenDAO to-one links to a RecordType chosen by timeId and a
 * RecordSubType chosen by subTimeId. Each link is loaded lazily and cached against the key it was
 * loaded for. The relation getters and the delete, update and refresh methods work only after
 * __setDaoSession has given the entity a non-null session.
 */
package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;
import com.mibenia.itime.db.entity.SyncableEntity;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

public class TypeTimer implements Serializable, SyncableEntity{

    /**
     * The JSON keys mirror upper-case column names, so renaming one changes the JSON this entity
     * produces and accepts.
     */
    @SerializedName("_id")
    public Long id;
    @SerializedName("TYPE")
    public int type;
    @SerializedName("TIME_ID")
    public long timeId;
    @SerializedName("SUB_TIME_ID")
    public long subTimeId;
    @SerializedName("TIMING_TYPE")
    public int timingType;

    /** 倒计时时间 */
    @SerializedName("COUNT_DOWN_TIME")
    public int countDownTime;

    //番茄钟相关设置
    //番茄钟时间
    @SerializedName("TOMATO_SESSION")
    public int tomatoSession;
    //小休息
    @SerializedName("TOMATO_SMALL_BREAK")
    public int tomatoSmallBreak;
    //大休息
    @SerializedName("TOMATO_BIG_BREAK")
    public int tomatoBigBreak;
    @SerializedName("TOMATO_WORK_SESSION")
    public int tomatoWorkSession;

    /** 专注类型 */
    @SerializedName("FOCUS_TYPE")
    public int focusType;
    /** 排序 */
    @SerializedName("ORDER_NUM")
    public int orderNum;
    /** 数据状态 */
    @SerializedName("STATUS")
    public int status;
    /** 版本 */
    @SerializedName("ROW_VERSION")
    public int rowVersion;
    /** 操作类型 */
    @SerializedName("OP_TYPE")
    public int opType;
    /**
     * Fixed so Java serialization stays compatible when the class changes; the transient fields
     * below are left out of that serialized form.
     */
    private static final long serialVersionUID = 3167087281048781590L;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TypeTimerDao myDao;

    /**
     * Cached related row. recordSubType__resolvedKey records the subTimeId it was loaded for, and
     * a null resolved key means nothing has been loaded yet.
     */
    public RecordSubType recordSubType;
    private transient Long recordSubType__resolvedKey;

    public RecordType recordType;
    private transient Long recordType__resolvedKey;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTimeId() {
        return timeId;
    }

    public void setTimeId(long timeId) {
        this.timeId = timeId;
    }

    public long getSubTimeId() {
        return subTimeId;
    }

    public void setSubTimeId(long subTimeId) {
        this.subTimeId = subTimeId;
    }

    public int getTimingType() {
        return timingType;
    }

    public void setTimingType(int timingType) {
        this.timingType = timingType;
    }


    public int getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public int getTomatoSession() {
        return tomatoSession;
    }

    public void setTomatoSession(int tomatoSession) {
        this.tomatoSession = tomatoSession;
    }

    public int getTomatoSmallBreak() {
        return tomatoSmallBreak;
    }

    public void setTomatoSmallBreak(int tomatoSmallBreak) {
        this.tomatoSmallBreak = tomatoSmallBreak;
    }

    public int getTomatoBigBreak() {
        return tomatoBigBreak;
    }

    public void setTomatoBigBreak(int tomatoBigBreak) {
        this.tomatoBigBreak = tomatoBigBreak;
    }

    public int getTomatoWorkSession() {
        return tomatoWorkSession;
    }

    public void setTomatoWorkSession(int tomatoWorkSession) {
        this.tomatoWorkSession = tomatoWorkSession;
    }

    public int getFocusType() {
        return focusType;
    }

    public void setFocusType(int focusType) {
        this.focusType = focusType;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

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

    /**
     * Sets every column field but leaves the session and relation caches empty, so relations load
     * on first access after a session is attached.
     */
    public TypeTimer(Long id, int type, long timeId, long subTimeId,
            int timingType, int countDownTime, int tomatoSession,
            int tomatoSmallBreak, int tomatoBigBreak, int tomatoWorkSession,
            int focusType, int orderNum, int status, int rowVersion, int opType) {
        this.id = id;
        this.type = type;
        this.timeId = timeId;
        this.subTimeId = subTimeId;
        this.timingType = timingType;
        this.countDownTime = countDownTime;
        this.tomatoSession = tomatoSession;
        this.tomatoSmallBreak = tomatoSmallBreak;
        this.tomatoBigBreak = tomatoBigBreak;
        this.tomatoWorkSession = tomatoWorkSession;
        this.focusType = focusType;
        this.orderNum = orderNum;
        this.status = status;
        this.rowVersion = rowVersion;
        this.opType = opType;
    }
    public TypeTimer() {
    }

    /**
     * Passing null detaches the entity: both the session and its DAO become null, and later
     * relation loads or active calls throw DaoException.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getTypeTimerDao() : null;
    }

    /** To-one relationship, resolved on first access. */
    public RecordSubType getRecordSubType() {
        // Reloads only when no key has been resolved or subTimeId has changed since the last load.
        // Example: subTimeId 5 loads row 5 once, and later calls return the cached object until
        // subTimeId becomes, say, 7, which triggers a new load. A missing row is cached as null
        // for that key.
        long __key = this.subTimeId;
        if (recordSubType__resolvedKey == null || !recordSubType__resolvedKey.equals(__key)) {
            // A detached entity throws only when a load is needed; a relation already cached for
            // the current key is still returned.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RecordSubTypeDao targetDao = daoSession.getRecordSubTypeDao();
            RecordSubType recordSubTypeNew = targetDao.load(__key);
            // Value and key are updated together under the lock, so another thread never sees a
            // relation paired with a different key.
            synchronized (this) {
                recordSubType = recordSubTypeNew;
            	recordSubType__resolvedKey = __key;
            }
        }
        return recordSubType;
    }

    public void setRecordSubType(RecordSubType recordSubType) {
        // Null is refused because subTimeId is a primitive foreign key with no value that could
        // stand for no relation.
        if (recordSubType == null) {
            throw new DaoException("To-one property 'subTimeId' has not-null constraint; cannot set to-one to null");
        }

        synchronized (this) {
            this.recordSubType = recordSubType;
            // Setting the relation also rewrites the foreign key and marks it resolved, so the
            // next get returns this object without a query.
            subTimeId = recordSubType.getId();
            recordSubType__resolvedKey = subTimeId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public RecordType getRecordType() {
        // Same lazy scheme as getRecordSubType, keyed by timeId.
        long __key = this.timeId;
        if (recordType__resolvedKey == null || !recordType__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RecordTypeDao targetDao = daoSession.getRecordTypeDao();
            RecordType recordTypeNew = targetDao.load(__key);
            synchronized (this) {
                recordType = recordTypeNew;
            	recordType__resolvedKey = __key;
            }
        }
        return recordType;
    }

    public void setRecordType(RecordType recordType) {
        if (recordType == null) {
            throw new DaoException("To-one property 'timeId' has not-null constraint; cannot set to-one to null");
        }

        synchronized (this) {
            this.recordType = recordType;
            // timeId takes the related row's getTypeId value, and that value is the key
            // getRecordType loads by.
            timeId = recordType.getTypeId();
            recordType__resolvedKey = timeId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Each active method needs the DAO set by __setDaoSession and throws otherwise instead of
        // touching the database.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}
