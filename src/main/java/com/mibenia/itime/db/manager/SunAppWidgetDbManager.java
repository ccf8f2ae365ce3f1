/*
 * Stores and looks up the records that tie app widget ids to a data source id and type. Unlike the
 * sync managers, it holds its own DaoSession and uses the SunAppWidget table directly. It applies
 * no OpType filter or row versioning, and its delete removes rows outright.
 */
package com.mibenia.itime.db.manager;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.DaoSession;
import com.mibenia.itime.db.table.SunAppWidget;
import com.mibenia.itime.db.table.SunAppWidgetDao;

import java.util.ArrayList;
import java.util.List;

/**
 * app插件数据库操作类
 */
public class SunAppWidgetDbManager {
    private static SunAppWidgetDbManager mInstance;
    /**
     * Taken from DBManager when the singleton is built, so DBManager must be initialised first.
     */
    private DaoSession daoSession = DBManager.getInstance().getDaoSession();

    private SunAppWidgetDbManager() {
    }

    public static SunAppWidgetDbManager getInstance() {
        if (mInstance == null) {
            synchronized (SunAppWidgetDbManager.class) {
                if (mInstance == null) {
                    mInstance = new SunAppWidgetDbManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * 根据插件Id删除应用插件
     */
    public void deleteByWidgetId(int widgetId) {
        // Physically deletes every row with this widget id; entities already loaded stay in the
        // session cache.
        daoSession.getSunAppWidgetDao().queryBuilder().where(SunAppWidgetDao.Properties.WidgetId.eq(widgetId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }


    /**
     * 根据appWidgetId获取插件
     */
    public SunAppWidget findWidgetByWidgetId(int appWidgetId) {
        // If several rows share the widget id, the first one the query returns is used; null when
        // none match.
        List<SunAppWidget> sunAppWidgetList = daoSession.getSunAppWidgetDao().queryBuilder().where((SunAppWidgetDao.Properties.WidgetId.eq(appWidgetId))).list();
        if (sunAppWidgetList != null && sunAppWidgetList.size() > 0) {
            return sunAppWidgetList.get(0);
        }
        return null;
    }


    /**
     * 根据数据源Id和插件类型获取插件列表
     *
     * @param sourceId   数据源主键
     * @param sourceType 插件类型
     */
    public List<SunAppWidget> findWidgetsBySourceIdAndType(long sourceId, int sourceType) {
        // Returns an empty list rather than null when nothing matches.
        List<SunAppWidget> widgetList = new ArrayList<>();
        List<SunAppWidget> appWidgetList = daoSession.getSunAppWidgetDao().queryBuilder().where(SunAppWidgetDao.Properties.SourceId.eq(sourceId),
                SunAppWidgetDao.Properties.Type.eq(sourceType)).list();
        if (appWidgetList != null) {
            widgetList.addAll(appWidgetList);
        }
        return widgetList;
    }

    /**
     * 根据插件类型获取插件列表
     *
     * @param sourceType 插件类型
     */
    public List<SunAppWidget> findWidgetsByType(int sourceType) {
        List<SunAppWidget> widgetList = new ArrayList<>();
        List<SunAppWidget> appWidgetList = daoSession.getSunAppWidgetDao().queryBuilder().where(SunAppWidgetDao.Properties.Type.eq(sourceType)).list();
        if (appWidgetList != null) {
            widgetList.addAll(appWidgetList);
        }
        return widgetList;
    }

    /**
     * 插入插件
     */
    public long insertAppWidget(SunAppWidget sunAppWidget) {
        // Returns the row id greenDAO assigns to the inserted entity.
        return daoSession.getSunAppWidgetDao().insert(sunAppWidget);
    }
}
