/*
 * Queries reward rules by status, excluding rows whose op type is -1. Statuses 0 and 1 form the
 * unused list, returned in full. Status 2 forms the used list, which is paged and ordered by use
 * date, newest first.
 */
package com.mibenia.itime.db.manager;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.RewardRule;
import com.mibenia.itime.db.table.RewardRuleDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class RewardRuleDbManager extends BaseSyncDbManager<RewardRule> {

    private static RewardRuleDbManager mInstance;

    private RewardRuleDbManager() {
        super(RewardRule.class, DBManager.getInstance().getDaoSession().getRewardRuleDao(), RewardRuleDao.Properties.RowVersion);
    }

    public static RewardRuleDbManager getInstance() {
        if (null == mInstance) {
            synchronized (RewardRuleDbManager.class) {
                if (null == mInstance) {
                    mInstance = new RewardRuleDbManager();
                }
            }
        }
        return mInstance;
    }

    public List<RewardRule> getUnUsedRewardRule() {
        QueryBuilder<RewardRule> queryBuilder = daoSession.getRewardRuleDao().queryBuilder();
        // This second builder only creates the OR condition; where() on the first builder ANDs
        // that condition with the op-type filter.
        QueryBuilder<RewardRule> rewardRuleEntityQueryBuilder = daoSession.getRewardRuleDao().queryBuilder();
        List<RewardRule> unUsedRules = queryBuilder
                .where(rewardRuleEntityQueryBuilder.or(RewardRuleDao.Properties.Status.eq(0), RewardRuleDao.Properties.Status.eq(1)),
                        RewardRuleDao.Properties.OpType.notEq(-1))
                .orderAsc(RewardRuleDao.Properties.Status, RewardRuleDao.Properties.OrderNum)
                .list();
        return new ArrayList<>(unUsedRules);
    }

    public ArrayList<RewardRule> getUsedRewards(int pageNum, int pageSize) {
        List<RewardRule> usedRewards = daoSession.getRewardRuleDao().queryBuilder()
                .where(RewardRuleDao.Properties.Status.eq(2), RewardRuleDao.Properties.OpType.notEq(-1))
                .orderDesc(RewardRuleDao.Properties.UseDate)
                .offset((pageNum - 1) * pageSize).limit(pageSize)
                .list();
        return new ArrayList<>(usedRewards);
    }
}
