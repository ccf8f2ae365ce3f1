/*
 * Serializable holder for accumulated to-do results: a success flag, total minutes, record
 * accumulations, the to-dos, and the pie chart's entries, colours and to-do time entries. All
 * lists start empty, so an unfilled result can be read without null checks unless a field is
 * reassigned.
 */
package com.mibenia.itime.result;

import com.github.mikephil.charting.data.PieEntry;
import com.mibenia.itime.bean.TodoTimeEntry;
import com.mibenia.itime.db.table.RealTodo;
import com.mibenia.itime.domain.RecordAccumulate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TodoAccumlateResultData implements Serializable {
    private static final long serialVersionUID = -193591255202372257L;
    public int totalMinites = 0;
    public boolean isSuccess;
    public List<RecordAccumulate> recordAccumlateList = new ArrayList<>();
    public List<RealTodo> realTodoList = new ArrayList<>();

    public ArrayList<PieEntry> entries = new ArrayList<>();;
    public ArrayList<Integer> entryColors = new ArrayList<>();
    public ArrayList<TodoTimeEntry> timePieEntries = new ArrayList<>();
}
