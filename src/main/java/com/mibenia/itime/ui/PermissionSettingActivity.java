/*
 * Shows whether each permission or system setting the app depends on is granted, and opens the
 * matching system screen when a row is tapped. Status texts are recomputed in onResume, so
 * returning from any settings screen refreshes them. Usage access follows a loop. A tap with no
 * usage data opens an explanation dialog, OpenUsageSettingsCallback calls openUsageAccessSettings
 * with request code 100, and onActivityResult prompts again if data is still missing. The tint
 * notification switch stores its state in AppSettings and either starts ProtectService or posts
 * TintNotifyOffEvent.
 */
package com.mibenia.itime.ui;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.floatwindow.FloatWindowManager;
import com.mibenia.itime.service.ProtectService;
import com.mibenia.itime.utils.AutoStartUtil;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.MiuiSettingsUtil;
import com.mibenia.itime.utils.notification.NotificationUtils;

import com.mibenia.itime.utils.ToastUtils;

import app.res.Layouts;
import app.res.ViewIds;

import java.util.List;

import app.reminder.PlanReminderScheduler;

import event.TintNotifyOffEvent;

import app.system.RomUtils;

import settings.AppSettings;

public class PermissionSettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView batteryText;
    private TextView quickSettingText;
    private TextView floatWindowText;
    private TextView usageText;
    private TextView notifyText;
    private TextView planReminderText;
    private TextView timingText;
    private SwitchMaterial tintSwitch;

    public static void start(Context context) {
        context.startActivity(new Intent(context, PermissionSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( Layouts.activity_permission_setting );
        initViews();
        bindClickListeners();
        initExtras();
    }

    /**
     * A missing power service counts as not exempt, so the battery row stays tappable.
     */
    private boolean isBatteryOptimizationIgnored() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            return powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }
        return false;
    }

    protected void initExtras() {
    }

    /**
     * Asks the system to exempt this package from battery optimization, passing a package: URI.
     * Any failure to start that screen is caught and ignored, so on devices without it the tap has
     * no visible effect.
     */
    public void requestIgnoreBatteryOptimization() {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + this.getPackageName()));
            this.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * onActivityResult matches request code 100 to re-check usage access after the user comes
     * back. The method is package-private so OpenUsageSettingsCallback can call it.
     */
    final void openUsageAccessSettings() {
        Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
        startActivityForResult(intent, 100);
    }

    /**
     * True when some activity can handle the usage access settings action. If none can, the usage
     * row ignores taps and onResume leaves its status as not enabled.
     */
    private boolean isUsageAccessAvailable() {
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    protected void bindClickListeners() {
        PermissionSettingActivity self = this;
        // Once the exemption is granted, a tap does nothing. The status text itself is refreshed
        // only in onResume.
        batteryText.setOnClickListener((View v) -> {
            if (!self.isBatteryOptimizationIgnored()) {
                self.requestIgnoreBatteryOptimization();
            }
        });
        quickSettingText.setOnClickListener((View v) -> {
            PermissionSettingActivity.this.showAutoStartDialog(PermissionSettingActivity.this.activity);
        });
        findViewById(ViewIds.ll_float_window_permission).setOnClickListener((View v) -> {
            if (FloatWindowManager.getInstance().hasOverlayPermission(self.activity)) {
                ToastUtils.show(self.activity, "权限已开启");
            } else {
                FloatWindowManager.getInstance().ensurePermission(self.activity);
            }
        });
        // Without a usage access screen this click does nothing. With usage data already present,
        // it only shows a toast saying the permission is on.
        findViewById(ViewIds.ll_usage_permission).setOnClickListener((View v) -> {
            if (self.isUsageAccessAvailable()) {
                if (self.hasUsageStats()) {
                    ToastUtils.show(self.activity, "权限已开启");
                } else {
                    (new MaterialDialog.Builder(self.activity)).title("提示").content("检测到你的手机系统版本较新，需要设置权限才可使用学霸模式、锁机等功能。\n\n请点击设置权限，在设置界面中点击爱时间，然后允许爱时间查看使用情况。\n\n此权限是为了获取当前运行的App，以确保你可以正常使用学霸模式、锁机、小T等功能").positiveText("设置权限").negativeText("取消").onPositive(new OpenUsageSettingsCallback(self)).show();
                }
            }
        });
        findViewById(ViewIds.ll_multy_work).setOnClickListener((View v) -> {
            WebViewActivity.start(activity, "如何在多任务中锁住爱时间？", "https://articles.example/multitask-lock");
        });
        findViewById(ViewIds.ll_notify_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionSettingActivity.this.openNotificationSettings(PermissionSettingActivity.this.activity);
            }
        });
        // Channel state is both opened here and read back in onResume through
        // PlanReminderScheduler and NotificationUtils, so the status follows whatever the user
        // changes there.
        findViewById(ViewIds.ll_plan_reminder_channel).setOnClickListener((View v) -> {
            PlanReminderScheduler.openChannelSettings(self.activity);
        });
        findViewById(ViewIds.ll_timing_channel).setOnClickListener((View v) -> {
            NotificationUtils.openTimingChannelSettings(self.activity);
        });
        findViewById(ViewIds.ll_other_setting).setOnClickListener((View v) -> {
            self.openAppDetailsSettings();
        });
    }

    /**
     * Only looks up views and sets up the MIUI row. Status texts are left to onResume, which runs
     * after onCreate.
     */
    protected void initViews() {
        setTitle("必开权限");
        batteryText = (TextView) findViewById(ViewIds.tv_open_battery);
        quickSettingText = (TextView) findViewById(ViewIds.tv_quick_setting);
        usageText = (TextView) findViewById(ViewIds.tv_usage_enable);
        floatWindowText = (TextView) findViewById(ViewIds.tv_float_enable);
        notifyText = (TextView) findViewById(ViewIds.tv_notify_enable);
        planReminderText = (TextView) findViewById(ViewIds.tv_plan_reminder_enable);
        timingText = (TextView) findViewById(ViewIds.tv_timing_enable);
        tintSwitch = (SwitchMaterial) findViewById(ViewIds.switch_tint_notify);
        // The MIUI-specific settings row appears only when RomUtils detects MIUI. Elsewhere it is
        // removed from the layout with GONE.
        if (RomUtils.isMiui()) {
            findViewById(ViewIds.ll_miui).setVisibility(View.VISIBLE);
            findViewById(ViewIds.ll_miui).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MiuiSettingsUtil.open(PermissionSettingActivity.this.activity);
                }
            });
        } else {
            findViewById(ViewIds.ll_miui).setVisibility(View.GONE);
        }
    }

    /**
     * Opens this app's notification settings page. The package extra tells the system which app's
     * page to show.
     */
    public void openNotificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        context.startActivity(intent);
    }

    public void showAutoStartDialog(Context context) {
        (new MaterialDialog.Builder(context)).title("非常重要!").content("请在应用启动管理中对爱时间进行设置：关闭自动管理，必须改成【手动管理】，允许自启动和后台活动。").positiveText("去设置").negativeText("取消").onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
                AutoStartUtil.open(PermissionSettingActivity.this.activity);
            }
        }).show();
    }

    /**
     * Opens the system app details page for this package, using a package: URI with no fragment.
     */
    private void openAppDetailsSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), (String) null));

        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the usage access request code is handled. If the user came back without granting
        // access, the dialog leads back into openUsageAccessSettings, so the prompt repeats until
        // access is granted or the user cancels.
        if (requestCode == 100) {
            if (!this.hasUsageStats()) {
                (new MaterialDialog.Builder(activity)).title("权限未开启").content("查看使用情况权限未开启，学霸模式、锁机、小T等功能无法使用，是否前往设置？").positiveText("确定").negativeText("取消").onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        PermissionSettingActivity.this.openUsageAccessSettings();
                    }
                }).show();
            }
        }
    }

    /**
     * Treats any non-empty usage stats list covering time zero to now as proof that usage access
     * is granted. A null or empty result counts as not granted.
     */
    private boolean hasUsageStats() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService("usagestats");
        List<UsageStats> queryUsageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0L, System.currentTimeMillis());
        return queryUsageStats != null && !queryUsageStats.isEmpty();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, which is how results from the external settings
        // pages become visible here.
        if (this.isBatteryOptimizationIgnored()) {
            batteryText.setText("已加入");
            batteryText.setEnabled(false);
        } else {
            batteryText.setText("加入");
        }
        if (FloatWindowManager.getInstance().hasOverlayPermission(activity)) {
            floatWindowText.setText("已开启");
        } else {
            floatWindowText.setText("未开启");
        }
        // Starts as not enabled in the error color. It switches to enabled only when the settings
        // screen exists and usage data is returned.
        usageText.setText("未开启");
        usageText.setTextColor(ThemeUtils.getAttrColor(activity, R.attr.colorError));
        if (this.isUsageAccessAvailable()) {
            if (this.hasUsageStats()) {
                usageText.setText("已开启");
                usageText.setTextColor(ThemeUtils.getThemeColor(activity));
            }
        }
        // POST_NOTIFICATIONS is a runtime permission only from TIRAMISU onward. On older versions
        // the row always reports enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                notifyText.setText("未开启");
                notifyText.setTextColor(ThemeUtils.getAttrColor(activity, R.attr.colorError));
            } else {
                notifyText.setText("已开启");
                notifyText.setTextColor(ThemeUtils.getThemeColor(activity));
            }
        } else {
            notifyText.setText("已开启");
            notifyText.setTextColor(ThemeUtils.getThemeColor(activity));
        }
        if (PlanReminderScheduler.isChannelReady(activity)) {
            planReminderText.setText("已开启");
            planReminderText.setTextColor(ThemeUtils.getThemeColor(activity));
        } else {
            planReminderText.setText("未开启");
            planReminderText.setTextColor(ThemeUtils.getAttrColor(activity, R.attr.colorError));
        }
        if (NotificationUtils.isTimingNotificationEnabled(activity)) {
            timingText.setText("已开启");
            timingText.setTextColor(ThemeUtils.getThemeColor(activity));
        } else {
            timingText.setText("未开启");
            timingText.setTextColor(ThemeUtils.getAttrColor(activity, R.attr.colorError));
        }
        // The switch is set from the stored value first. Its listener is then attached anew on
        // each resume, replacing the previous one.
        tintSwitch.setChecked(AppSettings.getInstance().isTintNotifyEnabled());
        PermissionSettingActivity self = this;
        tintSwitch.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                // Enabling requires notification permission on TIRAMISU and later. Without it, the
                // switch and the setting are forced back off, and a dialog offers the notification
                // settings. onResume re-reads the stored state after the user returns.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(self.activity, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                        self.tintSwitch.setChecked(false);
                        AppSettings.getInstance().setTintNotifyEnabled(false);
                        new MaterialDialog.Builder(activity).title("权限未开启").content("通知栏权限未开启；是否前往开启？").negativeText("取消").positiveText("前往").onPositive((MaterialDialog dialog, DialogAction which) -> {
                            self.openNotificationSettings(self.activity);
                            dialog.dismiss();
                        }).show();
                    } else {
                        // ProtectService is started before the setting is stored as enabled.
                        ProtectService.startService(self.activity);
                        AppSettings.getInstance().setTintNotifyEnabled(true);
                    }
                } else {
                    ProtectService.startService(self.activity);
                    AppSettings.getInstance().setTintNotifyEnabled(true);
                }
            } else {
                // Turning the switch off stores false and posts TintNotifyOffEvent for subscribers
                // to react to.
                AppSettings.getInstance().setTintNotifyEnabled(false);
                EventBus.getDefault().post(new TintNotifyOffEvent() );
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow simply finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

    }
}
