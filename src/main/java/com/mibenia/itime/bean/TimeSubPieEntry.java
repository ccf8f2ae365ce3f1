/*
 * A pie chart slice that also carries the RecordSubType it stands for, so code holding the slice
 * can read the subtype back.
 */
package com.mibenia.itime.bean;

import com.github.mikephil.charting.data.PieEntry;
import com.mibenia.itime.db.table.RecordSubType;

public class TimeSubPieEntry extends PieEntry {

    private RecordSubType recordType;

    public TimeSubPieEntry(RecordSubType recordType, float value, String label) {
        super(value, label);

        this.recordType = recordType;
    }

    public RecordSubType getRecordType() {
        return recordType;
    }
}
