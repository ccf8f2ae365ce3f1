/*
 * Reads and soft-deletes the items of one plan template, built on the shared sync base, which is
 * given the item DAO and its row-version column. Deleting rewrites rows in place with raw SQL
 * instead of removing them. The listing query then filters those rows out by their -1 op type, so
 * both methods agree on what "deleted" means. Both clear the shared DAO session cache, so entities
 * read afterwards come from the database rather than from stale cached objects.
 */
package com.mibenia.itime.db.manager;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.PlanTemplateItem;
import com.mibenia.itime.db.table.PlanTemplateItemDao;

import sync.RowVersionCounter;

import java.util.ArrayList;
import java.util.List;

public class PlanTemplateItemDbManager extends BaseSyncDbManager<PlanTemplateItem> {

    private static PlanTemplateItemDbManager mInstance;

    private PlanTemplateItemDbManager() {
        super(PlanTemplateItem.class, DBManager.getInstance().getDaoSession().getPlanTemplateItemDao(), PlanTemplateItemDao.Properties.RowVersion);
    }

    /**
     * Lazily builds the one instance; the second null check inside the class lock stops two
     * threads that both saw null from each building one.
     */
    public static PlanTemplateItemDbManager getInstance() {
        if (null == mInstance) {
            synchronized (PlanTemplateItemDbManager.class) {
                if (null == mInstance) {
                    mInstance = new PlanTemplateItemDbManager();
                }
            }
        }
        return mInstance;
    }

    // Soft delete: mark every item of the template as deleted and bump its row version.
    public void deleteByPlanTemplateId(long planTemplateId) {
        // The counter's current value is incremented only in this local before binding, so every
        // updated row gets that value plus one, e.g. counter 41 writes 42.
        int rowVersion = RowVersionCounter.getInstance().getRowVersion();
        String deleteByIdSql = "UPDATE PLAN_TEMPLATE_ITEM SET " + PlanTemplateItemDao.Properties.OpType.columnName + " = ?" + ", "
                                + PlanTemplateItemDao.Properties.RowVersion.columnName + " = ?"
                                + " WHERE " + PlanTemplateItemDao.Properties.PlanTemplateId.columnName + " = ?";
        daoSession.getDatabase().execSQL(deleteByIdSql, new String[]{String.valueOf(-1),
                String.valueOf(++rowVersion),
                String.valueOf(planTemplateId)});
        // execSQL bypasses the DAO identity cache, so clearing it keeps later reads from returning
        // cached entities with the old op type and row version.
        daoSession.clear();
    }

    public List<PlanTemplateItem> getAllPlanTemplateItem(long planTemplateId) {
        daoSession.clear();
        List<PlanTemplateItem> planTemplateItems = new ArrayList<>();
        // Items are sorted by start time, with end time breaking ties, and copied into a new list
        // the caller can modify.
        List<PlanTemplateItem> datas = daoSession.getPlanTemplateItemDao().queryBuilder()
                .where(PlanTemplateItemDao.Properties.PlanTemplateId.eq(planTemplateId), PlanTemplateItemDao.Properties.OpType.notEq(-1))
                .orderAsc(PlanTemplateItemDao.Properties.StartTime, PlanTemplateItemDao.Properties.EndTime)
                .list();
        planTemplateItems.addAll(datas);
        return planTemplateItems;
    }
}
