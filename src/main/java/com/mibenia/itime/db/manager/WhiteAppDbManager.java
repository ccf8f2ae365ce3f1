/*
 * Keeps a list of app package names in the WHITE_APP table through the shared sync base manager,
 * which versions rows on the row-version column. Rows are never physically deleted. Removal marks
 * OP_TYPE as -1 and bumps the row version, and reads skip such rows. Adding a package that already
 * has such a row hands that row back to the base class's update. One instance is shared and is
 * built lazily from the global DAO session.
 */
package com.mibenia.itime.db.manager;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.WhiteApp;
import com.mibenia.itime.db.table.WhiteAppDao;

import sync.RowVersionCounter;

import java.util.ArrayList;
import java.util.List;

/**
 * 白名单应用数据库管理
 * <p>
 */
public class WhiteAppDbManager  extends BaseSyncDbManager<WhiteApp> {

    private static WhiteAppDbManager mInstance;

    private WhiteAppDbManager() {
        super(WhiteApp.class, DBManager.getInstance().getDaoSession().getWhiteAppDao(),
                WhiteAppDao.Properties.RowVersion);
    }

    /**
     * Checks for null twice so that only the first callers take the lock; later calls return the
     * stored instance without synchronizing.
     */
    public static WhiteAppDbManager getInstance() {
        if (mInstance == null) {
            synchronized (WhiteAppDbManager.class) {
                if (mInstance == null) {
                    mInstance = new WhiteAppDbManager();
                }
            }
        }
        return mInstance;
    }

    public void addWhiteApp(String appPackage){
        // unique() returns null when no row has this package, which selects the insert branch.
        WhiteApp whiteApp = daoSession.getWhiteAppDao().queryBuilder()
                .where(WhiteAppDao.Properties.AppPackage.eq(appPackage))
                .unique();
        if (whiteApp == null) {
            //不存在，直接添加
            WhiteApp app = new WhiteApp();
            // New entries carry -1 for both type ids and an empty name, so only the package
            // identifies them.
            app.setTypeId(-1l);
            app.setSubTypeId(-1l);
            app.setAppName("");
            app.setAppPackage(appPackage);
            insert(app);
        }else{
            //存在且已删除，重新更新
            if(whiteApp.getOpType() == -1){
                update(whiteApp);
            }
        }
    }
    
    public List<WhiteApp> getAllWhiteApps() {
        List<WhiteApp> list = new ArrayList<>();
            list.addAll(daoSession.getWhiteAppDao().queryBuilder()
                    .where(WhiteAppDao.Properties.OpType.notEq(-1))
                    .list());

        return list;
    }
    
    public void removeWhiteApp(String appPackage) {

        /**
         * 数据库删除实际并不是真正的删除，
         * 这里仍然用updateSql来替代删除
         */

        String updateSql = "UPDATE WHITE_APP"
                + " SET " + WhiteAppDao.Properties.OpType.columnName + " = ?"
                + ", " + WhiteAppDao.Properties.RowVersion.columnName + " = ?"
                + " WHERE " + WhiteAppDao.Properties.AppPackage.columnName + " = ?";
        // Writes the counter's row version plus one to every row with this package, marking each
        // as removed.
        daoSession.getDatabase().execSQL(updateSql,
                new String[]{String.valueOf(-1),
                        String.valueOf(RowVersionCounter.getInstance().getRowVersion() + 1),
                        appPackage});
        // The raw SQL goes around the session's cached entities, so clearing the session stops
        // later reads from returning cached objects with the old OP_TYPE.
        daoSession.clear();
    }
}
