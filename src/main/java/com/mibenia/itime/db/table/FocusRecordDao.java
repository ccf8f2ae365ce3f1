/*
 * Maps FocusRecord objects to the 18-column FOCUS_RECORD table for greenDAO's AbstractDao.
 * Property ordinals, the createTable column list, bind indices and cursor offsets all follow one
 * order. Cursor and property positions count from 0 and bind parameters from 1, so column n binds
 * at n+1. This DAO also keeps the DaoSession it is built with and hands it to each entity in
 * attachEntity, which is what lets FocusRecord.delete, update and refresh work. The base class
 * calls the bind, read and key hooks during its inserts, queries, updates and refreshes.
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
 * DAO for table "FOCUS_RECORD".
 */
public class FocusRecordDao extends AbstractDao<FocusRecord, Long> {

    /**
     * The same name that createTable and dropTable write out literally.
     */
    public static final String TABLENAME = "FOCUS_RECORD";

    /**
     * Properties of entity FocusRecord.
     */
    public static class Properties {
        /**
         * Ordinal 0 marks the primary key; these constants serve query building, and their
         * ordinals must equal the cursor offsets used in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RecordId = new Property(1, long.class, "recordId", false, "RECORD_ID");
        public final static Property Year = new Property(2, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(3, int.class, "month", false, "MONTH");
        public final static Property Day = new Property(4, int.class, "day", false, "DAY");
        public final static Property StartTime = new Property(5, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(6, String.class, "endTime", false, "END_TIME");
        public final static Property IntervalMinites = new Property(7, int.class, "intervalMinites", false, "INTERVAL_MINITES");
        public final static Property TypeId = new Property(8, long.class, "typeId", false, "TYPE_ID");
        public final static Property SubTypeId = new Property(9, long.class, "subTypeId", false, "SUB_TYPE_ID");
        public final static Property TodoId = new Property(10, long.class, "todoId", false, "TODO_ID");
        public final static Property FocusType = new Property(11, int.class, "focusType", false, "FOCUS_TYPE");
        public final static Property TimingType = new Property(12, int.class, "timingType", false, "TIMING_TYPE");
        public final static Property EndType = new Property(13, int.class, "endType", false, "END_TYPE");
        public final static Property Amount = new Property(14, String.class, "amount", false, "AMOUNT");
        public final static Property Feeling = new Property(15, String.class, "feeling", false, "FEELING");
        /**
         * The sync columns come last; a column added after OP_TYPE would take ordinal 18, bind
         * index 19 and cursor offset 18 in every method below.
         */
        public final static Property RowVersion = new Property(16, int.class, "rowVersion", false, "ROW_VERSION");
        public final static Property OpType = new Property(17, int.class, "opType", false, "OP_TYPE");
    }

    /**
     * Null when the DAO is built with the single-argument constructor; attachEntity then gives
     * entities a null session, and they stay detached.
     */
    private DaoSession daoSession;

    public FocusRecordDao(DaoConfig config) {
        super(config);
    }

    public FocusRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive entity fields become NOT NULL columns and String fields nullable TEXT, so
        // readEntity null-checks only offsets 0, 5, 6, 14 and 15.
        db.execSQL("CREATE TABLE " + constraint + "\"FOCUS_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," +  // 0: id
                "\"RECORD_ID\" INTEGER NOT NULL ," +  // 1: recordId
                "\"YEAR\" INTEGER NOT NULL ," +  // 2: year
                "\"MONTH\" INTEGER NOT NULL ," +  // 3: month
                "\"DAY\" INTEGER NOT NULL ," +  // 4: day
                "\"START_TIME\" TEXT," +  // 5: startTime
                "\"END_TIME\" TEXT," +  // 6: endTime
                "\"INTERVAL_MINITES\" INTEGER NOT NULL ," +  // 7: intervalMinites
                "\"TYPE_ID\" INTEGER NOT NULL ," +  // 8: typeId
                "\"SUB_TYPE_ID\" INTEGER NOT NULL ," +  // 9: subTypeId
                "\"TODO_ID\" INTEGER NOT NULL ," +  // 10: todoId
                "\"FOCUS_TYPE\" INTEGER NOT NULL ," +  // 11: focusType
                "\"TIMING_TYPE\" INTEGER NOT NULL ," +  // 12: timingType
                "\"END_TYPE\" INTEGER NOT NULL ," +  // 13: endType
                "\"AMOUNT\" TEXT," +  // 14: amount
                "\"FEELING\" TEXT," +  // 15: feeling
                "\"ROW_VERSION\" INTEGER NOT NULL ," +  // 16: rowVersion
                "\"OP_TYPE\" INTEGER NOT NULL );"); // 17: opType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FOCUS_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FocusRecord entity) {
        // Clearing resets all 18 parameters to NULL on the reused statement, so skipping a null
        // id, startTime, endTime, amount or feeling stores NULL rather than the previous entity's
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // An unbound id stays NULL, and since _id is INTEGER PRIMARY KEY, SQLite then assigns
            // the next row id on insert.
            stmt.bindLong(1, id);
        }
        // Int fields such as year and month are widened to long for bindLong, and readEntity
        // narrows them back with getInt.
        stmt.bindLong(2, entity.getRecordId());
        stmt.bindLong(3, entity.getYear());
        stmt.bindLong(4, entity.getMonth());
        stmt.bindLong(5, entity.getDay());
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(6, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(7, endTime);
        }
        stmt.bindLong(8, entity.getIntervalMinites());
        stmt.bindLong(9, entity.getTypeId());
        stmt.bindLong(10, entity.getSubTypeId());
        stmt.bindLong(11, entity.getTodoId());
        stmt.bindLong(12, entity.getFocusType());
        stmt.bindLong(13, entity.getTimingType());
        stmt.bindLong(14, entity.getEndType());
 
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(15, amount);
        }
 
        String feeling = entity.getFeeling();
        if (feeling != null) {
            stmt.bindString(16, feeling);
        }
        stmt.bindLong(17, entity.getRowVersion());
        stmt.bindLong(18, entity.getOpType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FocusRecord entity) {
        // Mirrors the DatabaseStatement overload line for line; the two must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRecordId());
        stmt.bindLong(3, entity.getYear());
        stmt.bindLong(4, entity.getMonth());
        stmt.bindLong(5, entity.getDay());
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(6, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(7, endTime);
        }
        stmt.bindLong(8, entity.getIntervalMinites());
        stmt.bindLong(9, entity.getTypeId());
        stmt.bindLong(10, entity.getSubTypeId());
        stmt.bindLong(11, entity.getTodoId());
        stmt.bindLong(12, entity.getFocusType());
        stmt.bindLong(13, entity.getTimingType());
        stmt.bindLong(14, entity.getEndType());
 
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(15, amount);
        }
 
        String feeling = entity.getFeeling();
        if (feeling != null) {
            stmt.bindString(16, feeling);
        }
        stmt.bindLong(17, entity.getRowVersion());
        stmt.bindLong(18, entity.getOpType());
    }

    @Override
    protected final void attachEntity(FocusRecord entity) {
        // Gives each attached entity the session, so that its own delete, update and refresh reach
        // the DAO returned by daoSession.getFocusRecordDao().
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the row's columns start partway through the cursor; with offset 3, the key
        // is read from cursor column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FocusRecord readEntity(Cursor cursor, int offset) {
        // Builds a new instance through the 18-argument constructor; NOT NULL columns are read
        // with getInt or getLong directly, since they always hold a value.
        FocusRecord entity = new FocusRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // recordId
            cursor.getInt(offset + 2), // year
            cursor.getInt(offset + 3), // month
            cursor.getInt(offset + 4), // day
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // startTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // endTime
            cursor.getInt(offset + 7), // intervalMinites
            cursor.getLong(offset + 8), // typeId
            cursor.getLong(offset + 9), // subTypeId
            cursor.getLong(offset + 10), // todoId
            cursor.getInt(offset + 11), // focusType
            cursor.getInt(offset + 12), // timingType
            cursor.getInt(offset + 13), // endType
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // amount
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // feeling
            cursor.getInt(offset + 16), // rowVersion
            cursor.getInt(offset + 17) // opType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FocusRecord entity, int offset) {
        // Refills an existing instance field by field from the same positions and leaves its
        // attached session untouched.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRecordId(cursor.getLong(offset + 1));
        entity.setYear(cursor.getInt(offset + 2));
        entity.setMonth(cursor.getInt(offset + 3));
        entity.setDay(cursor.getInt(offset + 4));
        entity.setStartTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEndTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIntervalMinites(cursor.getInt(offset + 7));
        entity.setTypeId(cursor.getLong(offset + 8));
        entity.setSubTypeId(cursor.getLong(offset + 9));
        entity.setTodoId(cursor.getLong(offset + 10));
        entity.setFocusType(cursor.getInt(offset + 11));
        entity.setTimingType(cursor.getInt(offset + 12));
        entity.setEndType(cursor.getInt(offset + 13));
        entity.setAmount(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFeeling(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setRowVersion(cursor.getInt(offset + 16));
        entity.setOpType(cursor.getInt(offset + 17));
     }

    @Override
    protected final Long updateKeyAfterInsert(FocusRecord entity, long rowId) {
        // Stores the row id SQLite reports after insert and returns it to the base class as the
        // key; an entity inserted with a null id that becomes row 42 comes back with getId()
        // returning 42.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FocusRecord entity) {
        // Tolerates a null entity by returning null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FocusRecord entity) {
        // Dereferences the entity, so the caller must pass one; true means the row can be
        // addressed by _id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Declares FocusRecord mutable, consistent with the setters that readEntity and
        // updateKeyAfterInsert use to change an existing instance.
        return true;
    }

}
