/*
 * Converts plan reminder rules between JSON array text and rule lists, fills in default rule sets,
 * and turns a rule plus a plan's date and times into an absolute trigger Date. parseRules reads
 * stored text and always returns a sorted, non-null list, and toJson is its inverse, renumbering
 * sortOrder so a round trip keeps list order. The apply methods write toJson output and a derived
 * reminderStatus onto a plan or template row. computeTrigger resolves each trigger kind to minutes
 * since midnight on planDate through minutesOf, dateAtTime and dateAtMinutes.
 */
package app.reminder;

import android.text.TextUtils;

import com.mibenia.itime.db.table.PlanTemplateItem;
import com.mibenia.itime.db.table.TodayPlan;
import com.mibenia.itime.plan.reminder.PlanReminderRule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * 提醒规则的工具方法：JSON 编解码、排序、触发时间计算、默认规则生成。
 *
 * 规则数据流：
 * - JSON 存储：每条 plan 提醒字段 reminderRules 是 JSON 数组字符串
 * - 规则模型：{@link PlanReminderRule}（trigger/offsetMinutes/enabled/sortOrder）
 * - 这里提供：解析 / 序列化 / 触发时间计算 / 默认模板填充
 */
public abstract class PlanReminderRules {

    /** 生成默认规则：不固定时间（planType=2）没有默认规则，其余为一条"开始时"提醒 */
    public static List<PlanReminderRule> defaultRules(int planType) {
        if (planType == 2) return new ArrayList<>();
        List<PlanReminderRule> rules = new ArrayList<>();
        rules.add(PlanReminderRule.create("atStart", 0, 0));
        return rules;
    }

    /**
     * A null or empty list yields null rather than an empty array text. Each rule's sortOrder is
     * overwritten with its list index, changing the caller's objects, so parseRules later restores
     * exactly this order; e.g. rules holding sortOrder 5 and 2 are saved as 0 and 1.
     */
    public static String toJson(List<PlanReminderRule> rules) {
        if (rules == null || rules.isEmpty()) return null;
        JSONArray array = new JSONArray();
        for (int i = 0; i < rules.size(); i++) {
            PlanReminderRule rule = rules.get(i);
            rule.sortOrder = i;
            array.put(rule.toJson());
        }
        return array.toString();
    }

    /**
     * Never returns null: null or empty text gives an empty list, and a parse error keeps the
     * rules read before it. Elements that are not JSON objects reach fromJson as null from
     * optJSONObject, and any null result is dropped.
     */
    public static List<PlanReminderRule> parseRules(String json) {
        List<PlanReminderRule> rules = new ArrayList<>();
        if (TextUtils.isEmpty(json)) return rules;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                PlanReminderRule rule = PlanReminderRule.fromJson(array.optJSONObject(i));
                if (rule != null) {
                    rules.add(rule);
                }
            }
        } catch (Exception ignored) {
        }
        // Orders by sortOrder, then by id with null treated as the empty string, so equal
        // sortOrders still sort predictably; e.g. (1, "b") and (1, null) put the null id first.
        Collections.sort(rules, new Comparator<PlanReminderRule>() {
            @Override
            public int compare(PlanReminderRule left, PlanReminderRule right) {
                if (left.sortOrder != right.sortOrder) {
                    return Integer.compare(left.sortOrder, right.sortOrder);
                }
                String l = left.id == null ? "" : left.id;
                String r = right.id == null ? "" : right.id;
                return l.compareTo(r);
            }
        });
        return rules;
    }

    public static List<PlanReminderRule> enabledRules(String json) {
        List<PlanReminderRule> enabled = new ArrayList<>();
        for (PlanReminderRule rule : parseRules(json)) {
            if (rule.enabled) {
                enabled.add(rule);
            }
        }
        return enabled;
    }

    /**
     * Type 2 keeps only atTime rules and every other type keeps everything except atTime, matching
     * which triggers computeTrigger can resolve per type. A null list yields an empty result.
     */
    public static List<PlanReminderRule> filterRulesByType(List<PlanReminderRule> rules, int planType) {
        List<PlanReminderRule> result = new ArrayList<>();
        if (rules != null) {
            for (PlanReminderRule rule : rules) {
                if (planType == 2) {
                    if ("atTime".equals(rule.trigger)) {
                        result.add(rule);
                    }
                } else {
                    if (!"atTime".equals(rule.trigger)) {
                        result.add(rule);
                    }
                }
            }
        }
        return result;
    }

    /** 将规则集写回到 TodayPlan 实体行 */
    public static void applyRulesToPlan(List<PlanReminderRule> rules, com.mibenia.itime.db.table.TodayPlan plan) {
        // A null plan is ignored. A null or empty rule list stores null in reminderRules and
        // reminderStatus 0; otherwise reminderStatus is 1 only when at least one rule is enabled,
        // though disabled rules are still saved. toJson also renumbers the passed rules'
        // sortOrder.
        if (plan == null) return;
        if (rules == null) rules = new ArrayList<>();
        int enabledCount = 0;
        for (PlanReminderRule r : rules) {
            if (r.enabled) enabledCount++;
        }
        plan.reminderRules = PlanReminderRules.toJson(rules);
        plan.reminderStatus = enabledCount > 0 ? 1 : 0;
    }

    /** 将规则集写回到 Template 实体行 */
    public static void applyRulesToTemplate(List<PlanReminderRule> rules,
                                            com.mibenia.itime.db.table.PlanTemplateItem template) {
        if (template == null) return;
        if (rules == null) rules = new ArrayList<>();
        int enabledCount = 0;
        for (PlanReminderRule r : rules) {
            if (r.enabled) enabledCount++;
        }
        template.reminderRules = PlanReminderRules.toJson(rules);
        template.reminderStatus = enabledCount > 0 ? 1 : 0;
    }

    /**
     * 计算规则对应的绝对触发时间（Date）。
     *
     * <p>触发锚点语义（使用 Plan.startTime/endTime）：
     * <ul>
     *   <li>beforeStart → startTime - offsetMinutes</li>
     *   <li>atStart     → startTime</li>
     *   <li>atEnd       → endTime（planType=1 或无 endTime 时取 startTime）</li>
     *   <li>atTime      → planDate@offsetMinutes 从00:00起的分钟数</li>
     * </ul>
     *
     * <p>planType=2（不固定时间）：仅 atTime 有效，其他返回 null（不触发）。
     */
    public static Date computeTrigger(PlanReminderRule rule, String planDate,
                                      String startTime, String endTime, int planType) {
        // A null or disabled rule, or a missing date, yields null, which callers treat as no
        // alarm.
        if (rule == null || !rule.enabled || TextUtils.isEmpty(planDate)) return null;

        // atTime：offsetMinutes 存的是当天从 00:00 起的分钟数，对 planType=0/1/2 都有效
        if ("atTime".equals(rule.trigger)) {
            return dateAtMinutes(planDate, rule.offsetMinutes);
        }

        // 不固定时间：除 atTime 外其他规则无固定锚点，直接跳过
        if (planType == 2) return null;

        if ("beforeStart".equals(rule.trigger)) {
            Date start = dateAtTime(planDate, startTime);
            if (start == null) return null;
            // The offset is multiplied as a long so large minute counts cannot overflow int; e.g.
            // startTime "09:00" with offsetMinutes 15 gives 08:45 on planDate.
            return new Date(start.getTime() - rule.offsetMinutes * 60_000L);
        }

        if ("atStart".equals(rule.trigger)) {
            return dateAtTime(planDate, startTime);
        }

        if ("atEnd".equals(rule.trigger)) {
            // Type 1 fires atEnd at startTime; other types fall back to startTime when endTime is
            // empty.
            if (planType == 1) return dateAtTime(planDate, startTime);
            String time = !TextUtils.isEmpty(endTime) ? endTime : startTime;
            return dateAtTime(planDate, time);
        }

        return null;
    }

    public static Date computeTriggerTime(PlanReminderRule rule, com.mibenia.itime.db.table.TodayPlan plan) {
        if (plan == null) return null;
        return PlanReminderRules.computeTrigger(rule, plan.planDate,
                plan.startTime, plan.endTime, plan.planType);
    }

    /** 将 "HH:mm" 转为当天从 00:00 起的分钟数，无法解析时返回 0 */
    public static int minutesOf(String time) {
        // Empty text or text without a colon gives 0. Otherwise hours times 60 plus minutes, e.g.
        // "09:30" gives 570 and "9:5" gives 545; a parse failure such as non-digits also gives 0,
        // which dateAtTime places at 00:00.
        if (TextUtils.isEmpty(time)) return 0;
        if (!time.contains(":")) return 0;
        try {
            String[] parts = time.split(":");
            return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        } catch (Exception e) {
            return 0;
        }
    }

    private static Date dateAtTime(String planDate, String time) {
        // An empty time means no anchor, so null is returned instead of a midnight trigger.
        if (TextUtils.isEmpty(planDate) || TextUtils.isEmpty(time)) return null;
        return dateAtMinutes(planDate, minutesOf(time));
    }

    private static Date dateAtMinutes(String planDate, int minutes) {
        try {
            String[] parts = planDate.split("-");
            // The calendar starts from the current instant in the default time zone, so each field
            // that matters is overwritten; seconds and milliseconds are zeroed so triggers fall on
            // whole minutes, and the text month is reduced by one because Calendar months start at
            // zero.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, Integer.parseInt(parts[0]));
            calendar.set(Calendar.MONTH, Integer.parseInt(parts[1]) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[2]));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // A count of a full day or more is clamped to 00:00 of the next day, e.g. "24:00"
            // gives 1440 and fires at the midnight after planDate; smaller counts split into hour
            // and minute, e.g. 570 gives 09:30. A planDate without three numeric dash-separated
            // parts throws and yields null.
            if (minutes >= 24 * 60) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, minutes / 60);
                calendar.set(Calendar.MINUTE, minutes % 60);
            }
            return calendar.getTime();
        } catch (Exception e) {
            return null;
        }
    }

    public static String summarize(List<PlanReminderRule> rules) {
        int count = 0;
        if (rules != null) {
            for (PlanReminderRule rule : rules) {
                if (rule.enabled) count++;
            }
        }
        return count > 0 ? count + " 条提醒" : "无";
    }

    /**
     * Returns only the defaults that are missing, not a merged list. Only enabled rules count as
     * present, so a disabled match still produces a new default.
     */
    public static List<PlanReminderRule> ensureDefaultRules(int planType, List<PlanReminderRule> rules) {
        List<PlanReminderRule> filled = new ArrayList<>();
        if (rules == null) {
            rules = new ArrayList<>();
        }
        if (planType == 2) {
            // These are atTime minute counts from midnight; 480 resolves to 08:00 through
            // dateAtMinutes. filled.size() is passed as the third argument, so added rules get 0,
            // 1, 2 in order of addition.
            int[] clockTimes = new int[]{480, 540, 720};
            for (int minutes : clockTimes) {
                boolean exists = false;
                for (PlanReminderRule existing : rules) {
                    if (existing.enabled
                            && "atTime".equals(existing.trigger)
                            && existing.offsetMinutes == minutes) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    filled.add(PlanReminderRule.create("atTime", minutes, filled.size()));
                }
            }
            return filled;
        }

        boolean hasBeforeStart = false;
        boolean hasAtStart = false;
        boolean hasAtEnd = false;
        for (PlanReminderRule existing : rules) {
            if (!existing.enabled) continue;
            // Only a beforeStart rule of exactly 5 minutes counts, so a 10-minute one still leads
            // to a new 5-minute default; atStart and atEnd match whatever their offset.
            if ("beforeStart".equals(existing.trigger) && existing.offsetMinutes == 5) {
                hasBeforeStart = true;
            }
            if ("atStart".equals(existing.trigger)) {
                hasAtStart = true;
            }
            if ("atEnd".equals(existing.trigger)) {
                hasAtEnd = true;
            }
        }
        if (!hasBeforeStart) {
            filled.add(PlanReminderRule.create("beforeStart", 5, 0));
        }
        if (!hasAtStart) {
            filled.add(PlanReminderRule.create("atStart", 0, 1));
        }
        // The atEnd default is added only for type 0, so type 1 gets at most the beforeStart and
        // atStart defaults.
        if (!hasAtEnd && planType == 0) {
            filled.add(PlanReminderRule.create("atEnd", 0, 2));
        }
        return filled;
    }
}
