/*
 * Maps LimitApp objects to the five-column LIMIT_APP table for greenDAO's AbstractDao. The columns
 * _id, APP_PACKAGE, LIMIT_MUNITE, ROW_VERSION and OP_TYPE sit at cursor positions 0 to 4 and bind
 * parameters 1 to 5. The DAO keeps no session and attaches none to entities, which have no session
 * field of their own.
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
 * greenDAO mapping between LimitApp and LIMIT_APP, keyed by _id. Column order is shared by createTable,
 * readEntity, bindValues and the Properties ordinals.
 */
public class LimitAppDao extends AbstractDao<LimitApp, Long> {

    public static final String TABLENAME = "LIMIT_APP";

    public LimitAppDao(DaoConfig config) {
        super(config);
    }

    public LimitAppDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * APP_PACKAGE is the only nullable column besides the key and has no uniqueness constraint, so
     * several rows may name the same package.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
                + "\"LIMIT_APP\" (\"_id\" INTEGER PRIMARY KEY ,\"APP_PACKAGE\" TEXT,\"LIMIT_MUNITE\" INTEGER NOT NULL ,\"ROW_VERSION\" INTEGER NOT NULL ,\"OP_TYPE\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // With a nonzero offset, the key comes from that cursor column; for example, offset 2
        // reads _id from column 2.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Long getKey(LimitApp entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LimitApp entity) {
        // Expects a non-null entity; a null id means there is no row to update or delete by key.
        return entity.getId() != null;
    }

    @Override
    protected final Long updateKeyAfterInsert(LimitApp entity, long rowId) {
        // A LimitApp inserted with a null id that becomes row 5 comes back with getId() returning
        // 5.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public void readEntity(Cursor cursor, LimitApp entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Only appPackage is null-checked, since the remaining columns are NOT NULL.
        entity.setAppPackage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLimitMunite(cursor.getInt(offset + 2));
        entity.setRowVersion(cursor.getInt(offset + 3));
        entity.setOpType(cursor.getInt(offset + 4));
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LimitApp entity) {
        // Clearing resets all five parameters to NULL, so a null id or appPackage stores NULL
        // rather than values left from the previous statement; a NULL id lets SQLite assign the
        // row id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String appPackage = entity.getAppPackage();
        if (appPackage != null) {
            stmt.bindString(2, appPackage);
        }
        stmt.bindLong(3, entity.getLimitMunite());
        stmt.bindLong(4, entity.getRowVersion());
        stmt.bindLong(5, entity.getOpType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LimitApp entity) {
        // Same bindings as the DatabaseStatement overload; the two must stay identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String appPackage = entity.getAppPackage();
        if (appPackage != null) {
            stmt.bindString(2, appPackage);
        }
        stmt.bindLong(3, entity.getLimitMunite());
        stmt.bindLong(4, entity.getRowVersion());
        stmt.bindLong(5, entity.getOpType());
    }

    @Override
    public LimitApp readEntity(Cursor cursor, int offset) {
        // Constructor argument order equals column order, so offset + n feeds the n-th constructor
        // parameter.
        LimitApp entity = new LimitApp(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.getInt(offset + 2),
                cursor.getInt(offset + 3),
                cursor.getInt(offset + 4)
        );
        return entity;
    }

    public static class Properties {
        /**
         * Ordinals must match the cursor positions used in both readEntity methods.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AppPackage = new Property(1, String.class, "appPackage", false, "APP_PACKAGE");
        public final static Property LimitMunite = new Property(2, int.class, "limitMunite", false, "LIMIT_MUNITE");
        public final static Property RowVersion = new Property(3, int.class, "rowVersion", false, "ROW_VERSION");
        public final static Property OpType = new Property(4, int.class, "opType", false, "OP_TYPE");
    }

}
