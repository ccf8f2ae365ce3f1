/*
 * Serializable bundle for timeline results: a success flag, timeline pieces, two record lists,
 * time segments, record accumulations, a top summary object, and maximum and total values. Every
 * list and overviewTopData is created on construction, so callers get empty but non-null values
 * until the fields are filled or reassigned.
 */
package com.mibenia.itime.result;

import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.domain.OverviewTopData;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.domain.TimeLinePice;
import com.mibenia.itime.view.TimeSegment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TimeLineDataResult implements Serializable {

    private static final long serialVersionUID = 5103015586016340666L;

    public boolean isSuccess;
    public List<TimeLinePice> mTimeLinePiceList = new ArrayList<>();
    public List<Record> mRecordList = new ArrayList<>();
    public List<Record> newLoadRecordList = new ArrayList<>();
    public List<TimeSegment> timeSegmentList = new ArrayList<>();
    public List<RecordAccumulate> recordAccumulates = new ArrayList<>();
    public OverviewTopData overviewTopData = new OverviewTopData();
    public int maxValue = 0;
    public int totalValue = 0;
}
