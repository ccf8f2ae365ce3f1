/*
 * Tests for how a day's plans are shown. NewPlanMainActivity lists the plans with the spans
 * between them filled in, and the records made that day beside them. A timeline mode shows task,
 * bridge, gap and spacer items, and a bar draws each plan in its type's colour.
 * PlanTimelineBuilder is also tested on its own for item order and labels, and for row height. The
 * last test checks the timing card on TabMainActivity. setUp switches RxJava IO to the trampoline
 * scheduler, stores a "学习" record type and keeps yesterday's date. plan() builds unstored
 * TodayPlan objects for these tests.
 */
package com.mibenia.itime.ui.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.growth.plan.EmptyTimelineItem;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import app.growth.plan.PlanSpacerItem;
import com.mibenia.itime.bean.plan.PlanTimelineBridgeItem;
import com.mibenia.itime.bean.plan.PlanTimelineGapItem;
import com.mibenia.itime.bean.plan.PlanTimelineTaskItem;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.TodayPlanDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.TodayPlan;
import com.mibenia.itime.ui.main.TabMainActivity;
import com.mibenia.itime.utils.PlanTimelineBuilder;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.TimingHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.res.ViewIds;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.MultiTypeAdapter;

/** A day's plans laid out as a timeline, with the gaps between them, beside the records made that day. */
@RunWith(RobolectricTestRunner.class)
public class PlanTimelineTest {

    /**
     * The record type every plan and record here uses.
     */
    private RecordType study;
    private Calendar yesterday;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        study = new RecordType();
        study.setTypeName("学习");
        study.setTypeColor(0xff3f51b5);
        study.setStatus("0");
        RecordTypeDbManager.getInstance().insertRecordType(study);
        // The screen opens on today; one tap on iv_pre moves it back to this date.
        yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Builds a plan that is not stored, of the "学习" type, with no sub type (-1). Its planInterval
     * is end minus start in minutes: 08:00-09:00 gives 60.
     */
    private TodayPlan plan(String date, String start, String end, int planType) {
        TodayPlan p = new TodayPlan();
        p.planDate = date;
        p.startTime = start;
        p.endTime = end;
        p.planType = planType;
        p.timeId = study.getTypeId();
        p.subTimeId = -1;
        p.planInterval = TimeFormatter.parseMinutes(end) - TimeFormatter.parseMinutes(start);
        return p;
    }

    /**
     * Returns the items of the MultiTypeAdapter behind the list with the given id under root.
     */
    private static List<?> items(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        return ((MultiTypeAdapter) list.getAdapter()).getItems();
    }

    @Test
    public void daysPlansWithGapsBesideTheRecordsMade() {
        String date = TimeFormatter.formatDate(yesterday.getTime());
        TodayPlanDbManager.getInstance().insert(plan(date, "08:00", "09:00", 0));
        TodayPlanDbManager.getInstance().insert(plan(date, "10:00", "11:00", 0));
        Record record = new Record();
        record.setYear(yesterday.get(Calendar.YEAR));
        record.setMonth(yesterday.get(Calendar.MONTH) + 1);
        record.setDay(yesterday.get(Calendar.DAY_OF_MONTH));
        record.setStartTime("08:30");
        record.setEndTime("09:15");
        record.setIntervalMinites(45);
        record.setTypeId(study.getTypeId());
        record.setComment("");
        RecordDbManager.getInstance().insertRecord(record);

        NewPlanMainActivity screen = Robolectric.buildActivity(NewPlanMainActivity.class).setup().get();
        // Moves the screen back one day, to yesterday, where the two plans were stored.
        screen.findViewById(ViewIds.iv_pre).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<?> plans = items(screen.getWindow().getDecorView(), ViewIds.rv_today);
        List<String> spans = new ArrayList<>();
        // Only TodayPlan entries are collected; items of other classes are skipped.
        for (Object o : plans) {
            if (o instanceof TodayPlan) spans.add(((TodayPlan) o).startTime + "-" + ((TodayPlan) o).endTime);
        }
        // Besides the two plans, the list holds filler rows for the spans before, between and
        // after them: 00:00-08:00, 09:00-10:00 and 11:00-24:00.
        assertEquals(Arrays.asList("00:00-08:00", "08:00-09:00", "09:00-10:00", "10:00-11:00", "11:00-24:00"), spans);
        // The filler row between the plans has timeId -1, unlike the real plans, which carry the
        // type's id.
        assertEquals(-1L, ((TodayPlan) plans.get(2)).getTimeId());

        // Beside them, the records made that day with the unrecorded spans between.
        List<String> made = new ArrayList<>();
        // The records list fills the spans around the one record the same way, giving each filler
        // type id -1.
        for (Object o : items(screen.getWindow().getDecorView(), ViewIds.rv_real)) {
            if (o instanceof Record) made.add(((Record) o).getStartTime() + "-" + ((Record) o).getEndTime() + ":" + ((Record) o).getTypeId());
        }
        assertEquals(Arrays.asList("00:00-08:30:-1", "08:30-09:15:" + study.getTypeId(), "09:15-24:00:-1"), made);
    }

    @Test
    public void timelineViewShowsGapsBridgesAndAClosingSpacer() {
        Calendar twoDaysAgo = Calendar.getInstance();
        twoDaysAgo.add(Calendar.DATE, -2);
        String date = TimeFormatter.formatDate(twoDaysAgo.getTime());
        // 07:00-08:00 ends where 08:00-09:00 begins, so a bridge joins them. 09:00-10:30 is empty,
        // so a gap of 10 × 60 + 30 − 9 × 60 = 90 minutes follows.
        TodayPlanDbManager.getInstance().insert(plan(date, "07:00", "08:00", 0));
        TodayPlanDbManager.getInstance().insert(plan(date, "08:00", "09:00", 0));
        TodayPlanDbManager.getInstance().insert(plan(date, "10:30", "11:00", 0));

        NewPlanMainActivity screen = Robolectric.buildActivity(NewPlanMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(ViewIds.iv_pre).performClick();
        // Two taps go back to two days ago; iv_change then switches to the timeline list inside
        // fl_timeline_list.
        screen.findViewById(ViewIds.iv_pre).performClick();
        screen.findViewById(ViewIds.iv_change).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<?> timeline = items(screen.findViewById(ViewIds.fl_timeline_list), ViewIds.recyclerView);
        assertEquals(PlanTimelineTaskItem.class, timeline.get(0).getClass());
        assertEquals(PlanTimelineBridgeItem.class, timeline.get(1).getClass());
        assertEquals(PlanTimelineTaskItem.class, timeline.get(2).getClass());
        PlanTimelineGapItem gap = (PlanTimelineGapItem) timeline.get(3);
        assertEquals("09:00", gap.startTime);
        assertEquals("10:30", gap.endTime);
        assertEquals(90, gap.minutes);
        assertEquals(PlanTimelineTaskItem.class, timeline.get(4).getClass());
        assertTrue(timeline.get(5) instanceof PlanSpacerItem);
        // Six items in all. The timeline adds no gap before 07:00 or after 11:00, unlike the list
        // view, which fills 00:00 to 24:00.
        assertEquals(6, timeline.size());
    }

    /** The bar beside the day's plans shows a plan over its hours in its type's colour. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dayBarShowsThePlanInItsColour() {
        // A 00:00-24:00 plan covers the whole bar, so its middle pixel lies inside the plan.
        TodayPlanDbManager.getInstance().insert(plan(TimeFormatter.formatDate(new Date()), "00:00", "24:00", 0));
        NewPlanMainActivity screen = Robolectric.buildActivity(NewPlanMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View bar = screen.findViewById(ViewIds.timeline_today);
        // Renders the bar into an ARGB_8888 bitmap. NATIVE graphics mode is set so the drawing
        // yields real pixels. The colour has full alpha, so it can equal the pixel value.
        Bitmap shot = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(shot));
        assertEquals(study.getTypeColor(), shot.getPixel(bar.getWidth() / 2, bar.getHeight() / 2));
    }

    @Test
    public void timelineRules() {
        // No plan at all gives the one "add" row.
        assertTrue(PlanTimelineBuilder.buildTimelineItems(new ArrayList<>()).get(0) instanceof EmptyTimelineItem);

        // Ids are set by hand because these plans are never stored; unsaved keeps no id.
        TodayPlan untimed = plan("2021-03-10", "", "", 2);
        untimed.id = 3L;
        TodayPlan first = plan("2021-03-10", "09:00", "10:00", 0);
        first.id = 1L;
        TodayPlan overlapping = plan("2021-03-10", "09:45", "10:30", 0);
        overlapping.id = 2L;
        TodayPlan point = plan("2021-03-10", "10:30", "10:30", 1);
        point.id = 4L;
        point.planInterval = 20;
        TodayPlan unsaved = plan("2021-03-10", "12:00", "13:00", 0);

        // The plans are passed out of order; the expected items show the builder putting the
        // untimed plan first and the timed ones in start order.
        List<Object> items = PlanTimelineBuilder.buildTimelineItems(
                Arrays.asList(point, overlapping, unsaved, first, untimed));
        // Untimed plans come first; the unsaved one (no id) is left out.
        assertTrue(((PlanTimelineTaskItem) items.get(0)).isUntimed);
        // 09:00-10:00 comes next. 09:45-10:30 starts before it ends, so a bridge marked as
        // overlapping follows.
        assertEquals(first, ((PlanTimelineTaskItem) items.get(1)).plan);
        // An overlap bridges and keeps both time labels.
        PlanTimelineBridgeItem overlap = (PlanTimelineBridgeItem) items.get(2);
        assertTrue(overlap.overlapping);
        assertTrue(!((PlanTimelineTaskItem) items.get(1)).suppressEndTimeLabel);
        // Touching plans bridge and share one label; a point lasts its interval.
        PlanTimelineBridgeItem touch = (PlanTimelineBridgeItem) items.get(4);
        assertTrue(!touch.overlapping);
        assertEquals("10:30", touch.touchTime);
        assertTrue(((PlanTimelineTaskItem) items.get(3)).suppressEndTimeLabel);
        PlanTimelineTaskItem pointItem = (PlanTimelineTaskItem) items.get(5);
        assertTrue(pointItem.suppressStartTimeLabel);
        // The point's duration comes from its planInterval of 20, not from start and end, which
        // are equal.
        assertEquals(20, pointItem.durationMinutes);
        // Six items: the unsaved 12:00-13:00 plan gets none, and nothing follows the point.
        assertEquals(6, items.size());

        // Three samples of row height by minutes: 0 gives 42, 45 gives 56 and 600 gives 140.
        assertEquals(42, PlanTimelineBuilder.computeRowHeight(0));
        assertEquals(56, PlanTimelineBuilder.computeRowHeight(45));
        assertEquals(140, PlanTimelineBuilder.computeRowHeight(600));
    }

    @Test
    public void countedPlanShowsTheTimingCardOnTheMainTabs() {
        // A timing is started before the main screen is built, so the screen finds it when it is
        // created.
        TimingHelper.startNamedTiming("08:00", 5L);
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View card = main.findViewById(ViewIds.ll_expanded);
        // The card must be shown and laid out, that is, have a height above zero.
        assertTrue(card.isShown() && card.getHeight() > 0);
        // The text shown while no type is chosen for the timing.
        assertEquals("未选择计时事件（点我）", ((TextView) main.findViewById(ViewIds.tv_type_name)).getText().toString());
        View cancel = main.findViewById(ViewIds.iv_cancel);
        assertTrue(cancel.isShown() && cancel.getWidth() > 0);
        // The cancel tap opens a confirm dialog; its positive button confirms it.
        cancel.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(main.findViewById(ViewIds.timing_float_view).isShown());   // the plan count is dropped
    }
}
