/*
 * Settings screen for automatic cloud sync. A switch saves the auto-sync flag through AppSettings
 * and starts SyncDataService. Other rows open the backup screen, force-restart the service, or
 * reset cloud data through SyncDataHelper with a SyncResetCallback. Enabling sync requires a
 * logged-in user who is not sync-restricted. On open, the service is started if the user is logged
 * in and auto-sync is already on. Status text arrives as TextHolder events on EventBus and is
 * shown in the message view, and registration spans onCreate to onDestroy.
 */
package com.mibenia.itime.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.service.SyncDataService;
import com.mibenia.itime.ui.user.LoginActivity;
import com.mibenia.itime.utils.VipUtils;

import com.mibenia.itime.utils.ToastUtils;

import app.res.Layouts;
import app.res.ViewIds;

import settings.AppSettings;

import io.reactivex.disposables.CompositeDisposable;

import session.UserSession;

import sync.SyncDataHelper;

import app.sync.SyncDataHolder;
import app.sync.TextHolder;

/**
 * Screen for automatic cloud sync. It registers on EventBus for sync status text in onCreate and
 * unregisters in onDestroy.
 */
public class AsyncDataActivity extends BaseActivity {
    private Switch autoSyncSwitch;
    private CompositeDisposable disposables;
    private TextView asyncInfoView;
    private TextView asyncMessageView;


    /**
     * Launches this screen from any context; the intent carries no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, AsyncDataActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views are looked up, so onEvent checks asyncMessageView for null
        // in case an event arrives first.
        EventBus.getDefault().register(this);
        disposables = new CompositeDisposable();
        setContentView(Layouts.activity_async_data);
        setTitle("数据同步");
        asyncInfoView = findViewById(ViewIds.tv_async_info);
        asyncMessageView = findViewById(ViewIds.tv_async_message);

        findViewById(ViewIds.ll_data_backup).

                setOnClickListener(v ->

                {
                    BackUpActivity.start(activity);
                });
        findViewById(ViewIds.ll_retry_async_service).

                setOnClickListener(v ->

                {
                    // Asks for confirmation first. On confirm, a user who is not logged in is sent
                    // to the login screen, and auto-sync must also be enabled before the service
                    // is force-restarted.
                    new MaterialDialog.Builder(activity)
                            .title("重试自动云同步")
                            .content("将先停止当前同步服务，再立即重新启动自动云同步，是否继续？")
                            .negativeText("取消").positiveText("继续").onPositive((dialog, action) -> {
                        dialog.dismiss();
                        if (!UserSession.getInstance().isUserLogin()) {
                            LoginActivity.launch(this.activity);
                            ToastUtils.show("请先登录");
                            return;
                        }
                        if (!AppSettings.getInstance().isAutoSyncEnabled()) {
                            ToastUtils.show("请先开启自动云同步");
                            return;
                        }
                        SyncDataService.startForceRestart(activity);
                    }).onNegative((dialog, action) -> {
                        dialog.dismiss();
                    }).show();
                });
        autoSyncSwitch = findViewById(ViewIds.tgbtn_auto_async);
        boolean isAutoAsyncOpened = AppSettings.getInstance().isAutoSyncEnabled();
        // The initial state is set before the listener is attached below, so this call does not
        // run the enable or disable logic.
        autoSyncSwitch.setChecked(isAutoAsyncOpened);
        // Warn before enabling sync when this device already holds records
        if (!isAutoAsyncOpened && RecordDbManager.getInstance().getTotalRecordSize() >= 10) {
            // The threshold is 10 records, so a device with 9 records skips this dialog. Because
            // cancelable is false, the dialog can only be closed through its buttons.
            new MaterialDialog.Builder(activity)
                    .title("风险提示")
                    .content("发现你当前设备已有数据，如果其他设备启用过自动同步功能，本设备如果也开启自动同步功能，那么本设备数据将先被清空，被替换其他设备数据；后续多端将自动同步数据，保持一致；建议在此之前立即进行一次数据云备份，避免误操作，造成本设备数据丢失，是否前往云备份？")
                    .negativeText("取消").positiveText("去云备份").onPositive((dialog, action) -> {
                dialog.dismiss();
                BackUpActivity.start(activity);
            }).onNegative((dialog, action) -> {
                dialog.dismiss();
            }).cancelable(false).show();
        }
        // Turning the switch on needs a logged-in user with no sync restriction; only then is the
        // flag saved and the service started.
        autoSyncSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
        {
            if (isChecked) {
                if (UserSession.getInstance().isUserLogin()) {

                    if (VipUtils.isSyncRestricted()) {
                        VipUtils.showVipDialog(activity);
                        // Unchecking from inside the listener re-enters it with isChecked false,
                        // which writes the flag as false, the same state as before the attempt.
                        autoSyncSwitch.setChecked(false);

                        return;
                    }

                    AppSettings.getInstance().setAutoSyncEnabled(true);
                    SyncDataService.start(activity);
                } else {
                    // Same re-entry as above: the switch reverts and the flag is written false
                    // before the login screen opens.
                    autoSyncSwitch.setChecked(false);
                    LoginActivity.launch(activity);
                    ToastUtils.show("请先登录");
                }
            } else {
                // Only the stored flag changes here; no SyncDataService call is made when the
                // switch is turned off.
                AppSettings.getInstance().setAutoSyncEnabled(false);
            }
        });

        findViewById(ViewIds.ll_reset_async_data).

                setOnClickListener(v ->

                {

                    new MaterialDialog.Builder(activity)
                            .title("风险提示")
                            .content("该操作会造成：\n" +
                                    "1.云端数据会被重置成当前设备数据。\n" +
                                    "2.其他设备中的爱时间重启后，数据会自动清空，并替换为云端数据。\n" +
                                    "3.之后自动云同步功能，将确保所有设备数据一致。\n\n" +
                                    "如果你目前已在多个设备使用过爱时间，一定要搞清楚哪个设备中的爱时间数据才是你想要的，然后在那个设备进行该重置操作。\n\n" +
                                    "确定要在本设备继续执行这个操作？")
                            .negativeText("取消").positiveText("确定").onPositive((dialog, action) -> {
                        dialog.dismiss();
                        // The callback reports the result through its own methods, and on success
                        // it starts the sync service again.
                        SyncDataHelper.resetSyncData(new SyncResetCallback(this));
                    }).onNegative((dialog, action) -> {
                        dialog.dismiss();
                    }).cancelable(false).show();
                });

        if (

                UserSession.getInstance().isUserLogin() && AppSettings.getInstance().isAutoSyncEnabled())

        {
            // Resumes syncing on open when the user is logged in and the flag is already on; the
            // switch path covers turning it on later.
            SyncDataService.start(activity);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears any subscriptions added to the composite so none outlive the screen.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();

        }
    }

    @Subscribe
    public void onEvent(SyncDataHolder sync) {

    }

    @Subscribe
    public void onEvent(TextHolder sync) {
        if (asyncMessageView!=null){
            asyncMessageView.setVisibility(View.GONE);
            // The view always ends up visible. A NoSuchKey status is replaced by a hint to use the
            // reset button below, and any other text is shown as it is.
            if (sync.text.equals("NoSuchKey")){
                asyncMessageView.setVisibility(View.VISIBLE);
                asyncMessageView.setText("你是首次启用自动云同步，需点击⬇️下方重置按钮(风险操作，请看懂提示语后再操作)");

            }else {
                asyncMessageView.setVisibility(View.VISIBLE);
                asyncMessageView.setText(sync.text);

            }
        }

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the toolbar home button is handled, by closing the screen; other items return false
        // unhandled.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }
}
