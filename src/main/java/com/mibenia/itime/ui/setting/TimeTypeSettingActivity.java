/*
 * Settings screen for time types. It opens record-type editing, opens one-key colouring only when
 * VipUtils.isVipRequired() is false (otherwise it shows a VIP tip), and saves a
 * sleep-distinguishing flag. It also lets the user bind one record type to sleep. The binding
 * picker loads the active record types into a MultiTypeAdapter shown in a MaterialDialog; picking
 * a row stores that type's id and updates the name text and colour swatch in place. The activity
 * is registered with EventBus from onCreate to onDestroy, and it finishes itself when a
 * CloseSettingEvent arrives.
 */
package com.mibenia.itime.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.provider.RecordTypeNormalProvider;
import com.mibenia.itime.ui.OneKeyColorActivity;
import com.mibenia.itime.ui.RecordTypeListActivity;
import com.mibenia.itime.utils.VipUtils;

import app.res.Layouts;
import app.res.ViewIds;

import java.util.ArrayList;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import events.CloseSettingEvent;

/**
 * Desc:时间类型设置
 */
public class TimeTypeSettingActivity extends BaseActivity{

    /**
     * These views are kept as fields because the picker's click callback updates them after
     * initViews has returned.
     */
    private TextView typeNameText;
    private View sleepBindView;
    private View typeColorView;
    private Switch sleepSwitch;

    public static void start(Context context) {
        context.startActivity(new Intent(context, TimeTypeSettingActivity.class));
    }


    protected void initData() {
    }

    /**
     * Must run after setContentView, because it looks up the clickable rows by id.
     */
    protected void initClickListeners() {
        findViewById(ViewIds.ll_edit_record_type).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                launchActivity(RecordTypeListActivity.class);
            }
        });

        findViewById(ViewIds.ll_one_key_color).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(VipUtils.isVipRequired()){
                    VipUtils.showVipTip(activity,null);
                }else{
                    OneKeyColorActivity.start(activity);
                }
            }
        });

    }


    protected void initViews() {
        setTitle("时间类型设置");

        //标示睡眠
        boolean distinguishSleep = preferences.isDistinguishSleep();
        sleepSwitch = findViewById(ViewIds.tgbtn_distinguish_sleep);
        sleepBindView = findViewById(ViewIds.ll_sleep_bind);
        typeNameText = findViewById(ViewIds.tv_type_name);
        typeColorView = findViewById(ViewIds.view_type_color);
        // -1 means no type is bound. If an id is stored but no record is found for it, the name
        // and colour views keep their layout defaults.
        long typeId = preferences.getSleepBindTypeId();
        if(typeId!=-1){
            RecordType type = RecordTypeDbManager.getInstance().findRecordTypeById(typeId);
            if(type!=null){
                typeNameText.setText(type.getTypeName());
                typeColorView.setBackgroundColor(type.getTypeColor());
            }
        }
        // Set before attaching the listener, so restoring the saved value does not write it back.
        sleepSwitch.setChecked(distinguishSleep);
        sleepSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.setDistinguishSleep(isChecked);
            }
        });
        // The binding row is shown and clickable whatever the switch state.
        sleepBindView.setVisibility(View.VISIBLE);
        sleepBindView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                RecordTypeDbManager typeDbManager = RecordTypeDbManager.getInstance();
                ArrayList<RecordType> typeArrayList = typeDbManager.getActiveRecordTypes();
                // With no active record types the click does nothing, and no empty dialog opens.
                if(typeArrayList.size()>0) {
                    MultiTypeAdapter adapter = new MultiTypeAdapter();
                    RecordTypeNormalProvider typeProvider = new RecordTypeNormalProvider(activity);
                    // Maps every RecordType item to rows drawn by typeProvider, whose click
                    // listener is set below.
                    adapter.register(RecordType.class, typeProvider);
                    Items items = new Items();
                    items.addAll(typeArrayList);
                    adapter.setItems(items);
                    MaterialDialog dialog = new MaterialDialog.Builder(activity).title("选择").adapter(adapter, new LinearLayoutManager(activity)).build();
                    dialog.show();
                    // The listener is attached after show(); it captures dialog so it can close
                    // the picker once a choice is made.
                    typeProvider.setOnItemClickListener(new RecordTypeNormalProvider.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position,RecordType model) {
                            // Saves the chosen type's id, then updates the visible name and colour
                            // directly, so the screen does not need to reload.
                            preferences.setSleepBindTypeId(model.getTypeId());
                            typeNameText.setText(model.getTypeName());
                            typeColorView.setBackgroundColor(model.getTypeColor());
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views are built and unregistered in onDestroy, so onEvent can only
        // run while this activity exists.
        EventBus.getDefault().register(this);
        setContentView(Layouts.activity_time_type_setting);
        initViews();
        initClickListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(CloseSettingEvent event){
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button just finishes the activity; other items go to the
            // superclass.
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
        // Nothing is refreshed here, so a type edited elsewhere keeps its old name or colour until
        // the screen is recreated.
        super.onResume();
    }



}
