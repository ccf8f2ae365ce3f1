package com.mibenia.itime.utils.backup;

import android.database.sqlite.SQLiteDatabase;

import com.mibenia.itime.db.dbhelper.DBManager;

import java.io.File;

/**
 * Prepares a restore: the import config names every table of the database, so that each one the
 * backup holds is replaced by the backup's rows.
 */
public abstract class ImportHelper {

    /**
     * Drops the entities the DAO session holds, so that reads after the import see the restored rows.
     */
    public static void prepare(SQLiteDatabase database) {
        if (DBManager.getInstance().getDaoSession() != null) {
            DBManager.getInstance().getDaoSession().clear();
        }
    }

    /**
     * dir holds <database name>.json; it may be null when the backup is read from a stream.
     */
    public static ImportConfig createConfig(SQLiteDatabase database, File dir) {
        ImportConfig config = new ImportConfig(database, DBManager.DB_NAME, dir);
        for (String table : DatabaseExporter.tableNames(database)) {
            config.addProcessedKey(table);
        }
        return config;
    }
}
