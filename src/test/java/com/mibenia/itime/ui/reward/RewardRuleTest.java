/*
 * Checks RewardRuleHelper.refreshRule against records placed on days counted back from today, on a
 * fresh database for each test. The record helper writes one record per call starting at 08:00.
 * The rule helper stores a RewardRule that starts ten days ago and keeps the id the insert
 * returns, so refreshRule can update that row.
 */
package com.mibenia.itime.ui.reward;

import static org.junit.Assert.assertEquals;

import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.RewardRuleDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.RewardRule;
import com.mibenia.itime.utils.DateTextUtils;

import com.mibenia.itime.db.FreshDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import app.reward.RewardRuleHelper;

/** The reward rules: streaks of days that break on a gap, and a daily minimum that today need not meet yet. */
@RunWith(RobolectricTestRunner.class)
public class RewardRuleTest {

    @Before
    public void setUp() {
        FreshDatabase.use();
    }

    private static void record(int daysAgo, int minutes) {
        Calendar day = Calendar.getInstance();
        // A negative amount moves the date back, and Calendar rolls the month and year over as
        // needed.
        day.add(Calendar.DATE, -daysAgo);
        Record r = new Record();
        r.setYear(day.get(Calendar.YEAR));
        // Calendar.MONTH counts from zero, so one is added to it.
        r.setMonth(day.get(Calendar.MONTH) + 1);
        r.setDay(day.get(Calendar.DAY_OF_MONTH));
        r.setStartTime("08:00");
        // A duration of 10 minutes gives "08:10", and 90 minutes gives "09:30". The hour stays at
        // 23 or lower only while minutes is under 960.
        r.setEndTime(String.format("%02d:%02d", 8 + minutes / 60, minutes % 60));
        r.setTypeId(7L);
        r.setComment("");
        RecordDbManager.getInstance().insertRecord(r);
        try {
            // Pausing keeps two inserts in a row from landing in the same millisecond, and so from
            // getting the same id.
            Thread.sleep(2); // the record id is the insert time in milliseconds
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static RewardRule rule(int type, int amountOne, int amountTwo) {
        RewardRule rule = new RewardRule();
        rule.rewardName = "奖";
        rule.type = type;
        rule.actionType = 0;
        rule.amountOne = amountOne;
        rule.amountTwo = amountTwo;
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, -10);
        rule.startDate = DateTextUtils.formatDate(start.getTime());
        rule.id = RewardRuleDbManager.getInstance().insert(rule);
        return rule;
    }

    @Test
    public void continuousDaysBreakOnAGap() {
        record(0, 10);
        record(1, 10);
        record(3, 10);
        RewardRule rule = rule(1, 3, 0);
        RewardRuleHelper.refreshRule(rule);
        // The days are today, 1 and 3 days back. Counting from today stops at the missing day 2,
        // so the count is 2, which is below the target of 3.
        assertEquals(2, rule.recordAmount);
        assertEquals(0, rule.status);

        // Filling day 2 joins days 0 to 3 into one run of 4. That meets the target of 3, and the
        // stored rule then has status 1.
        record(2, 10);
        RewardRuleHelper.refreshRule(rule);
        assertEquals(4, rule.recordAmount);
        assertEquals(1, RewardRuleDbManager.getInstance().getUnUsedRewardRule().get(0).status);
    }

    @Test
    public void dailyMinimumCountsBackFromYesterday() {
        record(0, 20);
        record(1, 40);
        record(2, 35);
        record(3, 10);
        RewardRule rule = rule(2, 5, 30);
        RewardRuleHelper.refreshRule(rule);
        // The rule asks for 30 minutes a day for 5 days. Counting from yesterday, 40 and 35
        // minutes pass and the 10 minutes of day 3 stops the count at 2. Today's 20 minutes is
        // short, but it does not break the count.
        assertEquals(2, rule.recordAmount);
        assertEquals(0, rule.status);
    }

    @Test
    public void aRuleOnATypeNamedWithAPercentSignShowsItsName() {
        RecordType type = new RecordType();
        type.setTypeName("专注100%");
        type.setTypeColor(0xff3f51b5);
        type.setStatus("0");
        RecordTypeDbManager.getInstance().insertRecordType(type);
        RewardRule rule = rule(3, 0, 60);
        rule.actionType = 2;
        rule.mainTypeId = type.getTypeId();
        RewardRuleHelper.refreshRule(rule);
        // The expected message keeps the % of the type name as it is, followed by the 60-minute
        // total.
        assertEquals("专注100%，累计60分钟", rule.ruleMsg);
    }
}
