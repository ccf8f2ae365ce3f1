/*
 * Maps ZenrinexGridRecord objects to the ZENRINEX_GRID_RECORD table as hooks for greenDAO's
 * AbstractDao: static table creation and removal, cursor readers for the key and the whole object,
 * statement binders for writes, and key handling through the nullable id. Eight columns share one
 * order across the Properties ordinals, the CREATE TABLE text, the bind slots (ordinal plus one)
 * and the cursor offsets. Adding or moving a column means changing all four together. After an
 * insert the base class calls updateKeyAfterInsert, so the object then holds the row id SQLite
 * assigned.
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
 * DAO for table "ZENRINEX_GRID_RECORD".
 */
public class ZenrinexGridRecordDao extends AbstractDao<ZenrinexGridRecord, Long> {

    /**
     * createTable and dropTable spell the table name out literally instead of using this constant,
     * so a rename has to touch all three.
     */
    public static final String TABLENAME = "ZENRINEX_GRID_RECORD";

    /**
     * Properties of entity ZenrinexGridRecord.
     */
    public static class Properties {
        /**
         * AvgCostTime and BestCostTime are boxed Long and may be null, with columns that allow
         * NULL; Times, RowVersion and OpType are primitives with NOT NULL columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AvgCostTime = new Property(1, Long.class, "avgCostTime", false, "AVG_COST_TIME");
        public final static Property BestCostTime = new Property(2, Long.class, "bestCostTime", false, "BEST_COST_TIME");
        public final static Property Times = new Property(3, int.class, "times", false, "TIMES");
        public final static Property RecordDate = new Property(4, String.class, "recordDate", false, "RECORD_DATE");
        public final static Property ZenrinexType = new Property(5, String.class, "zenrinexType", false, "ZENRINEX_TYPE");
        public final static Property RowVersion = new Property(6, int.class, "rowVersion", false, "ROW_VERSION");
        public final static Property OpType = new Property(7, int.class, "opType", false, "OP_TYPE");
    }

    public ZenrinexGridRecordDao(DaoConfig config) {
        super(config);
    }

    public ZenrinexGridRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Empty unless ifNotExists, which makes the call a no-op when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY lets SQLite assign the key when an insert binds no id.
        db.execSQL("CREATE TABLE " + constraint + "\"ZENRINEX_GRID_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," +  // 0: id
                "\"AVG_COST_TIME\" INTEGER," +  // 1: avgCostTime
                "\"BEST_COST_TIME\" INTEGER," +  // 2: bestCostTime
                "\"TIMES\" INTEGER NOT NULL ," +  // 3: times
                "\"RECORD_DATE\" TEXT," +  // 4: recordDate
                "\"ZENRINEX_TYPE\" TEXT," +  // 5: zenrinexType
                "\"ROW_VERSION\" INTEGER NOT NULL ," +  // 6: rowVersion
                "\"OP_TYPE\" INTEGER NOT NULL );"); // 7: opType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZENRINEX_GRID_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ZenrinexGridRecord entity) {
        // The statement is reused, and null fields below skip their bind, so clearing is what
        // makes a skipped slot NULL rather than the previous record's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // A null average or best time leaves slot 2 or 3 unbound, stored as NULL, and readEntity
        // turns that back into null.
        Long avgCostTime = entity.getAvgCostTime();
        if (avgCostTime != null) {
            stmt.bindLong(2, avgCostTime);
        }
 
        Long bestCostTime = entity.getBestCostTime();
        if (bestCostTime != null) {
            stmt.bindLong(3, bestCostTime);
        }
        // times is primitive and always bound, so an unset value is stored as 0.
        stmt.bindLong(4, entity.getTimes());
 
        String recordDate = entity.getRecordDate();
        if (recordDate != null) {
            stmt.bindString(5, recordDate);
        }
 
        String zenrinexType = entity.getZenrinexType();
        if (zenrinexType != null) {
            stmt.bindString(6, zenrinexType);
        }
        stmt.bindLong(7, entity.getRowVersion());
        stmt.bindLong(8, entity.getOpType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ZenrinexGridRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long avgCostTime = entity.getAvgCostTime();
        if (avgCostTime != null) {
            stmt.bindLong(2, avgCostTime);
        }
 
        Long bestCostTime = entity.getBestCostTime();
        if (bestCostTime != null) {
            stmt.bindLong(3, bestCostTime);
        }
        stmt.bindLong(4, entity.getTimes());
 
        String recordDate = entity.getRecordDate();
        if (recordDate != null) {
            stmt.bindString(5, recordDate);
        }
 
        String zenrinexType = entity.getZenrinexType();
        if (zenrinexType != null) {
            stmt.bindString(6, zenrinexType);
        }
        stmt.bindLong(7, entity.getRowVersion());
        stmt.bindLong(8, entity.getOpType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ZenrinexGridRecord readEntity(Cursor cursor, int offset) {
        // Arguments are positional, so their order must match the constructor's parameters;
        // swapping the two Long columns would still compile.
        ZenrinexGridRecord entity = new ZenrinexGridRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // avgCostTime
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // bestCostTime
            cursor.getInt(offset + 3), // times
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // recordDate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // zenrinexType
            cursor.getInt(offset + 6), // rowVersion
            cursor.getInt(offset + 7) // opType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ZenrinexGridRecord entity, int offset) {
        // Overwrites every field of an existing object, id included, from the row at offset.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAvgCostTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setBestCostTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTimes(cursor.getInt(offset + 3));
        entity.setRecordDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setZenrinexType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRowVersion(cursor.getInt(offset + 6));
        entity.setOpType(cursor.getInt(offset + 7));
     }

    @Override
    protected final Long updateKeyAfterInsert(ZenrinexGridRecord entity, long rowId) {
        // Stores the SQLite row id in the object so later updates and deletes find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ZenrinexGridRecord entity) {
        // A null entity gives a null key here instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ZenrinexGridRecord entity) {
        // Unlike getKey, this dereferences the entity, so it needs a non-null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
