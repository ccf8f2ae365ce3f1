/*
 * Sets up database access for 34 entity tables over one greenDAO Database. For each table it
 * copies the shared per-DAO configuration, gives the copy its own identity scope, builds the DAO
 * on that copy and registers the DAO under its entity class. All of this wiring happens in the
 * constructor, in a fixed order: copy, then scope, then construct, then register. Callers then
 * reach the DAOs through the typed getters or through the base class's generic operations, which
 * are keyed by entity class. clear() empties every cached entity at once and leaves the DAOs
 * usable.
 */
package com.mibenia.itime.db.table;

import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Keeps one DAO config and one DAO per table as final fields, so the set of tables and their DAO
 * instances is fixed once the constructor returns. The AbstractDaoSession base class supplies the
 * database handle, the transaction helpers and the entity-class lookups that registerDao fills.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs from daoConfigMap, each carrying this session's identity
     * scope. They are kept as fields because clear() must reach every one of them later.
     */
    private final DaoConfig actionRecordDaoConfig;
    private final DaoConfig dayCardDaoConfig;
    private final DaoConfig brataNixDaoConfig;
    private final DaoConfig focusRecordDaoConfig;
    private final DaoConfig frequentlyThingsDaoConfig;
    private final DaoConfig limitAppDaoConfig;
    private final DaoConfig lockPhoneRecordDaoConfig;
    private final DaoConfig memoTodoDaoConfig;
    private final DaoConfig memoTodoGroupDaoConfig;
    private final DaoConfig memoTodoRecordDaoConfig;
    private final DaoConfig moduleFunctionDaoConfig;
    private final DaoConfig noteDaoConfig;
    private final DaoConfig noteGroupDaoConfig;
    private final DaoConfig noteTagDaoConfig;
    private final DaoConfig noteTagRelDaoConfig;
    private final DaoConfig nutMedalDaoConfig;
    private final DaoConfig planTemplateDaoConfig;
    private final DaoConfig planTemplateItemDaoConfig;
    private final DaoConfig realTodoDaoConfig;
    private final DaoConfig recordDaoConfig;
    private final DaoConfig recordSubTypeDaoConfig;
    private final DaoConfig recordTypeDaoConfig;
    private final DaoConfig reminderDaoConfig;
    private final DaoConfig rewardRuleDaoConfig;
    private final DaoConfig zenrinexGridRecordDaoConfig;
    private final DaoConfig summaryMemoDaoConfig;
    private final DaoConfig sunAppWidgetDaoConfig;
    private final DaoConfig timePlanDaoConfig;
    private final DaoConfig timePlanItemDaoConfig;
    private final DaoConfig timeTypeDaoConfig;
    private final DaoConfig todayPlanDaoConfig;
    private final DaoConfig todoTargetDaoConfig;
    private final DaoConfig typeTimerDaoConfig;
    private final DaoConfig whiteAppDaoConfig;

    /**
     * One DAO per table, each built on the matching config above and on this session. They live as
     * long as the session, and the getters below hand out these same instances.
     */
    private final ActionRecordDao actionRecordDao;
    private final DayCardDao dayCardDao;
    private final BrataNixDao brataNixDao;
    private final FocusRecordDao focusRecordDao;
    private final FrequentlyThingsDao frequentlyThingsDao;
    private final LimitAppDao limitAppDao;
    private final LockPhoneRecordDao lockPhoneRecordDao;
    private final MemoTodoDao memoTodoDao;
    private final MemoTodoGroupDao memoTodoGroupDao;
    private final MemoTodoRecordDao memoTodoRecordDao;
    private final ModuleFunctionDao moduleFunctionDao;
    private final NoteDao noteDao;
    private final NoteGroupDao noteGroupDao;
    private final NoteTagDao noteTagDao;
    private final NoteTagRelDao noteTagRelDao;
    private final NutMedalDao nutMedalDao;
    private final PlanTemplateDao planTemplateDao;
    private final PlanTemplateItemDao planTemplateItemDao;
    private final RealTodoDao realTodoDao;
    private final RecordDao recordDao;
    private final RecordSubTypeDao recordSubTypeDao;
    private final RecordTypeDao recordTypeDao;
    private final ReminderDao reminderDao;
    private final RewardRuleDao rewardRuleDao;
    private final ZenrinexGridRecordDao zenrinexGridRecordDao;
    private final SummaryMemoDao summaryMemoDao;
    private final SunAppWidgetDao sunAppWidgetDao;
    private final TimePlanDao timePlanDao;
    private final TimePlanItemDao timePlanItemDao;
    private final TimeTypeDao timeTypeDao;
    private final TodayPlanDao todayPlanDao;
    private final TodoTargetDao todoTargetDao;
    private final TypeTimerDao typeTimerDao;
    private final WhiteAppDao whiteAppDao;

    /**
     * Expects daoConfigMap to hold an entry for each of the 34 DAO classes used below; a missing
     * key makes get return null, and the clone that follows throws a NullPointerException before
     * any DAO is built. The type argument decides caching: IdentityScopeType.Session gives each
     * config a scope that maps primary keys to loaded entity objects, while IdentityScopeType.None
     * leaves no scope, so every load builds a new object.
     */
    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, DaoConfig>
                daoConfigMap) {
        // Hands the database to the base class, which uses it for session-wide work such as
        // transactions that span several DAOs.
        super(db);

        // Cloning leaves the shared map's config untouched, so sessions built from one map never
        // share an identity scope. For example, if two sessions from the same map each load the
        // same ActionRecord row under Session scope, each returns its own object; two loads of
        // that row within one session return the identical object.
        actionRecordDaoConfig = daoConfigMap.get(ActionRecordDao.class).clone();
        // Must run before ActionRecordDao is constructed, because greenDAO's AbstractDao reads the
        // scope from its config in its constructor, and a DAO built earlier would hold no cache.
        // The same clone-then-scope pair repeats for every table below.
        actionRecordDaoConfig.initIdentityScope(type);

        dayCardDaoConfig = daoConfigMap.get(DayCardDao.class).clone();
        dayCardDaoConfig.initIdentityScope(type);

        brataNixDaoConfig = daoConfigMap.get(BrataNixDao.class).clone();
        brataNixDaoConfig.initIdentityScope(type);

        focusRecordDaoConfig = daoConfigMap.get(FocusRecordDao.class).clone();
        focusRecordDaoConfig.initIdentityScope(type);

        frequentlyThingsDaoConfig = daoConfigMap.get(FrequentlyThingsDao.class).clone();
        frequentlyThingsDaoConfig.initIdentityScope(type);

        limitAppDaoConfig = daoConfigMap.get(LimitAppDao.class).clone();
        limitAppDaoConfig.initIdentityScope(type);

        lockPhoneRecordDaoConfig = daoConfigMap.get(LockPhoneRecordDao.class).clone();
        lockPhoneRecordDaoConfig.initIdentityScope(type);

        memoTodoDaoConfig = daoConfigMap.get(MemoTodoDao.class).clone();
        memoTodoDaoConfig.initIdentityScope(type);

        memoTodoGroupDaoConfig = daoConfigMap.get(MemoTodoGroupDao.class).clone();
        memoTodoGroupDaoConfig.initIdentityScope(type);

        memoTodoRecordDaoConfig = daoConfigMap.get(MemoTodoRecordDao.class).clone();
        memoTodoRecordDaoConfig.initIdentityScope(type);

        moduleFunctionDaoConfig = daoConfigMap.get(ModuleFunctionDao.class).clone();
        moduleFunctionDaoConfig.initIdentityScope(type);

        noteDaoConfig = daoConfigMap.get(NoteDao.class).clone();
        noteDaoConfig.initIdentityScope(type);

        noteGroupDaoConfig = daoConfigMap.get(NoteGroupDao.class).clone();
        noteGroupDaoConfig.initIdentityScope(type);

        noteTagDaoConfig = daoConfigMap.get(NoteTagDao.class).clone();
        noteTagDaoConfig.initIdentityScope(type);

        noteTagRelDaoConfig = daoConfigMap.get(NoteTagRelDao.class).clone();
        noteTagRelDaoConfig.initIdentityScope(type);

        nutMedalDaoConfig = daoConfigMap.get(NutMedalDao.class).clone();
        nutMedalDaoConfig.initIdentityScope(type);

        planTemplateDaoConfig = daoConfigMap.get(PlanTemplateDao.class).clone();
        planTemplateDaoConfig.initIdentityScope(type);

        planTemplateItemDaoConfig = daoConfigMap.get(PlanTemplateItemDao.class).clone();
        planTemplateItemDaoConfig.initIdentityScope(type);

        realTodoDaoConfig = daoConfigMap.get(RealTodoDao.class).clone();
        realTodoDaoConfig.initIdentityScope(type);

        recordDaoConfig = daoConfigMap.get(RecordDao.class).clone();
        recordDaoConfig.initIdentityScope(type);

        recordSubTypeDaoConfig = daoConfigMap.get(RecordSubTypeDao.class).clone();
        recordSubTypeDaoConfig.initIdentityScope(type);

        recordTypeDaoConfig = daoConfigMap.get(RecordTypeDao.class).clone();
        recordTypeDaoConfig.initIdentityScope(type);

        reminderDaoConfig = daoConfigMap.get(ReminderDao.class).clone();
        reminderDaoConfig.initIdentityScope(type);

        rewardRuleDaoConfig = daoConfigMap.get(RewardRuleDao.class).clone();
        rewardRuleDaoConfig.initIdentityScope(type);

        zenrinexGridRecordDaoConfig = daoConfigMap.get(ZenrinexGridRecordDao.class).clone();
        zenrinexGridRecordDaoConfig.initIdentityScope(type);

        summaryMemoDaoConfig = daoConfigMap.get(SummaryMemoDao.class).clone();
        summaryMemoDaoConfig.initIdentityScope(type);

        sunAppWidgetDaoConfig = daoConfigMap.get(SunAppWidgetDao.class).clone();
        sunAppWidgetDaoConfig.initIdentityScope(type);

        timePlanDaoConfig = daoConfigMap.get(TimePlanDao.class).clone();
        timePlanDaoConfig.initIdentityScope(type);

        timePlanItemDaoConfig = daoConfigMap.get(TimePlanItemDao.class).clone();
        timePlanItemDaoConfig.initIdentityScope(type);

        timeTypeDaoConfig = daoConfigMap.get(TimeTypeDao.class).clone();
        timeTypeDaoConfig.initIdentityScope(type);

        todayPlanDaoConfig = daoConfigMap.get(TodayPlanDao.class).clone();
        todayPlanDaoConfig.initIdentityScope(type);

        todoTargetDaoConfig = daoConfigMap.get(TodoTargetDao.class).clone();
        todoTargetDaoConfig.initIdentityScope(type);

        typeTimerDaoConfig = daoConfigMap.get(TypeTimerDao.class).clone();
        typeTimerDaoConfig.initIdentityScope(type);

        // Last of the 34 config copies. A table needs its field, its clone-and-scope pair here,
        // its DAO construction, its registration and its clearIdentityScope call in clear().
        // Without the assignment the final field does not compile, and without the clear() call
        // that table's cache survives clear().
        whiteAppDaoConfig = daoConfigMap.get(WhiteAppDao.class).clone();
        whiteAppDaoConfig.initIdentityScope(type);

        // Each DAO is given its scoped config plus this session. That config must already exist,
        // which is why all construction follows the config block.
        actionRecordDao = new ActionRecordDao(actionRecordDaoConfig, this);
        dayCardDao = new DayCardDao(dayCardDaoConfig, this);
        brataNixDao = new BrataNixDao(brataNixDaoConfig, this);
        focusRecordDao = new FocusRecordDao(focusRecordDaoConfig, this);
        frequentlyThingsDao = new FrequentlyThingsDao(frequentlyThingsDaoConfig, this);
        limitAppDao = new LimitAppDao(limitAppDaoConfig, this);
        lockPhoneRecordDao = new LockPhoneRecordDao(lockPhoneRecordDaoConfig, this);
        memoTodoDao = new MemoTodoDao(memoTodoDaoConfig, this);
        memoTodoGroupDao = new MemoTodoGroupDao(memoTodoGroupDaoConfig, this);
        memoTodoRecordDao = new MemoTodoRecordDao(memoTodoRecordDaoConfig, this);
        moduleFunctionDao = new ModuleFunctionDao(moduleFunctionDaoConfig, this);
        noteDao = new NoteDao(noteDaoConfig, this);
        noteGroupDao = new NoteGroupDao(noteGroupDaoConfig, this);
        noteTagDao = new NoteTagDao(noteTagDaoConfig, this);
        noteTagRelDao = new NoteTagRelDao(noteTagRelDaoConfig, this);
        nutMedalDao = new NutMedalDao(nutMedalDaoConfig, this);
        planTemplateDao = new PlanTemplateDao(planTemplateDaoConfig, this);
        planTemplateItemDao = new PlanTemplateItemDao(planTemplateItemDaoConfig, this);
        realTodoDao = new RealTodoDao(realTodoDaoConfig, this);
        recordDao = new RecordDao(recordDaoConfig, this);
        recordSubTypeDao = new RecordSubTypeDao(recordSubTypeDaoConfig, this);
        recordTypeDao = new RecordTypeDao(recordTypeDaoConfig, this);
        reminderDao = new ReminderDao(reminderDaoConfig, this);
        rewardRuleDao = new RewardRuleDao(rewardRuleDaoConfig, this);
        zenrinexGridRecordDao = new ZenrinexGridRecordDao(zenrinexGridRecordDaoConfig, this);
        summaryMemoDao = new SummaryMemoDao(summaryMemoDaoConfig, this);
        sunAppWidgetDao = new SunAppWidgetDao(sunAppWidgetDaoConfig, this);
        timePlanDao = new TimePlanDao(timePlanDaoConfig, this);
        timePlanItemDao = new TimePlanItemDao(timePlanItemDaoConfig, this);
        timeTypeDao = new TimeTypeDao(timeTypeDaoConfig, this);
        todayPlanDao = new TodayPlanDao(todayPlanDaoConfig, this);
        todoTargetDao = new TodoTargetDao(todoTargetDaoConfig, this);
        typeTimerDao = new TypeTimerDao(typeTimerDaoConfig, this);
        whiteAppDao = new WhiteAppDao(whiteAppDaoConfig, this);

        // Maps each entity class to its DAO in the base class, so generic calls such as
        // insert(entity) or load(Note.class, key) find the right DAO from the entity's class. An
        // entity class not registered here has no DAO for those calls. Each class is registered
        // exactly once, so no mapping overwrites another.
        registerDao(ActionRecord.class, actionRecordDao);
        registerDao(DayCard.class, dayCardDao);
        registerDao(BrataNix.class, brataNixDao);
        registerDao(FocusRecord.class, focusRecordDao);
        registerDao(FrequentlyThings.class, frequentlyThingsDao);
        registerDao(LimitApp.class, limitAppDao);
        registerDao(LockPhoneRecord.class, lockPhoneRecordDao);
        registerDao(MemoTodo.class, memoTodoDao);
        registerDao(MemoTodoGroup.class, memoTodoGroupDao);
        registerDao(MemoTodoRecord.class, memoTodoRecordDao);
        registerDao(ModuleFunction.class, moduleFunctionDao);
        registerDao(Note.class, noteDao);
        registerDao(NoteGroup.class, noteGroupDao);
        registerDao(NoteTag.class, noteTagDao);
        registerDao(NoteTagRel.class, noteTagRelDao);
        registerDao(NutMedal.class, nutMedalDao);
        registerDao(PlanTemplate.class, planTemplateDao);
        registerDao(PlanTemplateItem.class, planTemplateItemDao);
        registerDao(RealTodo.class, realTodoDao);
        registerDao(Record.class, recordDao);
        registerDao(RecordSubType.class, recordSubTypeDao);
        registerDao(RecordType.class, recordTypeDao);
        registerDao(Reminder.class, reminderDao);
        registerDao(RewardRule.class, rewardRuleDao);
        registerDao(ZenrinexGridRecord.class, zenrinexGridRecordDao);
        registerDao(SummaryMemo.class, summaryMemoDao);
        registerDao(SunAppWidget.class, sunAppWidgetDao);
        registerDao(TimePlan.class, timePlanDao);
        registerDao(TimePlanItem.class, timePlanItemDao);
        registerDao(TimeType.class, timeTypeDao);
        registerDao(TodayPlan.class, todayPlanDao);
        registerDao(TodoTarget.class, todoTargetDao);
        registerDao(TypeTimer.class, typeTimerDao);
        registerDao(WhiteApp.class, whiteAppDao);
    }
    
    /**
     * Empties the identity scope of every table's config, so cached entity objects are dropped and
     * the next load of any row reads it from the database again. Entities that callers already
     * hold are not changed; they simply stop being the cached instance. Under
     * IdentityScopeType.None there is no scope and each call does nothing. The DAOs and their
     * registrations stay in place, so the session remains usable afterwards.
     */
    public void clear() {
        // The order of these calls does not matter: each scope belongs to one config, and none
        // depends on another.
        actionRecordDaoConfig.clearIdentityScope();
        dayCardDaoConfig.clearIdentityScope();
        brataNixDaoConfig.clearIdentityScope();
        focusRecordDaoConfig.clearIdentityScope();
        frequentlyThingsDaoConfig.clearIdentityScope();
        limitAppDaoConfig.clearIdentityScope();
        lockPhoneRecordDaoConfig.clearIdentityScope();
        memoTodoDaoConfig.clearIdentityScope();
        memoTodoGroupDaoConfig.clearIdentityScope();
        memoTodoRecordDaoConfig.clearIdentityScope();
        moduleFunctionDaoConfig.clearIdentityScope();
        noteDaoConfig.clearIdentityScope();
        noteGroupDaoConfig.clearIdentityScope();
        noteTagDaoConfig.clearIdentityScope();
        noteTagRelDaoConfig.clearIdentityScope();
        nutMedalDaoConfig.clearIdentityScope();
        planTemplateDaoConfig.clearIdentityScope();
        planTemplateItemDaoConfig.clearIdentityScope();
        realTodoDaoConfig.clearIdentityScope();
        recordDaoConfig.clearIdentityScope();
        recordSubTypeDaoConfig.clearIdentityScope();
        recordTypeDaoConfig.clearIdentityScope();
        reminderDaoConfig.clearIdentityScope();
        rewardRuleDaoConfig.clearIdentityScope();
        zenrinexGridRecordDaoConfig.clearIdentityScope();
        summaryMemoDaoConfig.clearIdentityScope();
        sunAppWidgetDaoConfig.clearIdentityScope();
        timePlanDaoConfig.clearIdentityScope();
        timePlanItemDaoConfig.clearIdentityScope();
        timeTypeDaoConfig.clearIdentityScope();
        todayPlanDaoConfig.clearIdentityScope();
        todoTargetDaoConfig.clearIdentityScope();
        typeTimerDaoConfig.clearIdentityScope();
        whiteAppDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the instance built in the constructor. Every getter below returns the same final
     * object on each call, so holding a DAO reference is equivalent to calling the getter again.
     */
    public ActionRecordDao getActionRecordDao() {
        return actionRecordDao;
    }

    public DayCardDao getDayCardDao() {
        return dayCardDao;
    }

    public BrataNixDao getBrataNixDao() {
        return brataNixDao;
    }

    public FocusRecordDao getFocusRecordDao() {
        return focusRecordDao;
    }

    public FrequentlyThingsDao getFrequentlyThingsDao() {
        return frequentlyThingsDao;
    }

    public LimitAppDao getLimitAppDao() {
        return limitAppDao;
    }

    public LockPhoneRecordDao getLockPhoneRecordDao() {
        return lockPhoneRecordDao;
    }

    public MemoTodoDao getMemoTodoDao() {
        return memoTodoDao;
    }

    public MemoTodoGroupDao getMemoTodoGroupDao() {
        return memoTodoGroupDao;
    }

    public MemoTodoRecordDao getMemoTodoRecordDao() {
        return memoTodoRecordDao;
    }

    public ModuleFunctionDao getModuleFunctionDao() {
        return moduleFunctionDao;
    }

    public NoteDao getNoteDao() {
        return noteDao;
    }

    public NoteGroupDao getNoteGroupDao() {
        return noteGroupDao;
    }

    public NoteTagDao getNoteTagDao() {
        return noteTagDao;
    }

    public NoteTagRelDao getNoteTagRelDao() {
        return noteTagRelDao;
    }

    public NutMedalDao getNutMedalDao() {
        return nutMedalDao;
    }

    public PlanTemplateDao getPlanTemplateDao() {
        return planTemplateDao;
    }

    public PlanTemplateItemDao getPlanTemplateItemDao() {
        return planTemplateItemDao;
    }

    public RealTodoDao getRealTodoDao() {
        return realTodoDao;
    }

    /**
     * Record, RecordType and RecordSubType each have their own DAO and their own identity scope,
     * so loading through one does not fill the caches of the others.
     */
    public RecordDao getRecordDao() {
        return recordDao;
    }

    public RecordSubTypeDao getRecordSubTypeDao() {
        return recordSubTypeDao;
    }

    public RecordTypeDao getRecordTypeDao() {
        return recordTypeDao;
    }

    public ReminderDao getReminderDao() {
        return reminderDao;
    }

    public RewardRuleDao getRewardRuleDao() {
        return rewardRuleDao;
    }

    public ZenrinexGridRecordDao getZenrinexGridRecordDao() {
        return zenrinexGridRecordDao;
    }

    public SummaryMemoDao getSummaryMemoDao() {
        return summaryMemoDao;
    }

    public SunAppWidgetDao getSunAppWidgetDao() {
        return sunAppWidgetDao;
    }

    public TimePlanDao getTimePlanDao() {
        return timePlanDao;
    }

    public TimePlanItemDao getTimePlanItemDao() {
        return timePlanItemDao;
    }

    public TimeTypeDao getTimeTypeDao() {
        return timeTypeDao;
    }

    public TodayPlanDao getTodayPlanDao() {
        return todayPlanDao;
    }

    public TodoTargetDao getTodoTargetDao() {
        return todoTargetDao;
    }

    public TypeTimerDao getTypeTimerDao() {
        return typeTimerDao;
    }

    /**
     * Last getter. Like the rest, it returns a DAO bound to this session's identity scope rather
     * than to one shared with other sessions built from the same map.
     */
    public WhiteAppDao getWhiteAppDao() {
        return whiteAppDao;
    }

}
