/*
 * Robolectric tests for time types: adding one through the screen reached from the today screen's
 * add menu, linking record types to one, and the today screen's per-time-type totals. setUp
 * rebuilds the database and makes RxJava's io scheduler a trampoline, so work scheduled on io runs
 * at once on the test thread. tearDown resets the plugins. timeType stores a time type directly
 * through TimeTypeDbManager and is the shared way tests create them.
 */
package com.mibenia.itime.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.mibenia.itime.records.RecordsTestSupport.record;
import static com.mibenia.itime.records.RecordsTestSupport.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.TimeTypeDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.TimeType;
import com.mibenia.itime.ui.itoday.AddTimeTypeActivity;
import com.mibenia.itime.ui.itoday.LoveTodayActivity;
import com.mibenia.itime.ui.itoday.TimeTypeRelationSetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;

import app.res.ViewIds;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.MultiTypeAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeTypeJobsTest {
    @Before
    public void setUp() throws Exception {
        RecordsTestSupport.freshDatabase();
        // Without this, loads placed on Schedulers.io() could finish after the assertions had run.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // RxJavaPlugins is global state, so the trampoline handler would otherwise leak into later
        // tests.
        RxJavaPlugins.reset();
    }

    private AddTimeTypeActivity openAdd() {
        // the add button of the "love today" screen
        timeType(1L, "Work");
        LoveTodayActivity today = Robolectric.buildActivity(LoveTodayActivity.class).setup().get();
        shadowOf(today).clickMenuItem(ViewIds.action_add);
        // The menu click only queues the Intent, and the test builds AddTimeTypeActivity from it
        // itself.
        Intent intent = shadowOf(today).getNextStartedActivity();
        return Robolectric.buildActivity(AddTimeTypeActivity.class, intent).setup().get();
    }

    @Test
    public void addTimeTypeWithName() {
        AddTimeTypeActivity activity = openAdd();
        // Counted after openAdd has already stored "Work", so the expectation is relative, not a
        // fixed number.
        int before = TimeTypeDbManager.getInstance().getTimeTypes().size();
        ((EditText) activity.findViewById(ViewIds.title)).setText("Reading");
        shadowOf(activity).clickMenuItem(ViewIds.action_save);
        List<TimeType> types = TimeTypeDbManager.getInstance().getTimeTypes();
        assertEquals(before + 1, types.size());
        // The new time type is expected last in getTimeTypes order.
        assertEquals("Reading", types.get(types.size() - 1).getName());
        assertTrue(activity.isFinishing());
    }

    /** A stored time type (the events tests use it too). */
    public static TimeType timeType(long id, String name) {
        // Color, icon and type 2 are fixed values, so tests vary only the id and the name.
        TimeType type = new TimeType();
        type.setId(id);
        type.setName(name);
        type.setColor("#ff70cce2");
        type.setIcon("habit_1");
        type.setType(2);
        // Inserted directly, not through the UI, and the same object is returned so a test can
        // pass it as an extra.
        TimeTypeDbManager.getInstance().insert(type);
        return type;
    }

    @Test
    public void relateRecordTypesToATimeType() {
        TimeType study = timeType(7L, "Study");
        RecordType reading = type(1L, "Reading", 0);
        // The link is stored as a string id; "7" ties Reading to Study, whose id is 7.
        reading.setTimeTypeId("7");
        RecordTypeDbManager.getInstance().update(reading);
        // Course starts unlinked, so it has to be switched on in the grid.
        type(2L, "Course", 1);
        // TimeTypeDetailActivity: TimeTypeRelationSetActivity.start(context, timeType)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimeTypeRelationSetActivity.class);
        intent.putExtra("timeType", study);
        TimeTypeRelationSetActivity activity = Robolectric.buildActivity(TimeTypeRelationSetActivity.class, intent).setup().get();
        // Reading is already linked, so the screen opens with it selected.
        assertTrue(activity.isSelected(1L));
        GridView grid = activity.findViewById(ViewIds.gv_record_type);
        grid.performItemClick(null, 0, 0); // Reading off
        grid.performItemClick(null, 1, 1); // Course on
        shadowOf(activity).clickMenuItem(ViewIds.action_save);
        List<RecordType> related = RecordTypeDbManager.getInstance().getRecordTypes(7L);
        assertEquals(1, related.size());
        assertEquals("Course", related.get(0).getTypeName());
        // Unlinking writes "-1" as the time type id instead of clearing the field.
        assertEquals("-1", RecordTypeDbManager.getInstance().findRecordTypeById(1L).getTimeTypeId());
    }

    @Test
    public void todayShowsEachTimeTypeWithTheTotalOfItsTypes() {
        timeType(7L, "Study");
        // Types 1 and 2 are linked to Study; type 3 stays unlinked, so its 120 minutes must not
        // count.
        for (long id = 1; id <= 2; id++) {
            RecordType type = type(id, "T" + id, (int) id);
            type.setTimeTypeId("7");
            RecordTypeDbManager.getInstance().update(type);
        }
        type(3L, "Other", 3);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1 to give record() a month from 1 to 12.
        int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1, d = now.get(Calendar.DAY_OF_MONTH);
        // A sub-type of -1 leaves the record without a sub-type.
        record(10L, 1L, -1L, y, m, d, "08:00", "09:00", "");
        record(11L, 2L, -1L, y, m, d, "09:00", "09:30", "");
        record(12L, 3L, -1L, y, m, d, "10:00", "12:00", "");
        LoveTodayActivity activity = Robolectric.buildActivity(LoveTodayActivity.class).setup().get();
        // Runs the main-looper tasks posted by the load before the adapter is read.
        RecordsTestSupport.idle();
        RecyclerView list = activity.findViewById(ViewIds.recyclerView);
        TimeType shown = (TimeType) ((MultiTypeAdapter) list.getAdapter()).getItems().get(0);
        assertEquals("Study", shown.getName());
        // Type 1 adds 60 minutes (08:00 to 09:00) and type 2 adds 30 (09:00 to 09:30), so the
        // total is 90; type 3's 120 minutes are left out.
        assertEquals(90, shown.totalMinites);
    }

    @Test
    public void emptyNameIsRefused() {
        AddTimeTypeActivity activity = openAdd();
        int before = TimeTypeDbManager.getInstance().getTimeTypes().size();
        ((EditText) activity.findViewById(ViewIds.title)).setText("   ");
        shadowOf(activity).clickMenuItem(ViewIds.action_save);
        assertEquals(before, TimeTypeDbManager.getInstance().getTimeTypes().size());
        // The screen stays open after a refused save.
        assertEquals(false, activity.isFinishing());
    }
}
