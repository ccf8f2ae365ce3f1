/*
 * Drives the habit screens end to end on a fresh database. The first launch of the tab opens the
 * habit library, and a habit picked there or typed into the add form lands in the first habit
 * group. Check-ins are dated records, the detail screen shows run lengths, archiving moves a habit
 * to the completed screen, and the statistics screen counts recent check-ins. setUp builds the tab
 * once per test. The helpers take the activities it started from its shadow, lay out recycler
 * views so rows can be clicked, and read active habits straight from the database managers. Rx io
 * and newThread work runs on the calling thread, and the main looper is idled after each action.
 */
package com.mibenia.itime.ui.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.db.manager.MemoTodoDbManager;
import com.mibenia.itime.db.manager.MemoTodoGroupDbManager;
import com.mibenia.itime.db.manager.MemoTodoRecordDbManager;
import com.mibenia.itime.db.table.MemoTodo;
import com.mibenia.itime.db.table.MemoTodoRecord;
import com.mibenia.itime.utils.DateUtils;

import com.mibenia.itime.db.FreshDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import app.growth.model.MemoTodoDetail;
import app.growth.model.MemoTodoItem;
import app.model.AccountInfo;
import app.res.ViewIds;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.MultiTypeAdapter;

/** Habits from the habit tab: picked from the library or made by hand, checked in, their streaks, completed. */
@RunWith(RobolectricTestRunner.class)
public class HabitTest {

    /**
     * The tab's queue of started activities is consumed by started(), so each start can be found
     * only once.
     */
    private HabitMainActivity tab;

    @Before
    public void setUp() {
        FreshDatabase.use();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Work placed on new threads is also made synchronous, alongside io.
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        tab = Robolectric.buildActivity(HabitMainActivity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<?> items(RecyclerView list) {
        return ((MultiTypeAdapter) list.getAdapter()).getItems();
    }

    /**
     * A height of 4000 lets several rows bind at once. findViewByPosition returns null for a row
     * that was not laid out, and the callers use the result without a check.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The last screen of the given class that the tab started (the tab may start the library twice). */
    private Intent started(Class<?> cls) {
        // Drains every queued start and keeps the last one whose class matches. Starts of other
        // classes are dropped, and null is returned if nothing matched.
        Intent found = null;
        for (Intent i = shadowOf(tab).getNextStartedActivity(); i != null; i = shadowOf(tab).getNextStartedActivity()) {
            if (i.getComponent().getClassName().equals(cls.getName())) found = i;
        }
        return found;
    }

    private List<MemoTodo> active() {
        // Active habits are read from the first group, with the tab as the context.
        long group = MemoTodoGroupDbManager.getInstance().getMemoTodoGroups().get(0).id;
        return MemoTodoDbManager.getInstance().getMemoTodos(tab, group, 0);
    }

    /** The first run opens the library; one habit picked from it lands in the tab. */
    private MemoTodo fromLibrary() {
        // Uses the intent the tab sent, so the library receives whatever extras the tab gave it.
        Intent intent = started(InitHabitActivity.class);
        InitHabitActivity library = Robolectric.buildActivity(InitHabitActivity.class, intent).setup().get();
        idle();
        // Completing with nothing selected must leave the library open, as the next line asserts.
        shadowOf(library).clickMenuItem(ViewIds.action_complete);
        assertTrue(!library.isFinishing());

        RecyclerView list = library.findViewById(ViewIds.recyclerView);
        int first = 0;
        while (!(items(list).get(first) instanceof MemoTodoItem)) first++;
        row(list, first).performClick();
        // With one row selected, completing closes the library. The new habit is then the first
        // active one.
        shadowOf(library).clickMenuItem(ViewIds.action_complete);
        idle();
        assertTrue(library.isFinishing());
        return active().get(0);
    }

    @Test
    public void libraryAndByHand() {
        MemoTodo picked = fromLibrary();
        RecyclerView list = tab.findViewById(ViewIds.recyclerView);
        // After the pick, the tab's adapter holds that single habit without being rebuilt.
        assertEquals(1, items(list).size());

        tab.findViewById(ViewIds.iv_add).performClick();
        Intent intent = started(AddHabitActivity.class);
        AddHabitActivity form = Robolectric.buildActivity(AddHabitActivity.class, intent).setup().get();
        shadowOf(form).clickMenuItem(ViewIds.action_save);
        // Saving with an empty title keeps the form open; only after a title is entered does
        // saving finish it.
        assertTrue(!form.isFinishing());
        ((EditText) form.findViewById(ViewIds.title)).setText("早睡");
        shadowOf(form).clickMenuItem(ViewIds.action_save);
        idle();
        assertTrue(form.isFinishing());
        assertEquals(2, active().size());
        assertEquals(2, items(list).size());
        // The habit made by hand is second among the active habits and shares the picked habit's
        // group.
        assertEquals(picked.getGroupId(), active().get(1).getGroupId());
    }

    /**
     * Stores a check-in dated daysAgo before today, in chineseDateFormat, the format the check-in
     * queries below use. The 2 ms sleep stops two quick inserts from getting the same id.
     */
    private static void checkedIn(MemoTodo habit, int daysAgo) throws InterruptedException {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        MemoTodoRecord r = new MemoTodoRecord();
        r.todoId = habit.id;
        r.excuteDate = DateUtils.chineseDateFormat.format(day.getTime());
        MemoTodoRecordDbManager.getInstance().insertTodoRecord(r);
        Thread.sleep(2); // the record id is the insert time in milliseconds
    }

    /**
     * Moves the start date back and saves it. It uses formatDateTime, which differs from the date
     * format of the records.
     */
    private static void startedDaysAgo(MemoTodo habit, int days) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, -days);
        habit.startDate = DateUtils.formatDateTime(start.getTime());
        MemoTodoDbManager.getInstance().updateMemoTodo(habit);
    }

    @Test
    public void checkInStreakAndComplete() throws InterruptedException {
        MemoTodo habit = fromLibrary();
        startedDaysAgo(habit, 3);
        // done three and two days ago, missed yesterday
        checkedIn(habit, 3);
        checkedIn(habit, 2);

        // today's check-in, from the tab
        RecyclerView list = tab.findViewById(ViewIds.recyclerView);
        // A click on the first row checks the habit in for today, which gives one record under
        // today's date.
        row(list, 0).performClick();
        idle();
        String today = DateUtils.chineseDateFormat.format(Calendar.getInstance().getTime());
        assertEquals(1, MemoTodoRecordDbManager.getInstance().getMemoTodoRecords(habit.id, today).size());
        assertEquals(1, MemoTodoDbManager.getInstance().getMemoTodo(habit.id).getCompleteDay());

        // The detail screen gets the habit under the key memoTodo.
        Intent intent = new Intent(tab, HabitDetailActivity.class).putExtra("memoTodo", habit);
        HabitDetailActivity detail = Robolectric.buildActivity(HabitDetailActivity.class, intent).setup().get();
        idle();
        RecyclerView history = detail.findViewById(ViewIds.recyclerView);
        // With check-ins three and two days ago, none yesterday and one today, the expected 1 and
        // 2 fit a current run of today alone and a longest run of the two earlier days.
        AccountInfo stats = (AccountInfo) items(history).get(1);
        assertEquals("1天", stats.getSubtitle());
        assertEquals("2天", stats.getAuthor());

        // Row 2 of the detail list holds the archive button, which opens a confirm dialog that is
        // then accepted.
        row(history, 2).findViewById(ViewIds.archiveBtn).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(active().isEmpty());
        // The tab's list empties without being rebuilt, so the archive must reach the open tab.
        assertEquals(0, items(list).size());
        CompliteHabitActivity done = Robolectric.buildActivity(CompliteHabitActivity.class).setup().get();
        idle();
        // The completed screen lists the archived habit as its single item.
        assertEquals(1, items(done.findViewById(ViewIds.recyclerView)).size());
    }

    @Test
    public void lastSevenDaysStatistics() throws InterruptedException {
        MemoTodo habit = fromLibrary();
        // The habit starts 10 days ago, with check-ins 1, 3 and 8 days ago. Only the first two
        // fall in the last seven days, so the total shown is 2.
        startedDaysAgo(habit, 10);
        checkedIn(habit, 1);
        checkedIn(habit, 3);
        checkedIn(habit, 8);
        tab.findViewById(ViewIds.iv_capsule_statistic).performClick();
        HaibitStatisticsActivity stats = Robolectric.buildActivity(HaibitStatisticsActivity.class,
                started(HaibitStatisticsActivity.class)).setup().get();
        idle();
        RecyclerView list = stats.findViewById(ViewIds.recyclerView);
        int position = 0;
        while (!(items(list).get(position) instanceof MemoTodoDetail)) position++;
        assertEquals("2", ((TextView) row(list, position).findViewById(ViewIds.tv_total_day)).getText().toString());
    }
}
