/*
 * Drives the timer through its real screens under Robolectric and checks what it writes to the
 * record and focus tables. Each test starts a timer through startTimer or a one-tap path, then
 * moves the stored start time back with prefs.setTimingTime instead of waiting, so the finish tap
 * sees thirty or ten minutes elapsed. The shared type is inserted in setUp, and
 * prefs.setTimingType picks the mode before the timer starts. Results are read back per calendar
 * day through the database managers, with the month shifted by one because Calendar months count
 * from zero.
 */
package com.mibenia.itime.ui.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.itime.db.manager.FocusRecordDbManager;
import com.mibenia.itime.db.manager.FrequentlyThingsDbManager;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.FocusRecord;
import com.mibenia.itime.db.table.FrequentlyThings;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.TodoTarget;
import com.mibenia.itime.fragment.dialog.TimeRecordDialogFragment;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.service.TimingService;
import com.mibenia.itime.ui.focus.AddOrEditFocusRecordActivity;
import com.mibenia.itime.utils.TimeRecordActions;
import com.mibenia.itime.utils.TimingHelper;

import com.mibenia.itime.RealSleepClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import app.event.Timestamp;
import app.res.ViewIds;
import app.time.TimingDateUtils;
import org.greenrobot.eventbus.EventBus;

/** Timing: a timer started on a type and stopped makes its record; a countdown ends with its notification. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public class TimingTest {

    /**
     * The Robolectric application, used for preferences, the permission grant, the notification
     * manager and activities started from outside any host.
     */
    private Application app;
    /**
     * Preference store holding the timing mode, the start time and the countdown; tests write it
     * directly to make time pass.
     */
    private PreferenceManager prefs;
    /**
     * The record type every test times on; its id, set by the insert in setUp, is compared against
     * started intents, saved rows and preferences.
     */
    private RecordType type;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new PreferenceManager(app);
        // The service's sounds are the app's raw files; the shadow player needs to be told it can play them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Granted up front so the timing service may post the notification the countdown test
        // reads back.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        type = new RecordType();
        type.setTypeName("阅读");
        type.setTypeColor(0xff4caf50);
        type.setStatus("0");
        // The insert gives the type the id that startTimer later expects under the typeId extra of
        // the started intent.
        RecordTypeDbManager.getInstance().insertRecordType(type);
    }

    /** Opens the timer dialog on the type (the clock button's path), starts it and returns the timer screen. */
    private TimingActivity startTimer() {
        // TimeMainActivity is only a host here: its fragment manager holds the dialog and its
        // shadow records the activity the save tap starts.
        FragmentActivity host = Robolectric.buildActivity(TimeMainActivity.class).setup().get();
        TimeRecordActions.startTimerForType(host, type, null, null);
        // The dialog is found by its tag right after the call, so startTimerForType must have
        // shown it synchronously.
        TimeRecordDialogFragment dialog = (TimeRecordDialogFragment) host.getSupportFragmentManager().findFragmentByTag("TimeRecordDialogFragment");
        dialog.getDialog().findViewById(ViewIds.btn_save).performClick();
        // Idling the main looper lets work posted by the save tap run before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The intent must target TimingActivity and carry the type id under typeId; a missing
        // extra reads as 0 and fails the check.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(TimingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(type.getTypeId().longValue(), started.getLongExtra("typeId", 0));
        // The timer screen is built from that same intent so it sees the extras the dialog set.
        return Robolectric.buildActivity(TimingActivity.class, started).setup().get();
    }

    /**
     * Sums getIntervalMinites over one day's records; an empty list gives 0, which is what the
     * other day contributes when the span did not cross midnight.
     */
    private static int minutesOf(List<Record> records) {
        int sum = 0;
        for (Record r : records) sum += r.getIntervalMinites();
        return sum;
    }

    @Test
    public void timerStartedAndStoppedMakesRecord() {
        // Timing type 0 is chosen before the timer starts; the countdown and tomato tests use 1
        // and 2.
        prefs.setTimingType(0);
        TimingActivity timing = startTimer();
        assertTrue(TimingHelper.isTimingRunning());
        // Thirty minutes pass.
        long startedAt = System.currentTimeMillis() - 30 * 60_000L;
        // Moving the stored start back 30 minutes makes the finish tap measure a 30-minute span
        // with no waiting.
        prefs.setTimingTime(startedAt);
        // now and after bracket the finish tap, giving the two minutes the record's end time may
        // fall in.
        Calendar now = Calendar.getInstance();
        timing.findViewById(ViewIds.btn_finish).performClick();
        Calendar after = Calendar.getInstance();

        assertFalse(TimingHelper.isTimingRunning());
        assertTrue(timing.isFinishing());
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startedAt);
        // Both days are read because the rewound start, e.g. 00:10 minus 30 minutes, lands on
        // yesterday; MONTH + 1 turns Calendar's zero-based month into its number, so March is
        // passed as 3.
        List<Record> today = RecordDbManager.getInstance().getDayRecordWithType(now.get(Calendar.YEAR),
                now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), type.getTypeId());
        List<Record> startDay = RecordDbManager.getInstance().getDayRecordWithType(start.get(Calendar.YEAR),
                start.get(Calendar.MONTH) + 1, start.get(Calendar.DAY_OF_MONTH), type.getTypeId());
        // The last of today's records is the one closed at the finish tap, whether or not the span
        // was split.
        Record last = today.get(today.size() - 1);
        // The tap may run over into the next minute on a slow machine.
        assertTrue(last.getEndTime(), String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)).equals(last.getEndTime())
                || String.format("%02d:%02d", after.get(Calendar.HOUR_OF_DAY), after.get(Calendar.MINUTE)).equals(last.getEndTime()));
        // Same day: one record from the start minute holding all 30 minutes. Otherwise the span
        // was split, e.g. 23:45 to 00:15, and only the two days' sum is checked.
        if (start.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
            assertEquals(1, today.size());
            assertEquals(String.format("%02d:%02d", start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE)), last.getStartTime());
            assertEquals(30, last.getIntervalMinites());
        } else {
            assertEquals(30, minutesOf(today) + minutesOf(startDay));
        }
    }

    @Test
    public void timerAcrossMidnightIsSplitPerDay() {
        prefs.setTimingType(0);
        TimingActivity timing = startTimer();
        // midnight is today at 00:00:00; the millisecond field is left as read, which the
        // minute-precision times ignore.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        // Started at 23:50 yesterday.
        prefs.setTimingTime(midnight.getTimeInMillis() - 10 * 60_000L);
        timing.findViewById(ViewIds.btn_finish).performClick();

        // A clone, so midnight still names today for the second query.
        Calendar yesterday = (Calendar) midnight.clone();
        yesterday.add(Calendar.DATE, -1);
        List<Record> before = RecordDbManager.getInstance().getDayRecordWithType(yesterday.get(Calendar.YEAR),
                yesterday.get(Calendar.MONTH) + 1, yesterday.get(Calendar.DAY_OF_MONTH), type.getTypeId());
        // Yesterday holds exactly one record, closed at 24:00 rather than 00:00, with the 10
        // minutes from 23:50.
        assertEquals(1, before.size());
        assertEquals("23:50", before.get(0).getStartTime());
        assertEquals("24:00", before.get(0).getEndTime());
        assertEquals(10, before.get(0).getIntervalMinites());
        List<Record> today = RecordDbManager.getInstance().getDayRecordWithType(midnight.get(Calendar.YEAR),
                midnight.get(Calendar.MONTH) + 1, midnight.get(Calendar.DAY_OF_MONTH), type.getTypeId());
        // Today's part opens at 00:00; its length depends on the real time of day, so only its
        // start is checked.
        assertEquals("00:00", today.get(0).getStartTime());
    }

    @Test
    public void timingWithoutTodoIsPlainFocusEditedFromHistory() {
        prefs.setTimingType(0);
        TimingActivity timing = startTimer();
        // Today's last focus record, the one this finish wrote.
        FocusRecord last = finishAfterHalfAnHour(timing);
        assertEquals(0, last.getFocusType());
        assertEquals(0, last.getTodoId());

        // opened from the focus history it is edited on its type and saved
        AddOrEditFocusRecordActivity.startEditRecord(timing, last);
        // The edit screen is built from the intent startEditRecord fired from the timer screen.
        AddOrEditFocusRecordActivity edit = Robolectric.buildActivity(AddOrEditFocusRecordActivity.class,
                shadowOf(timing).getNextStartedActivity()).setup().get();
        edit.findViewById(ViewIds.btn_edit).performClick();
        // The edit screen finishing after the tap is what shows the save went through.
        assertTrue(edit.isFinishing());
    }

    @Test
    public void countdownEndsWithNotification() {
        // A one-minute countdown, started two minutes ago.
        prefs.setTimingType(1);
        prefs.setTimngCountDown(60);
        prefs.setIsMainActivityAlive(true);
        startTimer();
        // Moving the start back two minutes puts the one-minute countdown a minute past its end,
        // so the first tick finds it over.
        prefs.setTimingTime(prefs.getTimingTime() - 120_000L);

        // The service is created and sent a start command directly, with flags 0 and start id 1.
        Robolectric.buildService(TimingService.class).create().startCommand(0, 1);
        // The service ticks once a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The title carries the type name, and the text reads 00:00 even though the countdown
        // ended a minute ago.
        Notification notification = shadowOf(nm).getNotification(20002);
        assertNotNull(notification);
        assertEquals("阅读", shadowOf(notification).getContentTitle().toString());
        assertEquals("00:00", shadowOf(notification).getContentText().toString());
        // The timer screen is brought up; finishing there saves the countdown as a completed focus.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TimingActivity.class.getName(), started.getComponent().getClassName());
        TimingActivity timing = Robolectric.buildActivity(TimingActivity.class, started).setup().get();
        timing.findViewById(ViewIds.btn_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(TimingHelper.isTimingRunning());
        // Finishing clears the running flag and removes notification 20002.
        assertEquals(null, shadowOf(nm).getNotification(20002));
        List<FocusRecord> focus = focusToday();
        assertEquals(1, focus.size());
        // End type 0 and one minute: the saved focus has the countdown's length, not the two
        // minutes that actually passed.
        assertEquals(0, focus.get(0).getEndType());
        assertEquals(1, focus.get(0).getIntervalMinites());
    }

    @Test
    public void frequentThingStartsTimingInOneTap() {
        FrequentlyThings thing = new FrequentlyThings();
        thing.timeId = type.getTypeId();
        thing.subTimeId = -1;
        thing.comment = "晨读";
        FrequentlyThingsDbManager.getInstance().insert(thing);
        // With this preference on, the dialog offers the frequent things list, and the null type
        // leaves the choice to that list.
        prefs.setSetTimerOrChooseFrequentlyThings(true);
        FragmentActivity host = Robolectric.buildActivity(TimeMainActivity.class).setup().get();
        TimeRecordActions.startTimerForType(host, null, null, null);
        TimeRecordDialogFragment dialog = (TimeRecordDialogFragment) host.getSupportFragmentManager().findFragmentByTag("TimeRecordDialogFragment");
        RecyclerView list = dialog.getDialog().findViewById(ViewIds.rv_frequently_things);
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView bind its rows as
        // children; before layout getChildCount returns 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Rows are matched by the FrequentlyThings tag on each one, and the loop stops at the
        // first whose comment is 晨读.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object tag = list.getChildAt(i).getTag();
            if (tag instanceof FrequentlyThings && "晨读".equals(((FrequentlyThings) tag).comment)) {
                list.getChildAt(i).performClick();
                break;
            }
        }
        // One tap starts TimingActivity with no save step and stores the thing's type id and
        // comment in preferences.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(TimingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(type.getTypeId().longValue(), prefs.getTimingInvestId());
        assertEquals("晨读", prefs.getTimerRecordComment());
    }

    @Test
    public void tomatoWorkSessionEndsIntoBreak() {
        prefs.setTimingType(2);
        // A work session of 1 and small breaks of 5, in minutes: the break later reads back as 5 *
        // 60 seconds.
        prefs.setTomatoWorkSessionDuration(1);
        prefs.setTomatoSmallBreakDuration(5);
        prefs.setTomatoWorkSettionsUntilBigBreak(4);
        TimingActivity timing = startTimer();
        // The start moves back 90 seconds, past the one-minute session.
        prefs.setTimingTime(prefs.getTimingTime() - 90_000L);
        // The service's tick reports the time; the session is over.
        EventBus.getDefault().post(new Timestamp(90));
        // After the tick, tv_pause offers the break; tapping it ends the work session and starts
        // the break as a new running timer.
        TextView next = timing.findViewById(com.mibenia.itime.R.id.tv_pause);
        assertEquals("开始休息", next.getText().toString());
        next.performClick();

        // Tomato status 1 and a 300-second duration mark the break phase, and the finished work
        // session was saved as a focus record with timing type 2.
        assertEquals(1, prefs.getTomatoCurrentStatus());
        assertEquals(5 * 60, TimingDateUtils.getTimingDuration(app));
        assertTrue(TimingHelper.isTimingRunning());
        List<FocusRecord> focus = focusToday();
        assertEquals(2, focus.get(focus.size() - 1).getTimingType());
    }

    @Test
    public void targetTimingIsPlainFocusNotATodoOne() {
        TodoTarget target = new TodoTarget();
        target.timeId = type.getTypeId();
        target.subTimeId = -1;
        FragmentActivity host = Robolectric.buildActivity(TimeMainActivity.class).setup().get();
        TimingHelper.startTargetTiming(host, target);
        TimingActivity timing = Robolectric.buildActivity(TimingActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        FocusRecord last = finishAfterHalfAnHour(timing);
        assertEquals(0, last.getFocusType());
        assertEquals(0, last.getTodoId());
    }

    /** Finishes the running timer half an hour after it started; returns today's last focus record. */
    private FocusRecord finishAfterHalfAnHour(TimingActivity timing) {
        // Moves the stored start back 30 minutes from its current value rather than setting it
        // from now.
        prefs.setTimingTime(prefs.getTimingTime() - 30 * 60_000L);
        timing.findViewById(ViewIds.btn_finish).performClick();
        List<FocusRecord> focus = focusToday();
        // The newest record is taken as the last of today's list; callers assume the list is not
        // empty.
        return focus.get(focus.size() - 1);
    }

    /**
     * Today's focus history across all types, with the month shifted from Calendar's zero base.
     */
    private static List<FocusRecord> focusToday() {
        Calendar now = Calendar.getInstance();
        return FocusRecordDbManager.getInstance().getFocusDayHistoryRecord(now.get(Calendar.YEAR),
                now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
    }
}
