/*
 * A ContentProvider that install registers under the "media" authority. It keeps rows in an
 * in-memory SQLite files table and keeps file contents in a media folder under the cache dir.
 * Inserts add a row and return its URI. Queries and deletes go to the table, and openFile opens a
 * file named after the URI's last segment, so the row URI from insert gets a file of its own.
 * Update changes nothing and returns 0.
 */
package com.mibenia.itime.backup;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;

/** The "media" provider of a device, as far as the backups use it: a files table and a file per row. */
public class FakeMediaStore extends ContentProvider {
    /**
     * In-memory database from create(null); its rows last only as long as this provider instance.
     */
    private SQLiteDatabase db;
    private File dir;

    public static void install() {
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table files (_id integer primary key, _display_name text, mime_type text,"
                + " relative_path text, _size integer default 0, date_added integer default 0)");
        dir = new File(getContext().getCacheDir(), "media");
        dir.mkdirs();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query("files", projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // nanoTime never decreases within one run, so ordering by date_added follows the order of
        // inserts.
        values.put("date_added", System.nanoTime());
        // If the insert fails, db.insert gives -1, and the returned URI ends in -1.
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // A URI ending in digits, such as ".../5" from insert, deletes that one row by id and
        // ignores the selection. Any other URI, including one ending in "-1", uses the selection
        // and args.
        if (uri.getLastPathSegment().matches("\\d+")) {
            return db.delete("files", "_id=?", new String[]{uri.getLastPathSegment()});
        }
        return db.delete("files", selection, args);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        // The file for row 5 is media/5. createNewFile leaves a file that already exists
        // untouched, so writes made earlier can be read back.
        File file = new File(dir, uri.getLastPathSegment());
        try {
            file.createNewFile();
        } catch (IOException e) {
            throw new java.io.FileNotFoundException(e.getMessage());
        }
        // parseMode turns strings such as "r", "w" or "rw" into ParcelFileDescriptor mode flags.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return "application/octet-stream";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
