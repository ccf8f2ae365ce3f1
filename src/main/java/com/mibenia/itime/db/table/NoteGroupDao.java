/*
 * Converts NoteGroup objects to and from NOTE_GROUP rows for greenDAO. Writes go from the entity's
 * getters through bindValues into positional parameters 1 to 6. Reads go from a cursor through
 * readEntity, which either fills an existing object or builds a new one with the six-argument
 * constructor. readKey, getKey and hasKey handle the key, and updateKeyAfterInsert writes SQLite's
 * assigned row id back into the entity. createTable and dropTable are static, so schema setup can
 * run before any DAO instance exists.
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
 * greenDAO mapping between NoteGroup and NOTE_GROUP, keyed by _id. Column order is shared by createTable,
 * readEntity, bindValues and the Properties ordinals.
 */
public class NoteGroupDao extends AbstractDao<NoteGroup, Long> {

    public static final String TABLENAME = "NOTE_GROUP";

    public NoteGroupDao(DaoConfig config) {
        super(config);
    }

    public NoteGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // _id is INTEGER PRIMARY KEY without NOT NULL, so SQLite treats it as the rowid and fills
        // a NULL key with a new one; ROW_VERSION and OP_TYPE are NOT NULL to match their primitive
        // int fields.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
                + "\"NOTE_GROUP\" (\"_id\" INTEGER PRIMARY KEY ,\"TITLE\" TEXT,\"BG_COLOR\" TEXT,\"CREATE_DATE\" TEXT,\"ROW_VERSION\" INTEGER NOT NULL ,\"OP_TYPE\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key sits at offset
        // + 0; a NULL key yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Long getKey(NoteGroup entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NoteGroup entity) {
        // Expects a non-null entity; a group counts as stored only when its id is non-null.
        return entity.getId() != null;
    }

    @Override
    protected final Long updateKeyAfterInsert(NoteGroup entity, long rowId) {
        // Runs after an insert; e.g. a group built with id null and stored as row 12 leaves with
        // id 12, so a later update targets that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public void readEntity(Cursor cursor, NoteGroup entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBgColor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // ROW_VERSION and OP_TYPE are NOT NULL in the schema, so they are read with getInt and no
        // null check.
        entity.setRowVersion(cursor.getInt(offset + 4));
        entity.setOpType(cursor.getInt(offset + 5));
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NoteGroup entity) {
        // greenDAO reuses its statements, so clearing first makes a null field bind as SQL NULL;
        // e.g. saving a group titled "A" and then one with a null title stores NULL, not "A", the
        // second time.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Leaving parameter 1 unbound when id is null inserts NULL into _id, letting SQLite
            // choose the key.
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String bgColor = entity.getBgColor();
        if (bgColor != null) {
            stmt.bindString(3, bgColor);
        }

        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(4, createDate);
        }
        stmt.bindLong(5, entity.getRowVersion());
        stmt.bindLong(6, entity.getOpType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NoteGroup entity) {
        // Same bindings as the DatabaseStatement overload, for Android's own statement type; both
        // must keep the same parameter numbers.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String bgColor = entity.getBgColor();
        if (bgColor != null) {
            stmt.bindString(3, bgColor);
        }

        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(4, createDate);
        }
        stmt.bindLong(5, entity.getRowVersion());
        stmt.bindLong(6, entity.getOpType());
    }

    @Override
    public NoteGroup readEntity(Cursor cursor, int offset) {
        // Argument order follows the constructor's parameter order, which matches columns 0 to 5.
        NoteGroup entity = new NoteGroup(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.getInt(offset + 4),
                cursor.getInt(offset + 5)
        );
        return entity;
    }

    public static class Properties {
        /**
         * The first argument is the column index used by readEntity, one less than the bind
         * position; true marks the primary key, and the last argument is the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property BgColor = new Property(2, String.class, "bgColor", false, "BG_COLOR");
        public final static Property CreateDate = new Property(3, String.class, "createDate", false, "CREATE_DATE");
        public final static Property RowVersion = new Property(4, int.class, "rowVersion", false, "ROW_VERSION");
        public final static Property OpType = new Property(5, int.class, "opType", false, "OP_TYPE");
    }

}
