/*
 * Works the timer through shared preferences. onCreate resolves the type and sub type from the
 * extras, falling back to the stored ones, registers for EventBus, and closes at once when
 * TimingHelper reports no timing. Each Timestamp event redraws the time and, for a countdown or
 * tomato, marks a phase that has run out. The pause button toggles the pause, or in tomato mode
 * after time up moves on to the next phase. Pause, resume and phase changes rewrite the stored
 * start time, folded seconds and status and post TimingStatusChangeEvent, while finishing saves
 * the span through saveRecords and resets all timing state.
 */
package com.mibenia.itime.ui.time;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.R;
import com.mibenia.itime.db.manager.FocusRecordDbManager;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.service.TimingService;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.TimeTables;
import com.mibenia.itime.utils.TimingHelper;
import com.mibenia.itime.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Calendar;

import app.checkin.StartupEvents;
import app.event.TimingStatusChangeEvent;
import app.event.Timestamp;
import app.res.Layouts;
import app.res.ViewIds;
import app.time.TimingDateUtils;

/**
 * The running timer of a type (and sub-type): shows the elapsed time (count-up) or the time left
 * (countdown, tomato), pauses and resumes it, and on finish saves the timed span as a record.
 * The state lives in the timing preferences that TimingHelper writes; TimingService ticks it.
 */
public class TimingActivity extends BaseActivity {

    private TextView timeText;
    private TextView pauseText;
    private TextView phaseText;
    /** Set once a countdown or tomato phase has run out; TimingService rings until the user acts. */
    private boolean timeUp;

    public static void launch(Context context, long typeId, long subId) {
        context.startActivity(intent(context, typeId, subId));
    }

    public static void launchDetail(Context context, long typeId, long subId) {
        launch(context, typeId, subId);
    }

    /** Called from a service too, so the activity starts in a new task. */
    public static void start(Context context, long typeId, long subId) {
        Intent intent = intent(context, typeId, subId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The type id and sub type id travel as long extras that onCreate reads back.
     */
    private static Intent intent(Context context, long typeId, long subId) {
        return new Intent(context, TimingActivity.class).putExtra("typeId", typeId).putExtra("subId", subId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_timing);
        // An intent without extras shows the type stored for the running timer; a subId of -1
        // means no sub type.
        long typeId = getIntent().getLongExtra("typeId", preferences.getTimingInvestId());
        long subId = getIntent().getLongExtra("subId", preferences.getTimingSubInvestId());
        RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(typeId);
        RecordSubType subType = subId != -1 ? RecordSubTypeDbManager.getInstance().getRecordSubTypeById(subId) : null;
        String title = recordType == null ? "" : recordType.getTypeName();
        if (subType != null) {
            title += "•" + subType.getTitle();
        }
        setTitle(title);
        ((TextView) findViewById(ViewIds.tv_timing_title)).setText(title);
        timeText = findViewById(ViewIds.tv_timing_time);
        phaseText = findViewById(ViewIds.tv_timing_type);
        pauseText = findViewById(R.id.tv_pause);
        pauseText.setOnClickListener(v -> {
            // Only a tomato that has run out moves to the next phase; a countdown that has run out
            // still toggles the pause.
            if (timeUp && preferences.getTimingType() == 2) {
                nextTomatoPhase();
            } else {
                togglePause();
            }
        });
        // The flag says whether the countdown or tomato phase ran to its end, and is passed on to
        // each focus record.
        findViewById(ViewIds.btn_finish).setOnClickListener(v -> finishTiming(timeUp));
        findViewById(ViewIds.iv_cancel_timing).setOnClickListener(v -> {
            // Cancel clears the timing state without saving anything.
            TimingHelper.resetTimingAll(preferences);
            finish();
        });
        // Registered before the running check, so onDestroy still unregisters after the early
        // finish below.
        EventBus.getDefault().register(this);
        if (!TimingHelper.isTimingRunning()) {
            finish();
            return;
        }
        // A running timer (status 0) gets the service started so Timestamp ticks arrive; a paused
        // one needs none.
        if (preferences.getTimingStatus(0) == 0) {
            TimingService.start(this);
        }
        refresh();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishWithTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Seconds timed so far: the saved seconds plus the running span (none while paused). */
    private long timedSeconds() {
        long start = preferences.getTimingTime();
        // A stored start of 0 marks a pause, so only a running span is added: 120 saved seconds
        // plus a start 30 s ago gives 150.
        long running = start == 0 ? 0 : (Calendar.getInstance().getTimeInMillis() - start) / 1000L;
        return preferences.getTimedTime() + running;
    }

    private void refresh() {
        // Status 2 is paused and shows the resume label; any other status offers pause.
        boolean paused = preferences.getTimingStatus(0) == 2;
        pauseText.setText(paused ? "继续" : "暂停");
        int type = preferences.getTimingType();
        if (type == 2) {
            phaseText.setText(preferences.getTomatoCurrentStatus() == 0 ? "专注中" : "休息中");
        } else {
            phaseText.setText(type == 1 ? "倒计时" : "正计时");
        }
        // Draws the time straight away from the preferences instead of waiting for the next tick.
        onTiming(new Timestamp(timedSeconds()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTiming(Timestamp event) {
        int type = preferences.getTimingType();
        // Count-up shows the elapsed time itself, with no end to reach.
        if (type != 1 && type != 2) {
            timeText.setText(DateTextUtils.formatDuration(event.millis));
            return;
        }
        // Time left is the duration minus the elapsed value, clamped so an overrun shows zero
        // rather than a negative value.
        long left = TimingDateUtils.getTimingDuration(this) - event.millis;
        timeText.setText(DateTextUtils.formatDuration(Math.max(left, 0)));
        // timeUp makes the labels change only once per phase; it stays set until nextTomatoPhase
        // clears it.
        if (left <= 0 && !timeUp) {
            timeUp = true;
            if (type == 1) {
                phaseText.setText("时间到");
            } else {
                boolean working = preferences.getTomatoCurrentStatus() == 0;
                phaseText.setText(working ? "专注结束" : "休息结束");
                pauseText.setText(working ? "开始休息" : "开始专注");
            }
        }
    }

    /**
     * A finished tomato work session is saved and its break starts; a finished break starts the
     * next work session, counting the sessions up to the big break.
     */
    private void nextTomatoPhase() {
        if (preferences.getTomatoCurrentStatus() == 0) {
            // Saved before the timing state is cleared below, as saveRecords reads the timed
            // seconds.
            saveRecords(true);
            StartupEvents.postStartup(this);
            preferences.setTomatoCurrentStatus(1);
        } else {
            int setting = preferences.getTomatoCurrentSetting();
            // The session counter wraps after the big-break count: with 4 sessions until the big
            // break, 4 becomes 1 and 2 becomes 3.
            preferences.setTomatoCurrentSetting(setting >= preferences.getTomatoWorkSettionsUntilBigBreak() ? 1 : setting + 1);
            preferences.setTomatoCurrentStatus(0);
        }
        // Each new phase starts running from zero at the current time.
        preferences.setTimedTime(0);
        preferences.setTimingTime(Calendar.getInstance().getTimeInMillis());
        preferences.setTimingStatus(0);
        EventBus.getDefault().post(new TimingStatusChangeEvent());
        // Cleared after the state change, so the new phase's own run-out is caught.
        timeUp = false;
        refresh();
    }

    private void togglePause() {
        if (preferences.getTimingStatus(0) == 2) {
            // Resuming sets a fresh start time; the seconds before the pause are already in the
            // timed time.
            preferences.setTimingTime(Calendar.getInstance().getTimeInMillis());
            preferences.setTimingStatus(0);
            TimingDateUtils.addTimingStartDate(preferences, Calendar.getInstance());
            TimingService.start(this);
        } else {
            // The running span is folded in before the start time is zeroed, since timedSeconds
            // needs that start; the other order would lose the span.
            preferences.setTimedTime(timedSeconds());
            preferences.setTimingTime(0);
            preferences.setTimingStatus(2);
            TimingDateUtils.addTimingEndDate(preferences);
        }
        EventBus.getDefault().post(new TimingStatusChangeEvent());
        refresh();
    }

    /** Saves the timed span, clears the timing state (which stops TimingService) and closes. */
    private void finishTiming(boolean completed) {
        // A tomato break is not work time; only a running work session is saved.
        if (preferences.getTimingType() != 2 || preferences.getTomatoCurrentStatus() == 0) {
            saveRecords(completed);
        }
        // The reset comes after saving because saveRecords reads the timing state it clears.
        TimingHelper.resetTimingAll(preferences);
        StartupEvents.postStartup(this);
        // The toast shows even when a tomato break ends and nothing was saved.
        ToastUtils.show(this, "记录保存成功");
        finish();
    }

    /**
     * The record ends now and starts the timed seconds earlier (pauses left out). A span that
     * crosses midnight is split into one record up to 24:00 and one from 00:00.
     */
    private void saveRecords(boolean completed) {
        long seconds = timedSeconds();
        if (preferences.getTimingType() == 1 || preferences.getTimingType() == 2) {
            // Countdown and tomato are capped at their duration, so time left running after the
            // phase ran out is not recorded.
            seconds = Math.min(seconds, TimingDateUtils.getTimingDuration(this));
        }
        Calendar end = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(end.getTimeInMillis() - seconds * 1000L);
        String startText = TimeTables.hours[start.get(Calendar.HOUR_OF_DAY)] + ":" + TimeTables.minutes[start.get(Calendar.MINUTE)];
        String endText = TimeTables.hours[end.get(Calendar.HOUR_OF_DAY)] + ":" + TimeTables.minutes[end.get(Calendar.MINUTE)];
        int endMinutes = end.get(Calendar.HOUR_OF_DAY) * 60 + end.get(Calendar.MINUTE);
        // The year is compared too, so the same day of the year in two different years counts as
        // two days.
        if (start.get(Calendar.DAY_OF_YEAR) != end.get(Calendar.DAY_OF_YEAR) || start.get(Calendar.YEAR) != end.get(Calendar.YEAR)) {
            int startMinutes = start.get(Calendar.HOUR_OF_DAY) * 60 + start.get(Calendar.MINUTE);
            // Example: 23:40 to 00:25 saves 20 minutes on the first day, up to 24:00, and 25
            // minutes on the next day, from 00:00.
            saveRecord(TimingHelper.createRecord(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1,
                    start.get(Calendar.DAY_OF_MONTH), startText, "24:00", 24 * 60 - startMinutes), completed);
            // A span ending exactly at 00:00 has nothing on the new day, so only the first record
            // is saved.
            if (endMinutes > 0) {
                saveRecord(TimingHelper.createRecord(end.get(Calendar.YEAR), end.get(Calendar.MONTH) + 1,
                        end.get(Calendar.DAY_OF_MONTH), "00:00", endText, endMinutes), completed);
            }
        } else {
            // Minutes are the timed seconds rounded down, so 150 s gives 2 and a span under a
            // minute gives 0.
            saveRecord(TimingHelper.createRecord(end.get(Calendar.YEAR), end.get(Calendar.MONTH) + 1,
                    end.get(Calendar.DAY_OF_MONTH), startText, endText, (int) (seconds / 60)), completed);
        }
    }

    private void saveRecord(Record record, boolean completed) {
        // Each saved record also gets a focus record built from it, carrying the completed flag.
        RecordDbManager.getInstance().insertRecord(record);
        FocusRecordDbManager.getInstance().insert(TimingHelper.toFocusRecord(record, completed));
    }
}
