/*
 * Looks up type timers through a singleton over the TypeTimer DAO, leaving RowVersion sync to
 * BaseSyncDbManager. The two overloads split rows by Type: 0 for a bare time id, 1 for a time id
 * paired with a sub time id. Each returns the lowest-OrderNum match or null. All queries exclude
 * rows whose OpType is -1.
 */
package com.mibenia.itime.db.manager;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.TypeTimer;
import com.mibenia.itime.db.table.TypeTimerDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录类型数据库操作类
 */
public class TypeTimerDbManager extends BaseSyncDbManager<TypeTimer> {
    private static TypeTimerDbManager mInstance;

    private TypeTimerDbManager() {
        super(TypeTimer.class, DBManager.getInstance().getDaoSession().getTypeTimerDao(),TypeTimerDao.Properties.RowVersion);
    }

    public static TypeTimerDbManager getInstance() {
        if (mInstance == null) {
            synchronized (TypeTimerDbManager.class) {
                if (mInstance == null) {
                    mInstance = new TypeTimerDbManager();
                }
            }
        }
        return mInstance;
    }


    public List<TypeTimer> getAllTypeTimers() {
        // Only Status 0 rows, ascending by OrderNum.
        List<TypeTimer> typeTimers = daoSession.getTypeTimerDao().queryBuilder().where(TypeTimerDao.Properties.Status.eq(0),
                TypeTimerDao.Properties.OpType.notEq(-1)).orderAsc(TypeTimerDao.Properties.OrderNum).list();
        // The guard gives callers an empty list instead of null.
        if (typeTimers != null) {
            return typeTimers;
        } else {
            return new ArrayList<>();
        }
    }


    /**
     * 根据记录子类型主键查询记录类型数据
     */
    public TypeTimer findTypeTimerByRecordType(long timeId, long subTimeId) {
        // Several rows can match; sorting by OrderNum makes the lowest-ordered one the result.
        List<TypeTimer> timers = daoSession.getTypeTimerDao().queryBuilder().where(TypeTimerDao.Properties.TimeId.eq(timeId),
                TypeTimerDao.Properties.SubTimeId.eq(subTimeId), TypeTimerDao.Properties.Type.eq(1), TypeTimerDao.Properties.OpType.notEq(-1)).orderAsc(TypeTimerDao.Properties.OrderNum).list();
        if (timers != null && timers.size() > 0) {
            return timers.get(0);
        }
        return null;
    }

    /**
     * 根据记录类型主键查询记录类型数据
     */
    public TypeTimer findTypeTimerByRecordType(long timeId) {
        // Type 0 rows only, so rows stored with Type 1 under the same time id are not returned
        // here.
        List<TypeTimer> list = daoSession.getTypeTimerDao().queryBuilder().where(TypeTimerDao.Properties.TimeId.eq(timeId),
                TypeTimerDao.Properties.Type.eq(0), TypeTimerDao.Properties.OpType.notEq(-1)).orderAsc(TypeTimerDao.Properties.OrderNum).list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

}
