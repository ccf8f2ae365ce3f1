/*
 * Holds a fixed ladder of habit levels and maps a growth value to the level whose range contains
 * it. getInstance fills the shared static list once, with double-checked null tests under a lock
 * on DBManager.class. getLevelForValue then scans that list in order.
 */
package com.mibenia.itime.utils;

import com.mibenia.itime.db.dbhelper.DBManager;

import app.model.TextItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HabitLevelTable {
    private static volatile HabitLevelTable instance;
    /**
     * Each TextItem here is used as a name, a lower bound (size), an exclusive upper bound
     * (position) and the name of the next level. The ranges are contiguous from 0 to 15000.
     */
    public static List levels;

    public static HabitLevelTable getInstance() {
        if (instance == null) {
            synchronized (DBManager.class) {
                if(instance == null) {
                    levels = new ArrayList();
                    levels.add(new TextItem("初出茅庐III", 0, 26, "初出茅庐II"));
                    levels.add(new TextItem("初出茅庐II", 26, 86, "初出茅庐I"));
                    levels.add(new TextItem("初出茅庐I", 86, 200, "渐入佳境III"));
                    levels.add(new TextItem("渐入佳境III", 200, 380, "渐入佳境II"));
                    levels.add(new TextItem("渐入佳境II", 380, 650, "渐入佳境I"));
                    levels.add(new TextItem("渐入佳境I", 650, 1030, "融汇贯通III"));
                    levels.add(new TextItem("融汇贯通III", 1030, 1550, "融汇贯通II"));
                    levels.add(new TextItem("融汇贯通II", 1550, 2230, "融汇贯通I"));
                    levels.add(new TextItem("融汇贯通I", 2230, 3100, "炉火纯青III"));
                    levels.add(new TextItem("炉火纯青III", 3100, 4190, "炉火纯青II"));
                    levels.add(new TextItem("炉火纯青II", 4190, 5530, "炉火纯青I"));
                    levels.add(new TextItem("炉火纯青I", 5530, 7160, "登峰造极III"));
                    levels.add(new TextItem("登峰造极III", 7160, 9100, "登峰造极II"));
                    levels.add(new TextItem("登峰造极II", 9100, 11410, "登峰造极I"));
                    levels.add(new TextItem("登峰造极I", 11410, 15000, "登峰造极"));
                    instance = new HabitLevelTable();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the first entry with size <= value < position; for example, 26 lands in the second
     * entry and 500 in the fifth (380..650). Values below 0 or at least 15000 match nothing and
     * get a new top-level item spanning 15000..150000.
     */
    public TextItem getLevelForValue(int value) {
        Iterator iterator = levels.iterator();
        while(iterator.hasNext()) {
            TextItem textItem = (TextItem) iterator.next();
            if (value>= textItem.size && value<textItem.position) {
                return textItem;
            }
        }
        return new TextItem("登峰造极", 15000, 150000, "已入化境");
    }
}
