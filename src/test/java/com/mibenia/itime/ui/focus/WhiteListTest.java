/*
 * Checks end to end that ticking an installed launcher app in the focus app list stores it in the
 * white list. It then checks that, with focus and study mode on and that app as the latest one
 * used, the timing service's check starts no activity, and that unticking removes the app again. A
 * fake package with a launcher activity is installed through the shadow package manager before the
 * list screen is built, so the screen can find it when it loads. The white list is read back
 * through the database manager singleton after each change.
 */
package com.mibenia.itime.ui.focus;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.itime.db.manager.WhiteAppDbManager;
import com.mibenia.itime.db.table.WhiteApp;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.service.TimingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.List;

import app.growth.model.AppInfo;
import app.res.ViewIds;
import me.drakeet.multitype.MultiTypeAdapter;

/** The white list of apps that may be opened while focusing in study mode. */
@RunWith(RobolectricTestRunner.class)
public class WhiteListTest {
    /**
     * One name serves as the installed package, the prefix of its activity, the key for the list
     * lookup and the usage stats entry, so all of these must agree.
     */
    private static final String READER = "com.example.reader";

    @Test
    public void appCheckedIntoTheWhiteList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = READER;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = READER;
        // Installing the package alone does not make it launchable; the next lines add an activity
        // with a MAIN and LAUNCHER filter.
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(READER, READER + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        FocusAppListActivity screen = Robolectric.buildActivity(FocusAppListActivity.class).setup().get();
        ViewFlipper flipper = screen.findViewById(ViewIds.vf_container);
        // Polls up to 2000 times at 10 ms, about 20 seconds, idling the main looper on each pass
        // so that results posted there are delivered. No assertion follows a timeout, so a slow
        // load shows up later as a failed lookup.
        for (int i = 0; i < 2000 && flipper.getDisplayedChild() != 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView list = screen.findViewById(ViewIds.rv_app_list);
        List<?> items = ((MultiTypeAdapter) list.getAdapter()).getItems();
        int position = 0;
        while (!READER.equals(((AppInfo) items.get(position)).packageName)) position++;
        list.scrollToPosition(position);
        // Nothing lays the list out by itself here. Measuring and laying it out at 1080 by 1920
        // after the scroll binds the target row; without this, findViewHolderForAdapterPosition
        // returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        CheckBox check = list.findViewHolderForAdapterPosition(position).itemView.findViewById(ViewIds.cb_white);
        // The query below runs with no idle, so it expects the checkbox listener to write the
        // database before setChecked returns.
        check.setChecked(true);
        boolean listed = false;
        for (WhiteApp white : WhiteAppDbManager.getInstance().getAllWhiteApps()) {
            // Or-assignment keeps the flag true once any stored row matches, so duplicate rows
            // still pass.
            listed |= READER.equals(white.getAppPackage());
        }
        assertTrue(listed);

        // focusing in study mode with the reader in front: white-listed, it is left alone
        PreferenceManager preferences = new PreferenceManager(app);
        preferences.setIsFocus(true);
        preferences.setIsStudyMode(true);
        // Grants overlay permission and records the reader as used over the last 30 seconds, with
        // its last use now, under INTERVAL_BEST.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(READER).setFirstTimeStamp(System.currentTimeMillis() - 30000)
                        .setLastTimeStamp(System.currentTimeMillis()).setLastTimeUsed(System.currentTimeMillis()).build());
        TimingService timing = Robolectric.buildService(TimingService.class).get();
        // Drains any activities that were started earlier, so the null check only sees what
        // checkAndShowFloatWindow starts.
        shadowOf(app).clearNextStartedActivities();
        // The static check gets the preferences and a service object that was built without
        // running its lifecycle.
        TimingService.checkAndShowFloatWindow(preferences, timing);
        assertNull(shadowOf(app).getNextStartedActivity());

        // The same view holder is reused; afterwards no stored row may carry the reader's package.
        check.setChecked(false);
        for (WhiteApp white : WhiteAppDbManager.getInstance().getAllWhiteApps()) {
            assertTrue(!READER.equals(white.getAppPackage()));
        }
    }
}
