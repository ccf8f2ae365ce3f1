/*
 * Serializable bundle for today's growth results: a success flag, three model objects that are
 * created eagerly, today's records, frequently used things, and a growth total that starts at
 * zero. Because the lists and objects exist from construction, a result left unfilled on failure
 * still has no null fields.
 */
package com.mibenia.itime.result;

import com.mibenia.itime.db.table.FrequentlyThings;
import com.mibenia.itime.db.table.Record;

import app.growth.model.Bounds;
import app.growth.model.Timed;
import app.growth.model.Timestamp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TodayGrowthDataResult implements Serializable {

    private static final long serialVersionUID = -7606556914816926682L;

    public boolean isSuccess;

    public Bounds todayGrowthTopBean = new Bounds();
    public Timestamp growthFrequentlyThingsTitleBean = new Timestamp();
    public Timed growthTodayRecordTitleBean = new Timed();

    public List<Record> mRecordList = new ArrayList<>();
    public List<FrequentlyThings> frequentlyThings = new ArrayList<>();
    public long totalGrowth = 0;

}
