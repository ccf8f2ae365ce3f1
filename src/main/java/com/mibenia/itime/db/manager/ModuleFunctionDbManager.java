/*
 * Stores the list of app modules in the module function table through its own daoSession, without
 * the sync base class used by the other managers. On first use the preference-aware
 * getAllModuleFunction seeds eight default modules with ids 1 to 8. Each one's enabled state comes
 * from PreferenceManager, where the last constructor argument is 0 for enabled. If exactly seven
 * rows exist, it adds the reward module. Reads are sorted by that flag, then by orderNum.
 */
package com.mibenia.itime.db.manager;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.DaoSession;
import com.mibenia.itime.db.table.ModuleFunction;
import com.mibenia.itime.db.table.ModuleFunctionDao;
import com.mibenia.itime.manager.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>模块功能</h1>
 */
public class ModuleFunctionDbManager {
    private static ModuleFunctionDbManager mInstance = null;
    /**
     * Taken once from DBManager when the singleton is built.
     */
    private DaoSession daoSession;

    private ModuleFunctionDbManager() {
        daoSession = DBManager.getInstance().getDaoSession();
    }

    public static ModuleFunctionDbManager getInstance() {
        if (mInstance == null) {
            synchronized (ModuleFunctionDbManager.class) {
                if (mInstance == null) {
                    mInstance = new ModuleFunctionDbManager();
                }
            }
        }
        return mInstance;
    }

    public void deleteModuleFunction(long id) {
        // A hard delete by primary key. Unlike the sync managers, no opType mark is set.
        daoSession.getModuleFunctionDao().deleteByKey(id);
    }

    public List<ModuleFunction> getAllModuleFunction() {
        // Sorts by the active flag, so modules with 0 come first, then by orderNum. The result is
        // a new mutable list.
        return new ArrayList<>(//
                daoSession.getModuleFunctionDao().queryBuilder().orderAsc(ModuleFunctionDao.Properties.Active,//
                        ModuleFunctionDao.Properties.OrderNum)//
                        .list()
        );
    }

    public long insertModuleFunction(ModuleFunction moduleFunction) {
        return daoSession.getModuleFunctionDao().insert(moduleFunction);
    }

    public void updateModuleFunction(ModuleFunction moduleFunction) {
        daoSession.getModuleFunctionDao().update(moduleFunction);
    }

    public List<ModuleFunction> getAllModuleFunction(PreferenceManager preferenceManager) {
        List<ModuleFunction> list = new ArrayList<ModuleFunction>();
        List<ModuleFunction> lists = getAllModuleFunction();
        if (null != lists) {
            list.addAll(lists);
        }
        // Fixed ids 1 to 8, so seeding and the reward backfill always write the same primary keys.
        Long serialNo = 1L;
        Long serialTodo = 2L;
        Long serialGoal = 3L;
        Long serialPlan = 4L;
        Long serialSchedule = 5L;
        Long serialGrowth = 6L;
        Long serialHabit = 7L;
        Long serialReward = 8L;
        // An empty table means first use, so all eight modules are seeded. The last argument is 0
        // when the module is enabled, for example preferenceManager.isTodoModuleEnabled() true
        // gives 0.
        if (list.isEmpty()) {//全部模块
            insertModuleFunction(new ModuleFunction(serialNo, 0, "时间", "", 1, 0));
            insertModuleFunction(new ModuleFunction(serialTodo, 2, "待办", "", 2, preferenceManager.isTodoModuleEnabled() ? 0 : 1));
            insertModuleFunction(new ModuleFunction(serialGoal, 1, "目标", "", 3, preferenceManager.isGoalModuleEnabled() ? 0 : 1));
            // Exactly one of plan and schedule gets 0. Schedule gets 0 unless schedule is
            // configured but disabled, and then plan gets 0 instead.
            if (preferenceManager.isScheduleConfigured()) {
                if (preferenceManager.isScheduleEnabled()) {
                    insertModuleFunction(new ModuleFunction(serialPlan, 3, "计划", "", 4, 1));
                    insertModuleFunction(new ModuleFunction(serialSchedule, 4, "日程", "", 5, 0));
                } else {
                    insertModuleFunction(new ModuleFunction(serialPlan, 3, "计划", "", 4, 0));
                    insertModuleFunction(new ModuleFunction(serialSchedule, 4, "日程", "", 5, 1));
                }
            } else {
                insertModuleFunction(new ModuleFunction(serialPlan, 3, "计划", "", 4, 1));
                insertModuleFunction(new ModuleFunction(serialSchedule, 4, "日程", "", 5, 0));
            }
            insertModuleFunction(new ModuleFunction(serialGrowth, 5, "成长", "", 6, 1));
            insertModuleFunction(new ModuleFunction(serialHabit, 6, "习惯", "", 7, 0));
            insertModuleFunction(new ModuleFunction(serialReward, 7, "奖赏", "", 8, 1));
            // Reads the seeded rows back so the returned list has their stored order. The list was
            // empty, so addAll alone is enough.
            List<ModuleFunction> storedList = getAllModuleFunction();
            if (null != storedList) {
                list.addAll(storedList);
            }
        }
        // 缺少奖赏模块时补上
        if (list.size() == 7) {
            // Seven rows is taken to mean only the reward module is missing. It is inserted with
            // its fixed id 8 and order 8.
            insertModuleFunction(new ModuleFunction(serialReward, 7, "奖赏", "", 8, 1));
            List<ModuleFunction> storedList = getAllModuleFunction();
            if (null != storedList) {
                // Replaces the old contents with a fresh read, so the new reward row appears in
                // sorted position and nothing is counted twice.
                list.clear();
                list.addAll(storedList);
            }
        }
        return list;
    }
}
