/*
 * Robolectric tests for NewAnalysisActivity, the seven-day analysis screen, using two types and
 * records placed a given number of days before today. The first test reads the type share list,
 * switches the line chart to another type from the type row, checks its points, weekday labels and
 * total line, and taps a point to get a toast. The second test chooses last month in the picker
 * dialog by dragging its month wheel one row, then reopens the picker to see the choice kept.
 * StatsTestSupport.layOut gives views a size so RecyclerView children exist, and idle drains work
 * queued by clicks.
 */
package com.mibenia.itime.statistics;

import static com.mibenia.itime.statistics.StatsTestSupport.layOut;
import static com.mibenia.itime.statistics.StatsTestSupport.record;
import static com.mibenia.itime.statistics.StatsTestSupport.tap;
import static com.mibenia.itime.statistics.StatsTestSupport.type;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aigestudio.wheelpicker.WheelPicker;
import com.mibenia.itime.view.SwitchMultiButton;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.mibenia.itime.ui.NewAnalysisActivity;
import com.mibenia.itime.utils.TimeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;

import app.res.ViewIds;

/** The analysis of the last seven days: a line of one type's days, the types' shares, a tap on a point. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalysisTest {
    /**
     * Sunday first, so Calendar.DAY_OF_WEEK minus one indexes this array.
     */
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    @Before
    public void setUp() throws Exception {
        StatsTestSupport.setUp();
        type(1L, "Work", Color.RED);
        type(2L, "Play", Color.BLUE);
        // The fourth argument is days before today: Work has 60 minutes today and 30 two days ago,
        // 90 in all.
        record(10L, 1L, -1L, 0, "08:00", "09:00");
        record(11L, 1L, -1L, 2, "10:00", "10:30");
        // Play has 120 minutes today; record 13's 60 minutes lie outside the window, so the shares
        // total 210 minutes.
        record(12L, 2L, -1L, 0, "09:00", "11:00");
        record(13L, 2L, -1L, 9, "09:00", "10:00");   // before the seven days
    }

    @After
    public void tearDown() {
        StatsTestSupport.tearDown();
    }

    @Test
    public void lastSevenDaysByTypeWithSharesAndATapOnADay() {
        NewAnalysisActivity activity = Robolectric.buildActivity(NewAnalysisActivity.class).setup().get();

        RecyclerView shares = activity.findViewById(ViewIds.rv_statistics);
        // Without a measured size the RecyclerView lays out no children, and getChildCount would
        // be 0.
        layOut(shares, 1000, 2000);
        assertEquals(2, shares.getChildCount());
        assertEquals("Play", text(shares, 0, ViewIds.tv_title));
        // 120 of 210 minutes is 57.14%, shown as "57.1%".
        assertEquals("57.1%", text(shares, 0, ViewIds.tv_percent));
        assertEquals("Work", text(shares, 1, ViewIds.tv_title));
        assertEquals(TimeFormatter.formatMinutesChinese(90), text(shares, 1, ViewIds.tv_value));
        // 90 of 210 minutes is 42.857%, shown as "42.8%", so the digits are cut off rather than
        // rounded.
        assertEquals("42.8%", text(shares, 1, ViewIds.tv_percent));

        // The line starts on the type with the most time; the user picks Work in the type row.
        LineChart chart = activity.findViewById(ViewIds.linechart);
        assertEquals("Play", chart.getData().getDataSetByIndex(0).getLabel());
        RecyclerView typeRow = activity.findViewById(ViewIds.rv_habit_sub_project);
        // Position 1 may not be laid out at first, so the row scrolls to it and lays out again
        // before its view holder is looked up.
        typeRow.scrollToPosition(1);
        layOut(typeRow, 1000, 200);
        typeRow.findViewHolderForAdapterPosition(1).itemView.findViewById(ViewIds.tv_name).performClick();
        StatsTestSupport.idle();

        LineDataSet line = (LineDataSet) chart.getData().getDataSetByIndex(0);
        assertEquals("Work", line.getLabel());
        // One point per day, with index 6 as today and index 4 as two days ago, where Work has 30
        // minutes.
        assertEquals(7, line.getEntryCount());
        assertEquals(30f, line.getEntryForIndex(4).getY(), 0f);
        Entry today = line.getEntryForIndex(6);
        assertEquals(60f, today.getY(), 0f);
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one maps it into WEEK.
        int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        assertEquals(WEEK[weekday], chart.getXAxis().getValueFormatter().getFormattedValue(today.getX(), chart.getXAxis()));
        // The daily average uses integer division: 90 / 7 is 12 minutes.
        assertEquals("共" + TimeFormatter.formatMinutesChinese(90) + "  日均" + TimeFormatter.formatMinutesChinese(90 / 7),
                ((TextView) activity.findViewById(ViewIds.tv_total)).getText().toString());

        // getPosition maps an entry to pixels only once the chart has a size, and the tap has to
        // land on today's point.
        layOut(chart, 700, 400);
        MPPointF p = chart.getPosition(today, YAxis.AxisDependency.LEFT);
        tap(chart, p.x, p.y);
        assertEquals(TimeFormatter.formatMinutesChinese(60), ShadowToast.getTextOfLatestToast());
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void aMonthChosenInThePickerGivesItsDaysAndIsOfferedAgain() {
        LocalDate lastMonth = LocalDate.now().minusMonths(1);
        // The day offset is counted from the 3rd of last month to today, so this 40-minute record
        // falls on that 3rd.
        record(20L, 1L, -1L, (int) ChronoUnit.DAYS.between(lastMonth.withDayOfMonth(3), LocalDate.now()), "08:00", "08:40");
        NewAnalysisActivity activity = Robolectric.buildActivity(NewAnalysisActivity.class).setup().get();

        View picker = openPicker(activity);
        ((SwitchMultiButton) picker.findViewById(ViewIds.smb_end_date_type)).setSelectedTab(1);
        WheelPicker months = picker.findViewById(ViewIds.wp_month);
        // The wheel's data ends with this month, so size - 2 is the month before, the one the drag
        // should land on.
        int chosen = months.getData().size() - 2;
        // Measured with a fixed width and an unbounded height so the wheel takes its natural
        // height, from which row height is derived.
        months.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The content height is split by seven, the number of rows the test takes the wheel to
        // show.
        float row = (months.getMeasuredHeight() - months.getPaddingTop() - months.getPaddingBottom()) / 7f;
        long t = SystemClock.uptimeMillis();
        // The wheel opens on this month; one row down is the month before.
        months.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A downward drag of exactly one row height, 50 ms after the press, moves the wheel one
        // item back.
        months.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10 + row, 0));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        StatsTestSupport.idle();

        assertEquals("上月", ((TextView) activity.findViewById(ViewIds.tv_statistictype)).getText().toString());
        LineChart chart = activity.findViewById(ViewIds.linechart);
        LineDataSet line = (LineDataSet) chart.getData().getDataSetByIndex(0);
        // In month mode the line has one point per day of last month.
        assertEquals(lastMonth.lengthOfMonth(), line.getEntryCount());
        Entry third = line.getEntryForIndex(2);
        assertEquals(40f, third.getY(), 0f);
        // Index 2 is the 3rd, which carries the 40 minutes and the label "3日".
        assertEquals("3日", chart.getXAxis().getValueFormatter().getFormattedValue(third.getX(), chart.getXAxis()));

        View again = openPicker(activity);
        // Reopening the picker must show the month chosen before.
        assertEquals(chosen, ((WheelPicker) again.findViewById(ViewIds.wp_month)).getCurrentItemPosition());
    }

    private static View openPicker(NewAnalysisActivity activity) {
        // A click on the range label opens the picker dialog, and idle lets it appear before it is
        // looked up.
        activity.findViewById(ViewIds.tv_statistictype).performClick();
        StatsTestSupport.idle();
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
    }
}
