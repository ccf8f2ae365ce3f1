/*
 * Converts NoteTag objects to and from NOTE_TAG rows for greenDAO. The id is a primitive long, so
 * every path treats the key as present: readKey and readEntity read _id with no null check, and
 * both bindValues overloads always bind it at position 1. Reads build or fill a NoteTag from seven
 * columns starting at a cursor offset. Writes bind the same seven values in the same order,
 * leaving each of the three text columns as SQL NULL when its field is null.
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
 * greenDAO mapping between NoteTag and NOTE_TAG, keyed by _id. Column order is shared by createTable,
 * readEntity, bindValues and the Properties ordinals.
 */
public class NoteTagDao extends AbstractDao<NoteTag, Long> {

    public static final String TABLENAME = "NOTE_TAG";

    public NoteTagDao(DaoConfig config) {
        super(config);
    }

    public NoteTagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // _id is INTEGER PRIMARY KEY NOT NULL, so an insert must supply a key; since id is always
        // bound this holds, and two tags with the same id collide on insert.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
                + "\"NOTE_TAG\" (\"_id\" INTEGER PRIMARY KEY NOT NULL ,\"NAME\" TEXT,\"ORDER_NUM\" INTEGER NOT NULL ,\"CREATE_DATE\" TEXT,\"UPDATE_DATE\" TEXT,\"ROW_VERSION\" INTEGER NOT NULL ,\"OP_TYPE\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The column is NOT NULL, so the value at offset + 0 is boxed directly with no null check.
        return cursor.getLong(offset + 0);
    }

    @Override
    public Long getKey(NoteTag entity) {
        if (entity != null) {
            // Boxes the primitive id; returns null only when the entity itself is null.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NoteTag entity) {
        // Throws UnsupportedOperationException for every entity, whatever its id.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final Long updateKeyAfterInsert(NoteTag entity, long rowId) {
        // Stores the row id SQLite reports, which for an INTEGER PRIMARY KEY equals the bound id;
        // e.g. inserting a tag with id 7 keeps 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public void readEntity(Cursor cursor, NoteTag entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // ORDER_NUM, ROW_VERSION and OP_TYPE are NOT NULL, so they are read with getInt and no
        // null check.
        entity.setOrderNum(cursor.getInt(offset + 2));
        entity.setCreateDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUpdateDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRowVersion(cursor.getInt(offset + 5));
        entity.setOpType(cursor.getInt(offset + 6));
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NoteTag entity) {
        // Clearing drops values bound for the previous entity on a reused statement, so null text
        // fields bind as SQL NULL.
        stmt.clearBindings();
        // Always bound, since a primitive cannot be null; an unset id therefore writes 0.
        stmt.bindLong(1, entity.getId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getOrderNum());

        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(4, createDate);
        }

        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindString(5, updateDate);
        }
        stmt.bindLong(6, entity.getRowVersion());
        stmt.bindLong(7, entity.getOpType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NoteTag entity) {
        // Twin of the DatabaseStatement overload for Android's SQLiteStatement; a change to one
        // must be made to the other.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getOrderNum());

        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(4, createDate);
        }

        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindString(5, updateDate);
        }
        stmt.bindLong(6, entity.getRowVersion());
        stmt.bindLong(7, entity.getOpType());
    }

    @Override
    public NoteTag readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order, which matches columns 0 to 6.
        NoteTag entity = new NoteTag(
                cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.getInt(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.getInt(offset + 5),
                cursor.getInt(offset + 6)
        );
        return entity;
    }

    public static class Properties {
        /**
         * Ordinals 0 to 6 are the column indices readEntity uses; bindValues uses each index plus
         * one.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property OrderNum = new Property(2, int.class, "orderNum", false, "ORDER_NUM");
        public final static Property CreateDate = new Property(3, String.class, "createDate", false, "CREATE_DATE");
        public final static Property UpdateDate = new Property(4, String.class, "updateDate", false, "UPDATE_DATE");
        public final static Property RowVersion = new Property(5, int.class, "rowVersion", false, "ROW_VERSION");
        public final static Property OpType = new Property(6, int.class, "opType", false, "OP_TYPE");
    }

}
