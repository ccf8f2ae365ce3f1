/*
 * Tests app usage and app limits against Robolectric's shadow package manager and usage stats
 * manager, with one launchable package installed. play adds foreground and background events that
 * start 40 minutes ago, and the usage screen must list the package with its minutes and launches.
 * A limit is set through the edit screen's dialogs and saved. ProtectService then watches with the
 * game in front and is expected to start the home screen, then the tip activity, once usage
 * reaches the limit. The last test taps the floating bubble of MrTimeService and finds the overlay
 * views through the shadow window manager.
 */
package com.mibenia.itime.ui.mrtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galsano.model.AppData;
import com.mibenia.itime.db.manager.LimitAppDbManager;
import com.mibenia.itime.db.table.LimitApp;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.floatwindow.MrTimeBodyFloatView;
import com.mibenia.itime.floatwindow.MrTimeFloatView;
import com.mibenia.itime.service.MrTimeService;
import com.mibenia.itime.service.ProtectService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import app.res.ViewIds;
import app.usage.AppUsageTracker;
import me.drakeet.multitype.MultiTypeAdapter;

/** App usage from the system's usage stats, a limit set on an app, and the tip when it is used up. */
@RunWith(RobolectricTestRunner.class)
public class MrTimeTest {
    private static final String GAME = "com.example.game";
    private Application app;
    private ShadowUsageStatsManager usage;
    /**
     * Forty minutes before now; with local time set near midday, every event the tests add stays
     * within today.
     */
    private long start;

    /**
     * Saved so tearDown can restore it, because TimeZone.setDefault changes the whole JVM.
     */
    private TimeZone zone;

    @Before
    public void setUp() {
        // the day's usage counts from local midnight: keep local time near midday whatever the hour
        zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Offsets local time so the hour is 12. For example, UTC hour 3 gives GMT+09:00 and UTC
        // hour 20 gives GMT-08:00. %+03d always writes a sign and two digits, and the offsets
        // range from +12 to -11.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GAME;
        info.applicationInfo.name = "Game";
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(GAME, GAME + ".Main");
        // Adds a main activity with a MAIN/LAUNCHER filter, so queries for launcher activities
        // find the game.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        start = System.currentTimeMillis() - 40 * 60000L;
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** The game in front for the given minutes, then the launcher. */
    private void play(int minutes) {
        usage.addEvent(GAME, start, UsageEvents.Event.MOVE_TO_FOREGROUND);
        usage.addEvent(GAME, start + minutes * 60000L, UsageEvents.Event.MOVE_TO_BACKGROUND);
        // The launcher comes to the front one second after the game leaves. For play(25), the game
        // runs from start to start + 1,500,000 ms and the launcher follows at + 1,501,000 ms.
        usage.addEvent("com.android.launcher", start + minutes * 60000L + 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    @Test
    public void appUsageListedFromUsageStats() {
        play(25);
        MrTimeActivity mrTime = Robolectric.buildActivity(MrTimeActivity.class).setup().get();
        mrTime.findViewById(ViewIds.ll_app_usage).performClick();
        Intent open = shadowOf(mrTime).getNextStartedActivity();
        AppUsageActivity screen = Robolectric.buildActivity(AppUsageActivity.class, open).setup().get();
        MultiTypeAdapter adapter = (MultiTypeAdapter) ((RecyclerView) screen.findViewById(ViewIds.rv_apps)).getAdapter();
        assertEquals(1, adapter.getItemCount());
        AppData game = (AppData) adapter.getItems().get(0);
        assertEquals(GAME, game.packageName);
        // 25 minutes is 1,500,000 ms, the gap between the game's two events; the one foreground
        // event gives one launch.
        assertEquals(25 * 60000L, game.usageTime);
        assertEquals(1, game.launchCount);
    }

    @Test
    public void limitSetAndTipShownWhenUsedUp() {
        MrTimeActivity mrTime = Robolectric.buildActivity(MrTimeActivity.class).setup().get();
        EditLimtAppActivity.start(mrTime, null);
        EditLimtAppActivity edit = Robolectric.buildActivity(EditLimtAppActivity.class,
                shadowOf(mrTime).getNextStartedActivity()).setup().get();
        edit.findViewById(ViewIds.ll_app).performClick();
        // The test expects item 0 of the app picker to be the game, as the package assert below
        // confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        edit.findViewById(ViewIds.ll_limit_minute).performClick();
        AlertDialog minutes = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(minutes).getView()).setText("30");
        minutes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        edit.findViewById(ViewIds.tv_save).performClick();
        // Lets the save and the Mr Time list refresh run before the database and adapter are read.
        shadowOf(Looper.getMainLooper()).idle();

        List<LimitApp> limits = LimitAppDbManager.getInstance().getAllLimitApps();
        assertEquals(1, limits.size());
        assertEquals(GAME, limits.get(0).getAppPackage());
        assertEquals(30, limits.get(0).getLimitMunite());
        // the list on the Mr Time screen heard of it: the limit and the add tile
        assertEquals(2, ((RecyclerView) mrTime.findViewById(ViewIds.rv_limit_app)).getAdapter().getItemCount());

        // 29 minutes used: the app stays open; 30: home, then the tip
        new PreferenceManager(app).setLimitAppEnabled(true);
        // 29 of the 30 minutes used, so the watch must start nothing.
        play(29);
        watchWithGameInFront();
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // A second session of one minute, from start + 31 to start + 32 minutes, brings the total
        // to 30, the limit.
        long later = start + 31 * 60000L;
        usage.addEvent(GAME, later, UsageEvents.Event.MOVE_TO_FOREGROUND);
        usage.addEvent(GAME, later + 60000L, UsageEvents.Event.MOVE_TO_BACKGROUND);
        usage.addEvent("com.android.launcher", later + 61000L, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Moves the main looper's clock two seconds, so delayed work posted by the already running
        // service runs against the new events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The home intent must come first and the tip second, in the recorded order.
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        Intent tip = shadowOf(app).getNextStartedActivity();
        assertEquals(LimitAppTipActivity.class.getName(), tip.getComponent().getClassName());
        // The limit travels as a long extra in minutes.
        assertEquals(30, tip.getLongExtra("limitMinutes", 0));
        Robolectric.buildActivity(LimitAppTipActivity.class, tip).setup();
    }

    @Test
    public void zeroLimitBlocksAnAppInFrontBeforeItHasUsage() {
        // the game is in front but no usage event for it has come in yet
        LimitApp limit = new LimitApp(null, GAME, 0, 0, 0);
        LimitAppDbManager.getInstance().insert(limit);
        try {
            new PreferenceManager(app).setLimitAppEnabled(true);
            watchWithGameInFront();
            Intent home = shadowOf(app).getNextStartedActivity();
            // The null check inside the condition turns a missing intent into an assert failure
            // and not a NullPointerException.
            assertTrue(home != null && home.hasCategory(Intent.CATEGORY_HOME));
            Intent tip = shadowOf(app).getNextStartedActivity();
            assertEquals(LimitAppTipActivity.class.getName(), tip.getComponent().getClassName());
            assertEquals(GAME, tip.getStringExtra("packageName"));
        } finally {
            LimitAppDbManager.getInstance().delete(limit);
        }
    }

    /** The game is in front and ProtectService watches; what it started before is dropped. */
    private void watchWithGameInFront() {
        // Usage stats show the game last used now, with no usage events added for it here.
        usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(GAME).setFirstTimeStamp(System.currentTimeMillis() - 30000).setLastTimeStamp(System.currentTimeMillis())
                .setLastTimeUsed(System.currentTimeMillis()).build());
        // The tracker is set up once and reused by later tests in the same JVM.
        if (AppUsageTracker.getInstance() == null) AppUsageTracker.init();
        Robolectric.buildService(ProtectService.class).create().startCommand(0, 1);
        // Drops whatever the service started during create and startCommand; only what the
        // following two-second idle produces is read afterwards.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void bodyTapOpensThePanelWithItsQuickRows() {
        // Kept so the finally block can destroy the service and remove its overlays even if an
        // assert fails.
        org.robolectric.android.controller.ServiceController<MrTimeService> service =
                Robolectric.buildService(MrTimeService.class).create().startCommand(0, 1);
        try {
            MrTimeBodyFloatView body = overlay(MrTimeBodyFloatView.class);
            long t = SystemClock.uptimeMillis();
            // A down and an up at the same point 50 ms apart form a tap with no movement; both
            // times are based on uptimeMillis.
            body.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            body.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
            shadowOf(Looper.getMainLooper()).idle();

            MrTimeFloatView panel = overlay(MrTimeFloatView.class);
            View smart = panel.findViewById(ViewIds.cl_smart);
            // isShown together with a height above 0 means the row is visible and has been laid
            // out, not only present in the tree.
            assertTrue(smart.isShown() && smart.getHeight() > 0);
            View start = panel.findViewById(ViewIds.tv_start_time);
            assertTrue(start.isShown() && start.getHeight() > 0);

            // Closing the panel puts the bubble back, docked at its edge.
            panel.findViewById(ViewIds.iv_close).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(overlay(MrTimeBodyFloatView.class).isAttachedToWindow());
        } finally {
            service.destroy();
        }
    }

    /**
     * Returns the first view of the given type among those added through the shadow window
     * manager; if none is there, it throws AssertionError so the test fails with the type's name.
     */
    private <T extends View> T overlay(Class<T> type) {
        for (View view : ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (type.isInstance(view)) return type.cast(view);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }
}
