/*
 * Backs up the database to cloud storage from a foreground service. onStartCommand creates the
 * notification helper, the disposable set and the repository. It shows a progress notification, or
 * a minimal one without notification permission, and then calls backupDatabase. Export and zipping
 * run on an IO thread and the zip path is delivered on the main thread to onBackupZipped. From
 * there uploadBackup uploads the file and then asks for the backup URL. Both outcomes end in the
 * toast, event and stopSelf path, and onDestroy disposes the export subscription and clears the
 * notification.
 */
package com.mibenia.itime.service;

import android.Manifest;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.mibenia.itime.utils.AppContext;
import com.mibenia.itime.utils.ToastUtils;
import app.cloud.OssStorage;
import app.cloud.model.BackUpUrlApi;
import app.cloud.repo.CloudBackUpRepository;
import app.event2.UploadSuccessEvent;
import com.mibenia.itime.utils.backup.DatabaseExporter;
import com.mibenia.itime.utils.backup.Exporter;
import app.net.ResponseObserver;
import app.res.DrawableIds;
import session.UserSession;

import org.greenrobot.eventbus.EventBus;

import com.mibenia.itime.data.bean.ResponseBean;
import com.mibenia.itime.data.bean.UserInfo;
import com.mibenia.itime.data.exception.AppException;
import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.ui.WelcomeActivity;
import com.mibenia.itime.utils.FileUtils;
import com.mibenia.itime.utils.ScreenUtils;
import com.mibenia.itime.utils.backup.ExportConfig;
import com.mibenia.itime.utils.notification.NotificationUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * Foreground service that exports the database as JSON, zips it, uploads the zip for the logged-in
 * user and then requests a backup URL. Every path ends in stopSelf, and UploadSuccessEvent is
 * posted to EventBus on both success and failure.
 */
public class UploadService extends Service {

    /**
     * All four fields are recreated on each onStartCommand and cleared in onDestroy.
     */
    private BackUpUrlApi uploadRepository;
    /**
     * Holds only the export subscription; the upload and URL callbacks are not added to it.
     */
    private CompositeDisposable disposables;
    private NotificationUtils notificationUtils;
    private NotificationCompat.Builder notificationBuilder;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        notificationUtils = new NotificationUtils(this);
        disposables = new CompositeDisposable();
        uploadRepository = new CloudBackUpRepository();

        // Tapping the progress notification opens WelcomeActivity; 2001 is the request code of the
        // PendingIntent.
        Intent backToHome = new Intent(this, WelcomeActivity.class);
        PendingIntent endedIntent = PendingIntent.getActivity(
                this, 2001, backToHome, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        // Android 13+ 权限检查和降级
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Manifest.permission
                .POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // 没有通知权限，但仍启动前台服务
            NotificationCompat.Builder fallbackBuilder = new NotificationCompat.Builder(this, "default")
                    .setContentTitle("爱时间")
                    .setContentText("数据备份中...")
                    .setSmallIcon(DrawableIds.app_icon);

            // On Android 13+ without permission a minimal notification on the "default" channel
            // still meets the foreground requirement, and notificationBuilder stays null.
            startForeground(20001, fallbackBuilder.build());
        } else {
            notificationBuilder = notificationUtils.buildProgressNotification(
                    "爱时间", "数据备份中...", 0, endedIntent);

            notificationUtils.getNotificationManager().notify(20001, notificationBuilder.build());
            // On Android 10+ the service is typed as data sync, which matches the backup work.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(20001, notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(20001, notificationBuilder.build());
            }
        }
        // Runs only after startForeground, so the service is already in the foreground while the
        // export runs.
        backupDatabase();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Failure posts the same UploadSuccessEvent as success, so listeners only learn that the
     * backup finished; the toast carries the outcome.
     */
    private void onUploadFailed() {
        ToastUtils.show("云备份失败");
        EventBus.getDefault().post(new UploadSuccessEvent());
        stopSelf();


    }


    /**
     * Uses the passed context as is and skips starting if an instance is already running, so two
     * backups never run at once through this method.
     */
    public static void start(Context context) {
        boolean isRunning = ScreenUtils.isServiceRunning(context, UploadService.class.getName());
        if (!isRunning) {
            Intent intent = new Intent(context, UploadService.class);
            context.startForegroundService(intent);
        }
    }

    private void uploadBackup(final String zipPath) {
        UserInfo user = UserSession.getUserInfo();
        // A user who is not logged in goes straight to the failure path.
        if (user.isUserLogin()) {
            OssStorage.getInstance()
                    .uploadBackup(user.getUserId(), zipPath, new OssStorage.TransferCallback() {

                        @Override
                        public void onSuccess(String filePath) {
                            // The remote path from the upload is sent to getBackUpUrl; the backup
                            // counts as successful only if that response's isSuccess is true.
                            uploadRepository.getBackUpUrl(filePath).subscribe(new ResponseObserver() {
                                @Override
                                protected void onSuccess(Object entity, int token) {
                                    handleResponse((ResponseBean) entity, token);
                                }

                                @Override
                                protected void onFailed(AppException e, int code, int token) {
                                    // The base handling runs first, then the shared failure path
                                    // ends the service.
                                    super.onFailed(e, code, token);
                                    onUploadFailed();
                                }

                                protected void handleResponse(ResponseBean bean, int token) {
                                    if (bean.isSuccess()) {
                                        ToastUtils.show("云备份成功");
                                        EventBus.getDefault().post(new UploadSuccessEvent());
                                        stopSelf();
                                    } else {
                                        onUploadFailed();
                                    }
                                }

                            });

                        }

                        @Override
                        public void onFailure() {
                            onUploadFailed();
                        }

                    });
        } else {
            onUploadFailed();
        }
    }

    /**
     * 导出数据库为JSON并压缩，然后上传
     */

    public void backupDatabase() {
        // Export and zipping run on Schedulers.io, and results come back on the main thread. Any
        // exception thrown in subscribe, including a rethrown export error, arrives in onError.
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws Exception {

                // The export goes into the "cloudBackup" cache directory.
                String destPath = FileUtils.getCacheFile(AppContext.getContext(), "cloudBackup").getPath();
                File destFile = new File(destPath);
                ExportConfig config = new ExportConfig(DBManager.getInstance().getSQLiteDatabase(), "itime" + ".db3", destFile, ExportConfig.ExportType.JSON);
                Exporter exporter = new DatabaseExporter(config.getDatabase(), config.getFile());

                try {
                    // An exception from export is rethrown after the exporter is closed, so it
                    // reaches onError and the zip step below does not run.
                    exporter.export(config);

                } catch (Exception e) {
                    e.getMessage();
                    throw e;
                } finally {
                    exporter.close();
                }
                // The JSON file name is the export name plus ".json"; for example a cache dir of
                // /c/cloudBackup gives /c/cloudBackup/itime.db3.json, zipped to
                // /c/cloudBackup/itime.db3.json.zip.
                String path = destPath + File.separator + "itime.db3.json";
                FileUtils.zip(path, path + ".zip");
                // Emits the zip path once, which triggers the upload.
                emitter.onNext(path + ".zip");
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeping the disposable lets onDestroy cancel an export still in
                        // progress.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object entity) {
                        onBackupZipped((String) entity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Export or zip errors end the service through the same failure path as
                        // upload errors.
                        onUploadFailed();
                    }

                    // Nothing to do here: the upload starts from onNext.
                    @Override
                    public void onComplete() {

                    }
                });

    }


    @Override
    public void onDestroy() {
        if (notificationUtils != null) {
            // Cancels the progress notification and every other notification this app has posted.
            notificationUtils.getNotificationManager().cancel(20001);
            notificationUtils.getNotificationManager().cancelAll();
            notificationUtils = null;
        }
        // Cancels an export still in progress.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        notificationBuilder = null;
        uploadRepository = null;
        disposables = null;
        // 关闭前台服务和通知
        stopForeground(true);
        super.onDestroy();
    }


    /**
     * Called on the main thread because of observeOn in backupDatabase.
     */
    private void onBackupZipped(String path) {
        uploadBackup(path);
    }

}
