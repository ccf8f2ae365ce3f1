/*
 * Robolectric tests that drive the evening summary screens on a fresh database, with work
 * scheduled on the IO scheduler running on the calling thread. The first test saves a two-line
 * question text in FourQuestionActivity. It then opens today's memo through
 * SummaryMemoActivity.start and inserts those questions. It appends a line and saves, then finds
 * the one memo in the database, in the history adapter and in the memo list. The second test
 * stores a record whose type id has no RecordType row, next to one whose type exists, and checks
 * that the overview text still names the existing type.
 */
package com.mibenia.itime.ui.summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.itime.db.FreshDatabase;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.SummaryMemoDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.SummaryMemo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

import app.res.ViewIds;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.MultiTypeAdapter;

/** The evening review written with the user's four questions, then found in the history and the list. */
@RunWith(RobolectricTestRunner.class)
public class SummaryTest {

    @Before
    public void setUp() {
        FreshDatabase.use();
        // With trampoline as the IO scheduler, anything subscribed on Schedulers.io() runs at once
        // on the calling thread, so a save has finished by the time the next line reads the
        // database.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Removing the hook keeps the trampoline scheduler from carrying over into other tests run
        // in the same process.
        RxJavaPlugins.reset();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so results that were handed back to the UI
        // thread reach the views and adapters before an assertion looks at them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eveningSummaryWithFourQuestionsInHistory() {
        FourQuestionActivity questions = Robolectric.buildActivity(FourQuestionActivity.class).setup().get();
        EditText questionText = questions.findViewById(ViewIds.auto);
        // The two numbered lines, joined by \n, become the start of the memo content that the test
        // asserts after saving.
        questionText.setText("1.今天做成了什么？\n2.哪里可以更好？");
        questions.findViewById(ViewIds.tv_save).performClick();
        // Finishing the screen on save is what shows that the question text was accepted.
        assertTrue(questions.isFinishing());

        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added to pass a month in 1..12, the same value
        // later given to getSummaryMemoDay; March gives 2 + 1 = 3.
        int y = today.get(Calendar.YEAR), m = today.get(Calendar.MONTH) + 1, d = today.get(Calendar.DAY_OF_MONTH);
        // The same 2 is passed again as the first argument of getSummaryMemoDay and
        // SummaryMemoListActivity.start, so the memo is saved and read back under one summary
        // kind.
        SummaryMemoActivity.start(questions, -1, 2, y, m, d);
        // The intent that start handed to startActivity is read from the shadow, so the memo
        // screen gets exactly the extras start put in it.
        Intent intent = shadowOf(questions).getNextStartedActivity();
        SummaryMemoActivity memo = Robolectric.buildActivity(SummaryMemoActivity.class, intent).setup().get();
        // Clicking tv_four_question puts the saved question text into content; the expected
        // content below begins with it.
        memo.findViewById(ViewIds.tv_four_question).performClick();
        EditText content = memo.findViewById(ViewIds.content);
        // the text stands on the page that scrolls to its cursor
        View page = memo.findViewById(ViewIds.nsv);
        int[] pageAt = new int[2];
        int[] textAt = new int[2];
        page.getLocationInWindow(pageAt);
        content.getLocationInWindow(textAt);
        // The text field's top y must fall in [page top, page top + page height), i.e. inside the
        // scrolling page's visible span.
        assertTrue(textAt[1] >= pageAt[1] && textAt[1] < pageAt[1] + page.getHeight());
        // append adds after the inserted questions, so the saved content must be the questions
        // followed by "\n读完一章书", character for character.
        content.append("\n读完一章书");
        shadowOf(memo).clickMenuItem(ViewIds.action_save);
        idle();

        List<SummaryMemo> day = SummaryMemoDbManager.getInstance().getSummaryMemoDay(2, y, m, d);
        // Exactly one memo for that kind and day: one save, one row.
        assertEquals(1, day.size());
        assertEquals("1.今天做成了什么？\n2.哪里可以更好？\n读完一章书", day.get(0).getContent());

        SummaryHistoryActivity history = Robolectric.buildActivity(SummaryHistoryActivity.class).setup().get();
        // Lets the history's loaded list reach its adapter before the adapter is read.
        idle();
        RecyclerView list = history.findViewById(ViewIds.recyclerView);
        // contains compares with SummaryMemo.equals, so the memo read back from the database must
        // equal the item that the history list holds.
        assertTrue(((MultiTypeAdapter) list.getAdapter()).getItems().contains(day.get(0)));

        // The list screen is started from the history screen, so its intent is taken from the
        // history's shadow.
        SummaryMemoListActivity.start(history, -1, 2, y, m, d);
        SummaryMemoListActivity all = Robolectric.buildActivity(SummaryMemoListActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        idle();
        RecyclerView rows = all.findViewById(ViewIds.recycler_view);
        // One row, the single memo saved above.
        assertEquals(1, ((MultiTypeAdapter) rows.getAdapter()).getItems().size());
    }

    /**
     * Only type 1 is inserted; the record with type id 99 has no type row, and it comes first in
     * the overview because it is the longest.
     */
    @Test
    public void overviewKeepsTheTypesAfterARecordOfAMissingType() {
        Calendar today = Calendar.getInstance();
        int y = today.get(Calendar.YEAR), m = today.get(Calendar.MONTH) + 1, d = today.get(Calendar.DAY_OF_MONTH);
        RecordType work = new RecordType();
        work.setTypeId(1L);
        work.setTypeName("Work");
        work.setStatus("0");
        RecordTypeDbManager.getInstance().insert(work);
        record(99L, y, m, d, "08:00", "11:00", 180);   // its type is gone; the longest, so listed first
        record(1L, y, m, d, "12:00", "13:00", 60);

        // A bare Activity is only the caller for start, so the memo intent can be read back from
        // its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SummaryMemoActivity.start(caller, -1, 2, y, m, d);
        SummaryMemoActivity memo = Robolectric.buildActivity(SummaryMemoActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // Clicking tv_overview writes an overview of today's records into content.
        memo.findViewById(ViewIds.tv_overview).performClick();
        String text = ((EditText) memo.findViewById(ViewIds.content)).getText().toString();
        // The overview text is the failure message, so a failing run shows what was written
        // instead of the missing 【Work】 line.
        assertTrue(text, text.contains("【Work】"));
    }

    /**
     * The record id is set to the type id, so each call here must use a different type id. The
     * minutes are passed as they are and not worked out from the times; 08:00–11:00 is passed as
     * 180.
     */
    private static void record(long typeId, int y, int m, int d, String start, String end, int minutes) {
        Record r = new Record();
        r.setRecordId(typeId);
        r.setTypeId(typeId);
        r.setYear(y);
        r.setMonth(m);
        r.setDay(d);
        r.setStartTime(start);
        r.setEndTime(end);
        r.setIntervalMinites(minutes);
        r.setComment("");
        RecordDbManager.getInstance().insert(r);
    }
}
