/*
 * Reads note groups through the inherited greenDAO session, skipping rows whose OpType is -1,
 * behind the same lazily created singleton used by the other managers in this package.
 */
package com.mibenia.itime.db.manager;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.NoteGroup;
import com.mibenia.itime.db.table.NoteGroupDao;

import java.util.ArrayList;
import java.util.List;

public class NoteGroupDbManager extends BaseSyncDbManager<NoteGroup> {
    private static NoteGroupDbManager mInstance;

    private NoteGroupDbManager() {
        super(NoteGroup.class, DBManager.getInstance().getDaoSession().getNoteGroupDao(), NoteGroupDao.Properties.RowVersion);
    }

    public static NoteGroupDbManager getInstance() {
        if (mInstance == null) {
            synchronized (NoteGroupDbManager.class) {
                if (mInstance == null) {
                    mInstance = new NoteGroupDbManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Despite the list return type, limit(1) keeps only the newest live group by CreateDate, so
     * the list holds zero or one element.
     */
    public List<NoteGroup> getNoteGroups() {
        List<NoteGroup> mNoteGroupModels = new ArrayList<>();
        mNoteGroupModels.addAll(daoSession.getNoteGroupDao().queryBuilder()
                .where(NoteGroupDao.Properties.OpType.notEq(-1))
                .orderDesc(NoteGroupDao.Properties.CreateDate).limit(1).list());
        return mNoteGroupModels;
    }
}
