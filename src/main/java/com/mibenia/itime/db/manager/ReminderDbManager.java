/*
 * Plain singleton over the reminder DAO, without the sync base: it handles no row version or op
 * type, so deletes remove rows outright and lookups see every row. A reminder is found by its
 * owner id plus its type.
 */
package com.mibenia.itime.db.manager;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.DaoSession;
import com.mibenia.itime.db.table.Reminder;
import com.mibenia.itime.db.table.ReminderDao;

import java.util.Calendar;

public class ReminderDbManager {

    private static ReminderDbManager mInstance;
    private DaoSession daoSession;

    private ReminderDbManager() {
        daoSession = DBManager.getInstance().getDaoSession();
    }

    public static ReminderDbManager getInstance() {
        if (null == mInstance) {
            synchronized (ReminderDbManager.class) {
                if (null == mInstance) {
                    mInstance = new ReminderDbManager();
                }
            }
        }
        return mInstance;
    }

    public void deleteReminder(Reminder reminder) {
        daoSession.getReminderDao().delete(reminder);
    }

    /**
     * Returns null if this owner has no reminder of this type; greenDAO's unique() throws if more
     * than one row matches.
     */
    public Reminder getReminder(long ownerId, int type) {
        return daoSession.getReminderDao().queryBuilder()
                .where(ReminderDao.Properties.OwnerId.eq(ownerId), ReminderDao.Properties.Type.eq(type))
                .unique();
    }

    public long insertReminder(Reminder reminder) {
        // Ids of zero or below are replaced with the current time in milliseconds; insertOrReplace
        // then overwrites any existing row with the same id instead of failing.
        if (reminder.id <= 0) {
            reminder.id = Calendar.getInstance().getTimeInMillis();
        }
        return daoSession.getReminderDao().insertOrReplace(reminder);
    }

    public void updateReminder(Reminder reminder) {
        daoSession.getReminderDao().update(reminder);
    }
}
