package com.mibenia.itime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.ui.RecordListActivity;
import com.mibenia.itime.ui.plan.AllPlanTemplateItemActivity;
import com.mibenia.itime.ui.time.FlipClockActivity;
import com.mibenia.itime.ui.todo.AddRealTodoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res.ViewIds;

/** Screens whose layout or menu did not hold what their code sizes, finds or handles. */
@RunWith(RobolectricTestRunner.class)
public class LayoutContractTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A screen to start others from, as the tabs and lists do. */
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    /** Starts the activity that the caller's code asked for, with the intent it built. */
    private Activity startNext() {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void dayRecordListShowsTheRecords() {
        RecordType type = new RecordType();
        type.setTypeName("读书");
        type.setTypeColor(0xff795548);
        type.setStatus("0");
        RecordTypeDbManager.getInstance().insertRecordType(type);
        Record record = new Record();
        record.setYear(2024);
        record.setMonth(3);
        record.setDay(5);
        record.setStartTime("09:00");
        record.setEndTime("10:30");
        record.setTypeId(type.getTypeId());
        record.setComment("");
        RecordDbManager.getInstance().insertRecord(record);

        // what a day row of MonthDayRecordListActivity hands on
        Bundle bundle = new Bundle();
        bundle.putInt("year", 2024);
        bundle.putInt("month", 3);
        bundle.putInt("day", 5);
        bundle.putLong("typeId", type.getTypeId());
        Activity list = Robolectric.buildActivity(RecordListActivity.class,
                new Intent(app, RecordListActivity.class).putExtras(bundle)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rows = list.findViewById(ViewIds.recyclerView);
        assertTrue(rows.getAdapter().getItemCount() > 0);
        assertTrue("list height " + rows.getHeight(), rows.getHeight() > 0);
        assertTrue(rows.getChildCount() > 0);
    }

    @Test
    public void todoEditorMenuHoldsOnlySave() {
        AddRealTodoActivity.start(caller, null, false);
        Activity editor = startNext();

        Menu menu = ((Toolbar) editor.findViewById(ViewIds.toolbar)).getMenu();
        assertEquals(1, menu.size());
        assertEquals(ViewIds.action_save, menu.getItem(0).getItemId());
    }

    @Test
    public void planTemplateItemsListBesideItsTimeline() {
        AllPlanTemplateItemActivity.start(caller, 1L);
        Activity items = startNext();

        assertTrue(items.findViewById(ViewIds.rv_today).getHeight() > 0);
        assertTrue(items.findViewById(ViewIds.timeline_today).getHeight() > 0);
    }

    @Test
    public void flipClockShowsTheTimeAndATapHidesItsControls() {
        FlipClockActivity.launch(caller);
        Activity clock = startNext();

        assertTrue(clock.findViewById(ViewIds.fcv_hour).getHeight() > 0);
        assertTrue(clock.findViewById(ViewIds.fcv_minute).getHeight() > 0);
        View close = clock.findViewById(ViewIds.iv_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        clock.findViewById(ViewIds.cl_root).performClick();
        assertEquals(View.GONE, close.getVisibility());
    }
}
