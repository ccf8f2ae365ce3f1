package com.mibenia.itime.db.manager;

import android.content.Context;
import android.os.SystemClock;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.MemoTodo;
import com.mibenia.itime.db.table.MemoTodoDao;
import com.mibenia.itime.db.table.MemoTodoGroup;
import com.mibenia.itime.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <h1>日常待办</h1>
 */
public class MemoTodoDbManager extends BaseSyncDbManager<MemoTodo> {
    /**
     * The single shared instance, created lazily by getInstance.
     */
    private static MemoTodoDbManager mInstance = null;

    private MemoTodoDbManager() {
        super(MemoTodo.class, DBManager.getInstance().getDaoSession().getMemoTodoDao(), MemoTodoDao.Properties.RowVersion);
    }

    public static MemoTodoDbManager getInstance() {
        if (mInstance == null) {
            synchronized (MemoTodoDbManager.class) {
                if (mInstance == null) {
                    mInstance = new MemoTodoDbManager();
                }
            }
        }
        return mInstance;
    }

    public void deleteMemoTodo(MemoTodo todo) {
        //删除记录
        delete(todo);
        MemoTodoRecordDbManager.getInstance().deleteByMemoTodoId(todo.id);
    }

    /**
     * 查询活跃的待办总数
     */
    public int getActiveHabitCount() {
        // Active value 0 is what counts as active here. The whole list is loaded just to take its
        // size.
        List<MemoTodo> list = daoSession.getMemoTodoDao().queryBuilder().where(
                MemoTodoDao.Properties.Active.eq(0),
                MemoTodoDao.Properties.OpType.notEq(-1)//
        ).list();
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    /**
     * @param groupId 分组ID
     * @return 分组下开始日期最早的MemoTodo
     */
    public MemoTodo getFirstMemoTodo(long groupId) {
        List<MemoTodo> list = daoSession.getMemoTodoDao().queryBuilder()
                .where(//
                        MemoTodoDao.Properties.GroupId.eq(groupId),//
                        MemoTodoDao.Properties.OpType.notEq(-1)//
                )//
                .orderAsc(MemoTodoDao.Properties.StartDate)//
                .limit(1)//
                .list();
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public MemoTodo getMemoTodo(Long id) {
        // unique() returns null when no row matches. In greenDAO it throws if more than one row
        // does. The ordering has no effect on a single-row result.
        return daoSession.getMemoTodoDao().queryBuilder()
                .where(//
                        MemoTodoDao.Properties.Id.eq(id),//
                        MemoTodoDao.Properties.OpType.notEq(-1)//
                )//
                .orderAsc(MemoTodoDao.Properties.OrderNum)//
                .orderAsc(MemoTodoDao.Properties.CreateDate)//
                .unique();
    }

    /**
     * @param groupId 分组Id
     * @return 分组待办数据
     */
    public ArrayList<MemoTodo> getMemoTodos(Context context, Calendar day, long groupId, boolean showTag) {
        // Clearing the session drops cached entities, so the query reflects rows changed by raw
        // SQL, such as records marked deleted.
        daoSession.clear();
        List<MemoTodo> memoTodos = daoSession.getMemoTodoDao().queryBuilder().where(//
                MemoTodoDao.Properties.GroupId.eq(groupId),//
                MemoTodoDao.Properties.Active.eq(0),//
                MemoTodoDao.Properties.OpType.notEq(-1)//
        ).orderAsc(MemoTodoDao.Properties.OrderNum).orderDesc(MemoTodoDao.Properties.UpdateDate)//
                .list();
        ArrayList<MemoTodoGroup> compliteGroups = MemoTodoGroupDbManager.getInstance().getCompliteMemoTodoGroups();
        ArrayList<MemoTodo> todos = new ArrayList<MemoTodo>();
        // Keeps the order from the query: orderNum ascending, then the most recently updated
        // first.
        for (MemoTodo todo : memoTodos) {
            boolean isComplited = false;
            //排除完成好分组下的待办
            for (MemoTodoGroup group : compliteGroups) {
                if (todo.groupId == group.id) {
                    isComplited = true;
                    break;
                }
            }
            if (isComplited) {
                continue;
            }
            //需要显示的值留下
            if (DateUtils.shouldShowTodo(context, day, todo, showTag)) {
                // Kept only when DateUtils.shouldShowTodo accepts it for the given day and
                // showTag.
                todos.add(todo);
            }
        }
        return todos;
    }

    public void insertTodo(MemoTodo todo) {
        // Sleeps 1 ms so that two inserts in a row read different millisecond times. The id is
        // that time, for example 1700000000000 and then at least 1700000000001.
        SystemClock.sleep(1);
        Calendar ca = Calendar.getInstance();
        long id = ca.getTimeInMillis();
        todo.id = id;
        insert(todo);
    }

    public void updateMemoTodo(MemoTodo todo) {
        update(todo);
    }

    /**
     * Unlike the overload above, this one filters only by group, active value and deletion mark.
     * It does no date or group-status filtering and leaves the session cache alone.
     */
    public ArrayList<MemoTodo> getMemoTodos(Context context, long groupId, int active) {
        List<MemoTodo> memoTodos = daoSession.getMemoTodoDao().queryBuilder().where(//
                MemoTodoDao.Properties.GroupId.eq(groupId),//
                MemoTodoDao.Properties.Active.eq(active),//
                MemoTodoDao.Properties.OpType.notEq(-1)//
        ).orderAsc(MemoTodoDao.Properties.OrderNum).orderDesc(MemoTodoDao.Properties.UpdateDate)//
                .list();
        ArrayList<MemoTodo> todos = new ArrayList<MemoTodo>();
        todos.addAll(memoTodos);
        return todos;
    }
}
