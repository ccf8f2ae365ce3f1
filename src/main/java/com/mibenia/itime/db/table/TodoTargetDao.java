package com.mibenia.itime.db.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "todotarget".
 */
public class TodoTargetDao extends AbstractDao<TodoTarget, Long> {

    /**
     * Table name for greenDAO; createTable, dropTable and getSelectDeep repeat the name as literal
     * text, so a rename must update them too.
     */
    public static final String TABLENAME = "todotarget";

    /**
     * Cached deep SELECT text. It is null until getSelectDeep first runs, then built once and
     * reused for every deep query.
     */
    private String selectDeep;

    /**
     * Columns are listed in the order T, T0, T1, which is the order loadCurrentDeep reads them
     * back. Reordering the joins or column lists here without changing the offsets there would map
     * columns onto the wrong entity.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Through the join below, TIME_ID is matched against record_type's type_id column
            // rather than its _id.
            SqlUtils.appendColumns(builder, "T0", daoSession.getRecordTypeDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getRecordSubTypeDao().getAllColumns());
            builder.append(" FROM todotarget T");
            builder.append(" LEFT JOIN record_type T0 ON T.\"TIME_ID\"=T0.\"type_id\"");
            builder.append(" LEFT JOIN RECORD_SUB_TYPE T1 ON T.\"SUB_TIME_ID\"=T1.\"_id\"");
            // The trailing space lets callers append a clause directly, as loadDeep does with
            // WHERE and queryDeep does with the caller's text.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected TodoTarget loadCurrentDeep(Cursor cursor, boolean lock) {
        TodoTarget entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        RecordType recordType = loadCurrentOther(daoSession.getRecordTypeDao(), cursor, offset);
        // A null related entity skips the setter, so the relation on the entity is only set when a
        // row was actually read from the join.
        if (recordType != null) {
            entity.setRecordType(recordType);
        }
        // Advancing by the full RecordType column count keeps the RecordSubType block aligned with
        // the SELECT built in getSelectDeep.
        offset += daoSession.getRecordTypeDao().getAllColumns().length;

        RecordSubType recordSubType = loadCurrentOther(daoSession.getRecordSubTypeDao(), cursor, offset);
        if (recordSubType != null) {
            entity.setRecordSubType(recordSubType);
        }

        return entity;
    }

    public TodoTarget loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        // The key goes in as a bound argument rather than being concatenated into the SQL.
        String[] keyArray = new String[]{key.toString()};
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single-row path does not already hold the identity scope
            // lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the early null return and the
            // exception.
            cursor.close();
        }
    }

    /**
     * Converts every row of a deep-query cursor into a list in cursor order; the cursor must have
     * the column layout from getSelectDeep. An empty cursor yields an empty list without touching
     * the identity scope. The cursor is not closed here; loadDeepAllAndCloseCursor does that.
     */
    public List<TodoTarget> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<TodoTarget> list = new ArrayList<TodoTarget>(count);

        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop and sized for count entries, so
            // each row is loaded with lock false instead of locking per row.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally releases the scope even if reading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    /**
     * Wraps loadAllDeepFromCursor so the cursor is closed whether conversion succeeds or throws.
     */
    protected List<TodoTarget> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }


    /**
     * A raw-style query where you can pass any WHERE clause and arguments.
     */
    public List<TodoTarget> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the deep SELECT, so it must include the WHERE keyword
        // itself and refer to columns through the aliases T, T0 and T1. selectionArg fills its ?
        // placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }


    /**
     * Column metadata for greenDAO queries. Each ordinal is the column's position in createTable
     * and readEntity, the boolean marks the primary key, and the last argument is the SQL column
     * name.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TimeId = new Property(1, long.class, "timeId", false, "TIME_ID");
        public final static Property SubTimeId = new Property(2, long.class, "subTimeId", false, "SUB_TIME_ID");
        public final static Property TimingType = new Property(3, int.class, "timingType", false, "TIMING_TYPE");
        public final static Property BgMusicType = new Property(4, int.class, "bgMusicType", false, "BG_MUSIC_TYPE");
        public final static Property BgImgUrl = new Property(5, int.class, "bgImgUrl", false, "BG_IMG_URL");
        public final static Property CountDownTime = new Property(6, int.class, "countDownTime", false, "COUNT_DOWN_TIME");
        public final static Property TomatoSession = new Property(7, int.class, "tomatoSession", false, "TOMATO_SESSION");
        public final static Property TomatoSmallBreak = new Property(8, int.class, "tomatoSmallBreak", false, "TOMATO_SMALL_BREAK");
        public final static Property TomatoBigBreak = new Property(9, int.class, "tomatoBigBreak", false, "TOMATO_BIG_BREAK");
        public final static Property TomatoWorkSession = new Property(10, int.class, "tomatoWorkSession", false, "TOMATO_WORK_SESSION");
        public final static Property TargetType = new Property(11, int.class, "targetType", false, "TARGET_TYPE");
        /**
         * This column name is lowercase focusType, unlike the upper-case names around it; queries
         * and createTable must use it exactly as written.
         */
        public final static Property FocusType = new Property(12, String.class, "focusType", false, "focusType");
        public final static Property MoreOrLessType = new Property(13, int.class, "moreOrLessType", false, "MORE_OR_LESS_TYPE");
        public final static Property TargetTotalTime = new Property(14, int.class, "targetTotalTime", false, "TARGET_TOTAL_TIME");
        public final static Property TargetStartDate = new Property(15, String.class, "targetStartDate", false, "TARGET_START_DATE");
        public final static Property TargetEndDate = new Property(16, String.class, "targetEndDate", false, "TARGET_END_DATE");
        public final static Property CreateDate = new Property(17, String.class, "createDate", false, "CREATE_DATE");
        public final static Property OrderNum = new Property(18, int.class, "orderNum", false, "ORDER_NUM");
        public final static Property Status = new Property(19, int.class, "status", false, "STATUS");
        public final static Property RowVersion = new Property(20, int.class, "rowVersion", false, "ROW_VERSION");
        public final static Property OpType = new Property(21, int.class, "opType", false, "OP_TYPE");
    }

    /**
     * Session used to reach the RecordType and RecordSubType DAOs and handed to each attached
     * entity. It stays null when the one-argument constructor is used, so deep loading needs the
     * two-argument one.
     */
    private DaoSession daoSession;


    public TodoTargetDao(DaoConfig config) {
        super(config);
    }

    public TodoTargetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists; with
        // false, SQLite fails if it does. Primitive fields map to INTEGER NOT NULL and String
        // fields to nullable TEXT, matching which fields bindValues may leave unbound.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"todotarget\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TIME_ID\" INTEGER NOT NULL ," + // 1: timeId
                "\"SUB_TIME_ID\" INTEGER NOT NULL ," + // 2: subTimeId
                "\"TIMING_TYPE\" INTEGER NOT NULL ," + // 3: timingType
                "\"BG_MUSIC_TYPE\" INTEGER NOT NULL ," + // 4: bgMusicType
                "\"BG_IMG_URL\" INTEGER NOT NULL ," + // 5: bgImgUrl
                "\"COUNT_DOWN_TIME\" INTEGER NOT NULL ," + // 6: countDownTime
                "\"TOMATO_SESSION\" INTEGER NOT NULL ," + // 7: tomatoSession
                "\"TOMATO_SMALL_BREAK\" INTEGER NOT NULL ," + // 8: tomatoSmallBreak
                "\"TOMATO_BIG_BREAK\" INTEGER NOT NULL ," + // 9: tomatoBigBreak
                "\"TOMATO_WORK_SESSION\" INTEGER NOT NULL ," + // 10: tomatoWorkSession
                "\"TARGET_TYPE\" INTEGER NOT NULL ," + // 11: targetType
                "\"focusType\" TEXT," + // 12: focusType
                "\"MORE_OR_LESS_TYPE\" INTEGER NOT NULL ," + // 13: moreOrLessType
                "\"TARGET_TOTAL_TIME\" INTEGER NOT NULL ," + // 14: targetTotalTime
                "\"TARGET_START_DATE\" TEXT," + // 15: targetStartDate
                "\"TARGET_END_DATE\" TEXT," + // 16: targetEndDate
                "\"CREATE_DATE\" TEXT," + // 17: createDate
                "\"ORDER_NUM\" INTEGER NOT NULL ," + // 18: orderNum
                "\"STATUS\" INTEGER NOT NULL ," + // 19: status
                "\"ROW_VERSION\" INTEGER NOT NULL ," + // 20: rowVersion
                "\"OP_TYPE\" INTEGER NOT NULL );"); // 21: opType
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing instead of raising an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"todotarget\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TodoTarget entity) {
        // Bind indexes are the Properties ordinal plus one, since SQLite parameters start at 1.
        // clearBindings must come first because null-valued fields are skipped, and a skipped
        // parameter must read as NULL rather than a value left from the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving _id unbound inserts NULL into the INTEGER PRIMARY KEY column, so SQLite assigns
        // a new rowid, which updateKeyAfterInsert then writes back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTimeId());
        stmt.bindLong(3, entity.getSubTimeId());
        stmt.bindLong(4, entity.getTimingType());
        stmt.bindLong(5, entity.getBgMusicType());
        stmt.bindLong(6, entity.getBgImgUrl());
        stmt.bindLong(7, entity.getCountDownTime());
        stmt.bindLong(8, entity.getTomatoSession());
        stmt.bindLong(9, entity.getTomatoSmallBreak());
        stmt.bindLong(10, entity.getTomatoBigBreak());
        stmt.bindLong(11, entity.getTomatoWorkSession());
        stmt.bindLong(12, entity.getTargetType());
 
        String focusType = entity.getFocusType();
        if (focusType != null) {
            stmt.bindString(13, focusType);
        }
        stmt.bindLong(14, entity.getMoreOrLessType());
        stmt.bindLong(15, entity.getTargetTotalTime());
 
        String targetStartDate = entity.getTargetStartDate();
        if (targetStartDate != null) {
            stmt.bindString(16, targetStartDate);
        }
 
        String targetEndDate = entity.getTargetEndDate();
        if (targetEndDate != null) {
            stmt.bindString(17, targetEndDate);
        }
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(18, createDate);
        }
        stmt.bindLong(19, entity.getOrderNum());
        stmt.bindLong(20, entity.getStatus());
        stmt.bindLong(21, entity.getRowVersion());
        stmt.bindLong(22, entity.getOpType());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TodoTarget entity) {
        // Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement; the two
        // must be edited together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTimeId());
        stmt.bindLong(3, entity.getSubTimeId());
        stmt.bindLong(4, entity.getTimingType());
        stmt.bindLong(5, entity.getBgMusicType());
        stmt.bindLong(6, entity.getBgImgUrl());
        stmt.bindLong(7, entity.getCountDownTime());
        stmt.bindLong(8, entity.getTomatoSession());
        stmt.bindLong(9, entity.getTomatoSmallBreak());
        stmt.bindLong(10, entity.getTomatoBigBreak());
        stmt.bindLong(11, entity.getTomatoWorkSession());
        stmt.bindLong(12, entity.getTargetType());
 
        String focusType = entity.getFocusType();
        if (focusType != null) {
            stmt.bindString(13, focusType);
        }
        stmt.bindLong(14, entity.getMoreOrLessType());
        stmt.bindLong(15, entity.getTargetTotalTime());
 
        String targetStartDate = entity.getTargetStartDate();
        if (targetStartDate != null) {
            stmt.bindString(16, targetStartDate);
        }
 
        String targetEndDate = entity.getTargetEndDate();
        if (targetEndDate != null) {
            stmt.bindString(17, targetEndDate);
        }
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(18, createDate);
        }
        stmt.bindLong(19, entity.getOrderNum());
        stmt.bindLong(20, entity.getStatus());
        stmt.bindLong(21, entity.getRowVersion());
        stmt.bindLong(22, entity.getOpType());
    }

    @Override
    protected final void attachEntity(TodoTarget entity) {
        // After greenDAO's own attach step, the entity gets the session so it can reach other DAOs
        // from its own methods.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the column at offset, which is 0 for a plain query and nonzero when
        // this table's columns sit inside a joined row. SQL NULL becomes a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public TodoTarget readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the 22 columns starting at offset. Only id and the String
        // columns are null-checked, because the rest are NOT NULL in the schema.
        TodoTarget entity = new TodoTarget( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // timeId
                cursor.getLong(offset + 2), // subTimeId
                cursor.getInt(offset + 3), // timingType
                cursor.getInt(offset + 4), // bgMusicType
                cursor.getInt(offset + 5), // bgImgUrl
                cursor.getInt(offset + 6), // countDownTime
                cursor.getInt(offset + 7), // tomatoSession
                cursor.getInt(offset + 8), // tomatoSmallBreak
                cursor.getInt(offset + 9), // tomatoBigBreak
                cursor.getInt(offset + 10), // tomatoWorkSession
                cursor.getInt(offset + 11), // targetType
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // focusType
                cursor.getInt(offset + 13), // moreOrLessType
                cursor.getInt(offset + 14), // targetTotalTime
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // targetStartDate
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // targetEndDate
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // createDate
                cursor.getInt(offset + 18), // orderNum
                cursor.getInt(offset + 19), // status
                cursor.getInt(offset + 20), // rowVersion
                cursor.getInt(offset + 21) // opType
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TodoTarget entity, int offset) {
        // Overwrites every field of an existing instance from the cursor, in the same column order
        // as the constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimeId(cursor.getLong(offset + 1));
        entity.setSubTimeId(cursor.getLong(offset + 2));
        entity.setTimingType(cursor.getInt(offset + 3));
        entity.setBgMusicType(cursor.getInt(offset + 4));
        entity.setBgImgUrl(cursor.getInt(offset + 5));
        entity.setCountDownTime(cursor.getInt(offset + 6));
        entity.setTomatoSession(cursor.getInt(offset + 7));
        entity.setTomatoSmallBreak(cursor.getInt(offset + 8));
        entity.setTomatoBigBreak(cursor.getInt(offset + 9));
        entity.setTomatoWorkSession(cursor.getInt(offset + 10));
        entity.setTargetType(cursor.getInt(offset + 11));
        entity.setFocusType(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMoreOrLessType(cursor.getInt(offset + 13));
        entity.setTargetTotalTime(cursor.getInt(offset + 14));
        entity.setTargetStartDate(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTargetEndDate(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCreateDate(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setOrderNum(cursor.getInt(offset + 18));
        entity.setStatus(cursor.getInt(offset + 19));
        entity.setRowVersion(cursor.getInt(offset + 20));
        entity.setOpType(cursor.getInt(offset + 21));
     }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TodoTarget entity, long rowId) {
        // For an INTEGER PRIMARY KEY table the insert's rowId is the _id value, so storing it
        // gives the entity its key and later updates address the new row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TodoTarget entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TodoTarget entity) {
        // Unlike getKey, this dereferences the entity, so it must not be null; a null id means the
        // entity has no key yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO update operations on this entity type.
        return true;
    }
    
}
