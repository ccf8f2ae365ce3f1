/*
 * Moves MemoTodoRecord objects in and out of the memotodorecord table for greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues fills insert and update statements by
 * position, and readKey and the readEntity overloads decode cursor rows. attachEntity hands each
 * entity the base class attaches this session, so the entity's own delete, update and refresh can
 * call back here. The key is a primitive long, so the id is always bound, readKey never returns
 * null and hasKey throws instead of answering.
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
 * DAO for table "memotodorecord".
 */
public class MemoTodoRecordDao extends AbstractDao<MemoTodoRecord, Long> {

    /**
     * Lower-case name, unlike the upper-case tables of the other DAOs here; dropTable writes the
     * name literally rather than using this constant, so both must change together.
     */
    public static final String TABLENAME = "memotodorecord";

    /**
     * Properties of entity MemoTodoRecord.
     */
    public static class Properties {
        /**
         * long.class rather than Long.class, because the entity's key is a primitive with no null
         * state.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property TodoId = new Property(1, long.class, "todoId", false, "todo_id");
        public final static Property Content = new Property(2, String.class, "content", false, "content");
        /**
         * Property createDate maps to column creaet_time, so queries built on
         * Properties.CreateDate use that column.
         */
        public final static Property CreateDate = new Property(3, String.class, "createDate", false, "creaet_time");
        public final static Property ExcuteDate = new Property(4, String.class, "excuteDate", false, "excute_date");
        public final static Property ExcuteTime = new Property(5, String.class, "excuteTime", false, "excute_time");
        public final static Property Minites = new Property(6, int.class, "minites", false, "minites");
        public final static Property RowVersion = new Property(7, int.class, "rowVersion", false, "ROW_VERSION");
        public final static Property OpType = new Property(8, int.class, "opType", false, "OP_TYPE");
    }

    /**
     * Kept only for attachEntity; it stays null when the one-argument constructor is used, and
     * entities attached then get no DAO, so their delete, update and refresh throw.
     */
    private DaoSession daoSession;

    public MemoTodoRecordDao(DaoConfig config) {
        super(config);
    }

    public MemoTodoRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS, so running this against an existing table is not an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY NOT NULL and bindValues always binds it, so SQLite stores the
        // given id instead of choosing one; two new records both left at id 0 give a constraint
        // error on the second insert.
        db.execSQL("CREATE TABLE " + constraint + "\"memotodorecord\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," +  // 0: id
                "\"todo_id\" INTEGER NOT NULL ," +  // 1: todoId
                "\"content\" TEXT," +  // 2: content
                "\"creaet_time\" TEXT," +  // 3: createDate
                "\"excute_date\" TEXT," +  // 4: excuteDate
                "\"excute_time\" TEXT," +  // 5: excuteTime
                "\"minites\" INTEGER NOT NULL ," +  // 6: minites
                "\"ROW_VERSION\" INTEGER NOT NULL ," +  // 7: rowVersion
                "\"OP_TYPE\" INTEGER NOT NULL );"); // 8: opType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"memotodorecord\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MemoTodoRecord entity) {
        // Clearing first stops a reused statement from keeping the last entity's strings: a null
        // content, createDate, excuteDate or excuteTime leaves its parameter unbound, which SQLite
        // writes as NULL.
        stmt.clearBindings();
        // Bound unconditionally, so the entity's id, 0 included, becomes the row key.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getTodoId());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(4, createDate);
        }
 
        String excuteDate = entity.getExcuteDate();
        if (excuteDate != null) {
            stmt.bindString(5, excuteDate);
        }
 
        String excuteTime = entity.getExcuteTime();
        if (excuteTime != null) {
            stmt.bindString(6, excuteTime);
        }
        stmt.bindLong(7, entity.getMinites());
        stmt.bindLong(8, entity.getRowVersion());
        stmt.bindLong(9, entity.getOpType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MemoTodoRecord entity) {
        // Same nine bindings for the platform SQLiteStatement; keep both overloads in step.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getTodoId());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(4, createDate);
        }
 
        String excuteDate = entity.getExcuteDate();
        if (excuteDate != null) {
            stmt.bindString(5, excuteDate);
        }
 
        String excuteTime = entity.getExcuteTime();
        if (excuteTime != null) {
            stmt.bindString(6, excuteTime);
        }
        stmt.bindLong(7, entity.getMinites());
        stmt.bindLong(8, entity.getRowVersion());
        stmt.bindLong(9, entity.getOpType());
    }

    @Override
    protected final void attachEntity(MemoTodoRecord entity) {
        // Runs the base attach step, then gives the entity this DAO's session so its own delete,
        // update and refresh reach this DAO.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check, because _id is NOT NULL and the key is a primitive long on the entity
        // side.
        return cursor.getLong(offset + 0);
    }

    @Override
    public MemoTodoRecord readEntity(Cursor cursor, int offset) {
        // Offsets 0 to 8 follow createTable's column order and the constructor's parameter order;
        // offset shifts them when this table's columns are not first in the cursor.
        MemoTodoRecord entity = new MemoTodoRecord( //
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // todoId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // createDate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // excuteDate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // excuteTime
            cursor.getInt(offset + 6), // minites
            cursor.getInt(offset + 7), // rowVersion
            cursor.getInt(offset + 8) // opType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MemoTodoRecord entity, int offset) {
        // In-place form that overwrites an existing object, as the entity's refresh needs.
        entity.setId(cursor.getLong(offset + 0));
        entity.setTodoId(cursor.getLong(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExcuteDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExcuteTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMinites(cursor.getInt(offset + 6));
        entity.setRowVersion(cursor.getInt(offset + 7));
        entity.setOpType(cursor.getInt(offset + 8));
     }

    @Override
    protected final Long updateKeyAfterInsert(MemoTodoRecord entity, long rowId) {
        // With the id always bound, rowId equals the id already set; for example inserting id 42
        // returns rowId 42, and this assignment keeps the two in step.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MemoTodoRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MemoTodoRecord entity) {
        // Throws for every entity: a primitive long id has no null state to mark an unsaved
        // record, so base-class operations that consult hasKey throw for this type.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets the base class run update and refresh against rows that already exist.
        return true;
    }

}
