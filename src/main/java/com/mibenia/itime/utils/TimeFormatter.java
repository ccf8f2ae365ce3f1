/*
 * Converts between dates, clock strings and minute or second counts, and builds display strings,
 * mostly with Chinese units, from numeric inputs. Every method is static and stands alone, and
 * none shares state. The two pattern-based date methods create their own SimpleDateFormat on each
 * call. Two-digit padding is done by appending a literal 0 to a String before single-digit values.
 * The month-label methods read the device's current year and month to decide when to show 本月.
 */
package com.mibenia.itime.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public abstract class TimeFormatter {

    /**
     * 解析yyyy-MM-dd 格式的字符串为Date对象
     * 
     * @param s 要解析的日期字符串
     * @return 解析后的Date对象
     * @throws ParseException 解析异常
     */
    public static Date parseDate(String s)
            throws ParseException {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe; it
        // uses the default locale and time zone, and parse throws ParseException when the text
        // does not begin with a date in this pattern.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
        return simpledateformat.parse(s);
    }

    /**
     * 将日期格式化为yyyy-MM-dd格式的字符串
     * 
     * @param date 要格式化的date对象
     * @return 格式化后的字符串
     */
    public static String formatDate(Date date) {
        // Formatting uses the default time zone, so the same Date can give different day strings
        // on devices set to different zones.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
        return simpledateformat.format(date);
    }

    /**
     * Splits minutes into hours and remainder: 125 gives "2h5m", 120 gives "2h", 45 gives "45m";
     * zero or negative input returns "0m".
     */
    public static  String formatDurationShort(int minutes) {
        if (minutes < 1) {
            return "0m";
        } else {
            int hours = minutes / 60; //小时数
            int mins = minutes % 60; //分钟数

            if (hours > 0 && mins > 0) {
                return hours + "h" + mins + "m";
            } else if (hours > 0) {
                return hours + "h";
            } else {
                return mins + "m";
            }
        }
    }

    /**
     * The index is zero-based starting on Sunday (0 gives 周日, 6 gives 周六); any other value leaves
     * weekday as the empty string.
     */
    public static  String getWeekdayName(int dayOfWeek) {
        String weekday = "";
        switch(dayOfWeek){
            case 0:  weekday = "周日"; break;
            case 1:  weekday = "周一"; break;
            case 2:  weekday = "周二"; break;
            case 3:  weekday = "周三"; break;
            case 4:  weekday = "周四"; break;
            case 5:  weekday = "周五"; break;
            case 6:  weekday = "周六"; break;
        }
        return weekday;
    }

    /**
     * 格式化时钟
     * @param minute 分钟数
     * @return
     */
    public static String formatHourMinuteClock(int minute) {
        String time = "";
        // Hours are not padded but minutes are: 65 gives "1:05", 5 gives "0:05" through the else
        // branch, and 600 gives "10:00".
        int hour = minute / 60; //小时数
        minute %= 60; //分钟数

        if(hour > 0) {
            time += hour+":";
        }
        else{
            time += "0:";
        }

        if(minute >= 10) {
            time += minute;
        }
        else{
            // 0+""+minute is evaluated left to right as string concatenation, so it yields a
            // leading zero, not an arithmetic sum.
            time += 0+""+minute;
        }

        return time;
    }

    /**
     * 格式化时钟
     * @param minute 分钟数
     * @return
     */
    public static String formatMinuteClock(int minute) {
        String time = "";
        // Unlike formatHourMinuteClock, hours are also padded to two digits: 65 gives "01:05",
        // while hours of 100 or more print in full.
        int hour = minute / 60; //小时数
        minute %= 60; //分钟数

        if(hour < 10) {
            time += 0+""+hour+":";
        }
        else{
            time += hour+":";
        }

        if(minute >= 10) {
            time += minute;
        }
        else{
            time += 0+""+minute;
        }

        return time;
    }

    /**
     * Only minute and second are zero-padded, so (9, 5, 3) gives "9点05分03秒".
     */
    public static String formatTimeWithUnits(int hour, int minute, int second) {
        String time = "";
        time += hour;

        time += "点";
        if(minute < 10) {
            // Appending the int 0 to a String adds the character 0, which acts as the pad.
            time += 0;
        }
        time += minute;
        time += "分";

        if(second < 10) {
            time += 0;
        }
        time += second;
        time += "秒";

        return time;
    }

    public static String formatMinutesChinese(int minute) {
        String time = "";
        // Zero is handled separately because otherwise both parts would be skipped; 75 gives
        // "1小时15分钟" and 60 gives "1小时".
        if(minute == 0) {
            return "0分钟";
        }

        int hour = minute / 60; //小时数
        minute %= 60; //分钟数

        if(hour>0) {
            time = hour+"小时";
        }
        if(minute > 0) {
            time += minute + "分钟";
        }

        return time;
    }

    /**
     * Expects "H:mm"-style strings with at least two colon-separated parts; a non-numeric part
     * throws NumberFormatException and a missing part throws ArrayIndexOutOfBoundsException.
     */
    public static int getMinutesBetween(String startTime,String endTime){
        String[] startTimeStrs = startTime.split(":");
        String[] endTimeStrs = endTime.split(":");
        int startTimeMinutes = Integer.parseInt(startTimeStrs[0]) * 60 + Integer.parseInt(startTimeStrs[1]);
        int endTimeMinutes = Integer.parseInt(endTimeStrs[0]) * 60 + Integer.parseInt(endTimeStrs[1]);

        // An end earlier than the start is treated as crossing midnight: 23:00 (1380) to 01:30
        // (90) gives 1440 − 1380 + 90 = 150, while equal times give 0, not a full day.
        if(startTimeMinutes>endTimeMinutes){
            endTimeMinutes = 1440 - startTimeMinutes + endTimeMinutes;
        }
        else{
            endTimeMinutes -= startTimeMinutes;
        }

        return endTimeMinutes;
    }

    // 生成随机数字符串
    public static String generateRandomCode(int year,int month, int day) {
        String random = "";
        String[] pwd1 = {"8","5","7","1","3","9","2","0","4","6"};
        String[] pwd2 = {"4","9","6","2","8","3"};
        Random rand=new Random();
        int r1 = rand.nextInt(10); //产生0-9的随机数
        int r2 = rand.nextInt(6); //产生0-5的随机数
        int r3 = rand.nextInt(90000) + 10000;
        int c1 = 10;
        int c2 = 12;

        // Joins, with no separators, a digit picked from pwd1, year+r1+10, a number in
        // 10000–99999, a digit picked from pwd2, year+month+r1+12, and r2+day. The same r1 and r2
        // both select the table digits and shift the numeric parts, so the length of the result
        // varies with the inputs.
        random = pwd1[r1]+(year+r1+c1)+r3+pwd2[r2]+(year+month+r1+c2)+(r2+day);

        return random;
    }

    // 格式化输出秒数
    public static  String formatSecondsChinese(long sec) {
        // Zero or negative input returns an empty string because neither branch runs; 125 gives
        // "2分钟5秒" and 60 gives "1分钟".
        String time = "";

        // 分钟数
        long minute = sec / 60;
        // 秒钟
        sec = sec % 60;

        if(minute > 0){
            time = minute+"分钟";
        }

        if(sec > 0){
            time += sec +"秒";
        }

        return time;
    }

    /**
     * 格式化数字，添加仟分位，保留两位小数
     * @param total 数字，如交易金额
     * @return
     */
    public static String formatNumberWithCommas(long total) {

        // The input is in cents: 123456789 splits into 1234567 and 89.
        String totalStr = "";

            // 整数部分（元）
            long withoutDecimal = total / 100;
            // 小数部分（分）
            long withDecimal = total % 100;

            // 得到没有小数点的元，先转换成字符串类型
            totalStr = withoutDecimal+"";

            // Commas are inserted from the right end leftward, so each insertion falls to the left
            // of the positions still to come and does not shift them: "1234567" gets a comma at 4
            // and then at 1, giving "1,234,567". Three digits or fewer get no comma.
            for(int i = totalStr.length()-3; i>0; i-=3){
                totalStr = totalStr.substring(0, i)+","+totalStr.substring(i, totalStr.length());
            }

            // 得到小数点后的cent
            if(withDecimal>0){
                // Cents are shown only when non-zero, so 100 gives "1" and 105 gives "1.05" with
                // the pad added in the next branch.
                totalStr += ".";

                if (withDecimal < 10) {
                    totalStr += "0" + withDecimal;
                } else {
                    totalStr += withDecimal;
                }
            }

        return totalStr;
    }

    /**
     * 格式化百分部值，保留一位小数点
     * @param total
     * @param part
     * @return
     */
    public static String formatPercent(int total,int part) {
        String str = "";
        // A zero total returns the empty string instead of dividing.
        if(total!=0) {
            // The quotient is computed in float, widened to double for BigDecimal, then rounded
            // half-up to one decimal: 1 of 3 gives "33.3%" and 2 of 2 gives "100.0%".
            BigDecimal   b   =   new   BigDecimal(part*100.0f/total);
            double f1 = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            str = f1+"%";
        }

        return str;
    }


    /**
     * 格式化时间字符串，返回分钟数
     * @param val
     * @return
     */
    public static int parseMinutes(String val) {
        // Null or empty input returns 0 before splitting; "08:30" gives 510, and a value with no
        // colon throws ArrayIndexOutOfBoundsException.
        if(TextUtils.isEmpty(val)){
            return 0;
        }

        String[] valArray = val.split(":");
        return Integer.parseInt(valArray[0])*60+Integer.parseInt(valArray[1]);
    }

    /**
     * 将日期格式化为“yyyy-MM-dd” 格式
     * @param year 年
     * @param month 月
     * @param day 日
     * @return
     */
    public static String formatDateDashed(int year, int month, int day) {
        // The output has the same form as formatDateIso: (y, 3, 7) gives y followed by "-03-07",
        // and the year itself is not padded.
        String time = "";

        // 格式化年
        time += year;
        time += "-";

        // 格式化月
        if (month < 10){
            time += 0;
        }
        time += month;
        time += "-";

        // 格式化日
        if (day < 10){
            time += 0;
        }
        time += day;

        return time;
    }

    /**
     * 格式化日期格式“月 日”
     *
     * @param month 月
     * @param day 日
     * @return
     */
    public static String formatMonthDay(int month, int day) {
        // 格式化结果
        String time = "";

        // 格式化月
        if(month<10){
            // (3, 7) gives "03月07日".
            time += 0;
        }
        time += month;

        time += "月";

        // 格式化日
        if(day<10){
            time += 0;
        }
        time += day;

        time += "日";

        return time;
    }

    /**
     * 格式化日期格式“月 年”
     * @param year 年
     * @param month 月
     * @param offset 相对日期偏移量
     * @return
     */
    public static String formatMonthLabel(int year, int month, int offset) {
        // 格式化结果
        String time = "";

        // 计算实际月份
        int actualMonth = month+offset;

        // 获取现在时间，以按规则获得日期
        Calendar ca  =   Calendar.getInstance();
        int currentYear = ca.get(Calendar.YEAR) ;
        // Calendar months are zero-based, hence the +1 to compare with the one-based month
        // parameter.
        int currentMonth = ca.get(Calendar.MONTH) + 1 ;

        // Only a result of exactly 0 or 13 rolls into the adjacent year, so the wrap is right only
        // when month+offset falls at most one step outside 1–12; month 1 with offset -1 becomes
        // month 12 of the previous year.
        if(actualMonth==0) {
            year--;
            actualMonth = 12;
        }
        if(actualMonth==13){
            year++;
            actualMonth = 1;
        }

        // Any other month shows only its number, even when the year differs from the current one;
        // formatMonthYearLabel adds the year in that case.
        if(year==currentYear&&actualMonth==currentMonth){
            time = "本月";
        }
        else{
            // 格式化月
            time += actualMonth;
            time += "月";

        }

        return time;
    }

    /**
     * 格式化日期格式“yyyyMMdd”
     *
     * @param year 年
     * @param month 月
     * @param day 日
     * @return
     */
    public static String formatDateCompact(int year, int month, int day) {
        // 格式化结果
        String time = "";

        // 格式化年
        time += year;

        // 格式化月
        if (month < 10) {
            // (y, 3, 7) gives y followed by "0307"; values of 10 or more are appended unchanged.
            time += 0;
            time += month;
        } else {
            time += month;
        }

        // 格式化日
        if (day < 10) {
            time += 0;
            time += day;
        } else {
            time += day;
        }

        return time;
    }

    /**
     * 格式化日期格式“yyyy-MM-dd”
     * @param year 年
     * @param month 月
     * @param day 日
     * @return
     */
    public static String formatDateIso(int year, int month, int day) {
        // 格式化结果
        String time = "";

        // 格式化年
        time += year;
        time += "-";


        // 格式化月
        if (month < 10){
            time += 0;
        }
        time += month;

        // 格式化分隔
        time += "-";


        // 格式化日
        if (day < 10){
            time += 0;
        }
        time += day;

        return time;
    }

    /**
     * 格式化日期格式“yyyy年MM月dd日”
     * @param year 年
     * @param month 月
     * @param day 日
     * @return
     */
    public static String formatDateChinese(int year, int month, int day) {
        // 格式化结果
        String time = "";

        // 格式化年
        time += year;

        // (y, 3, 7) gives y followed by "年03月07日".
        time += "年";

        // 格式化月
        if (month < 10){
            time += 0;
        }
        time += month;

        time += "月";

        // 格式化日
        if (day < 10){
            time += 0;
        }
        time += day;

        time += "日";

        return time;
    }

    /**
     * 格式化日期格式“yyyy MM月”
     *
     * @param year 年
     * @param month 月
     * @param offset 相对日期偏移量
     * @return
     */
    public static String formatMonthYearLabel(int year, int month, int offset) {
        // 格式化结果
        String time = "";

        // 计算实际月份
        int actualMonth = month+offset;

        // 获取现在时间，以按规则获得日期
        Calendar ca  =   Calendar.getInstance();
        int currentYear = ca.get(Calendar.YEAR) ;
        int currentMonth = ca.get(Calendar.MONTH) + 1 ;

        // Uses the same single-step wrap as formatMonthLabel.
        if(actualMonth==0) {
            year--;
            actualMonth = 12;
        }
        if(actualMonth==13){
            year++;
            actualMonth = 1;
        }

        // The current month gives 本月, another month of the current year gives just "N月", and any
        // other year gives "Y年N月".
        if(year==currentYear&&actualMonth==currentMonth){
            time = "本月";
        }
        else if(year==currentYear&&actualMonth!=currentMonth){
            // 格式化月
            time += actualMonth;
            time += "月";
        }
        else{
            // 格式化年
            time += year;

            time += "年";

            // 格式化月
            time += actualMonth;
            time += "月";

        }

        return time;
    }

}
