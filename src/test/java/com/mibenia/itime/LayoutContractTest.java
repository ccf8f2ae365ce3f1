/*
 * Robolectric tests that open app screens and check that their layouts and menus hold what the
 * screen code sizes, finds or handles: non-zero heights, a single save menu item, matching
 * positions, and which views are visible. Screens are either built directly from an intent or
 * started from a plain `caller` activity through their own static start methods. In the second
 * case `startNext` builds whichever activity the caller's code asked for. Each start call must
 * therefore come before its `startNext`, one for one. The loading test swaps RxJava's io and
 * new-thread schedulers for trampoline and resets them in `finally`.
 */
package com.mibenia.itime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ViewAnimator;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.ui.AccumulateActivity;
import com.mibenia.itime.ui.CourseActivity;
import com.mibenia.itime.ui.LocalBackUpHistoryActivity;
import com.mibenia.itime.ui.NewSearchActivity;
import com.mibenia.itime.ui.RecordListActivity;
import com.mibenia.itime.ui.bratanix.BrataNixListActivity;
import com.mibenia.itime.ui.focus.FocusAppListActivity;
import com.mibenia.itime.ui.growth.GrowthMainActivity;
import com.mibenia.itime.ui.growth.GrowthTodayMainActivity;
import com.mibenia.itime.ui.habit.AllHaibitActivity;
import com.mibenia.itime.ui.habit.HabitMainActivity;
import com.mibenia.itime.ui.itoday.LoveTodayAccumulateActivity;
import com.mibenia.itime.ui.itoday.LoveTodayActivity;
import com.mibenia.itime.ui.medal.NutMedalActivity;
import com.mibenia.itime.ui.plan.AllPlanTemplateItemActivity;
import com.mibenia.itime.ui.reward.RewardMainActivity;
import com.mibenia.itime.ui.reward.RewardRuleListActivity;
import com.mibenia.itime.ui.reward.UsedRewardListActivity;
import com.mibenia.itime.ui.setting.FreeModuleSettingActivity;
import com.mibenia.itime.ui.summary.SummaryMemoListActivity;
import com.mibenia.itime.ui.summary.YearSummaryActivity;
import com.mibenia.itime.ui.target.TodoTargetMainActivity;
import com.mibenia.itime.ui.time.DayReportActivity;
import com.mibenia.itime.ui.time.FlipClockActivity;
import com.mibenia.itime.ui.todo.AddRealTodoActivity;
import com.mibenia.itime.ui.todo.AllRealTodoActivity;
import com.mibenia.itime.ui.todo.RealTodoMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res.ViewIds;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Screens whose layout or menu did not hold what their code sizes, finds or handles. */
@RunWith(RobolectricTestRunner.class)
public class LayoutContractTest {

    /**
     * Context for the intents of screens that are built directly rather than started through
     * `caller`.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A screen to start others from, as the tabs and lists do. */
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    /** Starts the activity that the caller's code asked for, with the intent it built. */
    private Activity startNext() {
        // Takes the next intent recorded by the caller's shadow. Without a start call before it,
        // this yields null and `activityClass` fails on `getComponent()`.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // `setup()` creates, starts, resumes and shows the activity, so views are attached and
        // measured before any height or visibility is read.
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        // Runs the tasks posted to the main looper during setup, such as loaded data handed back
        // to the UI, before the caller makes assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The intent must carry an explicit component; its class name is turned back into the
            // activity class to build.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A class that cannot be found fails the test as an assertion instead of a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void dayRecordListShowsTheRecords() {
        RecordType type = new RecordType();
        type.setTypeName("读书");
        type.setTypeColor(0xff795548);
        type.setStatus("0");
        RecordTypeDbManager.getInstance().insertRecordType(type);
        Record record = new Record();
        record.setYear(2024);
        record.setMonth(3);
        record.setDay(5);
        record.setStartTime("09:00");
        record.setEndTime("10:30");
        // The record points at the id read from the type after its insert, and the same id goes
        // into the `typeId` extra below.
        record.setTypeId(type.getTypeId());
        record.setComment("");
        RecordDbManager.getInstance().insertRecord(record);

        // what a day row of MonthDayRecordListActivity hands on
        Bundle bundle = new Bundle();
        // The year, month and day match the record's 2024-03-05, so the list for that day and type
        // should find it.
        bundle.putInt("year", 2024);
        bundle.putInt("month", 3);
        bundle.putInt("day", 5);
        bundle.putLong("typeId", type.getTypeId());
        Activity list = Robolectric.buildActivity(RecordListActivity.class,
                new Intent(app, RecordListActivity.class).putExtras(bundle)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rows = list.findViewById(ViewIds.recyclerView);
        // The adapter holding items shows that data loaded; the two checks after it show that the
        // layout gave the list room and bound rows into it.
        assertTrue(rows.getAdapter().getItemCount() > 0);
        // The message carries the measured height, so a zero shows up in the failure.
        assertTrue("list height " + rows.getHeight(), rows.getHeight() > 0);
        assertTrue(rows.getChildCount() > 0);
    }

    @Test
    public void todoEditorMenuHoldsOnlySave() {
        AddRealTodoActivity.start(caller, null, false);
        Activity editor = startNext();

        Menu menu = ((Toolbar) editor.findViewById(ViewIds.toolbar)).getMenu();
        // Exactly one item is allowed, and it must be the save action.
        assertEquals(1, menu.size());
        assertEquals(ViewIds.action_save, menu.getItem(0).getItemId());
    }

    @Test
    public void planTemplateItemsListBesideItsTimeline() {
        AllPlanTemplateItemActivity.start(caller, 1L);
        Activity items = startNext();

        // The item list and the timeline sit beside each other, so each one needs its own non-zero
        // height.
        assertTrue(items.findViewById(ViewIds.rv_today).getHeight() > 0);
        assertTrue(items.findViewById(ViewIds.timeline_today).getHeight() > 0);
    }

    @Test
    public void flipClockShowsTheTimeAndATapHidesItsControls() {
        FlipClockActivity.launch(caller);
        Activity clock = startNext();

        assertTrue(clock.findViewById(ViewIds.fcv_hour).getHeight() > 0);
        assertTrue(clock.findViewById(ViewIds.fcv_minute).getHeight() > 0);
        View close = clock.findViewById(ViewIds.iv_close);
        // The close control starts visible; a click on the root view should hide it with `GONE`,
        // not just `INVISIBLE`.
        assertEquals(View.VISIBLE, close.getVisibility());
        clock.findViewById(ViewIds.cl_root).performClick();
        assertEquals(View.GONE, close.getVisibility());
    }

    /** Paged lists stand in the layout that loads their next page: shown, they fill it; empty, both hide for the tip. */
    @Test
    public void pagedListsStandInTheirLoadMoreLayout() {
        // Each start call is followed directly by `startNext`, which consumes the intent that call
        // recorded.
        BrataNixListActivity.start(caller, true);
        assertListInItsRefreshLayout(startNext(), ViewIds.rv_note);
        FreeModuleSettingActivity.start(caller);
        assertListInItsRefreshLayout(startNext(), ViewIds.rv_note);
        GrowthMainActivity.launch(caller);
        assertListInItsRefreshLayout(startNext(), ViewIds.rv_todo_record);
        LocalBackUpHistoryActivity.start(caller);
        assertListInItsRefreshLayout(startNext(), ViewIds.rv_backup);
        RewardRuleListActivity.start(caller);
        assertListInItsRefreshLayout(startNext(), ViewIds.rv_note);
        UsedRewardListActivity.start(caller);
        assertListInItsRefreshLayout(startNext(), ViewIds.rv_note);
        NewSearchActivity.start(caller);
        assertListInItsRefreshLayout(startNext(), ViewIds.rv_todo_record);
        SummaryMemoListActivity.start(caller, -1L, 2, 2024, 3, 1);
        assertListInItsRefreshLayout(startNext(), ViewIds.recycler_view);
    }

    private static void assertListInItsRefreshLayout(Activity screen, int listId) {
        String name = screen.getClass().getSimpleName();
        // Both views are looked up by id on every screen, so each screen's layout must contain
        // `refreshLayout`, the given list and `tv_empty_tip`.
        View pager = screen.findViewById(ViewIds.refreshLayout);
        View rows = screen.findViewById(listId);
        // `isShown()` needs the view and all its ancestors to be visible, so the list and its
        // refresh layout must be shown or hidden together.
        assertEquals(name, pager.isShown(), rows.isShown());
        if (pager.isShown()) {
            int[] pagerAt = new int[2];
            int[] rowsAt = new int[2];
            pager.getLocationInWindow(pagerAt);
            rows.getLocationInWindow(rowsAt);
            // Index 1 is the y coordinate. For example, a refresh layout at y=56 with height 600
            // needs the list at y=56 with height 600 as well, so the list fills it vertically.
            assertEquals(name, pagerAt[1], rowsAt[1]);
            assertEquals(name, pager.getHeight(), rows.getHeight());
        } else {
            // With both hidden, the empty tip must be what the screen shows instead.
            assertTrue(name, screen.findViewById(ViewIds.tv_empty_tip).isShown());
        }
    }

    /** Screens that flip between their list, a loading image and an empty page: loaded, the loading image is gone. */
    @Test
    public void loadedScreensPutAwayTheirLoadingImage() {
        // Trampoline runs io and new-thread work on the calling thread, so each screen's load
        // finishes during setup and idle before the checks.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            for (Class<? extends Activity> screen : java.util.Arrays.asList(RealTodoMainActivity.class,
                    AllRealTodoActivity.class, TodoTargetMainActivity.class, RewardMainActivity.class,
                    HabitMainActivity.class, AllHaibitActivity.class, GrowthTodayMainActivity.class,
                    LoveTodayActivity.class, NutMedalActivity.class, CourseActivity.class,
                    FocusAppListActivity.class, YearSummaryActivity.class, AccumulateActivity.class,
                    LoveTodayAccumulateActivity.class)) {
                // Each screen is built without extras, so it loads with its defaults.
                Activity opened = Robolectric.buildActivity(screen).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                ViewAnimator flipper = opened.findViewById(ViewIds.vf_container);
                // The flipper must have a current child and that child must be on screen; the null
                // check keeps a missing page from becoming a NullPointerException.
                assertTrue(screen.getSimpleName(), flipper.getCurrentView() != null && flipper.getCurrentView().isShown());
                assertFalse(screen.getSimpleName(), opened.findViewById(ViewIds.iv_loading).isShown());
            }
            // The day report is started through `caller` with year, month and day arguments, then
            // checked for its total and its loading image in the same way.
            DayReportActivity.launch(caller, 2024, 3, 5);
            Activity report = startNext();
            assertTrue(report.findViewById(ViewIds.tv_time_total).isShown());
            assertFalse(report.findViewById(ViewIds.iv_loading).isShown());
        } finally {
            // Resetting in `finally` keeps the scheduler overrides from reaching later tests, even
            // when an assertion above fails.
            RxJavaPlugins.reset();
        }
    }
}
