/*
 * Maps RecordSubType objects to RECORD_SUB_TYPE for greenDAO, using ten columns in one order
 * shared by the SQL, both bindValues methods, both readEntity methods and Properties. Unlike
 * RecordDao, its key is a nullable Long. An entity with a null id is inserted with _id left NULL
 * so SQLite assigns one, and updateKeyAfterInsert writes that number back. A session given to the
 * constructor is passed to each attached entity, enabling its own delete, update and refresh.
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
 * DAO for table "RECORD_SUB_TYPE".
 */
public class RecordSubTypeDao extends AbstractDao<RecordSubType, Long> {

    /**
     * dropTable writes this name inline, so both must change together.
     */
    public static final String TABLENAME = "RECORD_SUB_TYPE";

    /**
     * Properties of entity RecordSubType.
     */
    public static class Properties {
        /**
         * Long.class because the key can be null before insert, unlike the long.class key in
         * RecordDao.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TypeId = new Property(1, long.class, "typeId", false, "TYPE_ID");
        public final static Property Color = new Property(2, String.class, "color", false, "COLOR");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property OrderNum = new Property(4, int.class, "orderNum", false, "ORDER_NUM");
        public final static Property Status = new Property(5, int.class, "status", false, "STATUS");
        public final static Property TypeName = new Property(6, String.class, "typeName", false, "TYPE_NAME");
        public final static Property TypeColor = new Property(7, int.class, "typeColor", false, "TYPE_COLOR");
        public final static Property RowVersion = new Property(8, int.class, "rowVersion", false, "ROW_VERSION");
        public final static Property OpType = new Property(9, int.class, "opType", false, "OP_TYPE");
    }

    /**
     * Null when the DAO is built with the one-argument constructor, which leaves attached entities
     * detached.
     */
    private DaoSession daoSession;

    public RecordSubTypeDao(DaoConfig config) {
        super(config);
    }

    public RecordSubTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id has no NOT NULL, so inserting a NULL key lets SQLite choose the row id. With
        // ifNotExists false, the CREATE fails on an existing table.
        db.execSQL("CREATE TABLE " + constraint + "\"RECORD_SUB_TYPE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," +  // 0: id
                "\"TYPE_ID\" INTEGER NOT NULL ," +  // 1: typeId
                "\"COLOR\" TEXT," +  // 2: color
                "\"TITLE\" TEXT," +  // 3: title
                "\"ORDER_NUM\" INTEGER NOT NULL ," +  // 4: orderNum
                "\"STATUS\" INTEGER NOT NULL ," +  // 5: status
                "\"TYPE_NAME\" TEXT," +  // 6: typeName
                "\"TYPE_COLOR\" INTEGER NOT NULL ," +  // 7: typeColor
                "\"ROW_VERSION\" INTEGER NOT NULL ," +  // 8: rowVersion
                "\"OP_TYPE\" INTEGER NOT NULL );"); // 9: opType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the statement fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECORD_SUB_TYPE\"";
        db.execSQL(sql);
    }

    /**
     * Slots run from 1 to 10, each one above its Properties ordinal. Example: title has ordinal 3,
     * so it is bound to slot 4 and read back from offset+3.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RecordSubType entity) {
        // Removes values from the previous entity. Without it, a null color, title or typeName
        // would keep the last bound value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving slot 1 unbound binds NULL, which on insert makes SQLite pick the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // typeId, orderNum, status, typeColor, rowVersion and opType are primitives and always
        // bound, matching their NOT NULL columns.
        stmt.bindLong(2, entity.getTypeId());
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(3, color);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        stmt.bindLong(5, entity.getOrderNum());
        stmt.bindLong(6, entity.getStatus());
 
        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(7, typeName);
        }
        stmt.bindLong(8, entity.getTypeColor());
        stmt.bindLong(9, entity.getRowVersion());
        stmt.bindLong(10, entity.getOpType());
    }

    /**
     * Mirror of the DatabaseStatement overload for a raw SQLiteStatement. Both must bind the same
     * slots.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RecordSubType entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTypeId());
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(3, color);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        stmt.bindLong(5, entity.getOrderNum());
        stmt.bindLong(6, entity.getStatus());
 
        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(7, typeName);
        }
        stmt.bindLong(8, entity.getTypeColor());
        stmt.bindLong(9, entity.getRowVersion());
        stmt.bindLong(10, entity.getOpType());
    }

    /**
     * Runs when greenDAO attaches an entity, giving it this DAO's session, which its delete,
     * update and refresh need.
     */
    @Override
    protected final void attachEntity(RecordSubType entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * A NULL _id yields a null key, matching the boxed id field.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Nullable columns go through isNull so NULL maps to null, while NOT NULL ints are read
     * directly. Example: with offset 0, typeColor comes from position 7.
     */
    @Override
    public RecordSubType readEntity(Cursor cursor, int offset) {
        RecordSubType entity = new RecordSubType( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // typeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // color
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.getInt(offset + 4), // orderNum
            cursor.getInt(offset + 5), // status
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // typeName
            cursor.getInt(offset + 7), // typeColor
            cursor.getInt(offset + 8), // rowVersion
            cursor.getInt(offset + 9) // opType
        );
        return entity;
    }

    /**
     * Refreshes an existing object in place. The transient session fields are left as they are.
     */
    @Override
    public void readEntity(Cursor cursor, RecordSubType entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTypeId(cursor.getLong(offset + 1));
        entity.setColor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOrderNum(cursor.getInt(offset + 4));
        entity.setStatus(cursor.getInt(offset + 5));
        entity.setTypeName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTypeColor(cursor.getInt(offset + 7));
        entity.setRowVersion(cursor.getInt(offset + 8));
        entity.setOpType(cursor.getInt(offset + 9));
     }

    /**
     * Writes the SQLite row id into the entity after insert, so a null id becomes the assigned
     * one. For example, if the highest row id is 7, SQLite normally assigns 8.
     */
    @Override
    protected final Long updateKeyAfterInsert(RecordSubType entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns the boxed id as is, so an unsaved entity gives null, and a null entity also gives
     * null.
     */
    @Override
    public Long getKey(RecordSubType entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * A null id means the row is not yet stored. Unlike getKey, this expects a non-null entity.
     */
    @Override
    public boolean hasKey(RecordSubType entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
