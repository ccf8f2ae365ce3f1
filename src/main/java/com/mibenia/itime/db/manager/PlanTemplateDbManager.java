/*
 * Reads plan templates through the inherited greenDAO session, skipping rows whose OpType is -1,
 * behind a lazily created singleton built with double-checked locking.
 */
package com.mibenia.itime.db.manager;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.PlanTemplate;
import com.mibenia.itime.db.table.PlanTemplateDao;

import java.util.ArrayList;

public class PlanTemplateDbManager extends BaseSyncDbManager<PlanTemplate> {
    private static PlanTemplateDbManager mInstance;

    private PlanTemplateDbManager() {
        super(PlanTemplate.class, DBManager.getInstance().getDaoSession().getPlanTemplateDao(), PlanTemplateDao.Properties.RowVersion);
    }

    public static PlanTemplateDbManager getInstance() {
        if (mInstance == null) {
            synchronized (PlanTemplateDbManager.class) {
                if (mInstance == null) {
                    mInstance = new PlanTemplateDbManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns only templates with Active 0, sorted by OrderNum ascending.
     */
    public ArrayList<PlanTemplate> getAllPlanTemplates() {
        ArrayList<PlanTemplate> mPlanTemplateModels = new ArrayList<>();
        mPlanTemplateModels.addAll(daoSession.getPlanTemplateDao()
                .queryBuilder().where(PlanTemplateDao.Properties.Active.eq(0), PlanTemplateDao.Properties.OpType.notEq(-1))
                .orderAsc(PlanTemplateDao.Properties.OrderNum)
                .list());
        return mPlanTemplateModels;
    }

    /**
     * Looks up one live template by id with no Active filter, unlike getAllPlanTemplates. The sort
     * has no effect on a single-row result, and null is returned when no row matches.
     */
    public PlanTemplate findPlanTemplate(long id) {
        return daoSession.getPlanTemplateDao().queryBuilder()
                .where(PlanTemplateDao.Properties.Id.eq(id), PlanTemplateDao.Properties.OpType.notEq(-1))
                .orderAsc(PlanTemplateDao.Properties.OrderNum).unique();
    }

}
