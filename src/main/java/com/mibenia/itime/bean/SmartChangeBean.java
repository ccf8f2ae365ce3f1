/*
 * Holds one time window as separate start and end hour and minute parts, plus a type id and a
 * subtype id, as a serializable value.
 */
package com.mibenia.itime.bean;

import java.io.Serializable;

public class SmartChangeBean implements Serializable {
    private static final long serialVersionUID = -1304669777452429963L;

    /**
     * The constructor checks neither ranges nor order, so an end earlier than the start is stored
     * as given.
     */
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;

    public long typeId;
    public long subTypeId;

    public SmartChangeBean(int startHour, int startMinute, int endHour, int endMinute, long typeId, long subTypeId) {
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.typeId = typeId;
        this.subTypeId = subTypeId;
    }
}
