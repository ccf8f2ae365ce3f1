/*
 * Holds one row of the widget table as plain fields that SunAppWidgetDao reads and writes, and
 * that Gson maps to JSON through @SerializedName keys that equal the column names.
 */
package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A home-screen widget instance and the row (sourceId) it shows; type 0 count-down day, 2 function.
 */
public class SunAppWidget implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed so that null can mean the row has not been inserted yet; the DAO then lets SQLite pick
     * the key and writes it back here.
     */
    @SerializedName("_id")
    public Long id;
    @SerializedName("WIDGET_ID")
    public int widgetId;
    @SerializedName("TYPE")
    public int type;
    @SerializedName("SOURCE_ID")
    public long sourceId;

    public SunAppWidget() {
    }

    public SunAppWidget(Long id, int widgetId, int type, long sourceId) {
        this.id = id;
        this.widgetId = widgetId;
        this.type = type;
        this.sourceId = sourceId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getWidgetId() {
        return this.widgetId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSourceId() {
        return this.sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }
}
