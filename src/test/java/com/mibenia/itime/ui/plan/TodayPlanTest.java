/*
 * Drives the plan screen (NewPlanMainActivity) and its plan form (AddTodayPlanActivity) through
 * their views, then checks what TodayPlanDbManager stored for a date. The shared state is the
 * RecordType inserted in setUp and the formatted date string for today. Each test acts on a view
 * and then drains the main looper with idle() before it reads the database or the next started
 * activity. openedForm pops the intent the screen started and builds the form from it. save fills
 * the comment and taps save, and row lays out the list so a row's view holder can be reached.
 */
package com.mibenia.itime.ui.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.TodayPlanDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.TodayPlan;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.SwitchMultiButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Date;
import java.util.List;

import app.res.ViewIds;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.MultiTypeAdapter;

/** The day's plan (日程): add, edit, complete and delete a plan item, for today and for a chosen date. */
@RunWith(RobolectricTestRunner.class)
public class TodayPlanTest {

    private RecordType type;
    private String today;

    @Before
    public void setUp() {
        // Work that the app schedules on Schedulers.io() runs at once on the calling thread, so
        // the database is already written when the asserts run.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Grants notification permission and allows exact alarms in the Robolectric environment,
        // so any reminder step taken on saving a plan finds them available.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        type = new RecordType();
        type.setTypeName("学习");
        type.setTypeColor(0xff4caf50);
        type.setStatus("0");
        RecordTypeDbManager.getInstance().insertRecordType(type);
        // Built with TimeFormatter.formatDate, the same date key that getAllTodayPlan is queried
        // with below.
        today = TimeFormatter.formatDate(new Date());
    }

    @After
    public void tearDown() {
        // Removes the trampoline handler so it does not carry over into later test classes.
        RxJavaPlugins.reset();
    }

    static void idle() {
        // Robolectric queues main-thread work instead of running it, and this runs everything
        // queued up to now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The plan form that the screen opened. */
    static AddTodayPlanActivity openedForm(Activity from) {
        // Takes the most recent intent the activity started, which is consumed by the call. The
        // form is built from that intent so its extras reach it, and setup() runs it through
        // create, start and resume.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(AddTodayPlanActivity.class.getName(), intent.getComponent().getClassName());
        AddTodayPlanActivity form = Robolectric.buildActivity(AddTodayPlanActivity.class, intent).setup().get();
        idle();
        return form;
    }

    static void save(AddTodayPlanActivity form, String comment) {
        ((EditText) form.findViewById(ViewIds.et_comment)).setText(comment);
        form.findViewById(ViewIds.btn_save).performClick();
        idle();
    }

    /** Taps the type in the record type grid of a plan form. */
    static void pickType(Activity form, RecordType type) {
        RecyclerView grid = form.findViewById(ViewIds.rv_record_type);
        // measure(0, 0) passes UNSPECIFIED specs, and the fixed 1080x4000 layout gives the grid
        // room to bind its rows.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);
        List<?> types = ((MultiTypeAdapter) grid.getAdapter()).getItems();
        for (int i = 0; i < types.size(); i++) {
            if (type.getTypeId().equals(((RecordType) types.get(i)).getTypeId())) {
                // Scrolling and then laying out again makes sure a view holder exists at position
                // i before its name is tapped.
                grid.scrollToPosition(i);
                grid.layout(0, 0, 1080, 4000);
                grid.findViewHolderForAdapterPosition(i).itemView.findViewById(ViewIds.tv_name).performClick();
                return;
            }
        }
        // Reached only when no adapter item has the same type id.
        throw new AssertionError("type not offered: " + type.getTypeName());
    }

    private RecyclerView.ViewHolder row(Activity screen, int position) {
        RecyclerView list = screen.findViewById(ViewIds.rv_today);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // Returns null when the position was not laid out.
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void addEditCompleteAndDeleteTodaysPlan() {
        NewPlanMainActivity screen = Robolectric.buildActivity(NewPlanMainActivity.class).setup().get();
        idle();
        // An empty day lists one 00:00-24:00 row; tapping it adds a plan over that span.
        row(screen, 0).itemView.performClick();
        AddTodayPlanActivity form = openedForm(screen);
        // timed by hand, the kind of timing and its settings hide; timed by the app, they show
        SwitchMultiButton timing = form.findViewById(ViewIds.smb_timing_method);
        timing.setSelectedTab(1);
        assertFalse(form.findViewById(ViewIds.smb_time_type).isShown());
        timing.setSelectedTab(0);
        assertTrue(form.findViewById(ViewIds.smb_time_type).isShown());
        save(form, "背单词");
        assertTrue(form.isFinishing());
        List<TodayPlan> plans = TodayPlanDbManager.getInstance().getAllTodayPlan(today);
        assertEquals(1, plans.size());
        assertEquals("背单词", plans.get(0).comment);
        // The empty day's single row runs from 00:00 to 24:00, which gives 24 × 60 = 1440 minutes.
        assertEquals(1440, plans.get(0).planInterval);

        // The list follows the change: the plan is its first row now.
        idle();
        row(screen, 0).itemView.performClick();
        // Tapping an existing plan opens the same form on it, so saving replaces the comment
        // rather than adding a second plan.
        save(openedForm(screen), "背单词和听力");
        assertEquals("背单词和听力", TodayPlanDbManager.getInstance().getAllTodayPlan(today).get(0).comment);

        idle();
        // Tapping the check area of the row sets the plan's status to 1.
        row(screen, 0).itemView.findViewById(ViewIds.ll_check).performClick();
        assertEquals(1, TodayPlanDbManager.getInstance().getAllTodayPlan(today).get(0).status);

        row(screen, 0).itemView.performClick();
        // Delete first opens a MaterialDialog, and the plan is removed only when its positive
        // button is pressed.
        openedForm(screen).findViewById(ViewIds.btn_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(TodayPlanDbManager.getInstance().getAllTodayPlan(today).isEmpty());
    }

    @Test
    public void addPlanForAnotherDateAndRefuseEndBeforeStart() {
        NewPlanMainActivity screen = Robolectric.buildActivity(NewPlanMainActivity.class).setup().get();
        // The end time 09:00 is earlier than the start time 10:00, so the save is refused and
        // nothing is stored for that date.
        AddTodayPlanActivity.start(screen, null, "2021-03-10", false, "10:00", "09:00");
        AddTodayPlanActivity form = openedForm(screen);
        save(form, "读书");
        assertTrue(TodayPlanDbManager.getInstance().getAllTodayPlan("2021-03-10").isEmpty());

        AddTodayPlanActivity.start(screen, null, "2021-03-10", false, "09:00", "10:30");
        save(openedForm(screen), "读书");
        List<TodayPlan> plans = TodayPlanDbManager.getInstance().getAllTodayPlan("2021-03-10");
        assertEquals(1, plans.size());
        assertEquals("09:00", plans.get(0).startTime);
        // From 09:00 to 10:30 is 90 minutes.
        assertEquals(90, plans.get(0).planInterval);
        // A plan for another date does not show up under today's key.
        assertTrue(TodayPlanDbManager.getInstance().getAllTodayPlan(today).isEmpty());
    }

    /** Holding a plan's row opens its menu only; lifting the finger does not open the plan too. */
    @Test
    public void longPressOnAPlanDoesNotAlsoOpenIt() {
        NewPlanMainActivity screen = Robolectric.buildActivity(NewPlanMainActivity.class).setup().get();
        idle();
        row(screen, 0).itemView.performClick();
        save(openedForm(screen), "背单词");
        idle();

        View plan = row(screen, 0).itemView;
        // The DOWN and UP events share this down time, so the view treats them as one gesture.
        long t = SystemClock.uptimeMillis();
        plan.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advancing the looper clock past the long-press timeout lets the long press fire while
        // the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        long up = SystemClock.uptimeMillis();
        plan.dispatchTouchEvent(MotionEvent.obtain(t, up, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        // A null intent means lifting the finger started no screen.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        // the day is left empty again for the other cases
        TodayPlanDbManager.getInstance().delete(TodayPlanDbManager.getInstance().getAllTodayPlan(today).get(0));
        assertNull(opened);
    }
}
