/*
 * Drives the app's day statistics and share screens under Robolectric, checking them against two
 * records seeded for today: Work 08:00–09:00 and Play 09:00–11:00, which add up to 180 minutes.
 * Each test first calls a screen's static starter on a plain caller activity. It then calls open,
 * which builds the screen from the intent the caller's shadow recorded, so the starter must run
 * first. Screens that share go through sharesItsPicture, which takes the picture, picks the
 * "other" target and checks that a non-empty file was written under the cache's share folder.
 */
package com.mibenia.itime.statistics;

import static com.mibenia.itime.statistics.StatsTestSupport.record;
import static com.mibenia.itime.statistics.StatsTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.mibenia.itime.domain.TimeLinePice;
import com.mibenia.itime.ui.AccumulateActivity;
import com.mibenia.itime.ui.statistics.RecordTypeStatisticsActivity;
import com.mibenia.itime.ui.share.AccumlateShareActivity;
import com.mibenia.itime.ui.share.MorningShareActivity;
import com.mibenia.itime.ui.share.OverviewShareActivity;
import com.mibenia.itime.ui.share.TimeLineShareActivity;
import com.mibenia.itime.ui.time.DayReportActivity;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.timeline.TimeLine;
import com.mibenia.itime.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.time.Duration;
import java.util.Calendar;

import app.res.ViewIds;

/** The day's share screens, started as their callers start them: each draws the day's data and sends its picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareScreensTest {
    /**
     * Plain activity that receives every starter call; its shadow keeps the started intent until
     * open consumes it.
     */
    private Activity caller;
    /**
     * Captured once per test instance; y, m and d read the seeded day from it.
     */
    private final Calendar today = Calendar.getInstance();

    @Before
    public void setUp() throws Exception {
        StatsTestSupport.setUp();
        // The share flow writes a picture file, so these storage permissions are granted on the
        // application's shadow before any screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Red and blue are the colours the timeline test later expects on the Work and Play
        // pieces.
        type(1L, "Work", Color.RED);
        type(2L, "Play", Color.BLUE);
        // Arguments are id, type, sub-type (-1 for none), days ago, start and end; 60 + 120
        // minutes give the 180-minute total several tests compare.
        record(10L, 1L, -1L, 0, "08:00", "09:00");
        record(11L, 2L, -1L, 0, "09:00", "11:00");
    }

    @After
    public void tearDown() {
        StatsTestSupport.tearDown();
    }

    private <T extends Activity> T open(Class<T> screen) {
        // getNextStartedActivity hands back the caller's latest started intent and removes it, so
        // each open must follow exactly one starter call.
        T activity = Robolectric.buildActivity(screen, shadowOf(caller).getNextStartedActivity()).setup().get();
        // Rx runs inline (see StatsTestSupport.setUp), but the screens can still post work to the
        // main looper; idling runs it before the caller inspects views.
        StatsTestSupport.idle();
        return activity;
    }

    /** Takes the picture (menu or button), picks "other" in the share dialog and checks the chooser's picture. */
    private static void sharesItsPicture(Activity activity, Runnable trigger) {
        trigger.run();
        // Advances the paused main looper's clock by 400 ms, so tasks the trigger posted with a
        // delay up to that long run before the dialog is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ShadowDialog.getLatestDialog().findViewById(ViewIds.iv_share_other).performClick();
        // The "other" choice starts a chooser from the share screen itself; the real ACTION_SEND
        // intent rides inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI's last segment is taken as the file name under cacheDir/share; a length
        // above zero shows the picture was actually written, not just named.
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "share/" + picture.getLastPathSegment()).length() > 0);
    }

    /** Stands on the screen with height. */
    private static void assertShown(android.view.View view) {
        // Idles first so pending layout passes settle; isShown needs the view and every ancestor
        // visible and attached, and the height check rules out a collapsed view.
        StatsTestSupport.idle();
        assertTrue(view.isShown());
        assertTrue(view.getHeight() > 0);
    }

    private int y() { return today.get(Calendar.YEAR); }
    /**
     * Calendar.MONTH is zero-based, so 1 is added, matching the 1-based month
     * StatsTestSupport.record stores.
     */
    private int m() { return today.get(Calendar.MONTH) + 1; }
    private int d() { return today.get(Calendar.DAY_OF_MONTH); }

    @Test
    public void accumulateShareDrawsThePieOfTheTypes() {
        AccumlateShareActivity.startWithDate(caller, y(), m(), d());
        AccumlateShareActivity activity = open(AccumlateShareActivity.class);
        // One pie entry per type that has time today: Work and Play.
        assertEquals(2, ((PieChart) activity.findViewById(ViewIds.chart1)).getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(TimeFormatter.formatMinutesChinese(180), ((TextView) activity.findViewById(ViewIds.tv_time_total)).getText().toString());
        assertShown(activity.findViewById(ViewIds.ll_statistics_center));   // the total stands in its box
        android.view.View picture = activity.findViewById(ViewIds.ll_share_container);   // the view the picture is taken of
        assertTrue(picture.findViewById(ViewIds.chart1) != null && picture.findViewById(ViewIds.tv_time_total) != null);
        assertShown(picture);
        // This screen shares from its options menu item, not a button.
        sharesItsPicture(activity, () -> shadowOf(activity).clickMenuItem(ViewIds.action_share));
    }

    @Test
    public void dayReportShowsTheDaysTotalInItsCentre() {
        DayReportActivity.launch(caller, y(), m(), d());
        DayReportActivity activity = open(DayReportActivity.class);
        assertEquals(TimeFormatter.formatMinutesChinese(180), ((TextView) activity.findViewById(ViewIds.tv_time_total)).getText().toString());
        assertShown(activity.findViewById(ViewIds.ll_statistics_center));
    }

    @Test
    public void accumulatePieShowsThePickedTypeInItsCentreAndOpensIt() {
        // This starter takes no date.
        AccumulateActivity.start(caller);
        AccumulateActivity activity = open(AccumulateActivity.class);
        PieChart chart = activity.findViewById(ViewIds.chart1);
        assertShown(activity.findViewById(ViewIds.ll_statistics_center));   // the total, before a slice is picked
        // The tap point below is computed from the chart's content rect, which is only set once
        // the chart is measured, laid out and drawn.
        StatsTestSupport.layOut(chart, 700, 700);
        android.graphics.RectF pie = chart.getViewPortHandler().getContentRect();
        // The radius is half the shorter side of the content rect; for a 600×600 rect, r = 300, so
        // the tap lands 240 px above centre, inside the ring near the top.
        float r = Math.min(pie.width(), pie.height()) / 2f;
        StatsTestSupport.tap(chart, pie.centerX() + 2, pie.centerY() - r * 0.8f);   // just right of 12 o'clock: the first slice
        android.view.View centre = activity.findViewById(ViewIds.ll_center);
        assertShown(centre);
        // Read before clicking, because either type may be the first slice; the check at the end
        // accepts both.
        String name = ((TextView) activity.findViewById(ViewIds.tv_center)).getText().toString();
        centre.performClick();
        // Clicking the centre label must start the per-type statistics screen.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordTypeStatisticsActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(name.equals("Work") || name.equals("Play"));
    }

    @Test
    public void overviewShareListsTheDaysTypesUnderItsTitle() {
        OverviewShareActivity.launch(caller, y(), m(), d());
        OverviewShareActivity activity = open(OverviewShareActivity.class);
        RecyclerView list = activity.findViewById(ViewIds.recyclerView);
        assertEquals(4, list.getAdapter().getItemCount());   // title, two types, footer
        // A RecyclerView creates no child views until laid out; child 0 is then the title row.
        StatsTestSupport.layOut(list, 1000, 2000);
        assertEquals("今天", ((TextView) list.getChildAt(0).findViewById(ViewIds.tv_title)).getText().toString());
        sharesItsPicture(activity, () -> shadowOf(activity).clickMenuItem(ViewIds.action_share));
    }

    @Test
    public void timeLineShareDrawsTheDaysRecordsOnItsTimeline() throws Exception {
        TimeLineShareActivity.launch(caller, y(), m(), d());
        TimeLineShareActivity activity = open(TimeLineShareActivity.class);
        assertEquals("今天", ((TextView) activity.findViewById(ViewIds.tv_title)).getText().toString());
        Field pieces = TimeLine.class.getDeclaredField("pices");   // the view keeps them without a getter
        pieces.setAccessible(true);
        List<?> drawn = (List<?>) pieces.get(activity.findViewById(ViewIds.timeline));
        // The gap before the first record, then the records in order (a gap after them only once the day has gone past 11:00).
        assertEquals("00:00~08:00", span(drawn.get(0)));
        // The second and third pieces carry their type's colour, set in setUp.
        assertEquals("08:00~09:00", span(drawn.get(1)));
        assertEquals(Color.RED, ((TimeLinePice) drawn.get(1)).getPiceColor());
        assertEquals("09:00~11:00", span(drawn.get(2)));
        assertEquals(Color.BLUE, ((TimeLinePice) drawn.get(2)).getPiceColor());
        sharesItsPicture(activity, () -> shadowOf(activity).clickMenuItem(ViewIds.action_share));
    }

    @Test
    public void timeLineShareOfAPastDayShowsItsDateAndNoGapInsideALongRecord() throws Exception {
        Calendar day = Calendar.getInstance();
        // Three days back, matching the daysAgo of 3 given to the records below.
        day.add(Calendar.DAY_OF_YEAR, -3);
        record(20L, 1L, -1L, 3, "10:00", "13:00");
        record(21L, 2L, -1L, 3, "11:00", "12:00");   // inside the long record
        record(22L, 2L, -1L, 3, "12:30", "13:00");   // also inside it: no unrecorded gap before it
        TimeLineShareActivity.launch(caller, day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
        TimeLineShareActivity activity = open(TimeLineShareActivity.class);
        // The date and weekday labels must show the past day, not the today title.
        assertEquals(com.mibenia.itime.utils.DateUtils.formatDate(day.getTime()),
                ((TextView) activity.findViewById(ViewIds.date)).getText().toString());
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives the 0–6 index passed to
        // getWeekName.
        assertEquals(com.mibenia.itime.utils.DateUtils.getWeekName(day.get(Calendar.DAY_OF_WEEK) - 1),
                ((TextView) activity.findViewById(ViewIds.week)).getText().toString());
        Field pieces = TimeLine.class.getDeclaredField("pices");
        pieces.setAccessible(true);
        List<?> drawn = (List<?>) pieces.get(activity.findViewById(ViewIds.timeline));
        StringBuilder spans = new StringBuilder();
        for (Object piece : drawn) spans.append(span(piece)).append(' ');
        // Nested records follow the long one in start order; 12:00–12:30 gets no gap piece because
        // 10:00–13:00 covers it; the trailing 13:00~24:00 gap appears because the whole past day
        // is over; the loop leaves a final space.
        assertEquals("00:00~10:00 10:00~13:00 11:00~12:00 12:30~13:00 13:00~24:00 ", spans.toString());
    }

    @Test
    public void timeLineCursorOfAnEarlyPieceSitsWhereItsMinuteIsOnTheLeftBar() throws Exception {
        TimeLineShareActivity.launch(caller, y(), m(), d());
        TimeLineShareActivity activity = open(TimeLineShareActivity.class);
        TimeLine line = activity.findViewById(ViewIds.timeline);
        TimeLinePice early = new TimeLinePice();
        early.setStartMinite(300);   // 05:00~06:00: minute 330, 90 minutes below 07:00 at the top of the left bar
        early.setEndMinite(360);
        // Replaces the pieces the screen loaded with the single early piece.
        line.setPices(java.util.Collections.singletonList(early));
        Field cursorY = TimeLine.class.getDeclaredField("cursorY");
        Field dialHeight = TimeLine.class.getDeclaredField("dialHeight");
        cursorY.setAccessible(true);
        dialHeight.setAccessible(true);
        // Pixel height of the left bar, read from the view's private field.
        int bar = (Integer) dialHeight.get(line);
        assertTrue(bar > 0);
        // The bar spans 420 minutes, so a piece 90 minutes below its top sits at bar × 90 / 420;
        // for an 840 px bar that is 180 px, with 1 px of tolerance for the integer division.
        assertEquals(bar * 90 / 420, (Float) cursorY.get(line), 1f);
    }

    private static String span(Object piece) {
        // Formats a piece as "start~end", the form the timeline assertions compare.
        return ((TimeLinePice) piece).getStartTime() + "~" + ((TimeLinePice) piece).getEndTime();
    }

    @Test
    public void morningShareShowsTheCheckInTimeAndStreak() {
        // Check-in time "06:30" and a streak of 7 are passed straight through the starter.
        MorningShareActivity.launch(caller, "06:30", 7);
        MorningShareActivity activity = open(MorningShareActivity.class);
        assertEquals("06:30", ((TextView) activity.findViewById(ViewIds.tv_time)).getText().toString());
        assertEquals("7", ((TextView) activity.findViewById(ViewIds.tv_continuity)).getText().toString());
        assertShown(activity.findViewById(ViewIds.cl_operation));   // the close/refresh/share bar
        assertShown(activity.findViewById(ViewIds.iv_share));
        // This screen shares from its on-screen button rather than a menu item.
        sharesItsPicture(activity, () -> activity.findViewById(ViewIds.iv_share).performClick());
    }

    @Test
    public void weChatsAnswerToAShareClosesItsCallbackScreen() {
        Bundle answer = new Bundle();
        // Serialises a SendMessageToWX response into the bundle the WeChat SDK delivers.
        new SendMessageToWX.Resp().toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = caller.getPackageName();
        args.bundle = answer;
        // Sends the answer to this app's package; the intent it starts is then opened as
        // WXEntryActivity.
        MMessageActV2.send(caller, args);
        WXEntryActivity entry = open(WXEntryActivity.class);
        // After handling the response, the callback screen has already called finish.
        assertTrue(entry.isFinishing());
    }
}
