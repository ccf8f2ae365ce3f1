/*
 * Maps PlanTemplate objects to the PLAN_TEMPLATE table for greenDAO. createTable and dropTable
 * manage the schema, bindValues writes an entity's fields into seven statement slots, and
 * readEntity and readKey pull them back out of a cursor. Statement slots are 1-based, while cursor
 * positions are offset plus a 0-based index, so slot n and position offset+n-1 name the same
 * column.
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
 * greenDAO mapping between PlanTemplate and PLAN_TEMPLATE, keyed by _id. Column order is shared by createTable,
 * readEntity, bindValues and the Properties ordinals.
 */
public class PlanTemplateDao extends AbstractDao<PlanTemplate, Long> {

    public static final String TABLENAME = "PLAN_TEMPLATE";

    public PlanTemplateDao(DaoConfig config) {
        super(config);
    }

    public PlanTemplateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * _id is INTEGER PRIMARY KEY without NOT NULL, so SQLite assigns a row id when none is bound.
     * With ifNotExists false, the statement fails if the table already exists.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
                + "\"PLAN_TEMPLATE\" (\"_id\" INTEGER PRIMARY KEY ,\"TITLE\" TEXT,\"COLOR\" TEXT,\"ACTIVE\" INTEGER NOT NULL ,\"ORDER_NUM\" INTEGER NOT NULL ,\"ROW_VERSION\" INTEGER NOT NULL ,\"OP_TYPE\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    /**
     * Reads the key from the first column of the row. A NULL _id gives a null key rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Long getKey(PlanTemplate entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Expects a non-null entity, unlike getKey. A template whose id is still null counts as not
     * yet stored.
     */
    @Override
    public boolean hasKey(PlanTemplate entity) {
        return entity.getId() != null;
    }

    /**
     * Called after an insert with the row id SQLite chose, so the in-memory entity gets the same
     * key as its row.
     */
    @Override
    protected final Long updateKeyAfterInsert(PlanTemplate entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Refills an existing entity in place. The nullable id and text columns go through isNull,
     * while the four int columns are read directly because they are NOT NULL.
     */
    @Override
    public void readEntity(Cursor cursor, PlanTemplate entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setColor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setActive(cursor.getInt(offset + 3));
        entity.setOrderNum(cursor.getInt(offset + 4));
        entity.setRowVersion(cursor.getInt(offset + 5));
        entity.setOpType(cursor.getInt(offset + 6));
    }

    /**
     * A null id, title or color leaves its slot unbound, and an unbound slot is NULL. For _id,
     * this lets SQLite pick the key on insert.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PlanTemplate entity) {
        // Removes values from the previous entity bound to this statement. Without it, a null
        // field would keep the earlier row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(3, color);
        }
        stmt.bindLong(4, entity.getActive());
        stmt.bindLong(5, entity.getOrderNum());
        stmt.bindLong(6, entity.getRowVersion());
        stmt.bindLong(7, entity.getOpType());
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for a raw Android SQLiteStatement. Any
     * change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PlanTemplate entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(3, color);
        }
        stmt.bindLong(4, entity.getActive());
        stmt.bindLong(5, entity.getOrderNum());
        stmt.bindLong(6, entity.getRowVersion());
        stmt.bindLong(7, entity.getOpType());
    }

    /**
     * Builds a new entity from the row, starting at position offset, so the columns may begin
     * further along the cursor.
     */
    @Override
    public PlanTemplate readEntity(Cursor cursor, int offset) {
        PlanTemplate entity = new PlanTemplate(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.getInt(offset + 3),
                cursor.getInt(offset + 4),
                cursor.getInt(offset + 5),
                cursor.getInt(offset + 6)
        );
        return entity;
    }

    /**
     * Query handles for each column: ordinal, Java type, field name, primary-key flag and column
     * name. Each ordinal must match the cursor position read for that field.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Color = new Property(2, String.class, "color", false, "COLOR");
        public final static Property Active = new Property(3, int.class, "active", false, "ACTIVE");
        public final static Property OrderNum = new Property(4, int.class, "orderNum", false, "ORDER_NUM");
        public final static Property RowVersion = new Property(5, int.class, "rowVersion", false, "ROW_VERSION");
        public final static Property OpType = new Property(6, int.class, "opType", false, "OP_TYPE");
    }

}
