/*
 * Settings screen with four switches, each saving one option. The habit-voice and top-day switches
 * share this activity's onCheckedChanged, which tells them apart by view id. The grow-record-entry
 * and colour-background switches have their own lambdas, which save the value and then post an
 * EventBus event so other screens can refresh. The top-day switch has no boolean of its own: it is
 * checked when a stored day id is not -1. syncTopBratanixSwitch re-reads that id, on resume and
 * after the VIP dialog, without firing the listener.
 */
package com.mibenia.itime.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

import org.greenrobot.eventbus.EventBus;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.ui.bratanix.BrataNixListActivity;
import com.mibenia.itime.utils.VipUtils;

import app.res.Layouts;
import app.res.ViewIds;

import settings.AppSettings;

import event.UpdateColorEvent;
import event.BottomEntryVisibilityEvent;
import event.DecDayShowChangedEvent;

/**
 * Desc:模块细节设置
 */
public class ModuleSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{

    /**
     * Kept as fields because onCheckedChanged and syncTopBratanixSwitch use them after initViews.
     */
    private Switch habitVoiceSwitch,topBratanixSwitch;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ModuleSettingActivity.class));
    }

    protected void initListeners() {

    }

    protected void initData() {

    }


    /**
     * Must run after setContentView, since every findViewById here needs the inflated layout.
     */
    protected void initViews() {
        setTitle("模块细节设置");

        habitVoiceSwitch = findViewById(ViewIds.tgBtn_habit_voice);
        habitVoiceSwitch.setChecked(preferences.isHabitVoiceOn());
        habitVoiceSwitch.setOnCheckedChangeListener(this);

        topBratanixSwitch = findViewById(ViewIds.tgBtn_switch_top_show_bratanix);
        // An id of -1 means no day is pinned on top, so the switch shows off.
        if(preferences.getTopBrataNixId()!=-1){
            topBratanixSwitch.setChecked(true);
        } else {
            topBratanixSwitch.setChecked(false);
        }
        // The listener is attached after the initial setChecked, so loading the saved state does
        // not run onCheckedChanged.
        topBratanixSwitch.setOnCheckedChangeListener(this);

        Switch growRecordSwitch = findViewById(ViewIds.switch_grow_show_record_entry);
        growRecordSwitch.setChecked(preferences.isShowGrowRecordEntry());
        growRecordSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            preferences.setShowGrowRecordEntry(isChecked);
            // The event is posted only after the preference is written, so subscribers read the
            // new value.
            EventBus.getDefault().post(new BottomEntryVisibilityEvent());
        });

        Switch colorBgSwitch = findViewById(ViewIds.switch_color_bg);
        colorBgSwitch.setChecked(AppSettings.getInstance().isColorBackground());
        colorBgSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            AppSettings.getInstance().setColorBackground(isChecked);
            EventBus.getDefault().post(new UpdateColorEvent());
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both switches share this listener, so the view id decides which option changes.
        int id = buttonView.getId();
        if(id==ViewIds.tgBtn_habit_voice){
            preferences.setHabitVoiceOn(isChecked);
        } else if(id==ViewIds.tgBtn_switch_top_show_bratanix){
            // Turning on stores nothing here. It only opens the VIP dialog or the day list; the
            // switch is resynced with the stored id afterwards and on resume.
            if(isChecked){
                if(VipUtils.isVipRequired()) {
                    VipUtils.showVipDialog(activity);
                    // The stored id is unchanged, so this puts the switch back to match it,
                    // normally off, instead of leaving it on with no day chosen.
                    syncTopBratanixSwitch();
                } else {
                    BrataNixListActivity.start(activity,true);
                }
            } else {
                // Writing -1 clears the pinned day, and the event tells listeners the top-day
                // display changed.
                preferences.setTopBrataNixId((long) -1);
                EventBus.getDefault().post(new DecDayShowChangedEvent());
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_moudle_setting);
        initViews();
        initData();
        initListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up any day id stored while this screen was hidden, for example after returning
        // from the day list.
        syncTopBratanixSwitch();
    }

    private void syncTopBratanixSwitch() {
        // Without detaching, setChecked would call onCheckedChanged. A check would reopen the
        // dialog or list, and an uncheck would clear the stored id.
        topBratanixSwitch.setOnCheckedChangeListener(null);
        topBratanixSwitch.setChecked(preferences.getTopBrataNixId()!=-1);
        topBratanixSwitch.setOnCheckedChangeListener(this);
    }



}
