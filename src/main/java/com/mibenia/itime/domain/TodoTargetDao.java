package com.mibenia.itime.domain;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "todotarget".
*/
public class TodoTargetDao extends AbstractDao<TodoTarget, Long> {

    /**
     * Must match the quoted table name in createTable.
     */
    public static final String TABLENAME = "todotarget";

    /**
     * Properties of entity TodoTarget.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal k here means cursor column offset+k and bind index k+1; only Id is marked as the
         * primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TimeId = new Property(1, long.class, "timeId", false, "TIME_ID");
        public final static Property SubTimeId = new Property(2, long.class, "subTimeId", false, "SUB_TIME_ID");
        public final static Property TimingType = new Property(3, int.class, "timingType", false, "TIMING_TYPE");
        public final static Property BgMusicType = new Property(4, int.class, "bgMusicType", false, "BG_MUSIC_TYPE");
        /**
         * Holds an int, bound with bindLong and read back with getInt.
         */
        public final static Property BgImgUrl = new Property(5, int.class, "bgImgUrl", false, "BG_IMG_URL");
        public final static Property CountDownTime = new Property(6, int.class, "countDownTime", false, "COUNT_DOWN_TIME");
        public final static Property TomatoSession = new Property(7, int.class, "tomatoSession", false, "TOMATO_SESSION");
        public final static Property TomatoSmallBreak = new Property(8, int.class, "tomatoSmallBreak", false, "TOMATO_SMALL_BREAK");
        public final static Property TomatoBigBreak = new Property(9, int.class, "tomatoBigBreak", false, "TOMATO_BIG_BREAK");
        public final static Property TomatoWorkSession = new Property(10, int.class, "tomatoWorkSession", false, "TOMATO_WORK_SESSION");
        public final static Property TargetType = new Property(11, int.class, "targetType", false, "TARGET_TYPE");
        /**
         * This column's name is the camel-case spelling focusType rather than upper case, and it
         * is TEXT without NOT NULL; queries on it must use this exact spelling.
         */
        public final static Property FocusType = new Property(12, String.class, "focusType", false, "focusType");
        public final static Property MoreOrLessType = new Property(13, int.class, "moreOrLessType", false, "MORE_OR_LESS_TYPE");
        public final static Property TargetTotalTime = new Property(14, int.class, "targetTotalTime", false, "TARGET_TOTAL_TIME");
        /**
         * The three date fields are stored as TEXT, so ordering or comparing them in a query works
         * on the string value.
         */
        public final static Property TargetStartDate = new Property(15, String.class, "targetStartDate", false, "TARGET_START_DATE");
        public final static Property TargetEndDate = new Property(16, String.class, "targetEndDate", false, "TARGET_END_DATE");
        public final static Property CreateDate = new Property(17, String.class, "createDate", false, "CREATE_DATE");
        public final static Property OrderNum = new Property(18, int.class, "orderNum", false, "ORDER_NUM");
        public final static Property Status = new Property(19, int.class, "status", false, "STATUS");
    }

    /**
     * Session kept from construction for attachEntity.
     */
    private DaoSession daoSession;


    public TodoTargetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing ifNotExists true adds IF NOT EXISTS, so repeating the call on an existing table
        // does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY acts as the rowid and is assigned by SQLite when left unbound;
        // the columns without NOT NULL (focusType and the three dates) are the ones bindValues may
        // skip.
        db.execSQL("CREATE TABLE " + constraint + "\"todotarget\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TIME_ID\" INTEGER NOT NULL ," + // 1: timeId
                "\"SUB_TIME_ID\" INTEGER NOT NULL ," + // 2: subTimeId
                "\"TIMING_TYPE\" INTEGER NOT NULL ," + // 3: timingType
                "\"BG_MUSIC_TYPE\" INTEGER NOT NULL ," + // 4: bgMusicType
                "\"BG_IMG_URL\" INTEGER NOT NULL ," + // 5: bgImgUrl
                "\"COUNT_DOWN_TIME\" INTEGER NOT NULL ," + // 6: countDownTime
                "\"TOMATO_SESSION\" INTEGER NOT NULL ," + // 7: tomatoSession
                "\"TOMATO_SMALL_BREAK\" INTEGER NOT NULL ," + // 8: tomatoSmallBreak
                "\"TOMATO_BIG_BREAK\" INTEGER NOT NULL ," + // 9: tomatoBigBreak
                "\"TOMATO_WORK_SESSION\" INTEGER NOT NULL ," + // 10: tomatoWorkSession
                "\"TARGET_TYPE\" INTEGER NOT NULL ," + // 11: targetType
                "\"focusType\" TEXT," + // 12: focusType
                "\"MORE_OR_LESS_TYPE\" INTEGER NOT NULL ," + // 13: moreOrLessType
                "\"TARGET_TOTAL_TIME\" INTEGER NOT NULL ," + // 14: targetTotalTime
                "\"TARGET_START_DATE\" TEXT," + // 15: targetStartDate
                "\"TARGET_END_DATE\" TEXT," + // 16: targetEndDate
                "\"CREATE_DATE\" TEXT," + // 17: createDate
                "\"ORDER_NUM\" INTEGER NOT NULL ," + // 18: orderNum
                "\"STATUS\" INTEGER NOT NULL );"); // 19: status
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TodoTarget entity) {
        // Prepared statements are reused, so clearing first makes any skipped parameter NULL
        // instead of a value left from the previous entity; this matters for the id and the four
        // nullable strings.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving id unbound lets SQLite assign the row id that updateKeyAfterInsert stores.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Index is ordinal plus one: TimeId has ordinal 1 and binds at 2.
        stmt.bindLong(2, entity.getTimeId());
        stmt.bindLong(3, entity.getSubTimeId());
        stmt.bindLong(4, entity.getTimingType());
        stmt.bindLong(5, entity.getBgMusicType());
        stmt.bindLong(6, entity.getBgImgUrl());
        stmt.bindLong(7, entity.getCountDownTime());
        stmt.bindLong(8, entity.getTomatoSession());
        stmt.bindLong(9, entity.getTomatoSmallBreak());
        stmt.bindLong(10, entity.getTomatoBigBreak());
        stmt.bindLong(11, entity.getTomatoWorkSession());
        stmt.bindLong(12, entity.getTargetType());

        String focusType = entity.getFocusType();
        // Android's bindString does not accept null, so a null focusType is skipped, and index 13
        // stays NULL after clearBindings.
        if (focusType != null) {
            stmt.bindString(13, focusType);
        }
        stmt.bindLong(14, entity.getMoreOrLessType());
        // TargetTotalTime has ordinal 14 and binds at 15; the date strings then take 16 to 18, and
        // orderNum and status take 19 and 20.
        stmt.bindLong(15, entity.getTargetTotalTime());

        String targetStartDate = entity.getTargetStartDate();
        if (targetStartDate != null) {
            stmt.bindString(16, targetStartDate);
        }

        String targetEndDate = entity.getTargetEndDate();
        if (targetEndDate != null) {
            stmt.bindString(17, targetEndDate);
        }

        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(18, createDate);
        }
        stmt.bindLong(19, entity.getOrderNum());
        stmt.bindLong(20, entity.getStatus());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TodoTarget entity) {
        // Mirror of the DatabaseStatement overload for a raw Android statement; both must bind the
        // same values at the same indexes.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTimeId());
        stmt.bindLong(3, entity.getSubTimeId());
        stmt.bindLong(4, entity.getTimingType());
        stmt.bindLong(5, entity.getBgMusicType());
        stmt.bindLong(6, entity.getBgImgUrl());
        stmt.bindLong(7, entity.getCountDownTime());
        stmt.bindLong(8, entity.getTomatoSession());
        stmt.bindLong(9, entity.getTomatoSmallBreak());
        stmt.bindLong(10, entity.getTomatoBigBreak());
        stmt.bindLong(11, entity.getTomatoWorkSession());
        stmt.bindLong(12, entity.getTargetType());

        String focusType = entity.getFocusType();
        // As in the other overload, null strings are skipped here and at indexes 16 to 18 rather
        // than passed to bindString.
        if (focusType != null) {
            stmt.bindString(13, focusType);
        }
        stmt.bindLong(14, entity.getMoreOrLessType());
        stmt.bindLong(15, entity.getTargetTotalTime());

        String targetStartDate = entity.getTargetStartDate();
        if (targetStartDate != null) {
            stmt.bindString(16, targetStartDate);
        }

        String targetEndDate = entity.getTargetEndDate();
        if (targetEndDate != null) {
            stmt.bindString(17, targetEndDate);
        }

        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(18, createDate);
        }
        stmt.bindLong(19, entity.getOrderNum());
        stmt.bindLong(20, entity.getStatus());
    }

    @Override
    protected final void attachEntity(TodoTarget entity) {
        // The base class attaches first, then the entity gets the shared session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks the first column of this entity in the cursor; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public TodoTarget readEntity(Cursor cursor, int offset) {
        // Column offset+k feeds the field with ordinal k; with offset 0, focusType is column 12
        // and status is column 19. Only id and the four text columns are checked for NULL, since
        // the numeric columns are NOT NULL and are read directly.
        TodoTarget entity = new TodoTarget(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // timeId
            cursor.getLong(offset + 2), // subTimeId
            cursor.getInt(offset + 3), // timingType
            cursor.getInt(offset + 4), // bgMusicType
            cursor.getInt(offset + 5), // bgImgUrl
            cursor.getInt(offset + 6), // countDownTime
            cursor.getInt(offset + 7), // tomatoSession
            cursor.getInt(offset + 8), // tomatoSmallBreak
            cursor.getInt(offset + 9), // tomatoBigBreak
            cursor.getInt(offset + 10), // tomatoWorkSession
            cursor.getInt(offset + 11), // targetType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // focusType
            cursor.getInt(offset + 13), // moreOrLessType
            cursor.getInt(offset + 14), // targetTotalTime
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // targetStartDate
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // targetEndDate
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // createDate
            cursor.getInt(offset + 18), // orderNum
            cursor.getInt(offset + 19) // status
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TodoTarget entity, int offset) {
        // Overwrites every field of an existing instance in the same order as the constructor
        // call, setting the text fields back to null when their columns are NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimeId(cursor.getLong(offset + 1));
        entity.setSubTimeId(cursor.getLong(offset + 2));
        entity.setTimingType(cursor.getInt(offset + 3));
        entity.setBgMusicType(cursor.getInt(offset + 4));
        entity.setBgImgUrl(cursor.getInt(offset + 5));
        entity.setCountDownTime(cursor.getInt(offset + 6));
        entity.setTomatoSession(cursor.getInt(offset + 7));
        entity.setTomatoSmallBreak(cursor.getInt(offset + 8));
        entity.setTomatoBigBreak(cursor.getInt(offset + 9));
        entity.setTomatoWorkSession(cursor.getInt(offset + 10));
        entity.setTargetType(cursor.getInt(offset + 11));
        entity.setFocusType(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMoreOrLessType(cursor.getInt(offset + 13));
        entity.setTargetTotalTime(cursor.getInt(offset + 14));
        entity.setTargetStartDate(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTargetEndDate(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCreateDate(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setOrderNum(cursor.getInt(offset + 18));
        entity.setStatus(cursor.getInt(offset + 19));
     }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TodoTarget entity, long rowId) {
        // rowId is the id SQLite gave the new row; the entity keeps it as its key from then on.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TodoTarget entity) {
        // A null entity yields a null key instead of throwing.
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

}
