/*
 * A pie chart slice that also carries its TimeType, so code holding the slice can read the type
 * back.
 */
package com.mibenia.itime.bean;

import com.github.mikephil.charting.data.PieEntry;
import com.mibenia.itime.db.table.TimeType;

public class TimeTypePieEntry extends PieEntry {

    private TimeType type;

    public TimeTypePieEntry(TimeType type, float value, String label) {
        super(value, label);
        this.type = type;
    }

    public TimeType getType() {
        return type;
    }
}
