/*
 * Holds one reward rule. RewardRuleDao maps it column by column to REWARD_RULE, and Gson maps it
 * by the @SerializedName keys. mainTypeId and subTypeId are foreign keys to a RecordType and a
 * RecordSubType. The matching getters load those objects lazily through the attached DaoSession
 * and cache them together with the key they were loaded for. __setDaoSession supplies the session
 * when the DAO attaches the entity, and delete, update, refresh and the relation getters throw
 * DaoException until then. rowVersion and opType implement SyncableEntity.
 */
package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;
import com.mibenia.itime.db.entity.SyncableEntity;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

public class RewardRule  implements Serializable , SyncableEntity {

    /**
     * Keeps Java serialization compatible across builds of this class; changing it makes
     * previously serialized objects fail to deserialize.
     */
    private static final long serialVersionUID = 2684022030183802647L;
    //成就规则
    @SerializedName("_id")
    public Long id;
    @SerializedName("REWARD_NAME")
    public String rewardName;
    //规则类型
    @SerializedName("TYPE")
    public int type;
    //奖励类型
    @SerializedName("ACTION_TYPE")
    public int actionType;
    //开始日期
    @SerializedName("START_DATE")
    public String startDate;
    @SerializedName("NEED_CYCLE")
    public int needCycle;
    //奖励链接
    @SerializedName("LINK_TYPE")
    public int linkType;
    //绑定记录主类型
    @SerializedName("MAIN_TYPE_ID")
    public long mainTypeId;
    //绑定记录子类型
    @SerializedName("SUB_TYPE_ID")
    public long subTypeId;
    /**
     * The 10000 default survives only for objects made with the no-argument constructor, for
     * example by Gson when the JSON lacks ORDER_NUM; the full constructor and DAO reads overwrite
     * it.
     */
    @SerializedName("ORDER_NUM")
    public int orderNum = 10000;
    @SerializedName("AMOUNT_ONE")
    public int amountOne;
    @SerializedName("AMOUNT_TWO")
    public int amountTwo;
    @SerializedName("STATUS")
    public int status;
    @SerializedName("GET_DATE")
    public String getDate;
    @SerializedName("USE_DATE")
    public String useDate;
    //记录版本，用于同步
    @SerializedName("ROW_VERSION")
    public int rowVersion;
    //操作类型，用于同步
    @SerializedName("OP_TYPE")
    public int opType;

    public int recordAmount;
    public int targetAmount;

    public String ruleMsg;

    public String secRuleMsg;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient RewardRuleDao myDao;

    /**
     * Cache for the to-one relation on mainTypeId, filled by getRecordType, setRecordType or a
     * deep load in RewardRuleDao; unlike the session fields it is not transient.
     */
    RecordType recordType;

    /**
     * Key the cached recordType was resolved for; null means it was never resolved. Because
     * getRecordType compares it with mainTypeId, changing mainTypeId alone makes the next call
     * reload.
     */
    private transient Long recordType__resolvedKey;

    /**
     * Cache for the to-one relation on subTypeId, kept in step with the key below.
     */
    RecordSubType recordSubType;

    /**
     * Key the cached recordSubType was resolved for; null means it was never resolved.
     */
    private transient Long recordSubType__resolvedKey;

    /**
     * Argument order follows the column order of Properties ordinals 0 to 16, which
     * RewardRuleDao.readEntity passes in cursor order.
     */
    public RewardRule(Long id, String rewardName, int type, int actionType, String startDate, int needCycle,
            int linkType, long mainTypeId, long subTypeId, int orderNum, int amountOne, int amountTwo, int status,
            String getDate, String useDate, int rowVersion, int opType) {
        this.id = id;
        this.rewardName = rewardName;
        this.type = type;
        this.actionType = actionType;
        this.startDate = startDate;
        this.needCycle = needCycle;
        this.linkType = linkType;
        this.mainTypeId = mainTypeId;
        this.subTypeId = subTypeId;
        this.orderNum = orderNum;
        this.amountOne = amountOne;
        this.amountTwo = amountTwo;
        this.status = status;
        this.getDate = getDate;
        this.useDate = useDate;
        this.rowVersion = rowVersion;
        this.opType = opType;
    }

    /**
     * Leaves every field at its Java default except orderNum, which starts at 10000.
     */
    public RewardRule() {
    }

    /** Attaches the session and its DAO; a null session detaches the entity. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Called from RewardRuleDao.attachEntity; myDao is derived from the session, so both are
        // set or cleared together.
        myDao = daoSession != null ? daoSession.getRewardRuleDao() : null;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is transient, so it is also null on copies made by Java or Gson deserialization;
        // such copies must be attached again before delete, update or refresh.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public int getActionType() {
        return this.actionType;
    }

    public int getAmountOne() {
        return this.amountOne;
    }

    public int getAmountTwo() {
        return this.amountTwo;
    }

    public String getGetDate() {
        return this.getDate;
    }

    public Long getId() {
        return this.id;
    }

    public int getLinkType() {
        return this.linkType;
    }

    public long getMainTypeId() {
        return this.mainTypeId;
    }

    public int getNeedCycle() {
        return this.needCycle;
    }

    @Override
    public int getOpType() {
        return this.opType;
    }

    public int getOrderNum() {
        return this.orderNum;
    }

    /** To-one relationship, resolved on first access. */
    public RecordSubType getRecordSubType() {
        // Example: the relation was resolved for key 5, then setSubTypeId(7) is called; 5 differs
        // from 7, so the sub-type is loaded again by id 7. The load runs outside the lock and only
        // the two assignments are synchronized, so the object and its key change together. A null
        // load result is cached with its key, so there is no new query until the key changes.
        long __key = this.subTypeId;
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

    /** To-one relationship, resolved on first access. */
    public RecordType getRecordType() {
        // Same lazy scheme as getRecordSubType, keyed by mainTypeId and loaded through
        // RecordTypeDao.load.
        long __key = this.mainTypeId;
        if (recordType__resolvedKey == null || !recordType__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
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

    public String getRewardName() {
        return this.rewardName;
    }

    @Override
    public int getRowVersion() {
        return this.rowVersion;
    }

    public String getStartDate() {
        return this.startDate;
    }

    public int getStatus() {
        return this.status;
    }

    public long getSubTypeId() {
        return this.subTypeId;
    }

    public int getType() {
        return this.type;
    }

    public String getUseDate() {
        return this.useDate;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setAmountOne(int amountOne) {
        this.amountOne = amountOne;
    }

    public void setAmountTwo(int amountTwo) {
        this.amountTwo = amountTwo;
    }

    public void setGetDate(String getDate) {
        this.getDate = getDate;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setMainTypeId(long mainTypeId) {
        this.mainTypeId = mainTypeId;
    }

    public void setNeedCycle(int needCycle) {
        this.needCycle = needCycle;
    }

    @Override
    public void setOpType(int opType) {
        this.opType = opType;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    /** Sets the to-one relation together with its key; null is rejected. */
    public void setRecordSubType(RecordSubType recordSubType) {
        if (recordSubType == null) {
            throw new DaoException(
                    "To-one property 'subTypeId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.recordSubType = recordSubType;
            // Copies the related object's id into subTypeId, so the column that bindValues stores
            // follows the object. It also marks the relation as resolved, so the getter returns it
            // without a query.
            subTypeId = recordSubType.getId();
            recordSubType__resolvedKey = subTypeId;
        }
    }

    /** Sets the to-one relation together with its key; null is rejected. */
    public void setRecordType(RecordType recordType) {
        if (recordType == null) {
            throw new DaoException(
                    "To-one property 'mainTypeId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.recordType = recordType;
            // The key comes from getTypeId, the same value the deep query joins on, rather than
            // from an id getter.
            mainTypeId = recordType.getTypeId();
            recordType__resolvedKey = mainTypeId;
        }
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    @Override
    public void setRowVersion(int rowVersion) {
        this.rowVersion = rowVersion;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubTypeId(long subTypeId) {
        this.subTypeId = subTypeId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUseDate(String useDate) {
        this.useDate = useDate;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

}
