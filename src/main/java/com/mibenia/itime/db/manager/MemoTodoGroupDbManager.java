package com.mibenia.itime.db.manager;

import android.os.SystemClock;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.MemoTodoGroup;
import com.mibenia.itime.db.table.MemoTodoGroupDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <h1>日常待办分类</h1>
 */
public class MemoTodoGroupDbManager extends BaseSyncDbManager<MemoTodoGroup> {
    /**
     * The single shared instance, created lazily by getInstance.
     */
    private static MemoTodoGroupDbManager mInstance = null;

    private MemoTodoGroupDbManager() {
        super(MemoTodoGroup.class, DBManager.getInstance().getDaoSession().getMemoTodoGroupDao(), MemoTodoGroupDao.Properties.RowVersion);
    }

    public static MemoTodoGroupDbManager getInstance() {
        if (mInstance == null) {
            synchronized (MemoTodoGroupDbManager.class) {
                if (mInstance == null) {
                    mInstance = new MemoTodoGroupDbManager();
                }
            }
        }
        return mInstance;
    }

    public ArrayList<MemoTodoGroup> getCompliteMemoTodoGroups() {
        ArrayList<MemoTodoGroup> list = new ArrayList<MemoTodoGroup>();
        // Status 1 marks a group as completed. The result is copied into a new ArrayList that the
        // caller owns.
        List<MemoTodoGroup> groups = daoSession.getMemoTodoGroupDao().queryBuilder().where(//
                MemoTodoGroupDao.Properties.Status.eq(1),//
                MemoTodoGroupDao.Properties.OpType.notEq(-1)//
        ).orderAsc(MemoTodoGroupDao.Properties.OrderNum).orderAsc(MemoTodoGroupDao.Properties.CreateDate)//
                .list();
        list.addAll(groups);
        return list;
    }

    public MemoTodoGroup getMemoTodoGroup(Long id) {
        // Returns null when no undeleted group has this id. greenDAO's unique() throws if several
        // rows match.
        return daoSession.getMemoTodoGroupDao().queryBuilder().where(//
                MemoTodoGroupDao.Properties.Id.eq(id),//
                MemoTodoGroupDao.Properties.OpType.notEq(-1)//
        )//
                .orderAsc(MemoTodoGroupDao.Properties.OrderNum)//
                .orderAsc(MemoTodoGroupDao.Properties.CreateDate)//
                .unique();
    }

    public ArrayList<MemoTodoGroup> getMemoTodoGroups() {
        ArrayList<MemoTodoGroup> list = new ArrayList<MemoTodoGroup>();
        // Status 0 marks open groups, in the same order used for completed ones.
        List<MemoTodoGroup> groups = daoSession.getMemoTodoGroupDao().queryBuilder().where(//
                MemoTodoGroupDao.Properties.Status.eq(0),//
                MemoTodoGroupDao.Properties.OpType.notEq(-1)//
        ).orderAsc(MemoTodoGroupDao.Properties.OrderNum).orderAsc(MemoTodoGroupDao.Properties.CreateDate)//
                .list();
        list.addAll(groups);
        return list;
    }

    public long insertTodoGroup(MemoTodoGroup group) {
        // Waits 1 ms before reading the clock so that back-to-back group inserts get different
        // millisecond ids. Returns the value from insert.
        SystemClock.sleep(1);
        Calendar ca = Calendar.getInstance();
        long id = ca.getTimeInMillis();
        group.id = id;
        return insert(group);
    }
}
