/*
 * Checks the time analysis screen against three seeded records. It reads the current year's
 * totals, then the all-time totals after a tab switch, then the date range and records that reach
 * the analysis page. The screen is built and idled before its text views are read. Switching back
 * to the year tab fixes the range that the analyze button puts into its intent. That same intent
 * builds the web page, whose JavaScript bridge is invoked, and the test polls the page's evaluated
 * scripts until the final batch arrives.
 */
package com.mibenia.itime.statistics;

import static com.mibenia.itime.statistics.StatsTestSupport.record;
import static com.mibenia.itime.statistics.StatsTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.TextView;

import com.mibenia.itime.ui.other.TimeAnalyzeActivity;
import com.mibenia.itime.ui.other.TimeAnalyzeWebViewActivity;
import com.mibenia.itime.view.SwitchMultiButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.Calendar;

import app.res.ViewIds;

/** The time analysis: totals of the year or of all records, then the range handed to the analysis page, which reads the records. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeAnalyzeTest {
    @Before
    public void setUp() throws Exception {
        // Each test starts from StatsTestSupport's setup and ends in its tearDown, and every count
        // checked below derives from the two types and three records made here.
        StatsTestSupport.setUp();
        type(1L, "Work", Color.RED);
        type(2L, "Play", Color.BLUE);
        // Records 10 and 11 both have 0 as their fourth argument and last 1 h and 2 h on one day;
        // record 12's 400 puts it outside the current year, which is what separates the year
        // totals from the all-time ones.
        record(10L, 1L, -1L, 0, "08:00", "09:00");
        record(11L, 2L, -1L, 0, "09:00", "11:00");
        record(12L, 2L, -1L, 400, "09:00", "10:00");   // more than a year ago
    }

    @After
    public void tearDown() {
        StatsTestSupport.tearDown();
    }

    @Test
    public void totalsOfTheYearAndOfAllThenTheYearsRecordsOnTheAnalysisPage() throws Exception {
        TimeAnalyzeActivity activity = Robolectric.buildActivity(TimeAnalyzeActivity.class).setup().get();
        StatsTestSupport.idle();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The year view counts records 10 and 11: 2 records on 1 day, 60 + 120 = 180 minutes,
        // shown as 3 hours and 0 minutes.
        assertEquals(String.valueOf(year), text(activity, ViewIds.tv_date));
        assertEquals("2", text(activity, ViewIds.tv_total_record_times));
        assertEquals("1", text(activity, ViewIds.tv_total_record_days));
        assertEquals("3", text(activity, ViewIds.tv_hour));
        assertEquals("0", text(activity, ViewIds.tv_minutes));

        ((SwitchMultiButton) activity.findViewById(ViewIds.smb_accumulate_type)).setSelectedTab(0);
        // Tab 0 shows all records, so record 12 joins them: 3 records on 2 distinct days.
        StatsTestSupport.idle();
        assertEquals("全部", text(activity, ViewIds.tv_date));
        assertEquals("3", text(activity, ViewIds.tv_total_record_times));
        assertEquals("2", text(activity, ViewIds.tv_total_record_days));

        ((SwitchMultiButton) activity.findViewById(ViewIds.smb_accumulate_type)).setSelectedTab(1);
        // Tab 1 returns to the year, so the analyze button passes that year's whole range as int
        // extras: start year, 1 January to 31 December.
        activity.findViewById(ViewIds.mb_analyze).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimeAnalyzeWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(year, page.getIntExtra("sYear", 0));
        assertEquals(1, page.getIntExtra("sMonth", 0));
        assertEquals(1, page.getIntExtra("sDay", 0));
        assertEquals(12, page.getIntExtra("eMonth", 0));
        assertEquals(31, page.getIntExtra("eDay", 0));

        TimeAnalyzeWebViewActivity web = Robolectric.buildActivity(TimeAnalyzeWebViewActivity.class, page).setup().get();
        ShadowWebView webView = shadowOf((WebView) web.findViewById(ViewIds.webview));
        assertEquals("file:///android_asset/time_analyze.html", webView.getLastLoadedUrl());
        Object bridge = webView.getJavascriptInterface("Android");
        // The test holds the bridge only as an Object, so selectFile is looked up by name and made
        // accessible before it is invoked.
        java.lang.reflect.Method selectFile = bridge.getClass().getMethod("selectFile");
        selectFile.setAccessible(true);
        selectFile.invoke(bridge);
        String js = "";
        // Polls up to 400 × 50 ms = 20 s until the last evaluated script contains
        // handleFinalBatch. Each round sleeps so work outside the main looper can go on, then
        // idles so what it posted runs; String.valueOf turns a null script into the text "null".
        for (int i = 0; i < 400 && !js.contains("handleFinalBatch"); i++) {
            Thread.sleep(50);
            StatsTestSupport.idle();
            js = String.valueOf(webView.getLastEvaluatedJavascript());
        }
        // Rows read as start~end##type name; 09:00~10:00 belongs to the record from more than a
        // year ago, so its absence shows the range was applied.
        assertTrue(js, js.contains("08:00~09:00##Work"));
        assertTrue(js, js.contains("09:00~11:00##Play"));
        assertFalse(js, js.contains("09:00~10:00"));
    }

    /**
     * The id must belong to a TextView or the cast fails.
     */
    private static String text(TimeAnalyzeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
