/*
 * Stores per-day grid records keyed by a date string and a type. One method looks up a single
 * day's record. The other sums all live records of a type into totals with one raw SQL aggregate
 * query. Both skip rows whose op type is -1.
 */
package com.mibenia.itime.db.manager;

import android.database.Cursor;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.ZenrinexGridRecord;
import com.mibenia.itime.db.table.ZenrinexGridRecordDao;
import com.mibenia.itime.domain.ZenrinexGridAccumulate;

public class ZenrinexGridRecordDbManager extends BaseSyncDbManager<ZenrinexGridRecord> {

    private static ZenrinexGridRecordDbManager mInstance;
    private ZenrinexGridRecordDbManager() {
        super(ZenrinexGridRecord.class, DBManager.getInstance().getDaoSession().getZenrinexGridRecordDao(), ZenrinexGridRecordDao.Properties.RowVersion);
    }

    public static ZenrinexGridRecordDbManager getInstance() {
        if (null == mInstance) {
            synchronized (ZenrinexGridRecordDbManager.class) {
                if (null == mInstance) {
                    mInstance = new ZenrinexGridRecordDbManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns null when no live record exists for this date and type; greenDAO's unique() throws
     * if more than one matches.
     */
    public ZenrinexGridRecord findZenrinexGridRecordByDate(String dateStr, String type) {
        return daoSession.getZenrinexGridRecordDao().queryBuilder()
                .where(ZenrinexGridRecordDao.Properties.RecordDate.eq(dateStr), ZenrinexGridRecordDao.Properties.ZenrinexType.eq(type), ZenrinexGridRecordDao.Properties.OpType.notEq(-1))
                .unique();
    }

    public ZenrinexGridAccumulate getZenrinexGridRecordAccumulate(String type) {
        // The select list must keep count, sum of times, average of average cost time and minimum
        // of best cost time in this order, because the cursor below reads them by index 0 to 3.
        String countSql = " count (*) as totalDays " + ", " + " sum(" + ZenrinexGridRecordDao.Properties.Times.columnName + ") as totalTimes " + ", " +
                "avg(" + ZenrinexGridRecordDao.Properties.AvgCostTime.columnName + ") as totalAvgCostTime " + ", " +
                "min(" + ZenrinexGridRecordDao.Properties.BestCostTime.columnName + ") as totalBestCostTime ";
        String whereSqlStr = " where " + ZenrinexGridRecordDao.Properties.ZenrinexType.columnName + "=? and " + ZenrinexGridRecordDao.Properties.OpType.columnName + "!= -1";
        String sql = "select" + countSql + " from ZENRINEX_GRID_RECORD" + whereSqlStr;
        // The type is bound as a parameter for the single placeholder, not concatenated into the
        // SQL.
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{type});

        ZenrinexGridAccumulate accumulate = new ZenrinexGridAccumulate();
        // An aggregate with no GROUP BY returns exactly one row; with no matching records the
        // count is 0 and the sum, average and minimum are SQL NULL.
        if (cursor.moveToNext()) {
            accumulate.totalDays = cursor.getInt(0);
            accumulate.totalTimes = cursor.getInt(1);
            // SQL avg yields a real value, which is read here into a long field.
            accumulate.totalAvgCostTime = cursor.getLong(2);
            accumulate.totalBestCostTime = cursor.getLong(3);
        }
        cursor.close();
        return accumulate;
    }
}
