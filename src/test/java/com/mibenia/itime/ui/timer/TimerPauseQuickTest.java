/*
 * Checks the quick timer screen, pausing a running timer, and editing type timers from their list.
 * tapQuickTimer turns quick-timer mode on, opens QuickTimerActivity from a host and taps the tile
 * tagged with the test's type, returning whatever intent that tap started; both timing tests build
 * on it. The type-timer tests insert a TypeTimer row directly and open it through editFirstTimer,
 * which goes through the list screen the way a user would. Every test starts from FreshDatabase
 * with timing type 0 set in setUp.
 */
package com.mibenia.itime.ui.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.R;
import com.mibenia.itime.RealSleepClock;
import com.mibenia.itime.db.FreshDatabase;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.TypeTimerDbManager;
import com.mibenia.itime.db.table.TypeTimer;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.time.TimeMainActivity;
import com.mibenia.itime.ui.time.TimingActivity;
import com.mibenia.itime.utils.TimeRecordActions;
import com.mibenia.itime.utils.TimingHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Calendar;

import app.res.ViewIds;

/** A running timer paused and resumed; a quick timer tile starting timing in one tap. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public class TimerPauseQuickTest {

    private PreferenceManager prefs;
    /**
     * Its id, assigned on insert, is what quick-grid tiles, type rows and saved timers are matched
     * against.
     */
    private RecordType type;

    @Before
    public void setUp() {
        // The database is reset first so rows left by other tests do not show in the list screens;
        // editFirstTimer relies on the inserted timer being row 0.
        FreshDatabase.use();
        prefs = new PreferenceManager(RuntimeEnvironment.getApplication());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        type = new RecordType();
        type.setTypeName("写作");
        type.setTypeColor(0xff3f51b5);
        type.setStatus("0");
        RecordTypeDbManager.getInstance().insertRecordType(type);
        prefs.setTimingType(0);
    }

    /** Quick-timer mode on: the quick timer screen, as the time tab's button opens it, and one tap on the type. */
    private Intent tapQuickTimer() {
        // Set before the host is built, so the host starts with quick-timer mode already on.
        prefs.setAllQuickTimer(true);
        FragmentActivity host = Robolectric.buildActivity(TimeMainActivity.class).setup().get();
        TimeRecordActions.startQuickTimer(host);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(QuickTimerActivity.class.getName(), opened.getComponent().getClassName());
        QuickTimerActivity quick = Robolectric.buildActivity(QuickTimerActivity.class, opened).setup().get();
        // The grid is laid out at a fixed 1080 by 1920 so its tiles exist as children to tap.
        RecyclerView grid = quick.findViewById(ViewIds.rv_habit_sub_project);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // Each tile tagged with a RecordType of the test's id is tapped; the loop does not break,
        // so a repeated tile would be tapped again.
        for (int i = 0; i < grid.getChildCount(); i++) {
            Object tag = grid.getChildAt(i).getTag();
            if (tag instanceof RecordType && type.getTypeId().equals(((RecordType) tag).getTypeId())) {
                grid.getChildAt(i).performClick();
            }
        }
        // Read from the quick screen's shadow because the tap starts the timer from there; it is
        // null if no tile matched.
        return shadowOf(quick).getNextStartedActivity();
    }

    @Test
    public void quickTimerStartsTimingInOneTap() {
        Intent started = tapQuickTimer();
        assertEquals(TimingActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(TimingHelper.isTimingRunning());
        // The timing invest id preference ends up holding the tapped type's id.
        assertEquals(type.getTypeId().longValue(), prefs.getTimingInvestId());
    }

    @Test
    public void pausedTimeIsLeftOutOfTheRecord() {
        TimingActivity timing = Robolectric.buildActivity(TimingActivity.class, tapQuickTimer()).setup().get();
        TextView pause = timing.findViewById(R.id.tv_pause);
        // Twenty minutes run, then the timer is paused.
        prefs.setTimingTime(System.currentTimeMillis() - 20 * 60_000L);
        pause.performClick();
        // Status 2 while paused and 0 once resumed; getTimedTime is in seconds, so twenty minutes
        // banks 1200, and the check accepts up to 1229 to cover the tap.
        assertEquals(2, prefs.getTimingStatus(0));
        assertEquals("继续", pause.getText().toString());
        // Real time runs on: allow the few seconds a slow machine takes over the tap.
        assertTrue(prefs.getTimedTime() >= 20 * 60 && prefs.getTimedTime() < 20 * 60 + 30);
        // Resumed after the pause; ten more minutes run.
        pause.performClick();
        assertEquals(0, prefs.getTimingStatus(0));
        // Rewinding after the resume adds ten minutes on top of the 1200 banked seconds, 30 in
        // all; the real time spent paused adds nothing.
        prefs.setTimingTime(prefs.getTimingTime() - 10 * 60_000L);
        timing.findViewById(ViewIds.btn_finish).performClick();

        // Summed over today and the day before, in case the span crossed midnight.
        int minutes = 0;
        Calendar day = Calendar.getInstance();
        // Pass i = 0 reads today and i = 1 the day before; the day steps back after each pass.
        for (int i = 0; i < 2; i++, day.add(Calendar.DATE, -1)) {
            for (Record r : RecordDbManager.getInstance().getDayRecordWithType(day.get(Calendar.YEAR),
                    day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH), type.getTypeId())) {
                minutes += r.getIntervalMinites();
            }
        }
        assertEquals(30, minutes);
    }

    @Test
    public void aTomatoTypeTimerOpensWithItsTomatoRowsAndItsDeleteRowDeletesIt() {
        TypeTimer timer = new TypeTimer();
        timer.timeId = type.getTypeId();
        timer.subTimeId = -1;
        // Timing type 2 with session 25, breaks 5 and 15, and 4 work sessions; these are the
        // values the edit screen's tomato rows show.
        timer.timingType = 2;
        timer.tomatoSession = 25;
        timer.tomatoSmallBreak = 5;
        timer.tomatoBigBreak = 15;
        timer.tomatoWorkSession = 4;
        TypeTimerDbManager.getInstance().insert(timer);
        AddTypeTimerActivity edit = editFirstTimer();
        // Each tomato row and the delete button must be shown and also laid out with height, since
        // isShown alone passes for a zero-height view.
        for (int id : new int[]{ViewIds.ll_tomato_set, ViewIds.tv_session_duration, ViewIds.ll_tomato_set2, ViewIds.tv_session_works, ViewIds.deleteBtn}) {
            assertTrue(edit.findViewById(id).isShown() && edit.findViewById(id).getHeight() > 0);
        }
        assertEquals("4", ((TextView) edit.findViewById(ViewIds.tv_session_works)).getText().toString());
        // Deleting asks for confirmation in a MaterialDialog; only its positive button removes the
        // row, leaving the table empty.
        edit.findViewById(ViewIds.deleteBtn).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(TypeTimerDbManager.getInstance().getAllTypeTimers().isEmpty());
    }

    /** The timer list's first row, opened for editing. */
    private static AddTypeTimerActivity editFirstTimer() {
        TypeTimerListActivity list = Robolectric.buildActivity(TypeTimerListActivity.class).setup().get();
        // Idling after setup lets the list load its rows before row 0 is read.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) list.findViewById(ViewIds.recyclerView)).getChildAt(0).findViewById(ViewIds.ll_main_container).performClick();
        AddTypeTimerActivity edit = Robolectric.buildActivity(AddTypeTimerActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // Idling again lets the edit screen fill its rows from the timer before the caller checks
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return edit;
    }

    /**
     * Inserts a subtype under the given type with a fixed color and the given order and returns
     * it, now holding the id a timer's subTimeId can point at.
     */
    private static RecordSubType subType(RecordType of, String title, int order) {
        RecordSubType sub = new RecordSubType();
        sub.setTypeId(of.getTypeId());
        sub.setTitle(title);
        sub.setColor("#FF00FF00");
        sub.setOrderNum(order);
        RecordSubTypeDbManager.getInstance().insertRecordSubType(sub);
        return sub;
    }

    @Test
    public void aSubTypeTimerMovedToAnotherTypeIsSavedForThatWholeType() {
        subType(type, "提纲", 0);
        RecordSubType chapter = subType(type, "正文", 1);
        RecordType running = new RecordType();
        running.setTypeName("跑步");
        running.setTypeColor(0xff795548);
        running.setStatus("0");
        RecordTypeDbManager.getInstance().insertRecordType(running);
        subType(running, "晨跑", 0);
        subType(running, "夜跑", 1);
        subType(running, "慢跑", 2);
        TypeTimer timer = new TypeTimer();
        timer.timeId = type.getTypeId();
        timer.subTimeId = chapter.getId();
        // The timer starts on subtype 正文 with type 1; once only a whole type is chosen, the save
        // is expected to reset these to subTimeId -1 and type 0.
        timer.type = 1;
        TypeTimerDbManager.getInstance().insert(timer);
        AddTypeTimerActivity edit = editFirstTimer();

        // 跑步 tapped: none of its subtypes is the timer's, so the timer goes to the whole type.
        RecyclerView types = edit.findViewById(ViewIds.rv_record_type);
        // Laid out so the type rows are bound as children.
        types.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        types.layout(0, 0, 1080, 1920);
        for (int i = 0; i < types.getChildCount(); i++) {
            // The RecordType tag sits on each row's tv_name, so that view is both matched and
            // tapped.
            View name = types.getChildAt(i).findViewById(ViewIds.tv_name);
            if (name.getTag() instanceof RecordType && running.getTypeId().equals(((RecordType) name.getTag()).getTypeId())) {
                name.performClick();
            }
        }
        // Saved through the activity's action_save menu item, as the toolbar's save would.
        shadowOf(edit).clickMenuItem(ViewIds.action_save);

        TypeTimer saved = TypeTimerDbManager.getInstance().getAllTypeTimers().get(0);
        assertEquals(running.getTypeId().longValue(), saved.timeId);
        assertEquals(-1, saved.subTimeId);
        assertEquals(0, saved.type);
    }
}
