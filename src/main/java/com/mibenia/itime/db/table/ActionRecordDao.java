/*
 * Maps ActionRecord to the actionrecord table for greenDAO. It creates and drops the table, binds
 * an entity's fields into insert and update statements, and builds or refreshes entities from
 * query cursors. Each Property's ordinal is both the cursor column offset and the statement bind
 * index minus one. Column order in createTable, Properties, bindValues and readEntity must
 * therefore agree. An insert with a null id leaves the key unbound, SQLite assigns the rowid, and
 * updateKeyAfterInsert writes it back into the entity.
 */
package com.mibenia.itime.db.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public class ActionRecordDao extends AbstractDao<ActionRecord, Long> {

    /**
     * Lower-case table name; createTable and dropTable quote the same literal.
     */
    public static final String TABLENAME = "actionrecord";

    /**
     * Properties of entity ActionRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only primary-key property, and its column is _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        public final static Property Type = new Property(2, int.class, "type", false, "type");
        public final static Property ActionDate = new Property(3, String.class, "actionDate", false, "action_date");
        public final static Property ActionTime = new Property(4, String.class, "actionTime", false, "action_time");
        public final static Property Status = new Property(5, int.class, "status", false, "status");
        public final static Property GrowthValue = new Property(6, int.class, "growthValue", false, "growth_value");
        public final static Property Nut = new Property(7, int.class, "nut", false, "nut");
        /**
         * ROW_VERSION and OP_TYPE are upper-case columns, matching the Gson keys on the entity.
         */
        public final static Property RowVersion = new Property(8, int.class, "rowVersion", false, "ROW_VERSION");
        public final static Property OpType = new Property(9, int.class, "opType", false, "OP_TYPE");
    }


    public ActionRecordDao(DaoConfig config) {
        super(config);
    }
    
    public ActionRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, the CREATE statement fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"actionrecord\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"user_id\" TEXT," + // 1: userId
                "\"type\" INTEGER NOT NULL ," + // 2: type
                "\"action_date\" TEXT," + // 3: actionDate
                "\"action_time\" TEXT," + // 4: actionTime
                "\"status\" INTEGER NOT NULL ," + // 5: status
                "\"growth_value\" INTEGER NOT NULL ," + // 6: growthValue
                "\"nut\" INTEGER NOT NULL ," + // 7: nut
                "\"ROW_VERSION\" INTEGER NOT NULL ," + // 8: rowVersion
                "\"OP_TYPE\" INTEGER NOT NULL );"); // 9: opType
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"actionrecord\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ActionRecord entity) {
        // Clearing first matters because statements are reused. Without it, a null userId would
        // keep the previous entity's value at index 2 instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // The index is the ordinal plus one because SQLite parameters start at 1. A null id
            // leaves index 1 as NULL, so AUTOINCREMENT picks the key.
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // Int fields are always bound because their columns are NOT NULL and a primitive cannot be
        // null.
        stmt.bindLong(3, entity.getType());
 
        String actionDate = entity.getActionDate();
        if (actionDate != null) {
            stmt.bindString(4, actionDate);
        }
 
        String actionTime = entity.getActionTime();
        if (actionTime != null) {
            stmt.bindString(5, actionTime);
        }
        stmt.bindLong(6, entity.getStatus());
        stmt.bindLong(7, entity.getGrowthValue());
        stmt.bindLong(8, entity.getNut());
        stmt.bindLong(9, entity.getRowVersion());
        stmt.bindLong(10, entity.getOpType());
    }

    /**
     * Same binding as the overload above, but for the raw Android SQLiteStatement path. The two
     * overloads must be kept in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ActionRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getType());
 
        String actionDate = entity.getActionDate();
        if (actionDate != null) {
            stmt.bindString(4, actionDate);
        }
 
        String actionTime = entity.getActionTime();
        if (actionTime != null) {
            stmt.bindString(5, actionTime);
        }
        stmt.bindLong(6, entity.getStatus());
        stmt.bindLong(7, entity.getGrowthValue());
        stmt.bindLong(8, entity.getNut());
        stmt.bindLong(9, entity.getRowVersion());
        stmt.bindLong(10, entity.getOpType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor, so the same reader works on
        // joined queries; offset + 0 is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ActionRecord readEntity(Cursor cursor, int offset) {
        // Arguments follow constructor order, which matches column order. For example, with offset
        // 10 the nut value is read from cursor column 17.
        ActionRecord entity = new ActionRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // actionDate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // actionTime
            cursor.getInt(offset + 5), // status
            cursor.getInt(offset + 6), // growthValue
            cursor.getInt(offset + 7), // nut
            cursor.getInt(offset + 8), // rowVersion
            cursor.getInt(offset + 9) // opType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ActionRecord entity, int offset) {
        // Refreshes an existing instance in place, for example when an entity held in the session
        // cache is reloaded.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setActionDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setActionTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.getInt(offset + 5));
        entity.setGrowthValue(cursor.getInt(offset + 6));
        entity.setNut(cursor.getInt(offset + 7));
        entity.setRowVersion(cursor.getInt(offset + 8));
        entity.setOpType(cursor.getInt(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ActionRecord entity, long rowId) {
        // rowId is SQLite's rowid from the insert, which equals _id for an INTEGER PRIMARY KEY
        // column. An insert returning 42 sets id to 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ActionRecord entity) {
        // Returns null for a null entity as well as for an unsaved one.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ActionRecord entity) {
        // False until the entity has been inserted or given an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells greenDAO that instances may change after creation, so the generated key is written
        // back after insert.
        return true;
    }
    
}
