/*
 * Robolectric tests for plan reminders. In the first test, saving a plan from the add-plan form
 * stores it with reminders on and sets an alarm at its start time. Firing that alarm runs
 * PlanReminderReceiver, which posts a notification built from the plan. Two tests take away the
 * notification permission first and follow the permission dialog and PermissionRequester paths.
 * The last two tests call the reminder code directly: which stored plans rescheduleAll sets alarms
 * for, and how PlanReminderRules computes trigger times, keeps rule order in JSON, filters rules
 * by plan type and summarizes them.
 */
package com.mibenia.itime.ui.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.permissions.PermissionDialog;
import com.mibenia.itime.db.manager.TodayPlanDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.TodayPlan;
import com.mibenia.itime.plan.reminder.PlanReminderReceiver;
import com.mibenia.itime.plan.reminder.PlanReminderRule;
import com.mibenia.itime.utils.TimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.reminder.PlanReminderRules;
import app.reminder.PlanReminderScheduler;
import app.res.ViewIds;

/** Reminders of a day's plan: set as alarms when the plan is saved, posted as notifications when they fire. */
@RunWith(RobolectricTestRunner.class)
public class PlanReminderTest {

    /**
     * Application context, used to look up the alarm and notification services.
     */
    private Context app;
    /**
     * Shadow of the AlarmManager; the tests read scheduled alarms from it and fire them through
     * it.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted by default so a save is not stopped by the permission dialog; the two permission
        // tests deny it again before they start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Lets the AlarmManager report that exact alarms may be scheduled, before any plan is
        // saved.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void savedPlanSetsAnAlarmWhoseReceiverPostsTheNotification() {
        // A record type is stored before the form opens.
        RecordType type = new RecordType();
        type.setTypeName("跑步");
        type.setTypeColor(0xff009688);
        type.setStatus("0");
        RecordTypeDbManager.getInstance().insertRecordType(type);
        // Tomorrow is used so the 07:00 start is always in the future, whatever time the test
        // runs; onlyOpenFuturePlansSetAlarms expects a past plan to get no alarm.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        String date = TimeFormatter.formatDate(tomorrow.getTime());

        NewPlanMainActivity screen = Robolectric.buildActivity(NewPlanMainActivity.class).setup().get();
        AddTodayPlanActivity.start(screen, null, date, false, "07:00", "07:30");
        // The form is built from the intent the main screen started, so it receives the date and
        // times passed to start().
        AddTodayPlanActivity form = Robolectric.buildActivity(AddTodayPlanActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(ViewIds.et_comment)).setText("晨跑");
        form.findViewById(ViewIds.btn_save).performClick();
        // Runs the work the save posted to the main looper before the database and the alarms are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        TodayPlan plan = TodayPlanDbManager.getInstance().getAllTodayPlan(date).get(0);
        // The test expects a newly saved plan to have reminderStatus 1.
        assertEquals(1, plan.reminderStatus);

        // A new plan reminds at its start, as an alarm clock aimed at the reminder receiver.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Builds the expected trigger time: tomorrow at 07:00:00.000 local time. Seconds and
        // milliseconds are zeroed because Calendar.getInstance() carried the current ones.
        tomorrow.set(Calendar.HOUR_OF_DAY, 7);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        assertEquals(tomorrow.getTimeInMillis(), alarm.getTriggerAtMs());
        // The alarm's PendingIntent must be aimed at the receiver class.
        assertEquals(PlanReminderReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Firing sends the pending intent; idling then runs the receiver, which posts the
        // notification.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        // The title is the plan's comment; the text is "现在开始 | " followed by the plan's start and
        // end times.
        assertEquals("晨跑", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("现在开始 | 07:00 - 07:30", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void tappingARowOfThePermissionDialogAsksForItAndSavesThePlan() {
        // With the permission denied, saving opens the permission dialog instead of finishing at
        // once.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Tomorrow's date, taken as now plus 86400000 ms, which is one day.
        String date = TimeFormatter.formatDate(new Date(System.currentTimeMillis() + 86400000L));
        NewPlanMainActivity screen = Robolectric.buildActivity(NewPlanMainActivity.class).setup().get();
        AddTodayPlanActivity.start(screen, null, date, false, "07:00", "07:30");
        AddTodayPlanActivity form = Robolectric.buildActivity(AddTodayPlanActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(ViewIds.et_comment)).setText("读书");
        form.findViewById(ViewIds.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView().getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap must have made the form request POST_NOTIFICATIONS.
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        // The permission is granted before the result is delivered, so a re-check in the form sees
        // it as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // Any stored plan on that date with the comment "读书" counts as saved.
        boolean saved = false;
        for (TodayPlan plan : TodayPlanDbManager.getInstance().getAllTodayPlan(date)) {
            saved |= "读书".equals(plan.comment);
        }
        assertTrue(saved);
    }

    @Test
    public void permissionRequestFromAStoppedScreenStillReportsItsEnd() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The screen is paused and stopped before the request is made.
        NewPlanMainActivity screen = Robolectric.buildActivity(NewPlanMainActivity.class).setup().pause().stop().get();
        // A one-element array, so the anonymous callback can set a flag that the test method can
        // still read.
        boolean[] ended = {false};
        permission.PermissionRequester.request(screen, PermissionDialog.createNotificationPlanPermissions(),
                new permission.PermissionCallback() {
                    @Override
                    public void onComplete(boolean hasResult) {
                        ended[0] = true;
                    }
                });
        // No looper idle comes between the call and this check, so onComplete must already have
        // run inside request().
        assertTrue(ended[0]);
    }

    /**
     * Builds an 08:00-09:00 plan with the given status, applies the default rules from
     * defaultRules(0) and stores it. Callers read plan.id after the insert and compare it with the
     * alarm's planId extra.
     */
    private static TodayPlan remindedPlan(String date, int status) {
        TodayPlan plan = new TodayPlan();
        plan.planDate = date;
        plan.startTime = "08:00";
        plan.endTime = "09:00";
        plan.status = status;
        PlanReminderRules.applyRulesToPlan(PlanReminderRules.defaultRules(0), plan);
        TodayPlanDbManager.getInstance().insert(plan);
        return plan;
    }

    @Test
    public void onlyOpenFuturePlansSetAlarms() {
        // Going by the test's names, status 0 is open and 1 is done; 2099 dates lie in the future
        // and 2001 in the past.
        TodayPlan open = remindedPlan("2099-01-01", 0);
        TodayPlan done = remindedPlan("2099-01-02", 1);
        TodayPlan past = remindedPlan("2001-01-01", 0);
        // Schedules alarms for the stored plans; the result is read back only from the shadow
        // AlarmManager.
        PlanReminderScheduler.rescheduleAll(app);
        List<Long> planIds = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Reads the planId extra from each alarm's saved intent; -1 is returned when the extra
            // is absent.
            planIds.add(shadowOf(alarm.operation).getSavedIntent().getLongExtra("planId", -1));
        }
        assertTrue(planIds.contains(open.id));
        assertFalse(planIds.contains(done.id));
        assertFalse(planIds.contains(past.id));
    }

    /**
     * Computes a rule's trigger for a plan on the fixed date 2021-03-10. The result is formatted
     * as "yyyy-MM-dd HH:mm" (%<tR reuses the same argument), or null when the rule gives no
     * trigger.
     */
    private static String at(PlanReminderRule rule, String start, String end, int planType) {
        Date date = PlanReminderRules.computeTrigger(rule, "2021-03-10", start, end, planType);
        return date == null ? null : String.format("%tF %<tR", date);
    }

    @Test
    public void reminderTimes() {
        // Five minutes before the start: 09:00 gives 08:55.
        PlanReminderRule before = PlanReminderRule.create(PlanReminderRule.TRIGGER_BEFORE_START, 5, 0);
        assertEquals("2021-03-10 08:55", at(before, "09:00", "10:00", 0));
        // 00:03 minus 5 minutes crosses midnight backwards, to 23:58 on the previous day.
        assertEquals("2021-03-09 23:58", at(before, "00:03", "01:00", 0));
        PlanReminderRule end = PlanReminderRule.create(PlanReminderRule.TRIGGER_AT_END, 0, 0);
        assertEquals("2021-03-10 10:00", at(end, "09:00", "10:00", 0));
        // A type 1 plan with equal start and end is reminded at 09:00.
        assertEquals("2021-03-10 09:00", at(end, "09:00", "09:00", 1));
        // Plans without fixed time (type 2) remind only at a clock time.
        assertNull(at(end, "00:00", "00:00", 2));
        // For a clock-time rule the value counts minutes from midnight: 545 = 9 × 60 + 5, so
        // 09:05.
        PlanReminderRule clock = PlanReminderRule.create(PlanReminderRule.TRIGGER_AT_TIME, 545, 0);
        assertEquals("2021-03-10 09:05", at(clock, "00:00", "00:00", 2));
        // A disabled rule gives no trigger at all, so at() returns null.
        clock.enabled = false;
        assertNull(at(clock, "00:00", "00:00", 2));

        // Rules are stored as JSON in their order; a type change keeps only the rules that fit it.
        String json = PlanReminderRules.toJson(java.util.Arrays.asList(end, before));
        assertEquals(PlanReminderRule.TRIGGER_AT_END, PlanReminderRules.parseRules(json).get(0).trigger);
        assertEquals(Collections.emptyList(), PlanReminderRules.filterRulesByType(PlanReminderRules.parseRules(json), 2));
        assertEquals("2 条提醒", PlanReminderRules.summarize(PlanReminderRules.parseRules(json)));
    }
}
