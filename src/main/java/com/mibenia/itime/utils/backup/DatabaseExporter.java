/*
 * Streams the rows of the database's user tables into one JSON file. export lists the tables
 * through tableNames, skips those the config excludes, and writes each remaining table as a named
 * array of row objects keyed by column name. The JsonWriter that export opens is kept in a field
 * so that close can release it afterwards; export only flushes it. ImportHelper uses tableNames as
 * well, so export and restore walk the same set of tables.
 */
package com.mibenia.itime.utils.backup;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Exports every table of the database to <dir>/<name>.json as {"table": [{"column": value}, ...]}.
 */
public class DatabaseExporter implements Exporter {

    private final SQLiteDatabase database;
    private final File dir;
    /**
     * Set by export and cleared by close; it is null before export and after close, which is what
     * close checks.
     */
    private JsonWriter writer;

    public DatabaseExporter(SQLiteDatabase database, File dir) {
        this.database = database;
        this.dir = dir;
    }

    /**
     * The tables a backup holds: all but SQLite's and Android's own bookkeeping tables.
     */
    static List<String> tableNames(SQLiteDatabase database) {
        List<String> names = new ArrayList<>();
        // The three filter values are bound as arguments, and the two excluded names are the
        // metadata tables that SQLite and Android create themselves; try-with-resources closes the
        // cursor even if reading fails.
        try (Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT IN (?, ?)",
                new String[]{"table", "android_metadata", "sqlite_sequence"})) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }

    @Override
    public void export(ExportConfig config) throws Exception {
        // mkdirs also creates missing parent directories; if the directory still can't be made,
        // the FileOutputStream below throws instead.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // An existing file of that name is overwritten, since FileOutputStream opens it without
        // append.
        File out = new File(dir, config.getName() + ".json");
        writer = new JsonWriter(new OutputStreamWriter(new FileOutputStream(out), StandardCharsets.UTF_8));
        writer.beginObject();
        for (String table : tableNames(database)) {
            if (config.isExcluded(table)) {
                continue;
            }
            writer.name(table).beginArray();
            // The table name is wrapped in double quotes so that names which are SQL keywords or
            // hold spaces still select.
            try (Cursor cursor = database.rawQuery("SELECT * FROM \"" + table + "\"", null)) {
                while (cursor.moveToNext()) {
                    writer.beginObject();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        writer.name(cursor.getColumnName(i));
                        // The JSON form follows the storage type of this cell, not the declared
                        // column type: an INTEGER 5 becomes 5, a REAL 2.5 becomes 2.5, a BLOB
                        // becomes a Base64 string without line breaks, and text stays a string.
                        // DatabaseImporter decodes the Base64 only for columns declared BLOB.
                        switch (cursor.getType(i)) {
                            case Cursor.FIELD_TYPE_NULL:
                                writer.nullValue();
                                break;
                            case Cursor.FIELD_TYPE_INTEGER:
                                writer.value(cursor.getLong(i));
                                break;
                            case Cursor.FIELD_TYPE_FLOAT:
                                writer.value(cursor.getDouble(i));
                                break;
                            case Cursor.FIELD_TYPE_BLOB:
                                writer.value(Base64.encodeToString(cursor.getBlob(i), Base64.NO_WRAP));
                                break;
                            default:
                                writer.value(cursor.getString(i));
                        }
                    }
                    writer.endObject();
                }
            }
            writer.endArray();
        }
        writer.endObject();
        // The stream is flushed but stays open; close releases the file.
        writer.flush();
    }

    @Override
    public void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (Exception e) {
                // already closed or never opened
            }
            writer = null;
        }
    }
}
