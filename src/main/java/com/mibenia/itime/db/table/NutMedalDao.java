/*
 * Converts NutMedal objects to and from NUT_MEDAL rows for greenDAO. The key is a nullable Long:
 * hasKey tests it for null, and bindValues leaves parameter 1 unbound when it is null so SQLite
 * assigns the row id. updateKeyAfterInsert then writes that id back. Eleven values move through
 * the class: bindValues binds parameters 1 to 11, and both readEntity forms read cursor offsets 0
 * to 10. Adding a column means touching every one of these places.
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
 * greenDAO mapping between NutMedal and NUT_MEDAL, keyed by _id. Column order is shared by createTable,
 * readEntity, bindValues and the Properties ordinals.
 */
public class NutMedalDao extends AbstractDao<NutMedal, Long> {

    public static final String TABLENAME = "NUT_MEDAL";

    public NutMedalDao(DaoConfig config) {
        super(config);
    }

    public NutMedalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // _id is INTEGER PRIMARY KEY without NOT NULL, so it aliases the rowid and a NULL key on
        // insert is replaced by a new one; the five integer columns are NOT NULL to match their
        // primitive fields.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
                + "\"NUT_MEDAL\" (\"_id\" INTEGER PRIMARY KEY ,\"IMAGE\" TEXT,\"TITLE\" TEXT,\"CONTENT\" TEXT,\"GET_TIME\" TEXT,\"STATUS\" INTEGER NOT NULL ,\"TYPE\" INTEGER NOT NULL ,\"CONDITION_JSON\" TEXT,\"CONDITION_TIMES\" INTEGER NOT NULL ,\"ROW_VERSION\" INTEGER NOT NULL ,\"OP_TYPE\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key at offset + 0 yields null rather than 0; offset is where this entity's
        // columns start in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Long getKey(NutMedal entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NutMedal entity) {
        // The entity must be non-null; only a null id counts as unsaved.
        return entity.getId() != null;
    }

    @Override
    protected final Long updateKeyAfterInsert(NutMedal entity, long rowId) {
        // e.g. a medal inserted with id null that SQLite stores as row 5 leaves this call with id
        // 5, so later updates and deletes find it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public void readEntity(Cursor cursor, NutMedal entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGetTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Integer columns are NOT NULL and read with getInt directly; text columns map SQL NULL to
        // null.
        entity.setStatus(cursor.getInt(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        entity.setConditionJson(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setConditionTimes(cursor.getInt(offset + 8));
        entity.setRowVersion(cursor.getInt(offset + 9));
        entity.setOpType(cursor.getInt(offset + 10));
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NutMedal entity) {
        // Clearing is needed on a reused statement: without it, a medal with null content saved
        // after one with content "x" would be stored with "x".
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Left unbound when null, so the insert writes NULL and SQLite picks the key.
            stmt.bindLong(1, id);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(2, image);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        String getTime = entity.getGetTime();
        if (getTime != null) {
            stmt.bindString(5, getTime);
        }
        stmt.bindLong(6, entity.getStatus());
        stmt.bindLong(7, entity.getType());

        // Bound at 8, between integer parameters 7 and 9; each parameter number is the column
        // index plus one, e.g. CONDITION_JSON at index 7.
        String conditionJson = entity.getConditionJson();
        if (conditionJson != null) {
            stmt.bindString(8, conditionJson);
        }
        stmt.bindLong(9, entity.getConditionTimes());
        stmt.bindLong(10, entity.getRowVersion());
        stmt.bindLong(11, entity.getOpType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NutMedal entity) {
        // Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement; both
        // must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(2, image);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        String getTime = entity.getGetTime();
        if (getTime != null) {
            stmt.bindString(5, getTime);
        }
        stmt.bindLong(6, entity.getStatus());
        stmt.bindLong(7, entity.getType());

        String conditionJson = entity.getConditionJson();
        if (conditionJson != null) {
            stmt.bindString(8, conditionJson);
        }
        stmt.bindLong(9, entity.getConditionTimes());
        stmt.bindLong(10, entity.getRowVersion());
        stmt.bindLong(11, entity.getOpType());
    }

    @Override
    public NutMedal readEntity(Cursor cursor, int offset) {
        // Argument order follows the eleven-parameter constructor, which equals the column order 0
        // to 10; several adjacent arguments are ints, so a swap compiles and misplaces values.
        NutMedal entity = new NutMedal(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.getInt(offset + 5),
                cursor.getInt(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.getInt(offset + 8),
                cursor.getInt(offset + 9),
                cursor.getInt(offset + 10)
        );
        return entity;
    }

    public static class Properties {
        /**
         * Ordinal is the column index used by readEntity, one less than the bind position; true
         * marks the key, and the last argument is the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Image = new Property(1, String.class, "image", false, "IMAGE");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property GetTime = new Property(4, String.class, "getTime", false, "GET_TIME");
        public final static Property Status = new Property(5, int.class, "status", false, "STATUS");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
        public final static Property ConditionJson = new Property(7, String.class, "conditionJson", false, "CONDITION_JSON");
        public final static Property ConditionTimes = new Property(8, int.class, "conditionTimes", false, "CONDITION_TIMES");
        public final static Property RowVersion = new Property(9, int.class, "rowVersion", false, "ROW_VERSION");
        public final static Property OpType = new Property(10, int.class, "opType", false, "OP_TYPE");
    }

}
