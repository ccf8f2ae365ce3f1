/*
 * Reuses AddPlanItemActivity's flow but keeps a PlanTemplateItem instead. loadItem is replaced: it
 * reads or builds that item, copies its times, type ids and comment into the parent's fields, and
 * sets up the reminder summary and the time-kind switch. saveItem and deleteItem write to the
 * template table and post PlanTemplateChangedEvent, and checkTimes checks times only for a span.
 * The reminders list keeps only rules valid for the current kind, filtered on load, on every kind
 * switch and after the reminder dialog.
 */
package com.mibenia.itime.ui.plan;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mibenia.itime.db.manager.PlanTemplateItemDbManager;
import com.mibenia.itime.db.table.PlanTemplateItem;
import com.mibenia.itime.fragment.dialog.PlanRemindersDialog;
import com.mibenia.itime.plan.reminder.PlanReminderRule;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.SwitchMultiButton;

import org.greenrobot.eventbus.EventBus;

import app.event2.PlanTemplateChangedEvent;
import app.reminder.PlanReminderRules;
import com.mibenia.itime.R;
import app.res.ViewIds;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Adds or edits one item of a plan template. Besides what a time plan item holds, it has the kind
 * of time (0 a span, 1 a point in time, 2 no fixed time) and the reminder rules that a day's plan
 * imported from the template takes over; timing settings start with the day plan's defaults.
 */
public class AddPlanTemplateItemActivity extends AddPlanItemActivity {

    /**
     * The parent's planItem is never set, since loadItem here doesn't call super; saveItem and
     * deleteItem are overridden, so the parent's versions that use planItem don't run.
     */
    private PlanTemplateItem templateItem;
    private final List<PlanReminderRule> reminders = new ArrayList<>();
    private TextView reminderText;

    public static void start(Context context, long planId, PlanTemplateItem item, boolean isEdit,
                             String startTime, String endTime) {
        Intent intent = new Intent(context, AddPlanTemplateItemActivity.class);
        // Read only by the overriding loadItem, and only for a new item.
        intent.putExtra("palnId", planId);
        if (item != null) {
            intent.putExtra("templateItem", item);
        }
        // The given times apply only to a new item; an edited one keeps its own.
        intent.putExtra("start_time", startTime);
        intent.putExtra("end_time", endTime);
        intent.putExtra("isEdit", isEdit);
        context.startActivity(intent);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_add_plan_template_item;
    }

    @Override
    protected void loadItem() {
        templateItem = (PlanTemplateItem) getIntent().getSerializableExtra("templateItem");
        if (templateItem == null) {
            templateItem = new PlanTemplateItem();
            templateItem.planTemplateId = getIntent().getLongExtra("palnId", -1L);
            templateItem.createDate = DateTextUtils.formatDateWithPattern(new Date(), "yyyy-MM-dd HH:mm:ss");
            templateItem.timingMethod = 1;
            templateItem.countDownTime = 25;
            templateItem.tomatoSession = 25;
            templateItem.tomatoSmallBreak = 5;
            templateItem.tomatoBigBreak = 15;
            templateItem.tomatoWorkSession = 4;
            templateItem.focusType = 1;
            String start = getIntent().getStringExtra("start_time");
            String end = getIntent().getStringExtra("end_time");
            // Empty or missing times fall back to 00:00 and 08:00.
            templateItem.startTime = TextUtils.isEmpty(start) ? "00:00" : start;
            templateItem.endTime = TextUtils.isEmpty(end) ? "08:00" : end;
            // A new item starts from the default rules of its kind.
            reminders.addAll(PlanReminderRules.defaultRules(templateItem.planType));
        } else {
            // Stored rules are parsed from the item's field, and any not valid for its kind are
            // dropped.
            reminders.addAll(PlanReminderRules.filterRulesByType(
                    PlanReminderRules.parseRules(templateItem.reminderRules), templateItem.planType));
        }
        timeId = templateItem.timeId;
        subTimeId = templateItem.subTimeId;
        startTime = templateItem.startTime;
        endTime = templateItem.endTime;
        commentEdit.setText(templateItem.comment == null ? "" : templateItem.comment);

        // Views of this layout are looked up here, as loadItem is the only hook the parent calls
        // in onCreate after setContentView.
        reminderText = findViewById(ViewIds.tv_reminder);
        reminderText.setText(PlanReminderRules.summarize(reminders));
        reminderText.setOnClickListener(v -> showReminderDialog());
        SwitchMultiButton planTypeButton = findViewById(ViewIds.smb_plan_time_type);
        planTypeButton.setOnSwitchListener((position, tabText) -> {
            // Switching kind drops the rules the new kind can't keep; tapping the current kind
            // leaves them as they are.
            if (position != templateItem.planType) {
                List<PlanReminderRule> kept = PlanReminderRules.filterRulesByType(reminders, position);
                reminders.clear();
                reminders.addAll(kept);
                reminderText.setText(PlanReminderRules.summarize(reminders));
            }
            templateItem.planType = position;
            updateTimeVisibility();
        });
        // planType is clamped into 0..2 before selecting, so a stored 5 selects tab 2 and a -1
        // selects tab 0; planType itself changes only when the listener fires.
        planTypeButton.setSelectedTab(Math.max(0, Math.min(templateItem.planType, 2)));
    }

    /** A span shows start and end, a point its start only, no fixed time neither. */
    private void updateTimeVisibility() {
        findViewById(ViewIds.ll_start_end_time).setVisibility(templateItem.planType == 2 ? View.GONE : View.VISIBLE);
        findViewById(ViewIds.tv_end_time).setVisibility(templateItem.planType == 0 ? View.VISIBLE : View.GONE);
    }

    private void showReminderDialog() {
        PlanRemindersDialog dialog = PlanRemindersDialog.newInstance(templateItem.planType, reminders);
        dialog.setOnRulesChangedListener(rules -> {
            reminders.clear();
            // Rules from the dialog are filtered again by the current kind before they replace the
            // list.
            reminders.addAll(PlanReminderRules.filterRulesByType(rules, templateItem.planType));
            reminderText.setText(PlanReminderRules.summarize(reminders));
        });
        dialog.show(getSupportFragmentManager(), "PlanReminders");
    }

    @Override
    protected boolean checkTimes() {
        // Kinds 1 and 2 skip the check, since a point or no fixed time has no end to compare.
        return templateItem.planType != 0 || super.checkTimes();
    }

    /** Stores the times as the day plan screen does for each kind of time. */
    @Override
    protected void saveItem() {
        if (templateItem.planType == 0) {
            templateItem.startTime = startTime;
            templateItem.endTime = endTime;
            // The interval is the parsed end minus the parsed start, which checkTimes has already
            // made zero or more.
            templateItem.planInterval = TimeFormatter.parseMinutes(endTime) - TimeFormatter.parseMinutes(startTime);
        } else if (templateItem.planType == 1) {
            templateItem.startTime = startTime;
            // A point stores its start as both ends.
            templateItem.endTime = startTime;
        } else {
            templateItem.startTime = "00:00";
            templateItem.endTime = "00:00";
        }
        templateItem.timeId = timeId;
        templateItem.subTimeId = subTimeId;
        templateItem.comment = commentEdit.getText().toString().trim();
        // Rules are written into the item before the row is stored, so they are saved with it.
        PlanReminderRules.applyRulesToTemplate(reminders, templateItem);
        if (isEdit) {
            PlanTemplateItemDbManager.getInstance().update(templateItem);
        } else {
            PlanTemplateItemDbManager.getInstance().insert(templateItem);
        }
        EventBus.getDefault().post(new PlanTemplateChangedEvent());
    }

    @Override
    protected void deleteItem() {
        PlanTemplateItemDbManager.getInstance().delete(templateItem);
        EventBus.getDefault().post(new PlanTemplateChangedEvent());
    }
}
