/*
 * Holds one row of the MODULE_FUNCTION table as a Serializable bean whose SerializedName keys
 * equal the column names, so Gson JSON and the database share one naming. ModuleFunctionDao builds
 * it with the six-argument constructor and writes it back through the getters; unlike Note and
 * MemoTodoRecord it has no rowVersion or opType fields.
 */
package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A main-screen module; active 0 shows it, orderNum sorts it.
 */
public class ModuleFunction implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed so it can be null until the DAO's insert writes back the SQLite row id.
     */
    @SerializedName("_id")
    public Long id;
    @SerializedName("TYPE")
    public int type;
    @SerializedName("NAME")
    public String name;
    @SerializedName("ICON")
    public String icon;
    @SerializedName("ORDER_NUM")
    public int orderNum;
    @SerializedName("ACTIVE")
    public int active;

    public ModuleFunction() {
    }

    /**
     * Parameter order is the column order that ModuleFunctionDao.readEntity passes in: id, type,
     * name, icon, orderNum, active.
     */
    public ModuleFunction(Long id, int type, String name, String icon, int orderNum, int active) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.icon = icon;
        this.orderNum = orderNum;
        this.active = active;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getActive() {
        return this.active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
