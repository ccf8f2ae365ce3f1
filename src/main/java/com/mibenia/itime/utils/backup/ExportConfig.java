/*
 * Holds the settings for one export run: the open SQLite database, a name, the target file and the
 * output format. It also keeps an optional key set, and isExcluded reports each key in it as
 * skipped. Fields have no access modifier, so only classes in this package can change them after
 * construction.
 */
package com.mibenia.itime.utils.backup;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Set;

public class ExportConfig {

    public enum ExportType {
        JSON, XML
    }

    /**
     * Starts as JSON, but the public constructor always overwrites it with its argument.
     */
    ExportType exportType = ExportType.JSON;
    File file;
    String name;

    public String getName() {
        return name;
    }

    SQLiteDatabase database;

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public File getFile() {
        return file;
    }

    private ExportConfig() {

    }

    public ExportConfig(SQLiteDatabase database, String name,
                        File file, ExportType exportType) {
        this();
        this.database = database;
        this.file = file;
        this.exportType = exportType;
        this.name = name;
    }

    /**
     * Null means nothing is excluded, so isExcluded returns false for every key until a set is
     * assigned.
     */
    Set excludedItems = null;
    public boolean isExcluded(String key) {
        if (excludedItems == null) {
            return false;
        }
        return excludedItems.contains(key);
    }
}
