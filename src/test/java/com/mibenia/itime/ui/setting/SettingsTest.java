/*
 * Tests the settings hub and the screens it opens. tapInSettings builds the hub, taps one row and
 * returns the intent it started, and most tests build the target screen from that intent. prefs is
 * a PreferenceManager over the application, used to read back what the screens stored. Every test
 * starts on a fresh database, with io work run in place.
 */
package com.mibenia.itime.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import android.preference.Preference;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.db.FreshDatabase;
import com.mibenia.itime.db.manager.ModuleFunctionDbManager;
import com.mibenia.itime.db.table.ModuleFunction;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.AboutActivity;
import com.mibenia.itime.ui.AppWidgetGuideActivity;
import com.mibenia.itime.ui.NewGuideActivity;
import com.mibenia.itime.ui.OneKeyColorActivity;
import com.mibenia.itime.ui.PermissionSettingActivity;
import com.mibenia.itime.ui.RecordTypeListActivity;
import com.mibenia.itime.ui.SettingActivity;
import com.mibenia.itime.ui.WebViewActivity;
import com.mibenia.itime.ui.time.TimingSettingActivity;
import com.mibenia.itime.ui.timer.QuickTimerActivity;
import com.mibenia.itime.ui.time.TomatoSettingActivity;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.view.SwitchMultiButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.res.StringIds;
import app.res.ViewIds;
import app.time.TomatoSettingsFragment;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The settings hub and the screens behind it: switches stored and read back, modules, about, web and policy pages, the guide. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private PreferenceManager prefs;

    @Before
    public void setUp() {
        FreshDatabase.use();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        prefs = new PreferenceManager(org.robolectric.RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the settings hub, taps one row and returns the screen it starts. */
    private static Intent tapInSettings(int rowId) {
        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The looper is drained after the build and again after the tap, so queued work runs
        // before the started intent is read. That intent is null if the tap started nothing.
        idle();
        hub.findViewById(rowId).performClick();
        idle();
        return shadowOf(hub).getNextStartedActivity();
    }

    @Test
    public void convenienceSwitchesAreStoredForTheRecordDialog() {
        Intent open = tapInSettings(ViewIds.ll_convenience_setting);
        assertEquals(ConvenienceSettingActivity.class.getName(), open.getComponent().getClassName());
        ConvenienceSettingActivity screen = Robolectric.buildActivity(ConvenienceSettingActivity.class, open).setup().get();
        ((Switch) screen.findViewById(ViewIds.tgBtn_fast_mode)).setChecked(true);
        ((Switch) screen.findViewById(ViewIds.tgbtn_auto_morning)).setChecked(true);
        ((SwitchMultiButton) screen.findViewById(ViewIds.smb_choose_type)).setSelectedTab(1);
        assertTrue(prefs.getFastMode());        // read by TimeRecordActions
        assertTrue(prefs.getAutoMorning());     // read by WidgetActionActivity
        assertEquals(1, prefs.getChooseTimeDialogType()); // read by TimeRecordDialogFragment

        // A second instance, built without an intent, reads the stored switch back.
        ConvenienceSettingActivity again = Robolectric.buildActivity(ConvenienceSettingActivity.class).setup().get();
        assertTrue(((Switch) again.findViewById(ViewIds.tgBtn_fast_mode)).isChecked());
    }

    /** A row that the screen shows: it stands with height, to be tapped. */
    private static void assertShownRow(android.view.View row) {
        // A height above zero comes only from a layout pass, so the looper is drained before the
        // view is measured against it.
        idle();
        assertTrue(row.isShown());
        assertTrue(row.getHeight() > 0);
    }

    @Test
    public void convenienceRowsStandAndOpenTheirScreens() {
        ConvenienceSettingActivity screen = Robolectric.buildActivity(ConvenienceSettingActivity.class, tapInSettings(ViewIds.ll_convenience_setting)).setup().get();
        assertShownRow(screen.findViewById(ViewIds.ll_choose_dialog_type));
        assertShownRow(screen.findViewById(ViewIds.ll_quick_timer));
        screen.findViewById(ViewIds.ll_quick_timer).performClick();
        assertEquals(QuickTimerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(ViewIds.ll_add_appwidget).performClick();
        assertEquals(AppWidgetGuideActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void timeTypeRowsStandAndOpenTheirScreens() {
        TimeTypeSettingActivity screen = Robolectric.buildActivity(TimeTypeSettingActivity.class, tapInSettings(ViewIds.ll_time_type_setting)).setup().get();
        assertShownRow(screen.findViewById(ViewIds.ll_sleep_bind));
        assertTrue(screen.findViewById(ViewIds.tv_type_name).isShown());
        assertShownRow(screen.findViewById(ViewIds.ll_edit_record_type));
        screen.findViewById(ViewIds.ll_edit_record_type).performClick();
        assertEquals(RecordTypeListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void timingSettingShowsTheQuotationRowOnceQuotationsAreOn() {
        // Quotations are turned off first so the quotation row starts hidden.
        prefs.setQuotationOn(false);
        TimingSettingActivity screen = Robolectric.buildActivity(TimingSettingActivity.class, tapInSettings(ViewIds.ll_timing_setting)).setup().get();
        assertFalse(screen.findViewById(ViewIds.ll_my_quotaion).isShown());
        ((Switch) screen.findViewById(ViewIds.tgBtn_quotation)).setChecked(true);
        // Turning the switch on makes the hidden row show with a height.
        assertShownRow(screen.findViewById(ViewIds.ll_my_quotaion));
        assertShownRow(screen.findViewById(ViewIds.ll_permision_setting));
        screen.findViewById(ViewIds.ll_permision_setting).performClick();
        assertEquals(PermissionSettingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void habitVoiceSwitchIsStoredForTheHabitList() {
        // Built directly rather than through the hub.
        ModuleSettingActivity screen = Robolectric.buildActivity(ModuleSettingActivity.class).setup().get();
        ((Switch) screen.findViewById(ViewIds.tgBtn_habit_voice)).setChecked(true);
        assertTrue(prefs.getHabitVoice()); // TodayHabitProvider plays the voice on this
        ((Switch) screen.findViewById(ViewIds.tgBtn_habit_voice)).setChecked(false);
        assertFalse(prefs.getHabitVoice());
    }

    @Test
    public void modulesAreReorderedAndHiddenByDragging() {
        Intent open = tapInSettings(ViewIds.ll_moudle_setting);
        FreeModuleSettingActivity screen = Robolectric.buildActivity(FreeModuleSettingActivity.class, open).setup().get();
        idle();
        // [使用中, 时间, 目标, 日程, 习惯, 隐藏中, 待办, 计划, 成长, 奖赏]: 待办 up above 时间, then 时间 below the hidden header
        for (int i = 6; i > 1; i--) screen.onMove(i, i - 1);
        // Going from 2 up to 5 then carries 时间 from index 2 to index 6, just below 隐藏中. The drag
        // is finished before the stored order is read.
        for (int i = 2; i < 6; i++) screen.onMove(i, i + 1);
        screen.onDragFinished();
        idle();

        List<ModuleFunction> tabs = ModuleFunctionDbManager.getInstance().getAllModuleFunction(prefs);
        assertEquals("待办", tabs.get(0).getName());
        // Going by these asserts, active 0 marks a tab in use and 1 a hidden one.
        assertEquals(0, tabs.get(0).getActive());
        ModuleFunction time = null;
        // The tab with type 0 is the time tab. The loop keeps the last match.
        for (ModuleFunction f : tabs) if (f.type == 0) time = f;
        assertEquals(1, time.getActive());
    }

    @Test
    public void tomatoWorkSessionIsStoredForTheTimer() {
        TomatoSettingActivity screen = Robolectric.buildActivity(TomatoSettingActivity.class).setup().get();
        // android.preference screens live in platform fragments, so the fragment is found through
        // getFragmentManager.
        TomatoSettingsFragment settings = (TomatoSettingsFragment) screen.getFragmentManager().findFragmentById(ViewIds.container);
        Preference work = settings.findPreference(screen.getString(StringIds.pf_tomato_work_session_duration));
        // Acts as a tap on the work-session preference, which opens an input dialog.
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), work);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("30");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(30, prefs.getTomatoWorkSessionDuration()); // TimingDateUtils times a session with it
        // The preference summary follows the new value.
        assertEquals("30分钟", work.getSummary().toString());
    }

    @Test
    public void oneKeyColourSavesTheThemeThatScreensTake() {
        OneKeyColorActivity screen = Robolectric.buildActivity(OneKeyColorActivity.class).setup().get();
        ((android.widget.RadioGroup) screen.findViewById(ViewIds.rg_color)).check(ViewIds.rb_morandi);
        screen.findViewById(ViewIds.btn_save).performClick();
        idle();
        assertEquals(13, prefs.getAppTheme()); // the Morandi scheme comes with theme colour 13
        assertTrue(screen.isFinishing());
        // The colour a screen resolves for its theme is the one theme value 13 maps to.
        assertEquals(ThemeUtils.Theme.mapValueToTheme(13).color, ThemeUtils.getThemeColor(screen));
    }

    @Test
    public void aboutPageShowsTheVersion() {
        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        // The hub and the about page show the same version text.
        assertEquals("v1.0", ((TextView) hub.findViewById(ViewIds.tv_version)).getText().toString());
        Intent open = tapInSettings(ViewIds.ll_about_itime);
        Activity about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
        assertEquals("v1.0", ((TextView) about.findViewById(ViewIds.tv_version)).getText().toString());
    }

    @Test
    public void privacyPolicyOpensALocalPageInTheBrowser() throws Exception {
        Intent open = tapInSettings(ViewIds.ll_privacy);
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        String url = open.getStringExtra("url");
        // The page is an asset of the app, so the path after the prefix is opened below.
        assertTrue(url.startsWith("file:///android_asset/"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        idle();
        // AssetManager.open throws if the asset is missing, which fails the test because the
        // method passes the exception on.
        page.getAssets().open(url.substring("file:///android_asset/".length())).close();
        WebView web = page.findViewById(ViewIds.webview);
        // The WebView loaded exactly the URL from the intent.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void guideIsReplayedFromSettings() {
        Intent open = tapInSettings(ViewIds.ll_user_guide);
        NewGuideActivity guide = Robolectric.buildActivity(NewGuideActivity.class, open).setup().get();
        // Tapping the container starts the tab main screen and finishes the guide.
        guide.findViewById(ViewIds.cl_container).performClick();
        assertEquals("com.mibenia.itime.ui.main.TabMainActivity", shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
