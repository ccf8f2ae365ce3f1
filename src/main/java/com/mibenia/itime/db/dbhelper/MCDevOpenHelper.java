/*
 * Opens the greenDAO database and, when the stored schema version is older than the code's, keeps
 * the rows of the listed tables across the schema change. onUpgrade passes the DAO classes to
 * MigrationHelper.migrate. migrate copies each existing table into a temporary table, rebuilds
 * every table through DaoMaster and copies the rows back. The constructors only forward to
 * DaoMaster.OpenHelper, which supplies the schema version and decides when onUpgrade runs.
 */
package com.mibenia.itime.db.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mibenia.itime.db.table.ActionRecordDao;
import com.mibenia.itime.db.table.DaoMaster;
import com.mibenia.itime.db.table.BrataNixDao;
import com.mibenia.itime.db.table.FocusRecordDao;
import com.mibenia.itime.db.table.FrequentlyThingsDao;
import com.mibenia.itime.db.table.LimitAppDao;
import com.mibenia.itime.db.table.LockPhoneRecordDao;
import com.mibenia.itime.db.table.MemoTodoDao;
import com.mibenia.itime.db.table.MemoTodoGroupDao;
import com.mibenia.itime.db.table.MemoTodoRecordDao;
import com.mibenia.itime.db.table.ModuleFunctionDao;
import com.mibenia.itime.db.table.NoteDao;
import com.mibenia.itime.db.table.NoteGroupDao;
import com.mibenia.itime.db.table.NoteTagDao;
import com.mibenia.itime.db.table.NoteTagRelDao;
import com.mibenia.itime.db.table.NutMedalDao;
import com.mibenia.itime.db.table.PlanTemplateDao;
import com.mibenia.itime.db.table.PlanTemplateItemDao;
import com.mibenia.itime.db.table.RealTodoDao;
import com.mibenia.itime.db.table.RecordDao;
import com.mibenia.itime.db.table.RecordSubTypeDao;
import com.mibenia.itime.db.table.RecordTypeDao;
import com.mibenia.itime.db.table.ReminderDao;
import com.mibenia.itime.db.table.RewardRuleDao;
import com.mibenia.itime.db.table.ZenrinexGridRecordDao;
import com.mibenia.itime.db.table.SummaryMemoDao;
import com.mibenia.itime.db.table.TimePlanDao;
import com.mibenia.itime.db.table.TimePlanItemDao;
import com.mibenia.itime.db.table.TimeTypeDao;
import com.mibenia.itime.db.table.TodayPlanDao;
import com.mibenia.itime.db.table.TodoTargetDao;
import com.mibenia.itime.db.table.TypeTimerDao;
import com.mibenia.itime.db.table.WhiteAppDao;

import org.greenrobot.greendao.database.Database;

public class MCDevOpenHelper extends DaoMaster.OpenHelper {
    public MCDevOpenHelper(Context context, String name) {
        super(context, name);
    }

    public MCDevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls onUpgrade only for a rising version, so this guard matters only
        // when the method is called directly; on an equal or lower version nothing changes.
        if (newVersion > oldVersion) {
            // Only tables named here keep their rows. migrate drops and recreates every table
            // DaoMaster knows, so a table whose DAO is absent from this list comes back empty
            // after an upgrade. Its position in the list only sets the order in which tables are
            // copied.
            MigrationHelper.getInstance().migrate(db,
                    RecordDao.class,
                    RecordTypeDao.class,
                    MemoTodoGroupDao.class,
                    MemoTodoDao.class,
                    MemoTodoRecordDao.class,
                    ReminderDao.class,
                    NutMedalDao.class,
                    TimeTypeDao.class,
                    BrataNixDao.class,
                    RecordSubTypeDao.class,
                    TimePlanDao.class,
                    TimePlanItemDao.class,
                    NoteGroupDao.class,
                    NoteDao.class,
                    NoteTagDao.class,
                    NoteTagRelDao.class,
                    TodoTargetDao.class,
                    ZenrinexGridRecordDao.class,
                    ActionRecordDao.class,
                    FocusRecordDao.class,
                    WhiteAppDao.class,
                    SummaryMemoDao.class,
                    LockPhoneRecordDao.class,
                    LimitAppDao.class,
                    RealTodoDao.class,
                    TypeTimerDao.class,
                    TodayPlanDao.class,
                    PlanTemplateDao.class,
                    PlanTemplateItemDao.class,
                    ModuleFunctionDao.class,
                    RewardRuleDao.class,
                    FrequentlyThingsDao.class);
        }
    }
}
