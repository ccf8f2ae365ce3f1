/*
 * Checks NewSearchActivity's text and type filters on three records dated today, since the screen
 * searches the current year. setUp writes two types and the records, builds the activity, and
 * inflates its options menu into a hand-made MenuBuilder so the search view and the type picker
 * can be reached. Rx new-thread and io work runs on the calling thread, and idle drains the main
 * looper after each change. shownRecords counts only the Record items in the list's adapter.
 */
package com.mibenia.itime.records;

import static com.mibenia.itime.records.RecordsTestSupport.clickInRow;
import static com.mibenia.itime.records.RecordsTestSupport.idle;
import static com.mibenia.itime.records.RecordsTestSupport.latestDialog;
import static com.mibenia.itime.records.RecordsTestSupport.record;
import static com.mibenia.itime.records.RecordsTestSupport.type;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.Menu;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.ui.NewSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.res.ViewIds;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Searching this year's records by the text of their notes and by type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchJobsTest {
    private NewSearchActivity activity;
    private Menu menu;

    @Before
    public void setUp() throws Exception {
        RecordsTestSupport.freshDatabase();
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        Calendar today = Calendar.getInstance();
        // Calendar months are zero-based, so 1 is added to get the month the records store.
        int y = today.get(Calendar.YEAR), m = today.get(Calendar.MONTH) + 1, d = today.get(Calendar.DAY_OF_MONTH);
        type(1L, "Work", 0);
        type(2L, "Leisure", 1);
        // Two notes contain "read", one of type Work and one of type Leisure; "email" is a Work
        // note.
        record(10L, 1L, -1L, y, m, d, "08:00", "09:00", "read the spec");
        record(11L, 1L, -1L, y, m, d, "09:00", "10:00", "email");
        record(12L, 2L, -1L, y, m, d, "20:00", "21:00", "read a novel");
        activity = Robolectric.buildActivity(NewSearchActivity.class).setup().get();
        // The menu is built and inflated by hand so that its items can be found by id.
        menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        idle();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private List<Record> shownRecords() {
        RecyclerView list = activity.findViewById(ViewIds.rv_todo_record);
        List<Record> records = new ArrayList<>();
        // Items in the adapter that are not records are skipped, so only records are counted.
        for (Object item : ((me.drakeet.multitype.MultiTypeAdapter) list.getAdapter()).getItems()) {
            if (item instanceof Record) records.add((Record) item);
        }
        return records;
    }

    @Test
    public void searchByTextOfTheNote() {
        assertEquals(3, shownRecords().size());
        ((SearchView) menu.findItem(ViewIds.menu_search).getActionView()).setQuery("read", false);
        idle();
        assertEquals(2, shownRecords().size());
    }

    @Test
    public void searchByType() {
        menu.findItem(ViewIds.action_search_type).getActionView().findViewById(ViewIds.ll_from_type).performClick();
        // the picker lists "全部" first, then the active types
        clickInRow(latestDialog().getRecyclerView(), 2, ViewIds.ll_main_container);
        List<Record> shown = shownRecords();
        assertEquals(1, shown.size());
        assertEquals("read a novel", shown.get(0).getComment());

        ((SearchView) menu.findItem(ViewIds.menu_search).getActionView()).setQuery("email", false);
        idle();
        assertEquals(0, shownRecords().size());
    }
}
