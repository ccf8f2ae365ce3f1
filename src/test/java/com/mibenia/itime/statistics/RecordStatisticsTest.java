/*
 * Robolectric tests for the two statistics screens: all types for one day, and one type split by
 * its sub-types. Each screen is started through its own static start or launch method from a bare
 * caller activity. The Intent that call starts is taken from the caller's shadow and used to build
 * the screen, so the extras are those the production code sets. Fixed data: Work has Mail 30, Code
 * 60 and 15 unclassified minutes today, plus Code 30 yesterday; Play has 120 minutes today.
 */
package com.mibenia.itime.statistics;

import static com.mibenia.itime.statistics.StatsTestSupport.record;
import static com.mibenia.itime.statistics.StatsTestSupport.subType;
import static com.mibenia.itime.statistics.StatsTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieDataSet;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.ui.statistics.RecordStatisticsActivity;
import com.mibenia.itime.ui.statistics.RecordTypeStatisticsActivity;
import com.mibenia.itime.utils.TimeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import app.res.ViewIds;

/** Time statistics over a chosen range: all types, and one type by its sub-types. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordStatisticsTest {
    /**
     * The type whose screen the type tests open, and whose red colour the day pie is checked
     * against.
     */
    private RecordType work;

    @Before
    public void setUp() throws Exception {
        StatsTestSupport.setUp();
        // A bare activity that serves only as the context for the start methods, so its shadow
        // holds the Intents they start.
        caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        work = type(1L, "Work", Color.RED);
        type(2L, "Play", Color.BLUE);
        subType(5L, 1L, "Mail");
        subType(6L, 1L, "Code");
        // Today holds 30 + 60 + 15 + 120 = 225 minutes across four records (10, 11, 12 and 14).
        record(10L, 1L, 5L, 0, "08:00", "08:30");
        record(11L, 1L, 6L, 0, "09:00", "10:00");
        record(12L, 1L, -1L, 0, "10:00", "10:15");   // no sub-type
        record(13L, 1L, 6L, 1, "09:00", "09:30");    // yesterday
        record(14L, 2L, -1L, 0, "11:00", "13:00");
    }

    @After
    public void tearDown() {
        StatsTestSupport.tearDown();
    }

    /**
     * Assigned in setUp; its place among the members does not matter.
     */
    private android.app.Activity caller;

    private Intent started() {
        // Each call takes the next queued Intent, so it is called once per start or click being
        // checked.
        return shadowOf(caller).getNextStartedActivity();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysTypesInThePieThenTheDayBefore() {
        RecordStatisticsActivity.start(caller);
        RecordStatisticsActivity activity = Robolectric.buildActivity(RecordStatisticsActivity.class, started()).setup().get();
        StatsTestSupport.idle();

        // Four records fall on today: 10, 11, 12 and 14.
        assertEquals("4", text(activity, ViewIds.tv_today_focus_times));
        PieDataSet slices = ((PieChart) activity.findViewById(ViewIds.chart1)).getData().getDataSetByIndex(0);
        assertEquals(2, slices.getEntryCount());
        assertEquals(TimeFormatter.formatMinutesChinese(225), text(activity, ViewIds.tv_focus_time_total));

        // One step back to yesterday, where only record 13 remains: Work, 30 minutes.
        activity.findViewById(ViewIds.iv_focus_time_statistics_left).performClick();
        StatsTestSupport.idle();
        slices = ((PieChart) activity.findViewById(ViewIds.chart1)).getData().getDataSetByIndex(0);
        assertEquals(1, slices.getEntryCount());
        assertEquals(30f, slices.getEntryForIndex(0).getY(), 0f);
        assertEquals(Color.RED, slices.getColor(0));
        assertEquals(TimeFormatter.formatMinutesChinese(30), text(activity, ViewIds.tv_focus_time_total));
    }

    @Test
    public void typeRowsShowTheirTypeAndNoEmptyTip() {
        RecordStatisticsActivity.start(caller);
        RecordStatisticsActivity activity = Robolectric.buildActivity(RecordStatisticsActivity.class, started()).setup().get();
        StatsTestSupport.idle();
        RecyclerView rows = activity.findViewById(ViewIds.rv_time_entry);
        StatsTestSupport.layOut(rows, 1080, 1920);
        // Two rows, one for each type with time today.
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // The rows contain no empty tip of their own, and the screen's tip is gone while today
            // has data.
            assertEquals(null, row.findViewById(ViewIds.tv_focus_time_empty_tip));
            assertTrue(text(row, ViewIds.tv_type_name).equals("Work") || text(row, ViewIds.tv_type_name).equals("Play"));
        }
        assertEquals(View.GONE, activity.findViewById(ViewIds.tv_focus_time_empty_tip).getVisibility());
    }

    @Test
    public void aDayWithNoRecordsShowsTheEmptyTipInsteadOfThePieAndItsList() {
        RecordStatisticsActivity.start(caller);
        RecordStatisticsActivity activity = Robolectric.buildActivity(RecordStatisticsActivity.class, started()).setup().get();
        StatsTestSupport.idle();
        View tip = activity.findViewById(ViewIds.tv_focus_time_empty_tip);
        assertTrue(activity.findViewById(ViewIds.chart1).isShown());

        // two days back: nothing recorded
        activity.findViewById(ViewIds.iv_focus_time_statistics_left).performClick();
        StatsTestSupport.idle();
        activity.findViewById(ViewIds.iv_focus_time_statistics_left).performClick();
        StatsTestSupport.idle();
        assertTrue(tip.isShown());
        assertFalse(activity.findViewById(ViewIds.chart1).isShown());
        assertFalse(activity.findViewById(ViewIds.rv_time_entry).isShown());

        // the totals at the top open the history
        View totals = activity.findViewById(ViewIds.ll_focus_statistics_center);
        // A height above zero shows the totals block is still laid out on an empty day and can
        // take the click.
        assertTrue(totals.getHeight() > 0);
        totals.performClick();
        assertEquals(com.mibenia.itime.ui.RecordHistoryActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void thePageScrollsDownToTheYearChartWithThisMonthsTime() {
        RecordStatisticsActivity.start(caller);
        RecordStatisticsActivity activity = Robolectric.buildActivity(RecordStatisticsActivity.class, started()).setup().get();
        StatsTestSupport.idle();
        // The pie has a height right after setup, so the page was laid out before it is scrolled.
        assertTrue(activity.findViewById(ViewIds.chart1).getHeight() > 0);

        LineChart year = activity.findViewById(ViewIds.year_focus_linechart);
        StatsTestSupport.scrollDownTo(activity, year);
        // Calendar.MONTH is zero-based, matching the index of this month's point in the year
        // chart.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        // At least 225, because this month holds today's minutes and, when yesterday falls in the
        // same month, its 30 as well.
        assertTrue(year.getData().getDataSetByIndex(0).getEntryForIndex(month).getY() >= 225);
    }

    @Test
    public void aTypesPageScrollsDownToItsSubTypePie() {
        RecordTypeStatisticsActivity.launch(caller, work);
        RecordTypeStatisticsActivity activity = Robolectric.buildActivity(RecordTypeStatisticsActivity.class, started()).setup().get();
        StatsTestSupport.idle();
        // The week line is laid out at the top before the page scrolls down to the pie.
        assertTrue(activity.findViewById(ViewIds.week_focus_linechart).getHeight() > 0);

        PieChart pie = activity.findViewById(ViewIds.chart1);
        StatsTestSupport.scrollDownTo(activity, pie);
        // Two slices, Mail and Code; unclassified time makes none.
        assertEquals(2, pie.getData().getDataSetByIndex(0).getEntryCount());
    }

    @Test
    public void aTypesMonthLineHasADayPointForEachDayOfTheMonth() {
        RecordTypeStatisticsActivity.launch(caller, work);
        RecordTypeStatisticsActivity activity = Robolectric.buildActivity(RecordTypeStatisticsActivity.class, started()).setup().get();
        StatsTestSupport.idle();
        java.util.Calendar today = java.util.Calendar.getInstance();
        LineDataSet line = (LineDataSet) ((LineChart) activity.findViewById(ViewIds.month_focus_linechart)).getData().getDataSetByIndex(0);
        // One point per day of the current month.
        assertEquals(today.getActualMaximum(java.util.Calendar.DAY_OF_MONTH), line.getEntryCount());
        // today's Work: 30 + 60 + 15 minutes, at x = the day of the month
        Entry todays = line.getEntryForIndex(today.get(java.util.Calendar.DAY_OF_MONTH) - 1);
        assertEquals(today.get(java.util.Calendar.DAY_OF_MONTH), todays.getX(), 0f);
        assertEquals(105f, todays.getY(), 0f);
    }

    @Test
    public void aTypeBySubTypesLeavesUnclassifiedTimeOutAndASubTypeShowsOnlyItsOwn() {
        RecordTypeStatisticsActivity.launch(caller, work);
        RecordTypeStatisticsActivity activity = Robolectric.buildActivity(RecordTypeStatisticsActivity.class, started()).setup().get();
        StatsTestSupport.idle();

        // Work has records on two days, and four records in all (10, 11, 12 and 13).
        assertEquals("2", text(activity, ViewIds.tv_total_record_days));
        assertEquals("4", text(activity, ViewIds.tv_total_record_times));
        PieDataSet slices = ((PieChart) activity.findViewById(ViewIds.chart1)).getData().getDataSetByIndex(0);
        assertEquals(2, slices.getEntryCount());
        // Today's Mail 30 plus Code 60 makes 90; the 15 unclassified minutes are left out.
        assertEquals(90f, slices.getEntryForIndex(0).getY() + slices.getEntryForIndex(1).getY(), 0f);
        assertEquals(TimeFormatter.formatMinutesChinese(90), text(activity, ViewIds.tv_focus_time_total));

        RecordTypeStatisticsActivity.launchWithSubType(caller, work,
                com.mibenia.itime.db.manager.RecordSubTypeDbManager.getInstance().getRecordSubTypeById(6L));
        RecordTypeStatisticsActivity code = Robolectric.buildActivity(RecordTypeStatisticsActivity.class, started()).setup().get();
        StatsTestSupport.idle();
        // The title joins the type and sub-type names with "•".
        assertEquals("Work•Code", code.getSupportActionBar().getTitle().toString());
        // Code has records 11 today and 13 yesterday: two days, two records.
        assertEquals("2", text(code, ViewIds.tv_total_record_days));
        assertEquals("2", text(code, ViewIds.tv_total_record_times));
        // A single sub-type's page hides the sub-type section and its pie.
        assertEquals(View.GONE, code.findViewById(ViewIds.cl_sub_statistic).getVisibility());
        assertFalse(code.findViewById(ViewIds.chart1).isShown());
    }

    @Test
    public void uncheckingUnclassifiedTimeChartsAndCountsIt() {
        RecordTypeStatisticsActivity.launch(caller, work);
        RecordTypeStatisticsActivity activity = Robolectric.buildActivity(RecordTypeStatisticsActivity.class, started()).setup().get();
        StatsTestSupport.idle();
        RecyclerView rows = activity.findViewById(ViewIds.rv_time_entry);
        StatsTestSupport.layOut(rows, 1080, 1920);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Clicking the name on the unclassified row adds that time to the chart.
            if (text(rows.getChildAt(i), ViewIds.tv_name).equals("未归类")) rows.getChildAt(i).findViewById(ViewIds.tv_name).performClick();
        }
        StatsTestSupport.idle();
        // The unclassified row becomes a third slice, and the total grows from 90 to 105 minutes.
        assertEquals(3, ((PieChart) activity.findViewById(ViewIds.chart1)).getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(TimeFormatter.formatMinutesChinese(105), text(activity, ViewIds.tv_focus_time_total));
    }
}
