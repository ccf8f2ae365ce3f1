/*
 * Lists FrequentlyThings rows that are not soft-deleted, either all of them or only those with one
 * status. Inserts, updates, soft deletes and sync merging come from BaseSyncDbManager, keyed on
 * RowVersion. The manager is a lazily created singleton over DBManager's session, so
 * DBManager.init must have run before the first getInstance call.
 */
package com.mibenia.itime.db.manager;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.FrequentlyThings;
import com.mibenia.itime.db.table.FrequentlyThingsDao;

import java.util.ArrayList;
import java.util.List;

public class FrequentlyThingsDbManager extends BaseSyncDbManager<FrequentlyThings> {

    private static FrequentlyThingsDbManager mInstance;

    private FrequentlyThingsDbManager() {
        super(FrequentlyThings.class, DBManager.getInstance().getDaoSession().getFrequentlyThingsDao(), FrequentlyThingsDao.Properties.RowVersion);
    }

    public static FrequentlyThingsDbManager getInstance() {
        if (mInstance == null) {
            synchronized (FrequentlyThingsDbManager.class) {
                if (mInstance == null) {
                    mInstance = new FrequentlyThingsDbManager();
                }
            }
        }
        return mInstance;
    }

    public List<FrequentlyThings> getAllFrequentlyThings() {
        List<FrequentlyThings> frequentlyThingsList = new ArrayList<>();

        frequentlyThingsList.addAll(daoSession.getFrequentlyThingsDao().queryBuilder()
                .where(FrequentlyThingsDao.Properties.OpType.notEq(-1))
                .orderAsc(FrequentlyThingsDao.Properties.Status)
                .orderAsc(FrequentlyThingsDao.Properties.OrderNum)
                .list());
        return frequentlyThingsList;
    }

    /**
     * Same soft-delete filter, narrowed to one Status value and ordered only by OrderNum; returns
     * an empty list when nothing matches.
     */
    public List<FrequentlyThings> getFrequentlyThingsByStatus(int status) {
        List<FrequentlyThings> frequentlyThingsList = new ArrayList<>();

        frequentlyThingsList.addAll(daoSession.getFrequentlyThingsDao().queryBuilder()
                .where(
                        FrequentlyThingsDao.Properties.Status.eq(status),
                        FrequentlyThingsDao.Properties.OpType.notEq(-1))
                .orderAsc(FrequentlyThingsDao.Properties.OrderNum)
                .list());
        return frequentlyThingsList;
    }
}
