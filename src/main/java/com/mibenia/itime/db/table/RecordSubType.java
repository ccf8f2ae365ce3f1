/*
 * Holds one RECORD_SUB_TYPE row and its JSON form: an optional id, a typeId, color and title
 * strings, ordering and status ints, a typeName string and a typeColor int. RecordSubTypeDao
 * attaches a session through __setDaoSession, after which the object can delete, update or refresh
 * its own row. A freshly built or deserialized object has no session, so those calls throw
 * DaoException. Unlike Record, it has no lazily loaded relation, so typeId is just a stored
 * number.
 */
package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;
import com.mibenia.itime.db.entity.SyncableEntity;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "RECORD_SUB_TYPE".
 */
public class RecordSubType implements Serializable, SyncableEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed so it can be null before insert, letting SQLite assign the key.
     * RecordSubTypeDao.updateKeyAfterInsert fills it in afterwards.
     */
    @SerializedName("_id")
    public Long id;

    /**
     * Primitive and stored NOT NULL, so a sub-type always carries a type id, which is 0 if never
     * set.
     */
    @SerializedName("TYPE_ID")
    public long typeId;

    @SerializedName("COLOR")
    public String color;

    @SerializedName("TITLE")
    public String title;

    @SerializedName("ORDER_NUM")
    public int orderNum;

    @SerializedName("STATUS")
    public int status;

    @SerializedName("TYPE_NAME")
    public String typeName;

    /**
     * Stored as an INTEGER column, unlike the TEXT color field above, so the two color fields hold
     * values of different types.
     */
    @SerializedName("TYPE_COLOR")
    public int typeColor;

    @SerializedName("ROW_VERSION")
    public int rowVersion;

    @SerializedName("OP_TYPE")
    public int opType;

    /**
     * Both session fields are transient, so Gson and Java serialization skip them and a copy
     * starts detached.
     */
    private transient DaoSession daoSession;

    private transient RecordSubTypeDao myDao;

    /**
     * Constructor used by RecordSubTypeDao.readEntity, with arguments in column order.
     */
    public RecordSubType(Long id, long typeId, String color, String title, int orderNum, int status, String typeName, int typeColor, int rowVersion, int opType) {
        this.id = id;
        this.typeId = typeId;
        this.color = color;
        this.title = title;
        this.orderNum = orderNum;
        this.status = status;
        this.typeName = typeName;
        this.typeColor = typeColor;
        this.rowVersion = rowVersion;
        this.opType = opType;
    }

    public RecordSubType() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTypeId() {
        return this.typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public String getColor() {
        return this.color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOrderNum() {
        return this.orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTypeName() {
        return this.typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getTypeColor() {
        return this.typeColor;
    }

    public void setTypeColor(int typeColor) {
        this.typeColor = typeColor;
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
     * Called by RecordSubTypeDao.attachEntity. A null session also clears myDao, after which
     * delete, update and refresh throw.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getRecordSubTypeDao() : null;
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
