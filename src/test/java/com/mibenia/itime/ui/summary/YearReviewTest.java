/*
 * Robolectric tests of the yearly summary screens for one record type. setUp inserts the type and
 * keeps its id in typeId. Records are written for the current year on day 1 of chosen months, and
 * openReview builds YearSummaryCommentActivity with the extras for that type and year. The tests
 * check the year view's count of days with records and the month picker of YearSummaryActivity.
 * They also check merging one comment in the review list, which moves the merged records ahead of
 * the "other records" group. Work on the new-thread scheduler runs on the calling thread, and the
 * hook is reset after each test.
 */
package com.mibenia.itime.ui.summary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.db.FreshDatabase;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.domain.RecordAccumulate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.mibenia.itime.RealSleepClock;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import app.growth.summary.OtherRecordsHeaderItem;
import app.growth.summary.SummaryMergeItem;
import app.res.ViewIds;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.MultiTypeAdapter;

/** The year review of a type by its records' comments: the records merged by a comment and the rest. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class) // record ids are the insert time in milliseconds
public class YearReviewTest {

    /**
     * Read once per test instance; records and intent extras both use it, so they always agree on
     * the year.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR);
    private long typeId;

    @Before
    public void setUp() {
        FreshDatabase.use();
        // Loads that subscribe on Schedulers.newThread() run synchronously here, so the list is
        // filled when the main looper is idled.
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        RecordType type = new RecordType();
        type.setTypeName("运动");
        type.setTypeColor(0xff4caf50);
        type.setStatus("0");
        RecordTypeDbManager.getInstance().insertRecordType(type);
        // Read only after insertRecordType, so records and the review intent carry the id the
        // inserted type holds.
        typeId = type.getTypeId();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * No interval is set; the expected minutes in the tests match the start and end times, e.g.
     * 07:00–07:30 counts as 30.
     */
    private void record(int month, String start, String end, String comment) {
        Record r = new Record();
        r.setYear(year);
        r.setMonth(month);
        r.setDay(1);
        r.setStartTime(start);
        r.setEndTime(end);
        r.setTypeId(typeId);
        r.setComment(comment);
        RecordDbManager.getInstance().insertRecord(r);
    }

    /** The type's year review (comments), as the year summary opens it. */
    private YearSummaryCommentActivity openReview() {
        // month 1 is passed along with the year; the type is given as recordTypeId, and main_type
        // and summary_type are both 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YearSummaryCommentActivity.class)
                .putExtra("recordTypeId", typeId).putExtra("main_type", 0).putExtra("summary_type", 0)
                .putExtra("year", year).putExtra("month", 1);
        return Robolectric.buildActivity(YearSummaryCommentActivity.class, intent).setup().get();
    }

    @Test
    public void theYearViewCountsTheDaysWithRecords() {
        record(1, "07:00", "07:30", "晨跑");
        record(2, "18:00", "18:40", "夜跑");
        YearSummaryCommentActivity review = openReview();
        // The year-view menu item starts SummaryYearViewActivity, which is built from the started
        // intent so it gets the same type and year.
        shadowOf(review).clickMenuItem(ViewIds.action_year_view);
        SummaryYearViewActivity yearView = Robolectric.buildActivity(SummaryYearViewActivity.class, shadowOf(review).getNextStartedActivity()).setup().get();
        // Lets the year view's loaded counts reach its text views.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.valueOf(year), ((TextView) yearView.findViewById(ViewIds.tv_month_day)).getText().toString());
        // Two records on two dates (1 January and 1 February) give 2 days.
        assertEquals("全年一共记录了：2天", ((TextView) yearView.findViewById(ViewIds.tv_total_day)).getText().toString());
    }

    @Test
    public void theMonthSummarysDatePickerHoldsOnlyItsWheels() {
        // With summaryType 1 the date picker shows a month wheel, as the 月 tag asserted below
        // shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YearSummaryActivity.class).putExtra("summaryType", 1);
        YearSummaryActivity summary = Robolectric.buildActivity(YearSummaryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        summary.findViewById(ViewIds.tv_year).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("月", ((TextView) dialog.findViewById(ViewIds.tv_month_tag)).getText().toString());
        // findViewById returns null, so the dialog holds no list, only its wheels.
        assertEquals(null, dialog.findViewById(ViewIds.recyclerView));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Calendar now = Calendar.getInstance();
        // Confirming without turning the wheels keeps the current year and month, shown as
        // "<year>年<month>月" with the month in 1..12.
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月",
                ((TextView) summary.findViewById(ViewIds.tv_year)).getText().toString());
    }

    @Test
    public void commentsMergedInTheYearReview() {
        record(1, "07:00", "07:30", "晨跑");
        record(2, "18:00", "18:40", "夜跑");
        record(3, "20:00", "21:00", "阅读");

        YearSummaryCommentActivity review = openReview();
        shadowOf(Looper.getMainLooper()).idle();
        List<?> items = ((MultiTypeAdapter) ((RecyclerView) review.findViewById(ViewIds.recyclerView)).getAdapter()).getItems();
        // The three records with three different comments give 4 items, with the other-records
        // header first.
        assertEquals(4, items.size());
        // 30 + 40 + 60 = 130 minutes, the three records before any merge.
        assertEquals(130, ((OtherRecordsHeaderItem) items.get(0)).intervalMinutes);

        // Merges the 夜跑 comment under the name "跑" typed into the dialog's input.
        review.showMergeCommentDialog("夜跑");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("跑");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        items = ((MultiTypeAdapter) ((RecyclerView) review.findViewById(ViewIds.recyclerView)).getAdapter()).getItems();
        SummaryMergeItem merged = (SummaryMergeItem) items.get(0);
        // After the merge the merged group comes first and holds 2 records: 07:00–07:30 and
        // 18:00–18:40, so 30 + 40 = 70 minutes.
        assertEquals(2, merged.count);
        assertEquals(70, merged.intervalMinutes);
        assertEquals("跑", ((RecordAccumulate) items.get(1)).getContent());
        // What is left is the 阅读 record alone, 20:00–21:00, so 1 record of 60 minutes.
        OtherRecordsHeaderItem rest = (OtherRecordsHeaderItem) items.get(2);
        assertEquals(1, rest.count);
        assertEquals(60, rest.intervalMinutes);
    }
}
