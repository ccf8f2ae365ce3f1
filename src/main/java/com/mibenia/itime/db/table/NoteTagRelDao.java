/*
 * Converts NoteTagRel objects to and from NOTE_TAG_REL rows for greenDAO. Every column except
 * CREATE_DATE is NOT NULL. readKey, readEntity and both bindValues overloads therefore handle _id,
 * NOTE_ID, TAG_ID, ROW_VERSION and OP_TYPE as plain numbers and check only CREATE_DATE for null.
 * Writes bind six parameters and reads take six columns starting at a cursor offset.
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
 * greenDAO mapping between NoteTagRel and NOTE_TAG_REL, keyed by _id. Column order is shared by createTable,
 * readEntity, bindValues and the Properties ordinals.
 */
public class NoteTagRelDao extends AbstractDao<NoteTagRel, Long> {

    public static final String TABLENAME = "NOTE_TAG_REL";

    public NoteTagRelDao(DaoConfig config) {
        super(config);
    }

    public NoteTagRelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // The schema declares no foreign key or unique constraint, so a repeated (NOTE_ID, TAG_ID)
        // pair is stored as another row with its own _id.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
                + "\"NOTE_TAG_REL\" (\"_id\" INTEGER PRIMARY KEY NOT NULL ,\"NOTE_ID\" INTEGER NOT NULL ,\"TAG_ID\" INTEGER NOT NULL ,\"CREATE_DATE\" TEXT,\"ROW_VERSION\" INTEGER NOT NULL ,\"OP_TYPE\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Read at offset + 0, where this entity's columns begin in the cursor row.
        return cursor.getLong(offset + 0);
    }

    @Override
    public Long getKey(NoteTagRel entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NoteTagRel entity) {
        // Throws UnsupportedOperationException for every entity, whatever its id.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final Long updateKeyAfterInsert(NoteTagRel entity, long rowId) {
        // Copies back the row id SQLite reports; for an INTEGER PRIMARY KEY that is the bound id,
        // e.g. 0 when id was never set.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public void readEntity(Cursor cursor, NoteTagRel entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setNoteId(cursor.getLong(offset + 1));
        entity.setTagId(cursor.getLong(offset + 2));
        entity.setCreateDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRowVersion(cursor.getInt(offset + 4));
        entity.setOpType(cursor.getInt(offset + 5));
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NoteTagRel entity) {
        // Clearing first stops a previous entity's CREATE_DATE from carrying over on a reused
        // statement when this entity's value is null.
        stmt.clearBindings();
        // The ids are always bound; an unset primitive writes 0 to its NOT NULL column.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getNoteId());
        stmt.bindLong(3, entity.getTagId());

        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(4, createDate);
        }
        stmt.bindLong(5, entity.getRowVersion());
        stmt.bindLong(6, entity.getOpType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NoteTagRel entity) {
        // Twin of the DatabaseStatement overload; both must keep the same parameter numbers.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getNoteId());
        stmt.bindLong(3, entity.getTagId());

        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(4, createDate);
        }
        stmt.bindLong(5, entity.getRowVersion());
        stmt.bindLong(6, entity.getOpType());
    }

    @Override
    public NoteTagRel readEntity(Cursor cursor, int offset) {
        // Argument order follows the constructor, matching columns 0 to 5.
        NoteTagRel entity = new NoteTagRel(
                cursor.getLong(offset + 0),
                cursor.getLong(offset + 1),
                cursor.getLong(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.getInt(offset + 4),
                cursor.getInt(offset + 5)
        );
        return entity;
    }

    public static class Properties {
        /**
         * Ordinal is the column index read by readEntity; the bind position is one higher.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property NoteId = new Property(1, long.class, "noteId", false, "NOTE_ID");
        public final static Property TagId = new Property(2, long.class, "tagId", false, "TAG_ID");
        public final static Property CreateDate = new Property(3, String.class, "createDate", false, "CREATE_DATE");
        public final static Property RowVersion = new Property(4, int.class, "rowVersion", false, "ROW_VERSION");
        public final static Property OpType = new Property(5, int.class, "opType", false, "OP_TYPE");
    }

}
