/*
 * Converts between date text and Date values, builds Chinese date labels, and computes the next
 * reminder date for a monthly or yearly repeat on either the Gregorian or the lunar calendar. The
 * parse helpers fall back to the current time on unreadable text instead of throwing, so callers
 * always receive a Date. The label builders (formatDateByStyle and the methods wrapping it) read
 * "yyyy-MM-dd HH:mm:ss" text through the shared dateTimeFormat and return an empty string when it
 * does not parse. Lunar arithmetic goes through the com.nlf.calendar types, and toLunarDate clamps
 * a repeat day to the length of the target lunar month. Several methods near the end only delegate
 * to DateUtils.
 */
package com.mibenia.itime.utils;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class DateTextUtils {

    /**
     * One shared instance used by formatDateByStyle, getDayOfMonth, formatDateWithWeekday and
     * formatDateTimeDetail to read "yyyy-MM-dd HH:mm:ss" text.
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static String[] monthAbbreviations = {
            "Jan", "Feb", "Mar", "Apr", "May", "June", "July", "Aug", "Sept", "Oct", "Nov", "Dec"};

    /**
     * Gives local midnight of a "yyyy-MM-dd" text. On a ParseException it returns the current
     * instant, time of day included, so a bad input looks like "now" to the caller.
     */
    public static Date parseDate(String strDate) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return format.parse(strDate);
        } catch (ParseException e) {
            return new Date();
        }

    }

    /**
     * Same fallback to the current instant as parseDate. The pattern is not guarded, so an invalid
     * pattern makes the SimpleDateFormat constructor throw IllegalArgumentException out of this
     * method.
     */
    public static Date parseDateWithPattern(String strDate, String pattern) {
        DateFormat format = new SimpleDateFormat(pattern);
        try {
            return format.parse(strDate);
        } catch (ParseException e) {
            return new Date();
        }

    }
    public static String formatDate(Date date) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
    public static String formatDateWithPattern(Date date,String pattern) {
        DateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    /**
     * Returns the first occurrence of date's repeat that falls on or after today's midnight:
     * repeatType 1 repeats monthly on the same day, 2 yearly on the same day, and any other value
     * returns the stored day itself. The result always carries no time of day.
     */
    public static Date computeNextRemindDate(boolean lunarSwitch,Date date, int repeatType) {
        Calendar gregorianCalendar = Calendar.getInstance();
        gregorianCalendar.setTime(date);
        // The stored date is cut to midnight so the comparisons with today below ignore the time
        // of day; a repeat falling on today counts as not yet passed.
        gregorianCalendar.set(Calendar.HOUR_OF_DAY, 0);
        gregorianCalendar.set(Calendar.MINUTE, 0);
        gregorianCalendar.set(Calendar.SECOND, 0);
        gregorianCalendar.set(Calendar.MILLISECOND, 0);
        Calendar calendar = Calendar.getInstance();
        // Formats today's year, 1-based month and day and parses them back, which yields today's
        // local midnight as a Date.
        Date today = parseDate(formatDateString(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH)));
        calendar.setTime(today);
        // When lunarSwitch is true the repeat is worked on the Gregorian calendar; when it is
        // false, the lunar branch below is used.
        if (lunarSwitch) {
            switch (repeatType) {
                case 1:
                    int repeatDay = gregorianCalendar.get(Calendar.DAY_OF_MONTH);
                    // The day is set to 1 before the year and month change, so a day that the new
                    // month lacks cannot roll the calendar into the following month while the
                    // fields are being moved.
                    gregorianCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    gregorianCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                    gregorianCalendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                    // Clamps the repeat day to the length of the current month, e.g. a repeat day
                    // of 31 in a 30-day month gives the 30th.
                    gregorianCalendar.set(Calendar.DAY_OF_MONTH, Math.min(repeatDay, gregorianCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    if (gregorianCalendar.getTimeInMillis() < calendar.getTimeInMillis()) {
                        // If this month's occurrence is already earlier than today, the next
                        // month's occurrence is used.
                        gregorianCalendar.add(Calendar.MONTH, 1);
                    }
                    break;

                case 2:
                    // Keeps the stored month and day and moves only the year; if that day already
                    // passed this year, the following year is used.
                    gregorianCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                    if (gregorianCalendar.getTimeInMillis() < calendar.getTimeInMillis()) {
                        gregorianCalendar.add(Calendar.YEAR, 1);
                    }
                    break;

                default:
                    break;
            }
            return gregorianCalendar.getTime();
        } else {
            // Both the stored date and today are converted to lunar year, month and day. The code
            // treats a negative month as a leap month, which is why months are compared through
            // Math.abs below.
            Lunar lunarDate = Lunar.fromDate(gregorianCalendar.getTime());
            int lunarRepeatYear = lunarDate.getYear();
            int lunarRepeatMonth = lunarDate.getMonth();
            int lunarRepeatDate = lunarDate.getDay();

            Lunar nowLunarDate = Lunar.fromDate(today);
            int nowLunarYear = nowLunarDate.getYear();
            int nowLunarMonth = nowLunarDate.getMonth();
            int nowLunarDay = nowLunarDate.getDay();
            int leapMonth = LunarYear.fromYear(nowLunarYear).getLeapMonth();

            Lunar resultLunarCalendar = lunarDate;

            switch (repeatType) {
                case 1:
                    // Monthly lunar repeat: while the repeat day has not passed in the current
                    // lunar month it stays in this month, e.g. repeat day 15 with today on day 10
                    // gives day 15 of this month; toLunarDate clamps it if the month is shorter.
                    if (lunarRepeatDate >= nowLunarDay) {
                        resultLunarCalendar = toLunarDate(lunarRepeatDate, nowLunarYear, nowLunarMonth);
                    } else {
                        // When nowLunarMonth equals leapMonth, the same month number is passed
                        // negated instead of advancing by one.
                        if (nowLunarMonth == leapMonth) {
                            // The leap month that shares this month number follows the regular
                            // month directly, so it is the next month in sequence.
                            resultLunarCalendar = toLunarDate(lunarRepeatDate, nowLunarYear, -nowLunarMonth);
                        } else if (Math.abs(nowLunarMonth) == 12) {
                            // After month 12, the sequence continues with month 1 of the next
                            // lunar year.
                            resultLunarCalendar = toLunarDate(lunarRepeatDate, nowLunarYear + 1, 1);
                        } else {
                            resultLunarCalendar = toLunarDate(lunarRepeatDate, nowLunarYear, Math.abs(nowLunarMonth) + 1);
                        }
                    }
                    break;

                case 2:
                    // Yearly lunar repeat compares month numbers without the leap sign, so a leap
                    // month orders next to the regular month of the same number.
                    int abLunarRepeatMonth=Math.abs(lunarRepeatMonth);
                    int abLunarNowMonth=Math.abs(nowLunarMonth);
                    if (abLunarRepeatMonth < abLunarNowMonth    //重复月份小于月份
                            || (abLunarRepeatMonth == abLunarNowMonth && lunarRepeatDate < nowLunarDay) //月份相同，但当前日期小
                            ) {
                        //降至下一年
                        resultLunarCalendar = toLunarDate(lunarRepeatDate, nowLunarYear + 1, Math.abs(lunarRepeatMonth));
                    } else {
                        // The signed month, which may name a leap month, is kept only while still
                        // in the stored lunar year; in another year the regular month with that
                        // number is used.
                        if (lunarRepeatYear == nowLunarYear) {
                            resultLunarCalendar = toLunarDate(lunarRepeatDate, nowLunarYear, lunarRepeatMonth);
                        } else {
                            resultLunarCalendar = toLunarDate(lunarRepeatDate, nowLunarYear, Math.abs(lunarRepeatMonth));
                        }
                    }
                    break;

                default:
                    break;
            }

            // Solar months are 1-based, hence the minus 1 for GregorianCalendar; the result is
            // local midnight of that solar day.
            Solar resultSolar = resultLunarCalendar.getSolar();
            return new java.util.GregorianCalendar(resultSolar.getYear(), resultSolar.getMonth() - 1, resultSolar.getDay()).getTime();
        }
    }

    public static int millisToDays(long millis) {
        // Integer division truncates toward zero: 36 hours gives 1 and minus 36 hours gives -1.
        // The day length 86,400,000 still fits in an int.
        return (int) (millis / (1000 * 60 * 60 * 24));
    }


    /**
     * Covers only 0 to 12, enough for single year digits and 1-based months; any other value gives
     * an empty string.
     */
    public static String toChineseNumeral(int i) {
        switch (i) {
            case 1:
                return "一";
            case 2:
                return "二";
            case 3:
                return "三";
            case 4:
                return "四";
            case 5:
                return "五";
            case 6:
                return "六";
            case 7:
                return "七";
            case 8:
                return "八";
            case 9:
                return "九";
            case 10:
                return "十";
            case 11:
                return "十一";
            case 12:
                return "十二";
            case 0:
                return "零";
            default:
                return "";
        }
    }
    /**
     * Reads a "yyyy-MM-dd HH:mm:ss" text and renders the part chosen by pattern (0 to 9). An
     * unknown pattern or unreadable text gives an empty string.
     */
    public static String formatDateByStyle(String date, int pattern) {
        StringBuilder builder = new StringBuilder();
        try {
            Date parseDate = dateTimeFormat.parse(date);
            Calendar calendar=Calendar.getInstance();
            calendar.setTime(parseDate);
            switch (pattern) {
                //天数
                case 1:
                    builder.append(new SimpleDateFormat("dd").format(parseDate));
                    break;

                //星期
                case 0:
                    // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so minus 1 gives the
                    // Sunday-as-0 numbering that getChineseWeekdayName expects.
                    builder.append(getChineseWeekdayName((calendar.get(Calendar.DAY_OF_WEEK) - 1)));
                    break;

                case 2:
                    // The month number becomes a Chinese numeral, e.g. month 3 gives 三月.
                    builder.append(toChineseNumeral(calendar.get(Calendar.MONTH) + 1));
                    builder.append("月");
                    break;


                //时间
                case 3:
                    DateFormat format = new SimpleDateFormat("HH:mm");
                    builder.append(format.format(parseDate));
                    break;

                case 4:
                    // Each digit of the four-digit year is rendered on its own with a trailing
                    // space, so a 0 digit appears as 零.
                    char[] repeatYear = (new SimpleDateFormat("yyyy")).format(parseDate).toCharArray();
                    for (int i = 0; i < repeatYear.length; i++) {

                        builder.append(toChineseNumeral(Integer.parseInt(String.valueOf(repeatYear[i]))));
                        builder.append(" ");
                    }
                    break;

                case 5:
                    builder.append(new SimpleDateFormat("yyyy-MM").format(parseDate));
                    break;

                case 6:
                    // Same digit-by-digit year as style 4 but without spaces, then a space and the
                    // Chinese month.
                    char[] repeatYears = (new SimpleDateFormat("yyyy")).format(parseDate).toCharArray();
                    for (int i = 0; i < repeatYears.length; i++) {

                        builder.append(toChineseNumeral(Integer.parseInt(String.valueOf(repeatYears[i]))));
                    }
                    builder.append(" ");
                    builder.append(toChineseNumeral(calendar.get(Calendar.MONTH) + 1));
                    builder.append("月");

                    break;

                //日期显示
                case 7:
                    builder.append(new SimpleDateFormat("yyyy年MM月dd日").format(parseDate));
                    break;

                case 8:
                    builder.append(new SimpleDateFormat("yyyy-MM-dd").format(parseDate));
                    break;

                case 9:
                    // Produces the Chinese month followed by "." and the four-digit year.
                    DateFormat dateFormat = new SimpleDateFormat(".yyyy");
                    builder.append(toChineseNumeral(calendar.get(Calendar.MONTH) + 1));
                    builder.append("月");
                    builder.append(dateFormat.format(parseDate));
                    break;

                default:
                    break;
            }
        } catch (ParseException ex) {
        }
        // Parsing happens before anything is appended, so an unparsable text leaves the builder
        // empty.
        return builder.toString();
    }
    /**
     * Takes Calendar.DAY_OF_WEEK minus 1, so 0 is Sunday and 6 is Saturday; other values give an
     * empty string.
     */
    public static String getChineseWeekdayName(int num) {
        switch (num) {
            case Calendar.SATURDAY - 1:
                return "周六";
            case Calendar.FRIDAY - 1:
                return "周五";
            case Calendar.THURSDAY - 1:
                return "周四";
            case Calendar.WEDNESDAY - 1:
                return "周三";
            case Calendar.TUESDAY - 1:
                return "周二";
            case Calendar.MONDAY - 1:
                return "周一";
            case Calendar.SUNDAY - 1:
                return "周日";
            default:
                return "";
        }
    }

    public static String formatDuration(long totalSecond){
        // Example: 3725 seconds gives hour 1, minute 2, second 5, printed "01:02:05"; 125 seconds
        // has no hour and prints "02:05".
        long hour=totalSecond/3600;
        long min=(totalSecond%3600)/60;
        long second=totalSecond%60;
        // Prefixing "00" and keeping the last two characters zero-pads a one-digit value to two
        // digits.
        String formatStrSecond = ("00" + second);
        String strSecond = formatStrSecond.substring(formatStrSecond.length() - 2);
        String formatStrMin = ("00" + min);
        String strMin = formatStrMin.substring(formatStrMin.length() - 2);
        String formatStrHour = ("00" + hour);
        String strHour = formatStrHour.substring(formatStrHour.length() - 2);
        if (hour>0){
            return strHour+":"+strMin+":"+strSecond;
        }else{
            return strMin+":"+strSecond;
        }
    }
    /**
     * Clamps day to the number of days in the lunar month year/month, e.g. a repeat day of 30 in a
     * 29-day month gives 29. A negative month, meaning a leap month, is passed through unchanged.
     */
    private static Lunar toLunarDate(int day, int year, int month) {
        LunarMonth lunarMonth = LunarMonth.fromYm(year, month);
        int lunarDay = lunarMonth.getDayCount();
        if(day < lunarDay){

        }else{
            day = lunarDay;
        }

        return Lunar.fromYmd(year,month,day);
    }

    public static String getDayOfMonth(String dateStr) {
        if (dateStr == null || dateStr.isEmpty()) {
            return "";
        }
        try {
            Date date = dateTimeFormat.parse(dateStr);
            if (date == null) return "";
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // The day is returned without zero padding, e.g. "5"; null, empty or unreadable text
            // gives "".
            return String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
        } catch (ParseException e) {
            return "";
        }
    }

    public static String formatTime(String dateStr) {
        // The "HH:mm" part of a date-time text, or "" when it does not parse.
        return formatDateByStyle(dateStr, 3);
    }

    public static String formatDateWithWeekday(String dateStr) {
        if (dateStr == null || dateStr.isEmpty()) {
            return "";
        }
        try {
            Date date = dateTimeFormat.parse(dateStr);
            if (date == null) return "";
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy/M/d");
            // Year/month/day without zero padding, then " · " and the weekday; the text is parsed
            // again inside formatDateByStyle.
            return dateFormatter.format(date) + " · " + formatDateByStyle(dateStr, 0);
        } catch (ParseException e) {
            return "";
        }
    }

    public static String formatDateTimeDetail(String dateStr) {
        if (dateStr == null || dateStr.isEmpty()) {
            return "";
        }
        try {
            Date date = dateTimeFormat.parse(dateStr);
            if (date == null) return "";
            SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
            SimpleDateFormat monthDayFormatter = new SimpleDateFormat("M/d");
            // Joins time, month/day, the relative-day word and the weekday, e.g. "HH:mm  M/d · 昨天
            // 周二".
            return timeFormatter.format(date) + "  " + monthDayFormatter.format(date)
                    + " · " + describeRelativeDay(date) + "  " + formatDateByStyle(dateStr, 0);
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * Both sides are cut to local midnight before subtracting, and whole days are truncated. Today
     * and every future day give 今天, 1 gives 昨天, 2 gives 前天, and e.g. 5 gives "5天前".
     */
    private static String describeRelativeDay(Date date) {
        Calendar today = Calendar.getInstance();
        clearTimeOfDay(today);
        Calendar target = Calendar.getInstance();
        target.setTime(date);
        clearTimeOfDay(target);
        long diffMillis = today.getTimeInMillis() - target.getTimeInMillis();
        int diffDays = (int) (diffMillis / (1000 * 60 * 60 * 24));
        if (diffDays <= 0) {
            return "今天";
        } else if (diffDays == 1) {
            return "昨天";
        } else if (diffDays == 2) {
            return "前天";
        } else {
            return diffDays + "天前";
        }
    }

    /**
     * Month is 1-based; month and day are zero-padded to two digits and the year is not padded,
     * e.g. month 3 day 5 gives "yyyy-03-05". This is the text that parseDate reads back.
     */
    public static String formatDateString(int year, int month, int date) {
        String result = year + "";
        result = result + "-";
        if (month < 10) {
            result = result + "0" + month;
        } else {
            result = result + month;
        }
        result = result + "-";
        if (date < 10) {
            result = result + "0" + date;
        } else {
            result = result + date;
        }
        return result;
    }


    /**
     * Signed milliseconds from today's local midnight, not from the current instant, to date;
     * positive when date is later. A null date throws inside the try and yields 0.
     */
    public static long millisFromNow(Date date) {
        try {
            Date today = getToday();
            return date.getTime() - today.getTime();
        } catch (Exception e) {
            return 0;
        }
    }
    public static long millisBetween(Date date1,Date date2) {
        try {
            // date1 minus date2; a null argument throws inside the try and yields 0.
            return date1.getTime() - date2.getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static Date getToday() {
        try {
            // Formatting and re-parsing the current date drops the time of day, giving local
            // midnight.
            return parseDate(formatDate(new Date()));
        } catch (Exception e) {
            return null;
        }
    }
/**
 * Changes the passed Calendar in place to local midnight of its day.
 */
private static void clearTimeOfDay(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    public static String format(Date date, String pattern) {
        return formatDateWithPattern(date, pattern);
    }

    public static Date parse(String strDate, String pattern) {
        return parseDateWithPattern(strDate, pattern);
    }

    /** date1 minus date2 in milliseconds, as millisBetween. */
    public static long between(Date date1, Date date2) {
        return millisBetween(date1, date2);
    }

    /**
     * Whole days in a span between two local midnights. Rounded, not truncated, so a day of 23 or
     * 25 hours across a daylight-saving change still counts as one.
     */
    public static int toDays(long millis) {
        // The 1000.0 makes the division floating point, e.g. 47 hours gives 1.96 days, rounded to
        // 2.
        return (int) Math.round(millis / (1000.0 * 60 * 60 * 24));
    }

    /** "yyyy年MM月dd日". */
    public static String formatChineseDate(Date date) {
        // Shares the single chineseDateFormat instance in DateUtils, so the day and month are
        // zero-padded.
        return DateUtils.formatChineseDate(date);
    }

    /** The day part, "yyyy-MM-dd", of a "yyyy-MM-dd HH:mm:ss" text. */
    public static String formatDate(String dateTime) {
        // DateUtils.parseDateTime gives the current time for empty or unreadable text, so such
        // input yields today's date rather than an empty string.
        return formatDate(DateUtils.parseDateTime(dateTime));
    }

    /** The weekday, "周一".."周日", of a "yyyy-MM-dd HH:mm:ss" text. */
    public static String formatWeekday(String dateTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.parseDateTime(dateTime));
        // An unreadable text falls back to the current time in parseDateTime and so gives today's
        // weekday.
        return getChineseWeekdayName(calendar.get(Calendar.DAY_OF_WEEK) - 1);
    }

    /** "yyyy-MM-dd" of a 1-based month, the form that timeline titles are read back in. */
    public static String formatDateHeader(int year, int month, int day) {
        return formatDateString(year, month, day);
    }

    /** "yyyy年M月d日" of a 1-based month. */
    public static String formatDay(int year, int month, int day) {
        // Month and day are not padded, e.g. month 3 day 5 gives "yyyy年3月5日", unlike the
        // zero-padded formatChineseDate.
        return year + "年" + month + "月" + day + "日";
    }

    /** "HH:mm". */
    public static String formatTimeOfDay(int hour, int minute) {
        return DateUtils.formatTime(hour, minute);
    }
}
