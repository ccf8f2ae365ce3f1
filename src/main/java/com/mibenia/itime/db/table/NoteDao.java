/*
 * Moves Note objects to and from the eleven-column NOTE table for greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues writes the fields into numbered
 * parameters 1 to 11 for insert and update, and readKey and the two readEntity overloads decode
 * cursor rows from a column offset. A null id marks a note not yet stored: hasKey reports it,
 * SQLite assigns the row id on insert, and updateKeyAfterInsert writes that id back.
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
 * greenDAO mapping between Note and NOTE, keyed by _id. Column order is shared by createTable,
 * readEntity, bindValues and the Properties ordinals.
 */
public class NoteDao extends AbstractDao<Note, Long> {

    /**
     * Used by dropTable; createTable repeats the name inside its literal SQL, so a rename must
     * change both.
     */
    public static final String TABLENAME = "NOTE";

    public NoteDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session goes only to the base class; there is no attachEntity override and Note has no
     * session field.
     */
    public NoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // _id without NOT NULL lets a null key become an automatically assigned row id; TYPE,
        // STATUS, SYNC, ROW_VERSION and OP_TYPE are NOT NULL, and the four text columns accept
        // NULL.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
                + "\"NOTE\" (\"_id\" INTEGER PRIMARY KEY ,\"TITLE\" TEXT,\"CONTENT\" TEXT,\"IMG_URL\" TEXT,\"TYPE\" INTEGER NOT NULL ,\"STATUS\" INTEGER NOT NULL ,\"SYNC\" INTEGER NOT NULL ,\"CREATE_DATE\" TEXT,\"UPDATE_DATE\" TEXT,\"ROW_VERSION\" INTEGER NOT NULL ,\"OP_TYPE\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is not an error; when it exists, all notes go with
        // it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL _id rather than 0, matching the Long key type.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Long getKey(Note entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Note entity) {
        // Needs a non-null entity, while getKey above returns null for one.
        return entity.getId() != null;
    }

    @Override
    protected final Long updateKeyAfterInsert(Note entity, long rowId) {
        // rowId is the key SQLite gave the new row; storing it lets later update and delete calls
        // find it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public void readEntity(Cursor cursor, Note entity, int offset) {
        // Nullable columns use isNull checks; type, status, sync, rowVersion and opType are read
        // directly because their columns are NOT NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImgUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setStatus(cursor.getInt(offset + 5));
        entity.setSync(cursor.getInt(offset + 6));
        entity.setCreateDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUpdateDate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRowVersion(cursor.getInt(offset + 9));
        entity.setOpType(cursor.getInt(offset + 10));
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Note entity) {
        // The statement is reused and SQLite keeps bindings until cleared; a null id, title,
        // content, imgUrl, createDate or updateDate leaves its parameter unbound and so NULL,
        // which holds only because this clears first.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL so SQLite picks the key; for example a new note in a
        // table whose largest _id is 9 usually gets 10.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(4, imgUrl);
        }
        // Positions 5 to 7 and 10 to 11 are the NOT NULL integer columns, bound on every call.
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getStatus());
        stmt.bindLong(7, entity.getSync());

        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(8, createDate);
        }

        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindString(9, updateDate);
        }
        stmt.bindLong(10, entity.getRowVersion());
        stmt.bindLong(11, entity.getOpType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Note entity) {
        // Platform-statement twin of the method above; bind positions 1 to 11 must stay identical
        // in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(4, imgUrl);
        }
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getStatus());
        stmt.bindLong(7, entity.getSync());

        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(8, createDate);
        }

        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindString(9, updateDate);
        }
        stmt.bindLong(10, entity.getRowVersion());
        stmt.bindLong(11, entity.getOpType());
    }

    @Override
    public Note readEntity(Cursor cursor, int offset) {
        // Argument order must match Note's constructor, which here coincides with column offsets 0
        // to 10.
        Note entity = new Note(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.getInt(offset + 4),
                cursor.getInt(offset + 5),
                cursor.getInt(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.getInt(offset + 9),
                cursor.getInt(offset + 10)
        );
        return entity;
    }

    /**
     * Each ordinal is the column position in this DAO's cursor layout and maps the Java property
     * name to its column for queries; only Id is flagged as primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property ImgUrl = new Property(3, String.class, "imgUrl", false, "IMG_URL");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property Status = new Property(5, int.class, "status", false, "STATUS");
        public final static Property Sync = new Property(6, int.class, "sync", false, "SYNC");
        public final static Property CreateDate = new Property(7, String.class, "createDate", false, "CREATE_DATE");
        public final static Property UpdateDate = new Property(8, String.class, "updateDate", false, "UPDATE_DATE");
        public final static Property RowVersion = new Property(9, int.class, "rowVersion", false, "ROW_VERSION");
        public final static Property OpType = new Property(10, int.class, "opType", false, "OP_TYPE");
    }

}
