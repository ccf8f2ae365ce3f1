/*
 * Exercises the record type screens the way a user would, then reads the result back through the
 * managers. Each test starts from a fresh database and writes its types and records through
 * RecordsTestSupport; only Rx io work is made synchronous here. Dialogs are filled through
 * latestDialog and accepted with confirm, and both drain the main looper. Rows inside recycler
 * views are clicked through clickInRow after a forced layout. Reordering calls the list activity's
 * onMove and onDragFinished directly, and archiving goes from the detail screen to the archive
 * screen reached from the list menu, and back again.
 */
package com.mibenia.itime.records;

import static com.mibenia.itime.records.RecordsTestSupport.clickInRow;
import static com.mibenia.itime.records.RecordsTestSupport.confirm;
import static com.mibenia.itime.records.RecordsTestSupport.latestDialog;
import static com.mibenia.itime.records.RecordsTestSupport.record;
import static com.mibenia.itime.records.RecordsTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.ui.OneKeyColorActivity;
import com.mibenia.itime.ui.RecordTypeCompliteListActivity;
import com.mibenia.itime.ui.RecordTypeDetailActivity;
import com.mibenia.itime.ui.RecordTypeListActivity;
import com.mibenia.itime.ui.setting.TimeTypeSettingActivity;
import com.mibenia.itime.utils.TimeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.res.ArrayRes;
import app.res.ViewIds;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Record types: add, edit, reorder, archive and activate, delete, and the detail's history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordTypeJobsTest {
    @Before
    public void setUp() throws Exception {
        RecordsTestSupport.freshDatabase();
        // Only the io scheduler is replaced; tearDown resets it, so later tests get the default
        // schedulers.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * The list is built through its full lifecycle, so its rows are the types present when it is
     * opened.
     */
    private RecordTypeListActivity openList() {
        return Robolectric.buildActivity(RecordTypeListActivity.class).setup().get();
    }

    private RecordTypeDetailActivity openDetail(RecordType type) {
        // as RecordTypeListActivity's row click: the type under "recordType"
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordTypeDetailActivity.class);
        // The type is passed whole rather than by id, so the screen starts from the values held in
        // this object.
        intent.putExtra("recordType", type);
        return Robolectric.buildActivity(RecordTypeDetailActivity.class, intent).setup().get();
    }

    /**
     * The last row of the type list is the add entry; clicking its container opens the name
     * dialog, whose text is set before confirming.
     */
    private void addThroughList(String name) {
        RecordTypeListActivity list = openList();
        RecyclerView rows = list.findViewById(ViewIds.rv_habit_sub_project);
        clickInRow(rows, rows.getAdapter().getItemCount() - 1, ViewIds.ll_main_container);
        ((EditText) latestDialog().getCustomView().findViewById(ViewIds.et_add_group)).setText(name);
        confirm();
    }

    @Test
    public void addTypeWithNameAndColour() {
        type(1L, "Work", 1);
        addThroughList("Reading");
        List<RecordType> types = RecordTypeDbManager.getInstance().getActiveRecordTypes();
        // The existing type has order 1, and the new type is listed after it.
        assertEquals(2, types.size());
        // a new type is ordered after the existing ones
        assertEquals("Reading", types.get(1).getTypeName());
        // and starts with the first colour of the classic palette
        assertEquals(Color.parseColor("#F44336"), types.get(1).getTypeColor());
    }

    @Test
    public void emptyNameIsRefused() {
        // A name made only of spaces counts as empty: nothing is stored, and the "请输入名称" toast is
        // shown.
        addThroughList("  ");
        assertEquals(0, RecordTypeDbManager.getInstance().getActiveRecordTypes().size());
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editNameFromDetail() {
        RecordType type = type(1L, "Work", 0);
        RecordTypeDetailActivity detail = openDetail(type);
        // The edit button opens the same name dialog as adding; after confirming, both the stored
        // type and the detail's title show the new name.
        detail.findViewById(ViewIds.btn_edit).performClick();
        ((EditText) latestDialog().getCustomView().findViewById(ViewIds.et_add_group)).setText("Deep work");
        confirm();
        assertEquals("Deep work", RecordTypeDbManager.getInstance().findRecordTypeById(1L).getTypeName());
        assertEquals("Deep work", ((TextView) detail.findViewById(ViewIds.tv_name)).getText().toString());
    }

    @Test
    public void reorderByDragStoresListPositions() {
        type(1L, "A", 0);
        type(2L, "B", 1);
        type(3L, "C", 2);
        RecordTypeListActivity list = openList();
        // what MyItemTouchHelperCallback reports for a drag of the first row below the second
        list.onMove(0, 1);
        // onDragFinished is what makes the stored order follow the moved rows, after which B, A, C
        // are read back in that order.
        list.onDragFinished();
        List<RecordType> types = RecordTypeDbManager.getInstance().getActiveRecordTypes();
        assertEquals("B", types.get(0).getTypeName());
        assertEquals("A", types.get(1).getTypeName());
        assertEquals("C", types.get(2).getTypeName());
    }

    @Test
    public void theAddEntryStaysLast() {
        type(1L, "A", 0);
        type(2L, "B", 1);
        RecordTypeListActivity list = openList();
        // With A and B stored, the add entry sits at position 2; a move onto it and back must
        // still leave A before B once the order is stored.
        list.onMove(1, 2);
        list.onMove(2, 1);
        list.onDragFinished();
        List<RecordType> types = RecordTypeDbManager.getInstance().getActiveRecordTypes();
        assertEquals("A", types.get(0).getTypeName());
        assertEquals("B", types.get(1).getTypeName());
    }

    @Test
    public void archiveHidesTheTypeAndActivateBringsItBack() {
        RecordType type = type(1L, "Games", 0);
        record(10L, 1L, -1L, 2024, 3, 5, "08:00", "09:00", "");
        // The archive button asks for confirmation; after confirming, the type is no longer among
        // the active ones.
        openDetail(type).findViewById(ViewIds.btn_complite).performClick();
        confirm();
        assertEquals(0, RecordTypeDbManager.getInstance().getActiveRecordTypes().size());
        // the records are kept
        assertEquals(1, RecordDbManager.getInstance().getRecordSizeById(1L));

        // the type list's menu opens the archive
        RecordTypeListActivity list = openList();
        // In the type list, the menu item with id action_add opens the archive list rather than an
        // add dialog.
        shadowOf(list).clickMenuItem(ViewIds.action_add);
        Intent next = shadowOf(list).getNextStartedActivity();
        RecordTypeCompliteListActivity archived = Robolectric.buildActivity(RecordTypeCompliteListActivity.class, next).setup().get();
        RecyclerView rows = archived.findViewById(ViewIds.rv_habit_sub_project);
        assertEquals(1, rows.getAdapter().getItemCount());
        // Activating from the archive returns the type to the active list and removes its row from
        // the archive at once.
        clickInRow(rows, 0, ViewIds.btn_complite);
        confirm();
        assertEquals(1, RecordTypeDbManager.getInstance().getActiveRecordTypes().size());
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void deleteRemovesTheTypeAndItsRecords() {
        RecordType type = type(1L, "Games", 0);
        type(2L, "Work", 1);
        record(10L, 1L, -1L, 2024, 3, 5, "08:00", "09:00", "");
        record(11L, 2L, -1L, 2024, 3, 5, "09:00", "10:00", "");
        RecordTypeDetailActivity detail = openDetail(type);
        // Deleting asks for confirmation, then finishes the detail screen and removes type 1 with
        // its record, while type 2 and its record stay.
        detail.findViewById(ViewIds.btn_delete).performClick();
        confirm();
        assertTrue(detail.isFinishing());
        assertEquals(1, RecordTypeDbManager.getInstance().getActiveRecordTypes().size());
        assertEquals(0, RecordDbManager.getInstance().getRecordSizeById(1L));
        assertEquals(1, RecordDbManager.getInstance().getRecordSizeById(2L));
    }

    @Test
    public void detailShowsTheTypesHistory() {
        RecordType type = type(1L, "Work", 0);
        // Type 1 has 60 + 30 minutes on the 5th and 45 on the 6th: three records over two days,
        // 135 minutes in all.
        record(10L, 1L, -1L, 2024, 3, 5, "08:00", "09:00", "");
        record(11L, 1L, -1L, 2024, 3, 5, "10:00", "10:30", "");
        record(12L, 1L, -1L, 2024, 3, 6, "08:00", "08:45", "");
        RecordTypeDetailActivity detail = openDetail(type);
        // Drains the main looper, so the history loaded after setup is in the views before they
        // are read.
        RecordsTestSupport.idle();
        assertEquals("3", ((TextView) detail.findViewById(ViewIds.tv_total_record_size)).getText().toString());
        assertEquals("2", ((TextView) detail.findViewById(ViewIds.tv_total_record_days)).getText().toString());
        assertEquals(TimeFormatter.formatMinutesChinese(135), ((TextView) detail.findViewById(ViewIds.tv_total_record_time)).getText().toString());
        // the average per day is whole minutes: 135 / 2 = 67
        assertEquals(TimeFormatter.formatMinutesChinese(67), ((TextView) detail.findViewById(ViewIds.tv_total_record_avg)).getText().toString());
    }

    @Test
    public void oneKeyColourRecoloursTypesAndSubTypes() {
        type(1L, "A", 0);
        type(2L, "B", 1);
        // A sub type of A with order 0, to check that sub types are recoloured as well.
        RecordsTestSupport.subType(5L, 1L, "A1", 0);
        TimeTypeSettingActivity settings = Robolectric.buildActivity(TimeTypeSettingActivity.class).setup().get();
        settings.findViewById(ViewIds.ll_one_key_color).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        OneKeyColorActivity colours = Robolectric.buildActivity(OneKeyColorActivity.class, next).setup().get();
        ((RadioGroup) colours.findViewById(ViewIds.rg_color)).check(ViewIds.rb_morandi);
        colours.findViewById(ViewIds.btn_save).performClick();
        String[] morandi = colours.getResources().getStringArray(ArrayRes.color_morandi);
        List<RecordType> types = RecordTypeDbManager.getInstance().getActiveRecordTypes();
        // Types take palette entries in list order: A gets the first and B the second. The sub
        // type stores its colour as the palette string itself, here the same first entry as A, and
        // the screen closes after saving.
        assertEquals(Color.parseColor(morandi[0]), types.get(0).getTypeColor());
        assertEquals(Color.parseColor(morandi[1]), types.get(1).getTypeColor());
        assertEquals(morandi[0], RecordSubTypeDbManager.getInstance().getRecordSubTypeById(5L).getColor());
        assertTrue(colours.isFinishing());
    }
}
