/*
 * Reads and inserts time types through a singleton over the TimeType DAO, with RowVersion sync
 * handled by BaseSyncDbManager. Reads skip rows whose OpType is -1. Insertion assigns a
 * millisecond timestamp as the primary key when the entity has none.
 */
package com.mibenia.itime.db.manager;

import android.os.SystemClock;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.TimeType;
import com.mibenia.itime.db.table.TimeTypeDao;

import java.util.ArrayList;
import java.util.Calendar;

public class TimeTypeDbManager extends BaseSyncDbManager<TimeType> {
    private static TimeTypeDbManager mInstance;

    private TimeTypeDbManager() {
        super(TimeType.class, DBManager.getInstance().getDaoSession().getTimeTypeDao(), TimeTypeDao.Properties.RowVersion);
    }

    public static TimeTypeDbManager getInstance() {
        if (mInstance == null) {
            synchronized (TimeTypeDbManager.class) {
                if (mInstance == null) {
                    mInstance = new TimeTypeDbManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * 根据主键查询时间类型
     */
    public TimeType getTimeType(long timeId) {
        // Returns null when the id is absent or the row is marked -1.
        return daoSession.getTimeTypeDao().queryBuilder().where(TimeTypeDao.Properties.Id.eq(timeId),
                TimeTypeDao.Properties.OpType.notEq(-1)).orderAsc(TimeTypeDao.Properties.OrderNum).unique();
    }


    /**
     * 查询时间类型列表
     */
    public ArrayList<TimeType> getTimeTypes() {
        // Lists all live types by OrderNum ascending; empty list when there are none.
        ArrayList<TimeType> timeTypeList = new ArrayList<>();
        timeTypeList.addAll(daoSession.getTimeTypeDao().queryBuilder().where(TimeTypeDao.Properties.OpType.notEq(-1))
                .orderAsc(TimeTypeDao.Properties.OrderNum).list());
        return timeTypeList;
    }

    public void insertTimeType(TimeType timeType) {
        // An id of zero or below counts as unset and is replaced; a positive id is kept as given.
        if (timeType.getId() <= 0) {
            // 等待1毫秒, 保证以时间戳生成的主键不重复
            SystemClock.sleep(1);
            // The key is the current time in epoch milliseconds.
            long id = Calendar.getInstance().getTimeInMillis();
            timeType.setId(id);
        }

        // insert is inherited from BaseSyncDbManager.
        insert(timeType);
    }
}
