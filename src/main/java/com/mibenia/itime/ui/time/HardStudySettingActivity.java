/*
 * Lets the user switch study mode on or off and set strict timing, both kept in preferences, and
 * opens the list of allowed apps. Switching study mode on first checks whether the device has a
 * usage-access settings screen and whether usage stats can be read. Only when such a screen exists
 * but no stats come back is the switch turned back off and the permission screen opened. Enabling
 * stores the flag and posts a StudyModeChangedEvent on EventBus, while disabling only stores the
 * flag.
 */
package com.mibenia.itime.ui.time;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import app.event.StudyModeChangedEvent;

import org.greenrobot.eventbus.EventBus;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.R;
import com.mibenia.itime.ui.PermissionSettingActivity;
import com.mibenia.itime.ui.focus.FocusAppListActivity;

import com.mibenia.itime.utils.ToastUtils;

import java.util.List;

/**
 * 学霸模式设置界面
 */

public class HardStudySettingActivity extends BaseActivity {

    /**
     * Bound in initSwitches; the permission dialog's cancel button also turns it off.
     */
    private Switch studyModeSwitch;
    /**
     * Request code that onActivityResult matches to recognise a return from the usage-access
     * settings screen.
     */
    private static final int REQUEST_USAGE_ACCESS_SETTINGS = 100;
    private Switch strictTimingSwitch;

    /**
     * True when at least one activity resolves the system usage-access settings intent; on devices
     * with no such screen the permission check is skipped entirely when study mode is switched on.
     */
    private boolean hasUsageSettingsActivity() {
        Intent usageIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(usageIntent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
    /**
     * Treats usage access as granted when a query covering time zero to now returns any usage
     * stats; a null or empty list counts as not granted.
     */
    private boolean hasUsageStatsPermission() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
        int mode = UsageStatsManager.INTERVAL_BEST;
        long endTime = System.currentTimeMillis();
        List<UsageStats> stats = usageStatsManager.queryUsageStats(mode, 0, endTime);
        return stats != null && !stats.isEmpty();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, HardStudySettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opened for a result so that onActivityResult can check the permission again when the user
     * comes back.
     */
    private void openUsageAccessSettings() {
        startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), REQUEST_USAGE_ACCESS_SETTINGS);
    }
    /**
     * Does the same two steps as the switch listener's enable path: store the flag, then post the
     * change event.
     */
    private void enableStudyMode() {
        preferences.setStudyModeEnabled(true);
        EventBus.getDefault().post(new StudyModeChangedEvent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the settings screen the permission is checked again; if it is granted the
        // mode is enabled, otherwise a dialog offers to open the screen once more or to give up.
        if (requestCode == REQUEST_USAGE_ACCESS_SETTINGS) {
            if (hasUsageStatsPermission()) {
                enableStudyMode();
            } else {
                new MaterialDialog.Builder(activity)
                        .title("权限未开启")
                        .content("查看使用情况权限未开启，学霸模式无法使用，是否前往开启？")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                openUsageAccessSettings();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Unchecking the switch fires its listener, which stores false as
                                // well; the direct store follows it.
                                studyModeSwitch.setChecked(false);
                                preferences.setStudyModeEnabled(false);
                            }
                        })
                        .show();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("学霸模式设置");
        // The layout must be set before initSwitches and initWhiteAppView look up their views.
        setContentView(R.layout.activity_hard_study_setting);
        initSwitches();
        initWhiteAppView();
        initData();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    protected void initData(){

    }
    protected void initWhiteAppView(){
        findViewById(R.id.ll_white_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FocusAppListActivity.start(activity);
            }
        });
    }
    protected void initSwitches() {
        studyModeSwitch = (Switch) findViewById(R.id.tgBtn_study_mode);
        // The switch is set from preferences before the listener is attached, so loading the
        // stored state does not run the permission checks.
        studyModeSwitch.setChecked(preferences.isStudyModeEnabled());
        studyModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                if (isChecked){
                    if (hasUsageSettingsActivity()) {
                        if (hasUsageStatsPermission()) {
                            preferences.setStudyModeEnabled(true);
                            EventBus.getDefault().post(new StudyModeChangedEvent());
                        } else {
                            // The switch is turned back off, which stores false through this listener.
                            // PermissionSettingActivity is started without a request code, so
                            // onActivityResult does not follow.
                            buttonView.setChecked(false);
                            ToastUtils.show(activity, "请先开启必要权限");
                            PermissionSettingActivity.start(activity);
                        }

                    } else {
                        // No usage-access screen on this device, so the mode is enabled without
                        // any permission check.
                        preferences.setStudyModeEnabled(true);
                        EventBus.getDefault().post(new StudyModeChangedEvent());
                    }
                } else {
                    // Turning the mode off posts no event, unlike turning it on.
                    preferences.setStudyModeEnabled(false);
                }

            }
        });

        strictTimingSwitch = (Switch) findViewById(R.id.switch_timing_strict);
        strictTimingSwitch.setChecked(preferences.isTimingStrict());
        strictTimingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                // Each toggle is written straight to preferences with no checks.
                preferences.setTimingStrict(isChecked);

            }
        });
    }

}
