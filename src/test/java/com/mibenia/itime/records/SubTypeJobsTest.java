/*
 * Robolectric tests for the sub-type screens of one record type, "Work" with id 1, each starting
 * from a database rebuilt in setUp. Each test opens the sub-type list with that type as an extra
 * and acts through row buttons and confirmed dialogs from RecordsTestSupport. It then reads the
 * outcome straight from RecordSubTypeDbManager and RecordDbManager. The archive list and the
 * sub-type detail are built from the Intent the list itself starts, taken from the Robolectric
 * shadow, so they get the extras the list really sets.
 */
package com.mibenia.itime.records;

import static com.mibenia.itime.records.RecordsTestSupport.clickInRow;
import static com.mibenia.itime.records.RecordsTestSupport.confirm;
import static com.mibenia.itime.records.RecordsTestSupport.latestDialog;
import static com.mibenia.itime.records.RecordsTestSupport.record;
import static com.mibenia.itime.records.RecordsTestSupport.subType;
import static com.mibenia.itime.records.RecordsTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.RecordSubTypeCompliteListActivity;
import com.mibenia.itime.ui.RecordSubTypeDetailActivity;
import com.mibenia.itime.ui.RecordSubTypeListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.res.ViewIds;

/** Sub-types of a record type: add, edit, archive, delete, and the sub-type detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubTypeJobsTest {
    /**
     * Created in setUp; openList passes it as the "recordType" extra, and its id 1 is the one
     * active() queries.
     */
    private RecordType work;

    @Before
    public void setUp() throws Exception {
        // Runs before type() so each test sees only the rows it stores itself.
        RecordsTestSupport.freshDatabase();
        work = type(1L, "Work", 0);
    }

    private RecordSubTypeListActivity openList() {
        // RecordSubTypeListActivity.start(context, recordType)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordSubTypeListActivity.class);
        intent.putExtra("recordType", work);
        // setup() takes the activity through create, start and resume, so the list's RecyclerView
        // is bound before any row is clicked.
        return Robolectric.buildActivity(RecordSubTypeListActivity.class, intent).setup().get();
    }

    private List<RecordSubType> active() {
        // Queried again on every call, so each assertion sees the database as it stands after the
        // last confirm.
        return RecordSubTypeDbManager.getInstance().getActiveRecordSubTypes(1L);
    }

    @Test
    public void addAndEditASubType() {
        RecordSubTypeListActivity list = openList();
        RecyclerView rows = list.findViewById(ViewIds.rv_habit_sub_project);
        // No sub-type is stored yet, and a click on row 0's container opens a dialog whose text
        // field is filled before confirm adds the sub-type.
        clickInRow(rows, 0, ViewIds.ll_main_container);
        ((EditText) latestDialog().getCustomView().findViewById(ViewIds.et_add_group)).setText("Email");
        confirm();
        assertEquals(1, active().size());
        assertEquals("Email", active().get(0).getTitle());
        // Both sides go through Color.parseColor, so the check compares colour values and not how
        // the hex string is written.
        assertEquals(Color.parseColor("#F44336"), Color.parseColor(active().get(0).getColor()));

        // The count staying at 1 after this edit shows the dialog renamed the sub-type rather than
        // adding a second one.
        clickInRow(rows, 0, ViewIds.btn_edit);
        ((EditText) latestDialog().getCustomView().findViewById(ViewIds.et_add_group)).setText("Mail");
        confirm();
        assertEquals(1, active().size());
        assertEquals("Mail", active().get(0).getTitle());
    }

    @Test
    public void archiveThenActivateFromTheArchive() {
        // Stored before the list opens, so row 0 is this sub-type.
        subType(5L, 1L, "Email", 0);
        RecordSubTypeListActivity list = openList();
        clickInRow(list.findViewById(ViewIds.rv_habit_sub_project), 0, ViewIds.btn_complite);
        confirm();
        assertEquals(0, active().size());

        // On the list screen the action_add item starts the archive screen, and that Intent is
        // reused as is.
        shadowOf(list).clickMenuItem(ViewIds.action_add);
        Intent next = shadowOf(list).getNextStartedActivity();
        RecordSubTypeCompliteListActivity archived = Robolectric.buildActivity(RecordSubTypeCompliteListActivity.class, next).setup().get();
        RecyclerView rows = archived.findViewById(ViewIds.rv_habit_sub_project);
        // One archived row shows that the earlier confirm moved the sub-type there.
        assertEquals(1, rows.getAdapter().getItemCount());
        clickInRow(rows, 0, ViewIds.btn_complite);
        confirm();
        assertEquals(1, active().size());
    }

    @Test
    public void deleteRemovesTheSubTypeAndItsRecords() {
        subType(5L, 1L, "Email", 0);
        subType(6L, 1L, "Meetings", 1);
        // One record per sub-type, so the delete can be checked to remove only the records of the
        // sub-type it removes.
        record(10L, 1L, 5L, 2024, 3, 5, "08:00", "09:00", "");
        record(11L, 1L, 6L, 2024, 3, 5, "09:00", "10:00", "");
        RecordSubTypeListActivity list = openList();
        // Row 0 is Email, as the remaining "Meetings" title proves.
        clickInRow(list.findViewById(ViewIds.rv_habit_sub_project), 0, ViewIds.btn_delete);
        confirm();
        assertEquals(1, active().size());
        assertEquals("Meetings", active().get(0).getTitle());
        // Counts records of type 1 with sub-type 5: none are left after the delete, while sub-type
        // 6 keeps its one.
        assertEquals(0, RecordDbManager.getInstance().getRecordSubSizeById(1L, 5L));
        assertEquals(1, RecordDbManager.getInstance().getRecordSubSizeById(1L, 6L));
    }

    @Test
    public void subTypeDetailShowsItsTotals() {
        RecordSubType email = subType(5L, 1L, "Email", 0);
        record(10L, 1L, 5L, 2024, 3, 5, "08:00", "09:00", "");
        record(11L, 1L, 5L, 2024, 3, 6, "08:00", "08:30", "");
        // Record 12 names sub-type 6, which is never stored here, so it must not add to Email's
        // totals.
        record(12L, 1L, 6L, 2024, 3, 6, "09:00", "10:00", "");
        RecordSubTypeListActivity list = openList();
        clickInRow(list.findViewById(ViewIds.rv_habit_sub_project), 0, ViewIds.ll_main_container);
        Intent next = shadowOf(list).getNextStartedActivity();
        // The target class is checked before the activity is built, so a wrong screen fails on
        // this line rather than inside setup.
        assertEquals(RecordSubTypeDetailActivity.class.getName(), next.getComponent().getClassName());
        RecordSubTypeDetailActivity detail = Robolectric.buildActivity(RecordSubTypeDetailActivity.class, next).setup().get();
        assertEquals("Email", ((TextView) detail.findViewById(ViewIds.tv_name)).getText().toString());
        assertEquals("2", ((TextView) detail.findViewById(ViewIds.tv_total_record_size)).getText().toString());
        // Records 10 and 11 fall on two different days (5 and 6 March), so both the record count
        // and the day count are 2.
        assertEquals("2", ((TextView) detail.findViewById(ViewIds.tv_total_record_days)).getText().toString());
    }

    @Test
    public void theSubTypeListIsRefusedOnceTheTrialIsUsedUp() {
        // a non-member with seven days of records: canUseBasic() answers that the basic trial is over
        new PreferenceManager(RuntimeEnvironment.getApplication()).setTotalRecordDay(7);
        RecordSubTypeListActivity list = openList();
        // Confirms the refusal dialog, after which the list is expected to finish.
        confirm();
        assertTrue(list.isFinishing());
    }
}
