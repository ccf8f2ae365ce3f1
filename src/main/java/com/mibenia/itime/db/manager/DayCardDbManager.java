/*
 * Reads and writes DayCard rows directly through greenDAO, without the row-version and opType
 * stamping that BaseSyncDbManager applies. Its rows therefore carry no sync marks, and its lookups
 * apply no deleted-state filter. The manager is a lazily created singleton over DBManager's
 * session.
 */
package com.mibenia.itime.db.manager;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.DaoSession;
import com.mibenia.itime.db.table.DayCard;
import com.mibenia.itime.db.table.DayCardDao;

import java.util.List;

/**
 * 每日卡片管理类
 */
public class DayCardDbManager {

    private static DayCardDbManager mInstance;
    private DaoSession daoSession;

    public static DayCardDbManager getInstance() {
        if (mInstance == null) {
            synchronized (DayCardDbManager.class) {
                if (mInstance == null) {
                    mInstance = new DayCardDbManager();
                }
            }
        }
        return mInstance;
    }

    private DayCardDbManager() {
        daoSession = DBManager.getInstance().getDaoSession();
    }

    /**
     * 根据日期查询每日卡片
     */
    public DayCard getDayCardByDate(String day) {
        // limit(1) keeps at most the first match when several cards share a date; the method
        // returns null when there is none.
        List<DayCard> dayCardList = daoSession.getDayCardDao().queryBuilder().where(DayCardDao.Properties.TargetDate.eq(day)).limit(1).list();

        if (dayCardList != null && dayCardList.size() > 0) {
            return dayCardList.get(0);
        }
        return null;
    }

    public Long insertDayCard(DayCard dayCard) {
        // A card whose key already exists replaces the stored row.
        return daoSession.getDayCardDao().insertOrReplace(dayCard);
    }

    public void updateDayCard(DayCard dayCard) {
        daoSession.getDayCardDao().update(dayCard);
    }
}
