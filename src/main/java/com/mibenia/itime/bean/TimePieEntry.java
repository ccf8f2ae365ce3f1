/*
 * A pie chart slice that also carries the RecordType it stands for, so code holding the slice can
 * get the record type back.
 */
package com.mibenia.itime.bean;

import com.github.mikephil.charting.data.PieEntry;
import com.mibenia.itime.db.table.RecordType;

public class TimePieEntry extends PieEntry {

    private RecordType recordType;

    public TimePieEntry(RecordType recordType, float value, String label) {
        super(value, label);

        this.recordType = recordType;
    }

    public RecordType getRecordType() {
        return recordType;
    }
}
