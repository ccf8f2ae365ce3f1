package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;
import com.mibenia.itime.db.entity.SyncableEntity;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

public class
RealTodo implements Serializable, SyncableEntity {

    /**
     * Fixed so that Java-serialized instances keep deserializing while the field layout stays
     * compatible; changing it makes older serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 3287728653340346491L;

    /**
     * Boxed Long, so it can be null, unlike the primitive numeric fields, which default to 0.
     */
    @SerializedName("_id")
    public Long id;

    @SerializedName("NAME")
    public String name;

    /**
     * Foreign key used by getRecordType; assigning it directly leaves the cached recordType stale
     * until the next getRecordType call sees that the key changed and reloads.
     */
    @SerializedName("TIME_ID")
    public long timeId;

    /**
     * Foreign key used by getRecordSubType, with the same reload-on-change behaviour as timeId.
     */
    @SerializedName("SUB_TIME_ID")
    public long subTimeId;

    @SerializedName("TIMING_TYPE")
    public int timingType;

    @SerializedName("BG_MUSIC_TYPE")
    public int bgMusicType;

    @SerializedName("BG_IMG_URL")
    public String bgImgUrl;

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

    @SerializedName("FOCUS_TYPE")
    public int focusType;

    @SerializedName("TARGET_TYPE")
    public int targetType;

    @SerializedName("TARGET_AMOUNT_TYPE")
    public int targetAmountType;

    @SerializedName("TARGET_AMOUNT")
    public int targetAmount;

    @SerializedName("TARGET_AMOUNT_TEXT")
    public String targetAmountText;

    @SerializedName("TARGET_END_DATE")
    public String targetEndDate;

    @SerializedName("CREATE_DATE")
    public String createDate;

    @SerializedName("ORDER_NUM")
    public int orderNum;

    /**
     * Cache for getRecordType, valid only while recordType__resolvedKey equals timeId.
     */
    RecordType recordType;

    RecordSubType recordSubType;

    /**
     * Private, unlike most fields here, so code outside the class reaches it only through
     * getStatus and setStatus.
     */
    @SerializedName("STATUS")
    private int status;

    @SerializedName("IS_GROWTH")
    public int isGrowth;

    //成长值倍数
    @SerializedName("GROWTH_MULTIPLE")
    public int growthMultiple;

    /**
     * rowVersion and opType are the sync values exposed through the SyncableEntity overrides
     * below.
     */
    @SerializedName("ROW_VERSION")
    public int rowVersion;

    @SerializedName("OP_TYPE")
    public int opType;

    /**
     * Has no SerializedName, so Gson uses the Java field name; neither constructor sets it, so it
     * starts at 0.
     */
    public long recordAmount;

    /**
     * Sets defaults that plain field initialisation would not give: orderNum 10000, growthMultiple
     * 10 and status 0. Every other number starts at 0 and every reference at null.
     */
    public RealTodo() {
        orderNum = 10000;
        status = 0;
        growthMultiple = 10;
    }

    /**
     * Takes every persisted column value and applies none of the no-argument defaults.
     * recordAmount, the relation caches and the session stay unset, so the relation getters need
     * __setDaoSession before their first load.
     */
    public RealTodo(Long id, String name, long timeId, long subTimeId,
            int timingType, int bgMusicType, String bgImgUrl, int countDownTime,
            int tomatoSession, int tomatoSmallBreak, int tomatoBigBreak,
            int tomatoWorkSession, int focusType, int targetType,
            int targetAmountType, int targetAmount, String targetAmountText,
            String targetEndDate, String createDate, int orderNum, int status,
            int isGrowth, int growthMultiple, int rowVersion, int opType) {
        this.id = id;
        this.name = name;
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
        this.focusType = focusType;
        this.targetType = targetType;
        this.targetAmountType = targetAmountType;
        this.targetAmount = targetAmount;
        this.targetAmountText = targetAmountText;
        this.targetEndDate = targetEndDate;
        this.createDate = createDate;
        this.orderNum = orderNum;
        this.status = status;
        this.isGrowth = isGrowth;
        this.growthMultiple = growthMultiple;
        this.rowVersion = rowVersion;
        this.opType = opType;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTargetType() {
        return this.targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public int getTargetAmount() {
        return this.targetAmount;
    }

    public void setTargetAmount(int targetAmount) {
        this.targetAmount = targetAmount;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public long getTimeId() {
        return this.timeId;
    }

    public void setTimeId(long timeId) {
        this.timeId = timeId;
    }

    public String getBgImgUrl() {
        return this.bgImgUrl;
    }

    public void setBgImgUrl(String bgImgUrl) {
        this.bgImgUrl = bgImgUrl;
    }

    public long getSubTimeId() {
        return this.subTimeId;
    }

    public void setSubTimeId(long subTimeId) {
        this.subTimeId = subTimeId;
    }

    public int getBgMusicType() {
        return this.bgMusicType;
    }

    public void setBgMusicType(int bgMusicType) {
        this.bgMusicType = bgMusicType;
    }

    public int getTimingType() {
        return this.timingType;
    }

    public void setTimingType(int timingType) {
        this.timingType = timingType;
    }

    public int getFocusType() {
        return this.focusType;
    }

    public void setFocusType(int focusType) {
        this.focusType = focusType;
    }

    public int getTomatoWorkSession() {
        return this.tomatoWorkSession;
    }

    public void setTomatoWorkSession(int tomatoWorkSession) {
        this.tomatoWorkSession = tomatoWorkSession;
    }

    public int getTomatoBigBreak() {
        return this.tomatoBigBreak;
    }

    public void setTomatoBigBreak(int tomatoBigBreak) {
        this.tomatoBigBreak = tomatoBigBreak;
    }

    public int getTomatoSmallBreak() {
        return this.tomatoSmallBreak;
    }

    public void setTomatoSmallBreak(int tomatoSmallBreak) {
        this.tomatoSmallBreak = tomatoSmallBreak;
    }

    public int getTomatoSession() {
        return this.tomatoSession;
    }

    public void setTomatoSession(int tomatoSession) {
        this.tomatoSession = tomatoSession;
    }

    public int getCountDownTime() {
        return this.countDownTime;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public int getTargetAmountType() {
        return this.targetAmountType;
    }

    public void setTargetAmountType(int targetAmountType) {
        this.targetAmountType = targetAmountType;
    }

    public String getTargetAmountText() {
        return this.targetAmountText;
    }

    public void setTargetAmountText(String targetAmountText) {
        this.targetAmountText = targetAmountText;
    }

    public String getTargetEndDate() {
        return this.targetEndDate;
    }

    public void setTargetEndDate(String targetEndDate) {
        this.targetEndDate = targetEndDate;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOrderNum() {
        return this.orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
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

    /**
     * Sync bookkeeping required by SyncableEntity; the value is stored as given, without any
     * checks.
     */
    @Override
    public void setOpType(int opType) {
        this.opType = opType;
    }

    @Override
    public void setRowVersion(int rowVersion) {
        this.rowVersion = rowVersion;
    }

    /** To-one relationship, resolved on first access. */
    public RecordType getRecordType() {
        // Reloads only when nothing is cached or timeId has changed since the last resolve. For
        // example, after a load with timeId 5 followed by setTimeId(7), the cached key 5 differs
        // from 7, so key 7 is loaded. Whatever load returns, including null, is cached together
        // with its key.
        long __key = this.timeId;
        // __key is autoboxed for equals, so the comparison is by numeric value, not by reference.
        if (recordType__resolvedKey == null
                || !recordType__resolvedKey.equals(__key)) {
            // The session is needed only on this reload path; a detached entity still returns an
            // already cached value.
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RecordTypeDao targetDao = daoSession.getRecordTypeDao();
            RecordType recordTypeNew = targetDao.load(__key);
            // The database read happens outside the lock, and only the pair assignment is
            // synchronized, so the cached object and its key are replaced together.
            synchronized (this) {
                recordType = recordTypeNew;
                recordType__resolvedKey = __key;
            }
        }
        return recordType;
    }

    /**
     * Rejects null because timeId is a primitive that cannot hold "no link". It copies the
     * target's getTypeId into timeId and marks that key as resolved, so the next getRecordType
     * returns this object without a database read and without needing a session.
     */
    public void setRecordType(RecordType recordType) {
        if (recordType == null) {
            throw new DaoException(
                    "To-one property 'timeId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.recordType = recordType;
            timeId = recordType.getTypeId();
            recordType__resolvedKey = timeId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public RecordSubType getRecordSubType() {
        // Same lazy scheme as getRecordType, keyed on subTimeId and loaded through the
        // RecordSubType dao.
        long __key = this.subTimeId;
        if (recordSubType__resolvedKey == null
                || !recordSubType__resolvedKey.equals(__key)) {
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

    /**
     * Rejects null, then copies the target's getId into subTimeId and records it as resolved, so
     * getRecordSubType returns this object without reloading.
     */
    public void setRecordSubType(RecordSubType recordSubType) {
        if (recordSubType == null) {
            throw new DaoException(
                    "To-one property 'subTimeId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.recordSubType = recordSubType;
            subTimeId = recordSubType.getId();
            recordSubType__resolvedKey = subTimeId;
        }
    }

    /**
     * Attaches the session and caches this entity's dao from it; passing null detaches both, after
     * which delete, update, refresh and any relation reload throw.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getRealTodoDao() : null;
    }

    /**
    * Deletes this object from the database. A dao must be set for this to work.
    */
    public void delete() {
        // Fails fast with a clear message instead of a NullPointerException when the entity was
        // never attached or was detached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
    * Updates this object in the database. A dao must be set for this to work.
    */
    public void update() {
        // Writes all current field values back through the attached dao; like delete, it needs
        // __setDaoSession first.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    @Override
    public int getOpType() {
        return this.opType;
    }

    @Override
    public int getRowVersion() {
        return this.rowVersion;
    }

    /**
    * Refreshes this object from the database. A dao must be set for this to work.
    */
    public void refresh() {
        // Overwrites this object's fields with the stored row through the attached dao; any
        // unsaved changes to persisted fields are lost.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Transient, so Java serialization drops it and a deserialized copy comes back detached; Gson
     * also skips transient fields by default.
     */
    private transient DaoSession daoSession;

    private transient RealTodoDao myDao;

    /**
     * Null means the relation has never been resolved, which forces the first getRecordType call
     * to load.
     */
    private transient Long recordType__resolvedKey;

    /**
     * Key that the cached recordSubType was loaded for; null until the first resolve or
     * setRecordSubType.
     */
    private transient Long recordSubType__resolvedKey;

}
