package com.mibenia.itime.ui.todo;

import static com.mibenia.itime.ui.focus.FocusRecordTest.assertShownRow;
import static com.mibenia.itime.ui.focus.FocusRecordTest.enter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.mibenia.itime.db.manager.FocusRecordDbManager;
import com.mibenia.itime.db.manager.RealTodoDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.FocusRecord;
import com.mibenia.itime.db.table.RealTodo;
import com.mibenia.itime.ui.focus.FocusRecordTest;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.fragment.RealTodoFragment;
import com.mibenia.itime.view.SwitchMultiButton;

import com.mibenia.itime.db.FreshDatabase;
import com.mibenia.itime.statistics.StatsTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import app.res.ViewIds;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Todos from the todo tab: added, refused without a title, archived, reordered, deleted, an amount logged. */
@RunWith(RobolectricTestRunner.class)
public class TodoTest {

    private RealTodoMainActivity tab;

    @Before
    public void setUp() {
        FreshDatabase.use();
        // Trampoline runs io work inline, so database loads finish before idle returns; tearDown
        // resets it so other test classes get the default schedulers.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RecordType reading = new RecordType(); // a todo is timed on a record type
        reading.setTypeName("阅读");
        reading.setTypeColor(0xff3f51b5);
        reading.setStatus("0");
        RecordTypeDbManager.getInstance().insertRecordType(reading);
        tab = Robolectric.buildActivity(RealTodoMainActivity.class).setup().get();
        // Drains the tab's first load before any test touches it.
        idle();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<RealTodo> active() {
        return RealTodoDbManager.getInstance().getRealTodosByStatus(0);
    }

    /**
     * Counts the tab adapter's items, which needs no layout of the list.
     */
    private int shownInTab() {
        RecyclerView list = tab.findViewById(ViewIds.recyclerView);
        return list.getAdapter().getItemCount();
    }

    private RealTodo add(String name) {
        // Adds through the real form: the tab's add button, a typed title and the menu save.
        tab.findViewById(ViewIds.iv_add).performClick();
        Intent intent = shadowOf(tab).getNextStartedActivity();
        AddRealTodoActivity form = Robolectric.buildActivity(AddRealTodoActivity.class, intent).setup().get();
        ((EditText) form.findViewById(ViewIds.et_title)).setText(name);
        shadowOf(form).clickMenuItem(ViewIds.action_save);
        idle();
        return form.isFinishing() ? active().get(active().size() - 1) : null;
    }

    /** A todo whose amount is counted in 个. */
    private RealTodo amountTodo(String name) {
        RealTodo todo = add(name);
        // Timing type 3 with amount type 3 and the unit 个, written straight to the database; the
        // form reaches timing type 3 by the last tab of its switch.
        todo.timingType = 3;
        todo.targetAmountType = 3;
        todo.targetAmountText = "个";
        RealTodoDbManager.getInstance().update(todo);
        return todo;
    }

    /** Half an hour of focus on the todo today, as the timer stores it. */
    private static void focusedHalfAnHour(RealTodo todo) {
        FocusRecord focus = FocusRecordTest.halfAnHourToday(todo.timeId);
        focus.setTodoId(todo.id);
        focus.setFocusType(2);
        FocusRecordDbManager.getInstance().insert(focus);
    }

    /**
     * Accepts the latest MaterialDialog through its positive button, then idles so the confirmed
     * action's follow-up work runs.
     */
    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    @Test
    public void addRefusesEmptyTitle() {
        // A title of only spaces counts as empty: the form stays open, add returns null and
        // nothing is stored.
        assertEquals(null, add("  "));
        assertTrue(active().isEmpty());

        RealTodo todo = add("读书");
        assertEquals("读书", todo.getName());
        assertEquals(1, shownInTab());
    }

    @Test
    public void archiveThenDelete() {
        RealTodo todo = add("跑步");
        Intent intent = new Intent(tab, RealTodoDetailActivity.class).putExtra("realTodo", todo);
        RealTodoDetailActivity detail = Robolectric.buildActivity(RealTodoDetailActivity.class, intent).setup().get();
        idle();

        detail.findViewById(ViewIds.btn_complite).performClick();
        confirm();
        assertTrue(active().isEmpty());
        assertEquals(1, RealTodoDbManager.getInstance().getRealTodosByStatus(1).size());
        assertEquals(0, shownInTab());

        detail.findViewById(ViewIds.btn_delete).performClick();
        confirm();
        assertTrue(RealTodoDbManager.getInstance().getAllRealTodo().isEmpty());
    }

    @Test
    public void reorderIsStored() {
        add("一");
        add("二");
        // The list fragment is the tab's first fragment; onMove swaps positions 0 and 1 and
        // onDragFinished stores the new order.
        RealTodoFragment list = (RealTodoFragment) tab.getSupportFragmentManager().getFragments().get(0);
        list.onMove(0, 1);
        list.onDragFinished();
        assertEquals("二", active().get(0).getName());
        assertEquals("一", active().get(1).getName());
    }

    @Test
    public void amountModeChosenOnTheFormStartsTheAmountScreen() {
        tab.findViewById(ViewIds.iv_add).performClick();
        AddRealTodoActivity form = Robolectric.buildActivity(AddRealTodoActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().get();
        idle();
        ((EditText) form.findViewById(ViewIds.et_title)).setText("背单词");
        // The user taps the last tab of the timing switch: 按数量.
        View modes = form.findViewById(ViewIds.smb_time_type);
        // A lone ACTION_UP one pixel inside the right edge picks the last tab, which the save
        // stores as timing type 3.
        modes.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, modes.getWidth() - 1, 1, 0));
        shadowOf(form).clickMenuItem(ViewIds.action_save);
        idle();
        assertEquals(3, active().get(0).timingType);

        RecyclerView list = tab.findViewById(ViewIds.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // cl_start on the first row must have height, so the tap lands on a visible control; for
        // timing type 3 it opens AddTodoAmountActivity instead of a timer.
        View start = list.getChildAt(0).findViewById(ViewIds.cl_start);
        assertTrue(start.getHeight() > 0); // there to tap
        start.performClick();
        assertEquals(AddTodoAmountActivity.class.getName(),
                shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void formRowsShowForTomatoLongTargetAndCustomUnit() {
        tab.findViewById(ViewIds.iv_add).performClick();
        AddRealTodoActivity form = Robolectric.buildActivity(AddRealTodoActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().get();
        idle();
        ((EditText) form.findViewById(ViewIds.et_title)).setText("读书");
        ((SwitchMultiButton) form.findViewById(ViewIds.smb_time_type)).setSelectedTab(2); // tomato
        // Choosing tab 2 shows both tomato rows; assertShownRow and enter come from
        // FocusRecordTest.
        assertShownRow(form.findViewById(ViewIds.ll_tomato_set));
        assertShownRow(form.findViewById(ViewIds.ll_tomato_set2));
        // Tapping the works row opens an input that enter fills with 3, saved later as
        // tomatoWorkSession.
        form.findViewById(ViewIds.tv_session_works).performClick();
        enter("3");

        ((SwitchMultiButton) form.findViewById(ViewIds.smb_target_type)).setSelectedTab(4); // long-term
        // The long-term target shows its rows; the 300 entered in tv_long_target_time is saved as
        // targetAmount.
        assertShownRow(form.findViewById(ViewIds.ll_target_pre));
        assertShownRow(form.findViewById(ViewIds.tv_long_target_time));
        form.findViewById(ViewIds.tv_long_target_time).performClick();
        enter("300");
        // The unit dialog's tab 3 shows the custom row, and 页 typed there is copied to the form's
        // tv_amount_type when the positive button closes it.
        form.findViewById(ViewIds.tv_switch_amount_type).performClick();
        MaterialDialog units = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((SwitchMultiButton) units.findViewById(ViewIds.smb_amount_type)).setSelectedTab(3);
        assertShownRow(units.findViewById(ViewIds.ll_amount_custom));
        ((EditText) units.findViewById(ViewIds.et_custom_amount)).setText("页");
        units.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("页", ((TextView) form.findViewById(ViewIds.tv_amount_type)).getText().toString());

        shadowOf(form).clickMenuItem(ViewIds.action_save);
        idle();
        RealTodo todo = active().get(0);
        assertEquals(3, todo.tomatoWorkSession);
        assertEquals(300, todo.targetAmount);
        assertEquals("页", todo.targetAmountText);
    }

    @Test
    public void amountLoggedShowsInHistoryAndTotals() {
        RealTodo todo = amountTodo("背单词");
        Intent intent = new Intent(tab, AddTodoAmountActivity.class).putExtra("from", 0).putExtra("realTodo", todo);
        AddTodoAmountActivity amount = Robolectric.buildActivity(AddTodoAmountActivity.class, intent).setup().get();
        // A save with the amount box empty is refused, so the screen stays open.
        amount.findViewById(ViewIds.tv_save).performClick();
        assertFalse(amount.isFinishing());
        ((EditText) amount.findViewById(ViewIds.et_amount)).setText("30");
        amount.findViewById(ViewIds.tv_save).performClick();
        idle();
        assertTrue(amount.isFinishing());
        assertEquals(1, FocusRecordDbManager.getInstance().getTodoTotalFocusAccumulation(todo.id).count);

        Intent history = new Intent(tab, TodoFocusHistoryActivity.class).putExtra("realTodo", todo);
        TodoFocusHistoryActivity historyScreen = Robolectric.buildActivity(TodoFocusHistoryActivity.class, history).setup().get();
        idle();
        RecyclerView records = historyScreen.findViewById(ViewIds.recyclerView);
        // The history screen lists that single entry.
        assertEquals(1, records.getAdapter().getItemCount());

        Intent detailIntent = new Intent(tab, RealTodoDetailActivity.class).putExtra("realTodo", todo);
        RealTodoDetailActivity detail = Robolectric.buildActivity(RealTodoDetailActivity.class, detailIntent).setup().get();
        idle();
        // The detail's total and, below, the statistics screen's today count both read 1 for the
        // single entry.
        assertEquals("1", ((TextView) detail.findViewById(ViewIds.tv_total_focus_times)).getText().toString());

        detail.findViewById(ViewIds.iv_statistic).performClick();
        RealTodoFocusStatisticActivity statistics = Robolectric.buildActivity(RealTodoFocusStatisticActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("1", ((TextView) statistics.findViewById(ViewIds.tv_today_focus_times)).getText().toString());
    }

    @Test
    public void aTodosStatisticsScrollDownToItsYearChart() {
        RealTodo todo = add("读书");
        focusedHalfAnHour(todo);
        Intent intent = new Intent(tab, RealTodoDetailActivity.class).putExtra("realTodo", todo);
        RealTodoDetailActivity detail = Robolectric.buildActivity(RealTodoDetailActivity.class, intent).setup().get();
        idle();
        detail.findViewById(ViewIds.iv_statistic).performClick();
        RealTodoFocusStatisticActivity statistics = Robolectric.buildActivity(RealTodoFocusStatisticActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        idle();

        // The month chart is laid out without scrolling; the year chart is checked only after
        // scrolling down to it.
        assertTrue(statistics.findViewById(ViewIds.month_focus_linechart).getHeight() > 0);
        LineChart year = statistics.findViewById(ViewIds.year_focus_linechart);
        StatsTestSupport.scrollDownTo(statistics, year);
        // Calendar months start at 0, so this month's index in the year chart is the month number
        // minus one, e.g. 2 for March, and that entry holds the 30 focused minutes.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        assertEquals(30f, year.getData().getDataSetByIndex(0).getEntryForIndex(month).getY(), 0f);
    }

    @Test
    public void allTodosStatisticsScrollDownToTheTodayPie() {
        // This screen also schedules work on Schedulers.newThread, routed inline as well;
        // tearDown's reset clears it.
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        focusedHalfAnHour(add("读书"));
        TodoFocusStatisticsActivity.start(tab);
        TodoFocusStatisticsActivity statistics = Robolectric.buildActivity(TodoFocusStatisticsActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().get();
        idle();

        assertTrue(statistics.findViewById(ViewIds.month_focus_linechart).getHeight() > 0);
        PieChart pie = statistics.findViewById(ViewIds.chart1);
        StatsTestSupport.scrollDownTo(statistics, pie);
        // The first slice of today's pie holds the 30 minutes.
        assertEquals(30f, pie.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);

        // the day before has no focus: the tip stands in for the pie and its list
        statistics.findViewById(ViewIds.iv_focus_time_statistics_left).performClick();
        idle();
        assertTrue(statistics.findViewById(ViewIds.tv_focus_time_empty_tip).isShown());
        assertFalse(pie.isShown());
        assertFalse(statistics.findViewById(ViewIds.rv_time_entry).isShown());
    }

    @Test
    public void monthChartsPlotTodaysFocusOnToday() {
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        RealTodo todo = add("读书");
        focusedHalfAnHour(todo);
        // DAY_OF_MONTH starts at 1, so today's entry in a month chart sits at index today - 1.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        RealTodoFocusStatisticActivity.start(tab, todo);
        RealTodoFocusStatisticActivity one = Robolectric.buildActivity(RealTodoFocusStatisticActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().get();
        idle();
        LineChart month = one.findViewById(ViewIds.month_focus_linechart);
        assertEquals(30f, month.getData().getDataSetByIndex(0).getEntryForIndex(today - 1).getY(), 0f);

        TodoFocusStatisticsActivity.start(tab);
        TodoFocusStatisticsActivity all = Robolectric.buildActivity(TodoFocusStatisticsActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().get();
        idle();
        month = all.findViewById(ViewIds.month_focus_linechart);
        assertEquals(30f, month.getData().getDataSetByIndex(0).getEntryForIndex(today - 1).getY(), 0f);
    }

    @Test
    public void amountThatIsNoNumberIsRefused() {
        RealTodo todo = amountTodo("背单词");
        Intent intent = new Intent(tab, AddTodoAmountActivity.class).putExtra("from", 0).putExtra("realTodo", todo);
        AddTodoAmountActivity amount = Robolectric.buildActivity(AddTodoAmountActivity.class, intent).setup().get();
        ((EditText) amount.findViewById(ViewIds.et_amount)).setText("三十");
        // 三十 is not parsed as a number, so the screen stays open and nothing is logged.
        amount.findViewById(ViewIds.tv_save).performClick();
        assertFalse(amount.isFinishing());
        assertEquals(0, FocusRecordDbManager.getInstance().getTodoTotalFocusAccumulation(todo.id).count);
    }

    @Test
    public void detailOfATodoWithAZeroTargetOpens() {
        RealTodo todo = add("跑步");
        todo.targetType = 1; // daily
        todo.targetAmount = 0;
        // A daily target of 0 with no focus logged still opens the detail, and its percent shows
        // 100%.
        RealTodoDbManager.getInstance().update(todo);
        Intent intent = new Intent(tab, RealTodoDetailActivity.class).putExtra("realTodo", todo);
        RealTodoDetailActivity detail = Robolectric.buildActivity(RealTodoDetailActivity.class, intent).setup().get();
        idle();
        assertEquals("100%", ((TextView) detail.findViewById(ViewIds.tv_percent)).getText().toString());
    }
}
