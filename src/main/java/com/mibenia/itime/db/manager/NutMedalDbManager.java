/*
 * Queries and inserts nut medals through the inherited greenDAO session, skipping rows whose
 * OpType is -1. Each filtered getter returns only Status 0 medals of one Type (0, 2, or 1 with a
 * count threshold) in ascending id order. insertNutMedal assigns a time-based id when none is set
 * before handing the medal to the inherited insert.
 */
package com.mibenia.itime.db.manager;

import android.os.SystemClock;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.NutMedal;
import com.mibenia.itime.db.table.NutMedalDao;

import java.util.ArrayList;
import java.util.Calendar;

public class NutMedalDbManager extends BaseSyncDbManager<NutMedal> {
    private static NutMedalDbManager mInstance;

    private NutMedalDbManager() {
        super(NutMedal.class, DBManager.getInstance().getDaoSession().getNutMedalDao(), NutMedalDao.Properties.RowVersion);
    }

    public static NutMedalDbManager getInstance() {
        if (mInstance == null) {
            synchronized (NutMedalDbManager.class) {
                if (mInstance == null) {
                    mInstance = new NutMedalDbManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns all live medals sorted by Status descending, then id ascending, so higher Status
     * values come first.
     */
    public ArrayList<NutMedal> getNutMedals() {
        ArrayList<NutMedal> mNutMedalModels = new ArrayList<>();
        mNutMedalModels.addAll(daoSession.getNutMedalDao()
                .queryBuilder().where(NutMedalDao.Properties.OpType.notEq(-1))
                .orderDesc(NutMedalDao.Properties.Status).orderAsc(NutMedalDao.Properties.Id).list());
        return mNutMedalModels;
    }

    /**
     * Returns the Type 0 medals that still have Status 0.
     */
    public ArrayList<NutMedal> getNutMedalsAddTimeDays() {
        ArrayList<NutMedal> mNutMedalModels = new ArrayList<>();
        mNutMedalModels.addAll(daoSession.getNutMedalDao()
                .queryBuilder().where(NutMedalDao.Properties.Status.eq(0), NutMedalDao.Properties.Type.eq(0), NutMedalDao.Properties.OpType.notEq(-1))
                .orderAsc(NutMedalDao.Properties.Id).list());
        return mNutMedalModels;
    }

    /**
     * Returns the Type 2 medals that still have Status 0.
     */
    public ArrayList<NutMedal> getNutMedalsMultiTickHabit() {
        ArrayList<NutMedal> mNutMedalModels = new ArrayList<>();
        mNutMedalModels.addAll(daoSession.getNutMedalDao()
                .queryBuilder().where(NutMedalDao.Properties.Status.eq(0), NutMedalDao.Properties.Type.eq(2), NutMedalDao.Properties.OpType.notEq(-1))
                .orderAsc(NutMedalDao.Properties.Id).list());
        return mNutMedalModels;
    }

    /**
     * Keeps Type 1 medals whose ConditionTimes is at most times: with times 5, medals needing 1 to
     * 5 are returned and one needing 6 is not.
     */
    public ArrayList<NutMedal> getNutMedalsSingleTickHabit(int times) {
        ArrayList<NutMedal> mNutMedalModels = new ArrayList<>();
        mNutMedalModels.addAll(daoSession.getNutMedalDao()
                .queryBuilder().where(NutMedalDao.Properties.Status.eq(0), NutMedalDao.Properties.Type.eq(1), NutMedalDao.Properties.ConditionTimes.le(times), NutMedalDao.Properties.OpType.notEq(-1))
                .orderAsc(NutMedalDao.Properties.Id).list());
        return mNutMedalModels;
    }

    /**
     * Replaces an id of zero or below with the current time in milliseconds; a positive id is kept
     * as given.
     */
    public void insertNutMedal(NutMedal nutMedal) {
        if (nutMedal.getId() <= 0) {
            SystemClock.sleep(1); //防止两次添加的ID相同
            nutMedal.setId(Calendar.getInstance().getTimeInMillis());
        }
        insert(nutMedal);
    }
}
