/*
 * Maps LockPhoneRecord objects to rows of a nine-column SQLite table through greenDAO's
 * AbstractDao. The static createTable and dropTable build and remove the schema. bindValues writes
 * an entity's fields into numbered statement parameters for insert and update, and readKey and the
 * two readEntity overloads read them back from a cursor. The nullable _id column is the key:
 * hasKey and updateKeyAfterInsert let the base class tell new entities from stored ones and copy
 * SQLite's row id back after an insert.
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
 * greenDAO mapping between LockPhoneRecord and LOCK_PHONE_RECORD, keyed by _id. Column order is shared by createTable,
 * readEntity, bindValues and the Properties ordinals.
 */
public class LockPhoneRecordDao extends AbstractDao<LockPhoneRecord, Long> {

    /**
     * Used by dropTable only; createTable repeats the same name inside its literal SQL, so a
     * rename must change both places.
     */
    public static final String TABLENAME = "LOCK_PHONE_RECORD";

    public LockPhoneRecordDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session goes only to the base class; this DAO keeps no field for it and does not
     * override attachEntity, and LockPhoneRecord gets no session from here.
     */
    public LockPhoneRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * _id is INTEGER PRIMARY KEY without NOT NULL, so SQLite assigns a row id when the bound key
     * is NULL; START_TIME and END_TIME are the only data columns that accept NULL. With
     * ifNotExists true, running this on an existing table is not an error.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
                + "\"LOCK_PHONE_RECORD\" (\"_id\" INTEGER PRIMARY KEY ,\"YEAR\" INTEGER NOT NULL ,\"MONTH\" INTEGER NOT NULL ,\"DAY\" INTEGER NOT NULL ,\"START_TIME\" TEXT,\"END_TIME\" TEXT,\"INTERVAL_MINITES\" INTEGER NOT NULL ,\"ROW_VERSION\" INTEGER NOT NULL ,\"OP_TYPE\" INTEGER NOT NULL );");
    }

    /**
     * With ifExists true a missing table is not an error; when the table exists its rows are
     * dropped with it.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset+0 is _id; a NULL there becomes a null key rather than 0, matching the Long
        // key type.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Long getKey(LockPhoneRecord entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LockPhoneRecord entity) {
        // A null id marks an entity that has not been stored yet; unlike getKey, this needs a
        // non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final Long updateKeyAfterInsert(LockPhoneRecord entity, long rowId) {
        // rowId is the value SQLite returned from the insert; storing it lets later update or
        // delete calls find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public void readEntity(Cursor cursor, LockPhoneRecord entity, int offset) {
        // Fills an existing object in place; every column index is relative to offset, so the
        // table's columns may follow other columns in a joined cursor.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Year, month and day are read without a null check because createTable declares those
        // columns NOT NULL.
        entity.setYear(cursor.getInt(offset + 1));
        entity.setMonth(cursor.getInt(offset + 2));
        entity.setDay(cursor.getInt(offset + 3));
        entity.setStartTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEndTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIntervalMinites(cursor.getInt(offset + 6));
        entity.setRowVersion(cursor.getInt(offset + 7));
        entity.setOpType(cursor.getInt(offset + 8));
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LockPhoneRecord entity) {
        // The statement is reused, and SQLite keeps bindings until cleared; since a null id,
        // startTime or endTime just leaves its parameter unbound (and so NULL), skipping this
        // would write the previous entity's value instead.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert SQLite picks the row id; for example a
        // new record with id null in a table whose largest _id is 4 usually gets 5, which
        // updateKeyAfterInsert then sets.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getYear());
        stmt.bindLong(3, entity.getMonth());
        stmt.bindLong(4, entity.getDay());

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(5, startTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(6, endTime);
        }
        stmt.bindLong(7, entity.getIntervalMinites());
        stmt.bindLong(8, entity.getRowVersion());
        stmt.bindLong(9, entity.getOpType());
    }

    /**
     * Same nine bindings for the platform SQLiteStatement; any column change must be made in both
     * overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LockPhoneRecord entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getYear());
        stmt.bindLong(3, entity.getMonth());
        stmt.bindLong(4, entity.getDay());

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(5, startTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(6, endTime);
        }
        stmt.bindLong(7, entity.getIntervalMinites());
        stmt.bindLong(8, entity.getRowVersion());
        stmt.bindLong(9, entity.getOpType());
    }

    @Override
    public LockPhoneRecord readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which here coincides with column
        // offsets 0 to 8.
        LockPhoneRecord entity = new LockPhoneRecord(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getInt(offset + 1),
                cursor.getInt(offset + 2),
                cursor.getInt(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.getInt(offset + 6),
                cursor.getInt(offset + 7),
                cursor.getInt(offset + 8)
        );
        return entity;
    }

    /**
     * Each ordinal is the cursor column position used above, mapping the Java property name to its
     * column for query building; Id is the only one flagged as primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Year = new Property(1, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(2, int.class, "month", false, "MONTH");
        public final static Property Day = new Property(3, int.class, "day", false, "DAY");
        public final static Property StartTime = new Property(4, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(5, String.class, "endTime", false, "END_TIME");
        public final static Property IntervalMinites = new Property(6, int.class, "intervalMinites", false, "INTERVAL_MINITES");
        public final static Property RowVersion = new Property(7, int.class, "rowVersion", false, "ROW_VERSION");
        public final static Property OpType = new Property(8, int.class, "opType", false, "OP_TYPE");
    }

}
