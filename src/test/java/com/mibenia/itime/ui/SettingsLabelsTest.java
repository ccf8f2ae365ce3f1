package com.mibenia.itime.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.res.ViewIds;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

/** 我的 → 设置 → 功能模块设置 → 置顶倒数日, from the launcher, on a 1080x1920 screen: each step stands and shows its word. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SettingsLabelsTest {

    private Application app;
    private PreferenceManager prefs;

    @Before
    public void setUp() {
        FreshDatabase.use();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        app = RuntimeEnvironment.getApplication();
        prefs = new PreferenceManager(app);
        // a returning user: the agreement accepted and the first-run guides seen
        prefs.setPrivacyShow(true);
        prefs.setIsfirstUse(false);
        prefs.setIsfirstHasNutMedal(false);
        prefs.setIsfirstHasItoday(false);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static BaseTabItem tab(View view, String title) {
        if (view instanceof BaseTabItem && title.equals(((BaseTabItem) view).getTitle())) return (BaseTabItem) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BaseTabItem found = tab(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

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

    private static void assertStands(View view) {
        assertTrue(view.isShown());
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
    }

    @Test
    public void mineSettingModulesPinnedDaySwitch() throws Exception {
        Activity welcome = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        TabMainActivity main = (TabMainActivity) open(shadowOf(welcome).getNextStartedActivity());
        tab(main.getWindow().getDecorView(), "我的").performClick();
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
        while (shadowOf(main).getNextStartedActivity() != null) { } // what the main screen opened on its own
        setting.performClick();
        Activity hub = open(shadowOf(main).getNextStartedActivity());
        assertEquals(SettingActivity.class, hub.getClass());

        View modulesRow = hub.findViewById(ViewIds.ll_moudle_setting);
        assertStands(modulesRow);
        assertTrue(showsText(modulesRow, "功能模块设置"));
        modulesRow.performClick();
        Activity modules = open(shadowOf(hub).getNextStartedActivity());
        assertEquals(FreeModuleSettingActivity.class, modules.getClass());
        assertEquals("功能模块设置", ((AppCompatActivity) modules).getSupportActionBar().getTitle().toString());

        // a day was pinned to the top earlier; the screen's menu opens the module details
        prefs.setTopBrataNixId(7L);
        shadowOf(modules).clickMenuItem(ViewIds.menu_setting);
        Activity details = open(shadowOf(modules).getNextStartedActivity());
        assertEquals(ModuleSettingActivity.class, details.getClass());
        Switch pinned = details.findViewById(ViewIds.tgBtn_switch_top_show_bratanix);
        assertStands(pinned);
        assertEquals("置顶倒数日", pinned.getText().toString());
        assertTrue(pinned.isChecked());

        pinned.performClick();
        assertFalse(pinned.isChecked());
        assertEquals(-1L, new PreferenceManager(app).getTopBrataNixId());
    }
}
