/*
 * Maps TimePlan objects to rows of the timeplan table for greenDAO's AbstractDao. createTable
 * declares fourteen columns in one fixed order, and every other method relies on that order:
 * bindValues writes field k to statement parameter k+1, readEntity and readKey read column
 * offset+k, and each Properties ordinal equals k. Integer fields go to NOT NULL columns and are
 * always bound, while the id and each String field are bound only when non-null, so a null stays
 * SQL NULL. After an insert, greenDAO calls updateKeyAfterInsert to store the assigned row id back
 * on the entity.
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
 * greenDAO mapping between TimePlan and timeplan, keyed by _id. Column order is shared by createTable,
 * readEntity, bindValues and the Properties ordinals.
 */
public class TimePlanDao extends AbstractDao<TimePlan, Long> {

    /**
     * dropTable builds its statement from this constant, while createTable spells the name inline,
     * so a rename must change both.
     */
    public static final String TABLENAME = "timeplan";

    public TimePlanDao(DaoConfig config) {
        super(config);
    }

    public TimePlanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Text columns allow NULL, and every int field maps to an INTEGER NOT NULL column, which fits
     * because a primitive can never be null.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
                + "\"timeplan\" (\"_id\" INTEGER PRIMARY KEY ,\"TITLE\" TEXT,\"DETAIL\" TEXT,\"ICON\" TEXT,\"COLOR\" TEXT,\"REPEAT_TYPE\" INTEGER NOT NULL ,\"REPEAT_RULE\" TEXT,\"EFFECTIVE_DATE_START\" TEXT,\"EFFECTIVE_DATES_END\" TEXT,\"ACTIVE\" INTEGER NOT NULL ,\"ORDER_NUM\" INTEGER NOT NULL ,\"CREATE_DATE\" TEXT,\"ROW_VERSION\" INTEGER NOT NULL ,\"OP_TYPE\" INTEGER NOT NULL );");
    }

    /**
     * With ifExists false, dropping a missing table makes execSQL fail; with true, that case does
     * nothing.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    /**
     * Reads only column offset, so with offset 0 it returns _id; a SQL NULL gives null, not 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Accepts a null entity; it returns null both for a null entity and for a plan not yet
     * inserted.
     */
    @Override
    public Long getKey(TimePlan entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences entity, so it needs a non-null plan; it returns true once
     * the plan has a row id.
     */
    @Override
    public boolean hasKey(TimePlan entity) {
        return entity.getId() != null;
    }

    /**
     * Overwrites any id on the entity with the inserted rowId and returns that value as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(TimePlan entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Refills an existing TimePlan in place, as greenDAO's refresh does, copying column offset+k
     * into field k.
     */
    @Override
    public void readEntity(Cursor cursor, TimePlan entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDetail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setColor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // getInt is called without a NULL check only for the NOT NULL columns 5, 9, 10, 12 and 13,
        // counted from offset.
        entity.setRepeatType(cursor.getInt(offset + 5));
        entity.setRepeatRule(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEffectiveDateStart(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEffectiveDatesEnd(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setActive(cursor.getInt(offset + 9));
        entity.setOrderNum(cursor.getInt(offset + 10));
        entity.setCreateDate(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRowVersion(cursor.getInt(offset + 12));
        entity.setOpType(cursor.getInt(offset + 13));
    }

    /**
     * Bindings are cleared first because the statement is reused across entities, and a skipped
     * null field must not keep the previous entity's value.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TimePlan entity) {
        stmt.clearBindings();

        // An unbound parameter 1 is NULL, so SQLite assigns the INTEGER PRIMARY KEY on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Each String is bound only when non-null, and skipping one leaves NULL in its TEXT
        // column. For example, a plan with title "Gym" and no detail binds parameter 2 and leaves
        // 3 as NULL.
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(3, detail);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }

        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(5, color);
        }
        // Primitive ints are bound unconditionally; parameter 6 is ordinal 5, the REPEAT_TYPE
        // column.
        stmt.bindLong(6, entity.getRepeatType());

        String repeatRule = entity.getRepeatRule();
        if (repeatRule != null) {
            stmt.bindString(7, repeatRule);
        }

        String effectiveDateStart = entity.getEffectiveDateStart();
        if (effectiveDateStart != null) {
            stmt.bindString(8, effectiveDateStart);
        }

        String effectiveDatesEnd = entity.getEffectiveDatesEnd();
        if (effectiveDatesEnd != null) {
            stmt.bindString(9, effectiveDatesEnd);
        }
        stmt.bindLong(10, entity.getActive());
        stmt.bindLong(11, entity.getOrderNum());

        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(12, createDate);
        }
        // Parameters 13 and 14 are the last columns, ROW_VERSION and OP_TYPE, so the statement has
        // 14 column parameters in all.
        stmt.bindLong(13, entity.getRowVersion());
        stmt.bindLong(14, entity.getOpType());
    }

    /**
     * Repeats the DatabaseStatement version for Android's SQLiteStatement; greenDAO calls
     * whichever matches the statement it holds, so both must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TimePlan entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(3, detail);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }

        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(5, color);
        }
        stmt.bindLong(6, entity.getRepeatType());

        String repeatRule = entity.getRepeatRule();
        if (repeatRule != null) {
            stmt.bindString(7, repeatRule);
        }

        String effectiveDateStart = entity.getEffectiveDateStart();
        if (effectiveDateStart != null) {
            stmt.bindString(8, effectiveDateStart);
        }

        String effectiveDatesEnd = entity.getEffectiveDatesEnd();
        if (effectiveDatesEnd != null) {
            stmt.bindString(9, effectiveDatesEnd);
        }
        stmt.bindLong(10, entity.getActive());
        stmt.bindLong(11, entity.getOrderNum());

        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(12, createDate);
        }
        stmt.bindLong(13, entity.getRowVersion());
        stmt.bindLong(14, entity.getOpType());
    }

    /**
     * Creates a fresh TimePlan from the row through the column-order constructor; with offset 0,
     * column 0 is _id and column 13 is OP_TYPE.
     */
    @Override
    public TimePlan readEntity(Cursor cursor, int offset) {
        TimePlan entity = new TimePlan(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.getInt(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.getInt(offset + 9),
                cursor.getInt(offset + 10),
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
                cursor.getInt(offset + 12),
                cursor.getInt(offset + 13)
        );
        return entity;
    }

    /**
     * Property takes the ordinal, Java type, field name, primary-key flag and column name; queries
     * use these, for example Properties.OrderNum with orderAsc.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Detail = new Property(2, String.class, "detail", false, "DETAIL");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
        public final static Property Color = new Property(4, String.class, "color", false, "COLOR");
        public final static Property RepeatType = new Property(5, int.class, "repeatType", false, "REPEAT_TYPE");
        public final static Property RepeatRule = new Property(6, String.class, "repeatRule", false, "REPEAT_RULE");
        public final static Property EffectiveDateStart = new Property(7, String.class, "effectiveDateStart", false, "EFFECTIVE_DATE_START");
        public final static Property EffectiveDatesEnd = new Property(8, String.class, "effectiveDatesEnd", false, "EFFECTIVE_DATES_END");
        public final static Property Active = new Property(9, int.class, "active", false, "ACTIVE");
        public final static Property OrderNum = new Property(10, int.class, "orderNum", false, "ORDER_NUM");
        public final static Property CreateDate = new Property(11, String.class, "createDate", false, "CREATE_DATE");
        public final static Property RowVersion = new Property(12, int.class, "rowVersion", false, "ROW_VERSION");
        public final static Property OpType = new Property(13, int.class, "opType", false, "OP_TYPE");
    }

}
