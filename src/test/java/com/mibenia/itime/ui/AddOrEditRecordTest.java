/*
 * Drives the record form end to end. A TimeRecordActions call on the main screen starts
 * AddOrEditRecordActivity, the form dialog is found there by its fragment tag, and its buttons are
 * clicked. The main looper is idled before records are read back through RecordDbManager. setUp
 * inserts one record type before the main screen is built, and every record the tests write or
 * read has that type and falls in March 2021. Overlaps and deletes go through a confirmation
 * dialog, taken as the latest dialog and confirmed with its positive button.
 */
package com.mibenia.itime.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.fragment.dialog.TimeRecordDialogFragment;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.time.TimeMainActivity;
import com.mibenia.itime.utils.TimeRecordActions;

import com.mibenia.itime.RealSleepClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.res.ViewIds;

/** Records added, edited and deleted by hand, with the overlap and midnight rules of the record form. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public class AddOrEditRecordTest {

    /**
     * The main screen through which record actions are started; openedForm reads its started
     * intents.
     */
    private TimeMainActivity host;
    /**
     * The one type inserted in setUp; its id, read after insertRecordType, keys every record
     * written and every day() query.
     */
    private RecordType type;

    @Before
    public void setUp() {
        type = new RecordType();
        type.setTypeName("工作");
        type.setTypeColor(0xff2196f3);
        type.setStatus("0");
        RecordTypeDbManager.getInstance().insertRecordType(type);
        host = Robolectric.buildActivity(TimeMainActivity.class).setup().get();
    }

    /**
     * Builds an unsaved record with only times, type and an empty comment; no date is set here, so
     * the caller either passes it to the action or sets it before inserting.
     */
    private static Record record(String start, String end, long typeId) {
        Record r = new Record();
        r.setRecordId(-1L);
        r.setTypeId(typeId);
        r.setStartTime(start);
        r.setEndTime(end);
        r.setComment("");
        return r;
    }

    /** The record form that the app opened (in AddOrEditRecordActivity, fast mode being off). */
    private Dialog openedForm() {
        // Consumes the next intent the host started, so it is called once per opened form, and
        // builds the record screen from that intent. The form is found by fragment tag, and its
        // dialog holds the buttons.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AddOrEditRecordActivity.class.getName(), intent.getComponent().getClassName());
        AddOrEditRecordActivity screen = Robolectric.buildActivity(AddOrEditRecordActivity.class, intent).setup().get();
        TimeRecordDialogFragment form = (TimeRecordDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("TimeRecordDialogFragment");
        return form.getDialog();
    }

    /**
     * All records of the test type on a given day of March 2021, the month every test writes to.
     */
    private List<Record> day(int d) {
        return RecordDbManager.getInstance().getDayRecordWithType(2021, 3, d, type.getTypeId());
    }

    @Test
    public void addRecordByHand() {
        // The save completes only once the main looper runs its posted work, so idle comes before
        // the read; 09:00 to 10:30 gives 90 minutes.
        TimeRecordActions.addRecord(host, record("09:00", "10:30", type.getTypeId()), 2021, 3, 10);
        openedForm().findViewById(ViewIds.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Record> saved = day(10);
        assertEquals(1, saved.size());
        assertEquals("09:00", saved.get(0).getStartTime());
        assertEquals("10:30", saved.get(0).getEndTime());
        assertEquals(90, saved.get(0).getIntervalMinites());
    }

    @Test
    public void overlapAsksFirstAndCutsTheOlderRecord() {
        // The older record, 09:30–11:00, starts inside the new 09:00–10:00 one.
        Record old = record("09:30", "11:00", type.getTypeId());
        old.setYear(2021); old.setMonth(3); old.setDay(11);
        RecordDbManager.getInstance().insertRecord(old);
        TimeRecordActions.addRecord(host, record("09:00", "10:00", type.getTypeId()), 2021, 3, 11);
        openedForm().findViewById(ViewIds.btn_save).performClick();
        // Nothing is written until the overlap is confirmed.
        MaterialDialog warning = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, day(11).size());
        warning.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After confirming, the new record keeps 09:00–10:00, and the older one is cut to start
        // where the new one ends: 10:00–11:00, 60 minutes. The day's list puts the new record
        // first.
        List<Record> saved = day(11);
        assertEquals(2, saved.size());
        assertEquals("09:00", saved.get(0).getStartTime());
        assertEquals("10:00", saved.get(0).getEndTime());
        assertEquals("10:00", saved.get(1).getStartTime());
        assertEquals("11:00", saved.get(1).getEndTime());
        assertEquals(60, saved.get(1).getIntervalMinites());
    }

    @Test
    public void endBeforeStartRunsOverMidnight() {
        // The date given, the 13th, is the day the record ends. 23:00 to 01:30 is split into
        // 23:00–24:00 on the 12th (60 minutes) and 00:00–01:30 on the 13th (90 minutes).
        TimeRecordActions.addRecord(host, record("23:00", "01:30", type.getTypeId()), 2021, 3, 13);
        openedForm().findViewById(ViewIds.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("23:00", day(12).get(0).getStartTime());
        assertEquals("24:00", day(12).get(0).getEndTime());
        assertEquals(60, day(12).get(0).getIntervalMinites());
        assertEquals("00:00", day(13).get(0).getStartTime());
        assertEquals(90, day(13).get(0).getIntervalMinites());
    }

    @Test
    public void theEditEntryOfTheTypeGridOpensTheTypeList() {
        TimeRecordActions.addRecord(host, record("09:00", "10:00", type.getTypeId()), 2021, 3, 15);
        Intent intent = shadowOf(host).getNextStartedActivity();
        AddOrEditRecordActivity screen = Robolectric.buildActivity(AddOrEditRecordActivity.class, intent).setup().get();
        Dialog form = ((TimeRecordDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("TimeRecordDialogFragment")).getDialog();
        RecyclerView grid = form.findViewById(ViewIds.rv_record_type);
        // A RecyclerView creates item views only when laid out, so the grid is measured and laid
        // out at 1080 × 2000 pixels before its last position, the edit entry, is looked up.
        grid.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 2000);
        TextView edit = grid.getLayoutManager().findViewByPosition(grid.getAdapter().getItemCount() - 1).findViewById(ViewIds.tv_name);
        assertEquals("✎", edit.getText().toString());
        // The click starts the type list from the record screen, not from host, so that screen's
        // shadow is read.
        edit.performClick();
        assertEquals(RecordTypeListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theEditFormsRowsStandWithHeightAndTheFrequentListTakesTheTypeFormsPlace() {
        Record old = record("14:00", "15:00", type.getTypeId());
        old.setYear(2021); old.setMonth(3); old.setDay(16);
        RecordDbManager.getInstance().insertRecord(old);
        // Editing an existing record opens the same form through AddOrEditRecordActivity; the idle
        // lets the form lay out, so heights are non-zero when checked.
        TimeRecordActions.editRecordOrOpenDialog(host, day(16).get(0), 2021, 3, 16);
        Dialog form = openedForm();
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{ViewIds.cl_delete, ViewIds.ll_start_end_time, ViewIds.tv_start_time, ViewIds.cl_choose_top, ViewIds.btn_save}) {
            // isShown alone also passes for a view of zero height, so each row must also have been
            // laid out with height.
            assertTrue(form.findViewById(id).isShown() && form.findViewById(id).getHeight() > 0);
        }
        assertEquals("14:00", ((TextView) form.findViewById(ViewIds.tv_start_time)).getText().toString());

        ((com.mibenia.itime.view.SwitchMultiButton) form.findViewById(ViewIds.smb_type_frequently_things)).setSelectedTab(1);
        // Tab 1 of the type/frequent switch replaces the type form. The save button hides, and the
        // frequent list shows with a hint row first, whose title must start with the expected text
        // and have height.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(form.findViewById(ViewIds.btn_save).isShown());
        RecyclerView list = form.findViewById(ViewIds.rv_frequently_things);
        assertTrue(list.isShown() && list.getChildCount() > 0);
        TextView tip = list.getChildAt(0).findViewById(ViewIds.title);
        assertTrue(tip.getText().toString().startsWith("在这里添加") && tip.getHeight() > 0);
    }

    @Test
    public void theBottomBarsStartTimeEndsAnUntypedDotTimingInTheRecordForm() {
        // The preferences are written before a new main screen is built, because that screen reads
        // them on setup and shows the bottom row with the start time 08:00.
        PreferenceManager prefs = new PreferenceManager(host);
        prefs.setBottomEntryShown(true);
        prefs.setTimingMethod(1);
        prefs.setFastStartTime("08:00");
        TimeMainActivity main = Robolectric.buildActivity(TimeMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View row = main.findViewById(ViewIds.ll_start_end);
        assertTrue(row.isShown() && row.getHeight() > 0);
        TextView start = row.findViewById(ViewIds.tv_start_time);
        assertEquals("08:00", start.getText().toString());
        // Here the form opens as a fragment of the main screen itself rather than through a
        // started activity, and it takes over the start time.
        start.performClick();
        Dialog form = ((TimeRecordDialogFragment) main.getSupportFragmentManager().findFragmentByTag("TimeRecordDialogFragment")).getDialog();
        assertEquals("08:00", ((TextView) form.findViewById(ViewIds.tv_start_time)).getText().toString());
    }

    @Test
    public void editThenDelete() {
        Record old = record("14:00", "15:00", type.getTypeId());
        old.setYear(2021); old.setMonth(3); old.setDay(14);
        RecordDbManager.getInstance().insertRecord(old);

        // The edit loads the stored record; saving it with a new comment updates it in place,
        // leaving one record on the 14th.
        TimeRecordActions.editRecordOrOpenDialog(host, day(14).get(0), 2021, 3, 14);
        Dialog form = openedForm();
        ((EditText) form.findViewById(ViewIds.et_comment)).setText("周报");
        form.findViewById(ViewIds.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, day(14).size());
        assertEquals("周报", day(14).get(0).getComment());

        // The record is read again so the second edit works from the saved state; deleting asks
        // for confirmation, and only its positive button removes the record.
        TimeRecordActions.editRecordOrOpenDialog(host, day(14).get(0), 2021, 3, 14);
        openedForm().findViewById(ViewIds.cl_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(day(14).isEmpty());
    }
}
