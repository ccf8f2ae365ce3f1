/*
 * A pie chart slice that also carries the RealTodo it stands for, stored beside the chart value
 * and label.
 */
package com.mibenia.itime.bean;

import com.github.mikephil.charting.data.PieEntry;
import com.mibenia.itime.db.table.RealTodo;

public class TodoTimePieEntry extends PieEntry {

    private RealTodo realTodo;

    public TodoTimePieEntry(RealTodo realTodo, float value, String label) {
        super(value, label);
        this.realTodo = realTodo;
    }
}
