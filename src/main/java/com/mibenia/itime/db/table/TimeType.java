/*
 * Holds one row of the timetype table and, unlike the other entities here, can act on its own row:
 * __setDaoSession caches the session's TimeTypeDao, and delete, update and refresh forward to it.
 * These calls therefore have to come after a session has been attached. Some Gson keys are
 * lower-case (name, desc, order_num) and the sync fields are upper-case, so JSON must use these
 * exact keys.
 */
package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;
import com.mibenia.itime.db.entity.SyncableEntity;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "timetype".
 */
public class TimeType implements Serializable, SyncableEntity {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive long, so unlike the Long ids of the other entities it cannot be null; an unset
     * id is 0.
     */
    @SerializedName("_id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("desc")
    public String description;

    @SerializedName("color")
    public String color;

    @SerializedName("icon")
    public String icon;

    @SerializedName("order_num")
    public int orderNum;

    @SerializedName("type")
    public int type;

    @SerializedName("ROW_VERSION")
    public int rowVersion;

    @SerializedName("OP_TYPE")
    public int opType;

    /** Minutes summed for this time type by the screen that lists it; not stored. */
    public transient int totalMinites;


    /**
     * Marked transient, so Java serialization and Gson skip the session and the DAO; a
     * deserialized TimeType has both null and stays detached until __setDaoSession is called
     * again.
     */
    private transient DaoSession daoSession;

    private transient TimeTypeDao myDao;

    /**
     * Arguments follow field order; the transient fields are left unset, so totalMinites starts at
     * 0.
     */
    public TimeType(long id, String name, String description, String color, String icon, int orderNum, int type, int rowVersion, int opType) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.color = color;
        this.icon = icon;
        this.orderNum = orderNum;
        this.type = type;
        this.rowVersion = rowVersion;
        this.opType = opType;
    }

    public TimeType() {
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getColor() {
        return this.color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getOrderNum() {
        return this.orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Required by SyncableEntity, like the three methods after it.
     */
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
     * Passing null clears myDao, after which delete, update and refresh throw DaoException.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getTimeTypeDao() : null;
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
