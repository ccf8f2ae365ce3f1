/*
 * Exposes the inherited sync operations for note-tag relation rows through one lazily created
 * instance, and adds no queries of its own.
 */
package com.mibenia.itime.db.manager;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.NoteTagRel;
import com.mibenia.itime.db.table.NoteTagRelDao;

public class NoteTagRelDbManager extends BaseSyncDbManager<NoteTagRel> {
    private static NoteTagRelDbManager mInstance;

    private NoteTagRelDbManager() {
        super(NoteTagRel.class, DBManager.getInstance().getDaoSession().getNoteTagRelDao(), NoteTagRelDao.Properties.RowVersion);
    }

    /**
     * Uses double-checked locking on the class object so concurrent first calls construct only one
     * instance.
     */
    public static NoteTagRelDbManager getInstance() {
        if (mInstance == null) {
            synchronized (NoteTagRelDbManager.class) {
                if (mInstance == null) {
                    mInstance = new NoteTagRelDbManager();
                }
            }
        }
        return mInstance;
    }
}
