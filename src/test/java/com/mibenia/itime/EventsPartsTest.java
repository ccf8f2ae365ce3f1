/*
 * Robolectric tests that open a screen, then a second screen on top of it, change something there
 * and check that the first, still-open screen shows the change without being rebuilt. Each test
 * drives activities through Robolectric's controller. It catches the intents they start with
 * shadowOf(...).getNextStartedActivity() and idles the main looper so posted work runs before the
 * assertions. setUp sets up the database, runs io-scheduler work on the calling thread and inserts
 * one record type; tearDown resets the RxJava hooks.
 */
package com.mibenia.itime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.db.FreshDatabase;
import com.mibenia.itime.db.manager.BrataNixDbManager;
import com.mibenia.itime.db.manager.RealTodoDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.BrataNix;
import com.mibenia.itime.db.table.RealTodo;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.RewardRule;
import com.mibenia.itime.db.table.SummaryMemo;
import com.mibenia.itime.fragment.RealTodoFragment;
import com.mibenia.itime.fragment.UserCenterFragment;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.SettingActivity;
import com.mibenia.itime.ui.bratanix.BrataNixDetailActivity;
import com.mibenia.itime.ui.bratanix.BrataNixListActivity;
import com.mibenia.itime.ui.growth.GrowthTodayMainActivity;
import com.mibenia.itime.ui.growth.GrowthValueSettingActivity;
import com.mibenia.itime.ui.main.TabMainActivity;
import com.mibenia.itime.ui.plan.NewPlanMainActivity;
import com.mibenia.itime.ui.reward.AddRewardActivity;
import com.mibenia.itime.ui.reward.RewardMainActivity;
import com.mibenia.itime.ui.reward.RewardRuleListActivity;
import com.mibenia.itime.ui.setting.FreeModuleSettingActivity;
import com.mibenia.itime.ui.setting.LockSettingActivity;
import com.mibenia.itime.ui.setting.ModuleSettingActivity;
import com.mibenia.itime.ui.summary.SummaryMemoActivity;
import com.mibenia.itime.ui.summary.SummaryMemoListActivity;
import com.mibenia.itime.ui.summary.YearSummaryActivity;
import com.mibenia.itime.ui.todo.AddRealTodoActivity;
import com.mibenia.itime.ui.todo.RealTodoDetailActivity;
import com.mibenia.itime.ui.todo.RealTodoMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.res.DrawableIds;
import app.res.ViewIds;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.MultiTypeAdapter;

/** A change made on one screen shows on the screen that is open behind it (one event for each change). */
@RunWith(RobolectricTestRunner.class)
public class EventsPartsTest {

    /**
     * The Robolectric application, used as the context for intents and for PreferenceManager.
     */
    private Application app;

    @Before
    public void setUp() {
        // The database setup runs before any row is inserted below.
        FreshDatabase.use();
        // Work subscribed on Schedulers.io() runs on the calling thread instead, so a screen's
        // loads finish inside the click or setup that starts them and the assertions see their
        // result.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        app = RuntimeEnvironment.getApplication();
        RecordType reading = new RecordType(); // todos and rewards are timed on a record type
        reading.setTypeName("阅读");
        reading.setTypeColor(0xff3f51b5);
        reading.setStatus("0");
        RecordTypeDbManager.getInstance().insertRecordType(reading);
    }

    @After
    public void tearDown() {
        // Clears every RxJava scheduler hook set here or inside a test, the new-thread one
        // included, so later tests get the real schedulers.
        RxJavaPlugins.reset();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, such as posted UI work, so their effects are
        // in place before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // the screen is fully shown before the test touches it.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    private static List<?> rows(View list) {
        // Reads the items behind a list; the casts throw unless the view is a RecyclerView whose
        // adapter is a MultiTypeAdapter.
        return ((MultiTypeAdapter) ((RecyclerView) list).getAdapter()).getItems();
    }

    private static View row(RecyclerView list, int position) {
        // findViewByPosition only finds rows that have been laid out, so the list is laid out
        // first through ScreenResourcesTest.layOut.
        ScreenResourcesTest.layOut(list);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static MaterialDialog dialog() {
        // The most recent dialog shown, cast to MaterialDialog; any other dialog type would make
        // the cast throw.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void moduleOrderRestartsTheOpenMainScreen() throws Exception {
        // StartTest.mainTabs() gives the open main tabs that the module order change should
        // restart.
        TabMainActivity main = StartTest.mainTabs();

        SettingActivity hub = open(SettingActivity.class, new Intent(app, SettingActivity.class));
        hub.findViewById(ViewIds.ll_moudle_setting).performClick();
        // The module screen is built from the intent the settings hub started, and its controller
        // is kept so it can be paused, stopped and destroyed later.
        ActivityController<FreeModuleSettingActivity> modules =
                Robolectric.buildActivity(FreeModuleSettingActivity.class, shadowOf(hub).getNextStartedActivity()).setup();
        idle();
        // [使用中, 时间, 目标, 日程, 习惯, 隐藏中, 待办, ...]: 待办 to the top
        for (int i = 6; i > 1; i--) modules.get().onMove(i, i - 1);
        // The loop calls onMove(6,5), onMove(5,4) down to onMove(2,1), walking the item at index 6
        // up to index 1, the first slot after the 使用中 entry at index 0; onDragFinished then ends
        // the drag.
        modules.get().onDragFinished();
        idle();
        // The main screen is checked only after the module screen is paused, stopped and destroyed
        // and the looper idled, so whatever reacts to those steps has run.
        modules.pause().stop().destroy();
        idle();

        // The old main screen must be finishing and must have started a new TabMainActivity in its
        // place.
        assertTrue(main.isFinishing());
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(TabMainActivity.class.getName(), again.getComponent().getClassName());
        TabMainActivity restarted = open(TabMainActivity.class, again);
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so
        // position 0 is the first tab.
        Fragment first = restarted.getSupportFragmentManager().findFragmentByTag("android:switcher:" + ViewIds.viewPager + ":0");
        assertTrue(first instanceof RealTodoFragment);
    }

    @Test
    public void growthValueShowsOnTheOpenGrowthTab() {
        GrowthTodayMainActivity tab = open(GrowthTodayMainActivity.class, new Intent(app, GrowthTodayMainActivity.class));
        TextView label = tab.findViewById(ViewIds.tv_one_minute_value);
        // Clicking the value label opens the growth value settings, built from the intent the tab
        // started.
        label.performClick();
        GrowthValueSettingActivity setting = open(GrowthValueSettingActivity.class, shadowOf(tab).getNextStartedActivity());
        setting.findViewById(ViewIds.ll_breath_time).performClick();
        // The breath-time row opens an input dialog; 25 is typed and confirmed, then the settings
        // are saved.
        dialog().getInputEditText().setText("25");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        setting.findViewById(ViewIds.btn_save).performClick();
        idle();

        // The label found before the settings screen opened is read again, so the assertion shows
        // the open tab updated in place.
        assertEquals("一分钟成长价值25元", label.getText().toString());
    }

    @Test
    public void growRecordEntrySwitchShowsOnTheOpenGrowthTab() {
        GrowthTodayMainActivity tab = open(GrowthTodayMainActivity.class, new Intent(app, GrowthTodayMainActivity.class));
        View entry = tab.findViewById(ViewIds.bottomEntryView);
        // The test flips whatever the entry currently shows, so it holds for either stored
        // default.
        boolean shown = entry.getVisibility() == View.VISIBLE;
        ModuleSettingActivity settings = open(ModuleSettingActivity.class, new Intent(app, ModuleSettingActivity.class));
        ((CompoundButton) settings.findViewById(ViewIds.switch_grow_show_record_entry)).setChecked(!shown);
        idle();

        // Example: if the entry was VISIBLE the switch is set unchecked and GONE is expected.
        assertEquals(shown ? View.GONE : View.VISIBLE, entry.getVisibility());
    }

    @Test
    public void sharedCountdownDayShowsItsShareFooter() {
        BrataNix exam = new BrataNix();
        exam.title = "考试";
        exam.bgColor = "#f4b46f";
        exam.targetDate = "2030-01-01";
        // The row is inserted before the list opens; the detail is then started with exam.id.
        BrataNixDbManager.getInstance().insertBrataNix(exam);
        BrataNixListActivity list = open(BrataNixListActivity.class, new Intent(app, BrataNixListActivity.class));
        BrataNixDetailActivity.start(list, exam.id);
        BrataNixDetailActivity detail = open(BrataNixDetailActivity.class, shadowOf(list).getNextStartedActivity());
        // The share footer starts hidden; the share icon click below is what should show it.
        assertEquals(View.GONE, detail.findViewById(ViewIds.ll_share_bottom).getVisibility());
        detail.findViewById(ViewIds.iv_share).performClick();

        assertEquals(View.VISIBLE, detail.findViewById(ViewIds.ll_share_bottom).getVisibility());
    }

    @Test
    public void newSummaryMemoShowsInTheListItWasAddedFrom() {
        YearSummaryActivity summary = open(YearSummaryActivity.class,
                new Intent(app, YearSummaryActivity.class).putExtra("summaryType", 1)); // 月度小结
        // The report menu item opens the memo list, whose add item then opens the memo editor.
        shadowOf(summary).clickMenuItem(ViewIds.action_report);
        SummaryMemoListActivity list = open(SummaryMemoListActivity.class, shadowOf(summary).getNextStartedActivity());
        shadowOf(list).clickMenuItem(ViewIds.action_add);
        SummaryMemoActivity memo = open(SummaryMemoActivity.class, shadowOf(list).getNextStartedActivity());
        ((EditText) memo.findViewById(ViewIds.content)).setText("三月读完两本书");
        shadowOf(memo).clickMenuItem(ViewIds.action_save);
        idle();

        // The list screen opened earlier must now hold exactly the one memo saved in the editor.
        List<?> shown = rows(list.findViewById(ViewIds.recycler_view));
        assertEquals(1, shown.size());
        assertEquals("三月读完两本书", ((SummaryMemo) shown.get(0)).getContent());
    }

    @Test
    public void memoAddedFromTheScheduleShowsOnItsActualSide() {
        // The schedule screen also loads on the new-thread scheduler, so that one is made to run
        // on the calling thread too.
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        NewPlanMainActivity schedule = open(NewPlanMainActivity.class, new Intent(app, NewPlanMainActivity.class));
        // The add icon on the actual side opens the memo editor.
        schedule.findViewById(ViewIds.iv_today_plan_real_add).performClick();
        SummaryMemoActivity memo = open(SummaryMemoActivity.class, shadowOf(schedule).getNextStartedActivity());
        ((EditText) memo.findViewById(ViewIds.content)).setText("午后读书");
        shadowOf(memo).clickMenuItem(ViewIds.action_save);
        idle();

        boolean shown = false;
        // Any matching row counts, since the actual side also holds other item kinds.
        for (Object item : rows(schedule.findViewById(ViewIds.rv_real))) {
            shown |= item instanceof SummaryMemo && "午后读书".equals(((SummaryMemo) item).getContent());
        }
        assertTrue(shown);
    }

    @Test
    public void lockIconOnTheOpenMineTabFollowsThePasswordSwitch() {
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        // The PIN is turned on before the main screen opens, so the Mine tab first draws the
        // ic_fun_encode icon.
        new PreferenceManager(app).setPinEnabled(true);
        TabMainActivity main = open(TabMainActivity.class, new Intent(app, TabMainActivity.class));
        ViewPager pager = main.findViewById(ViewIds.viewPager);
        Fragment mine = null;
        // Tabs are paged through in order until a UserCenterFragment appears; each page is idled
        // so its fragment is created and tagged.
        for (int i = 0; mine == null && i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            idle();
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + ViewIds.viewPager + ":" + i);
            if (tab instanceof UserCenterFragment) mine = tab;
        }
        ImageView icon = mine.getView().findViewById(ViewIds.iv_fun_encode);
        // getCreatedFromResId gives the drawable resource the icon was loaded from.
        assertEquals(DrawableIds.ic_fun_encode, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Drains the intents the main screen started during setup, so the next one read is the
        // lock settings screen.
        while (shadowOf(main).getNextStartedActivity() != null) { } // what the main screen opened on its own
        mine.getView().findViewById(ViewIds.ll_action_encode).performClick();
        LockSettingActivity lock = open(LockSettingActivity.class, shadowOf(main).getNextStartedActivity());
        ((CompoundButton) lock.findViewById(ViewIds.tgBtn_switch_pin_code)).setChecked(false);
        idle();
        assertEquals(DrawableIds.ic_fun_decode, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void editedTodoShowsOnItsOpenDetailAndList() {
        RealTodoMainActivity tab = open(RealTodoMainActivity.class, new Intent(app, RealTodoMainActivity.class));
        tab.findViewById(ViewIds.iv_add).performClick();
        AddRealTodoActivity add = open(AddRealTodoActivity.class, shadowOf(tab).getNextStartedActivity());
        ((EditText) add.findViewById(ViewIds.et_title)).setText("跑步");
        shadowOf(add).clickMenuItem(ViewIds.action_save);
        idle();
        RecyclerView list = tab.findViewById(ViewIds.recyclerView);
        assertEquals(1, rows(list).size());

        RealTodo todo = RealTodoDbManager.getInstance().getRealTodosByStatus(0).get(0);
        RealTodoDetailActivity detail = open(RealTodoDetailActivity.class,
                new Intent(app, RealTodoDetailActivity.class).putExtra("realTodo", todo));
        // The detail's edit button opens the form again; the new title must reach both the open
        // detail and the list behind it.
        detail.findViewById(ViewIds.btn_edit).performClick();
        AddRealTodoActivity edit = open(AddRealTodoActivity.class, shadowOf(detail).getNextStartedActivity());
        ((EditText) edit.findViewById(ViewIds.et_title)).setText("晨跑");
        shadowOf(edit).clickMenuItem(ViewIds.action_save);
        idle();

        assertEquals("晨跑", ((TextView) detail.findViewById(ViewIds.tv_name)).getText().toString());
        assertEquals("晨跑", ((RealTodo) rows(list).get(0)).getName());
    }

    @Test
    public void newRewardShowsOnTheOpenRewardTab() {
        RewardMainActivity tab = open(RewardMainActivity.class, new Intent(app, RewardMainActivity.class));
        tab.findViewById(ViewIds.iv_add).performClick();
        RewardRuleListActivity kinds = open(RewardRuleListActivity.class, shadowOf(tab).getNextStartedActivity());
        // Row 2 of the reward kinds, per the trailing note; row() lays the list out before finding
        // it.
        row(kinds.findViewById(ViewIds.rv_note), 2).performClick(); // 累计N分钟
        AddRewardActivity form = open(AddRewardActivity.class, shadowOf(kinds).getNextStartedActivity());
        ((EditText) form.findViewById(ViewIds.et_reward_name)).setText("看电影");
        form.findViewById(ViewIds.ll_action_name).performClick();
        // The action-name dialog lists actions, and its first row is picked.
        row(dialog().getRecyclerView(), 0).findViewById(ViewIds.ll_main_container).performClick(); // 记录时间
        form.findViewById(ViewIds.ll_minute_per_day).performClick();
        // 90 is typed into the minutes-per-day dialog and confirmed before the reward is saved.
        dialog().getInputEditText().setText("90");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        form.findViewById(ViewIds.btn_save).performClick();
        idle();

        // The list is read from the reward tab opened first, so the new row shows the tab
        // refreshed.
        List<?> shown = rows(tab.findViewById(ViewIds.recyclerView));
        assertEquals(1, shown.size());
        assertEquals("看电影", ((RewardRule) shown.get(0)).rewardName);
    }
}
