/*
 * Tests for time plans that repeat by a rule. A plan is made through AddPlanActivity, and one of
 * its empty spans becomes an item through AddPlanItemActivity. PlanMainActivity then shows the
 * items with the empty spans filled in, and lists a status entry that reflects the records.
 * Further tests cover deleting the plan from its edit form and how AllPlanItemActivity fills gaps
 * around nested items. The last test checks DateUtils.isRepeatOnDate on weekly, daily and monthly
 * rules. setUp calls FreshDatabase.use() before storing a type, and planWithAnItem takes the first
 * stored time plan as the one it just made.
 */
package com.mibenia.itime.ui.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.itime.R;
import com.mibenia.itime.db.FreshDatabase;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.TimePlanDbManager;
import com.mibenia.itime.db.manager.TimePlanItemDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.TimePlan;
import com.mibenia.itime.db.table.TimePlanItem;
import com.mibenia.itime.domain.RepeatRule;
import com.mibenia.itime.utils.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.model.RecordEntry;
import app.res.ViewIds;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.MultiTypeAdapter;

/** Time plans that repeat by a rule, their items, and the day's plan (计划) beside the records made. */
@RunWith(RobolectricTestRunner.class)
public class TimePlanTest {

    /**
     * The record type picked for the plan item and used by the records.
     */
    private RecordType type;

    @Before
    public void setUp() {
        FreshDatabase.use();
        // With the trampoline scheduler, database work on the IO scheduler runs on the calling
        // thread.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        type = new RecordType();
        type.setTypeName("阅读");
        type.setTypeColor(0xff9c27b0);
        type.setStatus("0");
        RecordTypeDbManager.getInstance().insertRecordType(type);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A new time plan 作息, made through its form from the plan tab, that repeats on every weekday
     * from today on; its unplanned span 08:00-09:00, tapped, becomes an item of the chosen type.
     */
    private TimePlan planWithAnItem(PlanMainActivity screen) {
        AddPlanActivity.start(screen, null, false);
        // The form is built from the intent the plan tab started.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        AddPlanActivity planForm = Robolectric.buildActivity(AddPlanActivity.class, intent).setup().get();
        ((EditText) planForm.findViewById(R.id.title)).setText("作息");
        // Saving goes through the menu item. With the database started fresh, the first stored
        // time plan is this one.
        shadowOf(planForm).clickMenuItem(ViewIds.action_save);
        TimePlan plan = TimePlanDbManager.getInstance().getAllTimePlans().get(0);

        // The span is built in memory only, with timeId -1; the item form receives it and stores
        // the item on save.
        TimePlanItem span = new TimePlanItem();
        span.setTimePlanId(plan.id);
        span.setStartTime("08:00");
        span.setEndTime("09:00");
        span.setTimeId(-1L);
        AddPlanItemActivity.start(screen, plan.id, span, false);
        AddPlanItemActivity itemForm = Robolectric.buildActivity(AddPlanItemActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // Chooses this test's record type in the item form before saving.
        TodayPlanTest.pickType(itemForm, type);
        itemForm.findViewById(ViewIds.btn_save).performClick();
        idle();
        return plan;
    }

    @Test
    public void repeatingPlanWithAnItemShownBesideTheRecords() {
        PlanMainActivity screen = Robolectric.buildActivity(PlanMainActivity.class).setup().get();
        idle();
        TimePlan plan = planWithAnItem(screen);
        assertEquals("作息", plan.title);
        List<TimePlanItem> items = TimePlanItemDbManager.getInstance().getAllTimePlanItems(plan.id);
        assertEquals(1, items.size());
        // getTypeId() returns a boxed Long, so it is unboxed for the comparison with the primitive
        // timeId.
        assertEquals(type.getTypeId().longValue(), items.get(0).timeId);

        // A 40-minute record today, inside the 08:00-09:00 item.
        Calendar today = Calendar.getInstance();
        Record record = new Record();
        record.setYear(today.get(Calendar.YEAR));
        record.setMonth(today.get(Calendar.MONTH) + 1);
        record.setDay(today.get(Calendar.DAY_OF_MONTH));
        record.setStartTime("08:10");
        record.setEndTime("08:50");
        record.setIntervalMinites(40);
        record.setTypeId(type.getTypeId());
        record.setComment("");
        RecordDbManager.getInstance().insertRecord(record);
        // A new screen is built so it loads the record stored after the first one was made.
        screen = Robolectric.buildActivity(PlanMainActivity.class).setup().get();
        idle();

        List<String> spans = new ArrayList<>();
        RecyclerView list = screen.findViewById(ViewIds.recyclerView);
        for (Object o : ((MultiTypeAdapter) list.getAdapter()).getItems()) {
            spans.add(((TimePlanItem) o).startTime + "-" + ((TimePlanItem) o).endTime);
        }
        // The item, with filler spans before and after it, covers the whole day.
        assertEquals(Arrays.asList("00:00-08:00", "08:00-09:00", "09:00-24:00"), spans);
        RecyclerView status = screen.findViewById(ViewIds.rv_plan_status);
        RecordEntry entry = (RecordEntry) ((MultiTypeAdapter) status.getAdapter()).getItems().get(0);
        // The values match the item's 60 minutes (09:00 − 08:00) and the record's 40 minutes.
        assertEquals(60, entry.start);
        assertEquals(40, entry.end);
    }

    @Test
    public void planItemAndPlanDeleteShowOnTheOpenPlanTab() {
        PlanMainActivity screen = Robolectric.buildActivity(PlanMainActivity.class).setup().get();
        idle();
        TimePlan plan = planWithAnItem(screen);
        RecyclerView list = screen.findViewById(ViewIds.recyclerView);
        assertEquals(3, ((MultiTypeAdapter) list.getAdapter()).getItems().size()); // 00:00-08:00, the item, 09:00-24:00

        // Opens the plan's form in edit mode, where the delete button is.
        AddPlanActivity.start(screen, plan, true);
        AddPlanActivity editForm = Robolectric.buildActivity(AddPlanActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        editForm.findViewById(R.id.deleteBtn).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // The same list object is read again; it is now empty, with no rebuild of the screen.
        assertEquals(0, ((MultiTypeAdapter) list.getAdapter()).getItems().size());
    }

    @Test
    public void itemInsideALongerItemAddsNoUnplannedSpanOnThePlanItemsScreen() {
        PlanMainActivity screen = Robolectric.buildActivity(PlanMainActivity.class).setup().get();
        idle();
        TimePlan plan = planWithAnItem(screen); // 08:00-09:00
        // A 06:00-10:00 item, stored directly, that contains the 08:00-09:00 item.
        TimePlanItem longer = new TimePlanItem();
        longer.setTimePlanId(plan.id);
        longer.setStartTime("06:00");
        longer.setEndTime("10:00");
        longer.setTimeId(type.getTypeId());
        TimePlanItemDbManager.getInstance().insert(longer);

        // The screen reads the plan id from the "palnId" extra, so the intent uses that key.
        AllPlanItemActivity items = Robolectric.buildActivity(AllPlanItemActivity.class,
                new Intent().putExtra("palnId", plan.id)).setup().get();
        idle();
        List<String> spans = new ArrayList<>();
        RecyclerView list = items.findViewById(ViewIds.recyclerView);
        for (Object o : ((MultiTypeAdapter) list.getAdapter()).getItems()) {
            spans.add(((TimePlanItem) o).startTime + "-" + ((TimePlanItem) o).endTime);
        }
        // Gaps are filled only outside the outer item: 00:00-06:00 and 10:00-24:00. The inner item
        // follows the outer one with no gap between them.
        assertEquals(Arrays.asList("00:00-06:00", "06:00-10:00", "08:00-09:00", "10:00-24:00"), spans);
    }

    /**
     * month is 1-based here and turned into Calendar's 0-based month; the time of day stays as it
     * was at the call.
     */
    private static boolean on(RepeatRule rule, int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, day);
        return DateUtils.isRepeatOnDate(cal, rule);
    }

    @Test
    public void repeatRules() {
        // Weekly on Mondays and Wednesdays (0 is Monday) from Monday 2021-03-01 to 2021-03-31.
        RepeatRule weekly = new RepeatRule();
        // Type 1 is the weekly rule; dates are written as "yyyy年MM月dd日", and endDateType 1 ends
        // the rule at endDate.
        weekly.type = 1;
        weekly.weekCheckList = Arrays.asList(0, 2);
        weekly.startDate = "2021年03月01日";
        weekly.endDateType = 1;
        weekly.endDate = "2021年03月31日";
        // March 1 and 3 are a Monday and a Wednesday; March 2 is a Tuesday; February 22 lies
        // before the start and April 5 after the end.
        assertTrue(on(weekly, 2021, 3, 1));
        assertTrue(on(weekly, 2021, 3, 3));
        assertFalse(on(weekly, 2021, 3, 2));
        assertFalse(on(weekly, 2021, 2, 22));
        assertFalse(on(weekly, 2021, 4, 5));

        // Every other week (num 1) skips the week between.
        weekly.num = 1;
        assertFalse(on(weekly, 2021, 3, 8));
        assertTrue(on(weekly, 2021, 3, 15));

        // Every third day, twice only (endDateType 2, repeatTimes 1).
        RepeatRule daily = new RepeatRule();
        // Type 0 with num 2 repeats every third day, from March 1 to March 4. March 5 is off that
        // step. With repeatTimes 1 there is no third time, so March 7 is false.
        daily.type = 0;
        daily.num = 2;
        daily.startDate = "2021年03月01日";
        daily.endDateType = 2;
        daily.repeatTimes = 1;
        assertTrue(on(daily, 2021, 3, 4));
        assertFalse(on(daily, 2021, 3, 5));
        assertFalse(on(daily, 2021, 3, 7));

        // Monthly on the last day (31 stands for it, days being counted from 0).
        RepeatRule monthly = new RepeatRule();
        // In 2021 February has 28 days, so February 28 is its last day and matches 31; February 27
        // does not.
        monthly.type = 2;
        monthly.monthType = 1;
        monthly.monthCheckList = Arrays.asList(31);
        monthly.startDate = "2021年01月01日";
        assertTrue(on(monthly, 2021, 2, 28));
        assertFalse(on(monthly, 2021, 2, 27));
    }
}
