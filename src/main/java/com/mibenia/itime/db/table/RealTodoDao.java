package com.mibenia.itime.db.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "realtodo".
*/
public class RealTodoDao extends AbstractDao<RealTodo, Long> {

    public static final String TABLENAME = "realtodo";

    /**
     * Properties of entity RealTodo.
     */
    public static class Properties {
        /**
         * Each Property gives its ordinal (the column's position), Java type, field name, whether
         * it is the primary key, and the SQL column name. Only Id is flagged as the key, and it
         * maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * Primitive types such as long.class match the NOT NULL columns and are bound and read
         * without null checks, while boxed or String properties are nullable.
         */
        public final static Property TimeId = new Property(2, long.class, "timeId", false, "TIME_ID");
        public final static Property SubTimeId = new Property(3, long.class, "subTimeId", false, "SUB_TIME_ID");
        public final static Property TimingType = new Property(4, int.class, "timingType", false, "TIMING_TYPE");
        public final static Property BgMusicType = new Property(5, int.class, "bgMusicType", false, "BG_MUSIC_TYPE");
        public final static Property BgImgUrl = new Property(6, String.class, "bgImgUrl", false, "BG_IMG_URL");
        public final static Property CountDownTime = new Property(7, int.class, "countDownTime", false, "COUNT_DOWN_TIME");
        public final static Property TomatoSession = new Property(8, int.class, "tomatoSession", false, "TOMATO_SESSION");
        public final static Property TomatoSmallBreak = new Property(9, int.class, "tomatoSmallBreak", false, "TOMATO_SMALL_BREAK");
        public final static Property TomatoBigBreak = new Property(10, int.class, "tomatoBigBreak", false, "TOMATO_BIG_BREAK");
        public final static Property TomatoWorkSession = new Property(11, int.class, "tomatoWorkSession", false, "TOMATO_WORK_SESSION");
        public final static Property FocusType = new Property(12, int.class, "focusType", false, "FOCUS_TYPE");
        public final static Property TargetType = new Property(13, int.class, "targetType", false, "TARGET_TYPE");
        public final static Property TargetAmountType = new Property(14, int.class, "targetAmountType", false, "TARGET_AMOUNT_TYPE");
        public final static Property TargetAmount = new Property(15, int.class, "targetAmount", false, "TARGET_AMOUNT");
        public final static Property TargetAmountText = new Property(16, String.class, "targetAmountText", false, "TARGET_AMOUNT_TEXT");
        public final static Property TargetEndDate = new Property(17, String.class, "targetEndDate", false, "TARGET_END_DATE");
        public final static Property CreateDate = new Property(18, String.class, "createDate", false, "CREATE_DATE");
        public final static Property OrderNum = new Property(19, int.class, "orderNum", false, "ORDER_NUM");
        public final static Property Status = new Property(20, int.class, "status", false, "STATUS");
        public final static Property IsGrowth = new Property(21, int.class, "isGrowth", false, "IS_GROWTH");
        public final static Property GrowthMultiple = new Property(22, int.class, "growthMultiple", false, "GROWTH_MULTIPLE");
        public final static Property RowVersion = new Property(23, int.class, "rowVersion", false, "ROW_VERSION");
        public final static Property OpType = new Property(24, int.class, "opType", false, "OP_TYPE");
    }

    /**
     * Set only by the two-argument constructor; it is handed to attached entities and used to
     * reach the RecordType and RecordSubType DAOs for joined loading.
     */
    private DaoSession daoSession;

    /**
     * Cached deep SELECT text, built lazily on the first getSelectDeep call and reused for the
     * rest of this DAO instance.
     */
    private String selectDeep;

    public RealTodoDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public RealTodoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "realtodo", so
        // calling it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id INTEGER PRIMARY KEY" makes the id an alias of SQLite's rowid, so a row inserted
        // with a NULL id gets a generated value.
        db.execSQL("CREATE TABLE " + constraint + "\"realtodo\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"TIME_ID\" INTEGER NOT NULL ," + // 2: timeId
                "\"SUB_TIME_ID\" INTEGER NOT NULL ," + // 3: subTimeId
                "\"TIMING_TYPE\" INTEGER NOT NULL ," + // 4: timingType
                "\"BG_MUSIC_TYPE\" INTEGER NOT NULL ," + // 5: bgMusicType
                "\"BG_IMG_URL\" TEXT," + // 6: bgImgUrl
                "\"COUNT_DOWN_TIME\" INTEGER NOT NULL ," + // 7: countDownTime
                "\"TOMATO_SESSION\" INTEGER NOT NULL ," + // 8: tomatoSession
                "\"TOMATO_SMALL_BREAK\" INTEGER NOT NULL ," + // 9: tomatoSmallBreak
                "\"TOMATO_BIG_BREAK\" INTEGER NOT NULL ," + // 10: tomatoBigBreak
                "\"TOMATO_WORK_SESSION\" INTEGER NOT NULL ," + // 11: tomatoWorkSession
                "\"FOCUS_TYPE\" INTEGER NOT NULL ," + // 12: focusType
                "\"TARGET_TYPE\" INTEGER NOT NULL ," + // 13: targetType
                "\"TARGET_AMOUNT_TYPE\" INTEGER NOT NULL ," + // 14: targetAmountType
                "\"TARGET_AMOUNT\" INTEGER NOT NULL ," + // 15: targetAmount
                "\"TARGET_AMOUNT_TEXT\" TEXT," + // 16: targetAmountText
                "\"TARGET_END_DATE\" TEXT," + // 17: targetEndDate
                "\"CREATE_DATE\" TEXT," + // 18: createDate
                "\"ORDER_NUM\" INTEGER NOT NULL ," + // 19: orderNum
                "\"STATUS\" INTEGER NOT NULL ," + // 20: status
                "\"IS_GROWTH\" INTEGER NOT NULL ," + // 21: isGrowth
                "\"GROWTH_MULTIPLE\" INTEGER NOT NULL ," + // 22: growthMultiple
                "\"ROW_VERSION\" INTEGER NOT NULL ," + // 23: rowVersion
                "\"OP_TYPE\" INTEGER NOT NULL );"); // 24: opType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"realtodo\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RealTodo entity) {
        // Statements are reused between entities, and null string fields are skipped rather than
        // bound, so clearing first keeps the previous entity's value out of those slots and leaves
        // them NULL.
        stmt.clearBindings();
 
        // Bind indices are 1-based, one above the Property ordinal: Id (ordinal 0) goes to index
        // 1, OpType (ordinal 24) to index 25. An unbound id stays NULL, so SQLite assigns the row
        // id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // int getters widen to long for bindLong; the getter for every non-null column is bound
        // unconditionally.
        stmt.bindLong(3, entity.getTimeId());
        stmt.bindLong(4, entity.getSubTimeId());
        stmt.bindLong(5, entity.getTimingType());
        stmt.bindLong(6, entity.getBgMusicType());
 
        String bgImgUrl = entity.getBgImgUrl();
        if (bgImgUrl != null) {
            stmt.bindString(7, bgImgUrl);
        }
        stmt.bindLong(8, entity.getCountDownTime());
        stmt.bindLong(9, entity.getTomatoSession());
        stmt.bindLong(10, entity.getTomatoSmallBreak());
        stmt.bindLong(11, entity.getTomatoBigBreak());
        stmt.bindLong(12, entity.getTomatoWorkSession());
        stmt.bindLong(13, entity.getFocusType());
        stmt.bindLong(14, entity.getTargetType());
        stmt.bindLong(15, entity.getTargetAmountType());
        stmt.bindLong(16, entity.getTargetAmount());
 
        String targetAmountText = entity.getTargetAmountText();
        if (targetAmountText != null) {
            stmt.bindString(17, targetAmountText);
        }
 
        String targetEndDate = entity.getTargetEndDate();
        if (targetEndDate != null) {
            stmt.bindString(18, targetEndDate);
        }
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(19, createDate);
        }
        stmt.bindLong(20, entity.getOrderNum());
        stmt.bindLong(21, entity.getStatus());
        stmt.bindLong(22, entity.getIsGrowth());
        stmt.bindLong(23, entity.getGrowthMultiple());
        stmt.bindLong(24, entity.getRowVersion());
        stmt.bindLong(25, entity.getOpType());
    }

    /**
     * Same binding as the SQLiteStatement overload but for greenDAO's Database abstraction; any
     * column change must be made in both so they bind identical indices.
     */
    protected final void bindValues(DatabaseStatement stmt, RealTodo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getTimeId());
        stmt.bindLong(4, entity.getSubTimeId());
        stmt.bindLong(5, entity.getTimingType());
        stmt.bindLong(6, entity.getBgMusicType());
 
        String bgImgUrl = entity.getBgImgUrl();
        if (bgImgUrl != null) {
            stmt.bindString(7, bgImgUrl);
        }
        stmt.bindLong(8, entity.getCountDownTime());
        stmt.bindLong(9, entity.getTomatoSession());
        stmt.bindLong(10, entity.getTomatoSmallBreak());
        stmt.bindLong(11, entity.getTomatoBigBreak());
        stmt.bindLong(12, entity.getTomatoWorkSession());
        stmt.bindLong(13, entity.getFocusType());
        stmt.bindLong(14, entity.getTargetType());
        stmt.bindLong(15, entity.getTargetAmountType());
        stmt.bindLong(16, entity.getTargetAmount());
 
        String targetAmountText = entity.getTargetAmountText();
        if (targetAmountText != null) {
            stmt.bindString(17, targetAmountText);
        }
 
        String targetEndDate = entity.getTargetEndDate();
        if (targetEndDate != null) {
            stmt.bindString(18, targetEndDate);
        }
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(19, createDate);
        }
        stmt.bindLong(20, entity.getOrderNum());
        stmt.bindLong(21, entity.getStatus());
        stmt.bindLong(22, entity.getIsGrowth());
        stmt.bindLong(23, entity.getGrowthMultiple());
        stmt.bindLong(24, entity.getRowVersion());
        stmt.bindLong(25, entity.getOpType());
    }

    /**
     * After the base class registers the entity, it is given the session so that it can later
     * resolve its RecordType and RecordSubType relations.
     */
    @Override
    protected final void attachEntity(RealTodo entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this entity's block, so offset + 0. A NULL id yields
        // null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RealTodo readEntity(Cursor cursor, int offset) {
        RealTodo entity = new RealTodo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getLong(offset + 2), // timeId
            cursor.getLong(offset + 3), // subTimeId
            cursor.getInt(offset + 4), // timingType
            cursor.getInt(offset + 5), // bgMusicType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // bgImgUrl
            cursor.getInt(offset + 7), // countDownTime
            cursor.getInt(offset + 8), // tomatoSession
            cursor.getInt(offset + 9), // tomatoSmallBreak
            cursor.getInt(offset + 10), // tomatoBigBreak
            cursor.getInt(offset + 11), // tomatoWorkSession
            cursor.getInt(offset + 12), // focusType
            cursor.getInt(offset + 13), // targetType
            cursor.getInt(offset + 14), // targetAmountType
            cursor.getInt(offset + 15), // targetAmount
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // targetAmountText
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // targetEndDate
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // createDate
            cursor.getInt(offset + 19), // orderNum
            cursor.getInt(offset + 20), // status
            cursor.getInt(offset + 21), // isGrowth
            cursor.getInt(offset + 22), // growthMultiple
            cursor.getInt(offset + 23), // rowVersion
            cursor.getInt(offset + 24) // opType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RealTodo entity, int offset) {
        // Fills an existing instance in place instead of allocating one, using the same
        // column-to-field order as the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTimeId(cursor.getLong(offset + 2));
        entity.setSubTimeId(cursor.getLong(offset + 3));
        entity.setTimingType(cursor.getInt(offset + 4));
        entity.setBgMusicType(cursor.getInt(offset + 5));
        entity.setBgImgUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCountDownTime(cursor.getInt(offset + 7));
        entity.setTomatoSession(cursor.getInt(offset + 8));
        entity.setTomatoSmallBreak(cursor.getInt(offset + 9));
        entity.setTomatoBigBreak(cursor.getInt(offset + 10));
        entity.setTomatoWorkSession(cursor.getInt(offset + 11));
        entity.setFocusType(cursor.getInt(offset + 12));
        entity.setTargetType(cursor.getInt(offset + 13));
        entity.setTargetAmountType(cursor.getInt(offset + 14));
        entity.setTargetAmount(cursor.getInt(offset + 15));
        entity.setTargetAmountText(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setTargetEndDate(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCreateDate(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setOrderNum(cursor.getInt(offset + 19));
        entity.setStatus(cursor.getInt(offset + 20));
        entity.setIsGrowth(cursor.getInt(offset + 21));
        entity.setGrowthMultiple(cursor.getInt(offset + 22));
        entity.setRowVersion(cursor.getInt(offset + 23));
        entity.setOpType(cursor.getInt(offset + 24));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RealTodo entity, long rowId) {
        // The row id returned by the insert becomes the entity's id. For example, an entity
        // inserted with a null id that lands in rowid 7 leaves this method with getId() == 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RealTodo entity) {
        // Null-safe, unlike hasKey below, which dereferences the entity directly.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that rows of this type may be updated as well as
        // inserted and deleted.
        return true;
    }
    
    public boolean hasKey(RealTodo entity) {
        // Requires a non-null entity; a null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    public List<RealTodo> loadAllDeepFromCursor(Cursor cursor) {
        // The row count presizes the list and reserves identity-scope room, so a 50-row cursor
        // allocates once for 50 entries.
        int count = cursor.getCount();
        List<RealTodo> list = new ArrayList<RealTodo>(count);
        
        // An empty cursor fails moveToFirst, so an empty list is returned without ever taking the
        // identity-scope lock.
        if (cursor.moveToFirst()) {
            // The lock is taken once for the whole loop, which is why each row is loaded with
            // lock=false. The finally block releases it even if reading a row throws.
            org.greenrobot.greendao.identityscope.IdentityScope<Long, RealTodo> identityScope = this.identityScope;
            if(identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if(identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor whether loading succeeds or throws, so callers of queryDeep never see the
     * cursor.
     */
    protected List<RealTodo> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<RealTodo> queryDeep(String where, String... selectionArg) {
        // The where text is appended straight after the select, which ends in a space and aliases
        // this table as T. A call looks like queryDeep("WHERE T.\"STATUS\"=?", "1").
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Column order here (T, then T0, then T1) is the order loadCurrentDeep reads in, so
            // the two must change together.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getRecordTypeDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getRecordSubTypeDao().getAllColumns());
            builder.append(" FROM realtodo T");
            builder.append(" LEFT JOIN record_type T0 ON T.\"TIME_ID\"=T0.\"type_id\"");
            builder.append(" LEFT JOIN RECORD_SUB_TYPE T1 ON T.\"SUB_TIME_ID\"=T1.\"_id\"");
            // The trailing space lets queryDeep and loadDeep append their WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected RealTodo loadCurrentDeep(Cursor cursor, boolean lock) {
        RealTodo entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        RecordType timeId = loadCurrentOther(daoSession.getRecordTypeDao(), cursor, offset);
         // The setter is called only when a related object was read, so a null result never
         // overwrites a relation already set on the entity.
         if(timeId != null) {
            entity.setRecordType(timeId);
        }

        // Advances past the RecordType block using the same column count the select was built
        // from, keeping the offsets aligned with getSelectDeep.
        offset += daoSession.getRecordTypeDao().getAllColumns().length;

        RecordSubType subTimeId = loadCurrentOther(daoSession.getRecordSubTypeDao(), cursor, offset);
         if(subTimeId != null) {
            entity.setRecordSubType(subTimeId);
        }

        return entity;    
    }

    
    public RealTodo loadDeep(Long key) {
        // Only one key value is bound below, so a composite primary key is rejected before any
        // query runs.
        assertSinglePk();
        // A null key returns null without touching the database.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the primary-key equality on alias T with a placeholder, filled from keyArray
        // with the key's decimal string.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null; a first row that is not also the last means several rows
            // matched, which is reported with the cursor's row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Loaded with lock=true because, unlike the list loader, no identity-scope lock is
            // held around this single read.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }

}
