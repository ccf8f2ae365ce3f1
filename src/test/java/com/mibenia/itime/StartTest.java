/*
 * Starts the app from its manifest launcher intent with the real application and checks where the
 * start leads under different preference states. The cases are accepting the agreement, declining
 * it twice, a returning user, and PIN protection. Before each test every singleton database
 * manager is cleared by reflection, and io Rx work runs on the calling thread, so seeding finishes
 * before rows are counted. start builds the activity an intent names, runs its lifecycle and
 * drains the main looper. next and mainTabs then read the intent that activity fired, and click
 * presses a button on the latest dialog. returningUser, mainTabs, start and collectTabs are public
 * static helpers.
 */
package com.mibenia.itime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.manager.TimeTypeDbManager;
import com.mibenia.itime.db.table.DaoSession;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.CustomPinActivity;
import com.mibenia.itime.ui.NewGuideActivity;
import com.mibenia.itime.ui.box.BoxMainLessActivity;
import com.mibenia.itime.ui.main.TabMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowDialog;

import app.res.ViewIds;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

/** The start: the launcher with the real application, routed as the settings say. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartTest.RealSleep.class)
public class StartTest {

    /**
     * The seeding keys rows by Calendar time and sleeps 1 ms between them; as on a device, the
     * sleep lets the wall clock move on.
     */
    @Implements(SystemClock.class)
    public static class RealSleep extends ShadowPausedSystemClock {
        /**
         * Sleeps for real so the wall clock moves on, then advances the paused Robolectric clock
         * by the same span so uptime also moves. An interrupt ends the real sleep early and
         * restores the interrupt flag. The shadow clock still advances by the full requested
         * amount.
         */
        @Implementation
        protected static void sleep(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ShadowPausedSystemClock.advanceBy(java.time.Duration.ofMillis(millis));
        }
    }

    /**
     * Both are set afresh in setUp from the current test's application.
     */
    private Application app;
    private PreferenceManager prefs;

    @Before
    public void setUp() throws Exception {
        // Runs before anything touches the database, so managers fetched later bind to this test's
        // application.
        resetDbManagers();
        // The seeding runs on the io scheduler; here it runs on the calling thread.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        app = RuntimeEnvironment.getApplication();
        prefs = new PreferenceManager(app);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * The database managers keep the session of the application that first made them; each test
     * has a new application and database, so they start again.
     */
    private static void resetDbManagers() throws Exception {
        // Finds the directory of the compiled TimeTypeDbManager and scans every top-level class
        // file beside it. Nested classes, whose names hold a $, and other files are skipped.
        java.io.File dir = new java.io.File(TimeTypeDbManager.class.getResource("TimeTypeDbManager.class").toURI())
                .getParentFile();
        for (String name : dir.list()) {
            if (!name.endsWith(".class") || name.contains("$")) continue;
            Class<?> c = Class.forName("com.mibenia.itime.db.manager." + name.replace(".class", ""));
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                // Only a static field whose type is its own class is cleared, treated as that
                // class's cached instance. Other static fields keep their values.
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** A returning user: the agreement accepted and the first-run screens seen. */
    public static void returningUser(PreferenceManager prefs) {
        prefs.setPrivacyShow(true);
        prefs.setIsfirstUse(false);
        prefs.setIsfirstHasNutMedal(false);
        prefs.setIsfirstHasItoday(false);
    }

    /** From the launcher, as a returning user, to the main tabs. */
    public static TabMainActivity mainTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        returningUser(new PreferenceManager(app));
        // The launcher must forward directly to TabMainActivity. Otherwise the assertion fails
        // with the class actually started.
        Activity launcher = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals(TabMainActivity.class.getName(), main.getComponent().getClassName());
        return (TabMainActivity) start(main);
    }

    /** Starts the activity that the intent names and lets its first work run. */
    public static Activity start(Intent intent) throws Exception {
        // The class is loaded from the intent's component name, so the intent must carry an
        // explicit component. setup drives create, start and resume, and idle then runs posted
        // work such as dialogs and seeding results.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Activity launch() throws Exception {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * The latest dialog must be a showing MaterialDialog, or the cast or assertion fails. Pressing
     * the button and then idling runs its handler and anything that handler posts.
     */
    private static void click(DialogAction action) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getActionButton(action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next started intent. A second call sees the one after it, and a call with none left
     * throws NullPointerException.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void agreeSeedsDefaultDataOpensGuideThenNextLaunchOpensEveryTab() throws Exception {
        Activity welcome = launch();
        // Accepting the agreement triggers the seeding. With io trampolined it completes here, so
        // the counts below are final.
        click(DialogAction.POSITIVE);

        assertTrue(prefs.getPrivacyShow());
        DaoSession db = DBManager.getInstance().getDaoSession();
        assertEquals(4, db.getTimeTypeDao().count());
        assertEquals(10, db.getNutMedalDao().count());
        assertEquals(7, db.getRecordTypeDao().count());
        assertEquals(NewGuideActivity.class.getName(), next(welcome));

        // A second launch, with the preferences the first one left, must route to the main tabs.
        Intent main = shadowOf(launch()).getNextStartedActivity();
        assertEquals(TabMainActivity.class.getName(), main.getComponent().getClassName());
        TabMainActivity tabs = (TabMainActivity) start(main);
        ViewGroup bar = tabs.findViewById(ViewIds.bottomNavigationView);
        java.util.List<View> items = new java.util.ArrayList<>();
        collectTabs(bar, items);
        assertTrue(items.size() > 1);
        // Each tab item is clicked in order, and its page is looked up by the tag
        // FragmentPagerAdapter assigns, android:switcher:<pager id>:<position>. A LazyFragment
        // must also report itself loaded.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment tab = tabs.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + ViewIds.viewPager + ":" + i);
            assertNotNull("tab " + i, tab);
            assertTrue("tab " + i, !(tab instanceof LazyFragment) || ((LazyFragment) tab).isLoaded());
        }
    }

    /** The bottom bar's tab items under the view, in order. */
    public static void collectTabs(View view, java.util.List<View> out) {
        // Stops at a tab item without searching inside it, so nested views are never counted
        // twice. The order is depth-first child order.
        if (view instanceof BaseTabItem) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTabs(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void declineTwiceOpensBasicMode() throws Exception {
        Activity welcome = launch();
        // After the first decline a dialog must still be showing, since click asserts it before
        // the second press.
        click(DialogAction.NEGATIVE);
        click(DialogAction.NEGATIVE);

        assertTrue(prefs.getUseMode());
        assertEquals(BoxMainLessActivity.class.getName(), next(welcome));
        // The basic-mode screen is built from a fresh explicit intent, not the popped one.
        Activity box = start(new Intent(app, BoxMainLessActivity.class));
        RecyclerView list = box.findViewById(ViewIds.rv_note);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void pinSettingOpensPinScreen() throws Exception {
        returningUser(prefs);
        prefs.setPinOpen(true);

        Intent pin = shadowOf(launch()).getNextStartedActivity();
        assertEquals(CustomPinActivity.class.getName(), pin.getComponent().getClassName());
        // getIntExtra defaults to 0, so a missing type extra fails the check against 4.
        assertEquals(4, pin.getIntExtra("type", 0));
    }
}
