/*
 * Holds one reminder rule of a plan: a trigger kind, a minute offset, an on/off flag and a sort
 * position, under a random UUID id. toJson and fromJson carry the rule as JSON. fromJson rejects
 * triggers other than the four constants and clamps negative offsets to 0. displayTitle turns the
 * trigger and offset into the Chinese label.
 */
package com.mibenia.itime.plan.reminder;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 计划提醒规则。
 */
public class PlanReminderRule implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public static final String TRIGGER_BEFORE_START = "beforeStart";
    public static final String TRIGGER_AT_START = "atStart";
    public static final String TRIGGER_AT_END = "atEnd";
    public static final String TRIGGER_AT_TIME = "atTime";

    public String id;
    public String trigger;
    public int offsetMinutes;
    public boolean enabled = true;
    public int sortOrder;

    public PlanReminderRule() {
        id = UUID.randomUUID().toString();
        trigger = TRIGGER_AT_START;
    }

    public static PlanReminderRule create(String trigger, int offsetMinutes, int sortOrder) {
        PlanReminderRule rule = new PlanReminderRule();
        rule.trigger = trigger;
        // Negative offsets become 0, so create(TRIGGER_BEFORE_START, -5, 0) yields a zero-minute
        // rule.
        rule.offsetMinutes = Math.max(0, offsetMinutes);
        rule.sortOrder = sortOrder;
        rule.enabled = true;
        return rule;
    }

    public static PlanReminderRule fromJson(JSONObject object) {
        if (object == null) {
            return null;
        }
        String trigger = object.optString("trigger", "");
        if (!TRIGGER_BEFORE_START.equals(trigger)
                && !TRIGGER_AT_START.equals(trigger)
                && !TRIGGER_AT_END.equals(trigger)
                && !TRIGGER_AT_TIME.equals(trigger)) {
            return null;
        }
        PlanReminderRule rule = new PlanReminderRule();
        String id = object.optString("id", "");
        // A missing or empty id keeps the random UUID from the constructor instead of storing an
        // empty string.
        if (!TextUtils.isEmpty(id)) {
            rule.id = id;
        }
        rule.trigger = trigger;
        rule.offsetMinutes = Math.max(0, object.optInt("offsetMinutes", 0));
        // A missing enabled key means enabled.
        rule.enabled = !object.has("enabled") || object.optBoolean("enabled", true);
        rule.sortOrder = object.optInt("sortOrder", 0);
        return rule;
    }

    public String displayTitle() {
        if (TRIGGER_BEFORE_START.equals(trigger)) {
            // Splits the offset into hours and minutes: 90 gives 1 and 30, shown as 开始前 1 小时 30
            // 分钟. 120 drops the minutes part and 45 drops the hours part.
            int h = offsetMinutes / 60;
            int m = offsetMinutes % 60;
            if (h == 0) {
                return "开始前 " + m + " 分钟";
            }
            if (m == 0) {
                return "开始前 " + h + " 小时";
            }
            return "开始前 " + h + " 小时 " + m + " 分钟";
        }
        if (TRIGGER_AT_START.equals(trigger)) {
            return "在计划开始时";
        }
        if (TRIGGER_AT_END.equals(trigger)) {
            return "在计划结束时";
        }
        if (TRIGGER_AT_TIME.equals(trigger)) {
            // For atTime the offset is read as minutes after midnight, held to 0..1439: 545 prints
            // 09:05 and 2000 prints 23:59.
            int minutes = Math.max(0, Math.min(offsetMinutes, 23 * 60 + 59));
            return String.format(Locale.getDefault(), "%02d:%02d", minutes / 60, minutes % 60);
        }
        // An unknown or null trigger gives an empty label.
        return "";
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id != null ? id : "");
            // A null trigger is written as atStart so that fromJson accepts the object back.
            object.put("trigger", trigger != null ? trigger : TRIGGER_AT_START);
            object.put("offsetMinutes", Math.max(0, offsetMinutes));
            object.put("enabled", enabled);
            object.put("sortOrder", sortOrder);
        } catch (Exception ignored) {
        }
        return object;
    }

    @Override
    public PlanReminderRule clone() {
        // Built through the constructor rather than super.clone(). The fresh UUID is then
        // overwritten with this rule's id, so the copy shares it.
        PlanReminderRule copy = new PlanReminderRule();
        copy.id = id;
        copy.trigger = trigger;
        copy.offsetMinutes = offsetMinutes;
        copy.enabled = enabled;
        copy.sortOrder = sortOrder;
        return copy;
    }
}
