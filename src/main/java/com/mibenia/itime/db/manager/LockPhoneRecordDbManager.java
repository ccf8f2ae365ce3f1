/*
 * Reads the lock-phone records in LOCK_PHONE_RECORD and turns them into totals of minutes per day,
 * per month and per date range, plus per-day listings and counts. Every query leaves out rows
 * whose opType is -1. The totals use raw SQL on the database of the daoSession inherited from
 * BaseSyncDbManager, and the listings use greenDAO query builders. Several queries build a
 * yyyyMMdd key in SQL from year plus zero-padded month and day, so comparing or ordering the text
 * matches calendar order. Callers get the one shared instance through getInstance.
 */
package com.mibenia.itime.db.manager;

import android.database.Cursor;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.LockPhoneRecord;
import com.mibenia.itime.db.table.LockPhoneRecordDao;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.domain.TodayFocusAccumulate;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.TimeFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <h1>记录锁屏刷手机的记录</h1>
 */
public class LockPhoneRecordDbManager extends BaseSyncDbManager<LockPhoneRecord> {
    /**
     * The single shared instance, created lazily by getInstance and never replaced after that.
     */
    private static LockPhoneRecordDbManager mInstance = null;

    private LockPhoneRecordDbManager() {
        super(LockPhoneRecord.class, DBManager.getInstance().getDaoSession().getLockPhoneRecordDao(), LockPhoneRecordDao.Properties.RowVersion);
    }

    /**
     * Creates the instance on the first call, checking again under the class lock so that two
     * first callers do not each construct one.
     */
    public static LockPhoneRecordDbManager getInstance() {
        if (mInstance == null) {
            synchronized (LockPhoneRecordDbManager.class) {
                if (mInstance == null) {
                    mInstance = new LockPhoneRecordDbManager();
                }
            }
        }
        return mInstance;
    }

    public ArrayList<RecordAccumulate> getLockPhoneAccumulation() {
        ArrayList<RecordAccumulate> list = new ArrayList<RecordAccumulate>();
        // substr(0||month, length(month), 2) pads month and day to two digits. For month 3, "0"||3
        // is "03" and length is 1, giving "03". For month 12, "012" with start 2 gives "12". So
        // 2024/3/5 becomes "20240305".
        String selectStr = " sum(" + LockPhoneRecordDao.Properties.IntervalMinites.columnName + ") as totalMinites ,year||substr(0||month,length(month),2)||substr(0||day,length(day),2)";
        String whereStr = " where " + LockPhoneRecordDao.Properties.OpType.columnName + " != -1";
        String groupStr = " group by " + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)";
        String orderStr = " order by " + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)" + " desc";
        String sql = "select" + selectStr + " from LOCK_PHONE_RECORD" + whereStr + groupStr + orderStr;
        // Groups come back newest day first. The list is empty when there are no rows that count.
        Cursor c = daoSession.getDatabase().rawQuery(sql, null);
        while (c.moveToNext()) {
            int totalMinutes = c.getInt(0);
            // The date is the padded yyyyMMdd key from column 1, not separate fields.
            String yearMonthDay = c.getString(1);
            RecordAccumulate accumulate = new RecordAccumulate();
            accumulate.setTotalMinites(totalMinutes);
            accumulate.setDate(yearMonthDay);
            list.add(accumulate);
        }
        c.close();
        return list;
    }

    public ArrayList<LockPhoneRecord> getLockPhoneDayHistoryRecord(int year, int month, int day) {
        // detachAll empties the DAO's identity scope, so the query returns fresh entities instead
        // of cached objects that could be stale after raw SQL writes.
        daoSession.getLockPhoneRecordDao().detachAll();
        ArrayList<LockPhoneRecord> records = new ArrayList<LockPhoneRecord>();
        List<LockPhoneRecord> list = daoSession.getLockPhoneRecordDao().queryBuilder()
                .where(LockPhoneRecordDao.Properties.Year.eq(year),//
                        LockPhoneRecordDao.Properties.Month.eq(month),//
                        LockPhoneRecordDao.Properties.Day.eq(day),//
                        LockPhoneRecordDao.Properties.OpType.notEq(-1)//
                )
                .orderAsc(LockPhoneRecordDao.Properties.StartTime)//
                .list();
        // The null check is defensive. The result is always a new ArrayList, sorted by start time.
        if (list != null) {
            records.addAll(list);
        }
        return records;
    }

    public long getLockPhoneDayHistoryRecordCount(int year, int month, int day) {
        // Clears cached entities as the day listing does, then counts with the same filter, so the
        // count matches the size of that listing.
        daoSession.getLockPhoneRecordDao().detachAll();
        return daoSession.getLockPhoneRecordDao().queryBuilder()
                .where(LockPhoneRecordDao.Properties.Year.eq(year),//
                        LockPhoneRecordDao.Properties.Month.eq(month),//
                        LockPhoneRecordDao.Properties.Day.eq(day),//
                        LockPhoneRecordDao.Properties.OpType.notEq(-1)//
                )//
                .count();
    }

    public RecordAccumulate getLockPhoneMonthAccumulation(int year, int month) {
        String selectStr = " sum(" + LockPhoneRecordDao.Properties.IntervalMinites.columnName + ") as totalMinites";
        // Matches on the separate year and month columns, not the padded key. The values are bound
        // as parameters.
        String whereStr = " where " + LockPhoneRecordDao.Properties.Year.columnName + "=? and " + LockPhoneRecordDao.Properties.Month.columnName + "=? and " + LockPhoneRecordDao.Properties.OpType.columnName + " != -1";
        RecordAccumulate accumulate = new RecordAccumulate();
        String sql = "select" + selectStr + " from LOCK_PHONE_RECORD" + whereStr;
        Cursor c = daoSession.getDatabase().rawQuery(sql, new String[]{year + "", month + ""});
        // An aggregate without GROUP BY yields exactly one row, so the loop sets the total once.
        // With no matching rows the sum is SQL NULL.
        while (c.moveToNext()) {
            int totalMinites = c.getInt(0);
            accumulate.setTotalMinites(totalMinites);
        }
        c.close();
        return accumulate;
    }

    public long getLockPhoneRecordCount() {
        // Counts every row not marked -1, across all dates.
        return daoSession.getLockPhoneRecordDao().queryBuilder().where(LockPhoneRecordDao.Properties.OpType.notEq(-1)).count();
    }

    /**
     * 返回最早锁屏记录日期
     */
    public Calendar getLockPhoneStartDate() {
        // Defaults to the current moment. If there are no records, "now" is returned unchanged.
        Calendar startDate = Calendar.getInstance();
        String whereStr = " where " + LockPhoneRecordDao.Properties.OpType.columnName + " != -1";
        String orderStr = " order by " + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)" + " asc";
        ArrayList<String> list = new ArrayList<String>();
        String sql = "select year||substr(0||month,length(month),2)||substr(0||day,length(day),2) from LOCK_PHONE_RECORD" + whereStr + orderStr;
        Cursor c = daoSession.getDatabase().rawQuery(sql, null);
        // Rows are sorted by ascending yyyyMMdd key, so the first row is the earliest day. The
        // loop reads only that row and breaks.
        while (c.moveToNext()) {
            String ymd = c.getString(0);
            startDate.setTime(DateTextUtils.parseDateWithPattern(ymd, "yyyyMMdd"));
            break;
        }
        c.close();
        return startDate;
    }

    /**
     * Sums minutes per day for an inclusive date range, ordered from oldest to newest.
     */
    public ArrayList<RecordAccumulate> getLockPhoneWeekDayAccumulation(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        ArrayList<RecordAccumulate> list = new ArrayList<RecordAccumulate>();
        String startYMD = TimeFormatter.formatDateCompact(startYear, startMonth, startDay);
        String endYMD = TimeFormatter.formatDateCompact(endYear, endMonth, endDay);
        // Both bounds are compared as text against the padded key. startYMD and endYMD must use
        // the same yyyyMMdd form for the range to hold.
        String whereStr = " where " + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)" + ">=? and " + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)" + "<=? and " + LockPhoneRecordDao.Properties.OpType.columnName + " != -1";
        String selectStr = " sum(" + LockPhoneRecordDao.Properties.IntervalMinites.columnName + ") as totalMinites ," + LockPhoneRecordDao.Properties.Year.columnName + "," + LockPhoneRecordDao.Properties.Month.columnName + "," + LockPhoneRecordDao.Properties.Day.columnName;
        String groupStr = " group by " + LockPhoneRecordDao.Properties.Day.columnName;
        String orderStr = " order by " + LockPhoneRecordDao.Properties.Year.columnName + " asc," + LockPhoneRecordDao.Properties.Month.columnName + " asc," + LockPhoneRecordDao.Properties.Day.columnName + " asc";
        String sql = "select" + selectStr + " from LOCK_PHONE_RECORD" + whereStr + groupStr + orderStr;
        // The start and end keys bind to the two placeholders, in that order.
        Cursor c = daoSession.getDatabase().rawQuery(sql, new String[]{startYMD, endYMD});
        while (c.moveToNext()) {
            int totalMinutes = c.getInt(0);
            RecordAccumulate accumulate = new RecordAccumulate();
            accumulate.setTotalMinites(totalMinutes);
            int year = c.getInt(1);
            int month = c.getInt(2);
            int day = c.getInt(3);
            accumulate.setYear(year);
            accumulate.setMonth(month);
            accumulate.setDay(day);
            list.add(accumulate);
        }
        c.close();
        return list;
    }

    /**
     * Returns the total minutes and the number of records for one date. Both stay at the object's
     * initial values if the cursor yields nothing.
     */
    public TodayFocusAccumulate getTodayLockPhoneAccumulation(int year, int month, int day) {
        String selectStr = " sum(" + LockPhoneRecordDao.Properties.IntervalMinites.columnName + ") as totalMinites ,count(*) as totalCount";
        String whereStr = " where " + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)=? and " + LockPhoneRecordDao.Properties.OpType.columnName + " != -1";
        TodayFocusAccumulate todayFocusAccumulate = new TodayFocusAccumulate();
        String sql = "select" + selectStr + " from LOCK_PHONE_RECORD" + whereStr;
        // The date is passed as one compact key and compared against the padded yyyyMMdd
        // expression.
        Cursor c = daoSession.getDatabase().rawQuery(sql, new String[]{TimeFormatter.formatDateCompact(year, month, day)});
        while (c.moveToNext()) {
            int totalMinutes = c.getInt(0);
            int totalCount = c.getInt(1);
            todayFocusAccumulate.totalMinites = totalMinutes;
            todayFocusAccumulate.count = totalCount;
        }
        c.close();
        return todayFocusAccumulate;
    }
}
