/*
 * Runs a one-shot database backup as a foreground service. onStartCommand shows the foreground
 * notification and calls startBackup. startBackup exports the database to a JSON file on an RxJava
 * io thread, zips it and places the archive in shared storage. On Android 10 and later the JSON
 * and zip are built in an app cache folder and then copied through MediaStore into a backup folder
 * under Documents. On older versions everything is written directly under external storage.
 * Results arrive on the main thread, where a BackupFinishedEvent is posted for success and failure
 * alike, and the service then stops itself.
 */
package com.mibenia.itime.service;

import android.Manifest;
import android.app.Notification;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;

import app.event2.BackupFinishedEvent;

import app.res.DrawableIds;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.utils.FileUtils;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.ScreenUtils;
import com.mibenia.itime.utils.backup.ExportConfig;
import com.mibenia.itime.utils.notification.NotificationUtils;

import com.mibenia.itime.utils.AppContext;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import com.mibenia.itime.utils.backup.DatabaseExporter;
import com.mibenia.itime.utils.backup.Exporter;

/**
 * Foreground service that exports the database to JSON, zips it and stores the archive. It stops
 * itself when a run ends, whether it succeeded or failed.
 */
public class LocalBackupService extends Service {

    /**
     * Holds the backup subscription so onDestroy can cancel an export that is still running; it is
     * created anew on every onStartCommand.
     */
    private CompositeDisposable disposables;

    private NotificationUtils notificationUtils;
    private NotificationCompat.Builder notificationBuilder;
    @Override
    public IBinder onBind(Intent intent) {
        // The service is started only, never bound, so null is returned.
        return null;
    }

    @Override
    public void onDestroy() {
        if(disposables!=null&&!disposables.isDisposed()){
            // Disposing first stops backup results from being delivered to a service that is
            // already being torn down.
            disposables.dispose();
        }
        stopForeground(true);
        // cancelAll clears all of this app's notifications through this manager, not only the one
        // with id 20011.
        notificationUtils.getNotificationManager().cancelAll();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        disposables = new CompositeDisposable();
        notificationUtils = new NotificationUtils(this);
        // On Android 13+ without POST_NOTIFICATIONS, startForeground still needs a notification,
        // so a minimal one on the "default" channel is built and passed only to startForeground,
        // with no separate notify call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
                        PackageManager.PERMISSION_GRANTED) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default")
                    .setContentTitle("爱时间")
                    .setContentText("正在备份数据...")
                    .setSmallIcon(DrawableIds.app_icon);
            Notification notification = builder.build();
            startForeground(20011, notification);
        } else {
            notificationBuilder = notificationUtils.buildDefaultNotification("爱时间", "备份数据到本地中...");
            notificationBuilder.setOnlyAlertOnce(true);
            notificationUtils.getNotificationManager().notify(
                    20011, notificationBuilder.build());
            // From Android 10 the foreground service type is passed explicitly, as DATA_SYNC for
            // this export work.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(
                        20011, notificationBuilder.build(),
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(
                        20011, notificationBuilder.build());
            }
        }

        //开始备份
        startBackup();
        // The backup runs asynchronously, so this returns right away while the export continues on
        // an io thread.
        return super.onStartCommand(intent, flags, startId);
    }
    //开始备份
    private void startBackup() {
        // Everything inside create runs on Schedulers.io(); only the Observer callbacks run on the
        // main thread, so stopSelf and the EventBus posts happen there.
        Observable.create(
                        (ObservableOnSubscribe<String>) emitter -> {
                    String targetDir;
                    File exportPath;
                    // The Q+ directory from getPath has no trailing separator, while the legacy
                    // path ends in "/". The file names below are joined to match: with
                    // File.separator on Q+, and directly on older versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Android 10+：备份先写入 cloudBackup 目录，之后通过 MediaStore 复制到 Documents/iTime/backup
                        File cacheRoot = FileUtils.getCacheFile(AppContext.getContext(), "cloudBackup");
                        targetDir = cacheRoot.getPath();
                        exportPath = new File(targetDir);
                    } else {
                                targetDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/iTime/backup/";
                                exportPath = new File(targetDir);
                    }
                    //构建导出对象
                    ExportConfig exportConfig = new ExportConfig(
                            DBManager.getInstance().getSQLiteDatabase(),
                            "itime.db3",
                            exportPath, ExportConfig.ExportType.JSON);

                    Exporter exporter = new DatabaseExporter(exportConfig.getDatabase(), exportConfig.getFile());
                    // An export failure is propagated to the subscriber; the zip step below does
                    // not run.
                    try {
                        exporter.export(exportConfig);
                    } catch (Exception e) {
                                throw e;
                    } finally {
                        // close runs on success and on failure, so the exporter is released before
                        // an error reaches onError.
                        exporter.close();
                    }

                    // Only the legacy branch uses this timestamp. For example, a run at 14:05:09
                    // gives an archive name ending in -14-05-09.itime.
                    String timestamp = DateTextUtils.formatDateWithPattern(new Date(), "yyyy-MM-dd-HH-mm-ss");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // 先生成本地 zip
                        String jsonFilePath = targetDir + File.separator + "itime.db3" + ".json";
                        String localZip = targetDir + File.separator + "itime.db3" + ".zip";
                        // The intermediate zip has a fixed name, so each run overwrites the
                        // previous one in the cache folder before it is copied out.
                        FileUtils.zip(jsonFilePath, localZip);
                        // 写入 Documents/iTime/backup
                        String fileName = DateTextUtils.formatDateWithPattern(new Date(), "yyyyMMdd-HHmmss") + ".it";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // If insertBackupUri returns null, the copy is skipped and the flow
                            // continues to onNext.
                            Uri uri = insertBackupUri(fileName);
                            if (uri != null) {
                                try (OutputStream os = getContentResolver().openOutputStream(uri)) {
                                    if (os != null) {
                                        try (FileInputStream in = new FileInputStream(new File(localZip))) {
                                            // The copy uses 1 KB chunks. An IOException here is
                                            // not caught in this lambda, so it ends the run
                                            // through onError.
                                            byte[] buf = new byte[1024]; int len;
                                            while ((len = in.read(buf)) > 0) { os.write(buf, 0, len); }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Android 10 to 12 use the same MediaStore insert-and-copy, but
                            // copyToDownloads handles its own IOException.
                            copyToDownloads(localZip, fileName);
                        }
                        // Q+ emits an empty string because the archive is reached through
                        // MediaStore, not through a file path.
                        emitter.onNext("");
                        emitter.onComplete();
                    } else {
                        String jsonFilePath = targetDir + "itime.db3" + ".json";
                        String zipFilePath = targetDir + timestamp + ".itime";
                        FileUtils.zip(jsonFilePath, zipFilePath);
                        // The JSON is removed once zipped, leaving only the timestamped .itime
                        // archive in the backup folder.
                        FileUtils.delete(jsonFilePath);
                        emitter.onNext(zipFilePath);
                        emitter.onComplete();
                    }
                }
                ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the Disposable lets onDestroy cancel the work if the service
                        // is stopped mid-export.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(String localFileBackup) {
                        postBackupFinished(localFileBackup);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure posts the same event type as success, so listeners learn only
                        // that the run has ended.
                        EventBus.getDefault().post(new BackupFinishedEvent());
                        stopSelf();
                    }

                    @Override
                    public void onComplete() {
                        // The service stops itself here and in onError. onDestroy then disposes the
                        // subscription and clears all notifications.
                        stopSelf();
                    }
                });
    }

    // 复制到公共 Documents/iTime/backup 目录（API 29-32）
    private void copyToDownloads(String sourcePath, String displayName) {
        // Inserts a MediaStore row with relative path Documents/…/backup/ into the external Files
        // collection, then copies sourcePath into it.
        try {
            ContentResolver resolver = getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Downloads.DISPLAY_NAME, displayName);
            values.put(MediaStore.Downloads.MIME_TYPE, "application/octet-stream");
            values.put(MediaStore.Downloads.RELATIVE_PATH, android.os.Environment.DIRECTORY_DOCUMENTS + "/iTime/backup/");
            Uri uri = resolver.insert(MediaStore.Files.getContentUri("external"), values);
            if (uri != null) {
                try (OutputStream os = resolver.openOutputStream(uri)) {
                    if (os != null) {
                        try (FileInputStream in = new FileInputStream(new File(sourcePath))) {
                            byte[] buf = new byte[1024]; int len;
                            while ((len = in.read(buf)) > 0) { os.write(buf, 0, len); }
                        }
                    }
                }
            }
        } catch (IOException e) {
            // An IOException stops the copy but is not rethrown, so startBackup goes on to onNext.
            e.getMessage();
        }
    }

    // API 33+ 优先选择 Documents/iTime/backup
    private Uri insertBackupUri(String displayName) {
        // Creates a MediaStore entry for the archive under Documents and returns its Uri, or null
        // if the insert fails; the caller writes the bytes.
        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();
        values.put(android.provider.MediaStore.Files.FileColumns.DISPLAY_NAME, displayName);
        values.put(android.provider.MediaStore.Files.FileColumns.MIME_TYPE, "application/octet-stream");
        values.put(android.provider.MediaStore.Files.FileColumns.RELATIVE_PATH, android.os.Environment.DIRECTORY_DOCUMENTS + "/iTime/backup/");
        return resolver.insert(android.provider.MediaStore.Files.getContentUri("external"), values);
    }


    /**
     * 发送数据备份完成的事件
     */
    private void postBackupFinished(String backupFilePath){
        // Posted on the main thread because of observeOn. This is the same event type the error
        // path posts.
        EventBus.getDefault().post(new BackupFinishedEvent());
    }

    public static void startBackupService(Context context){
        // If a service with this class name is already running, the request is dropped. Otherwise
        // it would reach onStartCommand again, recreate disposables and start a second concurrent
        // export.
        if (ScreenUtils.isServiceRunning(context,
                "com.mibenia.itime.service.LocalBackupService")) {
            return;
        }
        Intent intent = new Intent(context, LocalBackupService.class);
        // startForegroundService requires the service to call startForeground promptly, which
        // onStartCommand does before starting the backup.
        context.startForegroundService(intent);
    }
}
