/*
 * Maps MemoTodoGroup objects to rows of the SQLite table "memotodogroup" through greenDAO's
 * AbstractDao, which calls these overrides when it inserts, updates, loads and refreshes entities.
 * Properties gives each field an ordinal and a column name. createTable declares the columns in
 * that same order, bindValues writes the field with ordinal n to statement parameter n + 1, and
 * both readEntity methods read it from cursor position offset + n. Adding or moving a column means
 * changing all four places together, or values land in the wrong fields. The id is supplied by the
 * caller and always bound, so it becomes the row key on insert.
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
 * DAO for table "memotodogroup".
*/
public class MemoTodoGroupDao extends AbstractDao<MemoTodoGroup, Long> {

    public static final String TABLENAME = "memotodogroup";

    /**
     * Properties of entity MemoTodoGroup.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key. The last argument is the SQL column name and must
         * match the CREATE TABLE text character for character, for example "creaet_time" for
         * CreateDate at ordinal 4.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "content");
        public final static Property Color = new Property(2, String.class, "color", false, "color");
        public final static Property Status = new Property(3, int.class, "status", false, "status");
        public final static Property CreateDate = new Property(4, String.class, "createDate", false, "creaet_time");
        public final static Property OrderNum = new Property(5, int.class, "orderNum", false, "order_num");
        public final static Property RepeatType = new Property(6, int.class, "repeatType", false, "repeat_type");
        public final static Property RepeatRule = new Property(7, String.class, "repeatRule", false, "repeat_rule");
        public final static Property RowVersion = new Property(8, int.class, "rowVersion", false, "ROW_VERSION");
        public final static Property OpType = new Property(9, int.class, "opType", false, "OP_TYPE");
    }


    public MemoTodoGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists, so it
        // can run on every start. With false, an existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"memotodogroup\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"content\" TEXT," + // 1: content
                "\"color\" TEXT," + // 2: color
                "\"status\" INTEGER NOT NULL ," + // 3: status
                "\"creaet_time\" TEXT," + // 4: createDate
                "\"order_num\" INTEGER NOT NULL ," + // 5: orderNum
                "\"repeat_type\" INTEGER NOT NULL ," + // 6: repeatType
                "\"repeat_rule\" TEXT," + // 7: repeatRule
                "\"ROW_VERSION\" INTEGER NOT NULL ," + // 8: rowVersion
                "\"OP_TYPE\" INTEGER NOT NULL );"); // 9: opType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table together with all its rows. The ifExists flag turns a missing table
        // into a no-op instead of an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"memotodogroup\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MemoTodoGroup entity) {
        // AbstractDao reuses compiled statements for many entities, and SQLite keeps bindings
        // until they are cleared. Clearing first means a null string that is skipped below is
        // written as NULL, not as the previous entity's value.
        stmt.clearBindings();

        // Parameters are 1-based, so ordinal 0 binds at index 1. The id is always bound, so an id
        // of 0 is stored as row 0 rather than letting SQLite choose a row id.
        stmt.bindLong(1, entity.getId());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(3, color);
        }
        // The Property declares status as an int and its column is NOT NULL, so it is bound
        // without a null check, as are the other int fields.
        stmt.bindLong(4, entity.getStatus());
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(5, createDate);
        }
        stmt.bindLong(6, entity.getOrderNum());
        stmt.bindLong(7, entity.getRepeatType());
 
        String repeatRule = entity.getRepeatRule();
        if (repeatRule != null) {
            stmt.bindString(8, repeatRule);
        }
        stmt.bindLong(9, entity.getRowVersion());
        stmt.bindLong(10, entity.getOpType());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MemoTodoGroup entity) {
        // Same binding as the SQLiteStatement overload, done through greenDAO's Database wrapper.
        // Any change to one overload must also be made in the other.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(3, color);
        }
        stmt.bindLong(4, entity.getStatus());
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(5, createDate);
        }
        stmt.bindLong(6, entity.getOrderNum());
        stmt.bindLong(7, entity.getRepeatType());
 
        String repeatRule = entity.getRepeatRule();
        if (repeatRule != null) {
            stmt.bindString(8, repeatRule);
        }
        stmt.bindLong(9, entity.getRowVersion());
        stmt.bindLong(10, entity.getOpType());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns begin in the cursor, which lets rows be read from
        // wider result sets. The key is the first of those columns.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MemoTodoGroup readEntity(Cursor cursor, int offset) {
        // Each TEXT column is tested with isNull so a SQL NULL becomes a Java null. The INTEGER
        // columns are declared NOT NULL and are read directly. For example, with offset 3 the
        // color is read from cursor position 5.
        MemoTodoGroup entity = new MemoTodoGroup(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // color
            cursor.getInt(offset + 3), // status
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // createDate
            cursor.getInt(offset + 5), // orderNum
            cursor.getInt(offset + 6), // repeatType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // repeatRule
            cursor.getInt(offset + 8), // rowVersion
            cursor.getInt(offset + 9) // opType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MemoTodoGroup entity, int offset) {
        // Refreshes an existing object in place with the same position mapping as the constructor
        // form. Keep the two methods in step.
        entity.setId(cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setColor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.getInt(offset + 3));
        entity.setCreateDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOrderNum(cursor.getInt(offset + 5));
        entity.setRepeatType(cursor.getInt(offset + 6));
        entity.setRepeatRule(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRowVersion(cursor.getInt(offset + 8));
        entity.setOpType(cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MemoTodoGroup entity, long rowId) {
        // The id was bound explicitly, so rowId equals it. For example, an entity with id 42 is
        // inserted as row 42 and keeps id 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MemoTodoGroup entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public boolean hasKey(MemoTodoGroup entity) {
        // Throws for every entity, so whether a key is present cannot be asked through this DAO.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }
    
}
