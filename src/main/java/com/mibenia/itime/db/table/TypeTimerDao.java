/*
 * Maps TypeTimer objects to rows of the SQLite table typeTimer through greenDAO, whose AbstractDao
 * base class calls back into these methods when it inserts, loads, refreshes and updates rows.
 * createTable and dropTable manage the table itself. The Properties ordinals, the column order in
 * createTable, the 1-based bind indexes and the cursor offsets all follow one column order, so a
 * column that is added or moved has to change in every one of them. The DaoSession given to the
 * constructor is kept and handed to each entity the base class attaches.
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
 * DAO for table "typeTimer".
 */
public class TypeTimerDao extends AbstractDao<TypeTimer, Long> {

    /**
     * Must equal the quoted table name written into the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "typeTimer";

    /**
     * Properties of entity TypeTimer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
         * the ordinal is the column's position, so Id at ordinal 0 is read at cursor offset+0 and
         * bound at index 1, and only Id is flagged as the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property TimeId = new Property(2, long.class, "timeId", false, "TIME_ID");
        public final static Property SubTimeId = new Property(3, long.class, "subTimeId", false, "SUB_TIME_ID");
        public final static Property TimingType = new Property(4, int.class, "timingType", false, "TIMING_TYPE");
        public final static Property CountDownTime = new Property(5, int.class, "countDownTime", false, "COUNT_DOWN_TIME");
        public final static Property TomatoSession = new Property(6, int.class, "tomatoSession", false, "TOMATO_SESSION");
        public final static Property TomatoSmallBreak = new Property(7, int.class, "tomatoSmallBreak", false, "TOMATO_SMALL_BREAK");
        public final static Property TomatoBigBreak = new Property(8, int.class, "tomatoBigBreak", false, "TOMATO_BIG_BREAK");
        public final static Property TomatoWorkSession = new Property(9, int.class, "tomatoWorkSession", false, "TOMATO_WORK_SESSION");
        public final static Property FocusType = new Property(10, int.class, "focusType", false, "FOCUS_TYPE");
        public final static Property OrderNum = new Property(11, int.class, "orderNum", false, "ORDER_NUM");
        public final static Property Status = new Property(12, int.class, "status", false, "STATUS");
        public final static Property RowVersion = new Property(13, int.class, "rowVersion", false, "ROW_VERSION");
        public final static Property OpType = new Property(14, int.class, "opType", false, "OP_TYPE");
    }

    /**
     * Session passed in at construction and handed to every entity in attachEntity.
     */
    private DaoSession daoSession;


    public TypeTimerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "typeTimer"
        // (...), so calling it on an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so SQLite uses it as the rowid and assigns one when an
        // insert leaves it unbound; every other column is NOT NULL, matching the primitive getters
        // that bindValues always binds.
        db.execSQL("CREATE TABLE " + constraint + "\"typeTimer\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"TIME_ID\" INTEGER NOT NULL ," + // 2: timeId
                "\"SUB_TIME_ID\" INTEGER NOT NULL ," + // 3: subTimeId
                "\"TIMING_TYPE\" INTEGER NOT NULL ," + // 4: timingType
                "\"COUNT_DOWN_TIME\" INTEGER NOT NULL ," + // 5: countDownTime
                "\"TOMATO_SESSION\" INTEGER NOT NULL ," + // 6: tomatoSession
                "\"TOMATO_SMALL_BREAK\" INTEGER NOT NULL ," + // 7: tomatoSmallBreak
                "\"TOMATO_BIG_BREAK\" INTEGER NOT NULL ," + // 8: tomatoBigBreak
                "\"TOMATO_WORK_SESSION\" INTEGER NOT NULL ," + // 9: tomatoWorkSession
                "\"FOCUS_TYPE\" INTEGER NOT NULL ," + // 10: focusType
                "\"ORDER_NUM\" INTEGER NOT NULL ," + // 11: orderNum
                "\"STATUS\" INTEGER NOT NULL ," + // 12: status
                "\"ROW_VERSION\" INTEGER NOT NULL ," + // 13: rowVersion
                "\"OP_TYPE\" INTEGER NOT NULL );"); // 14: opType
    }

    /**
     * @inheritdoc
     */
    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite raises an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"typeTimer\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TypeTimer entity) {
        // greenDAO reuses its prepared statements, so old values are cleared first; without this,
        // a previous entity's id would stay bound when this entity's id is null.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, which makes it NULL and lets SQLite pick the new row id that
        // updateKeyAfterInsert later writes back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind index is the Property ordinal plus one: Type has ordinal 1 and goes to index 2, and
        // OpType has ordinal 14 and goes to index 15; int values widen to long.
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getTimeId());
        stmt.bindLong(4, entity.getSubTimeId());
        stmt.bindLong(5, entity.getTimingType());
        stmt.bindLong(6, entity.getCountDownTime());
        stmt.bindLong(7, entity.getTomatoSession());
        stmt.bindLong(8, entity.getTomatoSmallBreak());
        stmt.bindLong(9, entity.getTomatoBigBreak());
        stmt.bindLong(10, entity.getTomatoWorkSession());
        stmt.bindLong(11, entity.getFocusType());
        stmt.bindLong(12, entity.getOrderNum());
        stmt.bindLong(13, entity.getStatus());
        stmt.bindLong(14, entity.getRowVersion());
        stmt.bindLong(15, entity.getOpType());
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TypeTimer entity) {
        // Same bindings as the DatabaseStatement overload, but for a raw Android statement; the
        // two must stay identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getTimeId());
        stmt.bindLong(4, entity.getSubTimeId());
        stmt.bindLong(5, entity.getTimingType());
        stmt.bindLong(6, entity.getCountDownTime());
        stmt.bindLong(7, entity.getTomatoSession());
        stmt.bindLong(8, entity.getTomatoSmallBreak());
        stmt.bindLong(9, entity.getTomatoBigBreak());
        stmt.bindLong(10, entity.getTomatoWorkSession());
        stmt.bindLong(11, entity.getFocusType());
        stmt.bindLong(12, entity.getOrderNum());
        stmt.bindLong(13, entity.getStatus());
        stmt.bindLong(14, entity.getRowVersion());
        stmt.bindLong(15, entity.getOpType());
    }

    @Override
    protected final void attachEntity(TypeTimer entity) {
        // The base class attaches first, then the entity receives the shared session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start; a NULL _id gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public TypeTimer readEntity(Cursor cursor, int offset) {
        // Column offset+k holds the field with Property ordinal k; with offset 0, type comes from
        // column 1 and opType from column 14. Only id can be NULL, so it alone is checked.
        TypeTimer entity = new TypeTimer(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // type
                cursor.getLong(offset + 2), // timeId
                cursor.getLong(offset + 3), // subTimeId
                cursor.getInt(offset + 4), // timingType
                cursor.getInt(offset + 5), // countDownTime
                cursor.getInt(offset + 6), // tomatoSession
                cursor.getInt(offset + 7), // tomatoSmallBreak
                cursor.getInt(offset + 8), // tomatoBigBreak
                cursor.getInt(offset + 9), // tomatoWorkSession
                cursor.getInt(offset + 10), // focusType
                cursor.getInt(offset + 11), // orderNum
                cursor.getInt(offset + 12), // status
                cursor.getInt(offset + 13), // rowVersion
                cursor.getInt(offset + 14) // opType
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, TypeTimer entity, int offset) {
        // Refills an existing instance in the same column order as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setTimeId(cursor.getLong(offset + 2));
        entity.setSubTimeId(cursor.getLong(offset + 3));
        entity.setTimingType(cursor.getInt(offset + 4));
        entity.setCountDownTime(cursor.getInt(offset + 5));
        entity.setTomatoSession(cursor.getInt(offset + 6));
        entity.setTomatoSmallBreak(cursor.getInt(offset + 7));
        entity.setTomatoBigBreak(cursor.getInt(offset + 8));
        entity.setTomatoWorkSession(cursor.getInt(offset + 9));
        entity.setFocusType(cursor.getInt(offset + 10));
        entity.setOrderNum(cursor.getInt(offset + 11));
        entity.setStatus(cursor.getInt(offset + 12));
        entity.setRowVersion(cursor.getInt(offset + 13));
        entity.setOpType(cursor.getInt(offset + 14));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(TypeTimer entity, long rowId) {
        // rowId is the id SQLite assigned on insert; storing it means the entity carries the key
        // it was saved under.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(TypeTimer entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update and refresh entities of this type in place.
        return true;
    }

    @Override
    public boolean hasKey(TypeTimer entity) {
        // A null id counts as having no key, the state in which an insert lets SQLite assign one.
        return entity.getId() != null;
    }


}
