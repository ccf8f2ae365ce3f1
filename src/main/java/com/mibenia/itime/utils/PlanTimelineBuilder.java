/*
 * Turns a day's TodayPlan rows into the mixed item list a timeline view renders, and provides
 * helpers for row height, range labels and conversion between minutes and text. Plans are split
 * into untimed and timed groups and each group is sorted. The timed group is then walked in order,
 * and every plan after the first is preceded by a gap or bridge item. Colors and labels are looked
 * up in the record type tables during the build. parseMinutes and formatMinutes define the
 * minute-of-day encoding that TimelineTimeUtils also relies on.
 */
package com.mibenia.itime.utils;

import android.text.TextUtils;

import com.mibenia.itime.bean.plan.PlanTimelineBridgeItem;
import com.mibenia.itime.bean.plan.PlanTimelineGapItem;
import com.mibenia.itime.bean.plan.PlanTimelineTaskItem;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.TodayPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.growth.plan.EmptyTimelineItem;

/**
 * 计划时间轴构建器（PlanTimelineBuilder）
 *
 * 功能：将原始的 TodayPlan 列表转换为结构化的时间轴项目列表 List<Object>。
 *
 * 核心逻辑：
 * 1. 过滤：移除空对象以及 id 为空或为 -1 的数据。
 * 2. 分组排序：
 *    - "无时间计划" 按 orderNum 排序。
 *    - "有时间计划" 按 startTime 排序。
 * 3. 间隙计算（Gap Calculation）：
 *    - 遍历已排序的计划，计算计划之间的时间空隙。
 *    - 如果 gap > 0，插入 PlanTimelineGapItem（空闲时间条）。
 *    - 如果 gap <= 0（重叠或连续），插入 PlanTimelineBridgeItem（连接线）。
 * 4. 构建任务块：将 TodayPlan 转换为 PlanTimelineTaskItem，计算 RecordType 颜色和标签。
 */
public abstract class PlanTimelineBuilder {

    // --- 核心构建逻辑 ---

    public static List<Object> buildTimelineItems(List<TodayPlan> rawPlans) {
        List<Object> timelineItems = new ArrayList<>();
        // Null or empty input yields a list holding only EmptyTimelineItem rather than an empty
        // list, so callers never receive zero rows.
        if (rawPlans == null || rawPlans.isEmpty()) {
            timelineItems.add(new EmptyTimelineItem());
            return timelineItems;
        }

        // 1. 初始化集合与过滤
        List<TodayPlan> untimedPlans = new ArrayList<>();
        List<TodayPlan> timedPlans = new ArrayList<>();
        for (TodayPlan plan : rawPlans) {
            // 数据有效性检查：过滤空对象、无ID或ID为-1的异常数据
            if (plan == null || plan.id == null || plan.id == -1) {
                continue;
            }
            // 分组规则：planType=2(无时间) 或 startTime为空 -> 无时间计划
            if (plan.planType == 2 || TextUtils.isEmpty(plan.startTime)) {
                untimedPlans.add(plan);
            } else {
                timedPlans.add(plan);
            }
        }

        // 2. 计划排序
        // 无时间计划按 orderNum 升序（用户自定义顺序）
        Collections.sort(untimedPlans, new Comparator<TodayPlan>() {
            @Override
            public int compare(TodayPlan first, TodayPlan second) {
                return Integer.compare(first.orderNum, second.orderNum);
            }
        });
        // 有时间计划按 startTime 升序，时间相同则比较结束分钟
        Collections.sort(timedPlans, new Comparator<TodayPlan>() {
            @Override
            public int compare(TodayPlan first, TodayPlan second) {
                int startCompare = Integer.compare(parseMinutes(first.startTime), parseMinutes(second.startTime));
                if (startCompare != 0) {
                    return startCompare;
                }
                return Integer.compare(getPlanEndMinute(first), getPlanEndMinute(second));
            }
        });

        // 3. 构建时间轴项目序列

        // 首先添加无时间计划 (作为独立任务块，不参与时间轴排版)
        for (TodayPlan untimedPlan : untimedPlans) {
            timelineItems.add(buildTaskItem(untimedPlan, false, false));
        }

        // 处理有时间计划：计算间隙与构建任务块
        for (int index = 0; index < timedPlans.size(); index++) {
            TodayPlan currentPlan = timedPlans.get(index);
            // 如果不是第一个，计算与上一个计划的间隙
            if (index > 0) {
                TodayPlan previousPlan = timedPlans.get(index - 1);
                int previousEndMinute = getPlanEndMinute(previousPlan);
                int currentStartMinute = parseMinutes(currentPlan.startTime);
                // The gap is measured from the end of the immediately preceding plan, using the
                // point-plan rule in getPlanEndMinute. Example: the previous plan ends at 09:30
                // (570) and the current one starts at 10:00 (600), giving 30 and a gap item
                // spanning 09:30–10:00. A start of 09:15 gives -15, so an overlapping bridge is
                // added instead.
                int gapMinutes = currentStartMinute - previousEndMinute;

                if (gapMinutes > 0) {
                    // 存在空闲时间 -> 插入 Gap
                    PlanTimelineGapItem gapItem = new PlanTimelineGapItem();
                    gapItem.minutes = gapMinutes;
                    gapItem.startMinute = previousEndMinute;
                    gapItem.endMinute = currentStartMinute;
                    gapItem.startTime = formatMinutes(previousEndMinute);
                    gapItem.endTime = formatMinutes(currentStartMinute);
                    gapItem.leadingColor = getPlanColor(previousPlan);
                    gapItem.trailingColor = getPlanColor(currentPlan);
                    timelineItems.add(gapItem);
                } else {
                    // 无间隙或重叠/连续 -> 插入 Bridge (连接符)
                    // 有重叠时标记 overlapping
                    PlanTimelineBridgeItem bridgeItem = new PlanTimelineBridgeItem();
                    bridgeItem.overlapping = gapMinutes < 0;
                    bridgeItem.touchMinute = previousEndMinute;
                    bridgeItem.touchTime = formatMinutes(previousEndMinute);
                    bridgeItem.leadingColor = getPlanColor(previousPlan);
                    bridgeItem.trailingColor = getPlanColor(currentPlan);
                    timelineItems.add(bridgeItem);
                }
            }

            // 标记是否为首段或末段
            boolean isFirstTimed = index == 0;
            boolean isLastTimed = index == timedPlans.size() - 1;
            timelineItems.add(buildTaskItem(currentPlan, isFirstTimed, isLastTimed));
        }

        // 4. 根据 Bridge 类型标记 Task 是否隐藏时间标签
        markTimeLabelSuppression(timelineItems);

        // Reached when every input plan failed the validity check, for example when all ids are
        // -1.
        if (timelineItems.isEmpty()) {
            timelineItems.add(new EmptyTimelineItem());
        }
        return timelineItems;
    }

    // 标记是否抑制某些 Task 的时间标签显示（根据 Bridge 类型）
    private static void markTimeLabelSuppression(List<Object> timelineItems) {
        for (int itemIndex = 0; itemIndex < timelineItems.size(); itemIndex++) {
            Object currentItem = timelineItems.get(itemIndex);
            if (!(currentItem instanceof PlanTimelineBridgeItem)) {
                continue;
            }
            PlanTimelineBridgeItem bridgeItem = (PlanTimelineBridgeItem) currentItem;
            if (bridgeItem.overlapping) {
                // 重叠连接：不抑制，两个任务都显示时间标签
                continue;
            }
            // 非重叠连接：标记 bridge 前后的 Task 抑制某侧时间标签
            // bridge 前一个是 Task，抑制其结束时间标签
            if (itemIndex > 0 && timelineItems.get(itemIndex - 1) instanceof PlanTimelineTaskItem) {
                ((PlanTimelineTaskItem) timelineItems.get(itemIndex - 1)).suppressEndTimeLabel = true;
            }
            // bridge 后一个是 Task，抑制其开始时间标签
            if (itemIndex + 1 < timelineItems.size() && timelineItems.get(itemIndex + 1) instanceof PlanTimelineTaskItem) {
                ((PlanTimelineTaskItem) timelineItems.get(itemIndex + 1)).suppressStartTimeLabel = true;
            }
        }
    }

    // 构建单个任务时间块（TaskItem）
    private static PlanTimelineTaskItem buildTaskItem(TodayPlan plan, boolean isFirstTimed, boolean isLastTimed) {
        PlanTimelineTaskItem item = new PlanTimelineTaskItem();
        item.plan = plan;
        // 是否为无时间计划 (planType=2 或 startTime为空)
        item.isUntimed = plan.planType == 2 || TextUtils.isEmpty(plan.startTime);
        // 是否为时间点 (planType=1)
        item.isPoint = plan.planType == 1;
        item.isFirstTimed = isFirstTimed;
        item.isLastTimed = isLastTimed;
        // 核心数据填充
        item.color = getPlanColor(plan);       // 主题色
        item.typeName = getPlanTypeLabel(plan); // 分类标签
        if (!item.isUntimed) {
            item.startMinute = parseMinutes(plan.startTime);
            item.endMinute = getPlanEndMinute(plan);
            if (item.isPoint || item.endMinute <= item.startMinute) {
                // 点类计划或结束时间<=开始 -> 使用计划间隔作为持续时间
                item.durationMinutes = Math.max(plan.planInterval, 0);
                if (item.durationMinutes <= 0) {
                    item.durationMinutes = 0;
                }
            } else {
                item.durationMinutes = item.endMinute - item.startMinute;
            }
        }
        return item;
    }

    // --- 视图计算逻辑 ---

    // 根据时间间隔（分钟）计算行高
    public static int computeRowHeight(int minute) {
        int blocks = (Math.max(minute, 1) + 29) / 30;
        blocks = Math.max(blocks, 1);
        float dp = 1f + blocks * 0.5f;
        dp = Math.min(5f, dp);
        return Math.round(28f * dp);
    }

    // --- 工具方法 ---

    public static String formatMinutes(int rawMinutes) {
        int normalized = Math.max(0, Math.min(rawMinutes, 24 * 60));
        return String.format("%02d:%02d", normalized / 60, normalized % 60);
    }

    // 获取计划颜色：优先使用 RecordType 配置色，否则使用默认色
    private static int getPlanColor(TodayPlan plan) {
        com.mibenia.itime.db.table.RecordType type = RecordTypeDbManager.getInstance()
                .findRecordTypeById(plan.getTimeId());
        if (type != null) {
            return type.getTypeColor();
        }
        return ThemeColors.defaultTypeColor;
    }

    // 计算计划结束分钟
    // 《点类计划/无结束时间》 end = start + interval | 《持续计划》 end = endTime
    private static int getPlanEndMinute(TodayPlan plan) {
        if (plan.planType == 1 || TextUtils.isEmpty(plan.endTime)) {
            // 点类计划或无结束时间的计划，结束时间 = 开始时间 + planInterval
            int startMin = parseMinutes(plan.startTime);
            return plan.planInterval > 0 ? startMin + plan.planInterval : startMin;
        }
        return parseMinutes(plan.endTime);
    }

    // 构建标签："分类名" 或 "分类名·子分类名"
    private static String getPlanTypeLabel(TodayPlan plan) {
        com.mibenia.itime.db.table.RecordType type = RecordTypeDbManager.getInstance()
                .findRecordTypeById(plan.getTimeId());
        if (type == null) {
            return plan.getTimeId() == -1 ? "未安排" : "未知类型";
        }
        if (plan.subTimeId != -1) {
            com.mibenia.itime.db.table.RecordSubType subType = RecordSubTypeDbManager.getInstance()
                    .getRecordSubTypeById(plan.subTimeId);
            if (subType != null && !TextUtils.isEmpty(subType.getTitle())) {
                return type.getTypeName() + "·" + subType.getTitle();
            }
        }
        return type.getTypeName();
    }

    // 获取时间轴的范围标签：有时间任务的最晚结束时间，以及其后一小时（不超过 24:00）
    public static String[] getTimeRangeLabels(List<TodayPlan> plans) {
        int coveredEndMinute = 0;
        boolean found = false;
        if (plans != null) {
            for (TodayPlan plan : plans) {
                if (plan == null || plan.id == null || plan.id == -1) continue;
                if (plan.planType == 2 || TextUtils.isEmpty(plan.startTime)) continue;
                int candidateEndMinute = getPlanEndMinute(plan);
                if (!found || candidateEndMinute > coveredEndMinute) {
                    found = true;
                    coveredEndMinute = candidateEndMinute;
                }
            }
        }
        int effectiveEndMinute = found ? coveredEndMinute : 0;
        if (effectiveEndMinute >= 24 * 60) {
            return new String[]{"24:00", "24:00"};
        }
        return new String[]{formatMinutes(effectiveEndMinute), formatMinutes(Math.min(effectiveEndMinute + 60, 24 * 60))};
    }

    // "HH:mm" -> 分钟数
    public static int parseMinutes(String timeText) {
        if (TextUtils.isEmpty(timeText) || !timeText.contains(":")) {
            return 0;
        }
        try {
            String[] segments = timeText.split(":");
            int hour = Integer.parseInt(segments[0]);
            int minute = Integer.parseInt(segments[1]);
            return hour * 60 + minute;
        } catch (Exception e) {
            return 0;
        }
    }
}
