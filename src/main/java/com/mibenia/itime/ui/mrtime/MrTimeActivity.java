/*
 * Shows the settings screen for the floating "小T" assistant, an app time-limit list and an app
 * usage page, and keeps each toggle in step with the saved preferences. onCreate builds the views
 * from stored state, then attaches listeners. The open and limit-app switches decide their new
 * state from cached booleans, not from the clicked value, and write back through a guard flag. The
 * guard stops the listener from running again when the code sets the switch itself. Usage-stats
 * permission is requested through the system settings screen, and the answer is checked in
 * onActivityResult. A LimitAppChangedEvent from EventBus reloads the grid from the database.
 */
package com.mibenia.itime.ui.mrtime;

import mrtime.MrTimeStopEvent;
import mrtime.MrTimeStartEvent;

import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.event2.LimitAppChangedEvent;

import app.growth.model.StringValue;

import app.provider.LimitAppProvider;

import settings.AppSettings;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.R;
import com.mibenia.itime.db.manager.LimitAppDbManager;
import com.mibenia.itime.db.table.LimitApp;
import com.mibenia.itime.floatwindow.FloatWindowManager;
import com.mibenia.itime.provider.AddItemProvider2;
import com.mibenia.itime.service.ProtectService;
import com.mibenia.itime.ui.PermissionSettingActivity;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.VipUtils;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class MrTimeActivity extends BaseActivity {
    private Switch switchSmart;
    private ImageView mrTimeImage;
    private Switch switchOpen;
    /**
     * Holds whether the floating assistant is on, so each tap flips this value instead of reading
     * isChecked.
     */
    private boolean openEnabled;
    private Switch switchLimitApp;
    /**
     * Holds the limit-app feature state and decides whether the grid is visible.
     */
    private boolean limitAppEnabled;
    private RecyclerView limitAppList;
    private Items items;
    private MultiTypeAdapter adapter;
    /**
     * Set to true around the code's own setChecked calls, so the listeners ignore the change
     * events those calls fire.
     */
    private boolean syncingSwitch;



    protected void initData() {

    }

    protected void setListeners() {
        switchOpen.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Skips events fired by the setChecked calls further down in this listener.
            if (syncingSwitch) return;
            if(VipUtils.isVipValid()) {
                // Turning off resets the saved float-window position to x 0, y 250 and posts a
                // stop event.
                if (openEnabled) {
                    openEnabled = false;
                    preferences.setFloatWindowX(0);
                    preferences.setFloatWindowY(250);
                    EventBus.getDefault().post(new MrTimeStopEvent());
                } else {
                    // Turning on needs overlay permission. Without it, ensurePermission is called
                    // and openEnabled stays false, so the switch below snaps back to unchecked.
                    if (FloatWindowManager.getInstance().hasOverlayPermission(activity)) {
                        openEnabled = true;
                        // The AppSettings flag means the protect service is started only once from
                        // here, not on every toggle.
                        if (!AppSettings.getInstance().isProtectServiceStarted()) {
                            ProtectService.startService(activity);
                            AppSettings.getInstance().setProtectServiceStarted(true);
                        }
                        EventBus.getDefault().post(new MrTimeStartEvent());
                    } else {
                        FloatWindowManager.getInstance().ensurePermission(activity);

                    }
                }
                // Makes the switch show the decided state rather than the user's tap. For example,
                // turning it on without overlay permission leaves it unchecked.
                syncingSwitch = true;
                switchOpen.setChecked(openEnabled);
                syncingSwitch = false;
                preferences.setMrTimeOpen(openEnabled);
            }else{
                // Without a valid VIP the feature is forced off: the switch is unchecked, the
                // preference is saved as false and a stop event is posted.
                VipUtils.showVipDialog(activity);
                syncingSwitch = true;
                switchOpen.setChecked(false);
                syncingSwitch = false;
                preferences.setMrTimeOpen(false);
                EventBus.getDefault().post(new MrTimeStopEvent());
            }
        });
        switchLimitApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (syncingSwitch) return;
                // For example, tapping on with no usage permission shows the dialog and leaves
                // limitAppEnabled false, so the switch, the preference and the grid all return to
                // off.
                if(limitAppEnabled){
                    limitAppEnabled = false;
                }else{
                    // When no activity handles the usage-access settings intent, the feature is
                    // enabled with no permission check.
                    if (isUsageAccessSettingsAvailable()) {
                        if (hasUsageStatsPermission()) {
                            limitAppEnabled = true;
                        } else {
                            new MaterialDialog.Builder(activity)
                                    .title("提示")
                                    .content("打开后，会按照你的设定对特定App的使用时长进行限制。\n\n检测到你的手机系统版本较新，需要设置权限才可使用该功能" +
                                            "。\n\n请点击设置权限，在设置界面中点击爱时间，然后允许爱时间查看使用情况。" +
                                            "\n\n此权限是为了获取当前运行的App，以确保你可以打开白名单中的App")
                                    .positiveText("设置权限")
                                    .negativeText("取消")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                            // Opens the usage-access settings. The result comes
                                            // back to onActivityResult with request code 100.
                                            requestUsageAccess();
                                        }
                                    })
                                    .show();
                        }
                    } else {
                        limitAppEnabled = true;
                    }
                }
                // Writes back the switch, the preference and the grid visibility in one place for
                // every branch above.
                syncingSwitch = true;
                switchLimitApp.setChecked(limitAppEnabled);
                syncingSwitch = false;
                preferences.setLimitAppEnabled(limitAppEnabled);
                if(limitAppEnabled){
                    limitAppList.setVisibility(View.VISIBLE);
                }else{
                    limitAppList.setVisibility(View.GONE);
                }
            }
        });
        findViewById(R.id.ll_app_usage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(VipUtils.canUseBasic()){                    VipUtils.showVipDialog(activity);
                } else{
                    // This branch uses the same permission gate as the limit-app switch, but on
                    // success it opens AppUsageActivity instead of enabling a feature.
                    if (isUsageAccessSettingsAvailable()) {
                        if (hasUsageStatsPermission()) {
                            AppUsageActivity.start(activity);
                        } else {
                            new MaterialDialog.Builder(activity)
                                    .title("提示")
                                    .content("打开后，会按照你的设定对特定App的使用时长进行限制。\n\n检测到你的手机系统版本较新，需要设置权限才可使用该功能" +
                                            "。\n\n请点击设置权限，在设置界面中点击爱时间，然后允许爱时间查看使用情况。" +
                                            "\n\n此权限是为了获取当前运行的App，以确保你可以打开白名单中的App")
                                    .positiveText("设置权限")
                                    .negativeText("取消")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                            requestUsageAccess();
                                        }
                                    })
                                    .show();
                        }
                    } else {
                        AppUsageActivity.start(activity);
                    }
                }
            }
        });
        switchSmart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This switch has no guard or permission check; it saves whatever the switch
                // shows.
                preferences.setSmartEnabled(isChecked);
            }
        });
        findViewById(R.id.ll_permision_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionSettingActivity.start(activity);
            }
        });
    }

    /**
     * Must run before setListeners, because the listeners use the view fields assigned here.
     */
    protected void initViews() {
        setTitle("小T");
        switchSmart = findViewById(R.id.switch_smart);
        switchSmart.setChecked(preferences.isSmartEnabled());
        mrTimeImage = findViewById(R.id.iv_mr_time);
        mrTimeImage.setColorFilter(ThemeUtils.getThemeColor(activity));
        switchOpen = findViewById(R.id.switch_open);
        // Restores saved state before listeners are attached, so these setChecked calls fire no
        // listener.
        openEnabled = preferences.isMrTimeOpen();
        switchOpen.setChecked(openEnabled);
        if(openEnabled) {
            if (FloatWindowManager.getInstance().hasOverlayPermission(activity)) {
                // A screen reopened with the assistant already on starts the protect service
                // again, provided overlay permission is held.
                ProtectService.startService(activity);
            }
        }
        limitAppEnabled = preferences.isLimitAppEnabled();
        switchLimitApp = findViewById(R.id.switch_limit_app);
        switchLimitApp.setChecked(limitAppEnabled);
        limitAppList = findViewById(R.id.rv_limit_app);
        // The grid lists the stored limit apps followed by one StringValue tile that opens the
        // editor with no app. onEvent rebuilds the list in this same order.
        items = new Items();
        List<LimitApp> data = LimitAppDbManager.getInstance().getAllLimitApps();
        items.addAll(data);
        items.add(new StringValue("添加限制"));
        adapter = new MultiTypeAdapter(items);
        LimitAppProvider limitAppProvider = new LimitAppProvider();
        limitAppProvider.setListener(new LimitAppProvider.LimitAppClickListener() {
            @Override
            public void onAppClick(LimitApp limitApp) {
                // Clicking an existing app opens the editor with that LimitApp; the add tile
                // passes null instead.
                EditLimtAppActivity.start(activity,limitApp);
            }
        });
        // MultiTypeAdapter picks a provider by item class: LimitApp rows use LimitAppProvider, and
        // the StringValue tile uses AddItemProvider2.
        adapter.register(LimitApp.class,limitAppProvider);
        AddItemProvider2 addItem2 = new AddItemProvider2(activity);
        addItem2.setClickListener(new AddItemProvider2.AddItem2Listener() {
            @Override
            public void onAddClick() {
                EditLimtAppActivity.start(activity,null);
            }
        });
        adapter.register(StringValue.class,addItem2);
        // Three columns, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity,3,
                RecyclerView.VERTICAL,false);
        limitAppList.setLayoutManager(gridLayoutManager);
        limitAppList.setAdapter(adapter);
        if(limitAppEnabled){
            limitAppList.setVisibility(View.VISIBLE);
        }else{
            limitAppList.setVisibility(View.GONE);
        }
    }


    // 检查手机中有无ACTION_USAGE_ACCESS_SETTINGS的活动
    private boolean isUsageAccessSettingsAvailable() {
        // MATCH_DEFAULT_ONLY counts only activities that can receive this implicit intent. An
        // empty list means the settings page does not exist on this device.
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    // 判断是否开启了查看使用权限
    private boolean hasUsageStatsPermission() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Service.USAGE_STATS_SERVICE);
        // Asks for stats from time 0 to now. A non-empty result is treated as access granted, and
        // a null or empty result as not granted.
        List<UsageStats> list = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, System.currentTimeMillis());
        return list != null && !list.isEmpty();
    }


    /**
     * Entry point for other screens; it takes any Context.
     */
    public static void start(Context c){
        Intent intent = new Intent(c,MrTimeActivity.class);
        c.startActivity(intent);
    }

    private void requestUsageAccess(){
        startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The code 100 matches requestUsageAccess. After the settings screen closes, permission is
        // checked again rather than relying on resultCode.
        if(requestCode == 100) {
            if (!hasUsageStatsPermission()) {
                // If access is still missing, the user is offered the settings screen again.
                // Cancelling turns the limit-app feature off.
                new MaterialDialog.Builder(activity)
                        .title("权限未开启")
                        .content("查看使用情况权限未开启，该功能无法使用，是否前往开启？")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                requestUsageAccess();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Only the field and the preference change here; the switch and
                                // grid visibility are not touched.
                                limitAppEnabled = false;
                                preferences.setLimitAppEnabled(limitAppEnabled);
                            }
                        })
                        .show();
            }else{
                // Records that usage access has been confirmed.
                preferences.setUsagePermissionGranted(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mr_time);
        // 注册EventBus
        EventBus.getDefault().register(this);

        // Views first, then listeners, then data, because setListeners reads fields that initViews
        // assigns.
        initViews();
        setListeners();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mrtime,menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Runs on each LimitAppChangedEvent, for example after the editor saves.
     */
    @Subscribe
    public void onEvent(LimitAppChangedEvent event){
        // Reloads all limit apps from the database and appends the add tile again, so the tile
        // always stays last, as in initViews.
        items.clear();
        List<LimitApp> data = LimitAppDbManager.getInstance().getAllLimitApps();
        items.addAll(data);
        items.add(new StringValue("添加限制"));
        // A full refresh, because the list is replaced rather than patched.
        adapter.notifyDataSetChanged();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home button closes the screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }else if(id == R.id.action_permission){
            PermissionSettingActivity.start(activity);
            return true;
        }
        // Returning false lets other handlers process items this screen does not handle.
        return false;
    }
}
