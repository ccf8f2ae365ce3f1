/*
 * Maps PlanTemplateItem objects to the PLAN_TEMPLATE_ITEM SQLite table for greenDAO's AbstractDao,
 * which calls these overrides to build statements, read rows and manage the primary key. The
 * members rely on one fixed column order: createTable declares the 25 columns, Properties gives
 * each an ordinal from 0 to 24, readEntity reads cursor index offset plus that ordinal, and
 * bindValues writes statement parameter ordinal plus one. Adding, removing or reordering a column
 * therefore has to be done in all of these places and in the entity's full constructor together,
 * since nothing checks that they agree.
 */
package com.mibenia.itime.db.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class PlanTemplateItemDao extends AbstractDao<PlanTemplateItem, Long> {

    /**
     * Used only by dropTable here; createTable spells the same name inside its SQL, so a rename
     * must change both.
     */
    public static final String TABLENAME = "PLAN_TEMPLATE_ITEM";

    /**
     * Both constructors pass everything to AbstractDao; this class keeps no fields of its own.
     */
    public PlanTemplateItemDao(DaoConfig config) {
        super(config);
    }

    public PlanTemplateItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * The ifNotExists flag only adds the IF NOT EXISTS clause. With true, an existing table is
     * left untouched; with false, creating the table a second time fails. _id is INTEGER PRIMARY
     * KEY without NOT NULL, so inserting NULL makes SQLite pick the rowid. TEXT columns accept
     * NULL to match the nullable String fields, and every primitive field gets INTEGER NOT NULL.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
                + "\"PLAN_TEMPLATE_ITEM\" (\"_id\" INTEGER PRIMARY KEY ,\"PLAN_TEMPLATE_ID\" INTEGER NOT NULL ,\"TIME_ID\" INTEGER NOT NULL ,\"SUB_TIME_ID\" INTEGER NOT NULL ,\"COMMENT\" TEXT,\"PLAN_TYPE\" INTEGER NOT NULL ,\"START_TIME\" TEXT,\"END_TIME\" TEXT,\"PLAN_INTERVAL\" INTEGER NOT NULL ,\"CREATE_DATE\" TEXT,\"TIMING_METHOD\" INTEGER NOT NULL ,\"TIMING_TYPE\" INTEGER NOT NULL ,\"COUNT_DOWN_TIME\" INTEGER NOT NULL ,\"TOMATO_SESSION\" INTEGER NOT NULL ,\"TOMATO_SMALL_BREAK\" INTEGER NOT NULL ,\"TOMATO_BIG_BREAK\" INTEGER NOT NULL ,\"TOMATO_WORK_SESSION\" INTEGER NOT NULL ,\"FOCUS_TYPE\" INTEGER NOT NULL ,\"AUTO_FINISH\" INTEGER NOT NULL ,\"PRIORITY\" INTEGER NOT NULL ,\"ORDER_NUM\" INTEGER NOT NULL ,\"REMINDER_STATUS\" INTEGER NOT NULL ,\"REMINDER_RULES\" TEXT,\"ROW_VERSION\" INTEGER NOT NULL ,\"OP_TYPE\" INTEGER NOT NULL );");
    }

    /**
     * With ifExists false the statement is DROP TABLE "PLAN_TEMPLATE_ITEM", which makes SQLite
     * raise an error when the table is absent; true adds IF EXISTS so the call does nothing in
     * that case.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    /**
     * The key is the first column of this entity's block, at offset itself; isNull is checked
     * first so a NULL _id comes back as null instead of a number.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Accepts a null entity and returns null for it, and also returns null for an entity that was
     * never inserted.
     */
    @Override
    public Long getKey(PlanTemplateItem entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences the entity directly, so callers must pass a non-null one;
     * false means an insert has to let SQLite choose the key.
     */
    @Override
    public boolean hasKey(PlanTemplateItem entity) {
        return entity.getId() != null;
    }

    /**
     * Because _id is declared INTEGER PRIMARY KEY, SQLite's rowid is the _id value, so writing
     * rowId into the entity keeps the in-memory object aligned with its row. For example,
     * inserting an item with a null id that lands at rowid 7 leaves getId() returning 7.
     */
    @Override
    protected final Long updateKeyAfterInsert(PlanTemplateItem entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * True allows AbstractDao to run update operations for this entity type.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Refills an existing object in place from one row, overwriting every field including id.
     * offset lets the row contain other columns before this table's block: with offset 3, _id is
     * read at index 3 and OP_TYPE at index 27. _id and the nullable TEXT columns go through isNull
     * so SQL NULL becomes Java null, while NOT NULL columns are read directly.
     */
    @Override
    public void readEntity(Cursor cursor, PlanTemplateItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlanTemplateId(cursor.getLong(offset + 1));
        entity.setTimeId(cursor.getLong(offset + 2));
        entity.setSubTimeId(cursor.getLong(offset + 3));
        entity.setComment(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPlanType(cursor.getInt(offset + 5));
        entity.setStartTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEndTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPlanInterval(cursor.getInt(offset + 8));
        entity.setCreateDate(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTimingMethod(cursor.getInt(offset + 10));
        entity.setTimingType(cursor.getInt(offset + 11));
        entity.setCountDownTime(cursor.getInt(offset + 12));
        entity.setTomatoSession(cursor.getInt(offset + 13));
        entity.setTomatoSmallBreak(cursor.getInt(offset + 14));
        entity.setTomatoBigBreak(cursor.getInt(offset + 15));
        entity.setTomatoWorkSession(cursor.getInt(offset + 16));
        entity.setFocusType(cursor.getInt(offset + 17));
        entity.setAutoFinish(cursor.getInt(offset + 18));
        entity.setPriority(cursor.getInt(offset + 19));
        entity.setOrderNum(cursor.getInt(offset + 20));
        entity.setReminderStatus(cursor.getInt(offset + 21));
        entity.setReminderRules(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setRowVersion(cursor.getInt(offset + 23));
        entity.setOpType(cursor.getInt(offset + 24));
    }

    /**
     * clearBindings runs first because a reused statement keeps earlier values; without it, a null
     * comment would leave the previous entity's comment bound at parameter 5 instead of NULL.
     * Parameters are 1-based, one above the Properties ordinal, so OrderNum with ordinal 20 binds
     * at 21. A null id leaves parameter 1 NULL, so an insert gets a new rowid.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PlanTemplateItem entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPlanTemplateId());
        stmt.bindLong(3, entity.getTimeId());
        stmt.bindLong(4, entity.getSubTimeId());

        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(5, comment);
        }
        stmt.bindLong(6, entity.getPlanType());

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(7, startTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(8, endTime);
        }
        stmt.bindLong(9, entity.getPlanInterval());

        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(10, createDate);
        }
        stmt.bindLong(11, entity.getTimingMethod());
        stmt.bindLong(12, entity.getTimingType());
        stmt.bindLong(13, entity.getCountDownTime());
        stmt.bindLong(14, entity.getTomatoSession());
        stmt.bindLong(15, entity.getTomatoSmallBreak());
        stmt.bindLong(16, entity.getTomatoBigBreak());
        stmt.bindLong(17, entity.getTomatoWorkSession());
        stmt.bindLong(18, entity.getFocusType());
        stmt.bindLong(19, entity.getAutoFinish());
        stmt.bindLong(20, entity.getPriority());
        stmt.bindLong(21, entity.getOrderNum());
        stmt.bindLong(22, entity.getReminderStatus());

        String reminderRules = entity.getReminderRules();
        if (reminderRules != null) {
            stmt.bindString(23, reminderRules);
        }
        stmt.bindLong(24, entity.getRowVersion());
        stmt.bindLong(25, entity.getOpType());
    }

    /**
     * Same bindings as the DatabaseStatement overload, but against Android's SQLiteStatement
     * directly; the two bodies must stay identical whenever a column changes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PlanTemplateItem entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPlanTemplateId());
        stmt.bindLong(3, entity.getTimeId());
        stmt.bindLong(4, entity.getSubTimeId());

        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(5, comment);
        }
        stmt.bindLong(6, entity.getPlanType());

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(7, startTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(8, endTime);
        }
        stmt.bindLong(9, entity.getPlanInterval());

        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(10, createDate);
        }
        stmt.bindLong(11, entity.getTimingMethod());
        stmt.bindLong(12, entity.getTimingType());
        stmt.bindLong(13, entity.getCountDownTime());
        stmt.bindLong(14, entity.getTomatoSession());
        stmt.bindLong(15, entity.getTomatoSmallBreak());
        stmt.bindLong(16, entity.getTomatoBigBreak());
        stmt.bindLong(17, entity.getTomatoWorkSession());
        stmt.bindLong(18, entity.getFocusType());
        stmt.bindLong(19, entity.getAutoFinish());
        stmt.bindLong(20, entity.getPriority());
        stmt.bindLong(21, entity.getOrderNum());
        stmt.bindLong(22, entity.getReminderStatus());

        String reminderRules = entity.getReminderRules();
        if (reminderRules != null) {
            stmt.bindString(23, reminderRules);
        }
        stmt.bindLong(24, entity.getRowVersion());
        stmt.bindLong(25, entity.getOpType());
    }

    /**
     * Builds a fresh object through the 25-argument constructor, passing cursor indices offset+0
     * to offset+24 in the constructor's parameter order, so the constructor signature and this
     * argument list must change together.
     */
    @Override
    public PlanTemplateItem readEntity(Cursor cursor, int offset) {
        PlanTemplateItem entity = new PlanTemplateItem(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getLong(offset + 1),
                cursor.getLong(offset + 2),
                cursor.getLong(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.getInt(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.getInt(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
                cursor.getInt(offset + 10),
                cursor.getInt(offset + 11),
                cursor.getInt(offset + 12),
                cursor.getInt(offset + 13),
                cursor.getInt(offset + 14),
                cursor.getInt(offset + 15),
                cursor.getInt(offset + 16),
                cursor.getInt(offset + 17),
                cursor.getInt(offset + 18),
                cursor.getInt(offset + 19),
                cursor.getInt(offset + 20),
                cursor.getInt(offset + 21),
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22),
                cursor.getInt(offset + 23),
                cursor.getInt(offset + 24)
        );
        return entity;
    }

    /**
     * Each Property records the column ordinal, Java type, field name, a primary-key flag and the
     * column name, and the ordinal must equal the cursor index used in readEntity. Only Id sets
     * the flag to true. greenDAO query builders use these constants; for example,
     * Properties.PlanTemplateId.eq(x) filters on the PLAN_TEMPLATE_ID column.
     */
    public static class Properties {
        /**
         * Typed Long.class rather than long.class because the key may be null before insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PlanTemplateId = new Property(1, long.class, "planTemplateId", false, "PLAN_TEMPLATE_ID");
        public final static Property TimeId = new Property(2, long.class, "timeId", false, "TIME_ID");
        public final static Property SubTimeId = new Property(3, long.class, "subTimeId", false, "SUB_TIME_ID");
        public final static Property Comment = new Property(4, String.class, "comment", false, "COMMENT");
        public final static Property PlanType = new Property(5, int.class, "planType", false, "PLAN_TYPE");
        public final static Property StartTime = new Property(6, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(7, String.class, "endTime", false, "END_TIME");
        public final static Property PlanInterval = new Property(8, int.class, "planInterval", false, "PLAN_INTERVAL");
        public final static Property CreateDate = new Property(9, String.class, "createDate", false, "CREATE_DATE");
        public final static Property TimingMethod = new Property(10, int.class, "timingMethod", false, "TIMING_METHOD");
        public final static Property TimingType = new Property(11, int.class, "timingType", false, "TIMING_TYPE");
        public final static Property CountDownTime = new Property(12, int.class, "countDownTime", false, "COUNT_DOWN_TIME");
        public final static Property TomatoSession = new Property(13, int.class, "tomatoSession", false, "TOMATO_SESSION");
        public final static Property TomatoSmallBreak = new Property(14, int.class, "tomatoSmallBreak", false, "TOMATO_SMALL_BREAK");
        public final static Property TomatoBigBreak = new Property(15, int.class, "tomatoBigBreak", false, "TOMATO_BIG_BREAK");
        public final static Property TomatoWorkSession = new Property(16, int.class, "tomatoWorkSession", false, "TOMATO_WORK_SESSION");
        public final static Property FocusType = new Property(17, int.class, "focusType", false, "FOCUS_TYPE");
        public final static Property AutoFinish = new Property(18, int.class, "autoFinish", false, "AUTO_FINISH");
        public final static Property Priority = new Property(19, int.class, "priority", false, "PRIORITY");
        public final static Property OrderNum = new Property(20, int.class, "orderNum", false, "ORDER_NUM");
        public final static Property ReminderStatus = new Property(21, int.class, "reminderStatus", false, "REMINDER_STATUS");
        public final static Property ReminderRules = new Property(22, String.class, "reminderRules", false, "REMINDER_RULES");
        public final static Property RowVersion = new Property(23, int.class, "rowVersion", false, "ROW_VERSION");
        public final static Property OpType = new Property(24, int.class, "opType", false, "OP_TYPE");
    }

}
