/*
 * Tests the growth module in four steps: the minimum in the day target dialog, the day summary
 * built from today's records, a settings switch that hides the record entry, and GrowthCalculator
 * called directly. Each test starts on a fresh database and routes RxJava io work to the
 * trampoline scheduler, so queries finish on the calling thread. The main looper is then idled so
 * that posted view updates land before the assertions. The test records all carry today's date,
 * type 1 and base 1000; only their times, growth flag and multiple differ.
 */
package com.mibenia.itime.ui.growth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.db.FreshDatabase;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.setting.ModuleSettingActivity;
import com.mibenia.itime.utils.GrowthCalculator;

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

import app.growth.model.Bounds;
import app.growth.model.Timestamp;
import app.res.ViewIds;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.MultiTypeAdapter;

/** The day's growth from its growth records against the daily target set in its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class) // record ids are the insert time in milliseconds
public class GrowthTest {

    @Before
    public void setUp() {
        FreshDatabase.use();
        // Any work the screens place on Schedulers.io() now runs at once on the thread that
        // subscribes.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Restores the real schedulers so that the handler does not leak into other tests in the
        // same JVM.
        RxJavaPlugins.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The month is stored 1-based, so Calendar's 0-based month gets 1 added. The date is today's
     * because the today screen is expected to list these records.
     */
    private static void record(String start, String end, int isGrowth, int multiple) {
        Calendar now = Calendar.getInstance();
        Record r = new Record();
        r.setYear(now.get(Calendar.YEAR));
        r.setMonth(now.get(Calendar.MONTH) + 1);
        r.setDay(now.get(Calendar.DAY_OF_MONTH));
        r.setStartTime(start);
        r.setEndTime(end);
        r.setTypeId(1);
        r.setComment("");
        r.setIsGrowth(isGrowth);
        r.setGrowthBase(1000);
        r.setGrowthMultiple(multiple);
        RecordDbManager.getInstance().insertRecord(r);
    }

    /**
     * Acts on whichever dialog ShadowDialog saw last, so it must be called while the target dialog
     * is still the latest one.
     */
    private static void input(String value) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(value);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void dayGrowthFromRecordsAgainstTarget() {
        GrowthDayTargetSettingActivity target = Robolectric.buildActivity(GrowthDayTargetSettingActivity.class).setup().get();
        target.findViewById(ViewIds.ll_breath_time).performClick();
        input("50"); // under 100: refused, the dialog stays
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        input("500");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        target.findViewById(ViewIds.btn_save).performClick();
        // A new PreferenceManager reads the value back, so saving must already have written it to
        // preferences.
        assertEquals(500, new PreferenceManager(RuntimeEnvironment.getApplication()).getGrowthDayTarget());

        record("08:00", "08:30", 1, 15); // 10 * 30 * 15 / 10 = 450
        record("09:00", "10:00", 1, 10); // 10 * 60 * 10 / 10 = 600
        record("11:00", "12:00", 0, 10); // not a growth record

        GrowthTodayMainActivity today = Robolectric.buildActivity(GrowthTodayMainActivity.class).setup().get();
        idle();
        RecyclerView list = today.findViewById(ViewIds.recyclerView);
        List<?> items = ((MultiTypeAdapter) list.getAdapter()).getItems();
        Bounds top = (Bounds) items.get(0);
        // 1050 is the sum of the two growth records, 450 + 600; the 11:00 record has isGrowth 0
        // and is left out. The 90 matches the 30 and 60 minutes of those two records, and 500 is
        // the saved target.
        assertEquals(1050, top.left);
        assertEquals(90, top.top);
        assertEquals(500, top.bottom);
        // -550 is the target minus the growth, 500 - 1050, which goes negative once the target is
        // passed.
        assertEquals(-550, ((Timestamp) items.get(1)).time);
    }

    @Test
    public void recordEntryTurnedOffInModuleSettingsLeavesTheTab() {
        // A screen is built before the switch is changed to show that the entry is visible by
        // default.
        GrowthTodayMainActivity before = Robolectric.buildActivity(GrowthTodayMainActivity.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, before.findViewById(ViewIds.bottomEntryView).getVisibility());

        // 模块细节设置 → 成长页记录入口 off
        ModuleSettingActivity settings = Robolectric.buildActivity(ModuleSettingActivity.class).setup().get();
        ((Switch) settings.findViewById(ViewIds.switch_grow_show_record_entry)).setChecked(false);
        // A fresh activity is built after the switch instead of reusing the first one, so the
        // check sees the setting the way a newly created screen does.
        GrowthTodayMainActivity after = Robolectric.buildActivity(GrowthTodayMainActivity.class).setup().get();
        idle();
        assertEquals(View.GONE, after.findViewById(ViewIds.bottomEntryView).getVisibility());
    }

    /**
     * The expected values fit one rule: base / 100 in integer division, times minutes, times
     * multiple, divided by 10. A base of 1000 gives 10, a base of 150 gives 1, so 1 * 30 * 15 / 10
     * = 45, and a base of 99 gives 0.
     */
    @Test
    public void growthRule() {
        assertEquals(45, GrowthCalculator.calculateGrowth(30, 150, 15)); // base 150 counts as 1
        assertEquals(0, GrowthCalculator.calculateGrowth(30, 99, 15));   // a base under 100 gives nothing
    }
}
