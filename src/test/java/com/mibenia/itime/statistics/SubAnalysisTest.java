/*
 * Opens two sub-type screens for one type and checks their numbers against records seeded in
 * setUp. Work has Mail, 30 minutes today, and Code, 60 minutes today plus 30 three days ago. Play
 * has an hour today that must not count. The first test checks the seven-day shares and the line
 * for Code. The second adds a Read type and checks that its week pie leaves out minutes with no
 * sub-type, while its row list still shows them.
 */
package com.mibenia.itime.statistics;

import static com.mibenia.itime.statistics.StatsTestSupport.layOut;
import static com.mibenia.itime.statistics.StatsTestSupport.record;
import static com.mibenia.itime.statistics.StatsTestSupport.subType;
import static com.mibenia.itime.statistics.StatsTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.LineDataSet;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.ui.NewSubAnalysisActivity;
import com.mibenia.itime.ui.SubAccumulateActivity;
import com.mibenia.itime.view.SwitchMultiButton;
import com.mibenia.itime.utils.TimeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.res.ViewIds;

/** One type's last seven days by sub-type: the sub-types' shares and the line of the one picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubAnalysisTest {
    /**
     * Passed whole in the intent that starts the analysis screen.
     */
    private RecordType work;

    @Before
    public void setUp() throws Exception {
        StatsTestSupport.setUp();
        work = type(1L, "Work", Color.RED);
        type(2L, "Play", Color.BLUE);
        subType(5L, 1L, "Mail");
        subType(6L, 1L, "Code");
        record(10L, 1L, 5L, 0, "08:00", "08:30");
        record(11L, 1L, 6L, 0, "09:00", "10:00");
        record(12L, 1L, 6L, 3, "09:00", "09:30");
        // Play's hour today must not add to Work's figures.
        record(13L, 2L, -1L, 0, "11:00", "12:00");   // another type
    }

    @After
    public void tearDown() {
        StatsTestSupport.tearDown();
    }

    @Test
    public void subTypesOfATypeWithSharesAndTheLineOfTheFirst() {
        // Built directly with the "recordType" extra instead of through a starter.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NewSubAnalysisActivity.class).putExtra("recordType", work);
        NewSubAnalysisActivity activity = Robolectric.buildActivity(NewSubAnalysisActivity.class, start).setup().get();

        RecyclerView shares = activity.findViewById(ViewIds.rv_statistics);
        layOut(shares, 1000, 2000);
        // Shares are sorted by time: Code, 90 of 120 minutes, is 75.0%; Mail, 30 minutes, is
        // 25.0%.
        assertEquals(2, shares.getChildCount());
        assertEquals("Code", text(shares, 0, ViewIds.tv_title));
        assertEquals(TimeFormatter.formatMinutesChinese(90), text(shares, 0, ViewIds.tv_value));
        assertEquals("75.0%", text(shares, 0, ViewIds.tv_percent));
        assertEquals("Mail", text(shares, 1, ViewIds.tv_title));
        assertEquals("25.0%", text(shares, 1, ViewIds.tv_percent));

        RecyclerView subTypeRow = activity.findViewById(ViewIds.rv_habit_sub_project);
        // One entry per sub-type of Work.
        assertEquals(2, subTypeRow.getAdapter().getItemCount());
        LineDataSet line = (LineDataSet) ((LineChart) activity.findViewById(ViewIds.linechart)).getData().getDataSetByIndex(0);
        assertEquals("Code", line.getLabel());
        // Seven points, one per day, oldest first: index 6 is today (60 minutes), and index 3 is
        // three days ago (30).
        assertEquals(7, line.getEntryCount());
        assertEquals(30f, line.getEntryForIndex(3).getY(), 0f);
        assertEquals(60f, line.getEntryForIndex(6).getY(), 0f);
    }

    @Test
    public void aWeekPieAfterAnEmptyDayLeavesTheUnclassifiedTimeOutAsItsRowShows() {
        RecordType read = type(3L, "Read", Color.GREEN);
        subType(7L, 3L, "Book");
        // another day of this week (the week runs from Monday); today has no Read records
        int other = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.MONDAY ? -1 : 1;
        record(20L, 3L, 7L, other, "08:00", "09:00");
        // Twenty minutes with no sub-type.
        record(21L, 3L, -1L, other, "10:00", "10:20");   // no sub-type
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        SubAccumulateActivity.start(caller, read);
        SubAccumulateActivity activity = Robolectric.buildActivity(SubAccumulateActivity.class,
                org.robolectric.Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();
        StatsTestSupport.idle();

        ((SwitchMultiButton) activity.findViewById(ViewIds.switchmultibutton)).setSelectedTab(1); // 周
        StatsTestSupport.idle();
        PieDataSet slices = ((PieChart) activity.findViewById(ViewIds.chart1)).getData().getDataSetByIndex(0);
        assertTrue(activity.findViewById(ViewIds.chart1).isShown());
        assertFalse(activity.findViewById(ViewIds.iv_loading).isShown());
        // Only Book's 60 minutes make a slice; the 20 unclassified minutes do not.
        assertEquals(1, slices.getEntryCount());
        assertEquals(60f, slices.getEntryForIndex(0).getY(), 0f);
        RecyclerView rows = activity.findViewById(ViewIds.rv_time_entry);
        // Laid out so the rows exist as children.
        layOut(rows, 1000, 2000);
        assertEquals(2, rows.getChildCount());
        // Row 1 is the unclassified bucket, listed after the Book row.
        assertEquals("未归类", text(rows, 1, ViewIds.tv_name));
        assertEquals(TimeFormatter.formatMinutesChinese(20), text(rows, 1, ViewIds.tv_totaltime)); // no share: left out
    }

    private static String text(RecyclerView list, int position, int id) {
        // Reads from laid-out children, so the list must pass through layOut first.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }
}
