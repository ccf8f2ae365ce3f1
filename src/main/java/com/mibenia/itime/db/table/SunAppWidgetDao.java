/*
 * Maps SunAppWidget objects to rows of SUN_APP_WIDGET for greenDAO's AbstractDao. createTable and
 * dropTable manage the table. bindValues writes an entity's fields into a prepared statement by
 * 1-based parameter, and the readEntity overloads and readKey read them back from a cursor by
 * 0-based column. updateKeyAfterInsert stores the new row id. All four columns are integers, and
 * only _id may be null.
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
 * greenDAO mapping between SunAppWidget and SUN_APP_WIDGET, keyed by _id. Column order is shared by createTable,
 * readEntity, bindValues and the Properties ordinals.
 */
public class SunAppWidgetDao extends AbstractDao<SunAppWidget, Long> {

    public static final String TABLENAME = "SUN_APP_WIDGET";

    public SunAppWidgetDao(DaoConfig config) {
        super(config);
    }

    public SunAppWidgetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * ifNotExists adds IF NOT EXISTS, so the call does not fail when the table already exists.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
                + "\"SUN_APP_WIDGET\" (\"_id\" INTEGER PRIMARY KEY ,\"WIDGET_ID\" INTEGER NOT NULL ,\"TYPE\" INTEGER NOT NULL ,\"SOURCE_ID\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    /**
     * Reads only the key column at offset, and a SQL NULL becomes a null Long rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Long getKey(SunAppWidget entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SunAppWidget entity) {
        return entity.getId() != null;
    }

    /**
     * greenDAO calls this after an insert so that an entity inserted with a null id then holds the
     * row id SQLite assigned, for example 7.
     */
    @Override
    protected final Long updateKeyAfterInsert(SunAppWidget entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public void readEntity(Cursor cursor, SunAppWidget entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWidgetId(cursor.getInt(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setSourceId(cursor.getLong(offset + 3));
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SunAppWidget entity) {
        stmt.clearBindings();

        // After clearBindings, an unbound parameter 1 is sent as NULL, so SQLite chooses the
        // INTEGER PRIMARY KEY itself.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Each parameter index is the Properties ordinal plus one: Type has ordinal 2 and is bound
        // at 3.
        stmt.bindLong(2, entity.getWidgetId());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getSourceId());
    }

    /**
     * Performs the same binding as the DatabaseStatement overload, but on Android's statement
     * type; the two must be changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SunAppWidget entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getWidgetId());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getSourceId());
    }

    /**
     * Builds a new entity, whereas the overload above refills an existing one. With offset 4,
     * WIDGET_ID is read from cursor column 5.
     */
    @Override
    public SunAppWidget readEntity(Cursor cursor, int offset) {
        SunAppWidget entity = new SunAppWidget(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getInt(offset + 1),
                cursor.getInt(offset + 2),
                cursor.getLong(offset + 3)
        );
        return entity;
    }

    /**
     * Holds column metadata for building queries; each ordinal must match the column's position in
     * createTable and readEntity.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property WidgetId = new Property(1, int.class, "widgetId", false, "WIDGET_ID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property SourceId = new Property(3, long.class, "sourceId", false, "SOURCE_ID");
    }

}
