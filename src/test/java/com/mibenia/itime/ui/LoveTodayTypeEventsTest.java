package com.mibenia.itime.ui;

import static com.mibenia.itime.records.TimeTypeJobsTest.timeType;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.RealSleepClock;
import com.mibenia.itime.db.FreshDatabase;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.TimeType;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.itoday.AddTimeTypeActivity;
import com.mibenia.itime.ui.itoday.LoveTodayActivity;
import com.mibenia.itime.ui.itoday.TimeTypeRelationSetActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.res.ViewIds;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.MultiTypeAdapter;

/** An open TODAY follows a record type moved to another time type and drops a deleted time type. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public class LoveTodayTypeEventsTest {

    @After
    public void tearDown() throws Exception {
        RxJavaPlugins.reset();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** The TODAY rows: time types and, under each, its record types. */
    private static List<String> rows(LoveTodayActivity today) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = today.findViewById(ViewIds.recyclerView);
        List<String> names = new ArrayList<>();
        for (Object item : ((MultiTypeAdapter) list.getAdapter()).getItems()) {
            names.add(item instanceof TimeType ? ((TimeType) item).getName() : ((RecordType) item).getTypeName());
        }
        return names;
    }

    @Test
    public void anOpenTodayFollowsAMovedRecordTypeAndDropsADeletedTimeType() {
        FreshDatabase.use();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        TimeType study = timeType(7L, "Study");
        TimeType rest = timeType(8L, "Rest");
        RecordType work = new RecordType();
        work.setTypeName("工作");
        work.setStatus("0");
        RecordTypeDbManager.getInstance().insertRecordType(work);
        work.setTimeTypeId("7");
        RecordTypeDbManager.getInstance().update(work);
        new PreferenceManager(RuntimeEnvironment.getApplication()).setTodayMode(0);
        LoveTodayActivity today = Robolectric.buildActivity(LoveTodayActivity.class).setup().get();
        assertEquals(Arrays.asList("Study", "工作", "Rest"), rows(today));

        // 工作 moved from Study to Rest on Rest's relation screen
        TimeTypeRelationSetActivity.start(today, rest);
        TimeTypeRelationSetActivity relations = Robolectric.buildActivity(TimeTypeRelationSetActivity.class,
                shadowOf(today).getNextStartedActivity()).setup().get();
        GridView grid = relations.findViewById(ViewIds.gv_record_type);
        grid.performItemClick(null, 0, 0);
        shadowOf(relations).clickMenuItem(ViewIds.action_save);
        assertEquals(Arrays.asList("Study", "Rest", "工作"), rows(today));

        // Study deleted on its edit screen
        AddTimeTypeActivity.start(today, study, true);
        AddTimeTypeActivity edit = Robolectric.buildActivity(AddTimeTypeActivity.class,
                shadowOf(today).getNextStartedActivity()).setup().get();
        edit.findViewById(ViewIds.deleteBtn).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Arrays.asList("Rest", "工作"), rows(today));
    }
}
