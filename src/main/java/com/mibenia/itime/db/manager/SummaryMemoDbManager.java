/*
 * Reads summary memo rows by type, day, date range or text filter, for display, paging and export.
 * Callers reach it through the getInstance singleton, and all queries run on the daoSession that
 * BaseSyncDbManager sets up with the RowVersion column. Every query skips rows whose OpType is -1,
 * the mark that the soft-delete methods in the sibling managers write. The raw-SQL methods build
 * the same sortable date text from the year, month and day columns. They then turn each row back
 * into an entity with the DAO's readEntity.
 */
package com.mibenia.itime.db.manager;

import android.database.Cursor;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.SummaryMemo;
import com.mibenia.itime.db.table.SummaryMemoDao;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.TimeFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SummaryMemoDbManager extends BaseSyncDbManager<SummaryMemo> {
    /**
     * Lazily created single instance; only getInstance assigns it.
     */
    private static SummaryMemoDbManager mInstance;
    private SummaryMemoDbManager(){
        // Hands the base class the entity class, its DAO and the RowVersion column used for sync
        // bookkeeping, so DBManager must already hold a DaoSession when this first runs.
        super(SummaryMemo.class,DBManager.getInstance().getDaoSession().getSummaryMemoDao(),SummaryMemoDao.Properties.RowVersion);
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from building two managers.
     */
    public static SummaryMemoDbManager getInstance() {
        if (mInstance == null) {
            synchronized (SummaryMemoDbManager.class) {
                if (mInstance == null) {
                    mInstance = new SummaryMemoDbManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 导出汇总备忘录
     */
    public List<SummaryMemo> exportSummaryMemo(int type, String content, boolean asc) {
        // True sorts the oldest day first; false sorts newest first.
        String direction = asc ? "asc" : "desc";
        String yearKey = SummaryMemoDao.Properties.TargetYear.columnName;
        String monthKey = SummaryMemoDao.Properties.TargetMonth.columnName;
        String dayKey = SummaryMemoDao.Properties.TargetDay.columnName;
        String opTypeKey = SummaryMemoDao.Properties.OpType.columnName;
        // Builds yyyyMMdd text from unpadded integer columns by prefixing 0 and taking two
        // characters from position length(column). Month 3 gives '03', length 1, substr from 1
        // gives '03'. Month 12 gives '012', length 2, substr from 2 gives '12'. With a four-digit
        // year the result sorts correctly as text.
        String date = yearKey + "||substr(0||" + monthKey + ",length(" + monthKey + "),2)||substr(0||" + dayKey + ",length(" + dayKey + "),2)";
        // Content is matched with LIKE exactly as passed, so the caller adds any % wildcards; type
        // and content are bound parameters.
        String where = " where " + SummaryMemoDao.Properties.Type.columnName + "=? and " + SummaryMemoDao.Properties.Content.columnName + " like ? and " + opTypeKey + "!= -1";
        String order = " order by " + date + " " + direction;
        String sql = "select * from SUMMARY_MEMO" + where + order;
        List<SummaryMemo> list = new ArrayList<>();
        // select * returns the table's columns in order, so readEntity starting at column 0 maps
        // each row to a full entity.
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{String.valueOf(type), content});
        while (cursor.moveToNext()) {
            list.add(daoSession.getSummaryMemoDao().readEntity(cursor, 0));
        }
        // The cursor is closed only after every row has been copied into the returned list.
        cursor.close();
        return list;
    }

    /**
     * 根据主键Id查询汇总备忘录
     */
    public SummaryMemo findSummaryMemoById(long id) {
        // greenDAO unique() gives null when no live row has this id and throws if more than one
        // matches.
        return daoSession.getSummaryMemoDao().queryBuilder().where(SummaryMemoDao.Properties.Id.eq(id),
                SummaryMemoDao.Properties.OpType.notEq(-1)).unique();
    }

    /**
     * 获取所有数据
     */
    public List<SummaryMemo> getAllSummaryMemo() {
        List<SummaryMemo> list = new ArrayList<>();
        // Returns a new ArrayList, empty when no live rows remain.
        list.addAll(daoSession.getSummaryMemoDao().queryBuilder().where(SummaryMemoDao.Properties.OpType.notEq(-1)).list());
        return list;
    }

    /**
     * 汇总备忘录
     */
    public List<SummaryMemo> getSummaryMemoDay(int type, int year, int month, int day) {
        List<SummaryMemo> list = new ArrayList<>();
        List<SummaryMemo> summaryMemoList = daoSession.getSummaryMemoDao().queryBuilder().where(SummaryMemoDao.Properties.Type.eq(type),
                SummaryMemoDao.Properties.TargetYear.eq(year), SummaryMemoDao.Properties.TargetMonth.eq(month), SummaryMemoDao.Properties.TargetDay.eq(day),
                SummaryMemoDao.Properties.OpType.notEq(-1)).list();
        // The guard keeps the result an empty list rather than null when the query yields nothing.
        if (summaryMemoList != null) {
            list.addAll(summaryMemoList);
        }
        return list;
    }

    /**
     * 获取汇总备忘录条数
     */
    public long getSummaryMemoDayCount(int type, int year, int month, int day) {
        // Same filter as getSummaryMemoDay, but counted in SQL without loading entities.
        return daoSession.getSummaryMemoDao().queryBuilder().where(SummaryMemoDao.Properties.Type.eq(type),
                SummaryMemoDao.Properties.TargetYear.eq(year), SummaryMemoDao.Properties.TargetMonth.eq(month), SummaryMemoDao.Properties.TargetDay.eq(day),
                SummaryMemoDao.Properties.OpType.notEq(-1)).count();
    }

    /**
     * 根据时间区间获取查询导出excel数据, 降序
     */
    public List<SummaryMemo> getSummaryMemoForExcel(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        String yearKey = SummaryMemoDao.Properties.TargetYear.columnName;
        String monthKey = SummaryMemoDao.Properties.TargetMonth.columnName;
        String dayKey = SummaryMemoDao.Properties.TargetDay.columnName;
        String opTypeKey = SummaryMemoDao.Properties.OpType.columnName;
        String date = yearKey + "||substr(0||" + monthKey + ",length(" + monthKey + "),2)||substr(0||" + dayKey + ",length(" + dayKey + "),2)";
        // Both bounds are inclusive and compared as text against the padded date, so
        // formatDateCompact must produce the same eight-character form. A start later than the end
        // returns nothing.
        String where = " where " + date + ">=? and " + date + "<=? and " + opTypeKey + "!= -1";
        String order = " order by " + date + " desc";
        List<SummaryMemo> list = new ArrayList<>();
        String sql = "select * from SUMMARY_MEMO" + where + order;
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{TimeFormatter.formatDateCompact(startYear, startMonth, startDay), TimeFormatter.formatDateCompact(endYear, endMonth, endDay)});
        while (cursor.moveToNext()) {
            list.add(daoSession.getSummaryMemoDao().readEntity(cursor, 0));
        }
        cursor.close();
        return list;
    }

    /**
     * 获取汇总备忘录开始日期
     */
    public Calendar getSummaryStartDate() {
        String yearKey = SummaryMemoDao.Properties.TargetYear.columnName;
        String monthKey = SummaryMemoDao.Properties.TargetMonth.columnName;
        String dayKey = SummaryMemoDao.Properties.TargetDay.columnName;
        String opTypeKey = SummaryMemoDao.Properties.OpType.columnName;
        // Starts at the current time and is returned unchanged when there are no live rows.
        Calendar calendar = Calendar.getInstance();
        String date = yearKey + "||substr(0||" + monthKey + ",length(" + monthKey + "),2)||substr(0||" + dayKey + ",length(" + dayKey + "),2)";
        String where = " where " + opTypeKey + "!= -1";
        String order = " order by " + date + " asc";
        // Only the padded date is selected, ascending, so the first row holds the earliest target
        // date.
        String sql = "select " + date + " from SUMMARY_MEMO" + where + order;
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            // Only the first row is parsed, and the break ends the loop after it.
            calendar.setTime(DateTextUtils.parseDateWithPattern(cursor.getString(0), "yyyyMMdd"));
            break;
        }
        cursor.close();
        return calendar;
    }

    /**
     * 分页获取汇总备忘录数据
     */
    public List<SummaryMemo> searchSummaryMemo(int type, int page, int size, String content, boolean asc) {
        // Pages start at 1: page 1 with size 20 skips 0 rows, page 3 skips 40.
        int pos = (page - 1) * size;
        String direction = asc ? "asc" : "desc";
        String yearKey = SummaryMemoDao.Properties.TargetYear.columnName;
        String monthKey = SummaryMemoDao.Properties.TargetMonth.columnName;
        String dayKey = SummaryMemoDao.Properties.TargetDay.columnName;
        String opTypeKey = SummaryMemoDao.Properties.OpType.columnName;
        String date = yearKey + "||substr(0||" + monthKey + ",length(" + monthKey + "),2)||substr(0||" + dayKey + ",length(" + dayKey + "),2)";
        String where = " where " + SummaryMemoDao.Properties.Type.columnName + "=? and " + SummaryMemoDao.Properties.Content.columnName + " like ? and " + opTypeKey + "!= -1";
        String order = " order by " + date + " " + direction;
        // Size and offset are ints written straight into the SQL, while type and content stay
        // bound parameters.
        String limit = " limit " + size;
        String offset = " offset " + pos;
        String sql = "select * from SUMMARY_MEMO" + where + order + limit + offset;
        List<SummaryMemo> list = new ArrayList<>();
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{String.valueOf(type), content});
        while (cursor.moveToNext()) {
            list.add(daoSession.getSummaryMemoDao().readEntity(cursor, 0));
        }
        cursor.close();
        return list;
    }
}
