/*
 * Converts SummaryMemo objects to and from rows of SUMMARY_MEMO for greenDAO's AbstractDao, which
 * calls these overrides when it builds insert and update statements and when it loads rows. The
 * key is a nullable Long: an entity without one is inserted with an unbound _id so SQLite assigns
 * it, and updateKeyAfterInsert writes the new value back. Unlike RecordTypeDao it gives entities
 * no session reference, since SummaryMemo has no DAO-backed methods of its own.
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
 * greenDAO mapping between SummaryMemo and SUMMARY_MEMO, keyed by _id. Column order is shared by createTable,
 * readEntity, bindValues and the Properties ordinals.
 */
public class SummaryMemoDao extends AbstractDao<SummaryMemo, Long> {

    public static final String TABLENAME = "SUMMARY_MEMO";

    public SummaryMemoDao(DaoConfig config) {
        super(config);
    }

    public SummaryMemoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // Ten columns: the int fields are NOT NULL, _id is a nullable INTEGER PRIMARY KEY, and the
        // three TEXT columns accept NULL.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
                + "\"SUMMARY_MEMO\" (\"_id\" INTEGER PRIMARY KEY ,\"TYPE\" INTEGER NOT NULL ,\"TARGET_YEAR\" INTEGER NOT NULL ,\"TARGET_MONTH\" INTEGER NOT NULL ,\"TARGET_DAY\" INTEGER NOT NULL ,\"CONTENT\" TEXT,\"CREATE_DATE\" TEXT,\"UPDATE_DATE\" TEXT,\"ROW_VERSION\" INTEGER NOT NULL ,\"OP_TYPE\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists this fails when the table has not been created.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Mirrors the nullable Long key: SQL NULL gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Long getKey(SummaryMemo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SummaryMemo entity) {
        // Only a null id means the entity has no key yet.
        return entity.getId() != null;
    }

    @Override
    protected final Long updateKeyAfterInsert(SummaryMemo entity, long rowId) {
        // After an insert the assigned row id, e.g. 42, becomes the entity id and is returned as
        // the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public void readEntity(Cursor cursor, SummaryMemo entity, int offset) {
        // Refills an existing instance in place; nullable columns are checked with isNull so SQL
        // NULL stays null, while NOT NULL ints are read directly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setTargetYear(cursor.getInt(offset + 2));
        entity.setTargetMonth(cursor.getInt(offset + 3));
        entity.setTargetDay(cursor.getInt(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreateDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUpdateDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRowVersion(cursor.getInt(offset + 8));
        entity.setOpType(cursor.getInt(offset + 9));
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SummaryMemo entity) {
        // Cleared first because the statement can be reused: a skipped null parameter must be
        // NULL, not a value from an earlier memo.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving _id unbound inserts NULL, and SQLite then picks the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameters are Properties ordinals plus one, e.g. targetYear, ordinal 2, is parameter 3.
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getTargetYear());
        stmt.bindLong(4, entity.getTargetMonth());
        stmt.bindLong(5, entity.getTargetDay());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }

        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(7, createDate);
        }

        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindString(8, updateDate);
        }
        stmt.bindLong(9, entity.getRowVersion());
        stmt.bindLong(10, entity.getOpType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SummaryMemo entity) {
        // Same bindings for a plain Android SQLiteStatement; any column change has to be made in
        // both overloads.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getTargetYear());
        stmt.bindLong(4, entity.getTargetMonth());
        stmt.bindLong(5, entity.getTargetDay());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }

        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(7, createDate);
        }

        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindString(8, updateDate);
        }
        stmt.bindLong(9, entity.getRowVersion());
        stmt.bindLong(10, entity.getOpType());
    }

    @Override
    public SummaryMemo readEntity(Cursor cursor, int offset) {
        // Values are passed by position to the ten-argument constructor, so with offset 2 content
        // comes from column 7.
        SummaryMemo entity = new SummaryMemo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getInt(offset + 1),
                cursor.getInt(offset + 2),
                cursor.getInt(offset + 3),
                cursor.getInt(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.getInt(offset + 8),
                cursor.getInt(offset + 9)
        );
        return entity;
    }

    public static class Properties {
        /**
         * Only Id is flagged as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property TargetYear = new Property(2, int.class, "targetYear", false, "TARGET_YEAR");
        public final static Property TargetMonth = new Property(3, int.class, "targetMonth", false, "TARGET_MONTH");
        public final static Property TargetDay = new Property(4, int.class, "targetDay", false, "TARGET_DAY");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property CreateDate = new Property(6, String.class, "createDate", false, "CREATE_DATE");
        public final static Property UpdateDate = new Property(7, String.class, "updateDate", false, "UPDATE_DATE");
        public final static Property RowVersion = new Property(8, int.class, "rowVersion", false, "ROW_VERSION");
        public final static Property OpType = new Property(9, int.class, "opType", false, "OP_TYPE");
    }

}
