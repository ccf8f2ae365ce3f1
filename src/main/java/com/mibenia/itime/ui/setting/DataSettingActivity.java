/*
 * Settings screen for data export, local backup and restore, and the automatic local backup
 * toggle. Each export row opens a date-range dialog, turns the chosen start and end dates into
 * year, 1-based month and day values, and hands them to ExportHelper. The callback it passes
 * drives a progress dialog, toasts and, on success, a share dialog for the written file. The
 * backup and restore rows check the membership gate and request storage permissions. They then
 * either start LocalBackupService behind a progress dialog or open a restore history screen. The
 * activity is registered on the default EventBus from onCreate to onDestroy, so a
 * BackupFinishedEvent can close the backup progress dialog.
 */
package com.mibenia.itime.ui.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Switch;

import androidx.core.content.FileProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.event2.BackupFinishedEvent;
import app.export.ExportHelper;
import app.export.GrowthCallback;
import app.res.Layouts;
import app.res.ViewIds;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.permissions.PermissionRequester;
import com.mibenia.itime.service.LocalBackupService;
import com.mibenia.itime.ui.DataManageActivity;
import com.mibenia.itime.ui.Local2BackUpHistoryActivity;
import com.mibenia.itime.ui.LocalBackUpHistoryActivity;
import com.mibenia.itime.utils.ExportDialog;
import com.mibenia.itime.utils.VipUtils;

import com.mibenia.itime.utils.ToastUtils;

import java.io.File;
import java.util.Calendar;

public class DataSettingActivity extends BaseActivity {

    /**
     * Bound in initViews and given its listener later in initListeners. The auto-backup listener
     * also writes back to it to undo a refused change.
     */
    Switch autoBackupSwitch;

    /**
     * Asks the user for a date range, then starts an Excel export for it. Each callback method
     * maps one export stage to UI feedback. When and in what order those methods are called is
     * decided by ExportHelper.
     */
    private void exportExcel() {
        ExportDialog.getInstance().showExportDialog(activity, range -> {
            Calendar startCalendar = Calendar.getInstance();
            Calendar endCalendar = Calendar.getInstance();

            startCalendar.setTime(range.startDate);
            int startYear = startCalendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from zero, so one is added: a start date in March reads as 2
            // and is passed as 3. The end month below is shifted the same way.
            int startMonth = startCalendar.get(Calendar.MONTH) + 1;
            int startDay = startCalendar.get(Calendar.DAY_OF_MONTH);


            endCalendar.setTime(range.endDate);
            int endYear = endCalendar.get(Calendar.YEAR);
            int endMonth = endCalendar.get(Calendar.MONTH) + 1;
            int endDay = endCalendar.get(Calendar.DAY_OF_MONTH);


            // range.days is passed after the callback, followed by the six date parts. The text
            // export passes 0 in that position instead.
            ExportHelper.exportExcel(new GrowthCallback() {
                @Override
                public void onStart() {
                    hideDialog();
                }

                @Override
                public void onRefresh() {
                    showMessageDialog("数据导出中，请勿退出", false);
                }

                @Override
                public void onResult(String path) {
                    ToastUtils.show(activity, "导出成功");
                    // Only this success path opens the share dialog. The path string is shown in
                    // the dialog text and is also turned into a File for sharing.
                    showExportSuccessDialog(path);
                }

                @Override
                public void onCancel() {
                    ToastUtils.show(activity, "出错，请重试");
                }

                @Override
                public void onFinish() {
                    ToastUtils.show(activity, "导出失败");
                }
            }, range.days, startYear, startMonth, startDay, endYear, endMonth, endDay);
        });
    }

    /**
     * Offers to share an exported file through the system chooser. The dialog cannot be dismissed
     * by back press or an outside tap, so the user must choose share or close.
     */
    final void showExportSuccessDialog(String path) {
        new MaterialDialog.Builder(activity).title("导出成功")
                .content("数据已导出并保持到文件" + path + ",你可以分享到微信、QQ、邮箱等进行查看。")
                .positiveText("分享").negativeText("关闭")
                .onPositive((materialDialog, dialogAction) -> {

                    Intent share = new Intent(Intent.ACTION_SEND);
                    File file = new File(path);
                    // A raw file path cannot be handed to another app, so a content URI is built
                    // through FileProvider. The authority is the package name plus .fileprovider
                    // and must match a provider declared for the app. getUriForFile throws
                    // IllegalArgumentException if the file lies outside that provider's configured
                    // paths.
                    Uri fileUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".fileprovider", file);
                    share.putExtra(Intent.EXTRA_STREAM, fileUri);
                    share.setType("*/*");//此处可发送多种文件
                    // Without this flag, the app picked in the chooser could not open the content
                    // URI.
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(Intent.createChooser(share, "分享文件"));

                    materialDialog.dismiss();
                }).onNegative((materialDialog, dialogAction) -> materialDialog.dismiss())
                .cancelable(false)
                .show();
    }

    /**
     * Same flow as exportExcel, but it calls exportText and passes 0 where the Excel path passes
     * range.days. The date parts are derived the same way, with months shifted from zero-based to
     * one-based.
     */
    private void exportTxt() {
        ExportDialog.getInstance().showExportDialog(activity, range -> {
                    Calendar startCalendar = Calendar.getInstance();
                    Calendar endCalendar = Calendar.getInstance();

                    startCalendar.setTime(range.startDate);
                    int startYear = startCalendar.get(Calendar.YEAR);
                    int startMonth = startCalendar.get(Calendar.MONTH) + 1;
                    int startDay = startCalendar.get(Calendar.DAY_OF_MONTH);


                    endCalendar.setTime(range.endDate);
                    int endYear = endCalendar.get(Calendar.YEAR);
                    int endMonth = endCalendar.get(Calendar.MONTH) + 1;
                    int endDay = endCalendar.get(Calendar.DAY_OF_MONTH);


                    ExportHelper.exportText(new GrowthCallback() {
                        @Override
                        public void onStart() {
                            hideDialog();
                        }

                        @Override
                        public void onRefresh() {
                            showMessageDialog("数据导出中，请勿退出", false);
                        }

                        @Override
                        public void onResult(String path) {
                            ToastUtils.show(activity, "导出成功");
                            showExportSuccessDialog(path);
                        }

                        @Override
                        public void onCancel() {
                            ToastUtils.show(activity, "出错，请重试");
                        }

                        @Override
                        public void onFinish() {
                            ToastUtils.show(activity, "导出失败");
                        }
                    }, 0, startYear, startMonth, startDay, endYear, endMonth, endDay);
                }
        );
    }

    protected void initViews() {
        setTitle("数据相关设置");

        autoBackupSwitch = findViewById(ViewIds.tgbtn_auto_local_backup);
        // The saved state is set here, before initListeners attaches the change listener. This
        // initial setChecked therefore neither requests permissions nor writes preferences.
        autoBackupSwitch.setChecked(preferences.isAutoLocalBackupEnabled());
    }

    protected void initData() {
    }

    protected void initListeners() {
        findViewById(ViewIds.ll_export_excel).setOnClickListener(v -> {
            // An expired membership blocks both export paths before the date dialog opens.
            if (VipUtils.isVipExpired()) {
                VipUtils.showVipOnlyDialog(activity);
                return;
            }
            exportExcel();
        });

        findViewById(ViewIds.ll_export_txt).setOnClickListener(v -> {
            if (VipUtils.isVipExpired()) {
                VipUtils.showVipOnlyDialog(activity);
                return;
            }
            exportTxt();
        });

        findViewById(ViewIds.ll_data_manage).setOnClickListener(v -> {
            // When canUseBasic returns true, the advanced dialog is shown and the data screen is
            // not opened. The backup and restore rows below use the same check.
            if (VipUtils.canUseBasic()) {
                VipUtils.showAdvancedDialog(activity, null);
                return;
            }
            DataManageActivity.start(activity);
        });


        autoBackupSwitch.setOnCheckedChangeListener((view, isChecked) -> {
            // Turning the switch on is not saved right away: the preference becomes true only
            // after permission is granted and the membership check passes. Turning it off saves
            // false at once.
            if (isChecked) {
                // 申请读写权限
                PermissionRequester.requestSavePermissions(activity, new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onDenied() {
                        ToastUtils.show(activity, "需要开启存储权限");
                        // Reverting the switch calls this listener again with isChecked false.
                        // That takes the else branch and stores false, so the preference and the
                        // switch agree.
                        autoBackupSwitch.setChecked(false);
                    }

                    @Override
                    public void onGranted() {

                        if (VipUtils.isVipExpired()) {
                            VipUtils.showVipOnlyDialog(activity);
                            // Same revert as a denial: the re-entered listener stores false.
                            autoBackupSwitch.setChecked(false);
                            return;
                        }

                        preferences.setAutoLocalBackupEnabled(true);
                    }
                });
            } else {
                preferences.setAutoLocalBackupEnabled(false);
            }
        });

        findViewById(ViewIds.ll_db_back_up).setOnClickListener(v -> {
            if (VipUtils.canUseBasic()) {
                VipUtils.showAdvancedDialog(activity, null);
                return;
            }

            // 申请读写权限
            PermissionRequester.requestSavePermissions(activity, new PermissionRequester.PermissionCallback() {
                @Override
                public void onDenied() {

                }

                @Override
                public void onGranted() {
                    showLocalBackupDialog();
                }
            });


        });

        findViewById(ViewIds.ll_db_resume).setOnClickListener(v -> {
            if (VipUtils.canUseBasic()) {
                VipUtils.showAdvancedDialog(activity, null);
                return;
            }

            // 申请读写权限
            PermissionRequester.requestSavePermissions(activity, new PermissionRequester.PermissionCallback() {
                @Override
                public void onDenied() {

                }

                @Override
                public void onGranted() {
                    // 进入本地还原历史页面
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        LocalBackUpHistoryActivity.start(activity);
                    } else {
                        Local2BackUpHistoryActivity.start(activity);
                    }


                }
            });
        });
    }

    /**
     * Asks for confirmation before a backup. Confirming shows a progress message and starts
     * LocalBackupService. That message stays until onBackupSuccess receives BackupFinishedEvent
     * and hides it.
     */
    final void showLocalBackupDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("本地数据备份");
        builder.setMessage("数据将备份至手机，避免由于误卸载APP造成的数据丢失，是否继续？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                showMessageDialog("数据备份中", true);
                LocalBackupService.startBackupService(activity);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * EventBus calls this for each BackupFinishedEvent posted while this activity is registered.
     * With the default thread mode, it runs on the thread that posted the event.
     */
    @Subscribe
    public void onBackupSuccess(BackupFinishedEvent event) {
        hideDialog();
        ToastUtils.show(activity, "备份成功");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_data_setting);
        // Registration happens before any backup can be started, so the finish event has a
        // receiver. Unregistering in onDestroy stops delivery to a destroyed activity.
        EventBus.getDefault().register(this);
        // initViews must run before initListeners, which uses the autoBackupSwitch found there.
        initViews();
        initListeners();
        initData();
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, DataSettingActivity.class);
        context.startActivity(starter);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up button closes this screen; other items go to the superclass.
            case android.R.id.home:
                finish();
                return true;
            default:
        }
        return super.onOptionsItemSelected(item);
    }
}
