/*
 * Handles the plans laid out for a day, keyed by a planDate string. It lists them, finds which
 * dates in a range have plans, and soft-deletes a whole date. Deletion writes OpType -1 and a new
 * RowVersion through raw SQL and then clears the session cache. Each read excludes rows marked -1.
 */
package com.mibenia.itime.db.manager;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.TodayPlan;
import com.mibenia.itime.db.table.TodayPlanDao;

import sync.RowVersionCounter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Today plan database manager.
 */
public class TodayPlanDbManager extends BaseSyncDbManager<TodayPlan> {
    private static TodayPlanDbManager mInstance;

    private TodayPlanDbManager() {
        super(TodayPlan.class, DBManager.getInstance().getDaoSession().getTodayPlanDao(),TodayPlanDao.Properties.RowVersion);
    }

    /**
     * 获取 instance.
     *
     * @return the instance
     */
    public static TodayPlanDbManager getInstance() {
        if (mInstance == null) {
            synchronized (TodayPlanDbManager.class) {
                if (mInstance == null) {
                    mInstance = new TodayPlanDbManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 根据日期删除今日方案
     */
    public void deleteAllTodayPlan(String planDate) {
        String opTypeKey = TodayPlanDao.Properties.OpType.columnName;
        String planDateKey = TodayPlanDao.Properties.PlanDate.columnName;
        String rowVersionKey = TodayPlanDao.Properties.RowVersion.columnName;
        // Marks rows with OpType -1 and sets RowVersion to the counter value plus one, matched on
        // the exact planDate text.
        int rowVersion = RowVersionCounter.getInstance().getRowVersion();
        daoSession.getDatabase().execSQL("UPDATE TODAY_PLAN SET " + opTypeKey
                + " = ?, " + rowVersionKey + " = ? WHERE " + planDateKey + " = ?", new String[]{String.valueOf(-1), String.valueOf(rowVersion + 1), planDate});
        // Clearing the session drops cached entities that the raw UPDATE made stale.
        daoSession.clear();
    }

    /**
     * Gets all active today plans.
     *
     * @return the active today plans
     */
    public List<TodayPlan> getAllActivePlans() {
        // Unordered, unlike the per-date list.
        return daoSession.getTodayPlanDao().queryBuilder().where(TodayPlanDao.Properties.OpType.notEq(-1)).list();
    }

    /**
     * planDate is matched as exact text; results sort by StartTime, then EndTime.
     */
    public List<TodayPlan> getAllTodayPlan(String planDate) {
        List<TodayPlan> list = new ArrayList<>();
        list.addAll(daoSession.getTodayPlanDao().queryBuilder().where(TodayPlanDao.Properties.PlanDate.eq(planDate),
                TodayPlanDao.Properties.OpType.notEq(-1)).orderAsc(TodayPlanDao.Properties.StartTime, TodayPlanDao.Properties.EndTime).list());
        return list;
    }

    /**
     * BETWEEN on the text column is inclusive at both ends and compares strings, so every date
     * must use one fixed-width format to order correctly. Several plans on one day add a single
     * entry to the set. Rows with a null planDate are ignored, and the result is empty rather than
     * null.
     */
    public Set<String> getPlanDatesBetween(String startInclusive, String endInclusive){
        Set<String> set = new HashSet<>();
        List<TodayPlan> list = daoSession.getTodayPlanDao().queryBuilder()
                .where(TodayPlanDao.Properties.PlanDate.between(startInclusive, endInclusive),
                        TodayPlanDao.Properties.OpType.notEq(-1)).list();
        if (list != null) {
            for (TodayPlan plan : list) {
                if (plan != null && plan.planDate != null) {
                    set.add(plan.planDate);
                }
            }
        }
        return set;
    }

}
