/*
 * Builds lists of ReminderInfo entries that describe calendar months or weeks, each holding a
 * display label and the formatted first and last day of its period. addRecentMonths and
 * addRecentWeeks work out a span that ends at the current date and split it by year. They pass
 * each year's slice to addMonthItems or addWeekItems, which append one entry per period in
 * ascending order. All methods append to the caller's list without clearing it, and all period
 * math goes through CalendarUtils.
 */
package com.mibenia.itime.utils;

import app.growth.model.ReminderInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public abstract class CalendarItemBuilder {
    /**
     * Appends one entry per month index from monthStart to monthEnd inclusive, using 0-based
     * months where 11 is December; if monthStart > monthEnd, nothing is added. The item fields are
     * reused: url carries the label, title the month's first day and description its last day.
     */
    public static void addMonthItems(ArrayList monthItems, int year, int monthStart, int monthEnd) {
        int currentYear = CalendarUtils.getYear(new Date());
        int currentMonth = CalendarUtils.getMonth(new Date());

        for (int i = monthStart; i <= monthEnd; i++) {
            String title, description;
            ReminderInfo item = new ReminderInfo();
            // Outside the current year, the label is the last two digits of the year plus the
            // 1-based month, e.g. year 2019 with i = 2 gives "19年3月". Inside the current year, the
            // current and previous months get fixed labels instead.
            if (year != currentYear) {
                title = String.valueOf(year).substring(2) + "年" + (i + 1) + "月";
            } else {
                if (currentMonth == i) {
                    title = "本月";
                } else if (currentMonth - 1 == i) {
                    title = "上月";
                } else {
                    title = (i + 1) + "月";
                }
            }
            description = CalendarUtils.formatDate(CalendarUtils.getFirstDayOfMonth(year, i));
            String description2 = CalendarUtils.formatDate(CalendarUtils.getLastDayOfMonth(year, i));
            item.url = title;
            item.title = description;
            item.description = description2;
            monthItems.add(item);
        }

    }

    /**
     * Works like addMonthItems but for week numbers weekStart..weekEnd inclusive. Each week's
     * bounds come from a date inside that week, found by CalendarUtils.getDateOfWeek.
     */
    public static void addWeekItems(ArrayList weekItems, int year, int weekStart, int weekEnd) {
        int currentYear = CalendarUtils.getYear(new Date());
        int currentWeek = CalendarUtils.getWeekOfYear(new Date());
        for (int i = weekStart; i <= weekEnd; i++) {
            String title, description;
            ReminderInfo item = new ReminderInfo();
            if (year != currentYear) {
                title = String.valueOf(year).substring(2) + "年" + i + "周";
            } else {
                if (currentWeek == i) {
                    title = "本周";
                } else if (currentWeek - 1 == i) {
                    title = "上周";
                } else {
                    title = i + "周";
                }
            }
            description = CalendarUtils.formatDate(CalendarUtils.getFirstDayOfWeek(CalendarUtils.getDateOfWeek(year, i))) ;
            String description2 = CalendarUtils.formatDate(CalendarUtils.getLastDayOfWeek(CalendarUtils.getDateOfWeek(year, i)));
            item.url = title;
            item.title = description;
            item.description = description2;
            weekItems.add(item);
        }
    }

    /**
     * Covers lastMonth + 1 months, ending with the current month. Example: in March of year Y with
     * lastMonth 5, the start falls in October of Y-1, so this adds months 9..11 of Y-1 and then
     * 0..2 of Y, six entries in order.
     */
    public static void addRecentMonths(ArrayList monthItems, int lastMonth) {
        Calendar calendar = Calendar.getInstance();
        Date dateTo = calendar.getTime();
        calendar.add(Calendar.MONTH, -lastMonth);
        Date startDate = calendar.getTime();
        int yearTo = CalendarUtils.getYear(dateTo);
        int yearStart = CalendarUtils.getYear(startDate);
        int monthTo = CalendarUtils.getMonth(dateTo);
        int monthStart = CalendarUtils.getMonth(startDate);
        // Years strictly between the start and end years get all twelve months. The start year
        // runs to December and the end year starts at January.
        if (yearStart != yearTo) {
            for (int i = yearStart; i <= yearTo; i++) {
                if (i == yearStart) {
                    addMonthItems(monthItems, i, monthStart, 11);
                } else if (i == yearTo) {
                    addMonthItems(monthItems, i, 0, monthTo);
                } else {
                    addMonthItems(monthItems, i, 0, 11);
                }
            }
        } else {
            addMonthItems(monthItems, yearStart, monthStart, monthTo);
        }
    }

    /**
     * Covers the weeks from the Monday lastWeek weeks back up to the current week. Weeks are keyed
     * by week-of-year and split across years the same way addRecentMonths splits months.
     */
    public static void addRecentWeeks(ArrayList weekItems, int lastWeek) {
        Calendar calendar = Calendar.getInstance();
        Date dateTo = calendar.getTime();
        calendar.add(Calendar.WEEK_OF_YEAR, -lastWeek);
        // The first day of the week is set to Monday before DAY_OF_WEEK, so the snap lands on the
        // Monday of the Monday-starting week that holds the shifted date. A Sunday therefore moves
        // back six days rather than forward one.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        Date startDate = calendar.getTime();
        int yearTo = CalendarUtils.getYear(dateTo);
        int yearStart = CalendarUtils.getYear(startDate);
        int weekTo = CalendarUtils.getWeekOfYear(dateTo);
        int weekStart = CalendarUtils.getWeekOfYear(startDate);
        // A December date in week 1 belongs to the next year's weeks.
        if (weekTo == 1 && CalendarUtils.getMonth(dateTo) == 11) {
            yearTo++;
        }
        if (weekStart == 1 && CalendarUtils.getMonth(startDate) == 11) {
            yearStart++;
        }
        // A January date in week 52 or 53 belongs to the previous year's weeks. startDate is a
        // Monday, and a January Monday is never in those weeks.
        if (weekTo >= 52 && CalendarUtils.getMonth(dateTo) == 0) {
            yearTo--;
        }
        // The start year's slice ends at that year's week count from CalendarUtils.getWeeksOfYear,
        // so a 53-week year gives 53 entries.
        if (yearStart != yearTo) {
            for (int i = yearStart; i <= yearTo; i++) {
                if (i == yearStart) {
                    addWeekItems(weekItems, i, weekStart, CalendarUtils.getWeeksOfYear(i));
                } else if (i == yearTo) {
                    addWeekItems(weekItems, i, 1, weekTo);
                } else {
                    addWeekItems(weekItems, i, 1, CalendarUtils.getWeeksOfYear(i));
                }
            }
        } else {
            addWeekItems(weekItems, yearStart, weekStart, weekTo);
        }
    }
}
