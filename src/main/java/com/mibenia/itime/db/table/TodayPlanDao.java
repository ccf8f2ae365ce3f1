/*
 * Maps TodayPlan objects to rows of the TODAY_PLAN SQLite table for greenDAO's AbstractDao, keyed
 * by a Long stored in the _id column. Properties gives each of the 28 columns an ordinal and a
 * column name. The column order in createTable, the 1-based bind indexes in bindValues (ordinal +
 * 1) and the cursor offsets in readEntity (ordinal) must all agree, so a column added or moved has
 * to change all of them together. Writes bind every field into a cleared statement, and reads
 * either build a new TodayPlan or refill an existing one. After an insert, updateKeyAfterInsert
 * copies the generated row id back into the entity.
 */
package com.mibenia.itime.db.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "TODAY_PLAN".
 */
public class TodayPlanDao extends AbstractDao<TodayPlan, Long> {

    /**
     * Same unquoted name that createTable and dropTable quote in their SQL.
     */
    public static final String TABLENAME = "TODAY_PLAN";

    /**
     * Properties of entity TodayPlan.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only this property is flagged as the primary key. Its type is boxed Long, so null means
         * no id has been assigned yet. Each property's first argument is both its cursor offset in
         * readEntity and, plus one, its bind index in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Properties with primitive types (int, long) match NOT NULL INTEGER columns. The String
         * properties match nullable TEXT columns, which is why only those are null-checked when
         * binding and reading.
         */
        public final static Property Form = new Property(1, int.class, "form", false, "FORM");
        public final static Property FromId = new Property(2, long.class, "fromId", false, "FROM_ID");
        public final static Property PlanDate = new Property(3, String.class, "planDate", false, "PLAN_DATE");
        public final static Property TimeId = new Property(4, long.class, "timeId", false, "TIME_ID");
        public final static Property SubTimeId = new Property(5, long.class, "subTimeId", false, "SUB_TIME_ID");
        public final static Property Comment = new Property(6, String.class, "comment", false, "COMMENT");
        public final static Property PlanType = new Property(7, int.class, "planType", false, "PLAN_TYPE");
        public final static Property StartTime = new Property(8, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(9, String.class, "endTime", false, "END_TIME");
        public final static Property PlanInterval = new Property(10, int.class, "planInterval", false, "PLAN_INTERVAL");
        public final static Property CreateDate = new Property(11, String.class, "createDate", false, "CREATE_DATE");
        public final static Property Status = new Property(12, int.class, "status", false, "STATUS");
        public final static Property TimingMethod = new Property(13, int.class, "timingMethod", false, "TIMING_METHOD");
        public final static Property TimingType = new Property(14, int.class, "timingType", false, "TIMING_TYPE");
        public final static Property CountDownTime = new Property(15, int.class, "countDownTime", false, "COUNT_DOWN_TIME");
        public final static Property TomatoSession = new Property(16, int.class, "tomatoSession", false, "TOMATO_SESSION");
        public final static Property TomatoSmallBreak = new Property(17, int.class, "tomatoSmallBreak", false, "TOMATO_SMALL_BREAK");
        public final static Property TomatoBigBreak = new Property(18, int.class, "tomatoBigBreak", false, "TOMATO_BIG_BREAK");
        public final static Property TomatoWorkSession = new Property(19, int.class, "tomatoWorkSession", false, "TOMATO_WORK_SESSION");
        public final static Property FocusType = new Property(20, int.class, "focusType", false, "FOCUS_TYPE");
        public final static Property AutoFinish = new Property(21, int.class, "autoFinish", false, "AUTO_FINISH");
        public final static Property Priority = new Property(22, int.class, "priority", false, "PRIORITY");
        public final static Property OrderNum = new Property(23, int.class, "orderNum", false, "ORDER_NUM");
        public final static Property ReminderStatus = new Property(24, int.class, "reminderStatus", false, "REMINDER_STATUS");
        public final static Property ReminderRules = new Property(25, String.class, "reminderRules", false, "REMINDER_RULES");
        public final static Property RowVersion = new Property(26, int.class, "rowVersion", false, "ROW_VERSION");
        public final static Property OpType = new Property(27, int.class, "opType", false, "OP_TYPE");
    }


    /**
     * Builds the DAO from the table configuration alone, with no DaoSession attached.
     */
    public TodayPlanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above, but also passes the owning DaoSession through to AbstractDao.
     */
    public TodayPlanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes a no-op on a database that already has the
        // table. With false, SQLite reports an error if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column in SQLite aliases the rowid, so an insert with a NULL _id
        // gets a key assigned by SQLite. The column order here must follow the Properties ordinals
        // 0 to 27.
        db.execSQL("CREATE TABLE " + constraint + "\"TODAY_PLAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FORM\" INTEGER NOT NULL ," + // 1: form
                "\"FROM_ID\" INTEGER NOT NULL ," + // 2: fromId
                "\"PLAN_DATE\" TEXT," + // 3: planDate
                "\"TIME_ID\" INTEGER NOT NULL ," + // 4: timeId
                "\"SUB_TIME_ID\" INTEGER NOT NULL ," + // 5: subTimeId
                "\"COMMENT\" TEXT," + // 6: comment
                "\"PLAN_TYPE\" INTEGER NOT NULL ," + // 7: planType
                "\"START_TIME\" TEXT," + // 8: startTime
                "\"END_TIME\" TEXT," + // 9: endTime
                "\"PLAN_INTERVAL\" INTEGER NOT NULL ," + // 10: planInterval
                "\"CREATE_DATE\" TEXT," + // 11: createDate
                "\"STATUS\" INTEGER NOT NULL ," + // 12: status
                "\"TIMING_METHOD\" INTEGER NOT NULL ," + // 13: timingMethod
                "\"TIMING_TYPE\" INTEGER NOT NULL ," + // 14: timingType
                "\"COUNT_DOWN_TIME\" INTEGER NOT NULL ," + // 15: countDownTime
                "\"TOMATO_SESSION\" INTEGER NOT NULL ," + // 16: tomatoSession
                "\"TOMATO_SMALL_BREAK\" INTEGER NOT NULL ," + // 17: tomatoSmallBreak
                "\"TOMATO_BIG_BREAK\" INTEGER NOT NULL ," + // 18: tomatoBigBreak
                "\"TOMATO_WORK_SESSION\" INTEGER NOT NULL ," + // 19: tomatoWorkSession
                "\"FOCUS_TYPE\" INTEGER NOT NULL ," + // 20: focusType
                "\"AUTO_FINISH\" INTEGER NOT NULL ," + // 21: autoFinish
                "\"PRIORITY\" INTEGER NOT NULL ," + // 22: priority
                "\"ORDER_NUM\" INTEGER NOT NULL ," + // 23: orderNum
                "\"REMINDER_STATUS\" INTEGER NOT NULL ," + // 24: reminderStatus
                "\"REMINDER_RULES\" TEXT," + // 25: reminderRules
                "\"ROW_VERSION\" INTEGER NOT NULL ," + // 26: rowVersion
                "\"OP_TYPE\" INTEGER NOT NULL );"); // 27: opType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without the IF EXISTS prefix, dropping a table that is absent makes SQLite raise an
        // error through execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TODAY_PLAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TodayPlan entity) {
        // The statement may be reused for several entities. Null strings and a null id are skipped
        // rather than bound, so without this clear a slot could keep the previous entity's value.
        // After clearing, every skipped parameter is NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so on insert SQLite picks the row id. That id later
        // comes back through updateKeyAfterInsert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // int fields are widened to long because the statement only offers bindLong for integers.
        // Index 2 is ordinal 1, FORM.
        stmt.bindLong(2, entity.getForm());
        stmt.bindLong(3, entity.getFromId());
 
        // Parameter 4 is PLAN_DATE (ordinal 3). When planDate is null it stays NULL from
        // clearBindings, which the nullable TEXT column accepts.
        String planDate = entity.getPlanDate();
        if (planDate != null) {
            stmt.bindString(4, planDate);
        }
        stmt.bindLong(5, entity.getTimeId());
        stmt.bindLong(6, entity.getSubTimeId());
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(7, comment);
        }
        stmt.bindLong(8, entity.getPlanType());
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(9, startTime);
        }
 
        // START_TIME and END_TIME are bound separately, at 9 and 10, and each can be NULL on its
        // own.
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(10, endTime);
        }
        stmt.bindLong(11, entity.getPlanInterval());
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(12, createDate);
        }
        // From here through index 25 every value is a primitive int, so these columns always
        // receive a value and their NOT NULL constraints hold.
        stmt.bindLong(13, entity.getStatus());
        stmt.bindLong(14, entity.getTimingMethod());
        stmt.bindLong(15, entity.getTimingType());
        stmt.bindLong(16, entity.getCountDownTime());
        stmt.bindLong(17, entity.getTomatoSession());
        stmt.bindLong(18, entity.getTomatoSmallBreak());
        stmt.bindLong(19, entity.getTomatoBigBreak());
        stmt.bindLong(20, entity.getTomatoWorkSession());
        stmt.bindLong(21, entity.getFocusType());
        stmt.bindLong(22, entity.getAutoFinish());
        stmt.bindLong(23, entity.getPriority());
        stmt.bindLong(24, entity.getOrderNum());
        stmt.bindLong(25, entity.getReminderStatus());
 
        // REMINDER_RULES is the last nullable column. Its index 26 is ordinal 25 plus one.
        String reminderRules = entity.getReminderRules();
        if (reminderRules != null) {
            stmt.bindString(26, reminderRules);
        }
        stmt.bindLong(27, entity.getRowVersion());
        // Index 28 is the final placeholder and matches OP_TYPE, ordinal 27. A 29th column would
        // need index 29 here and in the overload below.
        stmt.bindLong(28, entity.getOpType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TodayPlan entity) {
        // Same binding as the DatabaseStatement overload, for Android's own SQLiteStatement. The
        // two bodies must stay identical, or rows written through the two paths would differ.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getForm());
        stmt.bindLong(3, entity.getFromId());
 
        String planDate = entity.getPlanDate();
        if (planDate != null) {
            stmt.bindString(4, planDate);
        }
        stmt.bindLong(5, entity.getTimeId());
        stmt.bindLong(6, entity.getSubTimeId());
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(7, comment);
        }
        stmt.bindLong(8, entity.getPlanType());
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(9, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(10, endTime);
        }
        stmt.bindLong(11, entity.getPlanInterval());
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(12, createDate);
        }
        stmt.bindLong(13, entity.getStatus());
        stmt.bindLong(14, entity.getTimingMethod());
        stmt.bindLong(15, entity.getTimingType());
        stmt.bindLong(16, entity.getCountDownTime());
        stmt.bindLong(17, entity.getTomatoSession());
        stmt.bindLong(18, entity.getTomatoSmallBreak());
        stmt.bindLong(19, entity.getTomatoBigBreak());
        stmt.bindLong(20, entity.getTomatoWorkSession());
        stmt.bindLong(21, entity.getFocusType());
        stmt.bindLong(22, entity.getAutoFinish());
        stmt.bindLong(23, entity.getPriority());
        stmt.bindLong(24, entity.getOrderNum());
        stmt.bindLong(25, entity.getReminderStatus());
 
        String reminderRules = entity.getReminderRules();
        if (reminderRules != null) {
            stmt.bindString(26, reminderRules);
        }
        stmt.bindLong(27, entity.getRowVersion());
        stmt.bindLong(28, entity.getOpType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, for example after another
        // table's columns in a joined query. The key is the first of them, and a NULL there yields
        // null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TodayPlan readEntity(Cursor cursor, int offset) {
        // Arguments follow the TodayPlan constructor's parameter order, which must match the
        // ordinals. With offset 0, planDate comes from column 3. With offset 10, it comes from
        // column 13. Only the TEXT columns and the id are NULL-checked, because the others are NOT
        // NULL in the schema.
        TodayPlan entity = new TodayPlan(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // form
            cursor.getLong(offset + 2), // fromId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // planDate
            cursor.getLong(offset + 4), // timeId
            cursor.getLong(offset + 5), // subTimeId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // comment
            cursor.getInt(offset + 7), // planType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // startTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // endTime
            cursor.getInt(offset + 10), // planInterval
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // createDate
            cursor.getInt(offset + 12), // status
            cursor.getInt(offset + 13), // timingMethod
            cursor.getInt(offset + 14), // timingType
            cursor.getInt(offset + 15), // countDownTime
            cursor.getInt(offset + 16), // tomatoSession
            cursor.getInt(offset + 17), // tomatoSmallBreak
            cursor.getInt(offset + 18), // tomatoBigBreak
            cursor.getInt(offset + 19), // tomatoWorkSession
            cursor.getInt(offset + 20), // focusType
            cursor.getInt(offset + 21), // autoFinish
            cursor.getInt(offset + 22), // priority
            cursor.getInt(offset + 23), // orderNum
            cursor.getInt(offset + 24), // reminderStatus
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // reminderRules
            cursor.getInt(offset + 26), // rowVersion
            cursor.getInt(offset + 27) // opType
        );
        // Builds a new instance for every row. The overload below instead reuses an existing
        // object.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TodayPlan entity, int offset) {
        // Overwrites every field of an existing instance with the current row, using the same
        // offsets as the constructor path, so an existing object can be reloaded in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setForm(cursor.getInt(offset + 1));
        // fromId is read with getLong, unlike the int columns, to keep the full width of the long
        // field.
        entity.setFromId(cursor.getLong(offset + 2));
        entity.setPlanDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimeId(cursor.getLong(offset + 4));
        entity.setSubTimeId(cursor.getLong(offset + 5));
        entity.setComment(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPlanType(cursor.getInt(offset + 7));
        entity.setStartTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEndTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPlanInterval(cursor.getInt(offset + 10));
        entity.setCreateDate(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setStatus(cursor.getInt(offset + 12));
        entity.setTimingMethod(cursor.getInt(offset + 13));
        entity.setTimingType(cursor.getInt(offset + 14));
        entity.setCountDownTime(cursor.getInt(offset + 15));
        entity.setTomatoSession(cursor.getInt(offset + 16));
        entity.setTomatoSmallBreak(cursor.getInt(offset + 17));
        entity.setTomatoBigBreak(cursor.getInt(offset + 18));
        entity.setTomatoWorkSession(cursor.getInt(offset + 19));
        entity.setFocusType(cursor.getInt(offset + 20));
        entity.setAutoFinish(cursor.getInt(offset + 21));
        entity.setPriority(cursor.getInt(offset + 22));
        entity.setOrderNum(cursor.getInt(offset + 23));
        entity.setReminderStatus(cursor.getInt(offset + 24));
        // A NULL REMINDER_RULES is stored as null instead of an empty string, so callers can tell
        // the two apart.
        entity.setReminderRules(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setRowVersion(cursor.getInt(offset + 26));
        entity.setOpType(cursor.getInt(offset + 27));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TodayPlan entity, long rowId) {
        // rowId is the value SQLite returned for the insert. Because _id aliases the rowid, it
        // equals the stored key, and setting it here lets later updates and deletes find this row.
        entity.setId(rowId);
        // The key is returned boxed so callers get the same value that was just written into the
        // entity.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TodayPlan entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TodayPlan entity) {
        // True once an id is set, either by the caller before insert or by updateKeyAfterInsert
        // afterwards.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run update operations for this table, since every row
        // has a primary key to target.
        return true;
    }
    
}
