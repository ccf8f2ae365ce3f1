package com.mibenia.itime.ui.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.charts.PieChart;
import com.mibenia.itime.db.FreshDatabase;
import com.mibenia.itime.db.manager.FocusRecordDbManager;
import com.mibenia.itime.db.manager.RealTodoDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.FocusRecord;
import com.mibenia.itime.db.table.RealTodo;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.statistics.StatsTestSupport;
import com.mibenia.itime.ui.todo.AddTodoFocusRecordActivity;
import com.mibenia.itime.ui.todo.TodoFocusHistoryActivity;
import com.mibenia.itime.view.SwitchMultiButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import app.res.ViewIds;

/** A focus record added by hand from the history, edited and deleted. */
@RunWith(RobolectricTestRunner.class)
public class FocusRecordTest {

    @Before
    public void setUp() {
        FreshDatabase.use();
    }

    private static List<FocusRecord> today() {
        // Calendar.MONTH counts from 0, so 1 is added; in March the query gets month 3.
        Calendar c = Calendar.getInstance();
        return FocusRecordDbManager.getInstance().getFocusDayHistoryRecord(
                c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /** The time picker's answer, as the form hears it. */
    private static void pick(AddOrEditFocusRecordActivity form, int row, int hour, int minute) {
        // The row's click opens the picker; the answer is then given by calling onTimeSet
        // directly, with no picker view and 0 as the last argument. Every fragment left in the
        // manager is cast to DialogFragment and dismissed at once, so a fragment of any other kind
        // there would make the cast fail.
        form.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form.onTimeSet(null, hour, minute, 0);
        for (Fragment picker : form.getSupportFragmentManager().getFragments()) {
            ((DialogFragment) picker).dismissNow();
        }
    }

    @Test
    public void focusRecordAddedEditedDeleted() throws Exception {
        // A type with status "0" is stored first, so the form has a type to save the record with.
        RecordType type = new RecordType();
        type.setTypeName("学习");
        type.setTypeColor(0xff4caf50);
        type.setStatus("0");
        RecordTypeDbManager.getInstance().insertRecordType(type);
        FocusHistoryActivity history = Robolectric.buildActivity(FocusHistoryActivity.class).setup().get();
        shadowOf(history).clickMenuItem(ViewIds.action_add);
        Intent add = shadowOf(history).getNextStartedActivity();
        AddOrEditFocusRecordActivity form = Robolectric.buildActivity(AddOrEditFocusRecordActivity.class, add).setup().get();
        pick(form, ViewIds.ll_start_time, 9, 0);
        // Start 9:00 and end 10:30 give 90 minutes, the interval checked after the save.
        pick(form, ViewIds.ll_end_time, 10, 30);
        form.findViewById(ViewIds.btn_edit).performClick();
        assertEquals(1, today().size());
        assertEquals(90, today().get(0).getIntervalMinites());
        // the statistics count it (worked out off the main thread)
        FocusStatisticsActivity statistics = Robolectric.buildActivity(FocusStatisticsActivity.class).setup().get();
        TextView total = statistics.findViewById(ViewIds.tv_total_focus_times);
        // Polls up to 2000 times at 10 ms apart, about 20 seconds in all, until the total reads 1.
        for (int i = 0; i < 2000 && !"1".contentEquals(total.getText()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1", total.getText().toString());

        // an end before the start is refused
        AddOrEditFocusRecordActivity.startEditRecord(history, today().get(0));
        AddOrEditFocusRecordActivity edit = Robolectric.buildActivity(AddOrEditFocusRecordActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        // End 8:00 is before the 9:00 start, so the save is refused and the stored interval stays
        // 90.
        pick(edit, ViewIds.ll_end_time, 8, 0);
        edit.findViewById(ViewIds.btn_edit).performClick();
        assertEquals(90, today().get(0).getIntervalMinites());
        // End 11:00 after the 9:00 start gives 120 minutes.
        pick(edit, ViewIds.ll_end_time, 11, 0);
        edit.findViewById(ViewIds.btn_edit).performClick();
        assertEquals(120, today().get(0).getIntervalMinites());

        // The form is built from hand-made extras (the record as focusRecord and IS_EDIT true), so
        // the delete menu acts on the stored record.
        AddOrEditFocusRecordActivity delete = Robolectric.buildActivity(AddOrEditFocusRecordActivity.class,
                new Intent(history, AddOrEditFocusRecordActivity.class).putExtra("focusRecord", today().get(0))
                        .putExtra("IS_EDIT", true)).setup().get();
        shadowOf(delete).clickMenuItem(ViewIds.action_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, today().size());
    }

    /** A row that the screen shows: it stands with height, to be tapped. */
    public static void assertShownRow(View row) {
        // The idle first lets posted visibility and layout changes settle. isShown also requires
        // every ancestor to be visible, and the height must be above zero for the row to have been
        // laid out.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row.isShown());
        assertTrue(row.getHeight() > 0);
    }

    /** Types the text into the open input dialog and confirms it. */
    public static void enter(String text) {
        // Precondition: the latest dialog must be a MaterialDialog with an input field. The idle
        // lets the confirm's work finish before callers read the result.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(text);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A todo counted in pages, with a type to be timed on. */
    private static RealTodo pagesTodo() {
        RecordType type = new RecordType();
        type.setTypeName("阅读");
        type.setTypeColor(0xff3f51b5);
        type.setStatus("0");
        RecordTypeDbManager.getInstance().insertRecordType(type);
        RealTodo todo = new RealTodo();
        todo.id = 42L;
        todo.name = "读书";
        todo.timeId = type.getTypeId();
        todo.subTimeId = -1;
        todo.targetAmountType = 3;
        todo.targetAmountText = "页";
        RealTodoDbManager.getInstance().insert(todo);
        return todo;
    }

    @Test
    public void todoFocusRecordAddedWithItsTodoAndAmountRows() {
        RealTodo todo = pagesTodo();
        TodoFocusHistoryActivity history = Robolectric.buildActivity(TodoFocusHistoryActivity.class,
                new Intent().putExtra("realTodo", todo)).setup().get();
        shadowOf(history).clickMenuItem(ViewIds.action_add);
        AddOrEditFocusRecordActivity form = Robolectric.buildActivity(AddOrEditFocusRecordActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        assertShownRow(form.findViewById(ViewIds.ll_todo));
        assertEquals("读书", ((TextView) form.findViewById(ViewIds.tv_todo_name)).getText().toString());
        assertFalse(form.findViewById(ViewIds.ll_type_name).isShown());
        assertShownRow(form.findViewById(ViewIds.ll_amount));
        form.findViewById(ViewIds.ll_amount).performClick();
        enter("5");
        assertEquals("5页", ((TextView) form.findViewById(ViewIds.tv_amount)).getText().toString());
        assertShownRow(form.findViewById(ViewIds.ll_feeling));
        form.findViewById(ViewIds.ll_feeling).performClick();
        enter("专心");
        pick(form, ViewIds.ll_start_time, 9, 0);
        pick(form, ViewIds.ll_end_time, 9, 40);
        form.findViewById(ViewIds.btn_edit).performClick();
        FocusRecord saved = today().get(0);
        assertEquals((long) todo.id, saved.getTodoId());
        assertEquals("5", saved.getAmount());
        assertEquals("专心", saved.getFeeling());
    }

    /** Half an hour of focus on the type this morning, not yet stored (the todo and screen tests use it too). */
    public static FocusRecord halfAnHourToday(long typeId) {
        // The month is made 1-based as in today(). The interval of 30 is set directly rather than
        // worked out from 08:00 and 08:30, and nothing is stored here.
        Calendar c = Calendar.getInstance();
        FocusRecord focus = new FocusRecord();
        focus.setYear(c.get(Calendar.YEAR));
        focus.setMonth(c.get(Calendar.MONTH) + 1);
        focus.setDay(c.get(Calendar.DAY_OF_MONTH));
        focus.setStartTime("08:00");
        focus.setEndTime("08:30");
        focus.setIntervalMinites(30);
        focus.setTypeId(typeId);
        return focus;
    }

    @Test
    public void detailRowsChangeAmountAndFeelingAndOpenTheTodoEditor() {
        RealTodo todo = pagesTodo();
        FocusRecord focus = halfAnHourToday(todo.timeId);
        focus.setTodoId(todo.id);
        focus.setFocusType(2);
        focus.setAmount("3");
        FocusRecordDbManager.getInstance().insert(focus);

        // The record is read back through today(), so the detail gets it with the id the insert
        // gave it.
        FocusRecordDetailActivity detail = Robolectric.buildActivity(FocusRecordDetailActivity.class,
                new Intent().putExtra("FOCUS_RECORD", today().get(0))
                        .putExtra("RECORD_TYPE", RecordTypeDbManager.getInstance().findRecordTypeById(todo.timeId)))
                .setup().get();
        assertShownRow(detail.findViewById(ViewIds.ll_todo));
        assertShownRow(detail.findViewById(ViewIds.ll_amount));
        // Each confirmed input is written to the database at once, so today() already shows the
        // new amount and feeling.
        detail.findViewById(ViewIds.ll_amount).performClick();
        enter("7");
        assertEquals("7", today().get(0).getAmount());
        assertShownRow(detail.findViewById(ViewIds.ll_feeling));
        detail.findViewById(ViewIds.ll_feeling).performClick();
        enter("很好");
        assertEquals("很好", today().get(0).getFeeling());

        // a todo's record is edited on the todo's own form, its rows there to tap
        detail.findViewById(ViewIds.btn_edit).performClick();
        AddTodoFocusRecordActivity edit = Robolectric.buildActivity(AddTodoFocusRecordActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertShownRow(edit.findViewById(ViewIds.ll_todo));
        assertShownRow(edit.findViewById(ViewIds.ll_amount));
        assertEquals("7页", ((TextView) edit.findViewById(ViewIds.tv_amount)).getText().toString());
        edit.findViewById(ViewIds.ll_amount).performClick();
        enter("9");
        assertShownRow(edit.findViewById(ViewIds.ll_end_time));
        edit.findViewById(ViewIds.btn_edit).performClick();
        assertEquals("9", today().get(0).getAmount());
    }

    @Test
    public void statisticsScrollDownToTheTodayPie() throws Exception {
        RecordType type = new RecordType();
        type.setTypeName("学习");
        type.setTypeColor(0xff4caf50);
        type.setStatus("0");
        RecordTypeDbManager.getInstance().insertRecordType(type);
        // One 30-minute record today gives the pie a single entry of 30.
        FocusRecordDbManager.getInstance().insert(halfAnHourToday(type.getTypeId()));

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FocusStatisticsActivity.start(caller);
        FocusStatisticsActivity statistics = Robolectric.buildActivity(FocusStatisticsActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        PieChart pie = statistics.findViewById(ViewIds.chart1);
        for (int i = 0; i < 2000 && pie.getData() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The y value of the first entry of the first data set must equal the 30 stored minutes
        // exactly, with no tolerance.
        assertEquals(30f, pie.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);
        assertTrue(statistics.findViewById(ViewIds.month_focus_linechart).getHeight() > 0);

        // the pie stands at the foot of the page: scrolled down to, it shows whole
        StatsTestSupport.scrollDownTo(statistics, pie);

        // shared from the menu: the day's pie, and the day's focus on the other tab
        shadowOf(statistics).clickMenuItem(ViewIds.action_share);
        // The share screen is built from the intent started by the share menu, and it loads its
        // own pie off the main thread.
        FocusShareActivity share = Robolectric.buildActivity(FocusShareActivity.class,
                shadowOf(statistics).getNextStartedActivity()).setup().get();
        // The share screen's pie has the same id as the statistics one, but it is found within the
        // share screen.
        PieChart sharedPie = share.findViewById(ViewIds.chart1);
        for (int i = 0; i < 2000 && sharedPie.getData() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(sharedPie.isShown());
        assertFalse(share.findViewById(ViewIds.tv_focus_time_empty_tip).isShown());
        ((SwitchMultiButton) share.findViewById(ViewIds.smb_focus_show_type)).setSelectedTab(1);
        // After switching to the second tab, the time line holds the one record and the pie is
        // hidden.
        RecyclerView day = share.findViewById(ViewIds.rv_time_line);
        for (int i = 0; i < 2000 && day.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(sharedPie.isShown());
        assertTrue(day.isShown());
        assertEquals(1, day.getAdapter().getItemCount());

        // the day before has no focus: the tip stands in for the pie and its list
        statistics.findViewById(ViewIds.iv_focus_time_statistics_left).performClick();
        // After the tap on the left arrow, the loop waits until the empty tip shows; the pie and
        // the entry list must then be hidden.
        View tip = statistics.findViewById(ViewIds.tv_focus_time_empty_tip);
        for (int i = 0; i < 2000 && !tip.isShown(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(tip.isShown());
        assertFalse(pie.isShown());
        assertFalse(statistics.findViewById(ViewIds.rv_time_entry).isShown());

        // the totals at the top open the focus history
        View totals = statistics.findViewById(ViewIds.ll_focus_statistics_center);
        assertTrue(totals.getHeight() > 0);
        totals.performClick();
        assertEquals(FocusHistoryActivity.class.getName(),
                shadowOf(statistics).getNextStartedActivity().getComponent().getClassName());
    }
}
