/*
 * Reads and creates BrataNix rows, leaving out soft-deleted ones (opType -1) and ordering the
 * lists by OrderNum. Updates, deletes and sync merging come from BaseSyncDbManager. The manager is
 * a lazily created singleton over DBManager's session, so it needs DBManager.init to have run
 * first.
 */
package com.mibenia.itime.db.manager;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.BrataNix;
import com.mibenia.itime.db.table.BrataNixDao;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * CD日管理类
 */
public class BrataNixDbManager extends BaseSyncDbManager<BrataNix> {
    private static BrataNixDbManager mInstance;

    private BrataNixDbManager() {
        super(BrataNix.class, DBManager.getInstance().getDaoSession().getBrataNixDao(), BrataNixDao.Properties.RowVersion);
    }

    public static BrataNixDbManager getInstance() {
        if (mInstance == null) {
            synchronized (BrataNixDbManager.class) {
                if (mInstance == null) {
                    mInstance = new BrataNixDbManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * unique() returns null when no live row has this id, including a row that was soft-deleted.
     */
    public BrataNix findBrataNixById(long id) {
        return daoSession.getBrataNixDao().queryBuilder()
                .where(
                        BrataNixDao.Properties.Id.eq(id),
                        BrataNixDao.Properties.OpType.notEq(-1)
                )
                .unique();
    }

    public ArrayList<BrataNix> getAllDecDays() {
        ArrayList<BrataNix> decDays = new ArrayList<>();

        decDays.addAll(daoSession.getBrataNixDao().queryBuilder()
                .where(BrataNixDao.Properties.OpType.notEq(-1))
                .orderAsc(BrataNixDao.Properties.OrderNum).list());
        return decDays;
    }

    public ArrayList<BrataNix> getDecDays(int page, int size) {
        ArrayList<BrataNix> decDays = new ArrayList<>();

        decDays.addAll(daoSession.getBrataNixDao().queryBuilder()
                .where(BrataNixDao.Properties.OpType.notEq(-1))
                .orderAsc(BrataNixDao.Properties.OrderNum).offset((page - 1) * size)
                .limit(size)
                .list());
        return decDays;
    }

    public long insertBrataNix(BrataNix cdDay) {
        // The id is always replaced by the current epoch time in milliseconds; insert then stamps
        // the row version and opType 0 before the insertOrReplace.
        cdDay.id=Calendar.getInstance().getTimeInMillis();
        return insert(cdDay);
    }

}
