package app.growth.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A backup file found in shared storage: its MediaStore id, name, size in bytes, and the time it
 * was added, shown as yyyyMMdd-HHmmss (DATE_ADDED is in seconds).
 */
public class BackupDocumentItem {

    public long id;
    public String name;
    public long size;
    public String date;

    public BackupDocumentItem(long id, String name, long size, long dateAddedSeconds) {
        this.id = id;
        this.name = name;
        this.size = size;
        this.date = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(new Date(dateAddedSeconds * 1000L));
    }
}
