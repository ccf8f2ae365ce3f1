/*
 * Calls MorningCheckIn directly on a bare activity with a saved user and a fresh database, then
 * reads back the action records of type 1. The asserts trace one reward rule. A first day gives 5
 * growth and 20 nuts, and each further day of the streak adds 3 growth and 5 nuts. The streak
 * counts at most seven days, and a check-in with the fourth argument set to 1 costs 200 nuts.
 * Growth from nine days feeds the user centre's level, and opening the app checks in only between
 * 04:00 and 10:00.
 */
package com.mibenia.itime.ui.morning;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.mibenia.itime.data.bean.UserInfo;
import com.mibenia.itime.db.FreshDatabase;
import com.mibenia.itime.db.manager.ActionRecordDbManager;
import com.mibenia.itime.db.table.ActionRecord;
import com.mibenia.itime.fragment.UserCenterFragment;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.utils.DateTextUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.checkin.MorningCheckIn;
import app.res.ViewIds;
import session.UserSession;

/** The morning check-in: its reward grows with the streak of days, once a day, inside the morning window. */
@RunWith(RobolectricTestRunner.class)
public class MorningCheckInTest {

    /**
     * Both fields are rebuilt in setUp, so no test sees another's records or user.
     */
    private Activity activity;
    private UserInfo user;

    @Before
    public void setUp() {
        FreshDatabase.use();
        user = new UserInfo();
        user.userId = "u1";
        UserSession.saveUser(user);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * n calendar days before now, formatted with DateTextUtils, the formatter also used to query
     * today's records.
     */
    private static String daysAgo(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -n);
        return DateTextUtils.formatDate(c.getTime());
    }

    /**
     * Takes the first record of type 1 as the newest, so these asserts depend on the manager's
     * list order; it throws if there are none.
     */
    private static ActionRecord latest() {
        return ActionRecordDbManager.getInstance().getAllActionRecords(1).get(0);
    }

    @Test
    public void checkInRewardFollowsStreak() {
        MorningCheckIn.insertActionRecord(activity, 1, 0, user, daysAgo(2), "07:10");
        assertEquals(5, latest().getGrowthValue());
        assertEquals(20, latest().getNut());
        MorningCheckIn.insertActionRecord(activity, 1, 0, user, daysAgo(1), "06:50");
        MorningCheckIn.insertActionRecord(activity, 1, 0, user, daysAgo(0), "07:20");
        // The third day in a row gives 5 + 2 * 3 = 11 growth and 20 + 2 * 5 = 30 nuts.
        assertEquals(5 + 2 * 3, latest().getGrowthValue());
        assertEquals(20 + 2 * 5, latest().getNut());
        // The third check-in is expected to start an activity that carries the streak length 3.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, share.getIntExtra("continuity", 0));

        // a second check-in on the same day is refused
        MorningCheckIn.insertActionRecord(activity, 1, 0, user, daysAgo(0), "08:00");
        // Still three: the fourth record, dated the same day, was not stored.
        assertEquals(3, ActionRecordDbManager.getInstance().getAllActionRecords(1).size());
    }

    @Test
    public void streakRewardIsCappedAndMakeUpCostsNuts() {
        // Counts down so the records go in oldest first, building a nine-day streak that ends
        // yesterday.
        for (int n = 9; n >= 1; n--) {
            MorningCheckIn.insertActionRecord(activity, 1, 0, user, daysAgo(n), "07:00");
        }
        assertEquals(5 + 6 * 3, latest().getGrowthValue()); // nine days count as seven
        // Fourth argument 1 at 11:00 today, outside the window the last test checks; the record is
        // expected to carry -200 nuts.
        MorningCheckIn.insertActionRecord(activity, 1, 1, user, daysAgo(0), "11:00");
        assertEquals(-200, latest().getNut());
    }

    @Test
    public void theUserCentreShowsTheLevelOfTheGrowthGained() {
        for (int n = 9; n >= 1; n--) {
            MorningCheckIn.insertActionRecord(activity, 1, 0, user, daysAgo(n), "07:00");
        }
        // 5 + 8 + 11 + 14 + 17 + 20 + 23 + 23 + 23 = 144: the level from 86 to 200
        androidx.appcompat.app.AppCompatActivity host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        UserCenterFragment centre = UserCenterFragment.newInstance();
        // commitNow attaches the fragment synchronously; the idle then runs any posted loading
        // before the labels are read.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, centre).commitNow();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("初出茅庐I", ((TextView) centre.getView().findViewById(ViewIds.tv_current_level)).getText().toString());
        assertEquals("渐入佳境III", ((TextView) centre.getView().findViewById(ViewIds.tv_next_level)).getText().toString());
    }

    @Test
    public void openingTheAppChecksInOnlyInTheMorningWindow() {
        new PreferenceManager(activity).setTodayStartDate(daysAgo(1));
        MorningCheckIn.checkMorningRecord(activity);
        Calendar now = Calendar.getInstance();
        // Depends on the real clock. The expected count comes from the minute of the day: at 07:30
        // the minute is 450, inside 240 to 600, so one record is expected; at 10:01 the minute is
        // 601, so none.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        List<ActionRecord> today = ActionRecordDbManager.getInstance().getAllActionRecords(1, DateTextUtils.formatDate(new Date()));
        assertEquals(minute >= 4 * 60 && minute <= 10 * 60 ? 1 : 0, today.size());
    }
}
