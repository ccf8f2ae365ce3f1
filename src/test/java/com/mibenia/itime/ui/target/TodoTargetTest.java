package com.mibenia.itime.ui.target;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.mibenia.itime.db.manager.FocusRecordDbManager;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.TodoTargetDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.TodoTarget;
import com.mibenia.itime.statistics.StatsTestSupport;
import com.mibenia.itime.ui.focus.FocusRecordTest;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.view.SwitchMultiButton;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.greenrobot.eventbus.EventBus;
import com.mibenia.itime.RealSleepClock;
import com.mibenia.itime.db.FreshDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import app.res.ViewIds;
import event.RecordChangeEvent;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.MultiTypeAdapter;

/** A long target with its time and deadline, made from the target tab; records bring it to its end. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public class TodoTargetTest {

    /**
     * Built in setUp after the type insert, so its first load already sees 工作 as the active type.
     */
    private TodoTargetMainActivity tab;

    @Before
    public void setUp() {
        FreshDatabase.use();
        // Work subscribed on Schedulers.io() runs inline, so inserts and list reloads finish
        // within the calling step.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RecordType work = new RecordType();
        work.setTypeName("工作");
        work.setTypeColor(0xff2196f3);
        work.setStatus("0");
        // 工作 is the only active type, so getActiveRecordTypes().get(0) in the tests returns it.
        RecordTypeDbManager.getInstance().insertRecordType(work);
        tab = Robolectric.buildActivity(TodoTargetMainActivity.class).setup().get();
        // Lets the tab's first load reach its adapter.
        idle();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void record(long typeId, int minutes) {
        record(typeId, minutes, 0);
    }

    /**
     * The record runs from 00:00 on the day daysAgo days back to an end time formatted from the
     * minutes, e.g. 90 gives "01:30". Minutes of 1440 or more would give an hour of 24 or more.
     */
    private static void record(long typeId, int minutes, int daysAgo) {
        Calendar now = Calendar.getInstance();
        now.add(Calendar.DATE, -daysAgo);
        Record r = new Record();
        r.setYear(now.get(Calendar.YEAR));
        r.setMonth(now.get(Calendar.MONTH) + 1);
        r.setDay(now.get(Calendar.DAY_OF_MONTH));
        r.setStartTime("00:00");
        r.setEndTime(String.format("%02d:%02d", minutes / 60, minutes % 60));
        r.setTypeId(typeId);
        r.setComment("");
        RecordDbManager.getInstance().insertRecord(r);
        // Without the pause, two records inserted in the same millisecond would get the same id.
        SystemClock.sleep(2); // with RealSleepClock: the record id is the insert time in milliseconds
        // what the record screens post once they have written a record
        EventBus.getDefault().post(new RecordChangeEvent());
        // Runs the tab's refresh that the event set off, so the next percentShown sees the new
        // totals.
        idle();
    }

    /**
     * Measures and lays out the list at an exact 1080×1920. Without a layout pass,
     * findViewByPosition(0) has no row view to return.
     */
    private String percentShown() {
        RecyclerView list = tab.findViewById(ViewIds.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getLayoutManager().findViewByPosition(0);
        return ((TextView) row.findViewById(ViewIds.tv_percent)).getText().toString();
    }

    @Test
    public void longTargetWithDeadlineIsReachedByRecords() {
        tab.findViewById(ViewIds.iv_add).performClick();
        Intent intent = shadowOf(tab).getNextStartedActivity();
        AddTodoTargetActivity form = Robolectric.buildActivity(AddTodoTargetActivity.class, intent).setup().get();
        ((SwitchMultiButton) form.findViewById(ViewIds.smb_target_type)).setSelectedTab(4);

        // Tab 4 chosen just above is saved as targetType 4. The long-target time dialog takes 120,
        // which becomes targetTotalTime.
        form.findViewById(ViewIds.tv_long_target_time).performClick();
        MaterialDialog amount = (MaterialDialog) ShadowDialog.getLatestDialog();
        amount.getInputEditText().setText("120");
        amount.getActionButton(DialogAction.POSITIVE).performClick();

        form.findViewById(ViewIds.tv_long_target_end_date).performClick();
        // Lets the date picker fragment be committed, or findFragmentByTag would not find it.
        idle();
        DatePickerDialog deadline = (DatePickerDialog) form.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, 10);
        // Calendar.MONTH is passed as it is, counting from 0. notifyOnDateListener hands the date
        // to the form as a confirm would, so the deadline is 10 days ahead.
        deadline.onDayOfMonthSelected(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        deadline.notifyOnDateListener();

        shadowOf(form).clickMenuItem(ViewIds.action_save);
        // Lets the save reach the database and the tab before the assertions.
        idle();

        List<TodoTarget> targets = TodoTargetDbManager.getInstance().getAllTodoTargets();
        assertEquals(1, targets.size());
        assertEquals(4, targets.get(0).targetType);
        assertEquals(120, targets.get(0).targetTotalTime);
        // No type was picked in the form, so the target takes the only active type.
        long typeId = targets.get(0).getTimeId();
        assertEquals((long) RecordTypeDbManager.getInstance().getActiveRecordTypes().get(0).getTypeId(), typeId);
        // No records yet, so progress is 0%.
        assertEquals("0%", percentShown());
        View ring = ((RecyclerView) tab.findViewById(ViewIds.recyclerView)).getLayoutManager()
                .findViewByPosition(0).findViewById(ViewIds.cpb);
        // The size is read after the layout that percentShown just ran.
        assertEquals(ring.getWidth(), ring.getHeight()); // the target's progress ring is round

        record(typeId, 60);
        // 60 of 120 minutes is 50%.
        assertEquals("50%", percentShown());
        record(typeId, 90);
        // 60 + 90 = 150 of 120 minutes is shown as 100%, not 125%.
        assertEquals("100%", percentShown());
        RecyclerView list = tab.findViewById(ViewIds.recyclerView);
        TextView countdown = list.getLayoutManager().findViewByPosition(0).findViewById(ViewIds.tv_bratanix);
        // The deadline was set 10 days ahead, and either 9 or 10 days left is accepted.
        assertTrue(countdown.getText().toString().matches("倒计时(9|10)天"));

        list.getLayoutManager().findViewByPosition(0).performClick();
        TodoTargetDetailActivity detail = Robolectric.buildActivity(TodoTargetDetailActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().get();
        idle();
        // Both records fall on today, so one day has records.
        assertEquals("1", ((TextView) detail.findViewById(ViewIds.tv_total_record_days)).getText().toString());
        // A height above 0 shows the chart was laid out with space, not collapsed.
        assertTrue(detail.findViewById(ViewIds.linechart).getHeight() > 0);

        // its focus tab: the page scrolls down to the third chart, which then shows whole
        ((SwitchMultiButton) detail.findViewById(ViewIds.smb_show_type)).setSelectedTab(1);
        // Lets the switch to the focus tab reach the page.
        idle();
        // In the focus tab the first tab's chart is no longer shown.
        assertFalse(detail.findViewById(ViewIds.linechart).isShown());
        StatsTestSupport.scrollDownTo(detail, detail.findViewById(ViewIds.year_focus_linechart));
    }

    /** A row that the form shows: it stands with height, to be tapped. */
    private static void assertShownRow(View row) {
        idle();
        assertTrue(row.isShown());
        assertTrue(row.getHeight() > 0);
    }

    @Test
    public void dailyTomatoTargetFromItsRowsThenDeletedFromTheEditor() {
        tab.findViewById(ViewIds.iv_add).performClick();
        AddTodoTargetActivity form = Robolectric.buildActivity(AddTodoTargetActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().get();
        // A new target has nothing to delete, so the delete button is hidden.
        assertFalse(form.findViewById(ViewIds.deleteBtn).isShown());
        ((SwitchMultiButton) form.findViewById(ViewIds.smb_time_type)).setSelectedTab(2); // tomato
        // Tab 2 of the time type shows both tomato rows.
        assertShownRow(form.findViewById(ViewIds.ll_tomato_set));
        assertShownRow(form.findViewById(ViewIds.ll_tomato_set2));
        ((SwitchMultiButton) form.findViewById(ViewIds.smb_target_type)).setSelectedTab(1); // daily
        assertShownRow(form.findViewById(ViewIds.ll_short_target));
        // The daily tab hides the long-target block, so only the short-target minutes row is used.
        assertFalse(form.findViewById(ViewIds.ll_long_target).isShown());
        View minutes = form.findViewById(ViewIds.tv_shot_target_time);
        assertShownRow(minutes);
        minutes.performClick();
        MaterialDialog amount = (MaterialDialog) ShadowDialog.getLatestDialog();
        amount.getInputEditText().setText("45");
        amount.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(form).clickMenuItem(ViewIds.action_save);
        idle();
        TodoTarget saved = TodoTargetDbManager.getInstance().getAllTodoTargets().get(0);
        // Daily is saved as targetType 1, tomato as timingType 2, and the 45 typed in as
        // targetTotalTime.
        assertEquals(1, saved.targetType);
        assertEquals(2, saved.timingType);
        assertEquals(45, saved.targetTotalTime);

        percentShown(); // the list laid out
        ((RecyclerView) tab.findViewById(ViewIds.recyclerView)).getLayoutManager().findViewByPosition(0).performClick();
        // Tapping row 0 opens the detail, built from the intent the tab started.
        TodoTargetDetailActivity detail = Robolectric.buildActivity(TodoTargetDetailActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().get();
        idle();
        // The detail's edit item opens the same form for this target, where the delete button is
        // shown.
        shadowOf(detail).clickMenuItem(ViewIds.action_edit);
        AddTodoTargetActivity editor = Robolectric.buildActivity(AddTodoTargetActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        View delete = editor.findViewById(ViewIds.deleteBtn);
        assertShownRow(delete);
        delete.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // After the confirm dialog's positive button and an idle, the target table must be empty.
        idle();
        assertTrue(TodoTargetDbManager.getInstance().getAllTodoTargets().isEmpty());
    }

    /**
     * Inserts a target of 600 minutes for the type, running from startDaysAgo days back to
     * endDaysAhead days ahead, with both dates formatted by DateTextUtils. subTimeId -1 is also
     * what the form saves when no sub-type is kept, as the last test asserts.
     */
    private static TodoTarget target(long typeId, int targetType, int startDaysAgo, int endDaysAhead) {
        TodoTarget t = new TodoTarget();
        t.timeId = typeId;
        t.subTimeId = -1;
        t.targetType = targetType;
        t.targetTotalTime = 600;
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, -startDaysAgo);
        t.targetStartDate = DateTextUtils.formatDate(start.getTime());
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, endDaysAhead);
        t.targetEndDate = DateTextUtils.formatDate(end.getTime());
        TodoTargetDbManager.getInstance().insert(t);
        return t;
    }

    /** Each kind of target counts the records of its own period: today, the month, or its dates. */
    @Test
    public void progressCountsOnlyTheTargetsPeriod() {
        long typeId = RecordTypeDbManager.getInstance().getActiveRecordTypes().get(0).getTypeId();
        // One daily (1), one monthly-counted (3) and one long (4) target. The long one runs from 3
        // days ago to 3 days ahead.
        target(typeId, 1, 0, 0);
        target(typeId, 3, 0, 0);
        target(typeId, 4, 3, 3);
        // Records of 30 minutes today, 60 two days ago and 120 five days ago.
        record(typeId, 30);
        record(typeId, 60, 2);
        record(typeId, 120, 5);
        Calendar fiveDaysAgo = Calendar.getInstance();
        fiveDaysAgo.add(Calendar.DATE, -5);
        // Near the start of a month, records from a few days back fall in the previous month, so
        // the month total depends on today's date.
        boolean sameMonth = fiveDaysAgo.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH);
        Calendar twoDaysAgo = Calendar.getInstance();
        twoDaysAgo.add(Calendar.DATE, -2);
        boolean twoSameMonth = twoDaysAgo.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH);

        RecyclerView list = tab.findViewById(ViewIds.recyclerView);
        // Indexed by targetType, 1 to 4, so 5 slots; each type appears once, so no slot is written
        // twice.
        long[] shown = new long[5];
        for (Object item : ((MultiTypeAdapter) list.getAdapter()).getItems()) {
            if (item instanceof TodoTarget) shown[((TodoTarget) item).targetType] = ((TodoTarget) item).recordTime;
        }
        // The daily target counts today only, 30.
        assertEquals(30, shown[1]);
        // On the 3rd of a month, two days ago is the 1st and five days ago is last month, so 30 +
        // 60 = 90.
        assertEquals(30 + (twoSameMonth ? 60 : 0) + (sameMonth ? 120 : 0), shown[3]);
        // The long target counts records since 3 days ago: 30 + 60 = 90. The record from 5 days
        // ago falls before its start.
        assertEquals(90, shown[4]);
    }

    /** The focus tab's month chart: a point for each day of this month, today's holding its focus. */
    @Test
    public void focusMonthChartPlotsEachDayOfTheMonth() {
        long typeId = RecordTypeDbManager.getInstance().getActiveRecordTypes().get(0).getTypeId();
        TodoTarget t = target(typeId, 4, 3, 3);
        FocusRecordDbManager.getInstance().insert(FocusRecordTest.halfAnHourToday(typeId));
        TodoTargetDetailActivity detail = Robolectric.buildActivity(TodoTargetDetailActivity.class,
                new Intent().putExtra("todoTarget", t)).setup().get();
        // The detail is built straight from an intent carrying the target, with no tab click
        // needed.
        idle();
        ((SwitchMultiButton) detail.findViewById(ViewIds.smb_show_type)).setSelectedTab(1);
        idle();
        Calendar now = Calendar.getInstance();
        LineDataSet days = ((LineChart) detail.findViewById(ViewIds.month_focus_linechart)).getData().getDataSetByIndex(0);
        // One entry per day of this month, so a 31-day month gives 31 entries.
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), days.getEntryCount());
        // Entries count from 0, so today's point is at index day − 1. It must hold 30 minutes of
        // focus.
        assertEquals(30f, days.getEntryForIndex(now.get(Calendar.DAY_OF_MONTH) - 1).getY(), 0f);
    }

    /**
     * Lays the list out at 1080×1920 so the row at position has a view holder. Without layout,
     * findViewHolderForAdapterPosition returns null.
     */
    private static void tapTag(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(ViewIds.tv_name).performClick();
    }

    /** A sub-type picked under one type is not carried over to another type: the target keeps none. */
    @Test
    public void anotherTypesTargetIsSavedWithoutTheFormerSubType() {
        long work = RecordTypeDbManager.getInstance().getActiveRecordTypes().get(0).getTypeId();
        RecordType study = new RecordType();
        study.setTypeName("学习");
        study.setTypeColor(0xff4caf50);
        study.setStatus("0");
        study.setOrderId(1);
        // orderId 1 puts 学习 after 工作, so the form opens on 工作 and its sub-types.
        RecordTypeDbManager.getInstance().insertRecordType(study);
        // Two sub-types under 工作 and one under 学习, so each type has its own sub-type list.
        StatsTestSupport.subType(1, work, "开会");
        StatsTestSupport.subType(2, work, "写代码");
        StatsTestSupport.subType(3, study.getTypeId(), "读书");

        tab.findViewById(ViewIds.iv_add).performClick();
        AddTodoTargetActivity form = Robolectric.buildActivity(AddTodoTargetActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().get();
        ((SwitchMultiButton) form.findViewById(ViewIds.smb_target_type)).setSelectedTab(1); // daily
        form.findViewById(ViewIds.tv_shot_target_time).performClick();
        MaterialDialog amount = (MaterialDialog) ShadowDialog.getLatestDialog();
        amount.getInputEditText().setText("45");
        amount.getActionButton(DialogAction.POSITIVE).performClick();
        // The sub-type row at position 2 is picked while 工作 is still the selected type.
        tapTag(form.findViewById(ViewIds.rv_record_subtype), 2); // 写代码, after "全部"
        RecyclerView types = form.findViewById(ViewIds.rv_record_type);
        List<?> typeItems = ((MultiTypeAdapter) types.getAdapter()).getItems();
        // The row of 学习 is found by id rather than by a fixed position.
        for (int i = 0; i < typeItems.size(); i++) {
            if (((RecordType) typeItems.get(i)).getTypeId() == study.getTypeId()) tapTag(types, i);
        }
        shadowOf(form).clickMenuItem(ViewIds.action_save);
        idle();

        TodoTarget saved = TodoTargetDbManager.getInstance().getAllTodoTargets().get(0);
        // The target takes 学习, and the 写代码 pick made under 工作 is dropped to -1.
        assertEquals((long) study.getTypeId(), saved.getTimeId());
        assertEquals(-1, saved.subTimeId);
    }
}
