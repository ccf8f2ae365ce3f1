/*
 * Manages record sub-types: reads by parent type id, by a status of 0 or 1, or by id, each
 * excluding rows whose op type is -1, plus an insert that assigns ids itself. Id generation keeps
 * its last value in a static field and runs in a synchronized method, so ids stay strictly
 * increasing even within one millisecond or across threads. Only the active-list query clears the
 * session cache first.
 */
package com.mibenia.itime.db.manager;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordSubTypeDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RecordSubTypeDbManager extends BaseSyncDbManager<RecordSubType> {

    private static RecordSubTypeDbManager mInstance;

    /**
     * Last id handed out by nextId, shared for the whole process; it starts at 0, so the first id
     * is simply the clock value.
     */
    private static long mLastId;

    private RecordSubTypeDbManager() {
        super(RecordSubType.class, DBManager.getInstance().getDaoSession().getRecordSubTypeDao(), RecordSubTypeDao.Properties.RowVersion);
    }

    public static RecordSubTypeDbManager getInstance() {
        if (mInstance == null) {
            synchronized (RecordSubTypeDbManager.class) {
                if (mInstance == null) {
                    mInstance = new RecordSubTypeDbManager();
                }
            }
        }
        return mInstance;
    }

    public ArrayList<RecordSubType> getActiveRecordSubTypes(long typeId) {
        // Clearing the session makes this query rebuild entities from the database instead of
        // reusing cached instances that may hold older field values.
        daoSession.clear();
        ArrayList<RecordSubType> subTypes = new ArrayList<>();
        // Status 0 is what this method treats as active; rows come back by order number.
        List<RecordSubType> list = daoSession.getRecordSubTypeDao().queryBuilder()
                .where(RecordSubTypeDao.Properties.TypeId.eq(typeId), RecordSubTypeDao.Properties.Status.eq(0), RecordSubTypeDao.Properties.OpType.notEq(-1))
                .orderAsc(RecordSubTypeDao.Properties.OrderNum).list();
        if (null != list) {
            subTypes.addAll(list);
        }
        return subTypes;
    }

    public ArrayList<RecordSubType> getAllRecordSubTypes() {
        ArrayList<RecordSubType> subTypes = new ArrayList<>();
        // Sorted by status first, so all status-0 rows come before status-1 rows, each group by
        // order number; rows of every parent type are included.
        List<RecordSubType> list = daoSession.getRecordSubTypeDao().queryBuilder()
                .where(RecordSubTypeDao.Properties.OpType.notEq(-1))
                .orderAsc(RecordSubTypeDao.Properties.Status).orderAsc(RecordSubTypeDao.Properties.OrderNum).list();
        if (null != list) {
            subTypes.addAll(list);
        }
        return subTypes;
    }

    /**
     * Same filter as the active list but for status 1, and without clearing the session cache.
     */
    public ArrayList<RecordSubType> getCompliteRecordSubTypes(long typeId) {
        ArrayList<RecordSubType> subTypes = new ArrayList<>();
        List<RecordSubType> list = daoSession.getRecordSubTypeDao().queryBuilder()
                .where(RecordSubTypeDao.Properties.TypeId.eq(typeId), RecordSubTypeDao.Properties.Status.eq(1), RecordSubTypeDao.Properties.OpType.notEq(-1))
                .orderAsc(RecordSubTypeDao.Properties.OrderNum).list();
        if (null != list) {
            subTypes.addAll(list);
        }
        return subTypes;
    }

    public RecordSubType getRecordSubTypeById(long id) {
        RecordSubType recordSubType = null;
        // limit(1) plus list() means a missing or soft-deleted id yields null rather than an
        // exception.
        List<RecordSubType> list = daoSession.getRecordSubTypeDao().queryBuilder()
                .where(RecordSubTypeDao.Properties.Id.eq(id), RecordSubTypeDao.Properties.OpType.notEq(-1))
                .limit(1).list();
        if (list.size() > 0) {
            recordSubType = list.get(0);
        }
        return recordSubType;
    }

    public ArrayList<RecordSubType> getRecordSubTypes(long typeId) {
        ArrayList<RecordSubType> subTypes = new ArrayList<>();
        List<RecordSubType> list = daoSession.getRecordSubTypeDao().queryBuilder()
                .where(RecordSubTypeDao.Properties.TypeId.eq(typeId), RecordSubTypeDao.Properties.OpType.notEq(-1))
                .orderAsc(RecordSubTypeDao.Properties.OrderNum).list();
        if (null != list) {
            subTypes.addAll(list);
        }
        return subTypes;
    }

    public void insertRecordSubType(RecordSubType recordSubType) {
        // The id is the current time in milliseconds, moved past the last id handed out, and replaces any id the caller set.
        recordSubType.setId(nextId());
        insert(recordSubType);
    }

    /**
     * Example: with the clock at 1000 and last id 1000 it returns 1001; a second call still at
     * 1000 returns 1002; once the clock passes the last id, the clock value is used. Class-level
     * synchronization keeps concurrent inserts from reading the same last id.
     */
    private static synchronized long nextId() {
        long id = Math.max(Calendar.getInstance().getTimeInMillis(), mLastId + 1);
        mLastId = id;
        return id;
    }
}
