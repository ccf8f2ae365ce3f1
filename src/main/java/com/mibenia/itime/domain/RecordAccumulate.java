package com.mibenia.itime.domain;

/**
 * Time summed over records by the statistics queries of RecordDbManager, FocusRecordDbManager and
 * LockPhoneRecordDbManager: one row per type, sub type, day, month or year, as each query groups.
 */
public class RecordAccumulate {

    private long typeId;
    private int type;
    private int totalMinites;
    private int count;
    private int totalDay;
    private long totalGrowth;
    private int year;
    private int month;
    private int day;
    /** The day or month the row stands for, as the query formats it. */
    private String date;
    private String content;

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTotalMinites() {
        return totalMinites;
    }

    public void setTotalMinites(int totalMinites) {
        this.totalMinites = totalMinites;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotalDay() {
        return totalDay;
    }

    public void setTotalDay(int totalDay) {
        this.totalDay = totalDay;
    }

    public long getTotalGrowth() {
        return totalGrowth;
    }

    public void setTotalGrowth(long totalGrowth) {
        this.totalGrowth = totalGrowth;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
