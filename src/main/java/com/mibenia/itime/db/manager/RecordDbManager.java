/*
 * Reads and writes time records in the record table through the greenDAO session inherited from
 * BaseSyncDbManager. Deletes are soft: they set opType to -1 and raise rowVersion, and every query
 * here leaves out rows whose opType is -1. Many range and aggregate queries build an eight-digit
 * yyyyMMdd key in SQL from the separate year, month and day columns, then compare it as text with
 * bound strings or group and sort by it. The timeline builders load one day in start-time order
 * and insert placeholder records for the spans no stored record covers. Several aggregate readers
 * soft-delete records of type -1 as a side effect whenever a group for that type turns up.
 */
package com.mibenia.itime.db.manager;

import android.database.Cursor;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordDao;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.RecordTypeDao;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.domain.TodayFocusAccumulate;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.DebugLog;
import com.mibenia.itime.utils.RecordOverlapUtils;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimeFormatter;

import com.mibenia.itime.utils.AppContext;
import com.mibenia.itime.utils.DateUtils;

import org.greenrobot.greendao.query.QueryBuilder;

import sync.RowVersionCounter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Singleton manager for Record rows. The generic base receives the Record DAO and the RowVersion
 * property, and supplies the daoSession field and the insert and update calls used further down;
 * neither is declared in this class.
 */
public class RecordDbManager extends BaseSyncDbManager<Record> {


    /**
     * The one shared instance, created lazily by getInstance and never replaced afterwards.
     */
    private static RecordDbManager mInstance = null;

    /**
     * Private so that instances come only from getInstance. It reaches the Record DAO through
     * DBManager's session, so that session must exist before the first getInstance call.
     */
    private RecordDbManager() {
        super(Record.class, DBManager.getInstance().getDaoSession().getRecordDao(), RecordDao.Properties.RowVersion);
    }


    /**
     * Double-checked creation. The outer null test skips locking once the instance exists. The
     * inner test, run under the class lock, stops two threads that both saw null from building two
     * managers.
     */
    public static RecordDbManager getInstance() {
        if (mInstance == null) {
            synchronized (RecordDbManager.class) {
                if (mInstance == null) {
                    mInstance = new RecordDbManager();
                }
            }
        }
        return mInstance;
    }


    // 软删除：opType 置为 -1 并提升 rowVersion
    public void deleteAllRecord() {
        // Marks every live record as deleted with one UPDATE. The WHERE clause skips rows already
        // at opType -1, so their stored rowVersion stays as it was; only rows that change state
        // get the new version.
        String sql = "UPDATE record SET "
                + RecordDao.Properties.OpType.columnName + " = ?, "
                + RecordDao.Properties.RowVersion.columnName + " = ? WHERE "
                + RecordDao.Properties.OpType.columnName + " != -1";
        // Every row touched gets the same rowVersion, one above what the shared counter reports
        // right now. For example, a current value of 41 stamps 42 on each deleted row.
        int delRowVersionValue = RowVersionCounter.getInstance().getCurrentVersion();
        daoSession.getDatabase().execSQL(sql, new String[]{String.valueOf(-1), String.valueOf(delRowVersionValue + 1)});
        // The raw UPDATE goes around greenDAO's entity objects, so the session cache is cleared.
        // Without this, later loads could hand back cached Record objects that still show the old
        // opType.
        daoSession.clear();
    }

    /**
     * Soft-deletes every record with the given sub-type id. The WHERE clause has no opType test,
     * so rows that are already deleted get their rowVersion raised again as well.
     */
    public void deleteBySubTypeId(String subTypeId) {
        String sql = "UPDATE record SET "
                + RecordDao.Properties.OpType.columnName + " = ?, "
                + RecordDao.Properties.RowVersion.columnName + " = ? WHERE "
                + RecordDao.Properties.SubTypeId.columnName + " = ?";
        int delRowVersionValue = RowVersionCounter.getInstance().getCurrentVersion();
        // The sub-type id is bound as text. The version stamping and cache clearing work the same
        // way as in the bulk delete.
        daoSession.getDatabase().execSQL(sql, new String[]{String.valueOf(-1), String.valueOf(delRowVersionValue + 1), subTypeId});
        daoSession.clear();
    }

    /**
     * Soft-deletes every record of one type. The aggregate readers below call this with -1
     * whenever a group for type -1 appears, so records of that type are marked deleted while
     * statistics are being read.
     */
    public void deleteByTypeId(long typeId) {
        String sql = "UPDATE record SET "
                + RecordDao.Properties.OpType.columnName + " = ?, "
                + RecordDao.Properties.RowVersion.columnName + " = ? WHERE "
                + RecordDao.Properties.TypeId.columnName + " = ?";
        int delRowVersionValue = RowVersionCounter.getInstance().getCurrentVersion();
        daoSession.getDatabase().execSQL(sql, new String[]{String.valueOf(-1), String.valueOf(delRowVersionValue + 1), String.valueOf(typeId)});
        daoSession.clear();
    }

    /**
     * Looks up one live record by its recordId. greenDAO's unique() gives null when no row matches
     * and throws when more than one row matches.
     */
    public Record findRecord(long recordId) {
        QueryBuilder<Record> queryBuilder = daoSession.getRecordDao().queryBuilder();
        return queryBuilder.where(RecordDao.Properties.RecordId.eq(recordId),
                RecordDao.Properties.OpType.notEq(-1)).unique();
    }

    /**
     * Returns distinct comments that match a LIKE pattern, newest first, capped at 200.
     * commentName goes straight into LIKE, so the caller supplies any % or _ wildcards.
     */
    public ArrayList<String> getAllCommentByDate(String commentName) {
        // 日期表达式拼出 yyyyMMdd
        String sqlWhere = " " + RecordDao.Properties.Comment.columnName
                + ",year||substr(0||month,length(month),2)||substr(0||day,length(day),2)";
        String sqlWhere2 = " where "
                + RecordDao.Properties.Comment.columnName + " like ? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        // Grouping by comment folds repeated comments into one row. The date key in the select
        // list is not aggregated, so SQLite takes it from one row of each group, and the ordering
        // uses that value.
        String sqlWhere3 = " group by "
                + RecordDao.Properties.Comment.columnName;
        // How the key is built: year 2024, month 3, day 5 gives 0||3 = '03' and substr('03',1,2) =
        // '03', so the key is '20240305'. Month 12 gives substr('012',2,2) = '12'. Because both
        // parts are always two digits, text order equals date order.
        String sqlWhere4 = " order by "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)" + " desc limit 200";
        ArrayList<String> commentList = new ArrayList<String>();
        String sql;
        sql = "select" + sqlWhere + " from record" + sqlWhere2 + sqlWhere3 + sqlWhere4;
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{commentName});
        // Empty or null comments are dropped after SQL has applied the limit, so fewer than 200
        // strings can come back even when more groups exist.
        while (cursor.moveToNext()) {
            String comment = cursor.getString(0);
            if (!TextUtils.isEmpty(comment)) {
                commentList.add(comment);
            }
        }
        cursor.close();
        return commentList;
    }

    /**
     * Same suggestion list as getAllCommentByDate, but ranked by how many live records use each
     * comment. The most used comment comes first.
     */
    public ArrayList<String> getAllCommentByFrequency(String commentName) {
        String sqlWhere = " " + RecordDao.Properties.Comment.columnName
                + "," + "count(*) as totalCount";
        String sqlWhere2 = " where "
                + RecordDao.Properties.Comment.columnName + " like ? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        String sqlWhere3 = " group by "
                + RecordDao.Properties.Comment.columnName;
        // Only the count is sorted, so comments with equal counts come back in whatever order
        // SQLite produces.
        String sqlWhere4 = " order by totalCount desc limit 200";
        ArrayList<String> commentList = new ArrayList<String>();
        String sql;
        sql = "select" + sqlWhere + " from record" + sqlWhere2 + sqlWhere3 + sqlWhere4;
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{commentName});
        while (cursor.moveToNext()) {
            String comment = cursor.getString(0);
            if (!TextUtils.isEmpty(comment)) {
                commentList.add(comment);
            }
        }
        cursor.close();
        return commentList;
    }

    /**
     * Loads every live record whose date key lies within the inclusive range, newest day first and
     * by start time within a day. Both bounds are compared as text with the yyyyMMdd key, so the
     * formatted bounds need the same eight-digit shape for the range to hold.
     */
    public ArrayList<Record> getAllRecordsForExcel(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        String selectSql2 = " where "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)>=? and "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)<=? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        String orderBy = " order by "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)"
                + " desc,"
                + RecordDao.Properties.StartTime.columnName + " asc";
        ArrayList<Record> records = new ArrayList<Record>();
        String sql;
        sql = "select * from record" + selectSql2 + orderBy;
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{TimeFormatter.formatDateCompact(startYear, startMonth, startDay), TimeFormatter.formatDateCompact(endYear, endMonth, endDay)});
        while (cursor.moveToNext()) {
            // readEntity maps columns by position starting at offset 0. This relies on select *
            // returning the record columns in the order the DAO defines them.
            Record record = daoSession.getRecordDao().readEntity(cursor, 0);
            records.add(record);
        }
        cursor.close();
        return records;
    }

    /**
     * Comment suggestions limited to one type. They come newest day first, and the later end time
     * breaks ties within a day. Both sort keys are taken from one row of each comment group.
     */
    public ArrayList<String> getAllTypeCommentByDate(String commentName, long typeId) {
        String sqlWhere = " " + RecordDao.Properties.Comment.columnName
                + ",year||substr(0||month,length(month),2)||substr(0||day,length(day),2)," + RecordDao.Properties.EndTime.columnName;
        String sqlWhere2 = " where "
                + RecordDao.Properties.Comment.columnName + " like ? and "
                + RecordDao.Properties.TypeId.columnName + "=? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        String sqlWhere3 = " group by "
                + RecordDao.Properties.Comment.columnName;
        String sqlWhere5 = " order by "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)" + " desc,"
                + RecordDao.Properties.EndTime.columnName + " desc";
        ArrayList<String> commentList = new ArrayList<String>();
        String sql;
        sql = "select" + sqlWhere + " from record" + sqlWhere2 + sqlWhere3 + sqlWhere5 + " limit 200";
        // The placeholders bind in order: first the LIKE pattern, then the type id as text.
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{commentName, String.valueOf(typeId)});
        while (cursor.moveToNext()) {
            String comment = cursor.getString(0);
            if (!TextUtils.isEmpty(comment)) {
                commentList.add(comment);
            }
        }
        cursor.close();
        return commentList;
    }

    /**
     * Comment suggestions for one type, ranked by how often each comment is used, top 200. Blank
     * comments are filtered out afterwards.
     */
    public ArrayList<String> getAllTypeCommentByFrequency(String commentName, long typeId) {
        String sqlWhere = " " + RecordDao.Properties.Comment.columnName
                + "," + "count(*) as totalCount";
        String sqlWhere2 = " where "
                + RecordDao.Properties.Comment.columnName + " like ? and "
                + RecordDao.Properties.TypeId.columnName + "=? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        String sqlWhere3 = " group by "
                + RecordDao.Properties.Comment.columnName;
        String sqlWhere4 = " order by totalCount desc limit 200";
        ArrayList<String> commentList = new ArrayList<String>();
        String sql;
        sql = "select" + sqlWhere + " from record" + sqlWhere2 + sqlWhere3 + sqlWhere4;
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{commentName, String.valueOf(typeId)});
        while (cursor.moveToNext()) {
            String comment = cursor.getString(0);
            if (!TextUtils.isEmpty(comment)) {
                commentList.add(comment);
            }
        }
        cursor.close();
        return commentList;
    }

    /**
     * Same query as getAllTypeCommentByDate, but capped at 6 groups for a short list of recent
     * comments for a type. Empty comments removed afterwards can shorten it further.
     */
    public ArrayList<String> getCommentThinkByDate(String commentName, long typeId) {
        String sqlWhere = " " + RecordDao.Properties.Comment.columnName
                + ",year||substr(0||month,length(month),2)||substr(0||day,length(day),2)," + RecordDao.Properties.EndTime.columnName;
        String sqlWhere2 = " where "
                + RecordDao.Properties.Comment.columnName + " like ? and "
                + RecordDao.Properties.TypeId.columnName + "=? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        String sqlWhere3 = " group by "
                + RecordDao.Properties.Comment.columnName;
        String sqlWhere5 = " order by "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)" + " desc,"
                + RecordDao.Properties.EndTime.columnName + " desc";
        ArrayList<String> commentList = new ArrayList<String>();
        String sql;
        sql = "select" + sqlWhere + " from record" + sqlWhere2 + sqlWhere3 + sqlWhere5 + " limit 6";
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{commentName, String.valueOf(typeId)});
        while (cursor.moveToNext()) {
            String comment = cursor.getString(0);
            if (!TextUtils.isEmpty(comment)) {
                commentList.add(comment);
            }
        }
        cursor.close();
        return commentList;
    }

    /**
     * The six most used comments for a type that match the pattern. The blank filter runs after
     * the limit, so fewer than six may come back.
     */
    public ArrayList<String> getCommentThinkByFrequency(String commentName, long typeId) {
        String sqlWhere = " " + RecordDao.Properties.Comment.columnName
                + "," + "count(*) as totalCount";
        String sqlWhere2 = " where "
                + RecordDao.Properties.Comment.columnName + " like ? and "
                + RecordDao.Properties.TypeId.columnName + "=? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        String sqlWhere3 = " group by "
                + RecordDao.Properties.Comment.columnName;
        String sqlWhere4 = " order by totalCount desc limit 6";
        ArrayList<String> commentList = new ArrayList<String>();
        String sql;
        sql = "select" + sqlWhere + " from record" + sqlWhere2 + sqlWhere3 + sqlWhere4;
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{commentName, String.valueOf(typeId)});
        while (cursor.moveToNext()) {
            String comment = cursor.getString(0);
            if (!TextUtils.isEmpty(comment)) {
                commentList.add(comment);
            }
        }
        cursor.close();
        return commentList;
    }

    /**
     * Per-type minute totals for one calendar day, largest first. Year, month and day are bound to
     * their own columns, so this query needs no date key.
     */
    public ArrayList<RecordAccumulate> getDayAccumulation(int year, int month, int day) {
        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinites ," + RecordDao.Properties.TypeId.columnName;
        String sqlWhere2 = " where "
                + RecordDao.Properties.Year.columnName + "=? and "
                + RecordDao.Properties.Month.columnName + "=? and "
                + RecordDao.Properties.Day.columnName + "=? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        String sqlWhere3 = " group by "
                + RecordDao.Properties.TypeId.columnName;
        ArrayList<RecordAccumulate> recordAccumulates = new ArrayList<RecordAccumulate>();
        String sql;
        sql = "select" + sqlWhere + " from record" + sqlWhere2 + sqlWhere3 + " order by totalMinites desc";
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{String.valueOf(year), String.valueOf(month), String.valueOf(day)});
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            long typeId = cursor.getLong(1);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setTypeId(typeId);
            // A group for type -1 soft-deletes every record of that type and is left out of the
            // result, so the returned list holds only other types.
            if (recordAccumulate.getTypeId() == -1) {
                deleteByTypeId(recordAccumulate.getTypeId());
                continue;
            }
            recordAccumulates.add(recordAccumulate);
        }
        cursor.close();
        return recordAccumulates;
    }

    /**
     * Total minutes of one type on one day. An aggregate without GROUP BY returns one row even
     * when no record matches, so the loop body still runs once and sets the type id; the minutes
     * then come from a NULL sum.
     */
    public RecordAccumulate getDayAccumulationByTypeId(long typeId, int year, int month, int day) {
        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinites";
        String sqlWhere2 = " where "
                + RecordDao.Properties.Year.columnName + "=? and "
                + RecordDao.Properties.Month.columnName + "=? and "
                + RecordDao.Properties.Day.columnName + "=? and "
                + RecordDao.Properties.TypeId.columnName + "=? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        RecordAccumulate recordAccumulate = new RecordAccumulate();
        String sql;
        sql = "select" + sqlWhere + " from record" + sqlWhere2;
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{String.valueOf(year), String.valueOf(month), String.valueOf(day), String.valueOf(typeId)});
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setTypeId(typeId);
        }
        cursor.close();
        return recordAccumulate;
    }

    /**
     * Live records of one day, latest end time first. endTime is sorted as text, which gives time
     * order for zero-padded HH:mm values.
     */
    public ArrayList<Record> getDayRecord(int year, int month, int day) {
        ArrayList<Record> recordList = new ArrayList<Record>();
        List<Record> list = daoSession.getRecordDao().queryBuilder().where(RecordDao.Properties.Year.eq(year),
                RecordDao.Properties.Month.eq(month),
                RecordDao.Properties.Day.eq(day),
                RecordDao.Properties.OpType.notEq(-1)).orderDesc(RecordDao.Properties.EndTime).list();
        if (list != null) {
            recordList.addAll(list);
        }
        return recordList;
    }

    /**
     * Live records on any day whose endTime equals the given string exactly, sorted newest date
     * first.
     */
    public ArrayList<Record> getDayRecordByEndTime(String endTime) {
        ArrayList<Record> recordList = new ArrayList<Record>();
        List<Record> list = daoSession.getRecordDao().queryBuilder().where(RecordDao.Properties.EndTime.eq(endTime),
                RecordDao.Properties.OpType.notEq(-1)).
                orderDesc(RecordDao.Properties.Year).
                orderDesc(RecordDao.Properties.Month).
                orderDesc(RecordDao.Properties.Day).list();
        if (list != null) {
            recordList.addAll(list);
        }
        return recordList;
    }

    /**
     * One day's live records of a single type, in start-time order. detachAll first empties the
     * DAO's identity cache, so the list holds fresh objects rather than cached ones that other
     * code may have changed.
     */
    public ArrayList<Record> getDayRecordWithType(int year, int month, int day, long typeId) {
        daoSession.getRecordDao().detachAll();
        ArrayList<Record> recordList = new ArrayList<Record>();
        List<Record> list = daoSession.getRecordDao().queryBuilder().where(RecordDao.Properties.Year.eq(year),
                RecordDao.Properties.Month.eq(month),
                RecordDao.Properties.Day.eq(day),
                RecordDao.Properties.TypeId.eq(typeId),
                RecordDao.Properties.OpType.notEq(-1)).
                orderAsc(RecordDao.Properties.StartTime, RecordDao.Properties.EndTime).list();
        if (list != null) {
            recordList.addAll(list);
        }
        return recordList;
    }

    /**
     * Per-sub-type minute totals for one type on one day, largest first. Each result carries the
     * sub-type id in its typeId field.
     */
    public ArrayList<RecordAccumulate> getDaySubAccumulation(int year, int month, int day, long typeId) {
        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinites ," + RecordDao.Properties.SubTypeId.columnName;
        String sqlWhere2 = " where "
                + RecordDao.Properties.Year.columnName + "=? and "
                + RecordDao.Properties.Month.columnName + "=? and "
                + RecordDao.Properties.Day.columnName + "=? and "
                + RecordDao.Properties.TypeId.columnName + "=? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        String sqlWhere3 = " group by "
                + RecordDao.Properties.SubTypeId.columnName;
        ArrayList<RecordAccumulate> recordAccumulates = new ArrayList<RecordAccumulate>();
        String sql;
        sql = "select" + sqlWhere + " from record" + sqlWhere2 + sqlWhere3 + " order by totalMinites desc";
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{String.valueOf(year), String.valueOf(month), String.valueOf(day), String.valueOf(typeId)});
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            String subTypeId = cursor.getString(1);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            // Records without a sub-type fall into a NULL or empty group and come back as -1. A
            // non-numeric sub-type id would make Long.parseLong throw NumberFormatException.
            if (TextUtils.isEmpty(subTypeId)) {
                recordAccumulate.setTypeId(-1);
            } else {
                recordAccumulate.setTypeId(Long.parseLong(subTypeId));
            }
            recordAccumulates.add(recordAccumulate);
        }
        cursor.close();
        return recordAccumulates;
    }

    /**
     * Minutes of one type and one sub-type on one day. Only the sum column is read, and the
     * result's typeId is not set.
     */
    public RecordAccumulate getDaySubAccumulationByTypeId(int year, int month, int day, long typeId, long subType) {
        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinites ," + RecordDao.Properties.SubTypeId.columnName;
        String sqlWhere2 = " where "
                + RecordDao.Properties.Year.columnName + "=? and "
                + RecordDao.Properties.Month.columnName + "=? and "
                + RecordDao.Properties.Day.columnName + "=? and "
                + RecordDao.Properties.TypeId.columnName + "=? and "
                + RecordDao.Properties.SubTypeId.columnName + "=? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        RecordAccumulate recordAccumulate = new RecordAccumulate();
        String sql;
        sql = "select" + sqlWhere + " from record" + sqlWhere2;
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{String.valueOf(year), String.valueOf(month), String.valueOf(day), String.valueOf(typeId), String.valueOf(subType)});
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            recordAccumulate.setTotalMinites(totalMinites);
        }
        cursor.close();
        return recordAccumulate;
    }

    /**
     * Counts growth-flagged live records that match the search filters, for paging alongside
     * getGrowthRecordsForSearch. A typeId or subType of -1 leaves that filter out.
     */
    public int getGrowRecordsForSearchSize(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay, String comment, long typeId, long subType) {
        List<String> values = new ArrayList<String>();
        values.add(TimeFormatter.formatDateCompact(startYear, startMonth, startDay));
        values.add(TimeFormatter.formatDateCompact(endYear, endMonth, endDay));
        String selectSql2 = " where "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)>=? and "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)<=?";


        // Each placeholder is appended to the SQL and its value to the list in the same order. For
        // example, typeId 3 with subType -1 binds [start, end, '-1', '3', '1', comment].
        selectSql2 += " and " + RecordDao.Properties.OpType.columnName + "!=?";
        values.add(String.valueOf(-1));

        if (typeId != -1) {
            selectSql2 += " and " + RecordDao.Properties.TypeId.columnName + "=?";
            values.add(String.valueOf(typeId));
        }
        if (subType != -1) {
            selectSql2 += " and " + RecordDao.Properties.SubTypeId.columnName + "=?";
            values.add(String.valueOf(subType));
        }
        selectSql2 += " and " + RecordDao.Properties.IsGrowth.columnName + "=?";
        values.add(String.valueOf(1));


        // The comment pattern is always bound, so a caller that wants every record passes a
        // match-all pattern such as '%'. Records with a NULL comment never satisfy LIKE and are
        // not counted.
        String selectSql3 = " and " + RecordDao.Properties.Comment.columnName + " like ?";
        values.add(comment);

        String orderBy = " order by "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)"
                + " desc,"
                + RecordDao.Properties.StartTime.columnName + " asc";
        ArrayList<RecordAccumulate> recordAccumulates = new ArrayList<RecordAccumulate>();
        String sql;
        // The ORDER BY has no effect here, because the query returns a single count row.
        sql = "select count (*)" + " as totalRecord from record" + selectSql2 + selectSql3 + orderBy;
        String[] paramArray = new String[values.size()];
        // Element i of the array binds the i-th ? of the assembled SQL, so values must stay in the
        // order the clauses were appended.
        for (int i = 0; i < values.size(); i++) {
            paramArray[i] = values.get(i);
        }
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, paramArray);
        int count = 0;
        // A count aggregate returns exactly one row, so count ends up holding that value.
        while (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Per-day totals for growth-flagged records under the same filters as the growth search. Each
     * row carries minutes, weighted growth and the date key, newest day first.
     */
    public ArrayList<RecordAccumulate> getGrowthRecordDayAccumulation(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay, String comment, long typeId, long subType) {
        // Growth per record is interval*growthBase/100*growthMultiple/10, evaluated left to right.
        // If the columns hold integers, SQLite truncates at each division. For example, 90 minutes
        // with base 50 and multiple 15 gives 4500, then 45, then 675, then 67.
        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinites , sum(" + RecordDao.Properties.IntervalMinites.columnName + "*" + RecordDao.Properties.GrowthBase.columnName + "/100*" + RecordDao.Properties.GrowthMultiple.columnName + "/10" + ") as totalGrowth "
                + ",year||substr(0||month,length(month),2)||substr(0||day,length(day),2)";
        String sqlWhere3 = " group by "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)";

        String sqlWhere5 = " order by "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)" + " desc";


        List<String> values = new ArrayList<String>();
        values.add(TimeFormatter.formatDateCompact(startYear, startMonth, startDay));
        values.add(TimeFormatter.formatDateCompact(endYear, endMonth, endDay));
        String selectSql2 = " where "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)>=? and "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)<=?";


        selectSql2 += " and " + RecordDao.Properties.OpType.columnName + "!=?";
        values.add(String.valueOf(-1));

        if (typeId != -1) {
            selectSql2 += " and " + RecordDao.Properties.TypeId.columnName + "=?";
            values.add(String.valueOf(typeId));
        }
        if (subType != -1) {
            selectSql2 += " and " + RecordDao.Properties.SubTypeId.columnName + "=?";
            values.add(String.valueOf(subType));
        }
        selectSql2 += " and " + RecordDao.Properties.IsGrowth.columnName + "=?";
        values.add(String.valueOf(1));

        String selectSql3 = " and " + RecordDao.Properties.Comment.columnName + " like ?";
        values.add(comment);

        String[] paramArray = new String[values.size()];
        for (int i = 0; i < values.size(); i++) {
            paramArray[i] = values.get(i);
        }

        ArrayList<RecordAccumulate> recordAccumulates = new ArrayList<RecordAccumulate>();
        String sql;

        sql = "select" + sqlWhere + " from record" + selectSql2 + selectSql3 + sqlWhere3 + sqlWhere5;

        Cursor cursor = daoSession.getDatabase().rawQuery(sql, paramArray);
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            // totalGrowth is read with getLong, so a fractional sum is converted to an integer.
            long totalGrowth = cursor.getLong(1);
            String date = cursor.getString(2);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setTotalGrowth(totalGrowth);
            recordAccumulate.setDate(date);
            recordAccumulates.add(recordAccumulate);
        }
        cursor.close();
        return recordAccumulates;
    }

    /**
     * One page of growth-flagged live records that match the filters, newest day first and by
     * start time within a day.
     */
    public ArrayList<Record> getGrowthRecordsForSearch(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay, int curPage, int pageSize, String comment, long typeId, long subType) {
        // Pages count from 1. curPage 3 with pageSize 20 skips 40 rows, and curPage 1 starts at
        // row 0.
        int start = (curPage - 1) * pageSize;
        List<String> values = new ArrayList<String>();
        values.add(TimeFormatter.formatDateCompact(startYear, startMonth, startDay));
        values.add(TimeFormatter.formatDateCompact(endYear, endMonth, endDay));
        String selectSql2 = " where "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)>=? and "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)<=?";

        selectSql2 += " and " + RecordDao.Properties.OpType.columnName + "!=?";
        values.add(String.valueOf(-1));

        if (typeId != -1) {
            selectSql2 += " and " + RecordDao.Properties.TypeId.columnName + "=?";
            values.add(String.valueOf(typeId));
        }
        if (subType != -1) {
            selectSql2 += " and " + RecordDao.Properties.SubTypeId.columnName + "=?";
            values.add(String.valueOf(subType));
        }
        selectSql2 += " and " + RecordDao.Properties.IsGrowth.columnName + "=?";
        values.add(String.valueOf(1));

        String selectSql3 = " and " + RecordDao.Properties.Comment.columnName + " like ?";
        values.add(comment);
        String orderBy = " order by "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)"
                + " desc,"
                + RecordDao.Properties.StartTime.columnName + " asc";
        // Limit and offset are written into the SQL as integers. They are not in values, so they
        // add no placeholders.
        String limitStr = " limit " + pageSize;
        String offsetStr = " offset " + start;

        ArrayList<Record> records = new ArrayList<Record>();
        String sql;

        sql = "select * from record" + selectSql2 + selectSql3 + orderBy + limitStr + offsetStr;

        String[] paramArray = new String[values.size()];
        for (int i = 0; i < values.size(); i++) {
            paramArray[i] = values.get(i);
        }
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, paramArray);
        while (cursor.moveToNext()) {
            Record record = daoSession.getRecordDao().readEntity(cursor, 0);
            records.add(record);
        }
        cursor.close();
        return records;
    }

    /**
     * Growth-flagged live records of one day in start order. The identity cache is detached first,
     * as in the other timeline loaders.
     */
    public ArrayList<Record> getGrowthTimeLineRecord(int year, int month, int day) {
        daoSession.getRecordDao().detachAll();
        ArrayList<Record> recordList = new ArrayList<Record>();
        List<Record> list = daoSession.getRecordDao().queryBuilder().where(RecordDao.Properties.Year.eq(year),
                RecordDao.Properties.Month.eq(month),
                RecordDao.Properties.Day.eq(day),
                RecordDao.Properties.IsGrowth.eq(1),
                RecordDao.Properties.OpType.notEq(-1)).orderAsc(RecordDao.Properties.StartTime, RecordDao.Properties.EndTime).list();
        if (list != null) {
            recordList.addAll(list);
        }
        return recordList;
    }

    /**
     * Per-type totals for one month, largest first. A type -1 group is soft-deleted and skipped,
     * as in getDayAccumulation.
     */
    public ArrayList<RecordAccumulate> getMonthAccumulation(int year, int month) {

        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinites ," + RecordDao.Properties.TypeId.columnName;
        String sqlWhere2 = " where "
                + RecordDao.Properties.Year.columnName + "=? and "
                + RecordDao.Properties.Month.columnName + "=? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        String sqlWhere3 = " group by "
                + RecordDao.Properties.TypeId.columnName;
        ArrayList<RecordAccumulate> recordAccumulates = new ArrayList<RecordAccumulate>();
        String sql;
        sql = "select" + sqlWhere + " from record" + sqlWhere2 + sqlWhere3 + " order by totalMinites desc";
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{String.valueOf(year), String.valueOf(month)});
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            long typeId = cursor.getLong(1);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setTypeId(typeId);
            if (recordAccumulate.getTypeId() == -1) {
                deleteByTypeId(recordAccumulate.getTypeId());
                continue;
            }
            recordAccumulates.add(recordAccumulate);
        }
        cursor.close();
        return recordAccumulates;
    }

    /**
     * Total minutes of all live records in a month. Only totalMinites is set on the result.
     */
    public RecordAccumulate getMonthAccumulationAll(int year, int month) {
        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinites";
        String sqlWhere2 = " where "
                + RecordDao.Properties.Year.columnName + "=? and "
                + RecordDao.Properties.Month.columnName + "=? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        RecordAccumulate recordAccumulate = new RecordAccumulate();
        String sql;
        sql = "select" + sqlWhere + " from record" + sqlWhere2;
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{String.valueOf(year), String.valueOf(month)});
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            recordAccumulate.setTotalMinites(totalMinites);
        }
        cursor.close();
        return recordAccumulate;
    }

    /**
     * Total minutes of one type in a month. The type id comes from the argument and is set inside
     * the single-row loop.
     */
    public RecordAccumulate getMonthAccumulationByTypeId(int year, int month, long typeId) {
        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinites";
        String sqlWhere2 = " where "
                + RecordDao.Properties.Year.columnName + "=? and "
                + RecordDao.Properties.Month.columnName + "=? and "
                + RecordDao.Properties.TypeId.columnName + "=? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        RecordAccumulate recordAccumulate = new RecordAccumulate();
        String sql;
        sql = "select" + sqlWhere + " from record" + sqlWhere2;
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{String.valueOf(year), String.valueOf(month), String.valueOf(typeId)});
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setTypeId(typeId);
        }
        cursor.close();
        return recordAccumulate;
    }

    /**
     * Daily totals for one type across a month, latest day first. Year, month and type come from
     * the arguments; the day comes from column 2.
     */
    public ArrayList<RecordAccumulate> getMonthDayAccumulation(int year, int month, long typeId) {
        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinites ," + RecordDao.Properties.TypeId.columnName + "," + RecordDao.Properties.Day.columnName;
        String sqlWhere2 = " where "
                + RecordDao.Properties.Year.columnName + "=? and "
                + RecordDao.Properties.Month.columnName + "=? and "
                + RecordDao.Properties.TypeId.columnName + "=? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        String sqlWhere3 = " group by "
                + RecordDao.Properties.Day.columnName;
        String sqlWhere4 = " order by "
                + RecordDao.Properties.Day.columnName + " desc";
        ArrayList<RecordAccumulate> recordAccumulates = new ArrayList<RecordAccumulate>();
        String sql;
        sql = "select" + sqlWhere + " from record" + sqlWhere2 + sqlWhere3 + sqlWhere4;
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{String.valueOf(year), String.valueOf(month), String.valueOf(typeId)});
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            int day = cursor.getInt(2);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setTypeId(typeId);
            recordAccumulate.setYear(year);
            recordAccumulate.setMonth(month);
            recordAccumulate.setDay(day);
            // This check tests the argument rather than the row. A call with typeId -1 therefore
            // soft-deletes every type -1 record on each returned row and ends with an empty list.
            if (recordAccumulate.getTypeId() == -1) {
                deleteByTypeId(recordAccumulate.getTypeId());
                continue;
            }
            recordAccumulates.add(recordAccumulate);
        }
        cursor.close();
        return recordAccumulates;
    }

    /**
     * Per-sub-type totals for one type in a month. Sub-type ids are parsed into the typeId field,
     * with -1 for records that lack one.
     */
    public ArrayList<RecordAccumulate> getMonthSubAccumulation(int year, int month, long typeId) {
        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinites ," + RecordDao.Properties.SubTypeId.columnName;
        String sqlWhere2 = " where "
                + RecordDao.Properties.Year.columnName + "=? and "
                + RecordDao.Properties.Month.columnName + "=? and "
                + RecordDao.Properties.TypeId.columnName + "=? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        String sqlWhere3 = " group by "
                + RecordDao.Properties.SubTypeId.columnName;
        ArrayList<RecordAccumulate> recordAccumulates = new ArrayList<RecordAccumulate>();
        String sql;
        sql = "select" + sqlWhere + " from record" + sqlWhere2 + sqlWhere3 + " order by totalMinites desc";
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{String.valueOf(year), String.valueOf(month), String.valueOf(typeId)});
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            String subTypeId = cursor.getString(1);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            if (TextUtils.isEmpty(subTypeId)) {
                recordAccumulate.setTypeId(-1);
            } else {
                recordAccumulate.setTypeId(Long.parseLong(subTypeId));
            }
            recordAccumulates.add(recordAccumulate);
        }
        cursor.close();
        return recordAccumulates;
    }

    /**
     * Minutes of one type and one sub-type in a month. Only the sum column is read.
     */
    public RecordAccumulate getMonthSubAccumulationByTypeId(int year, int month, long typeId, long subType) {
        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinites ," + RecordDao.Properties.SubTypeId.columnName;
        String sqlWhere2 = " where "
                + RecordDao.Properties.Year.columnName + "=? and "
                + RecordDao.Properties.Month.columnName + "=? and "
                + RecordDao.Properties.TypeId.columnName + "=? and "
                + RecordDao.Properties.SubTypeId.columnName + "=? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        RecordAccumulate recordAccumulate = new RecordAccumulate();
        String sql;
        sql = "select" + sqlWhere + " from record" + sqlWhere2;
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{String.valueOf(year), String.valueOf(month), String.valueOf(typeId), String.valueOf(subType)});
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            recordAccumulate.setTotalMinites(totalMinites);
        }
        cursor.close();
        return recordAccumulate;
    }

    /**
     * 获取前一天该类型的最后一条记录，仅当它在24:00结束时返回
     */
    public Record getPreDayLastRecord(int year, int month, int day, long typeId) {
        // Calendar months count from zero, hence month - 1 here and + 1 when reading back.
        // Subtracting one DATE rolls over months and years; for example, 2024-03-01 becomes
        // 2024-02-29.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.add(Calendar.DATE, -1);

        List<Record> list = daoSession.getRecordDao().queryBuilder().where(RecordDao.Properties.Year.eq(c.get(Calendar.YEAR)),
                RecordDao.Properties.Month.eq(c.get(Calendar.MONTH) + 1),
                RecordDao.Properties.Day.eq(c.get(Calendar.DATE)),
                RecordDao.Properties.TypeId.eq(typeId),
                RecordDao.Properties.OpType.notEq(-1)).orderAsc(RecordDao.Properties.StartTime, RecordDao.Properties.EndTime).list();
        // In ascending start order, with end time breaking ties, the last element is the record
        // that starts latest. It is returned only when it ends at '24:00', the very end of that
        // day; otherwise the result is null.
        int size = list.size();
        if (size > 0) {
            Record lastRecord = list.get(size - 1);
            if ("24:00".equals(lastRecord.getEndTime())) {
                return lastRecord;
            }
            return null;
        }
        return null;
    }

    /**
     * 获取昨天最晚结束的记录的结束时间，没有记录时返回00:00
     */
    public String getPreDayLastRecordEndTime() {
        // Yesterday is worked out from the device's current date, not from an argument.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);

        List<Record> list = daoSession.getRecordDao().queryBuilder().where(RecordDao.Properties.Year.eq(c.get(Calendar.YEAR)),
                RecordDao.Properties.Month.eq(c.get(Calendar.MONTH) + 1),
                RecordDao.Properties.Day.eq(c.get(Calendar.DATE)),
                RecordDao.Properties.OpType.notEq(-1)).orderDesc(RecordDao.Properties.EndTime).list();
        int size = list.size();
        DebugLog.print("getPreDayLastRecordEndTime", "size:" + size);
        // Sorting endTime text in descending order puts the latest-ending record of yesterday at
        // index 0.
        if (size > 0) {
            Record lastRecord = list.get(0);
            return lastRecord.getEndTime();
        }
        return "00:00";
    }

    /**
     * Builds a full-day timeline for a date: live records in start order, with placeholders for
     * every span they leave uncovered. For today, the span up to the current minute is a type -1
     * placeholder and the rest of the day a type -2 placeholder. Any other day is filled to
     * '24:00'.
     */
    public ArrayList<Record> getReal24TimeLineRecord(int year, int month, int day) {
        // The current date decides whether the requested day is today. The current hour and minute
        // become the 'now' boundary of today's placeholders.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int currentMinute = Calendar.getInstance().get(Calendar.MINUTE);

        // The identity cache is detached so the loaded records are fresh objects before they are
        // mixed with placeholders.
        daoSession.getRecordDao().detachAll();
        ArrayList<Record> recordList = new ArrayList<Record>();
        ArrayList<Record> recordListOld = new ArrayList<Record>();
        List<Record> list = daoSession.getRecordDao().queryBuilder().where(RecordDao.Properties.Year.eq(year),
                RecordDao.Properties.Month.eq(month),
                RecordDao.Properties.Day.eq(day),
                RecordDao.Properties.OpType.notEq(-1)).orderAsc(RecordDao.Properties.StartTime, RecordDao.Properties.EndTime).list();
        if (list != null) {
            recordListOld.addAll(list);
        }

        // With no records, today becomes a blank 00:00-to-now entry plus the rest-of-day
        // placeholder. Any other day becomes one blank 00:00-24:00 entry, and the method returns
        // early.
        if (recordListOld.size() == 0) {
            if (currentYear == year && currentMonth == month && currentDay == day) {
                //今天
                String mCurrentTime = "";
                // hourLabels is indexed by hour 0-23 and minuteLabels by minute 0-59. The joined
                // text is compared with stored HH:mm strings, so the labels must have the same
                // zero-padded form.
                mCurrentTime = ThemeColors.hourLabels[currentHour] + ":" + ThemeColors.minuteLabels[currentMinute];
                Record returnRecord = createRecord("00:00", mCurrentTime);
                recordList.add(returnRecord);
                Record todayLastRecord = createTodayLast(currentHour, currentMinute);
                recordList.add(todayLastRecord);
            } else {
                Record returnRecord = createRecord("00:00", "24:00");
                recordList.add(returnRecord);

            }
            return recordList;
        }
        //今天凌晨的时间
        if (!recordListOld.get(0).getStartTime().equals("00:00")) {
            // A blank leading span is added when the first record starts after midnight. For
            // example, a first start of 08:00 gives a 00:00-08:00 placeholder.
            Record returnRecord = createRecord("00:00", recordListOld.get(0).getStartTime());
            recordList.add(returnRecord);
        }

        // recordEndTime holds the end of the record appended most recently. A later record that
        // starts after it opens a gap.
        String recordEndTime = recordListOld.get(0).getEndTime();
        recordList.add(recordListOld.get(0));

        for (int i = 1; i < recordListOld.size(); i++) {
            // This compares HH:mm text. A tracked end of '09:00' and a next start of '09:30'
            // insert a 09:00-09:30 placeholder. A record starting at or before the tracked end
            // adds no placeholder.
            if (recordEndTime.compareTo(recordListOld.get(i).getStartTime()) < 0) {
                Record returnRecord = createRecord(recordEndTime, recordListOld.get(i).getStartTime());
                recordList.add(returnRecord);
            }
            recordList.add(recordListOld.get(i));
            recordEndTime = recordListOld.get(i).getEndTime();
        }
        // Example for a past day holding 08:00-09:00 and 09:30-10:00: blank 00:00-08:00,
        // 08:00-09:00, blank 09:00-09:30, 09:30-10:00, blank 10:00-24:00.
        if (currentYear == year && currentMonth == month && currentDay == day) {
            //今天
            String mCurrentTime = ThemeColors.hourLabels[currentHour] + ":" + ThemeColors.minuteLabels[currentMinute];
            // For today, the span from the last end to now becomes a blank entry only if now is
            // later. The rest-of-day placeholder is added after it in either case.
            if (recordEndTime.compareTo(mCurrentTime) < 0) {
                Record returnRecord = createRecord(recordEndTime, mCurrentTime);
                recordList.add(returnRecord);
            }
            Record todayLastRecord = createTodayLast(currentHour, currentMinute);
            recordList.add(todayLastRecord);
        } else if (recordEndTime.compareTo("24:00") < 0) {
            Record returnRecord = createRecord(recordEndTime, "24:00");
            recordList.add(returnRecord);
        }
        return recordList;
    }

    // 空白时间段占位记录
    private Record createRecord(String starTime, String endTime) {
        // Gap placeholder used by the timeline builders. recordId -1 and typeId -1 mark it apart
        // from stored rows. Its minutes come from RecordOverlapUtils over the given start and end
        // text, and it is never written to the database here.
        Record returnRecord = new Record();
        returnRecord.setRecordId(-1);
        returnRecord.setStartTime(starTime);
        returnRecord.setEndTime(endTime);
        returnRecord.setComment("");
        returnRecord.setTypeId(-1);
        returnRecord.setIntervalMinites(RecordOverlapUtils.getDurationMinutes(returnRecord));
        return returnRecord;
    }

    // 今天从当前时间到24:00的占位记录
    private Record createTodayLast(int hour, int minute) {
        // Rest-of-today placeholder running from the current HH:mm to '24:00'. typeId -2 sets it
        // apart from the type -1 gap placeholders, so display code can treat the future part of
        // the day differently.
        String starTime = ThemeColors.hourLabels[hour] + ":" + ThemeColors.minuteLabels[minute];
        Record returnRecord = new Record();
        returnRecord.setRecordId(-1);
        returnRecord.setStartTime(starTime);
        returnRecord.setEndTime("24:00");
        returnRecord.setComment("");
        returnRecord.setTypeId(-2);
        returnRecord.setIntervalMinites(RecordOverlapUtils.getDurationMinutes(returnRecord));
        return returnRecord;
    }

    /**
     * Timeline variant that never adds the rest-of-day placeholder. When oneDayTime is true, the
     * leading gap, the in-between gaps and a past day's trailing gap are skipped. For today, the
     * gap up to the current minute is still added.
     */
    public ArrayList<Record> getRealTimeLineRecord(boolean oneDayTime, int year, int month, int day) {
        // A PreferenceManager is built on the application context. It supplies the distinguish
        // flag and the sleep type id read near the end.
        PreferenceManager preferenceManager = new PreferenceManager(AppContext.getContext());

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int currentMinute = Calendar.getInstance().get(Calendar.MINUTE);

        daoSession.getRecordDao().detachAll();
        ArrayList<Record> recordList = new ArrayList<Record>();
        ArrayList<Record> recordListOld = new ArrayList<Record>();
        List<Record> list = daoSession.getRecordDao().queryBuilder().where(RecordDao.Properties.Year.eq(year),
                RecordDao.Properties.Month.eq(month),
                RecordDao.Properties.Day.eq(day),
                RecordDao.Properties.OpType.notEq(-1)).orderAsc(RecordDao.Properties.StartTime, RecordDao.Properties.EndTime).list();
        if (list != null) {
            recordListOld.addAll(list);
        }

        // With no records, today gives one blank 00:00-to-now entry and any other day one
        // 00:00-24:00 entry, whatever oneDayTime is.
        if (recordListOld.size() == 0) {
            if (currentYear == year && currentMonth == month && currentDay == day) {
                //今天
                String mCurrentTime = "";
                mCurrentTime = ThemeColors.hourLabels[currentHour] + ":" + ThemeColors.minuteLabels[currentMinute];
                Record returnRecord = createRecord("00:00", mCurrentTime);
                recordList.add(returnRecord);
            } else {
                Record returnRecord = createRecord("00:00", "24:00");
                recordList.add(returnRecord);

            }
        } else {
            //今天凌晨的时间
            if (!recordListOld.get(0).getStartTime().equals("00:00") && !oneDayTime) {
                // The leading midnight gap is added only when oneDayTime is false and the first
                // record starts after 00:00.
                Record returnRecord = createRecord("00:00", recordListOld.get(0).getStartTime());
                recordList.add(returnRecord);
            }

            String recordEndTime = recordListOld.get(0).getEndTime();
            recordList.add(recordListOld.get(0));

            for (int i = 1; i < recordListOld.size(); i++) {
                // With oneDayTime the gap test still runs, but no placeholder is added. The
                // tracked end still moves forward, so the today-gap check further down uses the
                // last record's end.
                if (recordEndTime.compareTo(recordListOld.get(i).getStartTime()) < 0) {
                    if (!oneDayTime) {
                        Record returnRecord = createRecord(recordEndTime, recordListOld.get(i).getStartTime());
                        recordList.add(returnRecord);
                    }
                }
                recordList.add(recordListOld.get(i));
                recordEndTime = recordListOld.get(i).getEndTime();
            }
            if (currentYear == year && currentMonth == month && currentDay == day) {
                //今天
                String mCurrentTime = ThemeColors.hourLabels[currentHour] + ":" + ThemeColors.minuteLabels[currentMinute];
                // This branch ignores oneDayTime. A today timeline without gaps still gets a blank
                // entry from the last end up to now.
                if (recordEndTime.compareTo(mCurrentTime) < 0) {
                    Record returnRecord = createRecord(recordEndTime, mCurrentTime);
                    recordList.add(returnRecord);
                }
            } else if (recordEndTime.compareTo("24:00") < 0 && !oneDayTime) {
                Record returnRecord = createRecord(recordEndTime, "24:00");
                recordList.add(returnRecord);
            }
        }

        //如果要区分记录
        boolean needDistinguish = preferenceManager.getNeedDistinguish();
        // When distinguishing is on, the first entry is linked to yesterday's sleep record if it
        // starts at 00:00 and has the same type. getPreDayLastRecord returns only a sleep-type
        // record ending at 24:00, so a link forms only when the day opens with a sleep-type
        // record, or with a blank placeholder if the sleep type id is -1.
        if (needDistinguish && recordList.size() > 0) {
            Record oneRecord = recordList.get(0);
            // 与昨天睡眠记录合并
            Record preRecord = getPreDayLastRecord(year, month, day, preferenceManager.getSleepRecordTypeId());
            if (preRecord != null && "00:00".equals(oneRecord.getStartTime()) && oneRecord.getTypeId() == preRecord.getTypeId()) {
                // preRecord is only set on the in-memory object; nothing here writes it to the
                // database.
                oneRecord.preRecord = preRecord;
            }
        }

        return recordList;
    }

    /**
     * Total minutes per day over all live records, newest day first. Each result stores the
     * yyyyMMdd key as its date.
     */
    public ArrayList<RecordAccumulate> getRecordAccumulation() {
        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinites ,"
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)";
        String sqlWhere3 = " where "
                + RecordDao.Properties.OpType.columnName + " != -1";
        String sqlWhere5 = " group by "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)";

        String sqlWhere4 = " order by "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)" + " desc";
        ArrayList<RecordAccumulate> recordAccumulates = new ArrayList<RecordAccumulate>();
        String sql;
        sql = "select" + sqlWhere + " from record" + sqlWhere3 + sqlWhere5 + sqlWhere4;
        // The SQL has no placeholders, so the argument array is null.
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            String date = cursor.getString(1);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setDate(date);
            recordAccumulates.add(recordAccumulate);
        }
        cursor.close();
        return recordAccumulates;
    }

    /**
     * Per-day, per-type totals over all live records for export, newest day first. The query fixes
     * no order among types on the same day, and type -1 groups are soft-deleted and skipped.
     */
    public ArrayList<RecordAccumulate> getRecordAccumulationForExcel() {
        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinites ," + RecordDao.Properties.TypeId.columnName
                + ",year||substr(0||month,length(month),2)||substr(0||day,length(day),2)";
        String sqlWhere2 = " where "
                + RecordDao.Properties.OpType.columnName + " != -1";
        String sqlWhere3 = " group by "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)," + RecordDao.Properties.TypeId.columnName;

        String sqlWhere4 = " order by "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)" + " desc";
        ArrayList<RecordAccumulate> recordAccumulates = new ArrayList<RecordAccumulate>();
        String sql;
        sql = "select" + sqlWhere + " from record" + sqlWhere2 + sqlWhere3 + sqlWhere4;
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            long typeId = cursor.getLong(1);
            String date = cursor.getString(2);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setTypeId(typeId);
            recordAccumulate.setDate(date);
            if (recordAccumulate.getTypeId() == -1) {
                deleteByTypeId(recordAccumulate.getTypeId());
                continue;
            }
            recordAccumulates.add(recordAccumulate);
        }
        cursor.close();
        return recordAccumulates;
    }

    /**
     * 获取 相同子类型 的记录
     */
    public ArrayList<Record> getRecordBySubType(long subType) {
        // Live records of one sub-type across all dates. No ORDER BY is applied, so the order is
        // whatever the database returns.
        ArrayList<Record> recordList = new ArrayList<Record>();
        List<Record> list = daoSession.getRecordDao().queryBuilder().
                where(RecordDao.Properties.SubTypeId.eq(subType),
                        RecordDao.Properties.OpType.notEq(-1)).list();
        if (list != null) {
            recordList.addAll(list);
        }
        return recordList;
    }

    /**
     * 获取 相同类型 的记录
     */
    public ArrayList<Record> getRecordByType(long type) {
        // Live records of one type across all dates, in no set order.
        ArrayList<Record> recordList = new ArrayList<Record>();
        List<Record> list = daoSession.getRecordDao().queryBuilder().
                where(RecordDao.Properties.TypeId.eq(type),
                        RecordDao.Properties.OpType.notEq(-1)).list();
        if (list != null) {
            recordList.addAll(list);
        }
        return recordList;
    }

    /**
     * 获取日期范围内有记录的日期，格式 yyyy-MM-dd
     */
    public Set<String> getRecordDatesBetween(String startDate, String endDate) {
        // Any exception, including a failure to parse either input date, is logged and an empty
        // set is returned.
        Set<String> dateSet = new HashSet<>();
        // cursor starts as null so the finally block closes it only if rawQuery returned one.
        Cursor cursor = null;
        try {
            Date start = TimeFormatter.parseDate(startDate);
            Date end = TimeFormatter.parseDate(endDate);

            // Both bounds are reformatted to yyyyMMdd so they compare as text with the SQL date
            // key. The range includes both ends.
            String s = DateUtils.formatWithPattern(start, "yyyyMMdd");
            String e = DateUtils.formatWithPattern(end, "yyyyMMdd");
            String[] args = new String[]{s, e};
            // The raw year, month and day are selected so no key has to be parsed back. The key is
            // used only for the range test.
            String sql = "select distinct year, month, day from record where "
                    + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)>=? and "
                    + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)<=? and "
                    + RecordDao.Properties.OpType.columnName + " != -1";
            cursor = daoSession.getDatabase().rawQuery(sql, args);
            while (cursor.moveToNext()) {
                int year = cursor.getInt(0);
                int month = cursor.getInt(1);
                int day = cursor.getInt(2);
                // Locale.US keeps the digits ASCII whatever the device locale. For example, 2024,
                // 3, 5 becomes '2024-03-05'. DISTINCT already gives one row per date, and the set
                // would absorb any repeat.
                String dateStr = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
                dateSet.add(dateStr);
            }
        } catch (Exception e) {
            DebugLog.print("getRecordDatesBetween", "error:" + e);
            // Clearing drops dates added before a failure partway through iteration, so the caller
            // gets either the full set or an empty one.
            dateSet.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dateSet;
    }

    /**
     * Daily totals of one type over all time, newest day first. Because the type is filtered,
     * grouping by date and type gives one row per date.
     */
    public ArrayList<RecordAccumulate> getRecordDayAccumulationById(long typeId) {

        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinites ," + RecordDao.Properties.TypeId.columnName
                + ",year||substr(0||month,length(month),2)||substr(0||day,length(day),2)";
        String sqlWhere2 = " where "
                + RecordDao.Properties.TypeId.columnName + "=? and " + RecordDao.Properties.OpType.columnName + " != -1";
        String sqlWhere3 = " group by "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)," + RecordDao.Properties.TypeId.columnName;

        String sqlWhere4 = " order by "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)" + " desc";
        ArrayList<RecordAccumulate> recordAccumulates = new ArrayList<RecordAccumulate>();
        String sql;
        sql = "select" + sqlWhere + " from record" + sqlWhere2 + sqlWhere3 + sqlWhere4;

        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{String.valueOf(typeId)});
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            long rowTypeId = cursor.getLong(1);
            String date = cursor.getString(2);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setTypeId(rowTypeId);
            recordAccumulate.setDate(date);
            if (recordAccumulate.getTypeId() == -1) {
                deleteByTypeId(recordAccumulate.getTypeId());
                continue;
            }
            recordAccumulates.add(recordAccumulate);
        }
        cursor.close();
        return recordAccumulates;
    }

    /**
     * 获取 某类型 的记录数
     */
    public long getRecordSizeById(long typeId) {
        // The count runs in SQL through greenDAO's count query, so no Record objects are loaded.
        return daoSession.getRecordDao().queryBuilder().
                where(RecordDao.Properties.TypeId.eq(typeId),
                        RecordDao.Properties.OpType.notEq(-1))
                .count();
    }

    /**
     * Returns the date of the earliest live record, or the current moment when there are no live
     * records.
     */
    public Calendar getRecordStartDate() {
        Calendar calendar = Calendar.getInstance();

        String sqlWhere4 = " order by "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)" + " asc";
        String sqlWhere2 = " where "
                + RecordDao.Properties.OpType.columnName + " != -1";
        String sql;
        sql = "select" + " " + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)" + " from record" + sqlWhere2 + sqlWhere4;
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, null);
        // Only the first row of the ascending key order is needed, so the cursor moves forward
        // once; later rows are ignored.
        if (cursor.moveToNext()) {
            String startDate = cursor.getString(0);
            // The key is parsed back with the same yyyyMMdd pattern the SQL expression produces.
            Date date = DateTextUtils.parseDateWithPattern(startDate, "yyyyMMdd");
            calendar.setTime(date);
        }
        cursor.close();
        return calendar;
    }

    /**
     * 获取 相同类型 和 相同子类型 的记录数
     */
    public long getRecordSubSizeById(long typeId, long subTypeId) {
        // Counts live records that have both the given type and the given sub-type, in SQL.
        return daoSession.getRecordDao().queryBuilder().
                where(RecordDao.Properties.TypeId.eq(typeId),
                        RecordDao.Properties.SubTypeId.eq(subTypeId),
                        RecordDao.Properties.OpType.notEq(-1)).
                count();
    }


    /**
     * Counts distinct days with at least one live record by stepping through one grouped row per
     * date key. Records on 3 and 5 March, for example, give 2.
     */
    public int getRecordTotalDay() {
        String sqlWhere7 = " " + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)";
        String sqlWhere8 = " where "
                + RecordDao.Properties.OpType.columnName + " != -1";
        String sqlWhere9 = " group by "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)";
        String sql;
        sql = "select" + sqlWhere7 + " from record" + sqlWhere8 + sqlWhere9;
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, null);
        int dayCount = 0;
        while (cursor.moveToNext()) {
            dayCount++;
        }
        cursor.close();
        return dayCount;
    }

    /**
     * One page of live records under the same optional type and sub-type filters and required
     * comment pattern as the growth search, without the growth flag. Sorted newest day first, then
     * by start time.
     */
    public ArrayList<Record> getRecordsForSearch(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay, int curPage, int pageSize, String comment, long typeId, long subType) {
        // Offset is (curPage - 1) * pageSize, with pages counted from 1: page 2 of 15 starts at
        // row 15.
        int start = (curPage - 1) * pageSize;
        List<String> values = new ArrayList<String>();
        values.add(TimeFormatter.formatDateCompact(startYear, startMonth, startDay));
        values.add(TimeFormatter.formatDateCompact(endYear, endMonth, endDay));
        String selectSql2 = " where "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)>=? and "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)<=?";

        // Bound values follow placeholder order: the two date bounds, '-1' for opType, the
        // optional type and sub-type, then the comment.
        selectSql2 += " and " + RecordDao.Properties.OpType.columnName + "!=?";
        values.add(String.valueOf(-1));

        if (typeId != -1) {
            selectSql2 += " and " + RecordDao.Properties.TypeId.columnName + "=?";
            values.add(String.valueOf(typeId));
        }
        if (subType != -1) {
            selectSql2 += " and " + RecordDao.Properties.SubTypeId.columnName + "=?";
            values.add(String.valueOf(subType));
        }

        // The comment pattern is always bound here too, so a NULL comment never matches and 'match
        // everything' needs a pattern such as '%'.
        String selectSql3 = " and " + RecordDao.Properties.Comment.columnName + " like ?";
        values.add(comment);
        String orderBy = " order by "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)"
                + " desc,"
                + RecordDao.Properties.StartTime.columnName + " asc";
        String limitStr = " limit " + pageSize;
        String offsetStr = " offset " + start;

        ArrayList<Record> records = new ArrayList<Record>();
        String sql;

        sql = "select * from record" + selectSql2 + selectSql3 + orderBy + limitStr + offsetStr;

        String[] paramArray = new String[values.size()];
        for (int i = 0; i < values.size(); i++) {
            paramArray[i] = values.get(i);
        }
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, paramArray);
        while (cursor.moveToNext()) {
            Record record = daoSession.getRecordDao().readEntity(cursor, 0);
            records.add(record);
        }
        cursor.close();
        return records;
    }

    /**
     * Row count under getRecordsForSearch's filters, kept identical so that pages and totals
     * agree. For example, 45 matches at pageSize 20 fill pages 1 and 2 and leave 5 on page 3.
     */
    public int getRecordsForSearchSize(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay, String comment, long typeId, long subType) {
        List<String> values = new ArrayList<String>();
        values.add(TimeFormatter.formatDateCompact(startYear, startMonth, startDay));
        values.add(TimeFormatter.formatDateCompact(endYear, endMonth, endDay));
        String selectSql2 = " where "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)>=? and "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)<=?";

        selectSql2 += " and " + RecordDao.Properties.OpType.columnName + "!=?";
        values.add(String.valueOf(-1));

        if (typeId != -1) {
            selectSql2 += " and " + RecordDao.Properties.TypeId.columnName + "=?";
            values.add(String.valueOf(typeId));
        }
        if (subType != -1) {
            selectSql2 += " and " + RecordDao.Properties.SubTypeId.columnName + "=?";
            values.add(String.valueOf(subType));
        }

        String selectSql3 = " and " + RecordDao.Properties.Comment.columnName + " like ?";
        values.add(comment);
        String orderBy = " order by "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)"
                + " desc,"
                + RecordDao.Properties.StartTime.columnName + " asc";
        ArrayList<RecordAccumulate> recordAccumulates = new ArrayList<RecordAccumulate>();
        String sql;
        // A single count row comes back, so the ORDER BY does not change the result.
        sql = "select count (*)" + " as totalRecord from record" + selectSql2 + selectSql3 + orderBy;
        String[] paramArray = new String[values.size()];
        for (int i = 0; i < values.size(); i++) {
            paramArray[i] = values.get(i);
        }
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, paramArray);
        int count = 0;
        while (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Daily minute totals under the same filters as getRecordsForSearch, newest day first. Each
     * result carries the yyyyMMdd key as its date.
     */
    public ArrayList<RecordAccumulate> getSearchRecordDayAccumulation(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay, String comment, long typeId, long subType) {

        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinites "
                + ",year||substr(0||month,length(month),2)||substr(0||day,length(day),2)";
        String sqlWhere3 = " group by "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)";

        String sqlWhere5 = " order by "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)" + " desc";


        List<String> values = new ArrayList<String>();
        values.add(TimeFormatter.formatDateCompact(startYear, startMonth, startDay));
        values.add(TimeFormatter.formatDateCompact(endYear, endMonth, endDay));
        String selectSql2 = " where "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)>=? and "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)<=?";


        selectSql2 += " and " + RecordDao.Properties.OpType.columnName + "!=?";
        values.add(String.valueOf(-1));

        if (typeId != -1) {
            selectSql2 += " and " + RecordDao.Properties.TypeId.columnName + "=?";
            values.add(String.valueOf(typeId));
        }
        if (subType != -1) {
            selectSql2 += " and " + RecordDao.Properties.SubTypeId.columnName + "=?";
            values.add(String.valueOf(subType));
        }

        String selectSql3 = " and " + RecordDao.Properties.Comment.columnName + " like ?";
        values.add(comment);

        String[] paramArray = new String[values.size()];
        for (int i = 0; i < values.size(); i++) {
            paramArray[i] = values.get(i);
        }

        ArrayList<RecordAccumulate> recordAccumulates = new ArrayList<RecordAccumulate>();
        String sql;

        sql = "select" + sqlWhere + " from record" + selectSql2 + selectSql3 + sqlWhere3 + sqlWhere5;

        Cursor cursor = daoSession.getDatabase().rawQuery(sql, paramArray);
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            String date = cursor.getString(1);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setDate(date);
            recordAccumulates.add(recordAccumulate);
        }
        cursor.close();
        return recordAccumulates;
    }

    /**
     * 获取某一时间段的睡眠记录：每天取第一条在12:00前结束的记录
     */
    public ArrayList<Record> getSleepRecord(long typeId, String startDate, String endDate) throws ParseException {
        // Both dates are parsed by TimeFormatter and reformatted to yyyyMMdd for the text range
        // test. The method declares ParseException for these conversions.
        List<String> values = new ArrayList<String>();
        values.add(DateUtils.formatWithPattern(TimeFormatter.parseDate(startDate), "yyyyMMdd"));
        values.add(DateUtils.formatWithPattern(TimeFormatter.parseDate(endDate), "yyyyMMdd"));

        String selectSql2 = " where "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)>=? and "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)<=?";

        // Unlike in the search methods, the opType test is written into the SQL rather than bound.
        // values holds only the two dates and the optional type.
        selectSql2 += " and " + RecordDao.Properties.OpType.columnName + " != -1";

        if (typeId != -1) {
            selectSql2 += " and " + RecordDao.Properties.TypeId.columnName + "=?";
            values.add(String.valueOf(typeId));
        }

        String orderBy = " order by "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)"
                + " desc,"
                + RecordDao.Properties.StartTime.columnName + " asc";

        ArrayList<Record> records = new ArrayList<Record>();
        String sql;

        sql = "select * from record" + selectSql2 + orderBy;

        String[] paramArray = new String[values.size()];
        for (int i = 0; i < values.size(); i++) {
            paramArray[i] = values.get(i);
        }
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, paramArray);
        while (cursor.moveToNext()) {
            Record record = daoSession.getRecordDao().readEntity(cursor, 0);
            records.add(record);
        }
        cursor.close();

        // Rows arrive newest day first and by start time within a day, so the rows of one day sit
        // next to each other. Comparing with the last kept day is enough to keep one record per
        // day.
        ArrayList<Record> returnRecords = new ArrayList<Record>();
        int preYear = 0, preMonth = 0, preDay = 0;
        for (Record record : records) {
            // Records ending after noon (over 720 minutes) are skipped; a record ending exactly at
            // 12:00 is kept. For example, a day with 00:00-07:00 and 13:00-14:00 keeps only the
            // first.
            if (TimeFormatter.parseMinutes(record.getEndTime()) > 12 * 60)
                continue;
            // Once a day has a kept record, its later rows are skipped. The starting zeros match
            // no stored date with a real year.
            if (preYear == record.getYear() && preMonth == record.getMonth() && preDay == record.getDay())
                continue;

            preYear = record.getYear();
            preMonth = record.getMonth();
            preDay = record.getDay();

            // A record starting at midnight may continue the previous day. getPreDayLastRecord
            // returns that day's last record of this type only if it ends at 24:00, and that
            // record is attached as preRecord.
            if ("00:00".equals(record.getStartTime())) {
                Record preRecord = getPreDayLastRecord(preYear, preMonth, preDay, typeId);
                if (preRecord != null) {
                    record.preRecord = preRecord;
                }
            }
            returnRecords.add(record);
        }

        return returnRecords;
    }


    /**
     * Daily totals for one type and sub-type over all time, newest day first. Column 1 is the type
     * column, so the -1 check soft-deletes by type.
     */
    public ArrayList<RecordAccumulate> getSubRecordDayAccumulationById(long typeId, long subType) {
        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinites ," + RecordDao.Properties.TypeId.columnName
                + ",year||substr(0||month,length(month),2)||substr(0||day,length(day),2)";
        String sqlWhere2 = " where "
                + RecordDao.Properties.TypeId.columnName + "=? and "
                + RecordDao.Properties.SubTypeId.columnName + "=? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        String sqlWhere3 = " group by "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)," + RecordDao.Properties.TypeId.columnName;
        String sqlWhere4 = " order by "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)" + " desc";
        ArrayList<RecordAccumulate> recordAccumulates = new ArrayList<RecordAccumulate>();
        String sql;
        sql = "select" + sqlWhere + " from record" + sqlWhere2 + sqlWhere3 + sqlWhere4;

        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{String.valueOf(typeId), String.valueOf(subType)});
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            long id = cursor.getLong(1);
            String date = cursor.getString(2);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setTypeId(id);
            recordAccumulate.setDate(date);
            if (recordAccumulate.getTypeId() == -1) {
                deleteByTypeId(recordAccumulate.getTypeId());
                continue;
            }
            recordAccumulates.add(recordAccumulate);
        }
        cursor.close();
        return recordAccumulates;
    }

    /**
     * Summary for a date range: total minutes, number of records and number of distinct days with
     * records. The type filter and comment pattern are both optional.
     */
    public RecordAccumulate getThingsTimeRecordAccumulation(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay, String comment, long typeId) {
        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinutes, count(*) as totalCount, count(DISTINCT year||substr(0||month,length(month),2)||substr(0||day,length(day),2)) as totalDays";

        List<String> values = new ArrayList<String>();
        values.add(TimeFormatter.formatDateCompact(startYear, startMonth, startDay));
        values.add(TimeFormatter.formatDateCompact(endYear, endMonth, endDay));


        String selectSql2 = " where "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)>=? and "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)<=?";


        selectSql2 += " and " + RecordDao.Properties.OpType.columnName + "!=?";
        values.add(String.valueOf(-1));

        // A typeId of -1 means all types, so no type clause or value is added.
        if (typeId != -1) {
            selectSql2 += " and " + RecordDao.Properties.TypeId.columnName + "=?";
            values.add(String.valueOf(typeId));
        }

        // Here an empty or null comment means no comment filter, unlike the search methods, which
        // always bind the pattern.
        if (!TextUtils.isEmpty(comment)) {
            selectSql2 += " and " + RecordDao.Properties.Comment.columnName + " like ?";
            values.add(comment);
        }

        String sql = "select " + sqlWhere + " from record" + selectSql2;
        // toArray turns the values into the argument array in the order the placeholders were
        // appended.
        String[] args = values.toArray(new String[]{});
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        RecordAccumulate recordAccumulate = new RecordAccumulate();
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            int count = cursor.getInt(1);
            int totalDay = cursor.getInt(2);
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setCount(count);
            recordAccumulate.setTotalDay(totalDay);
        }
        cursor.close();
        return recordAccumulate;
    }

    /**
     * All live records of a month, sorted only by start and end time. Records from different days
     * therefore interleave by time of day rather than by date.
     */
    public ArrayList<Record> getTimeLineRecord(int year, int month) {
        daoSession.getRecordDao().detachAll();
        ArrayList<Record> recordList = new ArrayList<Record>();
        List<Record> list = daoSession.getRecordDao().queryBuilder().where(RecordDao.Properties.Year.eq(year),
                RecordDao.Properties.Month.eq(month),
                RecordDao.Properties.OpType.notEq(-1)).orderAsc(RecordDao.Properties.StartTime, RecordDao.Properties.EndTime).list();
        if (list != null) {
            recordList.addAll(list);
        }
        return recordList;
    }

    /**
     * One day's live records of a sub-type in start order. The sub-type is compared as its decimal
     * string, matching how sub-type ids are read back as text elsewhere in this class.
     */
    public ArrayList<Record> getTimeLineRecordBySubType(int year, int month, int day, long subType) {
        daoSession.getRecordDao().detachAll();
        ArrayList<Record> recordList = new ArrayList<Record>();
        List<Record> list = daoSession.getRecordDao().queryBuilder().where(RecordDao.Properties.Year.eq(year),
                RecordDao.Properties.Month.eq(month),
                RecordDao.Properties.Day.eq(day),
                RecordDao.Properties.SubTypeId.eq(String.valueOf(subType)),
                RecordDao.Properties.OpType.notEq(-1)).orderAsc(RecordDao.Properties.StartTime, RecordDao.Properties.EndTime).list();
        if (list != null) {
            recordList.addAll(list);
        }
        return recordList;
    }

    /**
     * One day's live records of a type in start order, reloaded fresh after detachAll.
     */
    public ArrayList<Record> getTimeLineRecordByType(int year, int month, int day, long type) {
        daoSession.getRecordDao().detachAll();
        ArrayList<Record> recordList = new ArrayList<Record>();
        List<Record> list = daoSession.getRecordDao().queryBuilder().where(RecordDao.Properties.Year.eq(year),
                RecordDao.Properties.Month.eq(month),
                RecordDao.Properties.Day.eq(day),
                RecordDao.Properties.TypeId.eq(type),
                RecordDao.Properties.OpType.notEq(-1)).orderAsc(RecordDao.Properties.StartTime, RecordDao.Properties.EndTime).list();
        if (list != null) {
            recordList.addAll(list);
        }
        return recordList;
    }

    /**
     * Number of live records on one day, counted in SQL.
     */
    public long getTimeLineRecordCount(int year, int month, int day) {
        daoSession.getRecordDao().detachAll();
        return daoSession.getRecordDao().queryBuilder().where(RecordDao.Properties.Year.eq(year),
                RecordDao.Properties.Month.eq(month),
                RecordDao.Properties.Day.eq(day),
                RecordDao.Properties.OpType.notEq(-1)).count();
    }

    /**
     * Number of live records of one sub-type on one day. The sub-type is compared as text, as in
     * getTimeLineRecordBySubType.
     */
    public long getTimeLineRecordCountBySubType(int year, int month, int day, long subType) {
        daoSession.getRecordDao().detachAll();
        return daoSession.getRecordDao().queryBuilder().where(RecordDao.Properties.Year.eq(year),
                RecordDao.Properties.Month.eq(month),
                RecordDao.Properties.Day.eq(day),
                RecordDao.Properties.SubTypeId.eq(String.valueOf(subType)),
                RecordDao.Properties.OpType.notEq(-1)).count();
    }

    /**
     * Number of live records of one type on one day.
     */
    public long getTimeLineRecordCountByType(int year, int month, int day, long type) {
        daoSession.getRecordDao().detachAll();
        return daoSession.getRecordDao().queryBuilder().where(RecordDao.Properties.Year.eq(year),
                RecordDao.Properties.Month.eq(month),
                RecordDao.Properties.Day.eq(day),
                RecordDao.Properties.TypeId.eq(type),
                RecordDao.Properties.OpType.notEq(-1)).count();
    }

    /**
     * The live record of the current day with the latest end time by HH:mm text order, or null
     * when today has none.
     */
    public Record getTodayDayLastRecord() {
        Calendar c = Calendar.getInstance();
        List<Record> list = daoSession.getRecordDao().queryBuilder().where(RecordDao.Properties.Year.eq(c.get(Calendar.YEAR)),
                RecordDao.Properties.Month.eq(c.get(Calendar.MONTH) + 1),
                RecordDao.Properties.Day.eq(c.get(Calendar.DATE)),
                RecordDao.Properties.OpType.notEq(-1)).orderDesc(RecordDao.Properties.EndTime).list();
        int size = list.size();

        if (size > 0) {
            return list.get(0);
        }
        return null;
    }


    /**
     * 获取某一天的总时长和记录次数
     */
    public TodayFocusAccumulate getTodayRecordAccumulation(int year, int month, int day) {
        // Matches the single date key and copies the total minutes and record count into
        // TodayFocusAccumulate's public fields.
        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinites ,count(*) as totalCount";
        String sqlWhere3 = " where "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)=? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        TodayFocusAccumulate recordAccumulate = new TodayFocusAccumulate();
        String sql;
        sql = "select" + sqlWhere + " from record" + sqlWhere3;
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{TimeFormatter.formatDateCompact(year, month, day)});
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            int totalCount = cursor.getInt(1);
            recordAccumulate.totalMinites = totalMinites;
            recordAccumulate.count = totalCount;
        }
        cursor.close();
        return recordAccumulate;
    }

    /**
     * Total growth of all growth-flagged live records, using the same per-record formula as
     * getGrowthRecordDayAccumulation. The minutes column is selected, but only column 1 is read.
     */
    public long getTotalGrowth() {
        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinutes, sum(" + RecordDao.Properties.IntervalMinites.columnName
                + "*" + RecordDao.Properties.GrowthBase.columnName + "/100*" + RecordDao.Properties.GrowthMultiple.columnName + "/10) as totalGrowth";

        List<String> values = new ArrayList<String>();
        String selectSql2 = " where "
                + RecordDao.Properties.IsGrowth.columnName + "=? and "
                + RecordDao.Properties.OpType.columnName + "!=?";

        // The values are added in the order of their placeholders: isGrowth first, then opType.
        values.add(String.valueOf(1));
        values.add(String.valueOf(-1));

        String sql = "select" + sqlWhere + " from record" + selectSql2;
        String[] args = values.toArray(new String[]{});
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        long totalGrowth = 0;
        while (cursor.moveToNext()) {
            totalGrowth = cursor.getLong(1);
        }
        cursor.close();
        return totalGrowth;
    }

    /**
     * 获取数据库所有有效数据量
     */
    public long getTotalRecordSize() {
        // Counts every live record in SQL, without loading entities.
        return daoSession.getRecordDao().queryBuilder().
                where(RecordDao.Properties.OpType.notEq(-1)).
                count();
    }


    /**
     * Per-type totals for an inclusive date range, largest first. Type -1 groups are soft-deleted
     * and skipped.
     */
    public ArrayList<RecordAccumulate> getWeekAccumulation(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        String selectSql = " where "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)>=? and "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)<=? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinites ," + RecordDao.Properties.TypeId.columnName;
        String sqlWhere3 = " group by "
                + RecordDao.Properties.TypeId.columnName;
        ArrayList<RecordAccumulate> recordAccumulates = new ArrayList<RecordAccumulate>();
        String sql;
        sql = "select" + sqlWhere + " from record" + selectSql + sqlWhere3 + " order by totalMinites desc";
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{TimeFormatter.formatDateCompact(startYear, startMonth, startDay), TimeFormatter.formatDateCompact(endYear, endMonth, endDay)});
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            long typeId = cursor.getLong(1);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setTypeId(typeId);
            if (recordAccumulate.getTypeId() == -1) {
                deleteByTypeId(recordAccumulate.getTypeId());
                continue;
            }
            recordAccumulates.add(recordAccumulate);
        }
        cursor.close();
        return recordAccumulates;
    }

    /**
     * Total minutes of one type within a date range. The bounds are compared as text with the
     * yyyyMMdd key.
     */
    public RecordAccumulate getWeekAccumulationByTypeId
            (int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay, long typeId) {
        String selectSql = " where "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)>=? and "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)<=? and "
                + RecordDao.Properties.TypeId.columnName + "=? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinites";
        RecordAccumulate recordAccumulate = new RecordAccumulate();
        String sql;
        sql = "select" + sqlWhere + " from record" + selectSql;
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{TimeFormatter.formatDateCompact(startYear, startMonth, startDay), TimeFormatter.formatDateCompact(endYear, endMonth, endDay),
                String.valueOf(typeId)});
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setTypeId(typeId);
        }
        cursor.close();
        return recordAccumulate;
    }

    /**
     * Daily totals for one type across a date range, oldest day first. The year, month and day of
     * each result come from columns 2 to 4.
     */
    public ArrayList<RecordAccumulate> getWeekDayAccumulation(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay, long typeId) {
        String selectSql = " where "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)>=? and "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)<=? and "
                + RecordDao.Properties.TypeId.columnName + "=? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinites ," + RecordDao.Properties.TypeId.columnName
                + "," + RecordDao.Properties.Year.columnName
                + "," + RecordDao.Properties.Month.columnName
                + "," + RecordDao.Properties.Day.columnName;
        // Grouping uses the day-of-month column alone, so dates stay separate only while the range
        // repeats no day number. Any range of 28 days or fewer, such as a week, meets that.
        String sqlWhere3 = " group by "
                + RecordDao.Properties.Day.columnName;
        String sqlWhere4 = " order by "
                + RecordDao.Properties.Year.columnName + " asc,"
                + RecordDao.Properties.Month.columnName + " asc,"
                + RecordDao.Properties.Day.columnName + " asc";
        ArrayList<RecordAccumulate> recordAccumulates = new ArrayList<RecordAccumulate>();
        String sql;
        sql = "select" + sqlWhere + " from record" + selectSql + sqlWhere3 + sqlWhere4;
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{TimeFormatter.formatDateCompact(startYear, startMonth, startDay), TimeFormatter.formatDateCompact(endYear, endMonth, endDay),
                String.valueOf(typeId)});
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setTypeId(typeId);
            int year = cursor.getInt(2);
            int month = cursor.getInt(3);
            int day = cursor.getInt(4);
            recordAccumulate.setYear(year);
            recordAccumulate.setMonth(month);
            recordAccumulate.setDay(day);
            if (recordAccumulate.getTypeId() == -1) {
                deleteByTypeId(recordAccumulate.getTypeId());
                continue;
            }
            recordAccumulates.add(recordAccumulate);
        }
        cursor.close();
        return recordAccumulates;
    }


    /**
     * The same daily breakdown as getWeekDayAccumulation, except that the typeId argument is
     * matched against the SubTypeId column. Each result's typeId field carries that same argument.
     */
    public ArrayList<RecordAccumulate> getWeekDaySubAccumulation(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay, long typeId) {
        String selectSql = " where "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)>=? and "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)<=? and "
                + RecordDao.Properties.SubTypeId.columnName + "=? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinites ," + RecordDao.Properties.SubTypeId.columnName
                + "," + RecordDao.Properties.Year.columnName
                + "," + RecordDao.Properties.Month.columnName
                + "," + RecordDao.Properties.Day.columnName;
        // As in getWeekDayAccumulation, groups key on day-of-month only, so each day number
        // appears once in the result.
        String sqlWhere3 = " group by "
                + RecordDao.Properties.Day.columnName;
        String sqlWhere4 = " order by "
                + RecordDao.Properties.Year.columnName + " asc,"
                + RecordDao.Properties.Month.columnName + " asc,"
                + RecordDao.Properties.Day.columnName + " asc";
        ArrayList<RecordAccumulate> recordAccumulates = new ArrayList<RecordAccumulate>();
        String sql;
        sql = "select" + sqlWhere + " from record" + selectSql + sqlWhere3 + sqlWhere4;
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{TimeFormatter.formatDateCompact(startYear, startMonth, startDay), TimeFormatter.formatDateCompact(endYear, endMonth, endDay),
                String.valueOf(typeId)});
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setTypeId(typeId);
            int year = cursor.getInt(2);
            int month = cursor.getInt(3);
            int day = cursor.getInt(4);
            recordAccumulate.setYear(year);
            recordAccumulate.setMonth(month);
            recordAccumulate.setDay(day);
            recordAccumulates.add(recordAccumulate);
        }
        cursor.close();
        return recordAccumulates;
    }

    /**
     * Per-sub-type totals for one type in a date range, largest first. Sub-type text is parsed
     * into typeId, with -1 when a record has none.
     */
    public ArrayList<RecordAccumulate> getWeekSubAccumulation(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay, long typeId) {
        String selectSql = " where "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)>=? and "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)<=? and "
                + RecordDao.Properties.TypeId.columnName + "=? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinites ," + RecordDao.Properties.SubTypeId.columnName;
        String sqlWhere3 = " group by "
                + RecordDao.Properties.SubTypeId.columnName;
        ArrayList<RecordAccumulate> recordAccumulates = new ArrayList<RecordAccumulate>();
        String sql;
        sql = "select" + sqlWhere + " from record" + selectSql + sqlWhere3 + " order by totalMinites desc";
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{TimeFormatter.formatDateCompact(startYear, startMonth, startDay), TimeFormatter.formatDateCompact(endYear, endMonth, endDay),
                String.valueOf(typeId)});
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            String subTypeId = cursor.getString(1);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            if (TextUtils.isEmpty(subTypeId)) {
                recordAccumulate.setTypeId(-1);
            } else {
                recordAccumulate.setTypeId(Long.parseLong(subTypeId));
            }
            recordAccumulates.add(recordAccumulate);
        }
        cursor.close();
        return recordAccumulates;
    }

    /**
     * Minutes of one type and one sub-type within a date range. The result's typeId is not set.
     */
    public RecordAccumulate getWeekSubAccumulationById(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay, long typeId, long subId) {
        String selectSql = " where "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)>=? and "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)<=? and "
                + RecordDao.Properties.TypeId.columnName + "=? and "
                + RecordDao.Properties.SubTypeId.columnName + "=? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinites";
        RecordAccumulate recordAccumulate = new RecordAccumulate();
        String sql;
        sql = "select" + sqlWhere + " from record" + selectSql;
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{TimeFormatter.formatDateCompact(startYear, startMonth, startDay), TimeFormatter.formatDateCompact(endYear, endMonth, endDay),
                String.valueOf(typeId), String.valueOf(subId)});
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            recordAccumulate.setTotalMinites(totalMinites);
        }
        cursor.close();
        return recordAccumulate;
    }

    /**
     * The same sum as getWeekSubAccumulationById, but the type id is also stored on the result.
     */
    public RecordAccumulate getWeekSubAccumulationByTypeId(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay, long typeId, long subId) {
        String selectSql = " where "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)>=? and "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)<=? and "
                + RecordDao.Properties.TypeId.columnName + "=? and "
                + RecordDao.Properties.SubTypeId.columnName + "=? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinites";
        RecordAccumulate recordAccumulate = new RecordAccumulate();
        String sql;
        sql = "select" + sqlWhere + " from record" + selectSql;
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{TimeFormatter.formatDateCompact(startYear, startMonth, startDay), TimeFormatter.formatDateCompact(endYear, endMonth, endDay),
                String.valueOf(typeId), String.valueOf(subId)});
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setTypeId(typeId);
        }
        cursor.close();
        return recordAccumulate;
    }

    /**
     * Per-type totals for one year, largest first. Type -1 groups are soft-deleted and skipped.
     */
    public ArrayList<RecordAccumulate> getYearAccumulation(int year) {
        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinites ," + RecordDao.Properties.TypeId.columnName;
        String sqlWhere2 = " where "
                + RecordDao.Properties.Year.columnName + "=? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        String sqlWhere3 = " group by "
                + RecordDao.Properties.TypeId.columnName;
        ArrayList<RecordAccumulate> recordAccumulates = new ArrayList<RecordAccumulate>();
        String sql;
        sql = "select" + sqlWhere + " from record" + sqlWhere2 + sqlWhere3 + " order by totalMinites desc";
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{String.valueOf(year)});
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            long typeId = cursor.getLong(1);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setTypeId(typeId);
            if (recordAccumulate.getTypeId() == -1) {
                deleteByTypeId(recordAccumulate.getTypeId());
                continue;
            }
            recordAccumulates.add(recordAccumulate);
        }
        cursor.close();
        return recordAccumulates;
    }


    /**
     * Per-type totals and record counts for one year, largest total first, with type -1 groups
     * handled as elsewhere.
     */
    public ArrayList<RecordAccumulate> getYearAccumulationAndCount(int year) {
        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinites ," + RecordDao.Properties.TypeId.columnName
                + ",count(*) as count";
        String sqlWhere2 = " where "
                + RecordDao.Properties.Year.columnName + "=? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        String sqlWhere3 = " group by "
                + RecordDao.Properties.TypeId.columnName;
        ArrayList<RecordAccumulate> recordAccumulates = new ArrayList<RecordAccumulate>();
        String sql;
        sql = "select" + sqlWhere + " from record" + sqlWhere2 + sqlWhere3 + " order by totalMinites desc";
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{String.valueOf(year)});
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            long typeId = cursor.getLong(1);
            int count = cursor.getInt(2);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setCount(count);
            recordAccumulate.setTypeId(typeId);
            if (recordAccumulate.getTypeId() == -1) {
                deleteByTypeId(recordAccumulate.getTypeId());
                continue;
            }
            recordAccumulates.add(recordAccumulate);
        }
        cursor.close();
        return recordAccumulates;
    }

    /**
     * Monthly totals for one type within a year, latest month first. Each result carries the type
     * and the month.
     */
    public ArrayList<RecordAccumulate> getYearMonthAccumulation(int year, long typeId) {
        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinites ," + RecordDao.Properties.TypeId.columnName
                + "," + RecordDao.Properties.Month.columnName;
        String sqlWhere2 = " where "
                + RecordDao.Properties.Year.columnName + "=? and "
                + RecordDao.Properties.TypeId.columnName + "=? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        String sqlWhere3 = " group by "
                + RecordDao.Properties.Month.columnName;
        String sqlWhere4 = " order by "
                + RecordDao.Properties.Month.columnName + " desc";
        ArrayList<RecordAccumulate> recordAccumulates = new ArrayList<RecordAccumulate>();
        String sql;
        sql = "select" + sqlWhere + " from record" + sqlWhere2 + sqlWhere3 + sqlWhere4;
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{String.valueOf(year), String.valueOf(typeId)});
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            int month = cursor.getInt(2);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setTypeId(typeId);
            recordAccumulate.setMonth(month);
            // This tests the argument, as in getMonthDayAccumulation. Passing -1 soft-deletes type
            // -1 records on each row and returns an empty list.
            if (recordAccumulate.getTypeId() == -1) {
                deleteByTypeId(recordAccumulate.getTypeId());
                continue;
            }
            recordAccumulates.add(recordAccumulate);
        }
        cursor.close();
        return recordAccumulates;
    }

    /**
     * Per-type totals and record counts for one month of one year, largest total first.
     */
    public ArrayList<RecordAccumulate> getYearMonthAccumulationAndCount(int year, int month) {
        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinites ," + RecordDao.Properties.TypeId.columnName
                + ",count(*) as count";
        String sqlWhere2 = " where "
                + RecordDao.Properties.Year.columnName + "=? and "
                + RecordDao.Properties.Month.columnName + "=? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        String sqlWhere3 = " group by "
                + RecordDao.Properties.TypeId.columnName;
        ArrayList<RecordAccumulate> recordAccumulates = new ArrayList<RecordAccumulate>();
        String sql;
        sql = "select" + sqlWhere + " from record" + sqlWhere2 + sqlWhere3 + " order by totalMinites desc";
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{String.valueOf(year), String.valueOf(month)});
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            long typeId = cursor.getLong(1);
            int count = cursor.getInt(2);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setCount(count);
            recordAccumulate.setTypeId(typeId);
            if (recordAccumulate.getTypeId() == -1) {
                deleteByTypeId(recordAccumulate.getTypeId());
                continue;
            }
            recordAccumulates.add(recordAccumulate);
        }
        cursor.close();
        return recordAccumulates;
    }

    /**
     * 根据日期和子类型 获取记录
     */
    public ArrayList<Record> getYearMonthRecordWithSubType(int year, int month, long subType) {
        // Live records of one sub-type in a month. Year and month are fixed by the filter, so the
        // effective order is day descending, then start and end time ascending.
        ArrayList<Record> recordList = new ArrayList<Record>();
        List<Record> list = daoSession.getRecordDao().queryBuilder().where(RecordDao.Properties.Year.eq(year),
                RecordDao.Properties.Month.eq(month),
                RecordDao.Properties.SubTypeId.eq(subType),
                RecordDao.Properties.OpType.notEq(-1)).
                orderDesc(RecordDao.Properties.Year).
                orderDesc(RecordDao.Properties.Month).
                orderDesc(RecordDao.Properties.Day).
                orderAsc(RecordDao.Properties.StartTime, RecordDao.Properties.EndTime).list();
        if (list != null) {
            recordList.addAll(list);
        }
        return recordList;
    }

    /**
     * 根据日期和类型 获取记录
     */
    public ArrayList<Record> getYearMonthRecordWithType(int year, int month, long type) {
        // Live records of one type in a month, latest day first and by time within a day.
        ArrayList<Record> recordList = new ArrayList<Record>();
        List<Record> list = daoSession.getRecordDao().queryBuilder().where(RecordDao.Properties.Year.eq(year),
                RecordDao.Properties.Month.eq(month),
                RecordDao.Properties.TypeId.eq(type),
                RecordDao.Properties.OpType.notEq(-1)).
                orderDesc(RecordDao.Properties.Year).
                orderDesc(RecordDao.Properties.Month).
                orderDesc(RecordDao.Properties.Day).
                orderAsc(RecordDao.Properties.StartTime, RecordDao.Properties.EndTime).list();
        if (list != null) {
            recordList.addAll(list);
        }
        return recordList;
    }

    /**
     * Per-sub-type totals and record counts for one type in a month. Sub-type text becomes typeId,
     * or -1 when a record has none.
     */
    public ArrayList<RecordAccumulate> getYearMonthSubAccumulationAndCount(int year, int month, long typeId) {
        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinites ," + RecordDao.Properties.SubTypeId.columnName
                + ",count(*) as count";
        String sqlWhere2 = " where "
                + RecordDao.Properties.Year.columnName + "=? and "
                + RecordDao.Properties.Month.columnName + "=? and "
                + RecordDao.Properties.TypeId.columnName + "=? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        String sqlWhere3 = " group by "
                + RecordDao.Properties.SubTypeId.columnName;
        ArrayList<RecordAccumulate> recordAccumulates = new ArrayList<RecordAccumulate>();
        String sql;
        sql = "select" + sqlWhere + " from record" + sqlWhere2 + sqlWhere3 + " order by totalMinites desc";
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{String.valueOf(year), String.valueOf(month), String.valueOf(typeId)});
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            String subTypeId = cursor.getString(1);
            int count = cursor.getInt(2);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setCount(count);
            if (TextUtils.isEmpty(subTypeId)) {
                recordAccumulate.setTypeId(-1);
            } else {
                recordAccumulate.setTypeId(Long.parseLong(subTypeId));
            }
            recordAccumulates.add(recordAccumulate);
        }
        cursor.close();
        return recordAccumulates;
    }

    /**
     * 根据年和子类型 获取记录
     */
    public ArrayList<Record> getYearRecordWithSubType(int year, long subType) {
        // Live records of one sub-type in a year, newest month and day first, then by time within
        // a day.
        ArrayList<Record> recordList = new ArrayList<Record>();
        List<Record> list = daoSession.getRecordDao().queryBuilder().where(RecordDao.Properties.Year.eq(year),
                RecordDao.Properties.SubTypeId.eq(subType),
                RecordDao.Properties.OpType.notEq(-1)).
                orderDesc(RecordDao.Properties.Year).
                orderDesc(RecordDao.Properties.Month).
                orderDesc(RecordDao.Properties.Day).
                orderAsc(RecordDao.Properties.StartTime, RecordDao.Properties.EndTime).list();
        if (list != null) {
            recordList.addAll(list);
        }
        return recordList;
    }

    /**
     * 根据年和类型 获取记录
     */
    public ArrayList<Record> getYearRecordWithType(int year, long type) {
        // Live records of one type in a year, newest month and day first, then by time within a
        // day.
        ArrayList<Record> recordList = new ArrayList<Record>();
        List<Record> list = daoSession.getRecordDao().queryBuilder().where(RecordDao.Properties.Year.eq(year),
                RecordDao.Properties.TypeId.eq(type),
                RecordDao.Properties.OpType.notEq(-1)).
                orderDesc(RecordDao.Properties.Year).
                orderDesc(RecordDao.Properties.Month).
                orderDesc(RecordDao.Properties.Day).
                orderAsc(RecordDao.Properties.StartTime, RecordDao.Properties.EndTime).list();
        if (list != null) {
            recordList.addAll(list);
        }
        return recordList;
    }

    /**
     * Per-sub-type totals for one type in a year, largest first. Records without a sub-type come
     * back as -1.
     */
    public ArrayList<RecordAccumulate> getYearSubAccumulation(int year, long typeId) {
        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinites ," + RecordDao.Properties.SubTypeId.columnName;
        String sqlWhere2 = " where "
                + RecordDao.Properties.Year.columnName + "=? and "
                + RecordDao.Properties.TypeId.columnName + "=? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        String sqlWhere3 = " group by "
                + RecordDao.Properties.SubTypeId.columnName;
        ArrayList<RecordAccumulate> recordAccumulates = new ArrayList<RecordAccumulate>();
        String sql;
        sql = "select" + sqlWhere + " from record" + sqlWhere2 + sqlWhere3 + " order by totalMinites desc";
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{String.valueOf(year), String.valueOf(typeId)});
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            String subTypeId = cursor.getString(1);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            if (TextUtils.isEmpty(subTypeId)) {
                recordAccumulate.setTypeId(-1);
            } else {
                recordAccumulate.setTypeId(Long.parseLong(subTypeId));
            }
            recordAccumulates.add(recordAccumulate);
        }
        cursor.close();
        return recordAccumulates;
    }

    /**
     * Per-sub-type totals and record counts for one type in a year. A non-numeric sub-type id
     * would make Long.parseLong throw.
     */
    public ArrayList<RecordAccumulate> getYearSubAccumulationAndCount(int year, long typeId) {
        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinites ," + RecordDao.Properties.SubTypeId.columnName
                + ",count(*) as count";
        String sqlWhere2 = " where "
                + RecordDao.Properties.Year.columnName + "=? and "
                + RecordDao.Properties.TypeId.columnName + "=? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        String sqlWhere3 = " group by "
                + RecordDao.Properties.SubTypeId.columnName;
        ArrayList<RecordAccumulate> recordAccumulates = new ArrayList<RecordAccumulate>();
        String sql;
        sql = "select" + sqlWhere + " from record" + sqlWhere2 + sqlWhere3 + " order by totalMinites desc";
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{String.valueOf(year), String.valueOf(typeId)});
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            String subTypeId = cursor.getString(1);
            int count = cursor.getInt(2);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setCount(count);
            if (TextUtils.isEmpty(subTypeId)) {
                recordAccumulate.setTypeId(-1);
            } else {
                recordAccumulate.setTypeId(Long.parseLong(subTypeId));
            }
            recordAccumulates.add(recordAccumulate);
        }
        cursor.close();
        return recordAccumulates;
    }

    /**
     * 插入添加的记录
     */
    public long insertRecord(Record record) {
        // 计算分钟数
        record.setIntervalMinites(TimeFormatter.getMinutesBetween(record.getStartTime(), record.getEndTime()));
        // Sleeping one millisecond before reading the clock keeps two inserts made one after
        // another on the same thread from getting the same millisecond recordId.
        SystemClock.sleep(1);
        // recordId is the current epoch time in milliseconds, not a database sequence, and it
        // overwrites any id the caller set.
        record.setRecordId(Calendar.getInstance().getTimeInMillis());
        // The row is stored through the base class's insert. Whatever that insert reports is
        // returned unchanged.
        long insertCount = insert(record);
        return insertCount;
    }

    /**
     * 根据关键字搜索记录
     */
    public ArrayList<Record> searchRecordByCommont(int curPage, int pageSize, String comment) {
        // The comment goes to LIKE as given. Results are sorted newest date first, then by start
        // and end time. The offset is (curPage - 1) * pageSize, so page 2 with a page size of 10
        // starts at row 10.
        QueryBuilder<Record> builder = daoSession.getRecordDao().queryBuilder();
        ArrayList<Record> recordList = new ArrayList<Record>();
        builder.where(RecordDao.Properties.Comment.like(comment), RecordDao.Properties.OpType.notEq(-1));
        recordList.addAll(builder.orderDesc(RecordDao.Properties.Year).
                orderDesc(RecordDao.Properties.Month).
                orderDesc(RecordDao.Properties.Day).
                orderAsc(RecordDao.Properties.StartTime, RecordDao.Properties.EndTime).
                offset((curPage - 1) * pageSize).
                limit(pageSize).list());
        return recordList;
    }

    /**
     * 根据类型名称搜索记录
     */
    public ArrayList<Record> searchRecordByType(int curPage, int pageSize, String typeName) {
        QueryBuilder<Record> builder = daoSession.getRecordDao().queryBuilder();
        ArrayList<Record> recordList = new ArrayList<Record>();
        // join links Record.typeId to RecordType's primary key and filters on the type name with
        // LIKE. The separate opType condition applies to the record side.
        builder.join(RecordDao.Properties.TypeId, RecordType.class).where(RecordTypeDao.Properties.TypeName.like(typeName));
        builder.where(RecordDao.Properties.OpType.notEq(-1));
        recordList.addAll(builder.orderDesc(RecordDao.Properties.Year).
                orderDesc(RecordDao.Properties.Month).
                orderDesc(RecordDao.Properties.Day).
                orderAsc(RecordDao.Properties.StartTime, RecordDao.Properties.EndTime).
                offset((curPage - 1) * pageSize).
                limit(pageSize).list());
        return recordList;
    }

    /**
     * 更新修改的单条记录
     */
    public void updateRecord(Record record) {
        // 计算分钟数
        record.setIntervalMinites(TimeFormatter.getMinutesBetween(record.getStartTime(), record.getEndTime()));
        // The interval is recomputed from the start and end text before the write, so edited times
        // keep intervalMinites in step. The base class's update performs the write.
        update(record);
    }


    /**
     * Day timeline loader: the live records of one date in start-then-end order, reloaded from the
     * database after detachAll. Unlike getRealTimeLineRecord, it adds no placeholders.
     */
    public ArrayList<Record> getTimeLineRecord(int year, int month, int day) {
        daoSession.getRecordDao().detachAll();
        ArrayList<Record> recordList = new ArrayList<Record>();
        List<Record> list = daoSession.getRecordDao().queryBuilder().where(RecordDao.Properties.Year.eq(year),
                RecordDao.Properties.Month.eq(month),
                RecordDao.Properties.Day.eq(day),
                RecordDao.Properties.OpType.notEq(-1)).orderAsc(RecordDao.Properties.StartTime, RecordDao.Properties.EndTime).list();
        if (list != null) {
            recordList.addAll(list);
        }
        return recordList;
    }

    /**
     * Per-day, per-type totals over an inclusive date range for export, newest day first. Type -1
     * groups are soft-deleted and skipped.
     */
    public ArrayList<RecordAccumulate> getRecordAccumulationForExcel(int startYear, int startMonth, int
            startDay, int endYear, int endMonth, int endDay) {
        String selectSql = " where "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)>=? and "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)<=? and "
                + RecordDao.Properties.OpType.columnName + " != -1";
        String sqlWhere = " sum(" + RecordDao.Properties.IntervalMinites.columnName
                + ") as totalMinites ," + RecordDao.Properties.TypeId.columnName
                + ",year||substr(0||month,length(month),2)||substr(0||day,length(day),2)";
        String sqlWhere3 = " group by "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)," + RecordDao.Properties.TypeId.columnName;

        String sqlWhere4 = " order by "
                + "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)" + " desc";
        ArrayList<RecordAccumulate> recordAccumulates = new ArrayList<RecordAccumulate>();
        String sql;
        sql = "select" + sqlWhere + " from record" + selectSql + sqlWhere3 + sqlWhere4;
        // Both bounds are formatted with formatDateCompact and compared as text with the date key,
        // so they need its eight-digit form.
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{TimeFormatter.formatDateCompact(startYear, startMonth, startDay), TimeFormatter.formatDateCompact(endYear, endMonth, endDay)});
        while (cursor.moveToNext()) {
            int totalMinites = cursor.getInt(0);
            long typeId = cursor.getLong(1);
            String date = cursor.getString(2);
            RecordAccumulate recordAccumulate = new RecordAccumulate();
            recordAccumulate.setTotalMinites(totalMinites);
            recordAccumulate.setTypeId(typeId);
            recordAccumulate.setDate(date);
            if (recordAccumulate.getTypeId() == -1) {
                deleteByTypeId(recordAccumulate.getTypeId());
                continue;
            }
            recordAccumulates.add(recordAccumulate);
        }
        cursor.close();
        return recordAccumulates;
    }


}
