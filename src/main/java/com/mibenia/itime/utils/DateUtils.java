package com.mibenia.itime.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.appcompat.R;

import com.alibaba.fastjson.JSON;
import com.mibenia.itime.db.manager.MemoTodoRecordDbManager;
import com.mibenia.itime.db.table.MemoTodo;
import com.mibenia.itime.db.table.MemoTodoRecord;
import com.mibenia.itime.domain.RepeatRule;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public abstract class DateUtils {

    /**
     * Monday-first, so index 0 is 周一, whereas getChineseWeekday treats 0 as Sunday.
     */
    public static final String[] weekdayNames = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    public static final String[] shortWeekNames = {"一", "二", "三", "四", "五", "六", "日"};

    /**
     * The format that every difference helper, isRepeatOnDate and shouldShowTodo use to parse and
     * write day texts; the same instance is exposed under three more names below.
     */
    public static final SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    public static final SimpleDateFormat timeFormat=new SimpleDateFormat("HH:mm");
    public static String formatDateTime(Date date) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    public static String formatWithPattern(Date date, String pattern) {
        DateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    public static String formatChineseDate(Date date) {
        return chineseDateFormat.format(date);
    }

    /**
     * Expects Sunday as 0 through Saturday as 6, i.e. Calendar.DAY_OF_WEEK minus 1; other values
     * give 未知.
     */
    public static String getChineseWeekday(int day) {
        switch (day) {
            case 0:
                return "周日";
            case 1:
                return "周一";
            case 2:
                return "周二";
            case 3:
                return "周三";
            case 4:
                return "周四";
            case 5:
                return "周五";
            case 6:
                return "周六";
            default:
                return "未知";
        }
    }

    /**
     * Returns startDate minus endDate in whole days, positive when startDate is later, e.g. day 05
     * against day 02 of the same month gives 3. Empty text or a parse failure leaves 0.
     */
    public static int daysBetween(String startDate, String endDate) {
        long days = 0;
        try {
            if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                start.setTime(chineseDateFormat.parse(startDate));
                // Adding each side's DST_OFFSET stops a daylight-saving change from shortening a
                // span by an hour, which the truncating division would otherwise turn into one day
                // fewer.
                long startMs = start.getTimeInMillis() + start.get(Calendar.DST_OFFSET);
                end.setTime(chineseDateFormat.parse(endDate));
                long endMs = end.getTimeInMillis() + end.get(Calendar.DST_OFFSET);
                long diff = startMs - endMs;
                days = diff / (1000 * 60 * 60 * 24);
            }
        } catch (Exception ex) {
        }
        return Integer.parseInt(String.valueOf(days));
    }

    public static int monthsBetween(String startDate, String endDate) {
        try {
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            start.setTime(chineseDateFormat.parse(startDate));
            end.setTime(chineseDateFormat.parse(endDate));
            // Year times 12 plus month gives a running month index, so the result counts calendar
            // months and ignores the day, e.g. the 31st of one month against the 1st of the
            // previous month gives 1.
            int startMonth = start.get(Calendar.YEAR) * 12 + start.get(Calendar.MONTH);
            int endMonth = end.get(Calendar.YEAR) * 12 + end.get(Calendar.MONTH);
            return startMonth - endMonth;
        } catch (Exception ex) {
            return 0;
        }
    }
    /**
     * Resolves the theme's colorPrimary, following references; tv.data holds the packed colour
     * when the attribute resolves to a colour value.
     */
    public static int getPrimaryColor(Context context){
        final TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, tv, true);
        return tv.data;
    }

    public static int weeksBetween(String startDate, String endDate) {
        long weeks = 0;
        try {
            if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                start.setTime(chineseDateFormat.parse(startDate));
                end.setTime(chineseDateFormat.parse(endDate));
                start.setFirstDayOfWeek(Calendar.MONDAY);
                end.setFirstDayOfWeek(Calendar.MONDAY);
                // Both dates get the same day-of-week field value, so only the week each one falls
                // in affects the difference.
                start.set(Calendar.DAY_OF_WEEK, 0);
                end.set(Calendar.DAY_OF_WEEK, 0);
                // Start minus end divided by a week in milliseconds, truncated, with the same DST
                // adjustment as daysBetween.
                weeks = (start.getTimeInMillis() + start.get(Calendar.DST_OFFSET) - end.getTimeInMillis() - end.get(Calendar.DST_OFFSET)) / (1000 * 60 * 60 * 24 * 7);
            }
        } catch (Exception ex) {
        }
        return Integer.parseInt(String.valueOf(weeks));
    }

    public static boolean hasRecordOn(long todoId, String date) {
        List<MemoTodoRecord> records = MemoTodoRecordDbManager.getInstance().getMemoTodoRecords(todoId, date);
        if (records == null || records.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Decides whether a RepeatRule fires on cal's day. type 0 repeats daily, 1 on the weekdays in
     * weekCheckList and 2 on the days in monthCheckList, every num + 1 periods from startDate.
     * endDateType 1 stops after endDate and 2 allows repeatTimes + 1 occurrences in total.
     * Check-list entries are zero-based: weekdays with Monday as 0 and days of the month minus 1.
     */
    public static boolean isRepeatOnDate(Calendar cal, RepeatRule repeatRule) {
        if (repeatRule == null) {
            return false;
        }
        Calendar start = Calendar.getInstance();
        try {
            // An empty or unreadable startDate leaves start at the current time.
            if (!TextUtils.isEmpty(repeatRule.startDate)) {
                start.setTime(chineseDateFormat.parse(repeatRule.startDate));
            }
        } catch (Exception ex) {
        }
        // This changes the caller's Calendar as well.
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        start.setFirstDayOfWeek(Calendar.MONDAY);
        int todayWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        // Day of month minus 1 gives the zero-based value held in monthCheckList.
        int todayMonth = cal.get(Calendar.DAY_OF_MONTH) - 1;
        int startWeek = start.get(Calendar.DAY_OF_WEEK) - 1;
        int startMonth = start.get(Calendar.DAY_OF_MONTH) - 1;

        // shift week days so that Monday = 0 ... Sunday = 6
        if (todayWeek == 0) {
            // Example: Sunday has DAY_OF_WEEK 1, minus 1 gives 0, then 6; Monday's 2 gives 1 and
            // then 0.
            todayWeek = (todayWeek + 6) % 7;
        } else {
            todayWeek = todayWeek - 1;
        }
        if (startWeek == 0) {
            startWeek = (startWeek + 6) % 7;
        } else {
            startWeek = startWeek - 1;
        }
        String today = chineseDateFormat.format(cal.getTime());
        String startDate = repeatRule.startDate;
        // daysBetween is first minus second, so a positive value means the start day is still
        // ahead and nothing fires yet.
        if (daysBetween(startDate, today) > 0) {
            return false;
        }
        // Under an end-date rule, any day after endDate never fires.
        if (repeatRule.endDateType == 1 && daysBetween(repeatRule.endDate, today) < 0) {
            return false;
        }
        // num is the period length, so a rule.num of 0 repeats every day, week or month.
        int num = repeatRule.num + 1;
        switch (repeatRule.type) {
            case 2:
                if (repeatRule.endDateType == 2) {
                    int todayExecuteCount = 0;
                    int periodExecuteCount = 0;
                    // Counts the occurrences before today to enforce the repeatTimes limit. This
                    // branch runs once at least one whole period has passed since the start month.
                    if (monthsBetween(today, startDate) / num > 0) {
                        if (monthsBetween(today, startDate) % num == 0) {
                            for (Integer day : repeatRule.monthCheckList) {
                                if (day >= startMonth) {
                                    todayExecuteCount = todayExecuteCount + 1;
                                }
                            }
                            // When today's month is itself a repeat month: start-month days from
                            // the start day, plus (periods - 1) full periods, plus this month's
                            // days before today. Example: num 2, 4 months elapsed and 3 listed
                            // days give (4/2 - 1) × 3 = 3 from the middle period.
                            periodExecuteCount = (monthsBetween(today, startDate) / num - 1) * repeatRule.monthCheckList.size();
                            for (Integer day : repeatRule.monthCheckList) {
                                if (day < todayMonth) {
                                    todayExecuteCount = todayExecuteCount + 1;
                                }
                            }
                        } else {
                            for (Integer day : repeatRule.monthCheckList) {
                                if (day >= startMonth) {
                                    todayExecuteCount = todayExecuteCount + 1;
                                }

                            }
                            // Between repeat months, every period after the start one has fully
                            // passed, e.g. num 2 with 3 months elapsed adds 1 × size.
                            periodExecuteCount = (monthsBetween(today, startDate) / num) * repeatRule.monthCheckList.size();
                        }
                        todayExecuteCount = todayExecuteCount + periodExecuteCount;
                    } else if (monthsBetween(today, startDate) == 0) {
                        // In the start month itself, only listed days from the start day up to but
                        // excluding today have occurred.
                        for (Integer day : repeatRule.monthCheckList) {
                            if (day < todayMonth && day >= startMonth) {
                                todayExecuteCount = todayExecuteCount + 1;
                            }

                        }
                    } else {
                        // Reached when 0 < elapsed months < num: only the start month's days from
                        // the start day have occurred.
                        for (Integer day : repeatRule.monthCheckList) {
                            if (day >= startMonth) {
                                todayExecuteCount = todayExecuteCount + 1;
                            }
                        }
                    }
                    // The limit allows repeatTimes + 1 occurrences, so reaching that count ends
                    // the repeat.
                    if (todayExecuteCount >= repeatRule.repeatTimes + 1) {
                        return false;
                    }
                }
                if (monthsBetween(today, startDate) % num == 0) {
                    if (repeatRule.monthType == 1) {
                        if (repeatRule.monthCheckList != null
                                && repeatRule.monthCheckList.contains(todayMonth)) {
                            return true;
                        } else {
                            // An entry of 31 matches the last day of any month, e.g. the 30th of a
                            // 30-day month.
                            if (repeatRule.monthCheckList != null && repeatRule.monthCheckList.contains(31)) {
                                if (cal.get(Calendar.DAY_OF_MONTH) == cal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                                    return true;
                                }
                            }
                        }
                    } else {
                        // With any monthType other than 1, the rule fires on the same day of the
                        // month as the start date.
                        if (todayMonth == startMonth) {
                            return true;
                        }
                    }
                }
                break;
            case 0:
                // Example with rule.num 2 (every 3 days) and repeatTimes 1: days 0 and 3 fire,
                // while day 6 is occurrence index 2, which reaches repeatTimes + 1 and returns
                // false.
                if (daysBetween(today, startDate) % num == 0) {
                    if (repeatRule.endDateType == 2) {
                        if (daysBetween(today, startDate) / (repeatRule.num + 1) >= repeatRule.repeatTimes + 1) {
                            return false;
                        }
                    }
                    return true;
                }
                return false;
            case 1:
                if (repeatRule.endDateType == 2) {
                    int todayExecuteCount = 0;
                    int periodExecuteCount = 0;
                    // Same occurrence counting as the monthly case, using weeks, weekCheckList and
                    // Monday-as-0 weekdays.
                    if (weeksBetween(today, startDate) / num > 0) {
                        if (weeksBetween(today, startDate) % num == 0) {
                            for (Integer day : repeatRule.weekCheckList) {
                                if (day >= startWeek) {
                                    todayExecuteCount = todayExecuteCount + 1;
                                }
                            }
                            periodExecuteCount = (weeksBetween(today, startDate) / num - 1) * repeatRule.weekCheckList.size();
                            for (Integer day : repeatRule.weekCheckList) {
                                if (day < todayWeek) {
                                    todayExecuteCount = todayExecuteCount + 1;
                                }

                            }
                        } else {
                            for (Integer day : repeatRule.weekCheckList) {
                                if (day >= startWeek) {
                                    todayExecuteCount = todayExecuteCount + 1;
                                }

                            }
                            periodExecuteCount = (weeksBetween(today, startDate) / num) * repeatRule.weekCheckList.size();
                        }
                        todayExecuteCount = todayExecuteCount + periodExecuteCount;
                    } else if (weeksBetween(today, startDate) == 0) {
                        for (Integer day : repeatRule.weekCheckList) {
                            if (day < todayWeek && day >= startWeek) {
                                todayExecuteCount = todayExecuteCount + 1;
                            }
                        }

                    } else {
                        for (Integer day : repeatRule.weekCheckList) {
                            if (day >= startWeek) {
                                todayExecuteCount = todayExecuteCount + 1;
                            }
                        }
                    }

                    if (todayExecuteCount >= repeatRule.repeatTimes + 1) {
                        return false;
                    }
                }
                // A week that does not match falls through to the break and returns false.
                if (weeksBetween(today, startDate) % num == 0) {
                    if (repeatRule.weekCheckList != null
                            && repeatRule.weekCheckList.contains(todayWeek)) {
                        return true;
                    }
                }
            default:
                break;
        }
        return false;
    }

    public static boolean shouldShowTodo(Context context, Calendar cal, MemoTodo todo, boolean isIgnoreFinished) {

        if (todo.repeatType == 0) {
            String startDate = chineseDateFormat.format(parseDateTime(todo.startDate));
            if (daysBetween(chineseDateFormat.format(cal.getTime()), chineseDateFormat.format(new Date())) == 0) {
                if (daysBetween(chineseDateFormat.format(cal.getTime()), startDate) >= 0) {
                    List<MemoTodoRecord> recordList = MemoTodoRecordDbManager.getInstance().getMemoTodoRecords(todo.id);
                    boolean isFinished = false;
                    boolean isExcuteToday = false;
                    if (recordList != null && recordList.size() > 0) {
                        isFinished = true;
                        for (MemoTodoRecord record : recordList) {
                            if (daysBetween(record.excuteDate, chineseDateFormat.format(cal.getTime())) == 0) {
                                isExcuteToday = true;
                            }
                        }
                    }
                    if (!isFinished) {
                        todo.status = 0;
                        return daysBetween(chineseDateFormat.format(cal.getTime()), startDate) >= 0;
                    }
                    todo.status = 1;
                    return isIgnoreFinished ? false : isExcuteToday;
                } else {
                    return false;
                }
            } else if (daysBetween(chineseDateFormat.format(cal.getTime()), startDate) == 0) {
                if (daysBetween(chineseDateFormat.format(new Date()), startDate) < 0) {
                    List<MemoTodoRecord> list = MemoTodoRecordDbManager.getInstance().getMemoTodoRecords(todo.id);
                    boolean finish = false;
                    boolean done = false;
                    if (list != null && list.size() > 0) {
                        finish = true;
                        for (MemoTodoRecord record : list) {
                            if (daysBetween(record.excuteDate, chineseDateFormat.format(cal.getTime())) == 0) {
                                done = true;
                            }
                        }
                    }
                    if (!finish) {
                        todo.status = 0;
                        return daysBetween(chineseDateFormat.format(cal.getTime()), startDate) == 0 && daysBetween(chineseDateFormat.format(new Date()), startDate) < 0;
                    }
                    todo.status = 1;
                    return isIgnoreFinished ? false : done;
                }
            }
        }
        if (todo.repeatType == 1) {
            RepeatRule repeatRule = JSON.parseObject(todo.repeatRule, RepeatRule.class);
            if (isRepeatOnDate(cal, repeatRule)) {
                List<MemoTodoRecord> excuteTimes = MemoTodoRecordDbManager.getInstance().getMemoTodoRecords(todo.id, chineseDateFormat.format(cal.getTime()));
                if (excuteTimes != null && excuteTimes.size() > 0) {
                    todo.status = 1;
                    return isIgnoreFinished ? false : true;

                } else {
                    todo.status = 0;
                    return true;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    public static Date parseDateTime(String strDate) {
        // Never returns null: empty or unreadable text gives the current time.
        if (TextUtils.isEmpty(strDate)) {
            return new Date();
        }
        Date date = new Date();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return format.parse(strDate);
        } catch (Exception ex) {
        }
        return date;
    }

    /** The shared chineseDateFormat, under the names the statistics screens lock on. */
    public static final SimpleDateFormat DATE_FORMAT = chineseDateFormat;
    public static final SimpleDateFormat DAY_FORMAT = chineseDateFormat;
    public static final SimpleDateFormat dateFormat = chineseDateFormat;

    /** "yyyy-MM-dd HH:mm:ss", as formatDateTime. */
    public static String format(Date date) {
        return formatDateTime(date);
    }

    public static String format(Date date, String pattern) {
        return formatWithPattern(date, pattern);
    }

    /** Reads what format(Date) wrote; never null, see parseDateTime. */
    public static Date parse(String strDate) {
        return parseDateTime(strDate);
    }

    /** "yyyy-MM-dd". */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /** "yyyy-MM-dd" of a 1-based month, the form that timeline titles are read back in. */
    public static String formatDate(int year, int month, int day) {
        return DateTextUtils.formatDateString(year, month, day);
    }

    public static String formatDayTitle(int year, int month, int day) {
        return formatDate(year, month, day);
    }

    public static String formatDateLabel(int year, int month, int day) {
        return formatDate(year, month, day);
    }

    /** The "yyyyMMdd" day key of a 1-based month, as the accumulations carry it. */
    public static String formatDay(int year, int month, int day) {
        // Locale.US keeps ASCII digits whatever the device locale; e.g. month 3 day 5 gives the
        // four-digit year followed by "0305".
        return String.format(java.util.Locale.US, "%04d%02d%02d", year, month, day);
    }

    public static String formatDateKey(int year, int month, int day) {
        return formatDay(year, month, day);
    }

    /** "HH:mm". */
    public static String formatTime(int hour, int minute) {
        // Locale.US keeps ASCII digits; e.g. 9 and 5 give "09:05".
        return String.format(java.util.Locale.US, "%02d:%02d", hour, minute);
    }

    /** A "yyyy-MM-dd" date at 00:00; empty or unreadable text gives the current time. */
    public static Date parseDate(String strDate) {
        if (TextUtils.isEmpty(strDate)) {
            return new Date();
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(strDate);
        } catch (Exception ex) {
            return new Date();
        }
    }

    public static Date toDate(String strDate) {
        return parseDate(strDate);
    }

    public static Date convert(String strDate) {
        return parseDate(strDate);
    }

    /** Sunday is 0, as getChineseWeekday. */
    public static String getWeekName(int week) {
        return getChineseWeekday(week);
    }

    /** The colour as the text that types store, see ColorUtils.toHexColor. */
    public static String getColor(int color) {
        return ColorUtils.toHexColor(color);
    }

    public static Date getNow() {
        return new Date();
    }

    /** Today at 00:00:00.000 local time. */
    public static Date getTodayStart() {
        return CalendarUtils.startOfDay(new Date()).getTime();
    }

    /** Today at 23:59:59.999 local time. */
    public static Date getTodayEnd() {
        Calendar calendar = CalendarUtils.startOfDay(new Date());
        // Start of tomorrow minus one millisecond is the last instant of today.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MILLISECOND, -1);
        return calendar.getTime();
    }

    public static Date getYesterdayStart() {
        Calendar calendar = CalendarUtils.startOfDay(new Date());
        // One day back from today's midnight is yesterday's midnight.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.getTime();
    }

    public static Date getYesterdayEnd() {
        Calendar calendar = CalendarUtils.startOfDay(new Date());
        // One millisecond before today's midnight is the last instant of yesterday.
        calendar.add(Calendar.MILLISECOND, -1);
        return calendar.getTime();
    }

    /** Monday 00:00 of this week. */
    public static Date getWeekStart() {
        return CalendarUtils.getWeekStart(new Date());
    }
}
