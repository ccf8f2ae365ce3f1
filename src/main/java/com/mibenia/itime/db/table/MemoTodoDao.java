/*
 * Maps MemoTodo objects to the SQLite table "memotodo" for greenDAO's AbstractDao. The static
 * createTable and dropTable methods issue the DDL, and Properties gives each column a position and
 * name for query building. The bindValues overloads copy an entity's fields into an insert or
 * update statement at 1-based parameter positions. The readEntity methods copy a cursor row back,
 * starting at a caller-given column offset. updateKeyAfterInsert writes the new row id back into
 * the entity. Column order must agree across Properties, createTable, both bindValues overloads,
 * both readEntity methods and the MemoTodo constructor, because every one of them addresses
 * columns by position.
 */
package com.mibenia.itime.db.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "memotodo".
*/
public class MemoTodoDao extends AbstractDao<MemoTodo, Long> {

    /**
     * Same name that createTable and dropTable embed in quotes in their SQL.
     */
    public static final String TABLENAME = "memotodo";

    /**
     * Properties of entity MemoTodo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's 0-based position, used as the cursor offset in
         * readEntity; bindValues binds that column at position plus one, so Content (2) is bound
         * at parameter 3. Only Id is flagged as the primary key.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, long.class, "groupId", false, "group_id");
        public final static Property Content = new Property(2, String.class, "content", false, "content");
        public final static Property Detail = new Property(3, String.class, "detail", false, "detail");
        public final static Property Status = new Property(4, int.class, "status", false, "status");
        public final static Property OrderNum = new Property(5, int.class, "orderNum", false, "order_num");
        /**
         * The property is createDate, but the column it names is "creaet_time".
         */
        public final static Property CreateDate = new Property(6, String.class, "createDate", false, "creaet_time");
        public final static Property UpdateDate = new Property(7, String.class, "updateDate", false, "update_time");
        public final static Property StartDate = new Property(8, String.class, "startDate", false, "start_time");
        public final static Property Priority = new Property(9, int.class, "priority", false, "priority");
        public final static Property Color = new Property(10, String.class, "color", false, "color");
        public final static Property RepeatType = new Property(11, int.class, "repeatType", false, "repeat_type");
        public final static Property RepeatRule = new Property(12, String.class, "repeatRule", false, "repeat_rule");
        public final static Property ExcuteDate = new Property(13, String.class, "excuteDate", false, "excute_date");
        public final static Property ConditionsType = new Property(14, int.class, "conditionsType", false, "conditions_type");
        public final static Property ConditionsTimes = new Property(15, int.class, "conditionsTimes", false, "conditions_times");
        /**
         * The property is conditionsMinite, but the column it names is "conditions_minites".
         */
        public final static Property ConditionsMinite = new Property(16, int.class, "conditionsMinite", false, "conditions_minites");
        public final static Property Icon = new Property(17, String.class, "icon", false, "ICON");
        public final static Property Active = new Property(18, int.class, "active", false, "ACTIVE");
        public final static Property AreaStartTime = new Property(19, String.class, "areaStartTime", false, "AREA_START_TIME");
        public final static Property AreaEndTime = new Property(20, String.class, "areaEndTime", false, "AREA_END_TIME");
        public final static Property CompleteDay = new Property(21, int.class, "completeDay", false, "COMPLETE_DAY");
        public final static Property ShowNote = new Property(22, int.class, "showNote", false, "SHOW_NOTE");
        public final static Property NoteSize = new Property(23, int.class, "noteSize", false, "NOTE_SIZE");
        public final static Property RowVersion = new Property(24, int.class, "rowVersion", false, "ROW_VERSION");
        public final static Property OpType = new Property(25, int.class, "opType", false, "OP_TYPE");
    }


    /**
     * Builds the DAO from the table configuration alone.
     */
    public MemoTodoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above, but also hands the session to AbstractDao.
     */
    public MemoTodoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS", so running it
        // against an existing table does nothing; with false, SQLite raises an error if the table
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns follow the Properties order. Every primitive field is INTEGER NOT NULL, and
        // every String field is nullable TEXT, which is why only the strings get null checks
        // below. Declaring _id as INTEGER PRIMARY KEY makes it the SQLite rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"memotodo\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"group_id\" INTEGER NOT NULL ," + // 1: groupId
                "\"content\" TEXT," + // 2: content
                "\"detail\" TEXT," + // 3: detail
                "\"status\" INTEGER NOT NULL ," + // 4: status
                "\"order_num\" INTEGER NOT NULL ," + // 5: orderNum
                "\"creaet_time\" TEXT," + // 6: createDate
                "\"update_time\" TEXT," + // 7: updateDate
                "\"start_time\" TEXT," + // 8: startDate
                "\"priority\" INTEGER NOT NULL ," + // 9: priority
                "\"color\" TEXT," + // 10: color
                "\"repeat_type\" INTEGER NOT NULL ," + // 11: repeatType
                "\"repeat_rule\" TEXT," + // 12: repeatRule
                "\"excute_date\" TEXT," + // 13: excuteDate
                "\"conditions_type\" INTEGER NOT NULL ," + // 14: conditionsType
                "\"conditions_times\" INTEGER NOT NULL ," + // 15: conditionsTimes
                "\"conditions_minites\" INTEGER NOT NULL ," + // 16: conditionsMinite
                "\"ICON\" TEXT," + // 17: icon
                "\"ACTIVE\" INTEGER NOT NULL ," + // 18: active
                "\"AREA_START_TIME\" TEXT," + // 19: areaStartTime
                "\"AREA_END_TIME\" TEXT," + // 20: areaEndTime
                "\"COMPLETE_DAY\" INTEGER NOT NULL ," + // 21: completeDay
                "\"SHOW_NOTE\" INTEGER NOT NULL ," + // 22: showNote
                "\"NOTE_SIZE\" INTEGER NOT NULL ," + // 23: noteSize
                "\"ROW_VERSION\" INTEGER NOT NULL ," + // 24: rowVersion
                "\"OP_TYPE\" INTEGER NOT NULL );"); // 25: opType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is not an error; either way, all rows in the table
        // are deleted with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"memotodo\"";
        db.execSQL(sql);
    }

    /**
     * Clearing first means that when a String field is null and its bind is skipped, the parameter
     * is NULL rather than a value left over from an entity bound earlier on the same statement.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MemoTodo entity) {
        stmt.clearBindings();
        // id is a primitive and is always bound, so the row gets exactly this _id; an entity whose
        // id is still 0 is inserted with _id 0, not a generated key.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getGroupId());
 
        String content = entity.getContent();
        // A null string is not bound at all; after clearBindings that leaves the parameter NULL,
        // which the nullable TEXT column accepts.
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(4, detail);
        }
        // int fields are widened to long for binding, and SQLite stores them as INTEGER.
        stmt.bindLong(5, entity.getStatus());
        stmt.bindLong(6, entity.getOrderNum());
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(7, createDate);
        }
 
        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindString(8, updateDate);
        }
 
        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(9, startDate);
        }
        stmt.bindLong(10, entity.getPriority());
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(11, color);
        }
        stmt.bindLong(12, entity.getRepeatType());
 
        String repeatRule = entity.getRepeatRule();
        if (repeatRule != null) {
            stmt.bindString(13, repeatRule);
        }
 
        String excuteDate = entity.getExcuteDate();
        if (excuteDate != null) {
            stmt.bindString(14, excuteDate);
        }
        stmt.bindLong(15, entity.getConditionsType());
        stmt.bindLong(16, entity.getConditionsTimes());
        stmt.bindLong(17, entity.getConditionsMinite());
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(18, icon);
        }
        stmt.bindLong(19, entity.getActive());
 
        String areaStartTime = entity.getAreaStartTime();
        if (areaStartTime != null) {
            stmt.bindString(20, areaStartTime);
        }
 
        String areaEndTime = entity.getAreaEndTime();
        if (areaEndTime != null) {
            stmt.bindString(21, areaEndTime);
        }
        stmt.bindLong(22, entity.getCompleteDay());
        stmt.bindLong(23, entity.getShowNote());
        stmt.bindLong(24, entity.getNoteSize());
        stmt.bindLong(25, entity.getRowVersion());
        // opType is the last column (position 25), so it is bound at parameter 26.
        stmt.bindLong(26, entity.getOpType());
    }

    /**
     * Same bindings as the DatabaseStatement overload but for Android's SQLiteStatement; if a
     * column changes, both overloads must be changed the same way.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MemoTodo entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getGroupId());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(4, detail);
        }
        stmt.bindLong(5, entity.getStatus());
        stmt.bindLong(6, entity.getOrderNum());
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(7, createDate);
        }
 
        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindString(8, updateDate);
        }
 
        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(9, startDate);
        }
        stmt.bindLong(10, entity.getPriority());
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(11, color);
        }
        stmt.bindLong(12, entity.getRepeatType());
 
        String repeatRule = entity.getRepeatRule();
        if (repeatRule != null) {
            stmt.bindString(13, repeatRule);
        }
 
        String excuteDate = entity.getExcuteDate();
        if (excuteDate != null) {
            stmt.bindString(14, excuteDate);
        }
        stmt.bindLong(15, entity.getConditionsType());
        stmt.bindLong(16, entity.getConditionsTimes());
        stmt.bindLong(17, entity.getConditionsMinite());
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(18, icon);
        }
        stmt.bindLong(19, entity.getActive());
 
        String areaStartTime = entity.getAreaStartTime();
        if (areaStartTime != null) {
            stmt.bindString(20, areaStartTime);
        }
 
        String areaEndTime = entity.getAreaEndTime();
        if (areaEndTime != null) {
            stmt.bindString(21, areaEndTime);
        }
        stmt.bindLong(22, entity.getCompleteDay());
        stmt.bindLong(23, entity.getShowNote());
        stmt.bindLong(24, entity.getNoteSize());
        stmt.bindLong(25, entity.getRowVersion());
        stmt.bindLong(26, entity.getOpType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns; because _id is NOT NULL, the result is
        // never null.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MemoTodo readEntity(Cursor cursor, int offset) {
        MemoTodo entity = new MemoTodo( //
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // detail
            cursor.getInt(offset + 4), // status
            cursor.getInt(offset + 5), // orderNum
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // createDate
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // updateDate
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // startDate
            cursor.getInt(offset + 9), // priority
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // color
            cursor.getInt(offset + 11), // repeatType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // repeatRule
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // excuteDate
            cursor.getInt(offset + 14), // conditionsType
            cursor.getInt(offset + 15), // conditionsTimes
            cursor.getInt(offset + 16), // conditionsMinite
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // icon
            cursor.getInt(offset + 18), // active
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // areaStartTime
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // areaEndTime
            cursor.getInt(offset + 21), // completeDay
            cursor.getInt(offset + 22), // showNote
            cursor.getInt(offset + 23), // noteSize
            cursor.getInt(offset + 24), // rowVersion
            cursor.getInt(offset + 25) // opType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MemoTodo entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setGroupId(cursor.getLong(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDetail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
        entity.setOrderNum(cursor.getInt(offset + 5));
        entity.setCreateDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUpdateDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStartDate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPriority(cursor.getInt(offset + 9));
        entity.setColor(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRepeatType(cursor.getInt(offset + 11));
        entity.setRepeatRule(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setExcuteDate(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setConditionsType(cursor.getInt(offset + 14));
        entity.setConditionsTimes(cursor.getInt(offset + 15));
        entity.setConditionsMinite(cursor.getInt(offset + 16));
        entity.setIcon(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setActive(cursor.getInt(offset + 18));
        entity.setAreaStartTime(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setAreaEndTime(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setCompleteDay(cursor.getInt(offset + 21));
        entity.setShowNote(cursor.getInt(offset + 22));
        entity.setNoteSize(cursor.getInt(offset + 23));
        entity.setRowVersion(cursor.getInt(offset + 24));
        entity.setOpType(cursor.getInt(offset + 25));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MemoTodo entity, long rowId) {
        // rowId is the rowid SQLite assigned, which is the _id value because _id is INTEGER
        // PRIMARY KEY; the entity and the returned key therefore agree.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MemoTodo entity) {
        // A null entity yields a null key; otherwise the primitive id is boxed, including 0.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update existing rows of this table.
        return true;
    }
    
    @Override
    public boolean hasKey(MemoTodo entity) {
        // Every call throws UnsupportedOperationException, so callers cannot use this method to
        // test whether an entity has a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

}
