/*
 * Maps TimePlanItem objects to rows of the timeplanitem table for greenDAO's AbstractDao. The ten
 * columns declared in createTable fix one order that all methods use: field k is statement
 * parameter k+1 in bindValues, cursor column offset+k in readEntity and readKey, and ordinal k in
 * Properties. The id and the four String fields are bound only when non-null, while the three
 * longs and two ints are always bound into NOT NULL columns. greenDAO calls updateKeyAfterInsert
 * after each insert to store the new row id.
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
 * greenDAO mapping between TimePlanItem and timeplanitem, keyed by _id. Column order is shared by createTable,
 * readEntity, bindValues and the Properties ordinals.
 */
public class TimePlanItemDao extends AbstractDao<TimePlanItem, Long> {

    /**
     * Only dropTable uses this constant; createTable repeats the name inline, so both must change
     * together.
     */
    public static final String TABLENAME = "timeplanitem";

    public TimePlanItemDao(DaoConfig config) {
        super(config);
    }

    public TimePlanItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * TIME_PLAN_ID is declared without a FOREIGN KEY clause, so SQLite accepts an item whose plan
     * row does not exist.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
                + "\"timeplanitem\" (\"_id\" INTEGER PRIMARY KEY ,\"TIME_PLAN_ID\" INTEGER NOT NULL ,\"TIME_ID\" INTEGER NOT NULL ,\"SUB_TIME_ID\" INTEGER NOT NULL ,\"COMMENT\" TEXT,\"START_TIME\" TEXT,\"END_TIME\" TEXT,\"CREATE_DATE\" TEXT,\"ROW_VERSION\" INTEGER NOT NULL ,\"OP_TYPE\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    /**
     * Reads only column offset, and a NULL there yields null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Long getKey(TimePlanItem entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Needs a non-null item, unlike getKey, and returns true once an id is set.
     */
    @Override
    public boolean hasKey(TimePlanItem entity) {
        return entity.getId() != null;
    }

    /**
     * Stores the SQLite row id on the item and returns it; for example, rowId 42 sets id to 42.
     */
    @Override
    protected final Long updateKeyAfterInsert(TimePlanItem entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Refills an existing item in place, as greenDAO's refresh does; TIME_PLAN_ID, TIME_ID and
     * SUB_TIME_ID are read with getLong to match their long fields.
     */
    @Override
    public void readEntity(Cursor cursor, TimePlanItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimePlanId(cursor.getLong(offset + 1));
        entity.setTimeId(cursor.getLong(offset + 2));
        entity.setSubTimeId(cursor.getLong(offset + 3));
        entity.setComment(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStartTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEndTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreateDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRowVersion(cursor.getInt(offset + 8));
        entity.setOpType(cursor.getInt(offset + 9));
    }

    /**
     * Old bindings are cleared first because compiled statements are reused, so a null comment
     * must not inherit the previous item's text.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TimePlanItem entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameters 2 to 4 take the three longs unconditionally, so an unset one is written as 0.
        stmt.bindLong(2, entity.getTimePlanId());
        stmt.bindLong(3, entity.getTimeId());
        stmt.bindLong(4, entity.getSubTimeId());

        // Parameters 5 to 8 are the nullable TEXT columns; for example, an item with startTime set
        // and endTime null binds 6 and leaves 7 as NULL.
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(5, comment);
        }

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(6, startTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(7, endTime);
        }

        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(8, createDate);
        }
        stmt.bindLong(9, entity.getRowVersion());
        stmt.bindLong(10, entity.getOpType());
    }

    /**
     * Performs the same steps as the DatabaseStatement overload, for Android's SQLiteStatement;
     * keep the two in step with each other and with createTable.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TimePlanItem entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTimePlanId());
        stmt.bindLong(3, entity.getTimeId());
        stmt.bindLong(4, entity.getSubTimeId());

        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(5, comment);
        }

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(6, startTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(7, endTime);
        }

        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(8, createDate);
        }
        stmt.bindLong(9, entity.getRowVersion());
        stmt.bindLong(10, entity.getOpType());
    }

    /**
     * Builds a new item through the column-order constructor; with offset 3, _id is column 3 and
     * OP_TYPE is column 12.
     */
    @Override
    public TimePlanItem readEntity(Cursor cursor, int offset) {
        TimePlanItem entity = new TimePlanItem(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getLong(offset + 1),
                cursor.getLong(offset + 2),
                cursor.getLong(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.getInt(offset + 8),
                cursor.getInt(offset + 9)
        );
        return entity;
    }

    /**
     * Ordinals 0 to 9 must equal the column positions used above; queries select rows by these,
     * for example TimePlanId.eq(planId) for one plan's items.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TimePlanId = new Property(1, long.class, "timePlanId", false, "TIME_PLAN_ID");
        public final static Property TimeId = new Property(2, long.class, "timeId", false, "TIME_ID");
        public final static Property SubTimeId = new Property(3, long.class, "subTimeId", false, "SUB_TIME_ID");
        public final static Property Comment = new Property(4, String.class, "comment", false, "COMMENT");
        public final static Property StartTime = new Property(5, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(6, String.class, "endTime", false, "END_TIME");
        public final static Property CreateDate = new Property(7, String.class, "createDate", false, "CREATE_DATE");
        public final static Property RowVersion = new Property(8, int.class, "rowVersion", false, "ROW_VERSION");
        public final static Property OpType = new Property(9, int.class, "opType", false, "OP_TYPE");
    }

}
