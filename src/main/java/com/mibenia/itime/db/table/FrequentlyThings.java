/*
 * Describes one row of the FREQUENTLY_THINGS table as a Java object that Gson can serialize under
 * the column names and the greenDAO session can load, save and link. The DAO fills the fields from
 * a cursor and, on attach, hands the entity its session. That session lets getRecordType and
 * getRecordSubType lazily load the rows that timeId and subTimeId point to, and lets delete,
 * update and refresh act on the database. Each relation caches the loaded object together with the
 * key it was loaded for. A changed id field therefore triggers a fresh load on the next get.
 */
package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;
import com.mibenia.itime.db.entity.SyncableEntity;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

/**
 * 经常的事
 * Entity mapped to table "FREQUENTLY_THINGS".
 */
public class FrequentlyThings implements Serializable, SyncableEntity {
    private static final long serialVersionUID = -1458343848029981463L;

    /**
     * 主键id
     */
    @SerializedName("_id")
    public Long id;

    /**
     * 所属类型id
     */
    @SerializedName("TIME_ID")
    public long timeId;

    /**
     * 所属子类型id
     */
    @SerializedName("SUB_TIME_ID")
    public long subTimeId;

    /**
     * 备注
     */
    @SerializedName("COMMENT")
    public String comment = "";

    /**
     * 专注类型
     */
    @SerializedName("FOCUS_TYPE")
    public int focusType;

    /**
     * 计时类型
     */
    @SerializedName("TIMING_TYPE")
    public int timingType;

    /**
     * 倒计时 - 时间
     */
    @SerializedName("COUNT_DOWN_TIME")
    public int countDownTime;

    /**
     * 番茄 - 每轮次数
     */
    @SerializedName("TOMATO_SESSION")
    public int tomatoSession;

    /**
     * 番茄 - 小休息
     */
    @SerializedName("TOMATO_SMALL_BREAK")
    public int tomatoSmallBreak;

    /**
     * 番茄 - 长休息
     */
    @SerializedName("TOMATO_BIG_BREAK")
    public int tomatoBigBreak;

    /**
     * 番茄 - 专注时长
     */
    @SerializedName("TOMATO_WORK_SESSION")
    public int tomatoWorkSession;

    /**
     * 顺序号
     */
    @SerializedName("ORDER_NUM")
    public int orderNum = 10000;


    /**
     * 计时项状态
     */
    @SerializedName("STATUS")
    public int status = 0;


    @SerializedName("IS_GROWTH")
    public int isGrowth;

    /**
     * 成长足迹加成倍数
     */
    @SerializedName("GROWTH_MULTIPLE")
    public int growthMultiple = 10;

    @SerializedName("ROW_VERSION")
    public int rowVersion;

    @SerializedName("OP_TYPE")
    public int opType;

    /**
     * Leaves the field initializers in effect: comment "", orderNum 10000, status 0 and
     * growthMultiple 10, with every other number at 0 and id null.
     */
    public FrequentlyThings() {
    }

    /**
     * Called by the DAO's readEntity with every column value, so the initializer defaults above
     * are overwritten; comment may arrive as null when the COMMENT column is NULL.
     */
    public FrequentlyThings(Long id, long timeId, long subTimeId, String comment, int focusType, int timingType, int countDownTime, int tomatoSession, int tomatoSmallBreak, int tomatoBigBreak, int tomatoWorkSession, int orderNum, int status, int isGrowth, int growthMultiple, int rowVersion, int opType) {
        this.id = id;
        this.timeId = timeId;
        this.subTimeId = subTimeId;
        this.comment = comment;
        this.focusType = focusType;
        this.timingType = timingType;
        this.countDownTime = countDownTime;
        this.tomatoSession = tomatoSession;
        this.tomatoSmallBreak = tomatoSmallBreak;
        this.tomatoBigBreak = tomatoBigBreak;
        this.tomatoWorkSession = tomatoWorkSession;
        this.orderNum = orderNum;
        this.status = status;
        this.isGrowth = isGrowth;
        this.growthMultiple = growthMultiple;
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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getFocusType() {
        return focusType;
    }

    public void setFocusType(int focusType) {
        this.focusType = focusType;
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

    public int getIsGrowth() {
        return isGrowth;
    }

    public void setIsGrowth(int isGrowth) {
        this.isGrowth = isGrowth;
    }

    public int getGrowthMultiple() {
        return growthMultiple;
    }

    public void setGrowthMultiple(int growthMultiple) {
        this.growthMultiple = growthMultiple;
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
     * Transient, so Java serialization drops it and a deserialized copy is detached until the DAO
     * attaches it again; null until then.
     */
    private transient DaoSession daoSession;

    private transient FrequentlyThingsDao myDao;

    /**
     * Cached RecordType for timeId, valid only while recordType__resolvedKey equals timeId.
     */
    RecordType recordType;

    /**
     * The timeId value the cached recordType was loaded for; null means nothing has been resolved
     * yet.
     */
    private transient Long recordType__resolvedKey;

    RecordSubType recordSubType;

    /**
     * The subTimeId value the cached recordSubType was loaded for; null means not yet resolved.
     */
    private transient Long recordSubType__resolvedKey;

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // The entity's own DAO is looked up here once, so delete, update and refresh need no
        // session lookup; a null session leaves both fields null and detaches the entity.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getFrequentlyThingsDao() : null;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public RecordType getRecordType() {
        long __key = this.timeId;
        // Reloads when nothing is cached or the id has changed since the last load: a cache made
        // for timeId 5 is reloaded after timeId is set to 7.
        if (recordType__resolvedKey == null || !recordType__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RecordTypeDao targetDao = daoSession.getRecordTypeDao();
            // load may return null when no row has this key; that null is cached with the key, so
            // later calls return null without querying until timeId changes.
            RecordType recordTypeNew = targetDao.load(__key);
            // The query runs outside the lock; only the object and its key are written together
            // under it, so readers never see one without the other.
            synchronized (this) {
                recordType = recordTypeNew;
                recordType__resolvedKey = __key;
            }
        }
        return recordType;
    }

    public void setRecordType(RecordType recordType) {
        // timeId is a primitive with a NOT NULL column, so there is no id a null relation could
        // map to.
        if (recordType == null) {
            throw new DaoException("To-one property 'timeId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.recordType = recordType;
            // Copies the related row's type id into timeId and marks the cache valid for it, so
            // the next getRecordType returns this object without a query.
            timeId = recordType.getTypeId();
            recordType__resolvedKey = timeId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public RecordSubType getRecordSubType() {
        long __key = this.subTimeId;
        if (recordSubType__resolvedKey == null || !recordSubType__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RecordSubTypeDao targetDao = daoSession.getRecordSubTypeDao();
            RecordSubType recordSubTypeNew = targetDao.load(__key);
            synchronized (this) {
                recordSubType = recordSubTypeNew;
                recordSubType__resolvedKey = __key;
            }
        }
        return recordSubType;
    }

    public void setRecordSubType(RecordSubType recordSubType) {
        if (recordSubType == null) {
            throw new DaoException("To-one property 'subTimeId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.recordSubType = recordSubType;
            // Here the related row's getId value becomes subTimeId; it matches the RECORD_SUB_TYPE
            // "_id" column used in the DAO's deep join.
            subTimeId = recordSubType.getId();
            recordSubType__resolvedKey = subTimeId;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Deletes by this entity's key through its own DAO; throws above if the entity was never
        // attached or its session was cleared.
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Overwrites every field of this object with the row that has the same id.
        myDao.refresh(this);
    }

}
