/*
 * Holds the app's single database connection: init opens the file itime.db3 through
 * MCDevOpenHelper and builds the greenDAO session that the table managers fetch with
 * getDaoSession. All state sits in static fields, so init must run before any manager is created;
 * until then getDaoSession returns null.
 */
package com.mibenia.itime.db.dbhelper;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.mibenia.itime.db.table.DaoMaster;
import com.mibenia.itime.db.table.DaoSession;

public class DBManager {

    private static DBManager mInstance = null;
    private static DaoSession mDaoSession;
    private static Application mApplication;
    private static MCDevOpenHelper mHelper;
    public static final String DB_NAME = "itime.db3";

    public static DBManager getInstance() {
        if (mInstance == null) {
            synchronized (DBManager.class) {
                if (mInstance == null) {
                    mInstance = new DBManager();
                }
            }
        }
        return mInstance;
    }

    public void init(Application application) {
        mApplication = application;
        initDB();
    }

    private void initDB() {
        MCDevOpenHelper helper = new MCDevOpenHelper(mApplication, DB_NAME);
        mHelper = helper;
        // Opening for writing creates the file, or runs MCDevOpenHelper.onUpgrade when the schema
        // version has risen, before the session is built on it.
        SQLiteDatabase db = helper.getWritableDatabase();
        mDaoSession = new DaoMaster(db).newSession();
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    /**
     * Reuses the helper from initDB, creating one only if none exists yet.
     */
    public SQLiteDatabase getSQLiteDatabase() {
        if (mHelper == null) {
            mHelper = new MCDevOpenHelper(mApplication, DB_NAME);
        }
        return mHelper.getWritableDatabase();
    }

}
