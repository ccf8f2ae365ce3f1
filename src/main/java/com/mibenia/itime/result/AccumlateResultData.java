/*
 * Serializable holder for accumulated time results: a success flag, total minutes, per-type
 * accumulations and their types, and the pie chart's entries, colours and time entries. Every list
 * starts empty, so an unfilled result has no null lists unless a field is reassigned.
 */
package com.mibenia.itime.result;

import com.github.mikephil.charting.data.PieEntry;
import com.mibenia.itime.bean.TimeEntry;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.domain.RecordAccumulate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AccumlateResultData implements Serializable {
    private static final long serialVersionUID = -193591255202372257L;
    public int totalMinites = 0;
    public boolean isSuccess;
    public List<RecordAccumulate> recordAccumlateList = new ArrayList<>();
    public List<RecordType> recordTypeList = new ArrayList<>();

    public ArrayList<PieEntry> entries = new ArrayList<>();;
    public ArrayList<Integer> entryColors = new ArrayList<>();
    public ArrayList<TimeEntry> timePieEntries = new ArrayList<>();
}
