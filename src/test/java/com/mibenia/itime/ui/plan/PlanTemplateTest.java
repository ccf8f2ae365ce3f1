/*
 * Drives the plan-template screens end to end. A template is made through its form, then an item
 * is added from the template's placeholder row and edited. Last, the template is imported into a
 * day from the day's plan screen. The test then checks which fields the imported plan takes from
 * the item. The next() and tapRow() helpers carry the flow from screen to screen: next() opens
 * whatever activity the previous screen started, and tapRow() taps a row of a list. setUp replaces
 * the RxJava IO scheduler with the trampoline scheduler, and tearDown restores it.
 */
package com.mibenia.itime.ui.plan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.R;
import com.mibenia.itime.db.manager.PlanTemplateDbManager;
import com.mibenia.itime.db.manager.PlanTemplateItemDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.TodayPlanDbManager;
import com.mibenia.itime.db.table.PlanTemplate;
import com.mibenia.itime.db.table.PlanTemplateItem;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.TodayPlan;
import com.mibenia.itime.utils.TimeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import app.res.ViewIds;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** A plan template with its items, made on the template screens and imported into a day. */
@RunWith(RobolectricTestRunner.class)
public class PlanTemplateTest {

    /**
     * The record type stored in setUp.
     */
    private RecordType type;

    @Before
    public void setUp() {
        // With the trampoline scheduler, work subscribed on Schedulers.io() runs on the calling
        // thread, so results are in place when the looper is idled.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Granting notifications keeps saves from stopping at the permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        type = new RecordType();
        type.setTypeName("运动");
        type.setTypeColor(0xffff9800);
        type.setStatus("0");
        RecordTypeDbManager.getInstance().insertRecordType(type);
    }

    @After
    public void tearDown() {
        // Clears the scheduler handler so it does not carry over into other test classes.
        RxJavaPlugins.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the intent the given screen started last and checks that it targets cls. It then
     * builds and sets up that activity and idles the looper. The test fails if no activity was
     * started, since getNextStartedActivity() then returns null.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return screen;
    }

    private static void tapRow(RecyclerView list, int position) {
        // Measures the list and lays it out at 1080×4000 before the tap. Without a layout no view
        // holder is bound, and findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void templateWithItemsImportedIntoADay() {
        NewPlanMainActivity schedule = Robolectric.buildActivity(NewPlanMainActivity.class).setup().get();
        idle();
        AddPlanTemplateActivity.start(schedule, null, false);
        AddPlanTemplateActivity form = next(schedule, AddPlanTemplateActivity.class);
        ((EditText) form.findViewById(R.id.title)).setText("工作日");
        // The template is saved through the form's menu item.
        shadowOf(form).clickMenuItem(ViewIds.action_save);
        List<PlanTemplate> templates = PlanTemplateDbManager.getInstance().getAllPlanTemplates();
        assertEquals(1, templates.size());
        // The new template's id, used to open its items screen and query its items.
        long templateId = templates.get(0).id;

        // The empty template lists one "点击添加" row; tapping it adds an item over the whole day.
        AllPlanTemplateItemActivity.start(schedule, templateId);
        AllPlanTemplateItemActivity items = next(schedule, AllPlanTemplateItemActivity.class);
        tapRow(items.findViewById(ViewIds.rv_today), 0);
        AddPlanTemplateItemActivity itemForm = next(items, AddPlanTemplateItemActivity.class);
        ((EditText) itemForm.findViewById(ViewIds.et_comment)).setText("跑步");
        itemForm.findViewById(ViewIds.btn_save).performClick();
        idle();
        List<PlanTemplateItem> saved = PlanTemplateItemDbManager.getInstance().getAllPlanTemplateItem(templateId);
        assertEquals(1, saved.size());
        // The item made from the placeholder row spans 00:00-24:00; the test also expects
        // reminderStatus 1.
        assertEquals("00:00", saved.get(0).startTime);
        assertEquals("24:00", saved.get(0).endTime);
        assertEquals(1, saved.get(0).reminderStatus);

        // The template list refreshes: the stored item is its first row now, and opens for editing.
        tapRow(items.findViewById(ViewIds.rv_today), 0);
        AddPlanTemplateItemActivity edit = next(items, AddPlanTemplateItemActivity.class);
        ((EditText) edit.findViewById(ViewIds.et_comment)).setText("晨跑");
        edit.findViewById(ViewIds.btn_save).performClick();
        // The edit is read back with no looper idle after the click.
        assertEquals("晨跑", PlanTemplateItemDbManager.getInstance().getAllPlanTemplateItem(templateId).get(0).comment);

        // Imported from the day's plan screen into the day after tomorrow.
        schedule.findViewById(ViewIds.iv_next).performClick();
        schedule.findViewById(ViewIds.iv_next).performClick();
        idle();
        // Opens the picker of templates; the first choice is picked through its ll_main_container
        // view.
        schedule.findViewById(ViewIds.iv_today_plan_import).performClick();
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView choices = picker.getRecyclerView();
        choices.measure(0, 0);
        choices.layout(0, 0, 1080, 4000);
        choices.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.ll_main_container).performClick();
        idle();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 2);
        List<TodayPlan> plans = TodayPlanDbManager.getInstance().getAllTodayPlan(TimeFormatter.formatDate(day.getTime()));
        assertEquals(1, plans.size());
        assertEquals("晨跑", plans.get(0).comment);
        // The test expects form 1 on the imported plan.
        assertEquals(1, plans.get(0).form);
        // The reminder rules are copied unchanged from the template item.
        assertEquals(saved.get(0).reminderRules, plans.get(0).reminderRules);
    }
}
