/*
 * Singleton query helper for to-do rows over the sync base, where every read skips rows whose op
 * type is -1. Lists come back sorted by order number, optionally narrowed to one status, as fresh
 * ArrayLists that callers may modify.
 */
package com.mibenia.itime.db.manager;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.RealTodo;
import com.mibenia.itime.db.table.RealTodoDao;

import java.util.ArrayList;
import java.util.List;

public class RealTodoDbManager extends BaseSyncDbManager<RealTodo> {

    private static RealTodoDbManager mInstance;

    private RealTodoDbManager() {
        super(RealTodo.class, DBManager.getInstance().getDaoSession().getRealTodoDao(), RealTodoDao.Properties.RowVersion);
    }

    public static RealTodoDbManager getInstance() {
        if (mInstance == null) {
            synchronized (RealTodoDbManager.class) {
                if (mInstance == null) {
                    mInstance = new RealTodoDbManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns null when the id is missing or its row is soft-deleted; greenDAO's unique() throws
     * if more than one row matches.
     */
    public RealTodo findRealTodoById(long id) {
        return daoSession.getRealTodoDao().queryBuilder()
                .where(RealTodoDao.Properties.Id.eq(id), RealTodoDao.Properties.OpType.notEq(-1)).unique();

    }

    public List<RealTodo> getAllRealTodo() {
        List<RealTodo> realTodos = new ArrayList<>();
        List<RealTodo> realTodoList = daoSession.getRealTodoDao().queryBuilder().where(RealTodoDao.Properties.OpType.notEq(-1)).orderAsc(RealTodoDao.Properties.OrderNum).list();
        realTodos.addAll(realTodoList);
        return realTodos;
    }

    /**
     * Status is matched by exact equality; no status values are defined here, so any int is
     * accepted and may simply yield an empty list.
     */
    public List<RealTodo> getRealTodosByStatus(int status) {
        List<RealTodo> realTodos = new ArrayList<>();
        List<RealTodo> realTodoList = daoSession.getRealTodoDao().queryBuilder().
                where(RealTodoDao.Properties.Status.eq(status), RealTodoDao.Properties.OpType.notEq(-1))
                .orderAsc(RealTodoDao.Properties.OrderNum).list();
        realTodos.addAll(realTodoList);
        return realTodos;
    }
}
