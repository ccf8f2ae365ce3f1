package com.mibenia.itime.db.manager;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.MemoTodoRecord;
import com.mibenia.itime.db.table.MemoTodoRecordDao;

import sync.RowVersionCounter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <h1>日常待办记录</h1>
 */

public class MemoTodoRecordDbManager extends BaseSyncDbManager<MemoTodoRecord> {
    /**
     * The single shared instance, created lazily by getInstance.
     */
    private static MemoTodoRecordDbManager mInstance = null;
    /**
     * The last id handed out by insertTodoRecord. It starts at 0, so the first id is simply the
     * current time.
     */
    private static long sLastRecordId = 0;

    private MemoTodoRecordDbManager() {
        super(MemoTodoRecord.class, DBManager.getInstance().getDaoSession().getMemoTodoRecordDao(), MemoTodoRecordDao.Properties.RowVersion);
    }

    public static MemoTodoRecordDbManager getInstance() {
        if (mInstance == null) {
            synchronized (MemoTodoRecordDbManager.class) {
                if (mInstance == null) {
                    mInstance = new MemoTodoRecordDbManager();
                }
            }
        }
        return mInstance;
    }

    public void deleteByMemoTodoId(long todoId) {
        String sql = "UPDATE memotodorecord" //
                + " SET " + MemoTodoRecordDao.Properties.OpType.columnName + " = ?, "//
                + MemoTodoRecordDao.Properties.RowVersion.columnName + " = ? "//
                + "WHERE " + MemoTodoRecordDao.Properties.TodoId.columnName + " = ?";
        daoSession.getDatabase().execSQL(sql, new String[]{//
                String.valueOf(-1), //标记为删除
                String.valueOf(RowVersionCounter.getInstance().getRowVersion() + 1), //
                String.valueOf(todoId) //
        });
        // The UPDATE bypasses the DAO, so the session is cleared to stop cached records from still
        // showing their old opType.
        daoSession.clear();
    }

    /***
     * @param todoId      待办Id
     * @param excuteDate  查询当天记录
     */
    public ArrayList<MemoTodoRecord> getMemoTodoRecords(long todoId, String excuteDate) {
        ArrayList<MemoTodoRecord> list = new ArrayList<MemoTodoRecord>();
        // Only records with minites 0 on the given date are returned, newest creation first, with
        // id breaking ties.
        List<MemoTodoRecord> records = daoSession.getMemoTodoRecordDao().queryBuilder().where(//
                MemoTodoRecordDao.Properties.TodoId.eq(todoId),//
                MemoTodoRecordDao.Properties.ExcuteDate.eq(excuteDate),//
                MemoTodoRecordDao.Properties.Minites.eq(0),//
                MemoTodoRecordDao.Properties.OpType.notEq(-1)//
        ).orderDesc(MemoTodoRecordDao.Properties.CreateDate).orderDesc(MemoTodoRecordDao.Properties.Id)//
                .list();
        list.addAll(records);
        return list;
    }

    public void insertTodoRecord(MemoTodoRecord record) {
        // The id is the current time in milliseconds, kept above the last id issued, so records
        // inserted within the same millisecond get distinct ids.
        Calendar ca = Calendar.getInstance();
        long id;
        synchronized (MemoTodoRecordDbManager.class) {
            // Example: the clock reads 5000 and the last id was 5000, so the id becomes 5001. If
            // the clock later reads 6000, the id is 6000.
            id = Math.max(ca.getTimeInMillis(), sLastRecordId + 1);
            sLastRecordId = id;
        }
        record.id = id;
        insert(record);
    }

    /**
     * 只返回日常待办,没有完成时间
     *
     * @param todoId 待办Id
     */
    public ArrayList<MemoTodoRecord> getMemoTodoRecords(long todoId) {
        // Same filter as the dated overload but across all dates, newest first.
        ArrayList<MemoTodoRecord> list = new ArrayList<MemoTodoRecord>();
        List<MemoTodoRecord> records = daoSession.getMemoTodoRecordDao().queryBuilder().where(//
                MemoTodoRecordDao.Properties.TodoId.eq(todoId),//
                MemoTodoRecordDao.Properties.Minites.eq(0),//
                MemoTodoRecordDao.Properties.OpType.notEq(-1)//
        ).orderDesc(MemoTodoRecordDao.Properties.CreateDate).orderDesc(MemoTodoRecordDao.Properties.Id)//
                .list();
        list.addAll(records);
        return list;
    }
}
