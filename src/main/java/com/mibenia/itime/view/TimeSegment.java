package com.mibenia.itime.view;

import com.mibenia.itime.db.table.Record;

/**
 * One piece of a day drawn on the time views: start and end in minutes of the day (0 to 1440),
 * its colour, the title shown for it and the record it stands for.
 */
public class TimeSegment {

    public int start;
    public int end;
    public int color;
    public String title = "";
    public Record record;

    public TimeSegment() {
    }

    public TimeSegment(int start, int end, int color) {
        this.start = start;
        this.end = end;
        this.color = color;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
