/*
 * Reads and inserts record types over the sync base, with every query excluding rows whose op type
 * is -1 and ordering by order id. Status is a string. The active lists keep rows whose status is
 * null, empty or "0", filtering in Java after the query, while the completed list asks the
 * database for "1". A failed lookup by id also calls the record manager's delete for that type, so
 * a read can change other data. New type ids come from the clock.
 */
package com.mibenia.itime.db.manager;

import android.os.SystemClock;
import android.text.TextUtils;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.RecordTypeDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RecordTypeDbManager extends BaseSyncDbManager<RecordType> {

    private static RecordTypeDbManager mInstance;

    private RecordTypeDbManager() {
        super(RecordType.class, DBManager.getInstance().getDaoSession().getRecordTypeDao(), RecordTypeDao.Properties.RowVersion);
    }

    public static RecordTypeDbManager getInstance() {
        if (mInstance == null) {
            synchronized (RecordTypeDbManager.class) {
                if (mInstance == null) {
                    mInstance = new RecordTypeDbManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * When no live type matches, RecordDbManager.deleteByTypeId runs for this id before null is
     * returned, so this lookup acts on records that still reference a missing or soft-deleted
     * type.
     */
    public RecordType findRecordTypeById(long typeId) {
        RecordType recordType = daoSession.getRecordTypeDao().queryBuilder()
                .where(RecordTypeDao.Properties.TypeId.eq(typeId), RecordTypeDao.Properties.OpType.notEq(-1)).unique();
        if (recordType == null) {
            RecordDbManager.getInstance().deleteByTypeId(typeId);
        }
        return recordType;
    }

    /**
     * Returns the type id of the first live row with this exact name, or -1 when there is none;
     * the query has no ordering, so with duplicate names which one comes first is not fixed.
     */
    public long findRecordTypeByName(String typeName) {
        List<RecordType> recordTypes = daoSession.getRecordTypeDao().queryBuilder()
                .where(RecordTypeDao.Properties.TypeName.eq(typeName), RecordTypeDao.Properties.OpType.notEq(-1)).list();
        if ((null != recordTypes) && (!recordTypes.isEmpty())) {
            return recordTypes.get(0).getTypeId();
        } else {
            return -1;
        }
    }

    public ArrayList<RecordType> getActiveRecordTypes() {
        ArrayList<RecordType> recordTypes = new ArrayList<>();
        List<RecordType> list = daoSession.getRecordTypeDao().queryBuilder().where(RecordTypeDao.Properties.OpType.notEq(-1)).orderAsc(RecordTypeDao.Properties.OrderId).list();
        if (list == null) {
            return recordTypes;
        }
        for (RecordType recordType : list) {
            // TextUtils.isEmpty covers both null and "", so types whose status was never set count
            // as active; any other value, such as "1", is dropped.
            if (TextUtils.isEmpty(recordType.getStatus()) || recordType.getStatus().equals("0")) {
                recordTypes.add(recordType);
            }
        }
        return recordTypes;
    }

    public ArrayList<RecordType> getCompliteRecordTypes() {
        ArrayList<RecordType> recordTypes = new ArrayList<>();
        // The database comparison matches only the exact string "1"; rows with a null status never
        // match.
        List<RecordType> list = daoSession.getRecordTypeDao().queryBuilder().where(RecordTypeDao.Properties.Status.eq("1"), RecordTypeDao.Properties.OpType.notEq(-1)).orderAsc(RecordTypeDao.Properties.OrderId).list();
        if (list != null) {
            recordTypes.addAll(list);
        }
        return recordTypes;
    }

    public ArrayList<RecordType> getRecordTypes() {
        ArrayList<RecordType> recordTypes = new ArrayList<>();
        List<RecordType> list = daoSession.getRecordTypeDao().queryBuilder().where(RecordTypeDao.Properties.OpType.notEq(-1)).orderAsc(RecordTypeDao.Properties.OrderId).list();
        if (list != null) {
            recordTypes.addAll(list);
        }
        return recordTypes;
    }

    public long insertRecordType(RecordType recordType) {
        // Sleeping one millisecond before reading the clock makes two back-to-back calls on one
        // thread read different millisecond values, giving distinct type ids.
        SystemClock.sleep(1);
        recordType.setTypeId(Calendar.getInstance().getTimeInMillis());
        return insert(recordType);
    }

    public ArrayList<RecordType> getRecordTypes(long timeTypeId) {
        ArrayList<RecordType> recordTypes = new ArrayList<>();
        // The time-type column holds strings, so the long is converted with String.valueOf; e.g. 5
        // matches "5" only, and rows are then filtered to active status as in
        // getActiveRecordTypes.
        List<RecordType> list = daoSession.getRecordTypeDao().queryBuilder().where(RecordTypeDao.Properties.TimeTypeId.eq(String.valueOf(timeTypeId)), RecordTypeDao.Properties.OpType.notEq(-1)).orderAsc(RecordTypeDao.Properties.OrderId).list();

        if (list == null) {
            return recordTypes;
        }

        for (RecordType recordType : list) {
            if (TextUtils.isEmpty(recordType.getStatus()) || recordType.getStatus().equals("0")) {
                recordTypes.add(recordType);
            }
        }
        return recordTypes;
    }

}
