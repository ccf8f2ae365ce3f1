/*
 * Starts a timed phone lock from preset buttons (5, 20, 30 or 60 minutes) or a custom number of
 * minutes typed into a dialog. startLock only proceeds when overlay permission is granted: it
 * starts ProtectService once, records the start time and duration in preferences, sets the locking
 * flag and posts LockStartedEvent. A switch mirrors the strict-lock preference, and menu items
 * open the statistics and history screens. The window keeps the screen on while this activity is
 * shown.
 */
package com.mibenia.itime.ui.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Switch;

import org.greenrobot.eventbus.EventBus;
import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.floatwindow.FloatWindowManager;
import com.mibenia.itime.service.ProtectService;
import com.mibenia.itime.ui.PermissionSettingActivity;

import com.mibenia.itime.utils.ToastUtils;

import settings.AppSettings;

import java.util.Calendar;

import lock.LockStartedEvent;

public class LockPhoneActivity extends BaseActivity {

    private Switch strictSwitch;

    /**
     * Adds or clears the window's keep-screen-on flag for the given activity.
     */
    public static void setKeepScreenOn(Activity activity, boolean isKeepScreenOn) {
        Window window = activity.getWindow();
        if (isKeepScreenOn) {
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

    }

    public static void start(Context context) {
        Intent starter = new Intent(context, LockPhoneActivity.class);
        context.startActivity(starter);
    }

    protected void initData() {
    }

    /**
     * Each preset button passes its duration in minutes to startLock; the last button opens the
     * custom duration dialog instead.
     */
    protected void setupTimeButtons() {
        findViewById(ViewIds.tv_5_minute).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startLock(5);
            }
        });

        findViewById(ViewIds.tv_20_minute).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startLock(20);
            }
        });

        findViewById(ViewIds.tv_30_minute).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startLock(30);
            }
        });

        findViewById(ViewIds.tv_60_minute).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startLock(60);
            }
        });

        findViewById(ViewIds.tv_n_minute).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showCustomDurationDialog();
            }
        });
    }

    protected void setupViews() {
        strictSwitch = (Switch) this.findViewById(ViewIds.switch_lock_strict);
        // The switch starts from the saved preference and writes each change straight back, so no
        // save step is needed.
        strictSwitch.setChecked(preferences.isLockStrict());
        strictSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.setLockStrict(isChecked);
            }
        });
        this.findViewById(ViewIds.ll_permision_setting).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PermissionSettingActivity.start(activity);
            }
        });
    }

    /**
     * The numeric input accepts 1 to 4 characters and is prefilled with 90.
     */
    public void showCustomDurationDialog() {
        (new MaterialDialog.Builder(activity)).title("锁机时长").inputType(2).inputRange(1, 4).input("请输入锁机时长(分钟)", "90", new MaterialDialog.InputCallback() {
            public void onInput(MaterialDialog dialog, CharSequence input) {
                // The four-character limit caps the entry at 9999 minutes; an entry such as "0"
                // parses to 0 and is turned away with a toast instead of starting a lock.
                boolean value = Integer.parseInt(input.toString()) >= 1;
                if (value) {
                    startLock(Integer.parseInt(input.toString()));
                } else {
                    ToastUtils.show(activity, "时长不能少于1分钟");
                }
            }
        }).negativeText("取消").onNegative(new MaterialDialog.SingleButtonCallback() {
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Without overlay permission nothing is stored and the user is told to grant it; with it, "90"
     * minutes becomes a stored duration of 5400 seconds.
     */
    public void startLock(int duration) {


        if (FloatWindowManager.getInstance().hasOverlayPermission(activity)) {
            // The started flag makes the protect service start only once, not on every lock.
            if (!AppSettings.getInstance().isProtectServiceStarted()) {
                ProtectService.startService(activity);
                AppSettings.getInstance().setProtectServiceStarted(true);
            }
            // The start time is stored in epoch milliseconds so it can be paired with the stored
            // duration.
            preferences.setLockStartTime(Calendar.getInstance().getTimeInMillis());
            // duration is given in minutes and stored in seconds
            preferences.setLockDuration(duration * 60L);
            AppSettings.getInstance().setLocking(true);
            // The lock is announced through EventBus once the preferences and locking flag are
            // written, so listeners read the new values.
            EventBus.getDefault().post(new LockStartedEvent());
        } else {
            ToastUtils.show(activity, "请先开启悬浮窗权限");
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before the superclass builds the content.
        setKeepScreenOn(this, true);
        super.onCreate(savedInstanceState);

        this.setTitle("锁机");
        this.setContentView(Layouts.activity_lock_phone);
        this.setupViews();
        this.setupTimeButtons();
        this.initData();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(MenuIds.menu_lock_phone, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.finish();
            return true;
        } else if (id == ViewIds.action_report) {
            // Both the report and history items open a new screen and then return false.
            LockPhoneStatisticsActivity.launch(this.activity);
        } else if (id == ViewIds.action_history) {
            LockPhoneHistoryActivity.start(this.activity);
        }

        return false;
    }

    protected void onResume() {
        super.onResume();
    }
}
