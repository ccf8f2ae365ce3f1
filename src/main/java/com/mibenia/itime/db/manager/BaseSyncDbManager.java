/*
 * Base for table managers whose rows sync with a server by row version. Each local write stamps
 * the entity with the counter's current row version plus one and an opType: 0 for insert, 1 for
 * update, and -1 for delete, which keeps the row as a soft delete. getAllNeedUpload and
 * getChangedCount then find the rows above a given version. Incoming rows from merge or mergeInTx
 * are written only when their version is at least the local counter.
 * updateRowVersionWhereGreaterThan rewrites versions in raw SQL and clears the session cache so
 * later reads see the new values.
 */
package com.mibenia.itime.db.manager;

import android.database.Cursor;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.entity.SyncableEntity;
import com.mibenia.itime.db.table.DaoSession;

import sync.RowVersionCounter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;

public abstract class BaseSyncDbManager<T extends SyncableEntity> {

    protected final AbstractDao dao;
    protected DaoSession daoSession;
    protected final Class<T> entityClass;
    /**
     * The column compared in every version query and in the raw UPDATE and MAX statements.
     */
    protected final Property rowVersionProperty;

    protected BaseSyncDbManager(Class<T> entityClass, AbstractDao dao, Property rowVersionProperty) {
        this.entityClass = entityClass;
        this.dao = dao;
        this.rowVersionProperty = rowVersionProperty;
        daoSession = DBManager.getInstance().getDaoSession();
    }

    public String getTableName() {
        return dao.getTablename();
    }

    /**
     * Gives callers the full List<T> type at runtime, which erasure would otherwise lose; the
     * owner type is null because List is a top-level type.
     */
    public Type getListType() {
        return new ParameterizedType() {

            @Override
            public Type[] getActualTypeArguments() {
                return new Type[]{entityClass};
            }

            @Override
            public Type getOwnerType() {
                return null;
            }

            @Override
            public Type getRawType() {
                return List.class;
            }
        };
    }

    public Long insert(T entity) {
        // Example: with the counter at 41 the entity is stored with version 42, so
        // getAllNeedUpload(41) returns it.
        entity.setRowVersion(RowVersionCounter.getInstance().currentRowVersion() + 1);
        entity.setOpType(0);
        // insertOrReplace overwrites a row with the same key instead of failing.
        return dao.insertOrReplace(entity);
    }

    public void delete(T entity) {
        if (entity == null) {
            return;
        }
        entity.setRowVersion(RowVersionCounter.getInstance().currentRowVersion() + 1);
        // The row is kept with opType -1 so the deletion can be uploaded; the query methods in the
        // subclasses filter these rows out. A null entity is ignored.
        entity.setOpType(-1);
        dao.update(entity);
    }

    public void update(T entity) {
        entity.setRowVersion(RowVersionCounter.getInstance().currentRowVersion() + 1);
        entity.setOpType(1);
        dao.update(entity);
    }

    public void merge(SyncableEntity src) {
        // Equal versions pass. Example: with the counter at 10, a row at version 10 is written and
        // a row at version 9 is dropped without notice.
        if (RowVersionCounter.getInstance().currentRowVersion() <= src.getRowVersion()) {
            dao.insertOrReplace(src);
        }
    }

    public void mergeInTx(List<? extends SyncableEntity> src) {
        if (src == null || src.isEmpty()) {
            return;
        }

        // Read once so every incoming row is compared against the same counter value.
        final int currentRowVersion = RowVersionCounter.getInstance().currentRowVersion();

        final List<Object> entities = new ArrayList<>();
        for (SyncableEntity entity : src) {
            if (currentRowVersion <= entity.getRowVersion()) {
                entities.add(entity);
            }
        }

        if (!entities.isEmpty()) {
            // All accepted rows are written in one transaction, and nothing is written when none
            // pass.
            dao.insertOrReplaceInTx(entities);
        }
    }

    public List<T> getAllNeedUpload(int rowVersion) {
        // Strictly greater, and opType is not filtered, so soft-deleted rows changed since that
        // version are returned too.
        return dao.queryBuilder().where(rowVersionProperty.gt(rowVersion)).list();
    }

    public long getChangedCount(int rowVersion) {
        return dao.queryBuilder().where(rowVersionProperty.gt(rowVersion)).count();
    }

    public void updateRowVersionWhereGreaterThan(int oldVersion, int newVersion) {
        final String updateCustomisationsSql =
                "UPDATE " + dao.getTablename() + " SET " + rowVersionProperty.columnName + " = ? WHERE " + rowVersionProperty.columnName + " > ?";
        daoSession.getDatabase().execSQL(updateCustomisationsSql, new Object[] {newVersion, oldVersion});
        // The raw UPDATE bypasses greenDAO's entity cache; without clearing it, cached entities
        // would still hold their old versions.
        daoSession.clear();
    }

    public int getMaxRowVersion() {
        int version = 0;
        String sql = "SELECT MAX(" + rowVersionProperty.columnName + ") FROM " + dao.getTablename();
        Database db = daoSession.getDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        // MAX over an empty table is NULL, so 0 is returned in that case.
        if (cursor.moveToFirst() && !cursor.isNull(0)) {
            version = cursor.getInt(0);
        }
        cursor.close();
        return version;
    }
}
