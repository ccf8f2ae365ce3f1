package com.mibenia.itime.db.manager;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.TodoTarget;
import com.mibenia.itime.db.table.TodoTargetDao;

import sync.RowVersionCounter;

import java.util.ArrayList;
import java.util.List;

public class TodoTargetDbManager extends BaseSyncDbManager<TodoTarget> {
    private static TodoTargetDbManager mInstance;

    private TodoTargetDbManager() {
        super(TodoTarget.class, DBManager.getInstance().getDaoSession().getTodoTargetDao(),TodoTargetDao.Properties.RowVersion);
    }

    public static TodoTargetDbManager getInstance() {
        if (mInstance == null) {
            synchronized (TodoTargetDbManager.class) {
                if (mInstance == null) {
                    mInstance = new TodoTargetDbManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 根据记录类型主键删除备忘录
     */
    public void deleteTodoTargetByRecordType(long timeId) {
        String opTypeKey = TodoTargetDao.Properties.OpType.columnName;
        String timeIdKey = TodoTargetDao.Properties.TimeId.columnName;
        String rowVersionKey = TodoTargetDao.Properties.RowVersion.columnName;
        // Marks every target with this TimeId, whatever its SubTimeId; with the counter at 7 the
        // rows get RowVersion 8.
        int rowVersion = RowVersionCounter.getInstance().getRowVersion();
        daoSession.getDatabase().execSQL("UPDATE todotarget SET " + opTypeKey
                + " = ?, " + rowVersionKey + " = ? WHERE " + timeIdKey + " = ?", new String[]{String.valueOf(-1), String.valueOf(rowVersion + 1), String.valueOf(timeId)});
        // Needed because the raw SQL changes rows outside greenDAO's cache.
        daoSession.clear();
    }


    /**
     * 根据记录子类型删除备忘录
     */
    public void deleteTodoTargetByRecordSubType(long subTimeId) {
        String opTypeKey = TodoTargetDao.Properties.OpType.columnName;
        String subTimeIdKey = TodoTargetDao.Properties.SubTimeId.columnName;
        String rowVersionKey = TodoTargetDao.Properties.RowVersion.columnName;
        // Same as deleting by TimeId, but matched on SubTimeId alone.
        int rowVersion = RowVersionCounter.getInstance().getRowVersion();
        daoSession.getDatabase().execSQL("UPDATE todotarget SET " + opTypeKey
                + " = ?, " + rowVersionKey + " = ? WHERE " + subTimeIdKey + " = ?", new String[]{String.valueOf(-1), String.valueOf(rowVersion + 1), String.valueOf(subTimeId)});
        daoSession.clear();
    }

    public ArrayList<TodoTarget> getAllTodoTargets() {
        ArrayList<TodoTarget> targets = new ArrayList<>();
        // Only Status 0 rows are returned, ascending by OrderNum; an empty list when none match.
        targets.addAll(daoSession.getTodoTargetDao().queryBuilder().where(TodoTargetDao.Properties.Status.eq(0),
                TodoTargetDao.Properties.OpType.notEq(-1)).orderAsc(TodoTargetDao.Properties.OrderNum).list());
        return targets;
    }

}
