/*
 * Holds one REMINDER row, an id, the id of the owning row and a type code, with Gson names equal
 * to the column names.
 */
package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A reminder that belongs to one owner row of a given type.
 */
public class Reminder implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive long, so a new Reminder has id 0 rather than no id, and ReminderDao always binds
     * it.
     */
    @SerializedName("_id")
    public long id;
    @SerializedName("OWNER_ID")
    public long ownerId;
    @SerializedName("TYPE")
    public int type;

    public Reminder() {
    }

    public Reminder(long id, long ownerId, int type) {
        this.id = id;
        this.ownerId = ownerId;
        this.type = type;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOwnerId() {
        return this.ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
