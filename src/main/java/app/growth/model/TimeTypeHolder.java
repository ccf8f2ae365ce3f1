/*
 * Binds a time type record to an int value; both are fixed by the constructor and exposed only
 * through getters.
 */
package app.growth.model;

import com.mibenia.itime.db.table.TimeType;

public class TimeTypeHolder {
    private boolean dirty = false;
    private TimeType timeType;
    private int value;

    public TimeTypeHolder(TimeType timeType, int value) {
        this.timeType = timeType;
        this.value = value;
    }

    public TimeType getTimeType() {
        return timeType;
    }

    public int getValue() {
        return value;
    }

}
