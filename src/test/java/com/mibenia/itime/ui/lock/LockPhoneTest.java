/*
 * Tests the timed phone lock. Choosing five minutes on the lock screen starts the protect service,
 * which puts a lock overlay among the window manager's views. The tests check the countdown, the
 * stored record, the history and statistics screens, a second lock after the service stopped, the
 * year chart after scrolling, and the share screen. Time is simulated instead of waited for:
 * elapse moves the stored lock start back, posts a LockStartedEvent and runs the main looper for
 * one second. setUp grants overlay permission, taps five minutes, keeps the lock time that was
 * set, and starts the service from the intent the screen sent.
 */
package com.mibenia.itime.ui.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.mibenia.itime.db.manager.LockPhoneRecordDbManager;
import com.mibenia.itime.db.table.LockPhoneRecord;
import com.mibenia.itime.floatwindow.LockPhoneFloatView;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.service.ProtectService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.res.ViewIds;
import event.ProtectOffEvent;
import lock.LockStartedEvent;
import settings.AppSettings;

/** The phone locked for a chosen time: the overlay counts down, the record is stored at the end. */
@RunWith(RobolectricTestRunner.class)
public class LockPhoneTest {
    private LockPhoneActivity lockScreen;
    private ShadowWindowManagerImpl windows;
    private PreferenceManager preferences;
    /**
     * The value getLockTimingTime returned right after the tap; elapse counts back from it.
     */
    private long lockStart;
    /**
     * Kept so that a test can check the service stopped itself and then destroy it.
     */
    private ServiceController<ProtectService> protect;

    @Before
    public void setUp() {
        // Overlay permission is granted before the lock starts; the overlay is later looked up
        // among the views held by windows.
        ShadowSettings.setCanDrawOverlays(true);
        Context app = RuntimeEnvironment.getApplication();
        windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
        lockScreen = Robolectric.buildActivity(LockPhoneActivity.class).setup().get();
        lockScreen.findViewById(ViewIds.tv_5_minute).performClick();
        preferences = new PreferenceManager(app);
        lockStart = preferences.getLockTimingTime();
        // The tap must have queued the protect service. Robolectric does not run started services
        // by itself, so the service is created and sent a start command with flags 0 and start id
        // 1.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ProtectService.class.getName(), service.getComponent().getClassName());
        protect = Robolectric.buildService(ProtectService.class, service).create().startCommand(0, 1);
    }

    /** As if the given seconds had passed since the lock began (the wall clock does not move here). */
    private void elapse(long seconds) {
        // Setting the start seconds * 1000 ms earlier makes the lock look that old, and the event
        // prompts the code to react. For example, elapse(61) on a 300 second lock leaves 239
        // seconds, shown as 03:59.
        preferences.setLockStartTime(lockStart - seconds * 1000);
        EventBus.getDefault().post(new LockStartedEvent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private LockPhoneFloatView lockOverlay() {
        // Returns the first lock overlay among the views added through the window manager. A null
        // result is how the tests see that the overlay was removed.
        for (View view : windows.getViews()) {
            if (view instanceof LockPhoneFloatView) return (LockPhoneFloatView) view;
        }
        return null;
    }

    /** Waits for work done off the main thread to reach the screen. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 2000 times at 10 ms, about 20 seconds, idling the looper each time; the
        // final assert fails the test if the condition never held.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void lockCountsDownAndStoresTheRecord() throws Exception {
        LockPhoneFloatView overlay = lockOverlay();
        assertTrue(AppSettings.getInstance().isEnabled());
        elapse(61);
        assertEquals("03:59", ((TextView) overlay.findViewById(ViewIds.tv_time)).getText().toString());
        // the lock ends on its time: nothing stored a second before, the record stored then
        elapse(299);
        // At 299 seconds one second is left, so no record exists yet.
        assertEquals(0, LockPhoneRecordDbManager.getInstance().getLockPhoneRecordCount());
        elapse(300);
        // Once 300 seconds have passed, the overlay is gone and AppSettings reports the lock
        // disabled.
        assertEquals(null, lockOverlay());
        assertTrue(!AppSettings.getInstance().isEnabled());
        Calendar today = Calendar.getInstance();
        // The day is taken from lockStart minus 300 seconds, the start that elapse last wrote, so
        // a lock that runs past midnight is still found under its starting day.
        today.setTimeInMillis(lockStart - 300 * 1000);
        List<LockPhoneRecord> records = LockPhoneRecordDbManager.getInstance().getLockPhoneDayHistoryRecord(
                today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        assertEquals(1, records.size());
        assertEquals(5, records.get(0).getIntervalMinites());

        // the history lists it
        shadowOf(lockScreen).clickMenuItem(ViewIds.action_history);
        Intent history = shadowOf(lockScreen).getNextStartedActivity();
        LockPhoneHistoryActivity historyScreen = Robolectric.buildActivity(LockPhoneHistoryActivity.class, history).setup().get();
        RecyclerView list = historyScreen.findViewById(ViewIds.recyclerView);
        // The history loads asynchronously, so the test waits until at least one row shows.
        await(() -> list.getAdapter().getItemCount() >= 1);

        // and the statistics count it (worked out off the main thread)
        shadowOf(lockScreen).clickMenuItem(ViewIds.action_report);
        LockPhoneStatisticsActivity statistics = Robolectric.buildActivity(LockPhoneStatisticsActivity.class,
                shadowOf(lockScreen).getNextStartedActivity()).setup().get();
        TextView total = statistics.findViewById(ViewIds.tv_total_focus_times);
        // The total is shown as text and is compared with "1" once the background count has
        // arrived.
        await(() -> "1".contentEquals(total.getText()));
    }

    @Test
    public void phoneLockedAgainAfterTheProtectServiceStopped() {
        elapse(300);
        // back on the main tab with nothing left to protect, the service stops
        EventBus.getDefault().post(new ProtectOffEvent());
        // The ProtectOffEvent must make the service stop itself. destroy then runs its teardown
        // before a new instance is built.
        assertTrue(shadowOf(protect.get()).isStoppedBySelf());
        protect.destroy();

        LockPhoneActivity again = Robolectric.buildActivity(LockPhoneActivity.class).setup().get();
        again.findViewById(ViewIds.tv_5_minute).performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ProtectService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(ProtectService.class, service).create().startCommand(0, 1);
        // The second service instance must add the lock overlay again.
        assertTrue(lockOverlay() != null);
    }

    @Test
    public void statisticsScrollDownToTheYearChart() throws Exception {
        // A completed five minute lock gives the charts data to show.
        elapse(300);
        shadowOf(lockScreen).clickMenuItem(ViewIds.action_report);
        LockPhoneStatisticsActivity statistics = Robolectric.buildActivity(LockPhoneStatisticsActivity.class,
                shadowOf(lockScreen).getNextStartedActivity()).setup().get();
        LineChart year = statistics.findViewById(ViewIds.year_focus_linechart);
        await(() -> year.getData() != null);
        // The month chart above must already have height, so the year chart's top offset is real.
        assertTrue(statistics.findViewById(ViewIds.month_focus_linechart).getHeight() > 0);

        NestedScrollView page = statistics.findViewById(ViewIds.nsv);
        // After scrolling to the year chart's top, the visible part must equal its full height,
        // meaning the whole chart fits in view.
        page.scrollTo(0, year.getTop());
        Rect shown = new Rect();
        assertTrue(year.getGlobalVisibleRect(shown) && year.getHeight() > 0);
        assertEquals(year.getHeight(), shown.height());
        Calendar locked = Calendar.getInstance();
        locked.setTimeInMillis(lockStart - 300 * 1000);
        // The data set is indexed by Calendar's 0-based month, with January at 0. The entry for
        // the lock's month must be at least the 5 minutes locked.
        assertTrue(year.getData().getDataSetByIndex(0).getEntryForIndex(locked.get(Calendar.MONTH)).getY() >= 5);
    }

    @Test
    public void shareScreenShowsItsOperationBar() {
        // No lock is run first; the statistics and share screens open without any records.
        shadowOf(lockScreen).clickMenuItem(ViewIds.action_report);
        LockPhoneStatisticsActivity statistics = Robolectric.buildActivity(LockPhoneStatisticsActivity.class,
                shadowOf(lockScreen).getNextStartedActivity()).setup().get();
        shadowOf(statistics).clickMenuItem(ViewIds.action_share);
        LockPhoneShareActivity share = Robolectric.buildActivity(LockPhoneShareActivity.class,
                shadowOf(statistics).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View bar = share.findViewById(ViewIds.cl_operation);
        // isShown needs the bar and all its ancestors to be visible and attached, and a height
        // above 0 shows it was laid out.
        assertTrue(bar.isShown() && bar.getHeight() > 0);
        share.findViewById(ViewIds.iv_close).performClick();
        // The close button must finish the share screen.
        assertTrue(share.isFinishing());
    }
}
