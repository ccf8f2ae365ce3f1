package com.mibenia.itime.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.mibenia.itime.RealSleepClock;
import com.mibenia.itime.db.manager.MemoTodoDbManager;
import com.mibenia.itime.db.manager.MemoTodoRecordDbManager;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.MemoTodo;
import com.mibenia.itime.db.table.MemoTodoRecord;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.domain.RepeatRule;
import com.mibenia.itime.manager.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** What the record and todo managers give the screens, on rows written through the managers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class) // row ids are the insert time in milliseconds
public class RecordManagerRulesTest {

    /**
     * The type id generated for "工作" in setUp; it differs from test to test, so the tests refer to
     * it only through this field.
     */
    private long work;
    private long play;

    /**
     * FreshDatabase.use has to come before any getInstance call here, or the managers would still
     * hold the previous test's session.
     */
    @Before
    public void setUp() {
        FreshDatabase.use(); // the database is the one BaseApplication.onCreate opened
        work = type("工作");
        play = type("游戏");
    }

    /**
     * Inserts a type with status "0" and reads its id back afterwards, so insertRecordType must
     * write the generated id into the object it is given.
     */
    private static long type(String name) {
        RecordType type = new RecordType();
        type.setTypeName(name);
        type.setStatus("0");
        RecordTypeDbManager.getInstance().insertRecordType(type);
        return type.getTypeId();
    }

    /**
     * The sub type id is stored as text, and -1 is passed where a record has no sub type; the
     * record is returned so a test can read its generated id.
     */
    private static Record record(long typeId, long subTypeId, int year, int month, int day, String start, String end) {
        Record r = new Record();
        r.setTypeId(typeId);
        r.setSubTypeId(String.valueOf(subTypeId));
        r.setYear(year);
        r.setMonth(month);
        r.setDay(day);
        r.setStartTime(start);
        r.setEndTime(end);
        r.setComment("");
        RecordDbManager.getInstance().insertRecord(r);
        return r;
    }

    /** A range takes its first and last whole days, also where a one-digit month meets a two-digit one. */
    @Test
    public void rangeTotalsPerTypeAndSubTypeTakeWholeDaysAcrossAMonthEnd() {
        // Minutes per type from 2021-09-30 to 2021-10-01: work has 90 (08:00–09:30) plus 30
        // (10:00–10:30), which is 120, and play has 60 (20:00–21:00); the records on the 29th and
        // the 2nd fall outside the range.
        record(work, 5, 2021, 9, 29, "08:00", "09:00");   // the day before
        record(work, 5, 2021, 9, 30, "08:00", "09:30");
        record(work, 6, 2021, 10, 1, "10:00", "10:30");
        record(play, -1, 2021, 10, 1, "20:00", "21:00");
        record(play, -1, 2021, 10, 2, "20:00", "22:00");  // the day after

        // Both range ends count as whole days; the assertions also fix the order of the result,
        // with work before play.
        List<RecordAccumulate> types = RecordDbManager.getInstance().getWeekAccumulation(2021, 9, 30, 2021, 10, 1);
        assertEquals(2, types.size());
        assertEquals(work, types.get(0).getTypeId());
        assertEquals(120, types.get(0).getTotalMinites());
        assertEquals(play, types.get(1).getTypeId());
        assertEquals(60, types.get(1).getTotalMinites());

        // The same range narrowed to the work type and grouped by sub type: sub type 5 has 90
        // minutes and sub type 6 has 30, and each entry carries the sub type id in its type id
        // field.
        List<RecordAccumulate> subTypes = RecordDbManager.getInstance().getWeekSubAccumulation(2021, 9, 30, 2021, 10, 1, work);
        assertEquals(2, subTypes.size());
        assertEquals(5, subTypes.get(0).getTypeId());
        assertEquals(90, subTypes.get(0).getTotalMinites());
        assertEquals(6, subTypes.get(1).getTypeId());
        assertEquals(30, subTypes.get(1).getTotalMinites());
    }

    /** A type deleted without its records (as a sync brings it) takes them away once it is looked up. */
    @Test
    public void recordsOfADeletedTypeLeaveTheDayAndItsTotals() {
        record(work, -1, 2021, 3, 5, "08:00", "09:00");
        record(play, -1, 2021, 3, 5, "09:00", "11:00");
        RecordTypeDbManager types = RecordTypeDbManager.getInstance();
        // Only the type row is deleted, and its 09:00–11:00 record is left in place, as a sync
        // would leave it.
        types.delete(types.findRecordTypeById(play));

        // Once the lookup finds nothing, the day list and the day totals no longer include the
        // play record, which leaves work's single 60-minute entry.
        assertNull(types.findRecordTypeById(play));
        List<Record> day = RecordDbManager.getInstance().getDayRecord(2021, 3, 5);
        assertEquals(1, day.size());
        assertEquals(work, day.get(0).getTypeId());
        List<RecordAccumulate> totals = RecordDbManager.getInstance().getDayAccumulation(2021, 3, 5);
        assertEquals(1, totals.size());
        assertEquals(60, totals.get(0).getTotalMinites());
    }

    /** A night split at midnight shows as one on the timeline of the next day, across a year end, when the setting asks for it. */
    @Test
    public void sleepRunningIntoNewYearIsJoinedOnlyWhenDistinguished() {
        PreferenceManager prefs = new PreferenceManager(RuntimeEnvironment.getApplication());
        // Marks play as the sleep type, so the two play records form one night split at midnight.
        prefs.setSleepRecordTypeId(play);
        // The evening piece ends at "24:00" on the last day of 2020 and lasts 60 minutes; the
        // morning piece starts at "00:00" on 2021-01-01.
        Record evening = record(play, -1, 2020, 12, 31, "23:00", "24:00");
        record(play, -1, 2021, 1, 1, "00:00", "07:00");

        prefs.setNeedDistinguish(true);
        // With distinguishing on, the first timeline record of New Year's Day carries the evening
        // piece as preRecord, matched by its generated id and its 60 minutes.
        Record morning = RecordDbManager.getInstance().getRealTimeLineRecord(false, 2021, 1, 1).get(0);
        assertEquals(evening.getRecordId(), morning.preRecord.getRecordId());
        assertEquals(60, morning.preRecord.getIntervalMinites());

        // The setting is read on each call, so after turning it off the same query returns the
        // morning record without a preRecord.
        prefs.setNeedDistinguish(false);
        assertNull(RecordDbManager.getInstance().getRealTimeLineRecord(false, 2021, 1, 1).get(0).preRecord);
    }

    private static List<MemoTodo> habitsOn(int year, int month, int day, boolean hideDone) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day);
        return MemoTodoDbManager.getInstance().getMemoTodos(RuntimeEnvironment.getApplication(), c, 1L, hideDone);
    }

    /** A weekly habit is listed on its week days only, and a check-in marks it done on its own date alone. */
    @Test
    public void weeklyHabitByDateWithItsCheckIn() {
        // A weekly rule (type 1) whose check list holds only index 0. Because 2021-03-01, 03-08
        // and 03-15 are Mondays and 03-09 is a Tuesday, index 0 is read as Monday.
        RepeatRule mondays = new RepeatRule();
        mondays.type = 1;
        mondays.weekCheckList = Arrays.asList(0);
        mondays.startDate = "2021年03月01日";
        MemoTodo habit = new MemoTodo();
        habit.groupId = 1L;
        habit.content = "跑步";
        habit.repeatType = 1;
        habit.repeatRule = JSON.toJSONString(mondays);
        MemoTodoDbManager.getInstance().insertTodo(habit);
        MemoTodoRecord done = new MemoTodoRecord();
        // habit.id is read after insertTodo, so the insert must fill it in for the check-in to
        // point at the habit.
        done.todoId = habit.id;
        done.excuteDate = "2021年03月08日";
        MemoTodoRecordDbManager.getInstance().insertTodoRecord(done);

        assertEquals(1, habitsOn(2021, 3, 8, false).get(0).status);
        assertTrue(habitsOn(2021, 3, 8, true).isEmpty());
        assertTrue(habitsOn(2021, 3, 9, false).isEmpty());
        assertEquals(0, habitsOn(2021, 3, 15, false).get(0).status);
    }
}
