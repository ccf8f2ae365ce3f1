/*
 * Places the current moment on a day's timeline. Every check pairs a minute of the day with a
 * target date and a caller-supplied now, and the range checks match only when both fall on the
 * same day. buildMarkerSegments collects start, end and now markers. removeDuplicateMarkers then
 * merges them by label, and thinMarkers drops any that crowd the now marker, using positions from
 * computeMarkerOffset. findCurrentItemIndex reads the task and gap items that PlanTimelineBuilder
 * produces. All methods are static and keep no state.
 */
package com.mibenia.itime.utils;

import android.text.TextUtils;

import com.mibenia.itime.bean.plan.PlanTimelineGapItem;
import com.mibenia.itime.bean.plan.PlanTimelineTaskItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 时间轴时间工具类（TimelineTimeUtils）
 *
 * 核心功能：为Timeline时间轴组件提供时间计算和格式化能力。
 * 与PlanTimelineBuilder的区别：PlanTimelineBuilder负责将原始计划列表转换为时间轴项目，
 * 而本工具类专注于时间线上的时间标记、进度计算和区间判断。
 *
 * 主要功能模块：
 * 1. 日期比较：compareDates()、isSameDay() —— 日期级别比较（忽略时:分:秒）
 * 2. 时间格式化：formatMinuteText、formatDurationText、describeNextTaskDistance —— 分钟数→中文时间描述
 * 3. 时间间隔判断：isNowWithin、isTodayInRange、isBeforeNow、isNotBeforeNow、isNotAfterNow —— 判断当前时刻相对于目标时间段的位置
 * 4. 进度计算：getProgressAt() —— 计算当前时刻在时间范围内的百分比（0.0~1.0）
 * 5. 标记构建：buildMarkerSegments()、createNowMarkers() —— 为时间线构建时间标记点（用于绘制刻度）
 * 6. 标记优化：thinMarkers()、removeDuplicateMarkers() —— 去除重复标记、防止标签重叠（标签宽度14dp限制）
 * 7. 当前任务定位：findCurrentItemIndex() —— 从项目列表中找到当前时刻对应的项目索引
 * 8. 颜色工具：withAlphaFraction() —— 为颜色添加透明度
 * 9. 分钟时间转换：minuteOfDay() —— Calendar转换为一天中的第几分钟（0~1439）
 */
public abstract class TimelineTimeUtils {

    // --- 日期/时间比较工具 ---

    public static int compareDates(Calendar leftDate, Calendar rightDate) {
        Calendar dateOnlyLeft = (Calendar) leftDate.clone();
        Calendar dateOnlyRight = (Calendar) rightDate.clone();
        resetTimeOfDay(dateOnlyLeft);
        resetTimeOfDay(dateOnlyRight);
        return dateOnlyLeft.compareTo(dateOnlyRight);
    }

    public static boolean isSameDay(Calendar firstDay, Calendar secondDay) {
        // Only the year and day of year are compared, so the time of day is ignored.
        return firstDay.get(Calendar.YEAR) == secondDay.get(Calendar.YEAR)
                && firstDay.get(Calendar.DAY_OF_YEAR) == secondDay.get(Calendar.DAY_OF_YEAR);
    }

    public static int minuteOfDay(Calendar day) {
        // Gives 0..1439.
        return day.get(Calendar.HOUR_OF_DAY) * 60 + day.get(Calendar.MINUTE);
    }

    /**
     * Mutates its argument in place, which is why compareDates passes clones.
     */
    private static void resetTimeOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    // 判断目标时刻是否不早于当前时刻（同一天时即 minuteOfDay >= 当前分钟）
    public static boolean isNotBeforeNow(int minuteOfDay, Calendar targetDate, Calendar now) {
        int dayComparison = compareDates(targetDate, now);
        if (dayComparison > 0) {
            return true;
        }
        if (dayComparison < 0) {
            return false;
        }
        return minuteOfDay >= minuteOfDay(now);
    }

    // 判断目标时刻是否不晚于当前时刻（同一天时即 minuteOfDay <= 当前分钟）
    public static boolean isNotAfterNow(int minuteOfDay, Calendar targetDate, Calendar now) {
        int dayComparison = compareDates(targetDate, now);
        if (dayComparison < 0) {
            return true;
        }
        if (dayComparison > 0) {
            return false;
        }
        return minuteOfDay <= minuteOfDay(now);
    }

    // 判断当前时刻是否在给定分钟之前（同一天时即 当前分钟 < minuteOfDay）
    public static boolean isBeforeNow(int minuteOfDay, Calendar targetDate, Calendar now) {
        int dayComparison = compareDates(targetDate, now);
        if (dayComparison < 0) {
            return false;
        }
        if (dayComparison > 0) {
            return true;
        }
        return minuteOfDay(now) < minuteOfDay;
    }

    // --- 时间标记（TimeMarker）---

    public static class TimeMarker {
        public final int minute;
        public final boolean current;
        public final String label;

        public TimeMarker(int currentMinute, boolean currentMoment) {
            this(currentMinute, currentMoment, null);
        }

        public TimeMarker(int markerMinute, boolean currentMoment, String markerLabel) {
            this.minute = markerMinute;
            this.current = currentMoment;
            this.label = markerLabel;
        }

        /**
         * Example: minute 1065 with no custom label gives "17:45". removeDuplicateMarkers uses
         * this text as its equality key.
         */
        public String getLabel() {
            return label != null ? label : PlanTimelineBuilder.formatMinutes(minute);
        }
    }

    // 判断当前时刻是否在指定分钟区间内(start <= now < end)
    public static boolean isNowWithin(int startMinute, int endMinute, Calendar targetDate, Calendar now) {
        if (!isSameDay(targetDate, now)) {
            return false;
        }
        int nowMinute = minuteOfDay(now);
        return nowMinute >= startMinute && nowMinute < endMinute;
    }

    // 计算当前时刻在时间范围内的进度百分比（0.0~1.0），不在范围内返回null
    public static Float getProgressAt(int startMinute, int endMinute, Calendar targetDate, Calendar now) {
        if (!isNowWithin(startMinute, endMinute, targetDate, now)) {
            return null;
        }
        int rangeMinutes = endMinute - startMinute;
        if (rangeMinutes <= 0) {
            return null;
        }
        int elapsed = minuteOfDay(now) - startMinute;
        float progress = elapsed * 1f / rangeMinutes;
        return Math.max(0f, Math.min(1f, progress));
    }

    // 构建时间标记列表：根据可用范围和是否包含端点标记，生成要显示的时刻点列表
    public static List<TimeMarker> buildMarkerSegments(int availableStart,
                                                       int availableEnd,
                                                       boolean hasStartTimes,
                                                       boolean hasEndTimes,
                                                       boolean hasNonPointEndTimes,
                                                       Calendar targetDate,
                                                       Calendar now,
                                                       float offsetSlot,
                                                       float pxPerMinute) {
        List<TimeMarker> markers = new ArrayList<>();
        if (!hasStartTimes || availableEnd <= availableStart) {
            // Widening the end to start + 1 lets an empty range still match at its own start
            // minute; for example, start = end = 600 with now at 10:00 yields a now marker.
            if (isSameDay(targetDate, now) && isNowWithin(availableStart, Math.max(availableEnd, availableStart + 1), targetDate, now)) {
                markers.add(new TimeMarker(minuteOfDay(now), true));
                return markers;
            }
            if (!hasEndTimes && !hasNonPointEndTimes) {
                markers.add(new TimeMarker(availableStart, false));
            }
            return markers;
        }
        if (!hasEndTimes) {
            markers.add(new TimeMarker(availableStart, false));
        }
        if (!hasNonPointEndTimes) {
            markers.add(new TimeMarker(availableEnd, false));
        }
        boolean useSameDay = isSameDay(targetDate, now);
        if (useSameDay && isNowWithin(availableStart, availableEnd, targetDate, now)) {
            markers.add(new TimeMarker(minuteOfDay(now), true));
        }
        List<TimeMarker> cleaned = removeDuplicateMarkers(markers);
        return thinMarkers(cleaned, availableStart, availableEnd, offsetSlot, pxPerMinute, now, useSameDay);
    }

    // 标签拥挤处理：保留当前时刻标记，移除与其距离小于 14dp 的其他标记
    private static List<TimeMarker> thinMarkers(List<TimeMarker> original,
                                                int componentStart,
                                                int componentEnd,
                                                float startDp,
                                                float pxPerMinute,
                                                Calendar now,
                                                boolean sameDay) {
        if (!sameDay) {
            return original;
        }
        int curMinute = minuteOfDay(now);
        if (curMinute < componentStart || curMinute >= componentEnd) {
            return original;
        }
        float currentDpX = computeMarkerOffset(curMinute, componentStart, componentEnd, startDp, pxPerMinute);
        float markerWidthDp = 14f * pxPerMinute;
        List<TimeMarker> filtered = new ArrayList<>();
        for (TimeMarker marker : original) {
            if (!marker.current) {
                float dpX = computeMarkerOffset(marker.minute, componentStart, componentEnd, startDp, pxPerMinute);
                if (Math.abs(dpX - currentDpX) < markerWidthDp) {
                    continue;
                }
            }
            filtered.add(marker);
        }
        return filtered;
    }

    // 去重功能：将标签相同的标记合并，优先保留当前时刻标记。
    // 实例：17:45 既是任务结束点，又是当前时刻，去重后只保留当前时刻标记
    private static List<TimeMarker> removeDuplicateMarkers(List<TimeMarker> source) {
        Collections.sort(source, new Comparator<TimeMarker>() {
            @Override
            public int compare(TimeMarker left, TimeMarker right) {
                return Integer.compare(left.minute, right.minute);
            }
        });
        List<TimeMarker> deduplicated = new ArrayList<>();
        for (TimeMarker current : source) {
            int duplicateIndex = -1;
            for (int index = 0; index < deduplicated.size(); index++) {
                if (TextUtils.equals(deduplicated.get(index).getLabel(), current.getLabel())) {
                    duplicateIndex = index;
                    break;
                }
            }
            if (duplicateIndex >= 0) {
                if (current.current) {
                    deduplicated.set(duplicateIndex, current);
                }
            } else {
                deduplicated.add(current);
            }
        }
        return deduplicated;
    }

    // 计算时间标记在轨道上的位置：根据时间范围、轨道宽度和密度计算，两端留出边距
    public static float computeMarkerOffset(int markerMinute,
                                            int componentStart,
                                            int componentEnd,
                                            float trackWidth,
                                            float density) {
        int totalMinutes = componentEnd - componentStart;
        if (totalMinutes <= 0) {
            return trackWidth / 2f;
        }
        float labelOriginOffset = 6f * density;
        float boundaryOffset = 2f * density;
        int deltaMinutes = markerMinute - componentStart;
        if (Math.abs(deltaMinutes) < 1) {
            return boundaryOffset;
        }
        if (Math.abs(markerMinute - componentEnd) < 1) {
            return trackWidth - boundaryOffset;
        }
        float progress = Math.max(0f, Math.min(1f, deltaMinutes * 1f / totalMinutes));
        float dpx = progress * trackWidth;
        return Math.max(labelOriginOffset, Math.min(trackWidth - labelOriginOffset, dpx));
    }

    // 找到时间线上当前时刻所处的时间项目索引。
    // 查找优先级：1. 当前时刻命中的 TaskItem 或 GapItem → 2. 下一个尚未开始的任务 → 3. 最后一个已结束的任务
    public static int findCurrentItemIndex(List<Object> timelineItems, Calendar targetDate, Calendar now) {
        if (timelineItems == null || timelineItems.isEmpty() || !isSameDay(targetDate, now)) {
            return -1;
        }
        int currentMinute = minuteOfDay(now);
        for (int i = 0; i < timelineItems.size(); i++) {
            Object item = timelineItems.get(i);
            if (item instanceof PlanTimelineTaskItem) {
                PlanTimelineTaskItem taskItem = (PlanTimelineTaskItem) item;
                if (taskItem.isUntimed || taskItem.startMinute < 0) continue;
                int taskEnd = Math.max(taskItem.endMinute, taskItem.startMinute + 1);
                if (isNowWithin(taskItem.startMinute, taskEnd, targetDate, now)) {
                    return i;
                }
            } else if (item instanceof PlanTimelineGapItem) {
                PlanTimelineGapItem gapItem = (PlanTimelineGapItem) item;
                if (isTodayInRange(gapItem.startMinute, gapItem.endMinute, targetDate, now)) {
                    return i;
                }
            }
        }
        // 下一个尚未开始的任务
        for (int i = 0; i < timelineItems.size(); i++) {
            Object item = timelineItems.get(i);
            if (item instanceof PlanTimelineTaskItem) {
                PlanTimelineTaskItem taskItem = (PlanTimelineTaskItem) item;
                if (taskItem.isUntimed) continue;
                if (taskItem.startMinute > currentMinute) {
                    return i;
                }
            }
        }
        // 所有任务都已结束：返回最后一个已结束的任务
        int lastMatch = -1;
        for (int i = 0; i < timelineItems.size(); i++) {
            Object item = timelineItems.get(i);
            if (!(item instanceof PlanTimelineTaskItem)) {
                continue;
            }
            PlanTimelineTaskItem taskItem = (PlanTimelineTaskItem) item;
            if (taskItem.isUntimed || taskItem.startMinute < 0) {
                continue;
            }
            if (taskItem.endMinute <= currentMinute) {
                lastMatch = i; // 已结束的任务，取最后一个
            }
        }

        return lastMatch;
    }

    // 判断当前时刻是否在指定分钟区间内(start <= now < end)
    // 用于GapItem：检查当前时刻是否在空闲时段内
    public static boolean isTodayInRange(int startMinute, int endMinute, Calendar targetDate, Calendar now) {
        if (!isSameDay(targetDate, now)) {
            return false;
        }
        int nowMinute = minuteOfDay(now);
        return nowMinute >= startMinute && nowMinute < endMinute;
    }

    // 在时间线上为当前时刻创建一个时间标记，用于显示当前时间在时间轴上的位置。
    // 当前时刻不在可用范围内时返回空列表（不显示）
    public static List<TimeMarker> createNowMarkers(int availableStart, int availableEnd, Calendar targetDate, Calendar now) {
        List<TimeMarker> result = new ArrayList<>();
        if (isSameDay(targetDate, now) && isTodayInRange(availableStart, availableEnd, targetDate, now)) {
            result.add(new TimeMarker(minuteOfDay(now), true));
        }
        return result;
    }

    /**
     * Values below 1, including 0 and negatives, are raised to 1 before they are passed to
     * TimeFormatter.
     */
    public static String formatMinuteText(int durationMinutes) {
        return TimeFormatter.formatMinutesChinese(Math.max(1, durationMinutes));
    }

    // 格式化持续时间显示：短于60分钟 → "X分钟"；长于等于60分钟 → "X小时" 或 "X小时Y分钟"
    public static String formatDurationText(int durationMinutes) {
        int normalizedMinutes = Math.max(1, durationMinutes);
        if (normalizedMinutes < 60) {
            return normalizedMinutes + "分钟";
        }
        int hours = normalizedMinutes / 60;
        int remainingMinutes = normalizedMinutes % 60;
        if (remainingMinutes == 0) {
            return hours + "小时";
        }
        return String.format(Locale.getDefault(), "%d小时%d分钟", hours, remainingMinutes);
    }

    // 描述：距离下一个任务还有多久（/ 当前正在进行的任务）
    public static String describeNextTaskDistance(boolean hasNextTextPrefix, int nextMinutes) {
        if (hasNextTextPrefix) {
            return "距离下一个任务还有" + formatDurationText(nextMinutes);
        }
        return formatMinuteText(nextMinutes);
    }

    // 解析具体时间（minutes）或当前时间的分钟：若useCurrentTime为true，返回指定时刻距离现在的时间差（至少1分钟）；否则直接返回minutes
    public static int resolveMinuteOrNow(int minutes, boolean useCurrentTime, int currentMinutes, Calendar now) {
        return useCurrentTime ? Math.max(1, currentMinutes - minuteOfDay(now)) : minutes;
    }

    /**
     * Replaces the alpha byte of an ARGB int with the clamped ratio scaled to 0..255. Example:
     * 0xFF112233 with ratio 0.5 gives alpha round(127.5) = 128, so the result is 0x80112233.
     */
    public static int withAlphaFraction(int color, float ratio) {
        int alpha = Math.round(Math.max(0f, Math.min(1f, ratio)) * 255f);
        return (color & 0xFFFFFF) | (alpha << 24);
    }
}
