/*
 * Manages items that belong to a time plan: listing a plan's live items in time order and
 * soft-deleting all of a plan's items at once. Deletion is a raw UPDATE that marks rows with
 * OpType -1 and a new RowVersion rather than removing them. Reads filter those marked rows out.
 */
package com.mibenia.itime.db.manager;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.TimePlanItem;
import com.mibenia.itime.db.table.TimePlanItemDao;

import sync.RowVersionCounter;

import java.util.ArrayList;

/**
 * 方案子项数据库操作类
 */
public class TimePlanItemDbManager extends BaseSyncDbManager<TimePlanItem> {
    private static TimePlanItemDbManager mInstance;

    private TimePlanItemDbManager() {
        super(TimePlanItem.class, DBManager.getInstance().getDaoSession().getTimePlanItemDao(), TimePlanItemDao.Properties.RowVersion);
    }


    public static TimePlanItemDbManager getInstance() {
        if (mInstance == null) {
            synchronized (TimePlanItemDbManager.class) {
                if (mInstance == null) {
                    mInstance = new TimePlanItemDbManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * 根据方案Id删除其子项
     */
    public void deleteByTimePlanId(long timePlanId) {
        String opTypeKey = TimePlanItemDao.Properties.OpType.columnName;
        String timePlanIdKey = TimePlanItemDao.Properties.TimePlanId.columnName;
        String rowVersionKey = TimePlanItemDao.Properties.RowVersion.columnName;
        // Each marked row gets the counter's current value plus one as its RowVersion; with the
        // counter at 10 the rows are written with 11.
        int rowVersion = RowVersionCounter.getInstance().getRowVersion();
        daoSession.getDatabase().execSQL("UPDATE timeplanitem SET " + opTypeKey
                + " = ?, " + rowVersionKey + " = ? WHERE " + timePlanIdKey + " = ?", new String[]{String.valueOf(-1), String.valueOf(rowVersion + 1), String.valueOf(timePlanId)});
        // The UPDATE bypasses greenDAO, so the session cache is cleared to stop later reads from
        // returning entities with the old OpType.
        daoSession.clear();
    }


    /**
     * 获取方案子项列表
     */
    public ArrayList<TimePlanItem> getAllTimePlanItems(Long timePlanId) {
        ArrayList<TimePlanItem> list = new ArrayList<>();
        // Sorted by StartTime, then by EndTime when start times are equal.
        list.addAll(daoSession.getTimePlanItemDao().queryBuilder().where(TimePlanItemDao.Properties.TimePlanId.eq(timePlanId),
                TimePlanItemDao.Properties.OpType.notEq(-1)).orderAsc(TimePlanItemDao.Properties.StartTime, TimePlanItemDao.Properties.EndTime).list());
        return list;
    }

}
