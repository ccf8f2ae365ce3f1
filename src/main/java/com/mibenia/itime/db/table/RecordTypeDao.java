/*
 * Maps RecordType objects to rows of record_type for greenDAO's AbstractDao, which calls these
 * overrides when it inserts, updates and loads. Column positions are shared: the Properties
 * ordinals, the bind indexes (ordinal plus one) and the cursor offsets all follow the column order
 * of createTable, so a new column has to be added in all of them at once. Inserted and loaded
 * entities are given the DAO session, which RecordType's own delete, update and refresh need.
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
 * DAO for table "record_type".
 */
public class RecordTypeDao extends AbstractDao<RecordType, Long> {

    public static final String TABLENAME = "record_type";

    /**
     * Properties of entity RecordType.
     */
    public static class Properties {
        /**
         * Ordinals follow the column order of createTable and readEntity; TypeId is the only
         * property flagged as primary key.
         */
        public final static Property TypeId = new Property(0, Long.class, "typeId", true, "type_id");
        public final static Property TypeName = new Property(1, String.class, "typeName", false, "type_name");
        public final static Property TypeColor = new Property(2, int.class, "typeColor", false, "type_color");
        public final static Property OrderId = new Property(3, int.class, "orderId", false, "order_id");
        public final static Property TimeTypeId = new Property(4, String.class, "timeTypeId", false, "time_type_id");
        public final static Property Status = new Property(5, String.class, "status", false, "status");
        public final static Property RowVersion = new Property(6, int.class, "rowVersion", false, "ROW_VERSION");
        public final static Property OpType = new Property(7, int.class, "opType", false, "OP_TYPE");
    }

    /**
     * Null when the one-argument constructor is used; entities attached then get no DAO, and their
     * delete, update and refresh throw.
     */
    private DaoSession daoSession;

    public RecordTypeDao(DaoConfig config) {
        super(config);
    }

    public RecordTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement is CREATE TABLE IF NOT EXISTS, so running it on a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive int fields get NOT NULL columns and Long or String fields get nullable ones;
        // type_id is INTEGER PRIMARY KEY, so a row inserted with NULL there gets a new id from
        // SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"record_type\" (" + //
                "\"type_id\" INTEGER PRIMARY KEY ," +  // 0: typeId
                "\"type_name\" TEXT," +  // 1: typeName
                "\"type_color\" INTEGER NOT NULL ," +  // 2: typeColor
                "\"order_id\" INTEGER NOT NULL ," +  // 3: orderId
                "\"time_type_id\" TEXT," +  // 4: timeTypeId
                "\"status\" TEXT," +  // 5: status
                "\"ROW_VERSION\" INTEGER NOT NULL ," +  // 6: rowVersion
                "\"OP_TYPE\" INTEGER NOT NULL );"); // 7: opType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"record_type\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecordType entity) {
        // The compiled statement can be reused, so old bindings are cleared first; a null field
        // skipped below then goes in as SQL NULL rather than a value from an earlier row.
        stmt.clearBindings();
 
        // A null typeId is left unbound, so SQLite assigns the key and updateKeyAfterInsert copies
        // it back.
        Long typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindLong(1, typeId);
        }
 
        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(2, typeName);
        }
        // Each bind index is the Properties ordinal plus one: typeColor, ordinal 2, goes to
        // parameter 3.
        stmt.bindLong(3, entity.getTypeColor());
        stmt.bindLong(4, entity.getOrderId());
 
        String timeTypeId = entity.getTimeTypeId();
        if (timeTypeId != null) {
            stmt.bindString(5, timeTypeId);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(6, status);
        }
        stmt.bindLong(7, entity.getRowVersion());
        stmt.bindLong(8, entity.getOpType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RecordType entity) {
        // Same bindings as the DatabaseStatement overload, for a plain Android SQLiteStatement;
        // both have to change together.
        stmt.clearBindings();
 
        Long typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindLong(1, typeId);
        }
 
        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(2, typeName);
        }
        stmt.bindLong(3, entity.getTypeColor());
        stmt.bindLong(4, entity.getOrderId());
 
        String timeTypeId = entity.getTimeTypeId();
        if (timeTypeId != null) {
            stmt.bindString(5, timeTypeId);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(6, status);
        }
        stmt.bindLong(7, entity.getRowVersion());
        stmt.bindLong(8, entity.getOpType());
    }

    @Override
    protected final void attachEntity(RecordType entity) {
        super.attachEntity(entity);
        // Gives the entity its session, so RecordType.delete, update and refresh can reach this
        // DAO.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RecordType readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so with offset 3 typeName is
        // read from column 4; NOT NULL int columns are read directly and nullable ones turn SQL
        // NULL into null.
        RecordType entity = new RecordType( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // typeId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // typeName
            cursor.getInt(offset + 2), // typeColor
            cursor.getInt(offset + 3), // orderId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // timeTypeId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // status
            cursor.getInt(offset + 6), // rowVersion
            cursor.getInt(offset + 7) // opType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RecordType entity, int offset) {
        // Fills an existing instance in place, with the same column mapping as the
        // constructor-based readEntity.
        entity.setTypeId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTypeName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTypeColor(cursor.getInt(offset + 2));
        entity.setOrderId(cursor.getInt(offset + 3));
        entity.setTimeTypeId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRowVersion(cursor.getInt(offset + 6));
        entity.setOpType(cursor.getInt(offset + 7));
     }

    @Override
    protected final Long updateKeyAfterInsert(RecordType entity, long rowId) {
        // Called after an insert with the row id SQLite assigned, e.g. 12, which becomes the
        // entity's typeId and the returned key.
        entity.setTypeId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RecordType entity) {
        if(entity != null) {
            return entity.getTypeId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RecordType entity) {
        return entity.getTypeId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
