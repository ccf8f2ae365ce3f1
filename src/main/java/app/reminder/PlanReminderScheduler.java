/*
 * Schedules plan reminders as Android alarm clocks, cancels them, and posts the notification for a
 * fired reminder. rescheduleAll cancels every alarm recorded in SharedPreferences, computes future
 * trigger times for active plans through PlanReminderRules, and sets the earliest MAX_ALARMS with
 * setAlarmClock, recording a planId:ruleId key for each one set. Each alarm's broadcast
 * PendingIntent is identified by its action, receiver and a request code hashed from plan and rule
 * id, so cancelAlarm can rebuild it with empty extras to cancel it. cancelPlanAlarms and
 * showNotification remove keys from the same record, and the channel helpers create and check the
 * channel notifications are posted on.
 */
package app.reminder;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.manager.TodayPlanDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.RecordTypeDao;
import com.mibenia.itime.db.table.TodayPlan;
import com.mibenia.itime.plan.reminder.PlanReminderReceiver;
import com.mibenia.itime.plan.reminder.PlanReminderRule;
import com.mibenia.itime.ui.main.TabMainActivity;

import app.res.DrawableIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * 日程提醒调度器：排程 {@link #rescheduleAll} / 取消 {@link #cancelPlanAlarms} / 展示通知 {@link #showNotification}。
 *
 * 【调度策略】
 * Plan 提醒使用 AlarmManager.setAlarmClock 排闹钟，按触发时间排序，一次最多排 {@link #MAX_ALARMS} 个。
 * '不固定时间'（planType=2）只有 atTime 规则参与，其余规则在 {@link PlanReminderRules#computeTriggerTime} 中跳过。
 *
 * 【持久化】
 * SharedPreferences key "alarm_keys" 记录当前已排的闹钟；排程时先清后排（cancelRecordedAlarms）。
 */
public abstract class PlanReminderScheduler {

    /**
     * Preference file name and the key of the string set holding planId:ruleId entries for alarms
     * currently set.
     */
    private static final String PREFS = "plan_reminder_alarms";
    private static final String KEY_ALARM_KEYS = "alarm_keys";

    /** 一次最多排的闹钟数 */
    private static final int MAX_ALARMS = 64;

    /**
     * 先取消已排闹钟，再扫描 reminderStatus=1 且 status 不为 1 的日程，
     * 为每条启用规则中未来的触发时间排一闹钟。
     */
    public static void rescheduleAll(Context context) {
        Context app = context.getApplicationContext();
        ensureChannel(app);
        // Recorded alarms are cancelled and the record emptied before anything is rebuilt, so
        // alarms of deleted, finished or edited plans do not survive; if reading plans then fails,
        // nothing is rescheduled.
        cancelRecordedAlarms(app);

        List<TodayPlan> plans;
        try {
            plans = TodayPlanDbManager.getInstance().getAllActivePlans();
        } catch (Exception e) {
            return;
        }
        if (plans == null || plans.isEmpty()) return;

        long now = System.currentTimeMillis();
        List<AlarmEntry> entries = new ArrayList<>();
        for (TodayPlan plan : plans) {
            if (plan == null || plan.id == null) continue;
            // Plans without reminderStatus 1, or with status 1, are skipped; reminderStatus is the
            // flag applyRulesToPlan derives from enabled rules.
            if (plan.reminderStatus != 1 || plan.status == 1) continue;
            List<PlanReminderRule> rules = PlanReminderRules.enabledRules(plan.reminderRules);
            if (rules.isEmpty()) continue;
            String title = resolveTitle(plan);
            for (PlanReminderRule rule : rules) {
                // Null means the rule has no anchor for this plan, e.g. a non-atTime rule on a
                // type 2 plan; times at or before now are dropped so only future alarms are set.
                Date at = PlanReminderRules.computeTriggerTime(rule, plan);
                if (at == null) continue;
                long t = at.getTime();
                if (t <= now) continue;
                String body = buildMessage(rule, plan);
                entries.add(new AlarmEntry(t, plan, rule, title, body));
            }
        }
        // Sorting ascending and taking the first MAX_ALARMS keeps the soonest reminders; e.g. with
        // 70 future entries the 6 latest wait for a later reschedule.
        Collections.sort(entries, new Comparator<AlarmEntry>() {
            @Override
            public int compare(AlarmEntry o1, AlarmEntry o2) {
                return Long.compare(o1.triggerAt, o2.triggerAt);
            }
        });

        int limit = Math.min(entries.size(), MAX_ALARMS);
        Set<String> newKeys = new HashSet<>();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Returning here skips saving the keys, but cancelRecordedAlarms has already emptied the
        // record.
        if (am == null) return;

        for (int i = 0; i < limit; i++) {
            AlarmEntry e = entries.get(i);
            String key = alarmKey(e.plan.id, e.rule.id);
            PendingIntent fireIntent = createFireIntent(app, e.plan.id, e.rule.id, e.plan.planDate,
                    e.title, e.body);
            // A key is recorded only after setAlarmClock succeeds, and any exception skips that
            // entry, so the record lists only alarms actually set. showIntent is what the system
            // uses to show the alarm clock's details, separate from fireIntent, which is broadcast
            // at triggerAt.
            try {
                PendingIntent showIntent = createTapIntent(app, e.plan);
                AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo(e.triggerAt,
                        showIntent);
                am.setAlarmClock(info, fireIntent);
                newKeys.add(key);
            } catch (Exception ignored) {
            }
        }
        saveAlarmKeys(app, newKeys);
    }

    /** 取消某个 plan 的所有闹钟 */
    public static void cancelPlanAlarms(Context context, long planId, String rulesJson) {
        Context app = context.getApplicationContext();
        // Cancelling by the rules in the given JSON reaches alarms whose keys are no longer
        // recorded; null or unreadable JSON simply yields no rules.
        for (PlanReminderRule rule : PlanReminderRules.parseRules(rulesJson)) {
            cancelAlarm(app, planId, rule.id);
        }
        // 清理持久化中可能残留的条目
        Set<String> existing = loadAlarmKeys(app);
        Set<String> remaining = new HashSet<>();
        // The colon in the prefix keeps plan 12 from matching keys of plan 123. Matching keys are
        // cancelled by their stored rule id and dropped, null keys are dropped, and all others are
        // written back.
        String prefix = planId + ":";
        for (String key : existing) {
            if (key != null && key.startsWith(prefix)) {
                cancelAlarm(app, planId, key.substring(prefix.length()));
            } else if (key != null) {
                remaining.add(key);
            }
        }
        saveAlarmKeys(app, remaining);
    }

    /**
     * 打开系统通知设置中本提醒 channel 的页面；
     * 失败时依次退回应用通知设置、应用详情页。
     */
    public static void openChannelSettings(Context context) {
        // The channel is ensured first so the per-channel page has a channel to show. Each failed
        // startActivity falls through to a broader settings page.
        ensureChannel(context);
        try {
            Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, CHANNEL_ID);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        } catch (Exception ignored) {
        }
        try {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    // ---------- 内部 ----------

    /** 生成 alarm key：planId:ruleId，用于 SharedPreferences 中记录已排闹钟 */
    private static String alarmKey(long planId, String ruleId) {
        // A null rule id becomes the empty string, the same mapping requestCode and
        // createFireIntent use, so a key leads back to the same PendingIntent.
        return planId + ":" + (ruleId == null ? "" : ruleId);
    }

    private static int requestCode(long planId, String ruleId) {
        // Hashes a fixed tag, the plan id and the rule id, so the same pair gives the same code
        // across runs; Android matches PendingIntents by request code and intent identity, not by
        // extras.
        return Objects.hash("itime.plan", planId, ruleId == null ? "" : ruleId);
    }

    /** 创建发给 PlanReminderReceiver 的提醒触发 PendingIntent */
    private static PendingIntent createFireIntent(Context context, long planId, String ruleId,
                                                   String planDate, String title, String body) {
        Intent intent = new Intent(context, PlanReminderReceiver.class);
        intent.setAction("com.example.itime.action.PLAN_REMINDER_FIRE");
        intent.putExtra("planId", planId);
        intent.putExtra("ruleId", ruleId == null ? "" : ruleId);
        intent.putExtra("planDate", planDate == null ? "" : planDate);
        intent.putExtra("title", title == null ? "" : title);
        intent.putExtra("body", body == null ? "" : body);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so a
        // rescheduled alarm carries the current title and body, and FLAG_IMMUTABLE keeps the
        // sender from altering them.
        return PendingIntent.getBroadcast(context, requestCode(planId, ruleId), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** 创建闹钟信息点开时打开主界面对应日程的 PendingIntent */
    private static PendingIntent createTapIntent(Context context, TodayPlan plan) {
        Intent intent = new Intent(context, TabMainActivity.class);
        intent.putExtra("planDate", plan.planDate);
        intent.putExtra("planId", plan.id);
        intent.putExtra("openNewPlan", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code from the plan id and the fixed id "show", so all alarms of one plan share
        // one tap PendingIntent whose extras are refreshed on each creation.
        return PendingIntent.getActivity(context, requestCode(plan.id, "show"), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static void cancelAlarm(Context context, long planId, String ruleId) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) return;
        // Empty extras are enough because extras take no part in matching; cancelling both the
        // alarm and the PendingIntent removes it from AlarmManager and invalidates any remaining
        // reference.
        PendingIntent intent = createFireIntent(context, planId, ruleId, "", "", "");
        am.cancel(intent);
        intent.cancel();
    }

    private static void cancelRecordedAlarms(Context context) {
        Set<String> keys = loadAlarmKeys(context);
        for (String key : keys) {
            // Keys are split at the first colon: the part before is parsed as the plan id and
            // everything after, further colons included, is the rule id. Keys that fail to parse
            // are skipped but still dropped, since the record is emptied afterwards.
            if (TextUtils.isEmpty(key) || !key.contains(":")) continue;
            int idx = key.indexOf(':');
            try {
                long pid = Long.parseLong(key.substring(0, idx));
                String rid = key.substring(idx + 1);
                cancelAlarm(context, pid, rid);
            } catch (Exception ignored) {
            }
        }
        saveAlarmKeys(context, new HashSet<>());
    }

    private static Set<String> loadAlarmKeys(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Set<String> set = prefs.getStringSet(KEY_ALARM_KEYS, null);
        // A copy is returned because the set SharedPreferences hands out must not be modified in
        // place, and callers here add and remove keys.
        return set == null ? new HashSet<String>() : new HashSet<>(set);
    }

    private static void saveAlarmKeys(Context context, Set<String> keys) {
        // apply writes to disk asynchronously, but the in-memory preferences hold the new set at
        // once, so an immediate loadAlarmKeys reads it.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putStringSet(KEY_ALARM_KEYS, keys).apply();
    }

// ---------- 通知辅助 ----------

    private static final String CHANNEL_ID = "plan_reminder_v2";
    private static final String LEGACY_CHANNEL_ID = "plan_reminder";

    /** 通知 channel 是否就绪：重要性不低于 DEFAULT 且设有提示音 */
    public static boolean isChannelReady(Context context) {
        ensureChannel(context);
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        // Without a NotificationManager nothing can be checked and true is returned; otherwise a
        // missing channel, importance below DEFAULT or no sound counts as not ready.
        if (nm == null) return true;
        NotificationChannel channel = nm.getNotificationChannel(CHANNEL_ID);
        if (channel == null) return false;
        if (channel.getImportance() < NotificationManager.IMPORTANCE_DEFAULT) return false;
        return channel.getSound() != null;
    }

    /** 通知权限（Android 13+） */
    public static boolean canPostNotifications(Context context) {
        // Below Android 13 there is no runtime notification permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return true;
        return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Exact alarm 权限（Android 12+） */
    public static boolean canScheduleExact(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return true;
        AlarmManager am = context.getSystemService(AlarmManager.class);
        return am != null && am.canScheduleExactAlarms();
    }

    public static void ensureChannel(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager == null) return;

        try {
            // The legacy channel is deleted on every call so it disappears from existing installs;
            // failures are ignored.
            manager.deleteNotificationChannel(LEGACY_CHANNEL_ID);
        } catch (Exception ignored) {
        }
        // Created only when missing, because the system keeps the user's settings on an existing
        // channel and creating it again would not change its importance or sound.
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "日程提醒",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.setDescription("计划开始/结束等即时提醒");
            // 使用系统默认提醒音，用户可在通知设置中选用任意系统声音
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            android.media.AudioAttributes audioAttrs = new android.media.AudioAttributes.Builder()
                    .setUsage(android.media.AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(android.media.AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            channel.setSound(sound, audioAttrs);
            channel.setBypassDnd(false);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * 展示提醒通知（需通知权限），点击打开主界面对应日程；
     * 展示后从已排记录中移除该闹钟 key。
     */
    public static void showNotification(Context context, long planId, String ruleId,
                                        String planDate, String title, String body) {
        Context app = context.getApplicationContext();
        ensureChannel(app);
        // Without the permission nothing is posted and the alarm key stays in the record.
        if (!canPostNotifications(app)) return;

        Intent tapIntent = new Intent(app, TabMainActivity.class);
        tapIntent.putExtra("planDate", planDate);
        tapIntent.putExtra("planId", planId);
        tapIntent.putExtra("openNewPlan", true);
        tapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Appending "_tap" gives each rule's tap PendingIntent its own request code, distinct from
        // its fire intent and from the alarm-clock tap intent.
        PendingIntent tapPending = PendingIntent.getActivity(app, requestCode(planId, ruleId + "_tap"),
                tapIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Empty title or body fall back to fixed labels. Sound, priority and defaults here apply
        // on versions without channels; on channel versions the channel's importance and sound
        // govern.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, CHANNEL_ID)
                .setSmallIcon(DrawableIds.app_icon)
                .setContentTitle(TextUtils.isEmpty(title) ? "日程提醒" : title)
                .setContentText(TextUtils.isEmpty(body) ? "到点提醒" : body)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_REMINDER)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setSound(soundUri)
                .setOnlyAlertOnce(false)
                .setContentIntent(tapPending);

        try {
            // The notification id equals the fire intent's request code, so a repeat for the same
            // plan and rule replaces the earlier notification instead of stacking.
            NotificationManagerCompat.from(app).notify(requestCode(planId, ruleId), builder.build());
        } catch (SecurityException ignored) {
        }
        // The fired alarm is no longer pending, so its key is removed to keep the record limited
        // to alarms still set.
        Set<String> keys = loadAlarmKeys(app);
        keys.remove(alarmKey(planId, ruleId));
        saveAlarmKeys(app, keys);
    }

    // ---------- 系统设置 ----------

    /** 打开本应用的精确闹钟权限设置页（Android 12+），失败时打开应用详情页 */
    public static void openExactAlarmSettings(Context context) {
        // Below Android 12 there is no such page and nothing is opened.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return;
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** 等同于 {@link #rescheduleAll} */
    public static void refresh(Context context) {
        rescheduleAll(context);
    }

    /**
     * Holds a computed trigger time with its plan and rule and the already resolved title and
     * body, so sorting and scheduling need no further lookups.
     */
    private static class AlarmEntry {
        final long triggerAt;
        final TodayPlan plan;
        final PlanReminderRule rule;
        final String title;
        final String body;

        AlarmEntry(long triggerAt, TodayPlan plan, PlanReminderRule rule, String title, String body) {
            this.triggerAt = triggerAt;
            this.plan = plan;
            this.rule = rule;
            this.title = title;
            this.body = body;
        }
    }

    private static String buildMessage(PlanReminderRule rule, TodayPlan plan) {
        String timeRange = describeTime(plan);
        // beforeStart text includes the rule's offset, e.g. offset 10 on a plan from 09:00 to
        // 10:00 shows 10 and "09:00 - 10:00"; atTime text uses the rule's display title instead of
        // the plan time, and unknown triggers get only the time range.
        if ("beforeStart".equals(rule.trigger)) {
            return "将在 " + rule.offsetMinutes + " 分钟后开始 | " + timeRange;
        }
        if ("atStart".equals(rule.trigger)) {
            return "现在开始 | " + timeRange;
        }
        if ("atEnd".equals(rule.trigger)) {
            return "计划已结束 | " + timeRange;
        }
        if ("atTime".equals(rule.trigger)) {
            return "提醒 | " + rule.displayTitle();
        }
        return timeRange;
    }

    private static String describeTime(TodayPlan plan) {
        // Type 1 shows startTime only, type 2 a fixed label, and other types "start - end" when
        // both exist, otherwise startTime or an empty string.
        switch (plan.planType) {
            case 1:
                return TextUtils.isEmpty(plan.startTime) ? "" : plan.startTime;
            case 2:
                return "不固定时间";
            default:
                return TextUtils.isEmpty(plan.startTime) || TextUtils.isEmpty(plan.endTime)
                        ? (plan.startTime == null ? "" : plan.startTime)
                        : plan.startTime + " - " + plan.endTime;
        }
    }

    private static String resolveTitle(TodayPlan plan) {
        // The plan's comment wins; next comes the name of the record type whose TypeId equals
        // timeId and whose OpType is not -1. Any query failure, or a missing or unnamed type,
        // falls back to the default label.
        if (plan != null && !TextUtils.isEmpty(plan.comment)) return plan.comment;
        if (plan != null && plan.timeId > 0) {
            try {
                RecordType type = DBManager.getInstance().getDaoSession()
                        .getRecordTypeDao()
                        .queryBuilder()
                        .where(RecordTypeDao.Properties.TypeId.eq(plan.timeId),
                                RecordTypeDao.Properties.OpType.notEq(-1))
                        .unique();
                if (type != null && !TextUtils.isEmpty(type.getTypeName())) {
                    return type.getTypeName();
                }
            } catch (Exception ignored) {
            }
        }
        return "日程提醒";
    }

}
