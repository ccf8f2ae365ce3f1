package com.mibenia.itime.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.mibenia.itime.R;
import com.mibenia.itime.db.FreshDatabase;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.TimePlanDbManager;
import com.mibenia.itime.db.manager.TimePlanItemDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.TimePlanItem;
import com.mibenia.itime.ui.plan.AddPlanActivity;
import com.mibenia.itime.ui.plan.PlanMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.res.ViewIds;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The 计划 screen's status grid stays the one list shown, over the whole list area, after the day changes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PlanStatusViewTest {

    @Before
    public void setUp() {
        FreshDatabase.use();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void statusGridFillsTheListAreaAfterTheNextDay() {
        RecordType reading = new RecordType();
        reading.setTypeName("阅读");
        reading.setTypeColor(0xff3f51b5);
        reading.setStatus("0");
        RecordTypeDbManager.getInstance().insertRecordType(reading);
        PlanMainActivity screen = Robolectric.buildActivity(PlanMainActivity.class).setup().get();
        idle();
        // A plan repeating every weekday from today on (the form's defaults), with one item.
        AddPlanActivity.start(screen, null, false);
        AddPlanActivity form = Robolectric.buildActivity(AddPlanActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.title)).setText("作息");
        shadowOf(form).clickMenuItem(ViewIds.action_save);
        TimePlanItem item = new TimePlanItem();
        item.setTimePlanId(TimePlanDbManager.getInstance().getAllTimePlans().get(0).id);
        item.setStartTime("08:00");
        item.setEndTime("10:00");
        item.setTimeId(reading.getTypeId());
        TimePlanItemDbManager.getInstance().insert(item);

        screen = Robolectric.buildActivity(PlanMainActivity.class).setup().get();
        idle();
        screen.findViewById(ViewIds.iv_change).performClick();
        screen.findViewById(ViewIds.iv_next).performClick();
        idle();

        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View flipper = screen.findViewById(ViewIds.vf_container);
        View grid = screen.findViewById(ViewIds.rv_plan_status);
        assertTrue(grid.isShown());
        assertFalse(screen.findViewById(ViewIds.recyclerView).isShown());
        assertTrue(flipper.getHeight() > 0);
        assertEquals(flipper.getHeight(), grid.getHeight());
    }
}
