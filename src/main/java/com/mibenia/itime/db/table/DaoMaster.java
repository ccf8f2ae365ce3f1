/*
 * Owns the database schema at version 31. It can create or drop all 34 entity tables, and it
 * registers each DAO class so that DAO's configuration is kept in daoConfigMap. It also hands out
 * DaoSession objects built from that configuration. The open helpers call createAllTables when a
 * database file is first created, and DevOpenHelper handles every version change by dropping and
 * recreating all tables. Typical use is to build a DaoMaster over a writable database, call
 * newSession, then take a DAO from the session; newDevSession does all of this in one call.
 */
package com.mibenia.itime.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * This value is passed to the open helper and the base class. Raising it makes the helper run
     * onUpgrade on an existing file with a lower version, for example 30 to 31.
     */
    public static final int SCHEMA_VERSION = 31;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DAO issues its own CREATE TABLE. The list is the same 34 DAOs, in the same order,
        // as in dropAllTables and the constructor.
        ActionRecordDao.createTable(db, ifNotExists);
        DayCardDao.createTable(db, ifNotExists);
        BrataNixDao.createTable(db, ifNotExists);
        FocusRecordDao.createTable(db, ifNotExists);
        FrequentlyThingsDao.createTable(db, ifNotExists);
        LimitAppDao.createTable(db, ifNotExists);
        LockPhoneRecordDao.createTable(db, ifNotExists);
        MemoTodoDao.createTable(db, ifNotExists);
        MemoTodoGroupDao.createTable(db, ifNotExists);
        MemoTodoRecordDao.createTable(db, ifNotExists);
        ModuleFunctionDao.createTable(db, ifNotExists);
        NoteDao.createTable(db, ifNotExists);
        NoteGroupDao.createTable(db, ifNotExists);
        NoteTagDao.createTable(db, ifNotExists);
        NoteTagRelDao.createTable(db, ifNotExists);
        NutMedalDao.createTable(db, ifNotExists);
        PlanTemplateDao.createTable(db, ifNotExists);
        PlanTemplateItemDao.createTable(db, ifNotExists);
        RealTodoDao.createTable(db, ifNotExists);
        RecordDao.createTable(db, ifNotExists);
        RecordSubTypeDao.createTable(db, ifNotExists);
        RecordTypeDao.createTable(db, ifNotExists);
        ReminderDao.createTable(db, ifNotExists);
        RewardRuleDao.createTable(db, ifNotExists);
        ZenrinexGridRecordDao.createTable(db, ifNotExists);
        SummaryMemoDao.createTable(db, ifNotExists);
        SunAppWidgetDao.createTable(db, ifNotExists);
        TimePlanDao.createTable(db, ifNotExists);
        TimePlanItemDao.createTable(db, ifNotExists);
        TimeTypeDao.createTable(db, ifNotExists);
        TodayPlanDao.createTable(db, ifNotExists);
        TodoTargetDao.createTable(db, ifNotExists);
        TypeTimerDao.createTable(db, ifNotExists);
        WhiteAppDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, tables that were never created are skipped without error, which
        // onUpgrade relies on.
        ActionRecordDao.dropTable(db, ifExists);
        DayCardDao.dropTable(db, ifExists);
        BrataNixDao.dropTable(db, ifExists);
        FocusRecordDao.dropTable(db, ifExists);
        FrequentlyThingsDao.dropTable(db, ifExists);
        LimitAppDao.dropTable(db, ifExists);
        LockPhoneRecordDao.dropTable(db, ifExists);
        MemoTodoDao.dropTable(db, ifExists);
        MemoTodoGroupDao.dropTable(db, ifExists);
        MemoTodoRecordDao.dropTable(db, ifExists);
        ModuleFunctionDao.dropTable(db, ifExists);
        NoteDao.dropTable(db, ifExists);
        NoteGroupDao.dropTable(db, ifExists);
        NoteTagDao.dropTable(db, ifExists);
        NoteTagRelDao.dropTable(db, ifExists);
        NutMedalDao.dropTable(db, ifExists);
        PlanTemplateDao.dropTable(db, ifExists);
        PlanTemplateItemDao.dropTable(db, ifExists);
        RealTodoDao.dropTable(db, ifExists);
        RecordDao.dropTable(db, ifExists);
        RecordSubTypeDao.dropTable(db, ifExists);
        RecordTypeDao.dropTable(db, ifExists);
        ReminderDao.dropTable(db, ifExists);
        RewardRuleDao.dropTable(db, ifExists);
        ZenrinexGridRecordDao.dropTable(db, ifExists);
        SummaryMemoDao.dropTable(db, ifExists);
        SunAppWidgetDao.dropTable(db, ifExists);
        TimePlanDao.dropTable(db, ifExists);
        TimePlanItemDao.dropTable(db, ifExists);
        TimeTypeDao.dropTable(db, ifExists);
        TodayPlanDao.dropTable(db, ifExists);
        TodoTargetDao.dropTable(db, ifExists);
        TypeTimerDao.dropTable(db, ifExists);
        WhiteAppDao.dropTable(db, ifExists);
    }
    
    /**
     * Subclasses decide how upgrades are handled; this class only creates the tables for a new
     * file.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passes false because onCreate runs only for a fresh database that has no tables yet.
            DaoMaster.createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Dropping with ifExists true and then recreating loses every row in all 34 tables,
            // whatever the old and new versions are.
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's StandardDatabase, so everything else works
        // through the Database interface.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // The base class stores db and the version. Each registerDaoClass call builds a DaoConfig
        // holding that DAO's table and properties, and sessions are later built from these.
        super(db, SCHEMA_VERSION);
        registerDaoClass(ActionRecordDao.class);
        registerDaoClass(DayCardDao.class);
        registerDaoClass(BrataNixDao.class);
        registerDaoClass(FocusRecordDao.class);
        registerDaoClass(FrequentlyThingsDao.class);
        registerDaoClass(LimitAppDao.class);
        registerDaoClass(LockPhoneRecordDao.class);
        registerDaoClass(MemoTodoDao.class);
        registerDaoClass(MemoTodoGroupDao.class);
        registerDaoClass(MemoTodoRecordDao.class);
        registerDaoClass(ModuleFunctionDao.class);
        registerDaoClass(NoteDao.class);
        registerDaoClass(NoteGroupDao.class);
        registerDaoClass(NoteTagDao.class);
        registerDaoClass(NoteTagRelDao.class);
        registerDaoClass(NutMedalDao.class);
        registerDaoClass(PlanTemplateDao.class);
        registerDaoClass(PlanTemplateItemDao.class);
        registerDaoClass(RealTodoDao.class);
        registerDaoClass(RecordDao.class);
        registerDaoClass(RecordSubTypeDao.class);
        registerDaoClass(RecordTypeDao.class);
        registerDaoClass(ReminderDao.class);
        registerDaoClass(RewardRuleDao.class);
        registerDaoClass(ZenrinexGridRecordDao.class);
        registerDaoClass(SummaryMemoDao.class);
        registerDaoClass(SunAppWidgetDao.class);
        registerDaoClass(TimePlanDao.class);
        registerDaoClass(TimePlanItemDao.class);
        registerDaoClass(TimeTypeDao.class);
        registerDaoClass(TodayPlanDao.class);
        registerDaoClass(TodoTargetDao.class);
        registerDaoClass(TypeTimerDao.class);
        registerDaoClass(WhiteAppDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope caches loaded entities per session. Loading the same key twice returns the
        // same object until the session is cleared.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller pick the identity scope, for example None to turn that cache off.
        return new DaoSession(db, type, daoConfigMap);
    }
    
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file and runs onCreate or onUpgrade as needed before
        // the master is built.
        Database db = new DevOpenHelper(context,name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
}
