/*
 * Lists LimitApp rows that are not soft-deleted. Inserts, updates, deletes and sync merging come
 * from BaseSyncDbManager, keyed on RowVersion. The manager is a lazily created singleton over
 * DBManager's session.
 */
package com.mibenia.itime.db.manager;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.LimitApp;
import com.mibenia.itime.db.table.LimitAppDao;

import java.util.ArrayList;
import java.util.List;

public class LimitAppDbManager extends BaseSyncDbManager<LimitApp> {

    private static LimitAppDbManager mInstance;

    private LimitAppDbManager() {
        super(LimitApp.class, DBManager.getInstance().getDaoSession().getLimitAppDao(), LimitAppDao.Properties.RowVersion);
    }

    public static LimitAppDbManager getInstance() {
        if (mInstance == null) {
            synchronized (LimitAppDbManager.class) {
                if (mInstance == null) {
                    mInstance = new LimitAppDbManager();
                }
            }
        }
        return mInstance;
    }

    public List<LimitApp> getAllLimitApps() {
        List<LimitApp> limitApps = new ArrayList<>();

        limitApps.addAll(daoSession.getLimitAppDao().queryBuilder()
                .where(LimitAppDao.Properties.OpType.notEq(-1)).list());
        return limitApps;
    }
}
