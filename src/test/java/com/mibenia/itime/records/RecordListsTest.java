/*
 * Opens each of the four list screens for type 1 with the extras that screen reads, and checks the
 * rows against a fixed set of records. setUp clears the database, runs Rx new-thread and io work
 * on the calling thread, and writes two types and five records. Type 1 has 90 minutes on Monday
 * 2024-03-04, 45 on Wednesday 2024-03-06 and 20 on 2024-05-01. Type 2's 120 minutes on the 6th
 * must appear in none of the lists. open builds each activity through its full lifecycle and then
 * drains the main looper, so the loaded rows are in the adapter before they are read.
 */
package com.mibenia.itime.records;

import static com.mibenia.itime.records.RecordsTestSupport.idle;
import static com.mibenia.itime.records.RecordsTestSupport.record;
import static com.mibenia.itime.records.RecordsTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.ui.MonthDayRecordListActivity;
import com.mibenia.itime.ui.RecordListActivity;
import com.mibenia.itime.ui.WeekDayRecordListActivity;
import com.mibenia.itime.ui.YearMonthRecordListActivity;
import com.mibenia.itime.utils.TimeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.res.ViewIds;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** One type's records by year (months), month (days), week (days) and day, with their totals. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordListsTest {
    @Before
    public void setUp() throws Exception {
        RecordsTestSupport.freshDatabase();
        // The trampoline scheduler runs scheduled work at once on the calling thread, so the
        // screens' loads finish before the assertions; tearDown resets this.
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        type(1L, "Work", 0);
        type(2L, "Play", 1);
        // Type 1 on 2024-03-04 has two records: 60 + 30 = 90 minutes.
        record(10L, 1L, -1L, 2024, 3, 4, "08:00", "09:00", "");   // Monday
        record(11L, 1L, -1L, 2024, 3, 4, "10:00", "10:30", "");
        record(12L, 1L, -1L, 2024, 3, 6, "08:00", "08:45", "");   // Wednesday
        // The only type 2 record, placed on the same day as a type 1 record, to show that every
        // list filters by type.
        record(13L, 2L, -1L, 2024, 3, 6, "09:00", "11:00", "");
        record(14L, 1L, -1L, 2024, 5, 1, "08:00", "08:20", "");
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setClass gives the intent its component, and setup runs the activity from create through
        // resume.
        T activity = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
        idle();
        return activity;
    }

    private static String rowText(ListView list, int position, int viewId) {
        // Passing null as the convert view makes the adapter inflate and bind a new row on each
        // call.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    @Test
    public void yearListsMonthsWithTheirTotals() {
        YearMonthRecordListActivity activity = open(YearMonthRecordListActivity.class,
                new Intent().putExtra("year", 2024).putExtra("typeId", 1L));
        ListView list = activity.findViewById(ViewIds.list_view);
        // Only March and May have type 1 records: May 2024 holds 20 minutes and March 90 + 45 =
        // 135.
        assertEquals(2, list.getAdapter().getCount());
        // latest month first
        assertEquals("5月", rowText(list, 0, ViewIds.tv_day));
        assertEquals(TimeFormatter.formatMinutesChinese(20), rowText(list, 0, ViewIds.tv_interval));
        assertEquals("3月", rowText(list, 1, ViewIds.tv_day));
        assertEquals(TimeFormatter.formatMinutesChinese(135), rowText(list, 1, ViewIds.tv_interval));

        // a month row opens that month's days
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MonthDayRecordListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("month", 0));
    }

    @Test
    public void monthListsDaysWithTheirTotals() {
        MonthDayRecordListActivity activity = open(MonthDayRecordListActivity.class,
                new Intent().putExtra("year", 2024).putExtra("month", 3).putExtra("typeId", 1L));
        ListView list = activity.findViewById(ViewIds.list_view);
        // The two rows are March 4 and 6; their totals are summed, 90 + 45 = 135, so the test does
        // not depend on the row order.
        assertEquals(2, list.getAdapter().getCount());
        int total = 0;
        for (int i = 0; i < 2; i++) {
            total += ((RecordAccumulate) list.getAdapter().getItem(i)).getTotalMinites();
        }
        assertEquals(135, total);
    }

    @Test
    public void weekListsItsDaysForTheType() {
        // The week runs from 2024-03-04 to 2024-03-10 and is passed both as start and end dates
        // and as week 10 of 2024.
        WeekDayRecordListActivity activity = open(WeekDayRecordListActivity.class, new Intent()
                .putExtra("sYear", 2024).putExtra("sMonth", 3).putExtra("sDay", 4)
                .putExtra("eYear", 2024).putExtra("eMonth", 3).putExtra("eDay", 10)
                .putExtra("weekOfYear", 10).putExtra("year", 2024).putExtra("typeId", 1L));
        ListView list = activity.findViewById(ViewIds.list_view);
        // Only two days of that week have type 1 records.
        assertEquals(2, list.getAdapter().getCount());
        RecordAccumulate monday = (RecordAccumulate) list.getAdapter().getItem(0);
        RecordAccumulate wednesday = (RecordAccumulate) list.getAdapter().getItem(1);
        assertEquals(90 + 45, monday.getTotalMinites() + wednesday.getTotalMinites());
    }

    @Test
    public void dayListsOnlyTheTypesRecords() {
        RecordListActivity activity = open(RecordListActivity.class, new Intent()
                .putExtra("year", 2024).putExtra("month", 3).putExtra("day", 6).putExtra("typeId", 1L).putExtra("from", 1));
        // On the 6th, type 1 has a single 45-minute record; the 120-minute type 2 record is not
        // listed.
        RecyclerView list = activity.findViewById(ViewIds.recyclerView);
        // the summary header, then the one Work record of that day
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
