/*
 * Converts Reminder objects to and from REMINDER rows for greenDAO's AbstractDao, which calls
 * these overrides while it runs insert, update and load statements. All three columns are NOT NULL
 * and map to primitive fields, so no value is null-checked on either side.
 */
package com.mibenia.itime.db.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping between Reminder and REMINDER, keyed by _id. Column order is shared by createTable,
 * readEntity, bindValues and the Properties ordinals.
 */
public class ReminderDao extends AbstractDao<Reminder, Long> {

    public static final String TABLENAME = "REMINDER";

    public ReminderDao(DaoConfig config) {
        super(config);
    }

    public ReminderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // _id is INTEGER PRIMARY KEY NOT NULL, so every row carries an id; IF NOT EXISTS is added
        // only when ifNotExists is true.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
                + "\"REMINDER\" (\"_id\" INTEGER PRIMARY KEY NOT NULL ,\"OWNER_ID\" INTEGER NOT NULL ,\"TYPE\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Read without a null check, since _id cannot be NULL.
        return cursor.getLong(offset + 0);
    }

    @Override
    public Long getKey(Reminder entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Reminder entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final Long updateKeyAfterInsert(Reminder entity, long rowId) {
        // Copies the row id SQLite reports after an insert back into the entity, e.g. 5 becomes id
        // 5.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public void readEntity(Cursor cursor, Reminder entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setOwnerId(cursor.getLong(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Reminder entity) {
        // Clears bindings left from earlier use of the statement; all three parameters are then
        // bound in column order, the id included, so an insert stores whatever id the entity
        // holds, 0 for a new Reminder.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getOwnerId());
        stmt.bindLong(3, entity.getType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Reminder entity) {
        // Same bindings as the DatabaseStatement overload; keep both in step.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getOwnerId());
        stmt.bindLong(3, entity.getType());
    }

    @Override
    public Reminder readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order _id, OWNER_ID, TYPE, counted from offset.
        Reminder entity = new Reminder(
                cursor.getLong(offset + 0),
                cursor.getLong(offset + 1),
                cursor.getInt(offset + 2)
        );
        return entity;
    }

    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property OwnerId = new Property(1, long.class, "ownerId", false, "OWNER_ID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
    }

}
