/*
 * Switch that turns PIN protection on or off. Turning it on launches CustomPinActivity for a
 * result, and the PIN state is saved only once that screen returns RESULT_OK. Turning it off while
 * enabled clears the PIN at once. Each state change is stored in preferences and announced with
 * CountRefreshEvent.
 */
package com.mibenia.itime.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Toast;

import app.res.Layouts;
import app.res.ViewIds;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.ui.CustomPinActivity;

import event.CountRefreshEvent;
import org.greenrobot.eventbus.EventBus;
import security.SecurityHelper;

public class LockSettingActivity extends BaseActivity {

    /**
     * Mirror of the stored PIN flag. The listener uses it to tell a user turning the switch off
     * from a reverting setChecked(false) call.
     */
    private boolean pinEnabled = false;
    private SwitchMaterial pinSwitch;

    protected void initViews() {
        setTitle("密码保护设置");
        pinSwitch = findViewById(ViewIds.tgBtn_switch_pin_code);
        // Reads the saved state before the listener is attached, so setting the switch here does
        // not open PIN setup.
        loadPinState();

        pinSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Nothing is saved yet; the switch stays on only if onActivityResult later
                    // confirms the PIN was set.
                    openPinSetup();
                } else if (pinEnabled) {
                    // PIN 关闭逻辑
                    SecurityHelper.getInstance().getPinLock().setPin(null);
                    pinEnabled = false;
                    preferences.setPinEnabled(pinEnabled);
                    EventBus.getDefault().post(new CountRefreshEvent());
                    Toast.makeText(activity, "关闭成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    protected void initData() {
    }

    protected void initListeners() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_lock_setting);
        initViews();
        initListeners();
        initData();
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, LockSettingActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses type 1 with request 12 when a PIN is already on, and type 0 with request 11 otherwise.
     * onActivityResult tells the outcomes apart by these request codes.
     */
    private void openPinSetup() {
        Intent intent = new Intent(activity, CustomPinActivity.class);
        if (pinEnabled) {
            intent.putExtra("type", 1);
            startActivityForResult(intent, 12);
        } else {
            // 设置PIN
            intent.putExtra("type", 0);
            startActivityForResult(intent, 11);
        }
    }


    private void loadPinState() {
        pinEnabled = preferences.isPinEnabled();
        pinSwitch.setChecked(pinEnabled);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: turning the switch on and backing out of PIN setup returns a non-OK code.
        // Nothing is saved, and the resync below sets the switch back to off without clearing
        // anything.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 11) {
                // PIN 设置成功
                pinEnabled = true;
                preferences.setPinEnabled(pinEnabled);
                Toast.makeText(activity, "密码保护已开启", Toast.LENGTH_SHORT).show();
            } else if (requestCode == 12) {
                // 关闭PIN成功
                pinEnabled = false;
                preferences.setPinEnabled(pinEnabled);
                Toast.makeText(activity, "关闭成功", Toast.LENGTH_SHORT).show();
            }
            // Posted only for OK results, for either request code.
            EventBus.getDefault().post(new CountRefreshEvent());
        }

        // Runs for every result, including cancelled ones. setChecked calls the change listener
        // when the value differs; the off branch only acts while pinEnabled is true.
        pinEnabled = preferences.isPinEnabled();
        pinSwitch.setChecked(pinEnabled);
    }

}
