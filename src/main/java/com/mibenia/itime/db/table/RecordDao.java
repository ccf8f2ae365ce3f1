/*
 * Maps Record objects to the record table for greenDAO, using sixteen columns in a fixed order.
 * createTable declares them, bindValues writes an entity into statement slots 1 to 16, readEntity
 * reads cursor positions offset through offset+15, and Properties gives each column its ordinal.
 * The key is the primitive recordId and is always bound, so the caller supplies _id on insert.
 * When built with a session, the DAO hands that session to each entity it attaches, which is what
 * lets a Record load its RecordType and delete or update itself.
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
 * DAO for table "record".
 */
public class RecordDao extends AbstractDao<Record, Long> {

    /**
     * Lower-case table name, unlike PLAN_TEMPLATE and RECORD_SUB_TYPE. dropTable spells the same
     * name inline, so both must change together.
     */
    public static final String TABLENAME = "record";

    /**
     * Properties of entity Record.
     */
    public static class Properties {
        /**
         * RecordId is the only primary-key property. Its long.class type matches the NOT NULL _id
         * column.
         */
        public final static Property RecordId = new Property(0, long.class, "recordId", true, "_id");
        public final static Property TypeId = new Property(1, long.class, "typeId", false, "type_id");
        public final static Property SubTypeId = new Property(2, String.class, "subTypeId", false, "sub_type_id");
        public final static Property Year = new Property(3, int.class, "year", false, "year");
        public final static Property Month = new Property(4, int.class, "month", false, "month");
        public final static Property Day = new Property(5, int.class, "day", false, "day");
        public final static Property StartTime = new Property(6, String.class, "startTime", false, "start_time");
        public final static Property EndTime = new Property(7, String.class, "endTime", false, "end_time");
        public final static Property IntervalMinites = new Property(8, int.class, "intervalMinites", false, "interval_minites");
        public final static Property Comment = new Property(9, String.class, "comment", false, "comment");
        public final static Property TodoId = new Property(10, String.class, "todoId", false, "todo_id");
        public final static Property IsGrowth = new Property(11, int.class, "isGrowth", false, "is_growth");
        public final static Property GrowthMultiple = new Property(12, int.class, "growthMultiple", false, "growth_multiple");
        public final static Property GrowthBase = new Property(13, int.class, "growthBase", false, "growth_base");
        public final static Property RowVersion = new Property(14, int.class, "rowVersion", false, "ROW_VERSION");
        public final static Property OpType = new Property(15, int.class, "opType", false, "OP_TYPE");
    }

    /**
     * Null when the DAO is built with the one-argument constructor. In that case attachEntity
     * passes null, and attached records stay detached.
     */
    private DaoSession daoSession;

    public RecordDao(DaoConfig config) {
        super(config);
    }

    public RecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, the CREATE fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"record\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," +  // 0: recordId
                "\"type_id\" INTEGER NOT NULL ," +  // 1: typeId
                "\"sub_type_id\" TEXT," +  // 2: subTypeId
                "\"year\" INTEGER NOT NULL ," +  // 3: year
                "\"month\" INTEGER NOT NULL ," +  // 4: month
                "\"day\" INTEGER NOT NULL ," +  // 5: day
                "\"start_time\" TEXT," +  // 6: startTime
                "\"end_time\" TEXT," +  // 7: endTime
                "\"interval_minites\" INTEGER NOT NULL ," +  // 8: intervalMinites
                "\"comment\" TEXT," +  // 9: comment
                "\"todo_id\" TEXT," +  // 10: todoId
                "\"is_growth\" INTEGER NOT NULL ," +  // 11: isGrowth
                "\"growth_multiple\" INTEGER NOT NULL ," +  // 12: growthMultiple
                "\"growth_base\" INTEGER NOT NULL ," +  // 13: growthBase
                "\"ROW_VERSION\" INTEGER NOT NULL ," +  // 14: rowVersion
                "\"OP_TYPE\" INTEGER NOT NULL );"); // 15: opType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes the statement fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"record\"";
        db.execSQL(sql);
    }

    /**
     * Fills slots 1 to 16 in column order. The first two are bound unconditionally because
     * recordId and typeId are primitives, so _id is always the entity's value. Nullable strings
     * are bound only when non-null; a slot left unbound after clearBindings is NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Record entity) {
        // Removes values from the last entity bound to this statement. Otherwise a null string
        // field here would reuse the previous record's value.
        stmt.clearBindings();
        // Slot numbers are 1-based and one above the matching Properties ordinal: recordId has
        // ordinal 0 and slot 1, and opType has ordinal 15 and slot 16.
        stmt.bindLong(1, entity.getRecordId());
        stmt.bindLong(2, entity.getTypeId());
 
        String subTypeId = entity.getSubTypeId();
        if (subTypeId != null) {
            stmt.bindString(3, subTypeId);
        }
        stmt.bindLong(4, entity.getYear());
        stmt.bindLong(5, entity.getMonth());
        stmt.bindLong(6, entity.getDay());
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(7, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(8, endTime);
        }
        stmt.bindLong(9, entity.getIntervalMinites());
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(10, comment);
        }
 
        String todoId = entity.getTodoId();
        if (todoId != null) {
            stmt.bindString(11, todoId);
        }
        stmt.bindLong(12, entity.getIsGrowth());
        stmt.bindLong(13, entity.getGrowthMultiple());
        stmt.bindLong(14, entity.getGrowthBase());
        stmt.bindLong(15, entity.getRowVersion());
        stmt.bindLong(16, entity.getOpType());
    }

    /**
     * Mirror of the DatabaseStatement overload for a raw SQLiteStatement. The two must bind
     * identical slots.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Record entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getRecordId());
        stmt.bindLong(2, entity.getTypeId());
 
        String subTypeId = entity.getSubTypeId();
        if (subTypeId != null) {
            stmt.bindString(3, subTypeId);
        }
        stmt.bindLong(4, entity.getYear());
        stmt.bindLong(5, entity.getMonth());
        stmt.bindLong(6, entity.getDay());
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(7, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(8, endTime);
        }
        stmt.bindLong(9, entity.getIntervalMinites());
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(10, comment);
        }
 
        String todoId = entity.getTodoId();
        if (todoId != null) {
            stmt.bindString(11, todoId);
        }
        stmt.bindLong(12, entity.getIsGrowth());
        stmt.bindLong(13, entity.getGrowthMultiple());
        stmt.bindLong(14, entity.getGrowthBase());
        stmt.bindLong(15, entity.getRowVersion());
        stmt.bindLong(16, entity.getOpType());
    }

    /**
     * Runs when the DAO attaches an entity. The session it passes is what getMRecordType, delete,
     * update and refresh depend on.
     */
    @Override
    protected final void attachEntity(Record entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * Reads _id with getLong and no isNull check, since the column is declared NOT NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    /**
     * Creates a new Record from positions offset to offset+15. Strings go through isNull so NULL
     * becomes null, while NOT NULL int columns are read directly. Example: with offset 3, typeId
     * comes from position 4 and opType from position 18.
     */
    @Override
    public Record readEntity(Cursor cursor, int offset) {
        Record entity = new Record( //
            cursor.getLong(offset + 0), // recordId
            cursor.getLong(offset + 1), // typeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // subTypeId
            cursor.getInt(offset + 3), // year
            cursor.getInt(offset + 4), // month
            cursor.getInt(offset + 5), // day
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // startTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // endTime
            cursor.getInt(offset + 8), // intervalMinites
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // comment
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // todoId
            cursor.getInt(offset + 11), // isGrowth
            cursor.getInt(offset + 12), // growthMultiple
            cursor.getInt(offset + 13), // growthBase
            cursor.getInt(offset + 14), // rowVersion
            cursor.getInt(offset + 15) // opType
        );
        return entity;
    }

    /**
     * In-place variant that overwrites every stored field but leaves the transient ones alone,
     * including any cached RecordType. getMRecordType still reloads if the refreshed typeId
     * differs from the cached key.
     */
    @Override
    public void readEntity(Cursor cursor, Record entity, int offset) {
        entity.setRecordId(cursor.getLong(offset + 0));
        entity.setTypeId(cursor.getLong(offset + 1));
        entity.setSubTypeId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setYear(cursor.getInt(offset + 3));
        entity.setMonth(cursor.getInt(offset + 4));
        entity.setDay(cursor.getInt(offset + 5));
        entity.setStartTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEndTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIntervalMinites(cursor.getInt(offset + 8));
        entity.setComment(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTodoId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIsGrowth(cursor.getInt(offset + 11));
        entity.setGrowthMultiple(cursor.getInt(offset + 12));
        entity.setGrowthBase(cursor.getInt(offset + 13));
        entity.setRowVersion(cursor.getInt(offset + 14));
        entity.setOpType(cursor.getInt(offset + 15));
     }

    /**
     * Copies the row id SQLite reports back into recordId. Because _id is INTEGER PRIMARY KEY,
     * that row id equals the value bound from recordId.
     */
    @Override
    protected final Long updateKeyAfterInsert(Record entity, long rowId) {
        entity.setRecordId(rowId);
        return rowId;
    }

    /**
     * Returns recordId boxed; a null entity gives null.
     */
    @Override
    public Long getKey(Record entity) {
        if(entity != null) {
            return entity.getRecordId();
        } else {
            return null;
        }
    }

    /**
     * A primitive key has no not-yet-keyed state, so any greenDAO path that asks hasKey for a
     * Record fails with this exception.
     */
    @Override
    public boolean hasKey(Record entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
