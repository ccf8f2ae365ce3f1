/*
 * Maps RewardRule objects to the REWARD_RULE SQLite table for greenDAO's AbstractDao. It creates
 * and drops the table, binds entity fields to statement parameters, rebuilds entities from cursor
 * rows and writes the row id back after inserts. Column positions are shared by Properties,
 * createTable, both bindValues methods and both readEntity methods, so a column that is added or
 * reordered must change in all of them. A second group of deep methods builds one SELECT that
 * left-joins record_type and RECORD_SUB_TYPE and reads the three column blocks from each row by
 * offset. They store the joined objects as the rule's relations, using the DaoSession given to the
 * two-argument constructor.
 */
package com.mibenia.itime.db.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * DAO for table "REWARD_RULE".
*/
public class RewardRuleDao extends AbstractDao<RewardRule, Long> {

    public static final String TABLENAME = "REWARD_RULE";

    /**
     * Properties of entity RewardRule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal is the 0-based column index. Readers use offset plus ordinal, and binders use
         * ordinal plus 1 because SQLite parameters start at 1; for example Status is ordinal 12
         * and is bound at index 13.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RewardName = new Property(1, String.class, "rewardName", false, "REWARD_NAME");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property ActionType = new Property(3, int.class, "actionType", false, "ACTION_TYPE");
        public final static Property StartDate = new Property(4, String.class, "startDate", false, "START_DATE");
        public final static Property NeedCycle = new Property(5, int.class, "needCycle", false, "NEED_CYCLE");
        public final static Property LinkType = new Property(6, int.class, "linkType", false, "LINK_TYPE");
        public final static Property MainTypeId = new Property(7, long.class, "mainTypeId", false, "MAIN_TYPE_ID");
        public final static Property SubTypeId = new Property(8, long.class, "subTypeId", false, "SUB_TYPE_ID");
        public final static Property OrderNum = new Property(9, int.class, "orderNum", false, "ORDER_NUM");
        public final static Property AmountOne = new Property(10, int.class, "amountOne", false, "AMOUNT_ONE");
        public final static Property AmountTwo = new Property(11, int.class, "amountTwo", false, "AMOUNT_TWO");
        public final static Property Status = new Property(12, int.class, "status", false, "STATUS");
        public final static Property GetDate = new Property(13, String.class, "getDate", false, "GET_DATE");
        public final static Property UseDate = new Property(14, String.class, "useDate", false, "USE_DATE");
        public final static Property RowVersion = new Property(15, int.class, "rowVersion", false, "ROW_VERSION");
        public final static Property OpType = new Property(16, int.class, "opType", false, "OP_TYPE");
    }

    /**
     * Set only by the two-argument constructor. getSelectDeep and loadCurrentDeep dereference it,
     * and attachEntity hands it to each attached entity.
     */
    private DaoSession daoSession;

    /**
     * Deep SELECT prefix, built on first use by getSelectDeep and reused afterwards.
     */
    private String selectDeep;

    public RewardRuleDao(DaoConfig config) {
        super(config);
    }
    
    public RewardRuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // _id is a nullable INTEGER PRIMARY KEY, so SQLite treats it as the rowid and assigns one
        // when an insert leaves it NULL. The int and long fields are NOT NULL, while the strings
        // may be NULL.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"REWARD_RULE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"REWARD_NAME\" TEXT," + // 1: rewardName
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"ACTION_TYPE\" INTEGER NOT NULL ," + // 3: actionType
                "\"START_DATE\" TEXT," + // 4: startDate
                "\"NEED_CYCLE\" INTEGER NOT NULL ," + // 5: needCycle
                "\"LINK_TYPE\" INTEGER NOT NULL ," + // 6: linkType
                "\"MAIN_TYPE_ID\" INTEGER NOT NULL ," + // 7: mainTypeId
                "\"SUB_TYPE_ID\" INTEGER NOT NULL ," + // 8: subTypeId
                "\"ORDER_NUM\" INTEGER NOT NULL ," + // 9: orderNum
                "\"AMOUNT_ONE\" INTEGER NOT NULL ," + // 10: amountOne
                "\"AMOUNT_TWO\" INTEGER NOT NULL ," + // 11: amountTwo
                "\"STATUS\" INTEGER NOT NULL ," + // 12: status
                "\"GET_DATE\" TEXT," + // 13: getDate
                "\"USE_DATE\" TEXT," + // 14: useDate
                "\"ROW_VERSION\" INTEGER NOT NULL ," + // 15: rowVersion
                "\"OP_TYPE\" INTEGER NOT NULL );"); // 16: opType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REWARD_RULE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RewardRule entity) {
        // Statements are reused, and a null string or id is simply left unbound. Without this
        // clear, that parameter would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so an insert lets SQLite choose the key, which
            // updateKeyAfterInsert then stores on the entity.
            stmt.bindLong(1, id);
        }
 
        String rewardName = entity.getRewardName();
        if (rewardName != null) {
            stmt.bindString(2, rewardName);
        }
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getActionType());
 
        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(5, startDate);
        }
        stmt.bindLong(6, entity.getNeedCycle());
        stmt.bindLong(7, entity.getLinkType());
        // Relation keys come from the raw fields, so a relation set with setRecordType reaches the
        // table only through the mainTypeId it copied.
        stmt.bindLong(8, entity.getMainTypeId());
        stmt.bindLong(9, entity.getSubTypeId());
        stmt.bindLong(10, entity.getOrderNum());
        stmt.bindLong(11, entity.getAmountOne());
        stmt.bindLong(12, entity.getAmountTwo());
        stmt.bindLong(13, entity.getStatus());
 
        String getDate = entity.getGetDate();
        if (getDate != null) {
            stmt.bindString(14, getDate);
        }
 
        String useDate = entity.getUseDate();
        if (useDate != null) {
            stmt.bindString(15, useDate);
        }
        stmt.bindLong(16, entity.getRowVersion());
        stmt.bindLong(17, entity.getOpType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RewardRule entity) {
        // Same bindings for Android's SQLiteStatement; they must match the Database version above
        // index for index.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String rewardName = entity.getRewardName();
        if (rewardName != null) {
            stmt.bindString(2, rewardName);
        }
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getActionType());
 
        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(5, startDate);
        }
        stmt.bindLong(6, entity.getNeedCycle());
        stmt.bindLong(7, entity.getLinkType());
        stmt.bindLong(8, entity.getMainTypeId());
        stmt.bindLong(9, entity.getSubTypeId());
        stmt.bindLong(10, entity.getOrderNum());
        stmt.bindLong(11, entity.getAmountOne());
        stmt.bindLong(12, entity.getAmountTwo());
        stmt.bindLong(13, entity.getStatus());
 
        String getDate = entity.getGetDate();
        if (getDate != null) {
            stmt.bindString(14, getDate);
        }
 
        String useDate = entity.getUseDate();
        if (useDate != null) {
            stmt.bindString(15, useDate);
        }
        stmt.bindLong(16, entity.getRowVersion());
        stmt.bindLong(17, entity.getOpType());
    }

    @Override
    protected final void attachEntity(RewardRule entity) {
        // Once the base class has attached the entity, giving it the session enables delete,
        // update, refresh and the lazy relation getters.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the block that starts at offset; a NULL column becomes a
        // null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RewardRule readEntity(Cursor cursor, int offset) {
        // Nullable text and id columns are checked with isNull, while the NOT NULL integer columns
        // are read directly. offset lets the same code read the rule's block inside a wider joined
        // row, where it starts at 0.
        RewardRule entity = new RewardRule( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // rewardName
            cursor.getInt(offset + 2), // type
            cursor.getInt(offset + 3), // actionType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // startDate
            cursor.getInt(offset + 5), // needCycle
            cursor.getInt(offset + 6), // linkType
            cursor.getLong(offset + 7), // mainTypeId
            cursor.getLong(offset + 8), // subTypeId
            cursor.getInt(offset + 9), // orderNum
            cursor.getInt(offset + 10), // amountOne
            cursor.getInt(offset + 11), // amountTwo
            cursor.getInt(offset + 12), // status
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // getDate
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // useDate
            cursor.getInt(offset + 15), // rowVersion
            cursor.getInt(offset + 16) // opType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RewardRule entity, int offset) {
        // Overwrites the column fields of an existing object in place. Cached relations are not
        // cleared; their getters reload them only if mainTypeId or subTypeId now differs from the
        // key they were resolved for.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRewardName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setActionType(cursor.getInt(offset + 3));
        entity.setStartDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNeedCycle(cursor.getInt(offset + 5));
        entity.setLinkType(cursor.getInt(offset + 6));
        entity.setMainTypeId(cursor.getLong(offset + 7));
        entity.setSubTypeId(cursor.getLong(offset + 8));
        entity.setOrderNum(cursor.getInt(offset + 9));
        entity.setAmountOne(cursor.getInt(offset + 10));
        entity.setAmountTwo(cursor.getInt(offset + 11));
        entity.setStatus(cursor.getInt(offset + 12));
        entity.setGetDate(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUseDate(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRowVersion(cursor.getInt(offset + 15));
        entity.setOpType(cursor.getInt(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RewardRule entity, long rowId) {
        // rowId is the new _id, because an INTEGER PRIMARY KEY column is the SQLite rowid.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RewardRule entity) {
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
        // Lets the base class issue UPDATE statements for this entity, which RewardRule.update
        // relies on.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(RewardRule entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    protected String getSelectDeep() {
        // Column order T, T0, T1 fixes where loadCurrentDeep finds each block: the 17 REWARD_RULE
        // columns come first, so T0 starts at offset 17. LEFT JOIN keeps rules whose type rows are
        // missing and leaves those columns NULL. record_type is joined on type_id, the value
        // setRecordType copies from getTypeId. The trailing space lets callers append a clause
        // directly.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getRecordTypeDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getRecordSubTypeDao().getAllColumns());
            builder.append(" FROM REWARD_RULE T");
            builder.append(" LEFT JOIN record_type T0 ON T.\"MAIN_TYPE_ID\"=T0.\"type_id\"");
            builder.append(" LEFT JOIN RECORD_SUB_TYPE T1 ON T.\"SUB_TYPE_ID\"=T1.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected RewardRule loadCurrentDeep(Cursor cursor, boolean lock) {
        // lock is passed through unchanged; loadAllDeepFromCursor passes false because it already
        // holds the identity-scope lock.
        RewardRule entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        // A joined object found here is set along with its key, so the relation getter needs no
        // extra query; otherwise the relation is left for lazy loading.
        RecordType mainType = loadCurrentOther(daoSession.getRecordTypeDao(), cursor, offset);
        if (mainType != null) {
            entity.setRecordType(mainType);
        }
        // The offset moves past the RecordType block whatever the result was, so the sub-type
        // block is read at its own position.
        offset += daoSession.getRecordTypeDao().getAllColumns().length;

        RecordSubType recordSubType = loadCurrentOther(daoSession.getRecordSubTypeDao(), cursor, offset);
        if (recordSubType != null) {
            entity.setRecordSubType(recordSubType);
        }
        return entity;    
    }

    public RewardRule loadDeep(Long key) {
        // The WHERE clause built below needs exactly one primary-key column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test with a ? placeholder on T's key column, so the key string below
        // is its only argument.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // No row means there is no rule with that key. A second row means the joins multiplied
            // the rule, for example when two record_type rows share a type_id, and that case is
            // rejected rather than resolved by picking one row.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new RewardRule objects. */
    public List<RewardRule> loadAllDeepFromCursor(Cursor cursor) {
        // Reads from the cursor but does not close it; loadDeepAllAndCloseCursor does that.
        int count = cursor.getCount();
        List<RewardRule> list = new ArrayList<RewardRule>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop, sized for count entries and
            // unlocked in finally even if a row fails. An empty cursor returns an empty list
            // without locking.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<RewardRule> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<RewardRule> queryDeep(String where, String... selectionArg) {
        // where is appended right after the prefix's trailing space, so it must start with a
        // clause keyword, for example queryDeep("WHERE T.STATUS=?", "1"). Columns of the three
        // tables are reached through aliases T, T0 and T1.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
