/*
 * Walks from the launcher's tabs to the pinned-day switch on a 360 × 640 dp screen at
 * extra-extra-high density, which is 1080 × 1920 pixels. Each step clicks a view, takes the intent
 * the current screen started from its shadow, and builds the next screen with StartTest.start.
 * Along the way it checks that each clicked view is laid out and carries its text or picture. The
 * pinned id is written to preferences before the last screen starts, and the switch is checked
 * against it both before and after the click.
 */
package com.mibenia.itime.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.mibenia.itime.StartTest;
import com.mibenia.itime.db.FreshDatabase;
import com.mibenia.itime.fragment.UserCenterFragment;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.main.TabMainActivity;
import com.mibenia.itime.ui.setting.FreeModuleSettingActivity;
import com.mibenia.itime.ui.setting.ModuleSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.res.ViewIds;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

/** 我的 → 设置 → 功能模块设置 → 置顶倒数日, from the launcher, on a 1080x1920 screen: each step stands and shows its word. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SettingsLabelsTest {

    /**
     * The application and a PreferenceManager made from it in setUp; prefs sets the pinned day
     * before the details screen opens.
     */
    private Application app;
    private PreferenceManager prefs;

    @Before
    public void setUp() {
        // Each test starts on a fresh database, and io-scheduler work runs at once on the calling
        // thread, so loads finish inside the setup or click that starts them. tearDown resets the
        // Rx hooks so later tests get the real schedulers.
        FreshDatabase.use();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        app = RuntimeEnvironment.getApplication();
        prefs = new PreferenceManager(app);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Depth-first search for a shown TextView whose text equals word; a view that is not shown
     * returns false before its children are visited, so hidden subtrees never match.
     */
    private static boolean showsText(View view, String word) {
        if (!view.isShown()) return false;
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), word)) return true;
            }
        }
        return false;
    }

    /**
     * A view stands when it is shown and laid out with non-zero width and height.
     */
    private static void assertStands(View view) {
        assertTrue(view.isShown());
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
    }

    @Test
    public void mineSettingModulesPinnedDaySwitch() throws Exception {
        TabMainActivity main = StartTest.mainTabs();
        List<View> tabs = new ArrayList<>();
        StartTest.collectTabs(main.getWindow().getDecorView(), tabs);
        // Every tab titled 我的 is clicked; the fragment it shows is then found as the visible
        // UserCenterFragment among the manager's fragments.
        for (View tab : tabs) {
            if ("我的".equals(((BaseTabItem) tab).getTitle())) tab.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        View mine = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCenterFragment && f.isVisible()) mine = f.getView();
        }
        assertNotNull(mine);

        ImageView setting = mine.findViewById(ViewIds.iv_setting);
        assertStands(setting);
        assertNotNull(setting.getDrawable());
        assertEquals("设置", setting.getContentDescription());
        // Drains the intents the main screen started during startup, so the next one read is the
        // settings screen.
        while (shadowOf(main).getNextStartedActivity() != null) { } // what the main screen opened on its own
        setting.performClick();
        Activity hub = StartTest.start(shadowOf(main).getNextStartedActivity());
        assertEquals(SettingActivity.class, hub.getClass());

        View modulesRow = hub.findViewById(ViewIds.ll_moudle_setting);
        assertStands(modulesRow);
        assertTrue(showsText(modulesRow, "功能模块设置"));
        modulesRow.performClick();
        Activity modules = StartTest.start(shadowOf(hub).getNextStartedActivity());
        assertEquals(FreeModuleSettingActivity.class, modules.getClass());
        assertEquals("功能模块设置", ((AppCompatActivity) modules).getSupportActionBar().getTitle().toString());

        // a day was pinned to the top earlier; the screen's menu opens the module details
        prefs.setTopBrataNixId(7L);
        // The pinned id 7 is stored before the details screen starts, so its switch comes up
        // checked; the menu item is clicked through the shadow, and the screen it started is
        // built.
        shadowOf(modules).clickMenuItem(ViewIds.menu_setting);
        Activity details = StartTest.start(shadowOf(modules).getNextStartedActivity());
        assertEquals(ModuleSettingActivity.class, details.getClass());
        Switch pinned = details.findViewById(ViewIds.tgBtn_switch_top_show_bratanix);
        assertStands(pinned);
        assertEquals("置顶倒数日", pinned.getText().toString());
        assertTrue(pinned.isChecked());

        // Unchecking the switch stores -1 as the pinned id, read back here through a new
        // PreferenceManager rather than the one that wrote 7.
        pinned.performClick();
        assertFalse(pinned.isChecked());
        assertEquals(-1L, new PreferenceManager(app).getTopBrataNixId());
    }
}
