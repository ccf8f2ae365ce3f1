/*
 * Maps FrequentlyThings objects to and from the FREQUENTLY_THINGS table of an SQLite database
 * through greenDAO's AbstractDao. Properties fixes each column's index; bindValues writes a
 * statement's parameters, and both readEntity methods read a cursor, all in that one column order.
 * Inserted rows get their SQLite row id written back into the entity. Attaching an entity hands it
 * the DAO session, which it needs for its lazy relations. The deep-load methods join the record
 * type and record sub type tables in one query and fill both relations straight from the joined
 * columns, so no separate lookups are needed.
 */
package com.mibenia.itime.db.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "FREQUENTLY_THINGS".
 */
public class FrequentlyThingsDao extends AbstractDao<FrequentlyThings, Long> {

    public static final String TABLENAME = "FREQUENTLY_THINGS";

    /**
     * Properties of entity FrequentlyThings.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first number is the column index; cursor reads use offset plus this index, and
         * statement parameters use this index plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TimeId = new Property(1, long.class, "timeId", false, "TIME_ID");
        public final static Property SubTimeId = new Property(2, long.class, "subTimeId", false, "SUB_TIME_ID");
        public final static Property Comment = new Property(3, String.class, "comment", false, "COMMENT");
        public final static Property FocusType = new Property(4, int.class, "focusType", false, "FOCUS_TYPE");
        public final static Property TimingType = new Property(5, int.class, "timingType", false, "TIMING_TYPE");
        public final static Property CountDownTime = new Property(6, int.class, "countDownTime", false, "COUNT_DOWN_TIME");
        public final static Property TomatoSession = new Property(7, int.class, "tomatoSession", false, "TOMATO_SESSION");
        public final static Property TomatoSmallBreak = new Property(8, int.class, "tomatoSmallBreak", false, "TOMATO_SMALL_BREAK");
        public final static Property TomatoBigBreak = new Property(9, int.class, "tomatoBigBreak", false, "TOMATO_BIG_BREAK");
        public final static Property TomatoWorkSession = new Property(10, int.class, "tomatoWorkSession", false, "TOMATO_WORK_SESSION");
        public final static Property OrderNum = new Property(11, int.class, "orderNum", false, "ORDER_NUM");
        public final static Property Status = new Property(12, int.class, "status", false, "STATUS");
        public final static Property IsGrowth = new Property(13, int.class, "isGrowth", false, "IS_GROWTH");
        public final static Property GrowthMultiple = new Property(14, int.class, "growthMultiple", false, "GROWTH_MULTIPLE");
        public final static Property RowVersion = new Property(15, int.class, "rowVersion", false, "ROW_VERSION");
        public final static Property OpType = new Property(16, int.class, "opType", false, "OP_TYPE");
    }

    /**
     * Passed to every attached entity and used to reach the RecordType and RecordSubType DAOs for
     * deep loads; stays null when the one-argument constructor is used.
     */
    private DaoSession daoSession;

    /**
     * Deep SELECT text, built on first use by getSelectDeep and then reused.
     */
    private String selectDeep;


    public FrequentlyThingsDao(DaoConfig config) {
        super(config);
    }

    public FrequentlyThingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column but _id and COMMENT is NOT NULL; "_id" is INTEGER PRIMARY KEY, so SQLite
        // assigns the row id when an insert leaves it unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"FREQUENTLY_THINGS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TIME_ID\" INTEGER NOT NULL ," + // 1: timeId
                "\"SUB_TIME_ID\" INTEGER NOT NULL ," + // 2: subTimeId
                "\"COMMENT\" TEXT," + // 3: comment
                "\"FOCUS_TYPE\" INTEGER NOT NULL ," + // 4: focusType
                "\"TIMING_TYPE\" INTEGER NOT NULL ," + // 5: timingType
                "\"COUNT_DOWN_TIME\" INTEGER NOT NULL ," + // 6: countDownTime
                "\"TOMATO_SESSION\" INTEGER NOT NULL ," + // 7: tomatoSession
                "\"TOMATO_SMALL_BREAK\" INTEGER NOT NULL ," + // 8: tomatoSmallBreak
                "\"TOMATO_BIG_BREAK\" INTEGER NOT NULL ," + // 9: tomatoBigBreak
                "\"TOMATO_WORK_SESSION\" INTEGER NOT NULL ," + // 10: tomatoWorkSession
                "\"ORDER_NUM\" INTEGER NOT NULL ," + // 11: orderNum
                "\"STATUS\" INTEGER NOT NULL ," + // 12: status
                "\"IS_GROWTH\" INTEGER NOT NULL ," + // 13: isGrowth
                "\"GROWTH_MULTIPLE\" INTEGER NOT NULL ," + // 14: growthMultiple
                "\"ROW_VERSION\" INTEGER NOT NULL ," + // 15: rowVersion
                "\"OP_TYPE\" INTEGER NOT NULL );"); // 16: opType
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FREQUENTLY_THINGS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FrequentlyThings entity) {
        // The statement is reused between rows, and id and comment are skipped when null; clearing
        // first makes those parameters NULL instead of holding the previous entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so SQLite picks a new row id, which
            // updateKeyAfterInsert then copies into the entity.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTimeId());
        stmt.bindLong(3, entity.getSubTimeId());

        String comment = entity.getComment();
        if (comment != null) {
            // A null comment is stored as NULL, which readEntity turns back into null, not the ""
            // field default.
            stmt.bindString(4, comment);
        }
        stmt.bindLong(5, entity.getFocusType());
        stmt.bindLong(6, entity.getTimingType());
        stmt.bindLong(7, entity.getCountDownTime());
        stmt.bindLong(8, entity.getTomatoSession());
        stmt.bindLong(9, entity.getTomatoSmallBreak());
        stmt.bindLong(10, entity.getTomatoBigBreak());
        stmt.bindLong(11, entity.getTomatoWorkSession());
        stmt.bindLong(12, entity.getOrderNum());
        stmt.bindLong(13, entity.getStatus());
        stmt.bindLong(14, entity.getIsGrowth());
        stmt.bindLong(15, entity.getGrowthMultiple());
        stmt.bindLong(16, entity.getRowVersion());
        stmt.bindLong(17, entity.getOpType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FrequentlyThings entity) {
        // Same binding in the same order as the DatabaseStatement version above, for a raw Android
        // SQLiteStatement; the two must be changed together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTimeId());
        stmt.bindLong(3, entity.getSubTimeId());

        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(4, comment);
        }
        stmt.bindLong(5, entity.getFocusType());
        stmt.bindLong(6, entity.getTimingType());
        stmt.bindLong(7, entity.getCountDownTime());
        stmt.bindLong(8, entity.getTomatoSession());
        stmt.bindLong(9, entity.getTomatoSmallBreak());
        stmt.bindLong(10, entity.getTomatoBigBreak());
        stmt.bindLong(11, entity.getTomatoWorkSession());
        stmt.bindLong(12, entity.getOrderNum());
        stmt.bindLong(13, entity.getStatus());
        stmt.bindLong(14, entity.getIsGrowth());
        stmt.bindLong(15, entity.getGrowthMultiple());
        stmt.bindLong(16, entity.getRowVersion());
        stmt.bindLong(17, entity.getOpType());
    }

    @Override
    protected final void attachEntity(FrequentlyThings entity) {
        super.attachEntity(entity);
        // Without the session the entity cannot resolve its relations or call delete, update or
        // refresh.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row; it is 0 for plain queries.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FrequentlyThings readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus the Properties index, so a change to the column order
        // must be made here, in bindValues and in Properties alike.
        FrequentlyThings entity = new FrequentlyThings( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // timeId
                cursor.getLong(offset + 2), // subTimeId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // comment
                cursor.getInt(offset + 4), // focusType
                cursor.getInt(offset + 5), // timingType
                cursor.getInt(offset + 6), // countDownTime
                cursor.getInt(offset + 7), // tomatoSession
                cursor.getInt(offset + 8), // tomatoSmallBreak
                cursor.getInt(offset + 9), // tomatoBigBreak
                cursor.getInt(offset + 10), // tomatoWorkSession
                cursor.getInt(offset + 11), // orderNum
                cursor.getInt(offset + 12), // status
                cursor.getInt(offset + 13), // isGrowth
                cursor.getInt(offset + 14), // growthMultiple
                cursor.getInt(offset + 15), // rowVersion
                cursor.getInt(offset + 16) // opType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FrequentlyThings entity, int offset) {
        // Same column order as the constructor-based readEntity, but fills an existing object;
        // refresh goes through this path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimeId(cursor.getLong(offset + 1));
        entity.setSubTimeId(cursor.getLong(offset + 2));
        entity.setComment(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFocusType(cursor.getInt(offset + 4));
        entity.setTimingType(cursor.getInt(offset + 5));
        entity.setCountDownTime(cursor.getInt(offset + 6));
        entity.setTomatoSession(cursor.getInt(offset + 7));
        entity.setTomatoSmallBreak(cursor.getInt(offset + 8));
        entity.setTomatoBigBreak(cursor.getInt(offset + 9));
        entity.setTomatoWorkSession(cursor.getInt(offset + 10));
        entity.setOrderNum(cursor.getInt(offset + 11));
        entity.setStatus(cursor.getInt(offset + 12));
        entity.setIsGrowth(cursor.getInt(offset + 13));
        entity.setGrowthMultiple(cursor.getInt(offset + 14));
        entity.setRowVersion(cursor.getInt(offset + 15));
        entity.setOpType(cursor.getInt(offset + 16));
    }

    @Override
    protected final Long updateKeyAfterInsert(FrequentlyThings entity, long rowId) {
        // rowId is SQLite's row id, which for an INTEGER PRIMARY KEY column is the "_id" value
        // itself.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FrequentlyThings entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FrequentlyThings entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Lists the columns as this table (alias T), then record_type (T0), then RECORD_SUB_TYPE (T1);
     * loadCurrentDeep depends on that order to find each block.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getRecordTypeDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getRecordSubTypeDao().getAllColumns());
            builder.append(" FROM FREQUENTLY_THINGS T");
            // LEFT JOIN keeps a row whose type id has no match; the joined columns are then NULL.
            builder.append(" LEFT JOIN record_type T0 ON T.\"TIME_ID\"=T0.\"type_id\"");
            builder.append(" LEFT JOIN RECORD_SUB_TYPE T1 ON T.\"SUB_TIME_ID\"=T1.\"_id\"");
            // The trailing space lets "WHERE ..." be appended directly, as loadDeep and queryDeep
            // do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected FrequentlyThings loadCurrentDeep(Cursor cursor, boolean lock) {
        FrequentlyThings entity = loadCurrent(cursor, 0, lock);
        // With 17 columns in this table, the RecordType columns start at cursor index 17.
        int offset = getAllColumns().length;

        // A null result means no related object is built from this row, and the setter is skipped
        // because it rejects null.
        RecordType recordType = loadCurrentOther(daoSession.getRecordTypeDao(), cursor, offset);
        if (recordType != null) {
            // Also fills the relation cache, so getRecordType later returns this object without a
            // query.
            entity.setRecordType(recordType);
        }
        // Moves past all RecordType columns so the RecordSubType block is read from where it
        // begins.
        offset += daoSession.getRecordTypeDao().getAllColumns().length;

        RecordSubType recordSubType = loadCurrentOther(daoSession.getRecordSubTypeDao(), cursor, offset);
        if (recordSubType != null) {
            entity.setRecordSubType(recordSubType);
        }

        return entity;
    }

    /** Reads a connected entity graph by its primary key. */
    public FrequentlyThings loadDeep(Long key) {
        // Deep load by key only works for an entity with a single-column primary key.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality test with a ? placeholder for each primary-key column of alias T; with
        // only "_id" that is one placeholder, bound to key.toString() below.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        String[] keyArray = new String[]{key.toString()};
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            boolean available = cursor.moveToFirst();
            // No matching row gives null; more than one row is rejected, since a load by key must
            // be unique.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load holds no identity-scope lock yet.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }

    /** Reads all available rows from the given cursor and closes it. */
    protected List<FrequentlyThings> loadDeepAllAndCloseCursor(Cursor cursor) {
        // The cursor is closed even if reading throws.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /** Reads all available rows from the given cursor. */
    public List<FrequentlyThings> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized from the cursor count so it does not grow while rows are added.
        int count = cursor.getCount();
        List<FrequentlyThings> list = new ArrayList<FrequentlyThings>(count);

        if (cursor.moveToFirst()) {
            // The identity-scope lock is held for the whole loop, which is why each row is loaded
            // with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }


    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<FrequentlyThings> queryDeep(String where, String... selectionArg) {
        // where is appended as-is after the deep SELECT, so it must carry its own WHERE keyword;
        // selectionArg values fill its ? placeholders, and the cursor is closed after reading.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
