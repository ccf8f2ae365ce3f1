package com.mibenia.itime.db.manager;

import android.database.Cursor;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.FocusRecord;
import com.mibenia.itime.db.table.FocusRecordDao;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.domain.TodayFocusAccumulate;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.TimeFormatter;

import sync.RowVersionCounter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * All queries go through the inherited daoSession. Aggregating methods either return a list with
 * one RecordAccumulate per group or return one accumulate object that stays at its defaults when
 * the cursor yields no row.
 */
public class FocusRecordDbManager extends BaseSyncDbManager<FocusRecord> {
    /**
     * Holds the single instance; it stays null until the first getInstance call creates it.
     */
    private static FocusRecordDbManager mInstance;

    private FocusRecordDbManager() {
        // The DAO is fetched through the DBManager singleton, so that manager must already have a
        // usable session before the first getInstance call. The row version property is handed to
        // the base class along with the entity class and DAO.
        super(FocusRecord.class, DBManager.getInstance().getDaoSession().getFocusRecordDao(),FocusRecordDao.Properties.RowVersion);
    }
    
    /**
     * Lazily creates the shared manager on first use and returns the same object on every later
     * call.
     */
    public static FocusRecordDbManager getInstance(){
        // The outer check avoids taking the lock once the instance exists. The inner check, made
        // under the class lock, stops two threads that both saw null from each constructing an
        // instance.
        if (mInstance == null) {
            synchronized (FocusRecordDbManager.class) {
                if (mInstance == null) {
                    mInstance = new FocusRecordDbManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Marks the todo's focus records as deleted (opType -1) and bumps their row version.
     */
    public void deleteTodoFocusByTodoId(long todoId) {
        // This is a soft delete: the rows stay in the table and get op type -1 plus a new row
        // version. The op type != -1 condition leaves rows that are already deleted alone, so a
        // repeated call does not restamp their versions.
        String sql = "UPDATE FOCUS_RECORD SET " + FocusRecordDao.Properties.OpType.columnName + " = ?, "
                + FocusRecordDao.Properties.RowVersion.columnName
                + " = ? WHERE " + FocusRecordDao.Properties.TodoId.columnName + " = ? AND "
                + FocusRecordDao.Properties.OpType.columnName + " != -1";
        int rowVersion = RowVersionCounter.getInstance().getRowVersion();
        daoSession.getDatabase().execSQL(sql, new String[]{String.valueOf(-1), String.valueOf(rowVersion + 1), String.valueOf(todoId)});
        // The update goes around greenDAO's entity cache. Clearing the session makes later loads
        // read the changed rows instead of cached entities that still hold the old op type.
        daoSession.clear();
    }

    /**
     * 按天归档计算专注数据
     */
    public ArrayList<RecordAccumulate> getFocusAccumulation(){
        // The second column is the date key. Each of month and day is prefixed with a 0 and then
        // cut to two characters starting at position length(value). For month 3 that is
        // substr('03',1,2)='03'; for month 11 it is substr('011',2,2)='11'. Year 2024, month 3,
        // day 7 therefore becomes '20240307', a fixed-width key whose text order matches date
        // order for four-digit years.
        String queryFields = " sum(" + FocusRecordDao.Properties.IntervalMinites.columnName +") as totalMinites"
                + " ,year||substr(0||month,length(month),2)||substr(0||day,length(day),2)";
        // Deleted rows (op type -1) are excluded here, as in every read in this class.
        String where = " where "+FocusRecordDao.Properties.OpType.columnName + " != -1";
        // Grouping on the date key turns each calendar day into one result row carrying the sum of
        // that day's interval minutes.
        String groupBy =" group by year||substr(0||month,length(month),2)||substr(0||day,length(day),2)";
        // Descending order on the key puts the newest day first; for example, '20240310' comes
        // before '20240307'.
        String orderBy =" order by year||substr(0||month,length(month),2)||substr(0||day,length(day),2)"+" desc";

        ArrayList<RecordAccumulate> records = new ArrayList<>();
        String sql = "select"+queryFields + " from FOCUS_RECORD"+where+groupBy+orderBy;
        // The SQL has no placeholders, so null is passed for the arguments.
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, null);
        // Column 0 is the day's minute sum and column 1 is the date key. A table without live rows
        // returns no rows, which gives an empty list.
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            String date = cursor.getString(1);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setDate(date);
            records.add(recordAccumulate);
        }
        // The cursor is closed after the loop so that only the built objects leave the method.
        cursor.close();
        return records;
    }

    /**
     * Returns the same newest-first per-day totals as getFocusAccumulation, limited to records
     * whose sub type id equals the argument. The id is bound as the only placeholder value.
     */
    public ArrayList<RecordAccumulate> getFocusAccumulationBySubTimeTypeId(long subTimeTypeId) {
        String queryFields = " sum(" + FocusRecordDao.Properties.IntervalMinites.columnName +") as totalMinites"
                + " ,year||substr(0||month,length(month),2)||substr(0||day,length(day),2)";
        String where = " where "+FocusRecordDao.Properties.SubTypeId.columnName + "=? and "+FocusRecordDao.Properties.OpType.columnName + " != -1";
        String groupBy =" group by year||substr(0||month,length(month),2)||substr(0||day,length(day),2)";
        String orderBy =" order by year||substr(0||month,length(month),2)||substr(0||day,length(day),2)"+" desc";

        ArrayList<RecordAccumulate> records = new ArrayList<>();
        String sql = "select"+queryFields + " from FOCUS_RECORD"+where+groupBy+orderBy;
        String[] args = new String[1];
        args[0] =  String.valueOf(subTimeTypeId);
        // The single argument fills the sub type id placeholder. An id that matches no record
        // gives an empty list.
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            String date = cursor.getString(1);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setDate(date);
            records.add(recordAccumulate);
        }
        cursor.close();
        return records;
    }

    /**
     * Returns newest-first per-day totals for one type id, built the same way as the whole-table
     * version but with the type id bound as the only argument.
     */
    public ArrayList<RecordAccumulate> getFocusAccumulationByTimeTypeId(long timeTypeId) {
        String queryFields = " sum(" + FocusRecordDao.Properties.IntervalMinites.columnName +") as totalMinites"
                + " ,year||substr(0||month,length(month),2)||substr(0||day,length(day),2)";
        String where = " where "+FocusRecordDao.Properties.TypeId.columnName + "=? and "+FocusRecordDao.Properties.OpType.columnName + " != -1";
        String groupBy =" group by year||substr(0||month,length(month),2)||substr(0||day,length(day),2)";
        String orderBy =" order by year||substr(0||month,length(month),2)||substr(0||day,length(day),2)"+" desc";

        ArrayList<RecordAccumulate> records = new ArrayList<>();
        String sql = "select"+queryFields + " from FOCUS_RECORD"+where+groupBy+orderBy;
        String[] args = new String[1];
        args[0] =  String.valueOf(timeTypeId);
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            String date = cursor.getString(1);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setDate(date);
            records.add(recordAccumulate);
        }
        cursor.close();
        return records;
    }

    /**
     * Totals the minutes of one calendar day per type id, largest total first. For example, 50
     * minutes of type 3 and 20 minutes of type 7 on that day return [type 3: 50, type 7: 20].
     * Year, month and day are compared as separate columns, so the arguments need no zero padding.
     */
    public ArrayList<RecordAccumulate> getFocusDayAccumulation(int year,int month,int day) {
        String queryFields = " sum(" + FocusRecordDao.Properties.IntervalMinites.columnName +") as totalMinites"
                + " ," + FocusRecordDao.Properties.TypeId.columnName ;
        String where = " where "
                +FocusRecordDao.Properties.Year.columnName + "=? and "+
                FocusRecordDao.Properties.Month.columnName + "=? and "+
                FocusRecordDao.Properties.Day.columnName + "=? and "+FocusRecordDao.Properties.OpType.columnName + " != -1";
        String groupBy =" group by "+FocusRecordDao.Properties.TypeId.columnName;

        ArrayList<RecordAccumulate> records = new ArrayList<>();
        // Ordering by the totalMinites alias sorts the groups by their sums rather than by type
        // id.
        String sql = "select"+queryFields + " from FOCUS_RECORD"+where+groupBy+" order by totalMinites desc";
        String[] args = new String[3];
        args[0] =  String.valueOf(year);
        args[1] =  String.valueOf(month);
        args[2] =  String.valueOf(day);
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            // Column 1 is the group's type id. It is stored on the accumulate in place of a date.
            long typeId = cursor.getLong(1);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setTypeId(typeId);
            records.add(recordAccumulate);
        }
        cursor.close();
        return records;
    }

    /**
     * Returns one day's live records as entities, ordered by start time and then by end time.
     * detachAll first empties the DAO's identity scope, so the list is built from freshly read
     * rows rather than from cached instances that another path may have changed.
     */
    public ArrayList<FocusRecord> getFocusDayHistoryRecord(int year,int month,int day) {
        daoSession.getFocusRecordDao().detachAll();
        ArrayList<FocusRecord> retList = new ArrayList<>();
        List<FocusRecord> list = daoSession.getFocusRecordDao().queryBuilder()
                .where(FocusRecordDao.Properties.Year.eq(year), FocusRecordDao.Properties.Month.eq(month), FocusRecordDao.Properties.Day.eq(day), FocusRecordDao.Properties.OpType.notEq(-1))
                .orderAsc(FocusRecordDao.Properties.StartTime,FocusRecordDao.Properties.EndTime)
                .list();
        // The guard means the caller always gets a non-null list; a day without records gives an
        // empty one.
        if (list != null) {
            retList.addAll(list);
        }
        return retList;
    }

    /**
     * Counts the same rows that getFocusDayHistoryRecord would return, after detaching cached
     * entities in the same way.
     */
    public long getFocusDayHistoryRecordCount(int year,int month,int day) {
        daoSession.getFocusRecordDao().detachAll();
        return daoSession.getFocusRecordDao().queryBuilder()
                .where(FocusRecordDao.Properties.Year.eq(year), FocusRecordDao.Properties.Month.eq(month), FocusRecordDao.Properties.Day.eq(day), FocusRecordDao.Properties.OpType.notEq(-1))
                .count();
    }

    /**
     * Totals one month's minutes per type id, largest first, using the year and month columns
     * directly.
     */
    public ArrayList<RecordAccumulate> getFocusMonthAccumulation(int year,int month) {
        String queryFields = " sum(" + FocusRecordDao.Properties.IntervalMinites.columnName +") as totalMinites"
                + " ," + FocusRecordDao.Properties.TypeId.columnName ;
        String where = " where "+FocusRecordDao.Properties.Year.columnName + "=? and "
                +FocusRecordDao.Properties.Month.columnName + "=? and "+FocusRecordDao.Properties.OpType.columnName + " != -1";
        String groupBy =" group by "+FocusRecordDao.Properties.TypeId.columnName;

        ArrayList<RecordAccumulate> records = new ArrayList<>();
        String sql = "select"+queryFields + " from FOCUS_RECORD"+where+groupBy+" order by totalMinites desc";
        String[] args = new String[2];
        args[0] =  String.valueOf(year);
        args[1] =  String.valueOf(month);
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            long typeId = cursor.getLong(1);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setTypeId(typeId);
            // A group whose type id is -1 is left out of the result. Instead,
            // RecordDbManager.deleteByTypeId is called with -1 while this cursor is still open.
            // Every other group is added.
            if(recordAccumulate.getTypeId() == -1){
                RecordDbManager.getInstance().deleteByTypeId(recordAccumulate.getTypeId());
            }else{
                records.add(recordAccumulate);
            }
        }
        cursor.close();
        return records;
    }

    /**
     * Returns the total minutes of all types in one month. With no GROUP BY, the aggregate yields
     * exactly one row, so the loop body runs once.
     */
    public RecordAccumulate getFocusMonthAccumulationAll(int year,int month) {
        String queryFields = " sum(" + FocusRecordDao.Properties.IntervalMinites.columnName +") as totalMinites";
        String where = " where "+FocusRecordDao.Properties.Year.columnName + "=? and "
                +FocusRecordDao.Properties.Month.columnName + "=? and "+FocusRecordDao.Properties.OpType.columnName + " != -1";

        RecordAccumulate recordAccumulate = new RecordAccumulate();
        String sql = "select"+queryFields + " from FOCUS_RECORD"+where;
        String[] args = new String[2];
        args[0] =  String.valueOf(year);
        args[1] =  String.valueOf(month);
        // Year and month are bound in that order to match the two placeholders.
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            recordAccumulate.setTotalMinites(totalMinites);
        }
        cursor.close();
        return recordAccumulate;
    }

    /**
     * Returns one month's total for a single type id. The type id is copied onto the result inside
     * the loop, which the single aggregate row always enters.
     */
    public RecordAccumulate getFocusMonthAccumulationByTypeId(int year,int month,long timeTypeId) {
        String queryFields = " sum(" + FocusRecordDao.Properties.IntervalMinites.columnName +") as totalMinites";
        String where = " where "+FocusRecordDao.Properties.Year.columnName + "=? and "
                +FocusRecordDao.Properties.Month.columnName + "=? and "
                +FocusRecordDao.Properties.TypeId.columnName + "=? and "
                +FocusRecordDao.Properties.OpType.columnName + " != -1";

        RecordAccumulate recordAccumulate = new RecordAccumulate();
        String sql = "select"+queryFields + " from FOCUS_RECORD"+where;
        String[] args = new String[3];
        args[0] =  String.valueOf(year);
        args[1] =  String.valueOf(month);
        args[2] =  String.valueOf(timeTypeId);
        // The three arguments fill the year, month and type id placeholders in that order.
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setTypeId(timeTypeId);
        }
        cursor.close();
        return recordAccumulate;
    }

    /**
     * Returns one month's minutes for a given type and sub type pair. Only the sum from column 0
     * is read, so the returned object carries the total but neither id.
     */
    public RecordAccumulate getFocusMonthSubAccumulationByTypeId(int year,int month,long typeId, long subTypeId) {
        String queryFields = " sum(" + FocusRecordDao.Properties.IntervalMinites.columnName +") as totalMinites"
                + " ," + FocusRecordDao.Properties.SubTypeId.columnName;
        String where = " where "+FocusRecordDao.Properties.Year.columnName + "=? and "
                +FocusRecordDao.Properties.Month.columnName + "=? and "
                +FocusRecordDao.Properties.TypeId.columnName + "=? and "
                +FocusRecordDao.Properties.SubTypeId.columnName + "=? and "
                +FocusRecordDao.Properties.OpType.columnName + " != -1";

        RecordAccumulate recordAccumulate = new RecordAccumulate();
        String sql = "select"+queryFields + " from FOCUS_RECORD"+where;
        String[] args = new String[4];
        args[0] =  String.valueOf(year);
        args[1] =  String.valueOf(month);
        args[2] =  String.valueOf(typeId);
        args[3] =  String.valueOf(subTypeId);
        // Arguments bind year, month, type id and sub type id, in the same order as the
        // placeholders.
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            recordAccumulate.setTotalMinites(totalMinites);
        }
        cursor.close();
        return recordAccumulate;
    }

    /**
     * Counts all live focus records across every date and type.
     */
    public long getFocusRecordCount() {
        return daoSession.getFocusRecordDao().queryBuilder()
                .where(FocusRecordDao.Properties.OpType.notEq(-1))
                .count();
    }

    /**
     * Counts the live records that carry the given sub type id.
     */
    public long getFocusRecordCountBySubTimeTypeId(long SubTimeTypeId) {
        return daoSession.getFocusRecordDao().queryBuilder()
                .where(FocusRecordDao.Properties.SubTypeId.eq(SubTimeTypeId),FocusRecordDao.Properties.OpType.notEq(-1))
                .count();
    }

    /**
     * Counts the live records that carry the given type id.
     */
    public long getFocusRecordCountByTimeTypeId(long timeTypeId) {
        return daoSession.getFocusRecordDao().queryBuilder()
                .where(FocusRecordDao.Properties.TypeId.eq(timeTypeId),FocusRecordDao.Properties.OpType.notEq(-1))
                .count();
    }

    /**
     * Finds the earliest day that has a live record and returns it as a Calendar. If the table
     * holds no live rows, the loop never runs and the Calendar keeps the current time that
     * Calendar.getInstance gave it.
     */
    public Calendar getFocusStartDate() {
        Calendar calendar = Calendar.getInstance();
        String where = " where "+FocusRecordDao.Properties.OpType.columnName + " != -1";
        String orderBy =" order by year||substr(0||month,length(month),2)||substr(0||day,length(day),2)"+" asc";

        ArrayList<RecordAccumulate> records = new ArrayList<>();
        // Sorting the date keys ascending makes the first row the earliest day, for example
        // '20230115' before '20230201'.
        String sql = "select year||substr(0||month,length(month),2)||substr(0||day,length(day),2) from FOCUS_RECORD"+where+orderBy;
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            String date = cursor.getString(0);
            // The date key is parsed with the matching yyyyMMdd pattern. Only the first row is
            // used, and the break ends the loop after it.
            calendar.setTime(DateTextUtils.parseDateWithPattern(date,"yyyyMMdd"));
            break;
        }
        cursor.close();
        return calendar;
    }

    /**
     * Totals minutes per type id over an inclusive date range, largest first. The two bounds come
     * from TimeFormatter.formatDateCompact and are compared as text with the eight-digit key. They
     * must therefore have the same zero-padded form, or the range comparison will not match dates
     * correctly.
     */
    public ArrayList<RecordAccumulate> getFocusWeekAccumulation(int startyear,int startmonth,int startday,int year,int month,int day) {
        // Both bounds are inclusive. A start of '20240304' and an end of '20240310' cover seven
        // days.
        String where = " where "
                +"year||substr(0||month,length(month),2)||substr(0||day,length(day),2)>=? and "
                +"year||substr(0||month,length(month),2)||substr(0||day,length(day),2)<=? and "
                +FocusRecordDao.Properties.OpType.columnName + " != -1";

        String queryFields = " sum(" + FocusRecordDao.Properties.IntervalMinites.columnName +") as totalMinites"
                + " ," + FocusRecordDao.Properties.TypeId.columnName ;
        String groupBy =" group by "+FocusRecordDao.Properties.TypeId.columnName;
        ArrayList<RecordAccumulate> records = new ArrayList<>();
        String sql = "select"+queryFields + " from FOCUS_RECORD"+where+groupBy+" order by totalMinites desc";
        String[] args = new String[2];
        args[0] =  TimeFormatter.formatDateCompact(startyear,startmonth,startday);
        args[1] =  TimeFormatter.formatDateCompact(year,month,day);
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            long typeId = cursor.getLong(1);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setTypeId(typeId);
            // As in the month query, a -1 type id group triggers RecordDbManager.deleteByTypeId
            // with -1 instead of being returned.
            if(recordAccumulate.getTypeId() == -1){
                RecordDbManager.getInstance().deleteByTypeId(recordAccumulate.getTypeId());
            }else{
                records.add(recordAccumulate);
            }
        }
        cursor.close();
        return records;
    }

    /**
     * Gives, for one type id, one row per day in the inclusive range, ordered by year, month and
     * day ascending. Days without records produce no row, so the caller receives only days that
     * have minutes.
     */
    public ArrayList<RecordAccumulate> getFocusWeekDayAccumulation(int startyear, int startmonth, int startday, int year, int month, int day, long typeId) {
        String where = " where "
                +"year||substr(0||month,length(month),2)||substr(0||day,length(day),2)>=? and "
                +"year||substr(0||month,length(month),2)||substr(0||day,length(day),2)<=? and "
                +FocusRecordDao.Properties.TypeId.columnName + "=? and "
                +FocusRecordDao.Properties.OpType.columnName + " != -1";

        // Column order matters to the reads below: 0 is the sum, 1 is the type id, and 2 to 4 are
        // year, month and day.
        String queryFields = " sum(" + FocusRecordDao.Properties.IntervalMinites.columnName +") as totalMinites"
                + " ," + FocusRecordDao.Properties.TypeId.columnName
                + "," + FocusRecordDao.Properties.Year.columnName
                + "," + FocusRecordDao.Properties.Month.columnName
                + "," + FocusRecordDao.Properties.Day.columnName;
        // Groups are formed on the day column alone, not on the full date key.
        String groupBy =" group by "+FocusRecordDao.Properties.Day.columnName;
        String orderBy =" order by "+FocusRecordDao.Properties.Year.columnName+" asc,"+FocusRecordDao.Properties.Month.columnName+" asc,"+FocusRecordDao.Properties.Day.columnName+" asc";
        ArrayList<RecordAccumulate> records = new ArrayList<>();
        String sql = "select"+queryFields + " from FOCUS_RECORD"+where+groupBy+orderBy;
        String[] args = new String[3];
        args[0] =  TimeFormatter.formatDateCompact(startyear,startmonth,startday);
        args[1] =  TimeFormatter.formatDateCompact(year,month,day);
        args[2] =  String.valueOf(typeId);
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            // The type id is taken from the argument rather than from cursor column 1, because the
            // WHERE clause already fixes it to that value.
            recordAccumulate.setTypeId(typeId);
            // The date parts are read from columns 2 to 4 because column 1 holds the type id.
            // Removing that column would shift these indexes down by one.
            int year_ = cursor.getInt(2);
            int month_ = cursor.getInt(3);
            int day_ = cursor.getInt(4);
            recordAccumulate.setYear(year_);
            recordAccumulate.setMonth(month_);
            recordAccumulate.setDay(day_);
            records.add(recordAccumulate);
        }
        cursor.close();
        return records;
    }

    /**
     * Does the same per-day breakdown as the type version, but filters and stores the sub type id.
     * The sub type id is written into the accumulate's typeId field.
     */
    public ArrayList<RecordAccumulate> getFocusWeekDaySubAccumulation(int startyear, int startmonth, int startday, int year, int month, int day, long subTypeId) {
        String where = " where "
                +"year||substr(0||month,length(month),2)||substr(0||day,length(day),2)>=? and "
                +"year||substr(0||month,length(month),2)||substr(0||day,length(day),2)<=? and "
                +FocusRecordDao.Properties.SubTypeId.columnName + "=? and "
                +FocusRecordDao.Properties.OpType.columnName + " != -1";

        String queryFields = " sum(" + FocusRecordDao.Properties.IntervalMinites.columnName +") as totalMinites"
                + " ," + FocusRecordDao.Properties.SubTypeId.columnName
                + "," + FocusRecordDao.Properties.Year.columnName
                + "," + FocusRecordDao.Properties.Month.columnName
                + "," + FocusRecordDao.Properties.Day.columnName;
        String groupBy =" group by "+FocusRecordDao.Properties.Day.columnName;
        String orderBy =" order by "+FocusRecordDao.Properties.Year.columnName+" asc,"+FocusRecordDao.Properties.Month.columnName+" asc,"+FocusRecordDao.Properties.Day.columnName+" asc";
        ArrayList<RecordAccumulate> records = new ArrayList<>();
        String sql = "select"+queryFields + " from FOCUS_RECORD"+where+groupBy+orderBy;
        String[] args = new String[3];
        args[0] =  TimeFormatter.formatDateCompact(startyear,startmonth,startday);
        args[1] =  TimeFormatter.formatDateCompact(year,month,day);
        args[2] =  String.valueOf(subTypeId);
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            // The sub type id argument is stored in the typeId slot; the selected sub type column
            // at index 1 is not read.
            recordAccumulate.setTypeId(subTypeId);
            int year_ = cursor.getInt(2);
            int month_ = cursor.getInt(3);
            int day_ = cursor.getInt(4);
            recordAccumulate.setYear(year_);
            recordAccumulate.setMonth(month_);
            recordAccumulate.setDay(day_);
            records.add(recordAccumulate);
        }
        cursor.close();
        return records;
    }

    /**
     * Totals one year's minutes per type id, largest first. A -1 type id group triggers
     * deleteByTypeId instead of being returned, as in the month and week queries.
     */
    public ArrayList<RecordAccumulate> getFocusYearAccumulation(int year) {
        String queryFields = " sum(" + FocusRecordDao.Properties.IntervalMinites.columnName +") as totalMinites"
                + " ," + FocusRecordDao.Properties.TypeId.columnName ;
        String where = " where "+FocusRecordDao.Properties.Year.columnName + "=? and "+FocusRecordDao.Properties.OpType.columnName + " != -1";
        String groupBy =" group by "+FocusRecordDao.Properties.TypeId.columnName;

        ArrayList<RecordAccumulate> records = new ArrayList<>();
        String sql = "select"+queryFields + " from FOCUS_RECORD"+where+groupBy+" order by totalMinites desc";
        String[] args = new String[1];
        args[0] =  String.valueOf(year);
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            long typeId = cursor.getLong(1);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setTypeId(typeId);
            if(recordAccumulate.getTypeId() == -1){
                RecordDbManager.getInstance().deleteByTypeId(recordAccumulate.getTypeId());
            }else{
                records.add(recordAccumulate);
            }
        }
        cursor.close();
        return records;
    }

    /**
     * Returns total minutes and record count for one day across all types. The aggregate without
     * grouping always yields a single row, so the count is 0 when nothing matches. The date
     * argument must use the same compact form as the built key.
     */
    public TodayFocusAccumulate getTodayFocusAccumulation(int year, int month, int day){
        String queryFields = " sum(" + FocusRecordDao.Properties.IntervalMinites.columnName +") as totalMinites"
                + " ,count(*) as totalCount";
        String where = " where year||substr(0||month,length(month),2)||substr(0||day,length(day),2)=? and "
                +FocusRecordDao.Properties.OpType.columnName + " != -1";

        TodayFocusAccumulate todayRecordAccumulate = new TodayFocusAccumulate();
        String sql = "select"+queryFields + " from FOCUS_RECORD"+where;
        String[] args = new String[1];
        args[0] =  TimeFormatter.formatDateCompact(year,month,day);

        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        // An if is enough here because the aggregate returns at most one row.
        if (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            int totalCount = cursor.getInt(1);
            todayRecordAccumulate.totalMinites = totalMinites;
            todayRecordAccumulate.count = totalCount;
        }
        cursor.close();
        return todayRecordAccumulate;
    }

    /**
     * Returns the one-day total and count limited to a sub type id. The date key is bound first
     * and the id second.
     */
    public TodayFocusAccumulate getTodayFocusAccumulationBySubTimeTypeId(int year, int month, int day,long subTimeTypeId){
        String queryFields = " sum(" + FocusRecordDao.Properties.IntervalMinites.columnName +") as totalMinites"
                + " ,count(*) as totalCount";
        String where = " where year||substr(0||month,length(month),2)||substr(0||day,length(day),2)=? and "
                +FocusRecordDao.Properties.SubTypeId.columnName + "=? and "+FocusRecordDao.Properties.OpType.columnName + " != -1";

        TodayFocusAccumulate todayRecordAccumulate = new TodayFocusAccumulate();
        String sql = "select"+queryFields + " from FOCUS_RECORD"+where;
        String[] args = new String[2];
        args[0] =  TimeFormatter.formatDateCompact(year,month,day);
        args[1] =  String.valueOf(subTimeTypeId);

        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        if (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            int totalCount = cursor.getInt(1);
            todayRecordAccumulate.totalMinites = totalMinites;
            todayRecordAccumulate.count = totalCount;
        }
        cursor.close();
        return todayRecordAccumulate;
    }

    /**
     * Returns the one-day total and count limited to a type id, built the same way as the sub type
     * variant.
     */
    public TodayFocusAccumulate getTodayFocusAccumulationByTimeTypeId(int year, int month, int day,long timeTypeId){
        String queryFields = " sum(" + FocusRecordDao.Properties.IntervalMinites.columnName +") as totalMinites"
                + " ,count(*) as totalCount";
        String where = " where year||substr(0||month,length(month),2)||substr(0||day,length(day),2)=? and "
                +FocusRecordDao.Properties.TypeId.columnName + "=? and "+FocusRecordDao.Properties.OpType.columnName + " != -1";

        TodayFocusAccumulate todayRecordAccumulate = new TodayFocusAccumulate();
        String sql = "select"+queryFields + " from FOCUS_RECORD"+where;
        String[] args = new String[2];
        args[0] =  TimeFormatter.formatDateCompact(year,month,day);
        args[1] =  String.valueOf(timeTypeId);

        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        if (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            int totalCount = cursor.getInt(1);
            todayRecordAccumulate.totalMinites = totalMinites;
            todayRecordAccumulate.count = totalCount;
        }
        cursor.close();
        return todayRecordAccumulate;
    }

    public ArrayList<RecordAccumulate> getTodoFocusAccumulation(long todoId) {
        String queryFields = " sum(" + FocusRecordDao.Properties.IntervalMinites.columnName +") as totalMinites"
                + " ,year||substr(0||month,length(month),2)||substr(0||day,length(day),2)";
        String where = " where "+FocusRecordDao.Properties.TodoId.columnName + "=? and "+FocusRecordDao.Properties.OpType.columnName + " != -1";
        String groupBy =" group by year||substr(0||month,length(month),2)||substr(0||day,length(day),2)";
        String orderBy =" order by year||substr(0||month,length(month),2)||substr(0||day,length(day),2)"+" desc";

        ArrayList<RecordAccumulate> records = new ArrayList<>();
        String sql = "select"+queryFields + " from FOCUS_RECORD"+where+groupBy+orderBy;
        String[] args = new String[1];
        args[0] =  String.valueOf(todoId);
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            String date = cursor.getString(1);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setDate(date);
            records.add(recordAccumulate);
        }
        cursor.close();
        return records;
    }

    public ArrayList<RecordAccumulate> getTodoFocusDayAccumulation(int year,int month,int day) {
        String queryFields = " sum(" + FocusRecordDao.Properties.IntervalMinites.columnName +") as totalMinites"
                + " ," + FocusRecordDao.Properties.TodoId.columnName ;
        String where = " where "+FocusRecordDao.Properties.Year.columnName+"=? and "
                +FocusRecordDao.Properties.Month.columnName+"=? and "
                +FocusRecordDao.Properties.Day.columnName+"=? and "
                +FocusRecordDao.Properties.TodoId.columnName+">0 and "
                +FocusRecordDao.Properties.OpType.columnName + " != -1";
        String groupBy =" group by "+FocusRecordDao.Properties.TodoId.columnName;

        ArrayList<RecordAccumulate> records = new ArrayList<>();
        String sql = "select"+queryFields + " from FOCUS_RECORD"+where+groupBy+" order by totalMinites desc";
        String[] args = new String[3];
        args[0] =  String.valueOf(year);
        args[1] =  String.valueOf(month);
        args[2] =  String.valueOf(day);
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            long todoId = cursor.getLong(1);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setTypeId(todoId);
            if(recordAccumulate.getTypeId() == -1){
                RecordDbManager.getInstance().deleteByTypeId(recordAccumulate.getTypeId());
            }else{
                records.add(recordAccumulate);
            }
        }
        cursor.close();
        return records;
    }

    public ArrayList<FocusRecord> getTodoFocusDayHistoryRecord(int year,int month,int day) {
        daoSession.getFocusRecordDao().detachAll();
        ArrayList<FocusRecord> retList = new ArrayList<>();
        List<FocusRecord> list = daoSession.getFocusRecordDao().queryBuilder()
                .where(FocusRecordDao.Properties.Year.eq(year), FocusRecordDao.Properties.Month.eq(month), FocusRecordDao.Properties.Day.eq(day), FocusRecordDao.Properties.TodoId.notEq(0), FocusRecordDao.Properties.OpType.notEq(-1))
                .orderAsc(FocusRecordDao.Properties.StartTime,FocusRecordDao.Properties.EndTime)
                .list();
        if (list != null) {
            retList.addAll(list);
        }
        return retList;
    }

    public ArrayList<FocusRecord> getTodoFocusDayHistoryRecordByTodoId(int year,int month,int day,long todoId) {
        daoSession.getFocusRecordDao().detachAll();
        ArrayList<FocusRecord> retList = new ArrayList<>();
        List<FocusRecord> list = daoSession.getFocusRecordDao().queryBuilder()
                .where(FocusRecordDao.Properties.Year.eq(year), FocusRecordDao.Properties.Month.eq(month), FocusRecordDao.Properties.Day.eq(day), FocusRecordDao.Properties.TodoId.eq(todoId), FocusRecordDao.Properties.OpType.notEq(-1))
                .orderAsc(FocusRecordDao.Properties.StartTime,FocusRecordDao.Properties.EndTime)
                .list();
        if (list != null) {
            retList.addAll(list);
        }
        return retList;
    }

    public long getTodoFocusDayHistoryRecordCount(int year,int month,int day) {
        daoSession.getFocusRecordDao().detachAll();
        return daoSession.getFocusRecordDao().queryBuilder()
                .where(FocusRecordDao.Properties.Year.eq(year), FocusRecordDao.Properties.Month.eq(month), FocusRecordDao.Properties.Day.eq(day), FocusRecordDao.Properties.TodoId.notEq(0), FocusRecordDao.Properties.OpType.notEq(-1))
                .count();
    }

    public long getTodoFocusDayHistoryRecordCountByTodoId(int year,int month,int day,long todoId) {
        daoSession.getFocusRecordDao().detachAll();
        return daoSession.getFocusRecordDao().queryBuilder()
                .where(FocusRecordDao.Properties.Year.eq(year), FocusRecordDao.Properties.Month.eq(month), FocusRecordDao.Properties.Day.eq(day), FocusRecordDao.Properties.TodoId.eq(todoId), FocusRecordDao.Properties.OpType.notEq(-1))
                .count();
    }

    public RecordAccumulate getTodoFocusMonthAccumulation(int year,int month,long todoId) {
        String queryFields = " sum(" + FocusRecordDao.Properties.IntervalMinites.columnName +") as totalMinites";
        String where = " where "+FocusRecordDao.Properties.Year.columnName + "=? and "
                +FocusRecordDao.Properties.Month.columnName + "=? and "
                +FocusRecordDao.Properties.TodoId.columnName + "=? and "
                +FocusRecordDao.Properties.OpType.columnName + " != -1";

        RecordAccumulate recordAccumulate = new RecordAccumulate();
        String sql = "select"+queryFields + " from FOCUS_RECORD"+where;
        String[] args = new String[3];
        args[0] =  String.valueOf(year);
        args[1] =  String.valueOf(month);
        args[2] =  String.valueOf(todoId);
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setTypeId(todoId);
        }
        cursor.close();
        return recordAccumulate;
    }

    public RecordAccumulate getTodoFocusMonthAccumulationAll(int year,int month) {
        String queryFields = " sum(" + FocusRecordDao.Properties.IntervalMinites.columnName +") as totalMinites";
        String where = " where "+FocusRecordDao.Properties.Year.columnName + "=? and "
                +FocusRecordDao.Properties.Month.columnName + "=? and "
                +FocusRecordDao.Properties.TodoId.columnName + ">0 and "
                +FocusRecordDao.Properties.OpType.columnName + " != -1";

        RecordAccumulate recordAccumulate = new RecordAccumulate();
        String sql = "select"+queryFields + " from FOCUS_RECORD"+where;
        String[] args = new String[2];
        args[0] =  String.valueOf(year);
        args[1] =  String.valueOf(month);
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            recordAccumulate.setTotalMinites(totalMinites);
        }
        cursor.close();
        return recordAccumulate;
    }

    public long getTodoFocusRecordCount(long todoId) {
        return daoSession.getFocusRecordDao().queryBuilder()
                .where(FocusRecordDao.Properties.TodoId.eq(todoId),FocusRecordDao.Properties.OpType.notEq(-1))
                .count();
    }

    public ArrayList<RecordAccumulate> getTodoFocusWeekAccumulation(int startyear,int startmonth,int startday,int year,int month,int day) {
        String where = " where "
                +"year||substr(0||month,length(month),2)||substr(0||day,length(day),2)>=? and "
                +"year||substr(0||month,length(month),2)||substr(0||day,length(day),2)<=? and "
                +FocusRecordDao.Properties.TodoId.columnName + ">0 and "
                +FocusRecordDao.Properties.OpType.columnName + " != -1";

        String queryFields = " sum(" + FocusRecordDao.Properties.IntervalMinites.columnName +") as totalMinites"
                + " ," + FocusRecordDao.Properties.TodoId.columnName ;
        String groupBy =" group by "+FocusRecordDao.Properties.TodoId.columnName;
        ArrayList<RecordAccumulate> records = new ArrayList<>();
        String sql = "select"+queryFields + " from FOCUS_RECORD"+where+groupBy+" order by totalMinites desc";
        String[] args = new String[2];
        args[0] =  TimeFormatter.formatDateCompact(startyear,startmonth,startday);
        args[1] =  TimeFormatter.formatDateCompact(year,month,day);
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            long typeId = cursor.getLong(1);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setTypeId(typeId);
            if(recordAccumulate.getTypeId() == -1){
                RecordDbManager.getInstance().deleteByTypeId(recordAccumulate.getTypeId());
            }else{
                records.add(recordAccumulate);
            }
        }
        cursor.close();
        return records;
    }

    public ArrayList<RecordAccumulate> getTodoFocusWeekDayAccumulation(int startyear,int startmonth,int startday,int year,int month,int day,long todoId) {
        String where = " where "
                +"year||substr(0||month,length(month),2)||substr(0||day,length(day),2)>=? and "
                +"year||substr(0||month,length(month),2)||substr(0||day,length(day),2)<=? and "
                +FocusRecordDao.Properties.TodoId.columnName + "=? and "
                +FocusRecordDao.Properties.OpType.columnName + " != -1";

        String queryFields = " sum(" + FocusRecordDao.Properties.IntervalMinites.columnName +") as totalMinites"
                + " ," + FocusRecordDao.Properties.TodoId.columnName
                + "," + FocusRecordDao.Properties.Year.columnName
                + "," + FocusRecordDao.Properties.Month.columnName
                + "," + FocusRecordDao.Properties.Day.columnName;
        String groupBy =" group by "+FocusRecordDao.Properties.Day.columnName;
        String orderBy =" order by "+FocusRecordDao.Properties.Year.columnName+" asc,"+FocusRecordDao.Properties.Month.columnName+" asc,"+FocusRecordDao.Properties.Day.columnName+" asc";
        ArrayList<RecordAccumulate> records = new ArrayList<>();
        String sql = "select"+queryFields + " from FOCUS_RECORD"+where+groupBy+orderBy;
        String[] args = new String[3];
        args[0] =  TimeFormatter.formatDateCompact(startyear,startmonth,startday);
        args[1] =  TimeFormatter.formatDateCompact(year,month,day);
        args[2] =  String.valueOf(todoId);
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setTypeId(todoId);
            int year_ = cursor.getInt(2);
            int month_ = cursor.getInt(3);
            int day_ = cursor.getInt(4);
            recordAccumulate.setYear(year_);
            recordAccumulate.setMonth(month_);
            recordAccumulate.setDay(day_);
            records.add(recordAccumulate);
        }
        cursor.close();
        return records;
    }

    public ArrayList<RecordAccumulate> getTodoFocusWeekDayAccumulationAll(int startyear,int startmonth,int startday,int year,int month,int day) {
        String where = " where "
                +"year||substr(0||month,length(month),2)||substr(0||day,length(day),2)>=? and "
                +"year||substr(0||month,length(month),2)||substr(0||day,length(day),2)<=? and "
                +FocusRecordDao.Properties.TodoId.columnName + ">0 and "
                +FocusRecordDao.Properties.OpType.columnName + " != -1";

        String queryFields = " sum(" + FocusRecordDao.Properties.IntervalMinites.columnName +") as totalMinites"
                + " ," + FocusRecordDao.Properties.TodoId.columnName
                + "," + FocusRecordDao.Properties.Year.columnName
                + "," + FocusRecordDao.Properties.Month.columnName
                + "," + FocusRecordDao.Properties.Day.columnName;
        String groupBy =" group by "+FocusRecordDao.Properties.Day.columnName;
        String orderBy =" order by "+FocusRecordDao.Properties.Year.columnName+" asc,"+FocusRecordDao.Properties.Month.columnName+" asc,"+FocusRecordDao.Properties.Day.columnName+" asc";
        ArrayList<RecordAccumulate> records = new ArrayList<>();
        String sql = "select"+queryFields + " from FOCUS_RECORD"+where+groupBy+orderBy;
        String[] args = new String[2];
        args[0] =  TimeFormatter.formatDateCompact(startyear,startmonth,startday);
        args[1] =  TimeFormatter.formatDateCompact(year,month,day);
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            int year_ = cursor.getInt(2);
            int month_ = cursor.getInt(3);
            int day_ = cursor.getInt(4);
            recordAccumulate.setYear(year_);
            recordAccumulate.setMonth(month_);
            recordAccumulate.setDay(day_);
            records.add(recordAccumulate);
        }
        cursor.close();
        return records;
    }

    public ArrayList<RecordAccumulate> getTodoFocusYearAccumulation(int year) {
        String queryFields = " sum(" + FocusRecordDao.Properties.IntervalMinites.columnName +") as totalMinites"
                + " ," + FocusRecordDao.Properties.TodoId.columnName ;
        String where = " where "+FocusRecordDao.Properties.Year.columnName + "=? and "+
                FocusRecordDao.Properties.TodoId.columnName+">0 and "+
                FocusRecordDao.Properties.OpType.columnName + " != -1";
        String groupBy =" group by "+FocusRecordDao.Properties.TodoId.columnName;

        ArrayList<RecordAccumulate> records = new ArrayList<>();
        String sql = "select"+queryFields + " from FOCUS_RECORD"+where+groupBy+" order by totalMinites desc";
        String[] args = new String[1];
        args[0] =  String.valueOf(year);
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            long todoId = cursor.getLong(1);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setTypeId(todoId);
            if(recordAccumulate.getTypeId() == -1){
                RecordDbManager.getInstance().deleteByTypeId(recordAccumulate.getTypeId());
            }else{
                records.add(recordAccumulate);
            }
        }
        cursor.close();
        return records;
    }

    public TodayFocusAccumulate getTodoMonthFocusAccumulation(long todoId,int year, int month ){
        String queryFields = " sum(" + FocusRecordDao.Properties.IntervalMinites.columnName +") as totalMinites"
                + ",count(*) as totalCount";
        String where = " where "+FocusRecordDao.Properties.Year.columnName + "=? and "
                +FocusRecordDao.Properties.Month.columnName + "=? and "
                +FocusRecordDao.Properties.TodoId.columnName + "=? and "
                +FocusRecordDao.Properties.OpType.columnName + " != -1";
        TodayFocusAccumulate todayRecordAccumulate = new TodayFocusAccumulate();
        String sql = "select"+queryFields + " from FOCUS_RECORD"+where;
        String[] args = new String[3];
        args[0] =  String.valueOf(year);
        args[1] =  String.valueOf(month);
        args[2] =  String.valueOf(todoId);
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            int totalCount = cursor.getInt(1);
            todayRecordAccumulate.totalMinites = totalMinites;
            todayRecordAccumulate.count = totalCount;
        }
        cursor.close();
        return todayRecordAccumulate;
    }

    /**
     * Has the same filter and shape as getTodoMonthFocusAccumulation, but sums the amount column
     * cast to decimal instead of the interval minutes. That sum is still stored in totalMinites
     * through getInt.
     */
    public TodayFocusAccumulate getTodoMonthFocusAccumulationCustom(long todoId,int year, int month ){
        String where = " where "+FocusRecordDao.Properties.Year.columnName + "=? and "
                +FocusRecordDao.Properties.Month.columnName + "=? and "
                +FocusRecordDao.Properties.TodoId.columnName + "=? and "
                +FocusRecordDao.Properties.OpType.columnName + " != -1";
        TodayFocusAccumulate todayRecordAccumulate = new TodayFocusAccumulate();
        String sql = "select sum(cast(amount as decimal)) as totalMinites"
                + " ,count(*) as totalCount from FOCUS_RECORD"+where;
        String[] args = new String[3];
        args[0] =  String.valueOf(year);
        args[1] =  String.valueOf(month);
        args[2] =  String.valueOf(todoId);
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            int totalCount = cursor.getInt(1);
            todayRecordAccumulate.totalMinites = totalMinites;
            todayRecordAccumulate.count = totalCount;
        }
        cursor.close();
        return todayRecordAccumulate;
    }

    public TodayFocusAccumulate getTodoTodayFocusAccumulation(long todoId,int year, int month, int day){
        String queryFields = " sum(" + FocusRecordDao.Properties.IntervalMinites.columnName +") as totalMinites"
                + " ,count(*) as totalCount";
        String where = " where year||substr(0||month,length(month),2)||substr(0||day,length(day),2)=? and "
                +FocusRecordDao.Properties.TodoId.columnName + "=? and "+FocusRecordDao.Properties.OpType.columnName + " != -1";

        TodayFocusAccumulate todayRecordAccumulate = new TodayFocusAccumulate();
        String sql = "select"+queryFields + " from FOCUS_RECORD"+where;
        String[] args = new String[2];
        args[0] =  TimeFormatter.formatDateCompact(year,month,day);
        args[1] =  String.valueOf(todoId);

        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        if (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            int totalCount = cursor.getInt(1);
            todayRecordAccumulate.totalMinites = totalMinites;
            todayRecordAccumulate.count = totalCount;
        }
        cursor.close();
        return todayRecordAccumulate;
    }

    /**
     * Is the one-day variant that sums the amount column instead of interval minutes. The count is
     * still the number of matching live records.
     */
    public TodayFocusAccumulate getTodoTodayFocusAccumulationCustom(long todoId,int year, int month, int day){
        String where = " where year||substr(0||month,length(month),2)||substr(0||day,length(day),2)=? and "
                +FocusRecordDao.Properties.TodoId.columnName + "=? and "+FocusRecordDao.Properties.OpType.columnName + " != -1";

        TodayFocusAccumulate todayRecordAccumulate = new TodayFocusAccumulate();
        String sql = "select sum(cast(amount as decimal)) as totalMinites"
                + " ,count(*) as totalCount from FOCUS_RECORD"+where;
        String[] args = new String[2];
        args[0] =  TimeFormatter.formatDateCompact(year,month,day);
        args[1] =  String.valueOf(todoId);

        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        if (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            int totalCount = cursor.getInt(1);
            todayRecordAccumulate.totalMinites = totalMinites;
            todayRecordAccumulate.count = totalCount;
        }
        cursor.close();
        return todayRecordAccumulate;
    }

    public TodayFocusAccumulate getTodoTotalFocusAccumulation(long todoId){
        String queryFields = " sum(" + FocusRecordDao.Properties.IntervalMinites.columnName +") as totalMinites"
                + " ,count(*) as totalCount";
        String where = " where "+FocusRecordDao.Properties.TodoId.columnName + "=? and "+FocusRecordDao.Properties.OpType.columnName + " != -1";

        TodayFocusAccumulate todayRecordAccumulate = new TodayFocusAccumulate();
        String sql = "select"+queryFields + " from FOCUS_RECORD"+where;
        String[] args = new String[1];
        args[0] =  String.valueOf(todoId);

        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        if (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            int totalCount = cursor.getInt(1);
            todayRecordAccumulate.totalMinites = totalMinites;
            todayRecordAccumulate.count = totalCount;
        }
        cursor.close();
        return todayRecordAccumulate;
    }

    public TodayFocusAccumulate getTodoWeekFocusAccumulation(long todoId,int startyear,int startmonth,int startday,int year,int month,int day){
        String where = " where "
                +"year||substr(0||month,length(month),2)||substr(0||day,length(day),2)>=? and "
                +"year||substr(0||month,length(month),2)||substr(0||day,length(day),2)<=? and "
                +FocusRecordDao.Properties.TodoId.columnName + "=? and "
                +FocusRecordDao.Properties.OpType.columnName + " != -1";

        String queryFields = " sum(" + FocusRecordDao.Properties.IntervalMinites.columnName +") as totalMinites"
                + " ,count(*) as totalCount";
        TodayFocusAccumulate todayRecordAccumulate = new TodayFocusAccumulate();
        String sql = "select"+queryFields + " from FOCUS_RECORD"+where;
        String[] args = new String[3];
        args[0] =  TimeFormatter.formatDateCompact(startyear,startmonth,startday);
        args[1] =  TimeFormatter.formatDateCompact(year,month,day);
        args[2] =  String.valueOf(todoId);
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            int totalCount = cursor.getInt(1);
            todayRecordAccumulate.totalMinites = totalMinites;
            todayRecordAccumulate.count = totalCount;
        }
        cursor.close();
        return todayRecordAccumulate;
    }

    public TodayFocusAccumulate getTodoWeekFocusAccumulationCustom(long todoId,int startyear,int startmonth,int startday,int year,int month,int day){
        String where = " where "
                +"year||substr(0||month,length(month),2)||substr(0||day,length(day),2)>=? and "
                +"year||substr(0||month,length(month),2)||substr(0||day,length(day),2)<=? and "
                +FocusRecordDao.Properties.TodoId.columnName + "=? and "
                +FocusRecordDao.Properties.OpType.columnName + " != -1";

        TodayFocusAccumulate todayRecordAccumulate = new TodayFocusAccumulate();
        String sql = "select sum(cast(amount as decimal)) as totalMinites"
                + " ,count(*) as totalCount from FOCUS_RECORD"+where;
        String[] args = new String[3];
        args[0] =  TimeFormatter.formatDateCompact(startyear,startmonth,startday);
        args[1] =  TimeFormatter.formatDateCompact(year,month,day);
        args[2] =  String.valueOf(todoId);
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            int totalCount = cursor.getInt(1);
            todayRecordAccumulate.totalMinites = totalMinites;
            todayRecordAccumulate.count = totalCount;
        }
        cursor.close();
        return todayRecordAccumulate;
    }

    public long getTodoFocusRecordCount() {
        return daoSession.getFocusRecordDao().queryBuilder()
                .where(FocusRecordDao.Properties.TodoId.gt(0),FocusRecordDao.Properties.OpType.notEq(-1))
                .count();
    }

    public ArrayList<RecordAccumulate> getTodoFocusMonthAccumulation(int year,int month) {
        String queryFields = " sum(" + FocusRecordDao.Properties.IntervalMinites.columnName +") as totalMinites"
                + " ," + FocusRecordDao.Properties.TodoId.columnName ;
        String where = " where "+FocusRecordDao.Properties.Year.columnName + "=? and "
                +FocusRecordDao.Properties.Month.columnName + "=? and "
                +FocusRecordDao.Properties.TodoId.columnName + ">0 and "
                +FocusRecordDao.Properties.OpType.columnName + " != -1";
        String groupBy =" group by "+FocusRecordDao.Properties.TodoId.columnName;

        ArrayList<RecordAccumulate> records = new ArrayList<>();
        String sql = "select"+queryFields + " from FOCUS_RECORD"+where+groupBy+" order by totalMinites desc";
        String[] args = new String[2];
        args[0] =  String.valueOf(year);
        args[1] =  String.valueOf(month);
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            long typeId = cursor.getLong(1);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setTypeId(typeId);
            if(recordAccumulate.getTypeId() == -1){
                RecordDbManager.getInstance().deleteByTypeId(recordAccumulate.getTypeId());
            }else{
                records.add(recordAccumulate);
            }
        }
        cursor.close();
        return records;
    }

    public TodayFocusAccumulate getTodoTodayFocusAccumulation(int year, int month, int day){
        String queryFields = " sum(" + FocusRecordDao.Properties.IntervalMinites.columnName +") as totalMinites"
                + " ,count(*) as totalCount";
        String where = " where year||substr(0||month,length(month),2)||substr(0||day,length(day),2)=? and "
                +FocusRecordDao.Properties.TodoId.columnName + ">0 and "+FocusRecordDao.Properties.OpType.columnName + " != -1";

        TodayFocusAccumulate todayRecordAccumulate = new TodayFocusAccumulate();
        String sql = "select"+queryFields + " from FOCUS_RECORD"+where;
        String[] args = new String[1];
        args[0] =  TimeFormatter.formatDateCompact(year,month,day);

        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        if (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            int totalCount = cursor.getInt(1);
            todayRecordAccumulate.totalMinites = totalMinites;
            todayRecordAccumulate.count = totalCount;
        }
        cursor.close();
        return todayRecordAccumulate;
    }

    public ArrayList<RecordAccumulate> getTodoFocusAccumulation() {
        String queryFields = " sum(" + FocusRecordDao.Properties.IntervalMinites.columnName +") as totalMinites"
                + " ,year||substr(0||month,length(month),2)||substr(0||day,length(day),2)";
        String where = " where "+FocusRecordDao.Properties.TodoId.columnName + ">0 and "+FocusRecordDao.Properties.OpType.columnName + " != -1";
        String groupBy =" group by year||substr(0||month,length(month),2)||substr(0||day,length(day),2)";
        String orderBy =" order by year||substr(0||month,length(month),2)||substr(0||day,length(day),2)"+" desc";

        ArrayList<RecordAccumulate> records = new ArrayList<>();
        String sql = "select"+queryFields + " from FOCUS_RECORD"+where+groupBy+orderBy;
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            String date = cursor.getString(1);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setDate(date);
            records.add(recordAccumulate);
        }
        cursor.close();
        return records;
    }

    /**
     * Gives per-day totals for every live record in the inclusive range, ordered by date
     * ascending. This overload has no id column, so year, month and day sit at cursor indexes 1 to
     * 3 rather than 2 to 4.
     */
    public ArrayList<RecordAccumulate> getFocusWeekDayAccumulation(int startyear,int startmonth,int startday,int year,int month,int day) {
        String where = " where "
                +"year||substr(0||month,length(month),2)||substr(0||day,length(day),2)>=? and "
                +"year||substr(0||month,length(month),2)||substr(0||day,length(day),2)<=? and "
                +FocusRecordDao.Properties.OpType.columnName + " != -1";

        String queryFields = " sum(" + FocusRecordDao.Properties.IntervalMinites.columnName +") as totalMinites"
                + " ," + FocusRecordDao.Properties.Year.columnName
                + "," + FocusRecordDao.Properties.Month.columnName
                + "," + FocusRecordDao.Properties.Day.columnName;
        String groupBy =" group by "+FocusRecordDao.Properties.Day.columnName;
        String orderBy =" order by "+FocusRecordDao.Properties.Year.columnName+" asc,"+FocusRecordDao.Properties.Month.columnName+" asc,"+FocusRecordDao.Properties.Day.columnName+" asc";

        ArrayList<RecordAccumulate> records = new ArrayList<>();
        String sql = "select"+queryFields + " from FOCUS_RECORD"+where+groupBy+orderBy;
        String[] args = new String[2];
        args[0] =  TimeFormatter.formatDateCompact(startyear,startmonth,startday);
        args[1] =  TimeFormatter.formatDateCompact(year,month,day);
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            // The indexes here are one lower than in the typed overload because no id column
            // precedes the date parts.
            int year_ = cursor.getInt(1);
            int month_ = cursor.getInt(2);
            int day_ = cursor.getInt(3);
            recordAccumulate.setYear(year_);
            recordAccumulate.setMonth(month_);
            recordAccumulate.setDay(day_);
            records.add(recordAccumulate);
        }
        cursor.close();
        return records;
    }
}
