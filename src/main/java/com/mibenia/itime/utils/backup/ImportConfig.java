/*
 * Holds the settings for one import run: the target database, a name and the source file. It also
 * collects, through addProcessedKey, the keys handled so far. importType keeps its JSON default
 * because neither constructor assigns it.
 */
package com.mibenia.itime.utils.backup;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class ImportConfig {

    public enum ImportType {
        JSON, XML_NOT_SUPPORTED
    }

    ImportType importType = ImportType.JSON;
    public File file;
    public SQLiteDatabase database;
    String name;

    /**
     * Starts empty for each config; as a HashSet, adding the same key twice leaves one entry.
     */
    public Set processedKeys = new HashSet();

    public void addProcessedKey(String key) {
        processedKeys.add(key);
    }

    public String getName() {
        return name;
    }

    private ImportConfig() {

    }

    public ImportConfig (SQLiteDatabase database, String name, File file) {
        this();
        this.database = database;
        this.file = file;
        this.name = name;
    }
}
