/*
 * Maps WhiteApp objects to the WHITE_APP table as hooks for greenDAO's AbstractDao. Static methods
 * create and drop the table. readKey and the two readEntity forms turn a cursor row into a key or
 * an object, and the two bindValues forms fill an insert or update statement from an object. After
 * an insert the base class calls updateKeyAfterInsert, so the object then carries the row id
 * SQLite assigned.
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
 * greenDAO mapping between WhiteApp and WHITE_APP, keyed by _id. Column order is shared by createTable,
 * readEntity, bindValues and the Properties ordinals.
 */
public class WhiteAppDao extends AbstractDao<WhiteApp, Long> {

    public static final String TABLENAME = "WHITE_APP";

    public WhiteAppDao(DaoConfig config) {
        super(config);
    }

    public WhiteAppDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, IF NOT EXISTS makes the call do nothing on a database that already
     * has the table instead of failing. _id is INTEGER PRIMARY KEY, so SQLite picks it when an
     * insert leaves it NULL; the four numeric columns are NOT NULL to match the primitive fields.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
                + "\"WHITE_APP\" (\"_id\" INTEGER PRIMARY KEY ,\"APP_NAME\" TEXT,\"APP_PACKAGE\" TEXT,\"TYPE_ID\" INTEGER NOT NULL ,\"SUB_TYPE_ID\" INTEGER NOT NULL ,\"ROW_VERSION\" INTEGER NOT NULL ,\"OP_TYPE\" INTEGER NOT NULL );");
    }

    /**
     * With ifExists false, dropping a table that is not there raises an SQL error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; with offset 3 the key is
        // read from column 3 and APP_NAME from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Long getKey(WhiteApp entity) {
        // A null entity yields a null key here, whereas hasKey dereferences its argument and needs
        // a non-null entity.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WhiteApp entity) {
        return entity.getId() != null;
    }

    @Override
    protected final Long updateKeyAfterInsert(WhiteApp entity, long rowId) {
        // Writes the SQLite row id back into the object so later updates and deletes address its
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public void readEntity(Cursor cursor, WhiteApp entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppPackage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // TYPE_ID onward are NOT NULL columns, so they are read without the isNull check the
        // nullable columns get.
        entity.setTypeId(cursor.getLong(offset + 3));
        entity.setSubTypeId(cursor.getLong(offset + 4));
        entity.setRowVersion(cursor.getInt(offset + 5));
        entity.setOpType(cursor.getInt(offset + 6));
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WhiteApp entity) {
        // The statement is reused between entities and a null field skips its bind, so without
        // clearing, the previous entity's value would stay in that slot instead of NULL.
        stmt.clearBindings();

        // Bind slots are 1-based, one above the Properties ordinals: _id is ordinal 0 and slot 1.
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 NULL, so an insert lets SQLite choose the key.
            stmt.bindLong(1, id);
        }

        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(2, appName);
        }

        String appPackage = entity.getAppPackage();
        if (appPackage != null) {
            stmt.bindString(3, appPackage);
        }
        stmt.bindLong(4, entity.getTypeId());
        stmt.bindLong(5, entity.getSubTypeId());
        stmt.bindLong(6, entity.getRowVersion());
        stmt.bindLong(7, entity.getOpType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WhiteApp entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(2, appName);
        }

        String appPackage = entity.getAppPackage();
        if (appPackage != null) {
            stmt.bindString(3, appPackage);
        }
        stmt.bindLong(4, entity.getTypeId());
        stmt.bindLong(5, entity.getSubTypeId());
        stmt.bindLong(6, entity.getRowVersion());
        stmt.bindLong(7, entity.getOpType());
    }

    @Override
    public WhiteApp readEntity(Cursor cursor, int offset) {
        // Builds a fresh object through the all-args constructor, while the other form overwrites
        // an existing one; the arguments are positional, so their order must match the
        // constructor's parameters.
        WhiteApp entity = new WhiteApp(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.getLong(offset + 3),
                cursor.getLong(offset + 4),
                cursor.getInt(offset + 5),
                cursor.getInt(offset + 6)
        );
        return entity;
    }

    /**
     * Ordinals match cursor offsets, the third argument is the Java field name and the last the
     * column name; only Id is marked as primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AppName = new Property(1, String.class, "appName", false, "APP_NAME");
        public final static Property AppPackage = new Property(2, String.class, "appPackage", false, "APP_PACKAGE");
        public final static Property TypeId = new Property(3, long.class, "typeId", false, "TYPE_ID");
        public final static Property SubTypeId = new Property(4, long.class, "subTypeId", false, "SUB_TYPE_ID");
        public final static Property RowVersion = new Property(5, int.class, "rowVersion", false, "ROW_VERSION");
        public final static Property OpType = new Property(6, int.class, "opType", false, "OP_TYPE");
    }

}
