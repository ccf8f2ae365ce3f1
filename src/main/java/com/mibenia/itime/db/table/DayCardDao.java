/*
 * Maps DayCard objects to rows of the DAY_CARD SQLite table and back for greenDAO's AbstractDao,
 * which calls these hooks during its inserts, loads, updates and refreshes. Column positions are
 * fixed: _id at 0, then TITLE, CONTENT, IMG_URL and TARGET_DATE, with ORDER_NUM at 5. Every cursor
 * index here is offset plus that position, and every bind index is one higher, because SQL
 * parameters count from 1.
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
 * greenDAO mapping between DayCard and DAY_CARD, keyed by _id. Column order is shared by createTable,
 * readEntity, bindValues and the Properties ordinals.
 */
public class DayCardDao extends AbstractDao<DayCard, Long> {

    /**
     * Used by dropTable, while createTable writes the name out literally, so a rename must change
     * both.
     */
    public static final String TABLENAME = "DAY_CARD";

    public DayCardDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session goes only to the base class; this DAO keeps no reference to it and does not
     * attach sessions to loaded DayCard objects.
     */
    public DayCardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * ORDER_NUM is the only NOT NULL column besides the key, which matches the primitive int that
     * readEntity reads without a null check. _id as INTEGER PRIMARY KEY is SQLite's rowid alias,
     * so a NULL id on insert gets a fresh row id.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
                + "\"DAY_CARD\" (\"_id\" INTEGER PRIMARY KEY ,\"TITLE\" TEXT,\"CONTENT\" TEXT,\"IMG_URL\" TEXT,\"TARGET_DATE\" TEXT,\"ORDER_NUM\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, at the same offset the entity's columns start from, and
        // returns null for a NULL _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Long getKey(DayCard entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DayCard entity) {
        // Expects a non-null entity, unlike getKey; a null id means there is no key to update or
        // delete by.
        return entity.getId() != null;
    }

    @Override
    protected final Long updateKeyAfterInsert(DayCard entity, long rowId) {
        // Writes the SQLite row id back into the entity after insert; for example, a DayCard
        // inserted with a null id that lands as row 7 comes back with getId() returning 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public void readEntity(Cursor cursor, DayCard entity, int offset) {
        // Overwrites every field of an existing instance in place, in the same column order as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImgUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTargetDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOrderNum(cursor.getInt(offset + 5));
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DayCard entity) {
        // Statements are reused across entities, so clearing first resets every parameter to NULL;
        // each null field below is then simply skipped and stores NULL instead of the previous
        // entity's value.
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

        String targetDate = entity.getTargetDate();
        if (targetDate != null) {
            stmt.bindString(5, targetDate);
        }
        // orderNum is a primitive int, so it is always bound, widened to long.
        stmt.bindLong(6, entity.getOrderNum());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DayCard entity) {
        // Same bindings as the DatabaseStatement overload; both must change together when a column
        // is added.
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

        String targetDate = entity.getTargetDate();
        if (targetDate != null) {
            stmt.bindString(5, targetDate);
        }
        stmt.bindLong(6, entity.getOrderNum());
    }

    @Override
    public DayCard readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order 0 to 5, and only ORDER_NUM is read without a
        // null check.
        DayCard entity = new DayCard(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.getInt(offset + 5)
        );
        return entity;
    }

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property ImgUrl = new Property(3, String.class, "imgUrl", false, "IMG_URL");
        public final static Property TargetDate = new Property(4, String.class, "targetDate", false, "TARGET_DATE");
        public final static Property OrderNum = new Property(5, int.class, "orderNum", false, "ORDER_NUM");
    }

}
