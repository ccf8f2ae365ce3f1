/*
 * Moves ModuleFunction objects to and from the six-column MODULE_FUNCTION table for greenDAO's
 * AbstractDao. createTable and dropTable manage the schema, and bindValues writes fields into
 * numbered parameters for insert and update. readKey and the two readEntity overloads decode
 * cursor rows starting at a given column offset. A null id marks an unsaved entity, and after an
 * insert updateKeyAfterInsert copies SQLite's row id into it.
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
 * greenDAO mapping between ModuleFunction and MODULE_FUNCTION, keyed by _id. Column order is shared by createTable,
 * readEntity, bindValues and the Properties ordinals.
 */
public class ModuleFunctionDao extends AbstractDao<ModuleFunction, Long> {

    /**
     * Used by dropTable; createTable embeds the same name in its literal SQL.
     */
    public static final String TABLENAME = "MODULE_FUNCTION";

    public ModuleFunctionDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session goes only to the base class; there is no attachEntity override and
     * ModuleFunction has no session field.
     */
    public ModuleFunctionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // _id without NOT NULL lets a null key become an automatically assigned row id; NAME and
        // ICON are the only nullable data columns.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
                + "\"MODULE_FUNCTION\" (\"_id\" INTEGER PRIMARY KEY ,\"TYPE\" INTEGER NOT NULL ,\"NAME\" TEXT,\"ICON\" TEXT,\"ORDER_NUM\" INTEGER NOT NULL ,\"ACTIVE\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL _id rather than 0, matching the Long key type.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Long getKey(ModuleFunction entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ModuleFunction entity) {
        // Needs a non-null entity, while getKey above returns null for one.
        return entity.getId() != null;
    }

    @Override
    protected final Long updateKeyAfterInsert(ModuleFunction entity, long rowId) {
        // Example: inserting a module with id null into a table whose largest row id is 4 usually
        // gives rowId 5, which is stored back so a later update targets that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public void readEntity(Cursor cursor, ModuleFunction entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOrderNum(cursor.getInt(offset + 4));
        entity.setActive(cursor.getInt(offset + 5));
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ModuleFunction entity) {
        // Clearing stops a reused statement from keeping old values: a null id, name or icon
        // leaves its parameter unbound, which SQLite writes as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
        stmt.bindLong(5, entity.getOrderNum());
        stmt.bindLong(6, entity.getActive());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ModuleFunction entity) {
        // Platform-statement twin of the method above; bind positions 1 to 6 must stay identical
        // in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
        stmt.bindLong(5, entity.getOrderNum());
        stmt.bindLong(6, entity.getActive());
    }

    @Override
    public ModuleFunction readEntity(Cursor cursor, int offset) {
        // Argument order must match ModuleFunction's constructor, which here coincides with column
        // offsets 0 to 5.
        ModuleFunction entity = new ModuleFunction(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getInt(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.getInt(offset + 4),
                cursor.getInt(offset + 5)
        );
        return entity;
    }

    /**
     * Each ordinal is the column position in this DAO's cursor layout; only Id is flagged as
     * primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
        public final static Property OrderNum = new Property(4, int.class, "orderNum", false, "ORDER_NUM");
        public final static Property Active = new Property(5, int.class, "active", false, "ACTIVE");
    }

}
