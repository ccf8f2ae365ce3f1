/*
 * Seeds four records of one type across two years, then opens the comment list twice from a plain
 * activity, once for a year summary and once for a month summary. Each start call makes the caller
 * start the list. rowDates builds the list from that intent, lays it out and reads every row's
 * date, so each call to it consumes one started intent, in order.
 */
package com.mibenia.itime.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.itime.RealSleepClock;
import com.mibenia.itime.db.FreshDatabase;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.ui.summary.YearSummaryCommentListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.res.ViewIds;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** A year summary's and a month summary's comment lists hold only their own period's records. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class) // record ids are the insert time in milliseconds
public class YearSummaryCommentFilterTest {

    /**
     * Undoes the scheduler hook the test sets, so later tests get the real new-thread scheduler.
     */
    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Stores a 40-minute record on the first day of the given month; only the year, month and
     * comment differ between the test's records.
     */
    private static void record(long typeId, int year, int month, String comment) {
        Record r = new Record();
        r.setYear(year);
        r.setMonth(month);
        r.setDay(1);
        r.setStartTime("07:00");
        r.setEndTime("07:40");
        r.setTypeId(typeId);
        r.setComment(comment);
        RecordDbManager.getInstance().insertRecord(r);
    }

    /** The dates of the rows the list started by the caller shows. */
    private static List<String> rowDates(Activity caller) {
        // Reads the intent the caller started last and builds the list from it. The whole window
        // is measured and laid out at 1080 × 1920 so the RecyclerView binds its rows; only rows
        // that got a view are read, one date each.
        YearSummaryCommentListActivity list = Robolectric.buildActivity(YearSummaryCommentListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list.findViewById(ViewIds.recyclerView);
        View screen = list.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            dates.add(((TextView) rows.getChildAt(i).findViewById(ViewIds.tv_date)).getText().toString());
        }
        return dates;
    }

    @Test
    public void aYearAndAMonthSummaryListOnlyTheirPeriodsRows() {
        FreshDatabase.use();
        // New-thread work runs at once on the test thread, so the list's load is done before its
        // rows are read.
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        RecordType type = new RecordType();
        type.setTypeName("运动");
        type.setStatus("0");
        RecordTypeDbManager.getInstance().insertRecordType(type);
        long typeId = type.getTypeId();
        // Four records: two in 2025 whose comments contain 跑, one in December 2025 with an empty
        // comment, and one in December 2024 with 跑.
        record(typeId, 2025, 1, "晨跑");
        record(typeId, 2025, 12, "夜跑");
        record(typeId, 2025, 12, "");
        record(typeId, 2024, 12, "长跑");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        // the 2025 year summary's row "跑" (summary_type 0)
        YearSummaryCommentListActivity.startWithFilter(caller, 0, 0, typeId, 2025, 12, "跑");
        // The year filter keeps the two 2025 records matching 跑, newest first; the empty-comment
        // and 2024 records are left out.
        assertEquals(Arrays.asList("2025-12-01", "2025-01-01"), rowDates(caller));

        // December 2025's month summary, its row "其他" besides "跑" (summary_type 1)
        YearSummaryCommentListActivity.startWithFilters(caller, 0, 1, typeId, 2025, 12, new ArrayList<>(Arrays.asList("跑")));
        // The month list shows a single December 2025 row and none from January 2025 or 2024.
        assertEquals(Arrays.asList("2025-12-01"), rowDates(caller));
    }
}
