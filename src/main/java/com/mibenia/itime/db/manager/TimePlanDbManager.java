/*
 * Looks up time plans, one by id or the active ones ordered by OrderNum, through a singleton over
 * the TimePlan DAO. BaseSyncDbManager receives the RowVersion column for sync, and both queries
 * skip rows whose OpType is -1.
 */
package com.mibenia.itime.db.manager;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.TimePlan;
import com.mibenia.itime.db.table.TimePlanDao;

import java.util.ArrayList;

/**
 * 方案数据库操作类
 */
public class TimePlanDbManager extends BaseSyncDbManager<TimePlan> {
    private static TimePlanDbManager mInstance;

    private TimePlanDbManager() {
        // DBManager must already hold a DaoSession when the singleton is first built.
        super(TimePlan.class, DBManager.getInstance().getDaoSession().getTimePlanDao(), TimePlanDao.Properties.RowVersion);
    }

    public static TimePlanDbManager getInstance() {
        if (mInstance == null) {
            synchronized (TimePlanDbManager.class) {
                if (mInstance == null) {
                    mInstance = new TimePlanDbManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 根据主键查询方案信息
     */
    public TimePlan findTimePlans(long planId) {
        // unique() gives null for no match and throws if several match; the OrderNum sort has no
        // effect on a single row.
        return daoSession.getTimePlanDao().queryBuilder().where(TimePlanDao.Properties.Id.eq(planId),
                TimePlanDao.Properties.OpType.notEq(-1)).orderAsc(TimePlanDao.Properties.OrderNum).unique();
    }

    /**
     * 查询方案列表
     */
    public ArrayList<TimePlan> getAllTimePlans() {
        ArrayList<TimePlan> timePlanList = new ArrayList<>();
        // Lists only rows with Active equal to 0, sorted by OrderNum ascending.
        timePlanList.addAll(daoSession.getTimePlanDao().queryBuilder().where(TimePlanDao.Properties.Active.eq(0),
                TimePlanDao.Properties.OpType.notEq(-1)).orderAsc(TimePlanDao.Properties.OrderNum).list());
        return timePlanList;
    }

}
