package com.mibenia.itime.ui.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.db.manager.FocusRecordDbManager;
import com.mibenia.itime.db.manager.RealTodoDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.RealTodo;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.fragment.RealTodoFragment;

import com.mibenia.itime.db.FreshDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RecordType reading = new RecordType(); // a todo is timed on a record type
        reading.setTypeName("阅读");
        reading.setTypeColor(0xff3f51b5);
        reading.setStatus("0");
        RecordTypeDbManager.getInstance().insertRecordType(reading);
        tab = Robolectric.buildActivity(RealTodoMainActivity.class).setup().get();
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

    private int shownInTab() {
        RecyclerView list = tab.findViewById(ViewIds.recyclerView);
        return list.getAdapter().getItemCount();
    }

    private RealTodo add(String name) {
        tab.findViewById(ViewIds.iv_add).performClick();
        Intent intent = shadowOf(tab).getNextStartedActivity();
        AddRealTodoActivity form = Robolectric.buildActivity(AddRealTodoActivity.class, intent).setup().get();
        ((EditText) form.findViewById(ViewIds.et_title)).setText(name);
        shadowOf(form).clickMenuItem(ViewIds.action_save);
        idle();
        return form.isFinishing() ? active().get(active().size() - 1) : null;
    }

    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    @Test
    public void addRefusesEmptyTitle() {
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
        RealTodoFragment list = (RealTodoFragment) tab.getSupportFragmentManager().getFragments().get(0);
        list.onMove(0, 1);
        list.onDragFinished();
        assertEquals("二", active().get(0).getName());
        assertEquals("一", active().get(1).getName());
    }

    @Test
    public void amountLoggedShowsInHistoryAndTotals() {
        RealTodo todo = add("背单词");
        todo.timingType = 3;
        todo.targetAmountType = 3;
        todo.targetAmountText = "个";
        RealTodoDbManager.getInstance().update(todo);

        Intent intent = new Intent(tab, AddTodoAmountActivity.class).putExtra("from", 0).putExtra("realTodo", todo);
        AddTodoAmountActivity amount = Robolectric.buildActivity(AddTodoAmountActivity.class, intent).setup().get();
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
        assertEquals(1, records.getAdapter().getItemCount());

        Intent detailIntent = new Intent(tab, RealTodoDetailActivity.class).putExtra("realTodo", todo);
        RealTodoDetailActivity detail = Robolectric.buildActivity(RealTodoDetailActivity.class, detailIntent).setup().get();
        idle();
        assertEquals("1", ((TextView) detail.findViewById(ViewIds.tv_total_focus_times)).getText().toString());

        detail.findViewById(ViewIds.iv_statistic).performClick();
        RealTodoFocusStatisticActivity statistics = Robolectric.buildActivity(RealTodoFocusStatisticActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("1", ((TextView) statistics.findViewById(ViewIds.tv_today_focus_times)).getText().toString());
    }
}
