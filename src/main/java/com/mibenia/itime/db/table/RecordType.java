package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;
import com.mibenia.itime.db.entity.SyncableEntity;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "record_type".
 */
public class RecordType implements Serializable, SyncableEntity {

    private static final long serialVersionUID = 1L;

    /** -1 until stored (the ✎ entry of a type grid keeps it; insertRecordType sets the id). */
    @SerializedName("type_id")
    public Long typeId = -1L;

    @SerializedName("type_name")
    public String typeName;

    @SerializedName("type_color")
    public int typeColor;

    @SerializedName("order_id")
    public int orderId;

    @SerializedName("time_type_id")
    public String timeTypeId;

    @SerializedName("status")
    public String status;

    @SerializedName("ROW_VERSION")
    public int rowVersion;

    @SerializedName("OP_TYPE")
    public int opType;

    /** Minutes summed for this type by the screen that lists it; not stored. */
    public transient int totalMinites;


    /** Colour picked for this type on the colour screen before it is saved; not stored. */
    public transient int tempTypeColor;


    private transient DaoSession daoSession;

    private transient RecordTypeDao myDao;

    public RecordType(Long typeId, String typeName, int typeColor, int orderId, String timeTypeId, String status, int rowVersion, int opType) {
        this.typeId = typeId;
        this.typeName = typeName;
        this.typeColor = typeColor;
        this.orderId = orderId;
        this.timeTypeId = timeTypeId;
        this.status = status;
        this.rowVersion = rowVersion;
        this.opType = opType;
    }

    public RecordType() {
    }

    public Long getTypeId() {
        return this.typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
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

    public int getOrderId() {
        return this.orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getTimeTypeId() {
        return this.timeTypeId;
    }

    public void setTimeTypeId(String timeTypeId) {
        this.timeTypeId = timeTypeId;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getRecordTypeDao() : null;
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
