/*
 * Maps BrataNix objects to rows of the BRATA_NIX table for greenDAO, with the Long id as the
 * primary key. createTable fixes the columns, and readEntity turns the cursor columns at offset+0
 * to offset+12 into fields. Both bindValues forms put the fields into statement slots 1 to 13, and
 * Properties names the same thirteen columns for queries. Column k is read at cursor index
 * offset+k and bound at slot k+1, so TITLE is read at offset+1 and bound at slot 2. Any added or
 * reordered field has to change all of these places in step.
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
 * greenDAO mapping between BrataNix and BRATA_NIX, keyed by _id. Column order is shared by createTable,
 * readEntity, bindValues and the Properties ordinals.
 */
public class BrataNixDao extends AbstractDao<BrataNix, Long> {

    /**
     * Table name used by dropTable; createTable spells the name out in its own SQL.
     */
    public static final String TABLENAME = "BRATA_NIX";

    public BrataNixDao(DaoConfig config) {
        super(config);
    }

    public BrataNixDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a second call on an existing table do nothing instead of failing.
        // _id is INTEGER PRIMARY KEY, which SQLite makes the rowid, so an insert without an id
        // gets a new one; int fields are NOT NULL, while String fields may hold NULL.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
                + "\"BRATA_NIX\" (\"_id\" INTEGER PRIMARY KEY ,\"TITLE\" TEXT,\"TARGET_DATE\" TEXT,\"CARD_TYPE\" INTEGER NOT NULL ,\"REPEAT_TYPE\" INTEGER NOT NULL ,\"BG_TYPE\" INTEGER NOT NULL ,\"BG_COLOR\" TEXT,\"BG_CONTENT\" TEXT,\"VIEW_TYPE\" INTEGER NOT NULL ,\"SYNC\" INTEGER NOT NULL ,\"ORDER_NUM\" INTEGER NOT NULL ,\"ROW_VERSION\" INTEGER NOT NULL ,\"OP_TYPE\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS makes dropping a missing table do nothing instead of throwing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id comes back as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Long getKey(BrataNix entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BrataNix entity) {
        // Needs a non-null entity; an entity whose id is null has no key and is treated as not yet
        // inserted.
        return entity.getId() != null;
    }

    @Override
    protected final Long updateKeyAfterInsert(BrataNix entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity, so a later update or delete
        // finds the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets existing rows of this entity be updated.
        return true;
    }

    @Override
    public void readEntity(Cursor cursor, BrataNix entity, int offset) {
        // offset is where this entity's columns begin in the cursor, so the same code can read a
        // joined result where other columns come first. Nullable columns are checked with isNull,
        // while the NOT NULL int columns are read directly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTargetDate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCardType(cursor.getInt(offset + 3));
        entity.setRepeatType(cursor.getInt(offset + 4));
        entity.setBgType(cursor.getInt(offset + 5));
        entity.setBgColor(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBgContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setViewType(cursor.getInt(offset + 8));
        entity.setSync(cursor.getInt(offset + 9));
        entity.setOrderNum(cursor.getInt(offset + 10));
        entity.setRowVersion(cursor.getInt(offset + 11));
        entity.setOpType(cursor.getInt(offset + 12));
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BrataNix entity) {
        // Statements are reused between entities, so the bindings are cleared first. A null field
        // then leaves its slot unbound, which SQLite takes as NULL, instead of keeping the
        // previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // With a null id, slot 1 stays NULL and SQLite assigns the id on insert.
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String targetDate = entity.getTargetDate();
        if (targetDate != null) {
            stmt.bindString(3, targetDate);
        }
        // The int fields are always bound, so 0 is written as 0, never as NULL.
        stmt.bindLong(4, entity.getCardType());
        stmt.bindLong(5, entity.getRepeatType());
        stmt.bindLong(6, entity.getBgType());

        String bgColor = entity.getBgColor();
        if (bgColor != null) {
            stmt.bindString(7, bgColor);
        }

        String bgContent = entity.getBgContent();
        if (bgContent != null) {
            stmt.bindString(8, bgContent);
        }
        stmt.bindLong(9, entity.getViewType());
        stmt.bindLong(10, entity.getSync());
        stmt.bindLong(11, entity.getOrderNum());
        stmt.bindLong(12, entity.getRowVersion());
        stmt.bindLong(13, entity.getOpType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BrataNix entity) {
        // Uses the same slots and order as the DatabaseStatement form above, so the two have to be
        // changed together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String targetDate = entity.getTargetDate();
        if (targetDate != null) {
            stmt.bindString(3, targetDate);
        }
        stmt.bindLong(4, entity.getCardType());
        stmt.bindLong(5, entity.getRepeatType());
        stmt.bindLong(6, entity.getBgType());

        String bgColor = entity.getBgColor();
        if (bgColor != null) {
            stmt.bindString(7, bgColor);
        }

        String bgContent = entity.getBgContent();
        if (bgContent != null) {
            stmt.bindString(8, bgContent);
        }
        stmt.bindLong(9, entity.getViewType());
        stmt.bindLong(10, entity.getSync());
        stmt.bindLong(11, entity.getOrderNum());
        stmt.bindLong(12, entity.getRowVersion());
        stmt.bindLong(13, entity.getOpType());
    }

    @Override
    public BrataNix readEntity(Cursor cursor, int offset) {
        // Builds a new object through the column-order constructor, using the same columns and
        // null checks as the form above that fills an existing entity.
        BrataNix entity = new BrataNix(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.getInt(offset + 3),
                cursor.getInt(offset + 4),
                cursor.getInt(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.getInt(offset + 8),
                cursor.getInt(offset + 9),
                cursor.getInt(offset + 10),
                cursor.getInt(offset + 11),
                cursor.getInt(offset + 12)
        );
        return entity;
    }

    /**
     * Column handles for greenDAO queries; the first number is the column ordinal, matching the
     * cursor index, and true marks _id as the primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property TargetDate = new Property(2, String.class, "targetDate", false, "TARGET_DATE");
        public final static Property CardType = new Property(3, int.class, "cardType", false, "CARD_TYPE");
        public final static Property RepeatType = new Property(4, int.class, "repeatType", false, "REPEAT_TYPE");
        public final static Property BgType = new Property(5, int.class, "bgType", false, "BG_TYPE");
        public final static Property BgColor = new Property(6, String.class, "bgColor", false, "BG_COLOR");
        public final static Property BgContent = new Property(7, String.class, "bgContent", false, "BG_CONTENT");
        public final static Property ViewType = new Property(8, int.class, "viewType", false, "VIEW_TYPE");
        public final static Property Sync = new Property(9, int.class, "sync", false, "SYNC");
        public final static Property OrderNum = new Property(10, int.class, "orderNum", false, "ORDER_NUM");
        public final static Property RowVersion = new Property(11, int.class, "rowVersion", false, "ROW_VERSION");
        public final static Property OpType = new Property(12, int.class, "opType", false, "OP_TYPE");
    }

}
