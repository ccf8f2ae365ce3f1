/*
 * Checks the morning analysis screen against a fresh database, with RxJava's io and single
 * schedulers running on the calling thread, so that its loading finishes once the main looper is
 * idled. One test saves a user and records a check-in for yesterday through MorningCheckIn, then
 * expects the continuity field to show a one-day streak. The other builds the screen with no
 * check-in and expects the no-record text for the earliest time.
 */
package com.mibenia.itime.ui.morning;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.mibenia.itime.data.bean.UserInfo;
import com.mibenia.itime.db.FreshDatabase;
import com.mibenia.itime.utils.DateTextUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import app.checkin.MorningCheckIn;
import app.res.ViewIds;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import session.UserSession;

/** The morning analysis: the streak of check-in days and the earliest time. */
@RunWith(RobolectricTestRunner.class)
public class MorningAnalysisTest {

    @Before
    public void setUp() {
        FreshDatabase.use();
        // Both io and single are replaced because the screen's loading is expected to finish on
        // the calling thread; tearDown resets them.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setSingleSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Throws ClassCastException if the id does not belong to a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void yesterdaysCheckInIsAStreakOfOneDay() {
        UserInfo user = new UserInfo();
        user.userId = "u1";
        // The user is saved to the session before the insert, and the same user object is passed
        // to it.
        UserSession.saveUser(user);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday's date at 07:00 with the same 1 and 0 arguments that MorningCheckInTest uses
        // for an ordinary check-in.
        MorningCheckIn.insertActionRecord(host, 1, 0, user, DateTextUtils.formatDate(yesterday.getTime()), "07:00");

        MorningAnalysisActivity screen = Robolectric.buildActivity(MorningAnalysisActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // One check-in yesterday and none today is expected to read as a streak of one day.
        assertEquals("1天", text(screen, ViewIds.tv_continuity_days));
    }

    @Test
    public void noCheckInShowsNoEarliestTime() {
        MorningAnalysisActivity screen = Robolectric.buildActivity(MorningAnalysisActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("无记录", text(screen, ViewIds.tv_most_morning));
    }
}
