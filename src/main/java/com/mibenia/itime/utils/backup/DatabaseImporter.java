package com.mibenia.itime.utils.backup;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reads a backup written by DatabaseExporter and puts its rows back, one table at a time.
 */
public class DatabaseImporter {

    /**
     * The parsed backup, held in memory for every importTable call; its top-level keys are table
     * names.
     */
    private final JsonObject backup;

    /**
     * Reads <dir>/<name>.json.
     */
    public DatabaseImporter(SQLiteDatabase database, String name, File dir) throws IOException {
        // The stream opened here is closed by the other constructor's try-with-resources once
        // parsing ends.
        this(database, name, new FileInputStream(new File(dir, name + ".json")));
    }

    public DatabaseImporter(SQLiteDatabase database, String name, InputStream in) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            // getAsJsonObject throws if the top-level JSON value is not an object, for instance an
            // array.
            backup = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /**
     * Replaces the rows of table that match whereClause (all rows when null) by the backup's rows of
     * that table. A table the backup doesn't hold is left as it is; columns the table no longer has
     * are dropped.
     */
    public void importTable(SQLiteDatabase database, String table, String whereClause) {
        if (!backup.has(table) || !backup.get(table).isJsonArray()) {
            return;
        }
        Set<String> columns = new HashSet<>();
        Set<String> blobColumns = new HashSet<>();
        // table_info gives one row per column with its declared type. Only a declared type equal
        // to BLOB, ignoring case, marks a column for Base64 decoding.
        try (Cursor cursor = database.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                if ("BLOB".equalsIgnoreCase(cursor.getString(cursor.getColumnIndexOrThrow("type")))) {
                    blobColumns.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                }
            }
        }
        JsonArray rows = backup.getAsJsonArray(table);
        database.beginTransaction();
        try {
            // This runs inside the transaction, so the delete and the inserts commit together; a
            // null whereClause deletes every row of the table.
            database.delete(table, whereClause, null);
            for (JsonElement row : rows) {
                ContentValues values = new ContentValues();
                for (Map.Entry<String, JsonElement> entry : row.getAsJsonObject().entrySet()) {
                    // Backup keys that no longer match a column are skipped, so the insert doesn't
                    // name unknown columns.
                    if (!columns.contains(entry.getKey())) {
                        continue;
                    }
                    JsonElement value = entry.getValue();
                    if (value.isJsonNull()) {
                        values.putNull(entry.getKey());
                    } else {
                        JsonPrimitive p = value.getAsJsonPrimitive();
                        if (p.isNumber()) {
                            String text = p.getAsString();
                            // The number's text decides the stored type: "12" is stored as long
                            // 12, while "12.0" or "1e3" is stored as a double.
                            if (text.contains(".") || text.contains("e") || text.contains("E")) {
                                values.put(entry.getKey(), p.getAsDouble());
                            } else {
                                values.put(entry.getKey(), p.getAsLong());
                            }
                        } else if (p.isBoolean()) {
                            // Booleans are stored as 1 or 0, since SQLite has no boolean type.
                            values.put(entry.getKey(), p.getAsBoolean() ? 1 : 0);
                        } else if (blobColumns.contains(entry.getKey())) {
                            // Strings in declared BLOB columns are decoded back to bytes, undoing
                            // the Base64 the exporter writes; Base64.DEFAULT also reads the
                            // NO_WRAP form.
                            values.put(entry.getKey(), Base64.decode(p.getAsString(), Base64.DEFAULT));
                        } else {
                            values.put(entry.getKey(), p.getAsString());
                        }
                    }
                }
                // REPLACE lets a row whose key collides with one kept by a narrow whereClause
                // overwrite it instead of failing.
                database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Without this mark, endTransaction rolls everything back, including the delete.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
