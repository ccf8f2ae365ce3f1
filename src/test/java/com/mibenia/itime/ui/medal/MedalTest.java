/*
 * Checks MedalChecker and the medal screen against a fresh database, with RxJava's io work running
 * on the calling thread so that idling the main looper finishes the UI updates. The first test
 * stores two earlier dates in the first medal's conditions, so today's daily check makes three. It
 * expects one announcement activity, none on a second call the same day, and the medal stored as
 * earned today, also on a newly built screen. The second test feeds habit ids 12, 1 and 2 at 21
 * days each to the tick check and expects the medal with the given title to be earned.
 */
package com.mibenia.itime.ui.medal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.itime.db.FreshDatabase;
import com.mibenia.itime.db.manager.NutMedalDbManager;
import com.mibenia.itime.db.table.NutMedal;
import com.mibenia.itime.utils.TimeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.checkin.MedalChecker;
import app.res.ViewIds;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.MultiTypeAdapter;

/** The recording-days medal earned on its third day, announced once, and shown as earned. */
@RunWith(RobolectricTestRunner.class)
public class MedalTest {

    @Before
    public void setUp() {
        FreshDatabase.use();
        // Trampoline runs io subscriptions synchronously on the caller; tearDown resets the
        // plugins so other test classes get the normal schedulers.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Calendar rolls back across month and year ends, so n = 2 on the 1st of a month gives the
     * second-to-last day of the previous month, formatted the same way as today's get time is
     * checked.
     */
    private static String daysAgo(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -n);
        return TimeFormatter.formatDate(c.getTime());
    }

    /**
     * Idles first so posted adapter updates land, then returns the MultiTypeAdapter's items in
     * display order; the tests cast them to NutMedal.
     */
    private static List<?> shown(NutMedalActivity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((MultiTypeAdapter) ((RecyclerView) screen.findViewById(ViewIds.recyclerView)).getAdapter()).getItems();
    }

    @Test
    public void medalEarnedOnTheThirdRecordingDay() {
        NutMedalActivity screen = Robolectric.buildActivity(NutMedalActivity.class).setup().get();
        List<?> medals = shown(screen); // the default medals, none earned
        NutMedal threeDays = (NutMedal) medals.get(0);
        assertEquals(3, threeDays.getConditionTimes());
        assertEquals(0, threeDays.getStatus());

        // two earlier recording days already counted
        threeDays.setConditionJson("{\"conditions\":[\"" + daysAgo(2) + "\",\"" + daysAgo(1) + "\"]}");
        // Saved so that MedalChecker reads the seeded conditions from the database and not from
        // this in-memory object.
        NutMedalDbManager.getInstance().update(threeDays);

        MedalChecker.updateDailyMedals(screen);
        Intent announce = shadowOf(screen).getNextStartedActivity();
        assertEquals(NutMetalGetActivity.class.getName(), announce.getComponent().getClassName());
        assertEquals("开心果", ((NutMedal) announce.getSerializableExtra("nut_medal")).getTitle());
        MedalChecker.updateDailyMedals(screen); // once a day
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Read back from the manager to see what the checker stored.
        NutMedal earned = (NutMedal) NutMedalDbManager.getInstance().getNutMedals().get(0);
        assertEquals(1, earned.getStatus());
        assertEquals(TimeFormatter.formatDate(new Date()), earned.getGetTime());
        // A newly built screen, so the earned state must come from storage and not from the first
        // screen's adapter.
        NutMedalActivity again = Robolectric.buildActivity(NutMedalActivity.class).setup().get();
        assertEquals(1, ((NutMedal) shown(again).get(0)).getStatus());
        // Builds the announcement activity from the recorded intent, so it must start with the
        // serialized medal extra.
        Robolectric.buildActivity(NutMetalGetActivity.class, announce).setup();
    }

    @Test
    public void severalHabitsMedalCountsHabitOneAfterHabitTwelve() {
        NutMedalActivity screen = Robolectric.buildActivity(NutMedalActivity.class).setup().get();
        // habits 12, 1 and 2 each reach 21 days: three different habits
        MedalChecker.updateTickMedals(screen, 12, 21);
        MedalChecker.updateTickMedals(screen, 1, 21);
        MedalChecker.updateTickMedals(screen, 2, 21);
        // Lets any UI work posted by the three checks run before the database is read.
        shadowOf(Looper.getMainLooper()).idle();

        NutMedal hazelnut = null;
        // If no medal has this title, hazelnut stays null and the assert below throws
        // NullPointerException.
        for (NutMedal medal : NutMedalDbManager.getInstance().getNutMedals()) {
            if ("榛子".equals(medal.getTitle())) hazelnut = medal;
        }
        assertEquals(1, hazelnut.getStatus());
    }
}
