/*
 * Reads action records of one action type, leaving out rows soft-deleted with opType -1, and sums
 * their growth and nut values across the whole table. Insert, update, soft delete and sync merging
 * come from BaseSyncDbManager, keyed on the RowVersion column. The manager is a lazily created
 * singleton over the DaoSession that DBManager.init must already have built.
 */
package com.mibenia.itime.db.manager;

import android.database.Cursor;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.ActionRecord;
import com.mibenia.itime.db.table.ActionRecordDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;

public class ActionRecordDbManager extends BaseSyncDbManager<ActionRecord> {
    private static ActionRecordDbManager mInstance;

    private ActionRecordDbManager() {
        super(ActionRecord.class, DBManager.getInstance().getDaoSession().getActionRecordDao(), ActionRecordDao.Properties.RowVersion);
    }

    /**
     * The double check means only the first call pays for the lock. The constructor reads
     * DBManager's session, so the first call must come after DBManager.init.
     */
    public static ActionRecordDbManager getInstance() {
        if (mInstance == null) {
            synchronized (ActionRecordDbManager.class) {
                if (mInstance == null) {
                    mInstance = new ActionRecordDbManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * ActionDate is compared as text, and ge and le make both ends inclusive. The range therefore
     * behaves as a date range only when the stored format sorts in date order.
     */
    public List<ActionRecord> getActionRecords(int actionType, String start, String end) {
        List<ActionRecord> actionRecords = new ArrayList<>();

        actionRecords.addAll(daoSession.getActionRecordDao().queryBuilder()
                .where(ActionRecordDao.Properties.Type.eq(actionType),
                        ActionRecordDao.Properties.ActionDate.ge(start),
                        ActionRecordDao.Properties.ActionDate.le(end),
                        ActionRecordDao.Properties.OpType.notEq(-1)
                )
                .orderAsc(ActionRecordDao.Properties.ActionTime).list());
        return actionRecords;
    }

    public List<ActionRecord> getAllActionRecords(int actionType, String day) {
        List<ActionRecord> actionRecords = new ArrayList<>();

        // Matches exactly one day, and the database decides the order.
        actionRecords.addAll(daoSession.getActionRecordDao().queryBuilder()
                .where(ActionRecordDao.Properties.Type.eq(actionType),
                        ActionRecordDao.Properties.ActionDate.eq(day),
                        ActionRecordDao.Properties.OpType.notEq(-1)
                )
                .list());
        return actionRecords;
    }

    public List<ActionRecord> getAllActionRecords(int actionType) {
        List<ActionRecord> actionRecords = new ArrayList<>();

        // Newest day first, and within a day the earliest action time first.
        actionRecords.addAll(daoSession.getActionRecordDao().queryBuilder()
                .where(ActionRecordDao.Properties.Type.eq(actionType),
                        ActionRecordDao.Properties.OpType.notEq(-1)
                )
                .orderDesc(ActionRecordDao.Properties.ActionDate)
                .orderAsc(ActionRecordDao.Properties.ActionTime).list());
        return actionRecords;
    }

    public int getActionRecordGrowth() {
        int totalCount = 0;
        String function = " sum("+ActionRecordDao.Properties.GrowthValue.columnName+") as totalGrowth";
        // Soft-deleted rows are excluded. SUM over no rows yields NULL, which getInt reads as 0
        // here, so an empty table gives 0.
        String sql = "select"+function+" from actionrecord where "+ ActionRecordDao.Properties.OpType.columnName+" != -1";
        Database db = daoSession.getDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToNext()) {
            totalCount = cursor.getInt(0);
        }
        cursor.close();
        return totalCount;
    }

    public int getActionRecordNut() {
        int totalCount = 0;
        // Same query as getActionRecordGrowth but over the Nut column; the alias is never used
        // because the value is read by index.
        String function = " sum("+ActionRecordDao.Properties.Nut.columnName+") as totalGrowth";
        String sql = "select"+function+" from actionrecord where "+ ActionRecordDao.Properties.OpType.columnName+" != -1";
        Database db = daoSession.getDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToNext()) {
            totalCount = cursor.getInt(0);
        }
        cursor.close();
        return totalCount;
    }

}
