/*
 * Lists the user's cloud backups and lets them create or restore one. onCreate builds a
 * RecyclerView whose MultiTypeAdapter shares the items list that loadBackUpList refills from
 * CloudBackUpRepository. A new backup starts UploadService behind a loading dialog; when an
 * UploadSuccessEvent arrives, the dialog is closed and the list reloaded. A delete-success event
 * also reloads the list. Restoring downloads the chosen backup through OssStorage or
 * FileDownloader, depending on the entry, and hands the saved file to ResumeDataActivity. Backup
 * and restore are both blocked for expired VIP accounts.
 */
package com.mibenia.itime.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.data.bean.BackUpList;
import com.mibenia.itime.data.bean.ResponseBean;
import com.mibenia.itime.data.bean.UserBackUp;
import com.mibenia.itime.provider.BackUpProvider;
import com.mibenia.itime.provider.DividerItemDecoration;
import com.mibenia.itime.service.UploadService;
import com.mibenia.itime.utils.FileDownloader;
import com.mibenia.itime.utils.FileUtils;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.UnitUtils;
import com.mibenia.itime.utils.VipUtils;

import com.mibenia.itime.utils.AppContext;
import com.mibenia.itime.utils.ToastUtils;

import app.res.ColorRes;
import app.res.Layouts;
import app.res.ViewIds;

import dialog2.DialogManager;

import java.io.File;

import drawable.ShapeDrawableBuilder;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import app.cloud.OssStorage;

import app.cloud.model.BackUpUrlApi;

import app.cloud.repo.CloudBackUpRepository;

import app.net.ResponseObserver;

import app.event2.UploadSuccessEvent;
import events.BackUpDeleteSuccessEvent;

public class BackUpActivity extends BaseActivity {
    private ImageView backUpIcon;
    /**
     * Same list instance that is handed to the adapter; loadBackUpList changes it in place and
     * then notifies the adapter.
     */
    private Items items;
    private RecyclerView backUpList;
    private MultiTypeAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TextView emptyTipView;
    private BackUpUrlApi backUpRepository;
    /**
     * Cache folder named cloudBackup, resolved in onCreate and used as the target folder for
     * FileDownloader restores.
     */
    private String backUpPath;


    /**
     * The loading dialog is keyed cloudBackUp so that onBackupSuccess can close it by the same key
     * once the upload reports success.
     */
    private void startCloudBackUp() {
        DialogManager.getInstance().createLoadingDialog(activity, "cloudBackUp", "备份数据到云端中...").

                show();
        UploadService.start(this);

    }

    /**
     * Saves into the cloudBackup cache folder as itime.db3.json.zip, for example
     * cloudBackup/itime.db3.json.zip. On success, the path reported by the callback, not zipPath,
     * goes to ResumeDataActivity with argument 1.
     */
    private void downloadAndRestoreZip(String url) {
        showMessageDialog("载入中...", true);
        String savePath = FileUtils.getCacheFile(AppContext.getContext(),"cloudBackup").getPath()+ File.separator + "itime.db3.json";
        String zipPath = savePath +".zip";
        OssStorage.getInstance().downloadFile(url, zipPath, new OssStorage.TransferCallback()
        {
            @Override
            public void onFailure() {
                ToastUtils.show("失败-。-");
                hideDialog();
            }

            @Override
            public void onSuccess(String path) {
                // The loading dialog is hidden on both outcomes; on success, only after the
                // restore screen has been launched.
                ResumeDataActivity.launch(activity, 1, path);
                hideDialog();
            }
        }


        );
    }
    /**
     * Plain download into backUpPath, the same cache folder as the zip path, without the .zip
     * suffix; the callback's savedPath is passed to ResumeDataActivity.
     */
    private void downloadAndRestoreBmob(String url) {
        showMessageDialog("载入中...", true);
        String savePath = backUpPath + File.separator + "itime.db3.json";
        FileDownloader.download(url, savePath, new FileDownloader.DownloadCallback() {
            @Override
            public void onFailure(Exception e) {
                ToastUtils.show("失败-。-|||");
                hideDialog();
            }

            @Override
            public void onSuccess(String savedPath) {
                ResumeDataActivity.launch(activity, 1, savedPath);
                hideDialog();
            }
        });

    }

    private void loadBackUpList() {
        // onSuccess receives an untyped value and casts it to ResponseBean<BackUpList> before
        // handling it.
        backUpRepository.queryBackUpUrlList(20).compose(bindToLifecycle()).subscribe(new ResponseObserver() {
            @Override
            protected void onSuccess(Object value, int requestCode) {
                handleResponse((ResponseBean<BackUpList>) value, requestCode);
            }

            protected void handleResponse(ResponseBean<BackUpList> resp, int reqCode) {
                // Only a successful response with a non-empty list replaces the items. Failure,
                // null data, a null list or zero entries all show the empty tip and a toast, and
                // hide the list while leaving its old items in the adapter.
                if (resp.isSuccess() && resp.getData() != null && resp.getData().userBackUpList != null
                        && resp.getData().userBackUpList.size() > 0) {
                    items.clear();
                    items.addAll(resp.getData().userBackUpList);
                    adapter.notifyDataSetChanged();
                    emptyTipView.setVisibility(View.GONE);
                    backUpList.setVisibility(View.VISIBLE);
                    return;
                }
                emptyTipView.setVisibility(View.VISIBLE);
                backUpList.setVisibility(View.GONE);
                ToastUtils.show("你还没有备份过");
            }
        });

    }

    /**
     * The URL is captured now. The confirm handler picks the downloader from isBmob: true uses
     * FileDownloader, false uses the OssStorage zip download.
     */
    private void showRestoreDialog(UserBackUp userBackUp) {
        final String backUpUrl = userBackUp.getBackUpUrl();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("数据恢复");
        builder.setMessage("数据恢复将覆盖当前的应用数据，是否继续？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (userBackUp.isBmob()){
                    downloadAndRestoreBmob(backUpUrl);

                }else {
                    downloadAndRestoreZip(backUpUrl);

                }


            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Confirmation before startCloudBackUp; cancel closes the dialog with no other effect.
     */
    private void showCloudBackUpDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("云备份数据");
        builder.setMessage("备份数据到云端，是否继续？(换手机时，可以在旧手机中备份数据到云端，然后到新手机中登录相同的账号后，从云端恢复数据，来迁移数据到新手机)");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                startCloudBackUp();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });
        builder.create();
        builder.show();
    }

    public static void start(Context activity) {
        Intent starter = new Intent(activity, BackUpActivity.class);
        activity.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        backUpRepository = new CloudBackUpRepository();
        // Resolved before any restore can be triggered, since downloadAndRestoreBmob builds its
        // target file from this path.
        backUpPath = FileUtils.getCacheFile(this, "cloudBackup").getPath();
        setContentView(Layouts.activity_backup);
        setTitle("数据备份");

        backUpIcon = findViewById(ViewIds.iv_fun_backup);
        // Fills the icon background with a shape drawable built in the current theme color.
        Drawable bg = ShapeDrawableBuilder.create().build("", ThemeUtils.getThemeColor(activity));
        backUpIcon.setBackground(bg);
        findViewById(ViewIds.tv_start_backup).

                setOnClickListener(v ->

                {

                    // Expired VIP accounts get a VIP-only dialog instead of the backup
                    // confirmation.
                    if (VipUtils.isVipExpired()) {
                        VipUtils.showVipOnlyDialog(activity);
                        return;
                    }


                    showCloudBackUpDialog();

                });

        backUpList =

                findViewById(ViewIds.rv_backup);
        layoutManager = new

                LinearLayoutManager(this);
        backUpList.setLayoutManager(layoutManager);
        // A 0.5dp divider, converted to pixels for the screen density, in the light divider color.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 0, UnitUtils.dpToPx(this, .5f), ContextCompat.getColor(this, ColorRes.light_divider_color));
        backUpList.addItemDecoration(itemDecoration);
        items = new Items();
        adapter = new

                MultiTypeAdapter();
        BackUpProvider backUpProvider = new BackUpProvider(this);
        backUpProvider.setClickListener((VH, item) ->

                {
                    // Restore taps pass the same expired-VIP check before the overwrite
                    // confirmation is shown.
                    if (VipUtils.isVipExpired()) {
                        VipUtils.showVipOnlyDialog(activity);
                        return;
                    }
                    showRestoreDialog(item);
                }

        );

        adapter.register(UserBackUp.class,

                backUpProvider);

        // The adapter holds this items list, so later clear and addAll calls in loadBackUpList
        // appear after notifyDataSetChanged.
        adapter.setItems(items);

        backUpList.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        emptyTipView =

                findViewById(ViewIds.tv_empty_tip);

        // Initial fetch; the visibility of the list and the empty tip is set when the response is
        // handled.
        loadBackUpList();
        // The clear-all confirmation is handled by ClearAllBackUpsListener; the list refresh
        // afterwards comes through onBackUpDeleteSuccess.
        findViewById(ViewIds.tv_delete_all).

                setOnClickListener(new ClearAllBackUpsListener(this)

                );


    }

    @Subscribe
    public void onBackUpDeleteSuccess(BackUpDeleteSuccessEvent evt) {
        loadBackUpList();
    }

    @Subscribe
    public void onBackupSuccess(UploadSuccessEvent evt) {
        // Closes the dialog opened by startCloudBackUp using its cloudBackUp key, then reloads so
        // the new backup appears.
        DialogManager.getInstance().closeDialog("cloudBackUp");
        loadBackUpList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the options menu stays empty.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the home button is consumed, which closes the screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

}
