/*
 * Turns a fired plan reminder alarm into a notification by handing the plan id, rule id, plan
 * date, title and body extras to PlanReminderScheduler.showNotification.
 */
package com.mibenia.itime.plan.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.reminder.PlanReminderScheduler;

/**
 * Receives the plan reminder alarms that PlanReminderScheduler sets and posts their notification.
 */
public class PlanReminderReceiver extends BroadcastReceiver {

    public static final String ACTION_FIRE = "com.example.itime.action.PLAN_REMINDER_FIRE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored; a missing planId arrives as -1.
        if (intent == null || !ACTION_FIRE.equals(intent.getAction())) return;
        PlanReminderScheduler.showNotification(context, intent.getLongExtra("planId", -1L),
                intent.getStringExtra("ruleId"), intent.getStringExtra("planDate"),
                intent.getStringExtra("title"), intent.getStringExtra("body"));
    }
}
