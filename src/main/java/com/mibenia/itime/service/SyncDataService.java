/*
 * Foreground service that runs one cloud sync pass per start command. It downloads the sync info
 * record, and decideSync compares its full, incremental and previous versions and first-backup
 * timestamp with the local RowVersionCounter to choose a full download, an incremental download,
 * an incremental export or a full export. Each step runs through RxJava on an I/O thread or
 * through OssStorage callbacks, and the callbacks and observers in this package call back into
 * decideSync, onSyncSuccess or onSyncFailed. finishSync ends the pass once: it cancels pending
 * work and the one-hour timeout, posts the result text and stops the service.
 */
package com.mibenia.itime.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mibenia.itime.data.bean.SyncDataInfo;
import com.mibenia.itime.data.bean.UserInfo;
import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.entity.SyncableEntity;
import com.mibenia.itime.db.manager.BaseSyncDbManager;
import com.mibenia.itime.utils.DebugLog;
import com.mibenia.itime.utils.FileUtils;
import com.mibenia.itime.utils.ScreenUtils;
import com.mibenia.itime.utils.backup.ExportConfig;
import com.mibenia.itime.utils.notification.NotificationUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import com.mibenia.itime.utils.backup.DatabaseExporter;
import com.mibenia.itime.utils.backup.Exporter;
import app.cloud.OssStorage;
import event.FullDataLoadEvent;
import app.res.DrawableIds;
import sync.RowVersionCounter;
import settings.AutoSyncSettings;
import session.UserSession;
import app.sync.TextHolder;
import sync.SyncDataHelper;

public class SyncDataService extends Service {

    private static void logEvent(String now) {
    }

    private NotificationCompat.Builder notificationBuilder;
    private NotificationUtils notificationUtils;
    /**
     * Holds the subscriptions the observers add. It is replaced on each start command and disposed
     * when the pass finishes or the service is destroyed, which cancels Rx work still running.
     */
    CompositeDisposable disposables;
    private String cacheDir;
    /**
     * Remote path of the logged-in user's sync info file; it is downloaded from and uploaded to
     * this path.
     */
    String remoteDir = "";
    /**
     * Candidate remote paths for backup zips; pickSpareFile takes the first one the current record
     * does not reference.
     */
    private List spareFiles;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Lets only the first success, failure or timeout end a pass; reset to false on each start
     * command.
     */
    private final AtomicBoolean finished = new AtomicBoolean(false);
    /**
     * Posted on the main handler when a pass starts; it fails the pass if nothing has finished it
     * after one hour.
     */
    private final Runnable timeoutTask = () -> onSyncFailed("同步超时，请重试");

    public static void start(Context context) {
        startSyncService(context, false);
    }

    public static void startForceRestart(Context context) {
        startSyncService(context, true);
    }

    /**
     * Does nothing when auto sync is off. A plain start is skipped while the service already runs,
     * whereas a forced start always sends FORCE_RESTART_SYNC.
     */
    private static void startSyncService(Context context, boolean force) {
        if (!AutoSyncSettings.isAutoSyncEnabled()) {
            return;
        }
        if (!force && ScreenUtils.isServiceRunning(context, "com.mibenia.itime.service.SyncDataService")) {
            return;
        }
        Intent intent = new Intent(context, SyncDataService.class);
        intent.setAction(force ? "com.mibenia.itime.action.FORCE_RESTART_SYNC" : "com.mibenia.itime.action.START_SYNC");
        if (startForegroundService(context, intent)) {
            logEvent("自动云同步启动");
        }
    }

    /**
     * On API 31 and later a refused foreground start is caught, logged and reported as false; on
     * older versions an exception propagates to the caller.
     */
    private static boolean startForegroundService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                context.startForegroundService(intent);
                return true;
            } catch (Exception e) {
                DebugLog.print("SyncDataService", "startForegroundService failed: " + e.getMessage());
                return false;
            }
        }
        context.startForegroundService(intent);
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startid) {
        // A null intent is treated as a normal start.
        final String action = intent == null ? "com.mibenia.itime.action.START_SYNC" : intent.getAction();
        // Disposes Rx work and cancels the timeout left from an earlier pass before the finished
        // flag is reset.
        resetDisposables();
        // Without this reset, a pass that already finished would make finishSync ignore every
        // result of the new pass.
        finished.set(false);
        // 初始化通知管理工具类
        notificationUtils = new NotificationUtils(this);

        // 适配Android 13+通知权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {
            // 无权限时使用基础通知启动前台服务
            Notification fallbackNotification = new NotificationCompat.Builder(this, "default")
                    .setContentTitle("爱时间")
                    .setContentText("数据自动同步中...")
                    .setSmallIcon(DrawableIds.app_icon)
                    .build();
            // Without notification permission a basic notification is used with no service type.
            // If startForeground fails on API 31 and later, the service has already stopped itself
            // and the command ends here.
            if (!startForegroundSafely(fallbackNotification)) {
                return START_NOT_STICKY;
            }
        } else {
            // 正常创建通知
            notificationBuilder = notificationUtils.buildDefaultNotification("爱时间", "数据自动同步中...");
            // 显示通知
            notificationUtils.getNotificationManager().notify(20033, notificationBuilder.build());
            // The notification is posted and then used for startForeground under the same id,
            // 20033, with the data-sync type.
            if (!startForegroundWith(notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)) {
                return START_NOT_STICKY;
            }
        }

        // Must be set before any download or export, since every local file path is built from it.
        cacheDir = SyncDataHelper.getSyncDataDir();
        // A stop request still enters the foreground first, then finishes the pass at once with a
        // stop message.
        if ("com.mibenia.itime.action.FORCE_STOP_SYNC".equals(action)) {
            onSyncFailed("同步已手动停止");
            return START_NOT_STICKY;
        } else if ("com.mibenia.itime.action.FORCE_RESTART_SYNC".equals(action)) {
            resetDisposables();
        }
        scheduleTimeout();
        UserInfo userInfo = UserSession.getCurrentUser();
        // Only a logged-in user has remote paths; otherwise the pass ends immediately.
        if (userInfo.isUserLogin()) {
            String userId = userInfo.getUserId();
            // 获取同步信息文件路径
            remoteDir = SyncDataHelper.getSyncInfoPath(userId);
            spareFiles = SyncDataHelper.getSyncFilePaths(userId);
            downloadSyncInfo();
        } else {
            onSyncFailed("请先登陆");
        }
        // Not sticky: if the process is killed, the system does not restart the service by itself.
        return START_NOT_STICKY;
    }

    /**
     * A fresh CompositeDisposable is created because a disposed one disposes anything added to it
     * later.
     */
    private void resetDisposables() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        disposables = new CompositeDisposable();
        handler.removeCallbacks(timeoutTask);
    }

    /**
     * Removing any pending task first keeps at most one timeout queued; 3600000 ms is one hour.
     */
    private void scheduleTimeout() {
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, 3600000L);
    }

    private boolean startForegroundSafely(Notification notification) {
        return startForegroundWith(notification, 0);
    }

    /**
     * Uses the typed startForeground only on API 29 and later and only for a non-zero type. On API
     * 31 and later a failure is logged, the service stops and false is returned; on older versions
     * the exception is rethrown.
     */
    private boolean startForegroundWith(Notification notification, int serviceType) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && serviceType != 0) {
                startForeground(20033, notification, serviceType);
            } else {
                startForeground(20033, notification);
            }
            return true;
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                DebugLog.print("SyncDataService", "startForeground failed: " + e.getMessage());
                stopSelf();
                return false;
            }
            throw e;
        }
    }

    /**
     * compareAndSet makes the body run once per pass even if a timeout and a callback both report;
     * later calls return at once. Listeners get the result text through a posted TextHolder before
     * the service stops.
     */
    private void finishSync(String event) {
        if (!finished.compareAndSet(false, true)) {
            return;
        }
        handler.removeCallbacks(timeoutTask);
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        logEvent(event);
        EventBus.getDefault().post(new TextHolder(event));
        stopSelf();
    }

    /**
     * Posts FullDataLoadEvent before the download. The zip always goes to the same name in the
     * cache directory, which FullDownloadCallback unzips beside itself.
     */
    private void downloadFull(SyncDataInfo syncDataInfo) {
        EventBus.getDefault().post(new FullDataLoadEvent());
        String remoteFullBackupFile = syncDataInfo.getFullFile();
        String localFullBackupFile = cacheDir + File.separator + "itime.db3.json.zip";
        File localFile = new File(localFullBackupFile);
        OssStorage.getInstance().downloadFile(remoteFullBackupFile, localFullBackupFile, new FullDownloadCallback(this, localFile, syncDataInfo));
    }

    /**
     * Downloads the current incremental file; after the merge the counter takes increVersion.
     */
    private void downloadIncre(SyncDataInfo syncDataInfo, int localVersion) {
        downloadAndMerge(syncDataInfo, localVersion, syncDataInfo.getIncreFile(), syncDataInfo.getIncreVersion(), "");
    }

    /**
     * Downloads the incremental file that FullBackupUploadCallback moved into the previous slot.
     * After the merge the counter takes fullVersion, since that rotation set fullVersion to the
     * old incremental version.
     */
    private void downloadPreIncre(SyncDataInfo syncDataInfo, int localVersion) {
        downloadAndMerge(syncDataInfo, localVersion, syncDataInfo.getPreIncreFile(), syncDataInfo.getFullVersion(), "上一个");
    }

    /**
     * An empty remote path ends the pass. Both incremental downloads use the same local zip path.
     */
    private void downloadAndMerge(SyncDataInfo syncDataInfo, int localVersion, String remotePath, int newVersion, String label) {
        if (TextUtils.isEmpty(remotePath)) {
            onSyncFailed("未知异常");
            return;
        }
        String localPath = cacheDir + File.separator + "IncreData.json.zip";
        File localFile = new File(localPath);
        OssStorage.getInstance().downloadFile(remotePath, localPath, new IncreDownloadCallback(this, localVersion, newVersion, localFile, localPath, syncDataInfo, label));
    }

    /**
     * First step of every pass: the sync info zip is fetched into the cache and
     * SyncInfoDownloadCallback parses it.
     */
    private void downloadSyncInfo() {
        //下载同步信息文件
        String localFile = cacheDir + File.separator + "syncDataInfo.json.zip";
        OssStorage.getInstance().downloadFileWithCallback(remoteDir, localFile, new SyncInfoDownloadCallback(this));
    }

    /**
     * With local version L: if L is -1, export a full backup when the cloud has none, else
     * download it. Otherwise a different first-backup timestamp forces a full download. If L is at
     * least full, compare it with incre: at least incre exports local changes, below downloads the
     * increment. If L is below full, use the previous increment when L is at least preFull, else
     * the full file. E.g. full 5, incre 8, preFull 3: L 6 downloads the increment, L 4 the
     * previous one, L 2 the full file.
     */
    public void decideSync(SyncDataInfo syncDataInfo) {
        int localVersion = RowVersionCounter.getInstance().getVersion();
        //本地无版本：云端无全量数据则导出全量备份上传，否则下载全量数据
        if (localVersion == -1) {
            if (syncDataInfo == null || syncDataInfo.getFullVersion() == -1) {
                // Null is passed on as the record, so FullBackupUploadCallback builds a fresh one
                // starting at full version 0.
                exportFullBackup(null, localVersion);
            } else {
                downloadFull(syncDataInfo);
            }
        } else {
            if (syncDataInfo == null) {
                onSyncFailed("非正常情况停止");
                return;
            }
            //云端全量数据的首次时间戳与本地不一致时，重新下载全量数据
            if (syncDataInfo.getFullVersion() != -1 && syncDataInfo.getFirstFullTimestamp() != RowVersionCounter.getInstance().getFirstFullTimestamp()) {
                downloadFull(syncDataInfo);
            } else if(syncDataInfo.getFullVersion()==-1){
                // The cloud has a record but no full backup; this branch does not create one while
                // a local version exists.
                onSyncFailed("等待其他设备全量数据同步");
            } else if (localVersion>= syncDataInfo.getFullVersion()) {
                if (localVersion>= syncDataInfo.getIncreVersion()) {
                    //本地版本不低于增量版本，导出增量备份上传
                    exportIncre(syncDataInfo, localVersion);
                } else {
                    //下载云端增量备份并合并到本地
                    downloadIncre(syncDataInfo, localVersion);
                }
            } else {
                //本地版本落后于云端全量版本
                if (localVersion>= syncDataInfo.getPreFullVersion()) {
                    //上一个增量备份文件
                    downloadPreIncre(syncDataInfo, localVersion);
                } else {
                    downloadFull(syncDataInfo);
                }
            }
        }
    }

    public void onSyncSuccess() {
        finishSync("数据云同步成功");
    }

    /**
     * Also used by the timeout and by every failing callback; only the first call in a pass has
     * any effect.
     */
    public void onSyncFailed(String msg) {
        finishSync(msg);
    }

    @Override
    public void onDestroy() {
        // 取消超时任务
        handler.removeCallbacks(timeoutTask);
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        // 清理资源
        if (notificationUtils != null) {
            notificationUtils.getNotificationManager().cancel(20033);
            // cancelAll also removes any other notification this app posted through the manager.
            notificationUtils.getNotificationManager().cancelAll();
            notificationUtils = null;
        }

        notificationBuilder = null;
        disposables = null;
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Runs on an I/O thread. When no rows changed since localVersion it emits an empty path;
     * otherwise it writes the changed rows as JSON to IncreData.json, zips it and emits the zip
     * path to IncreExportObserver.
     */
    public void exportIncre(SyncDataInfo syncDataInfo, int localVersion) {
        Observable.create(o -> {
            // Change detection uses the local version, while buildChangedJson selects rows with
            // the record's full version.
            if (!hasChanges(localVersion)) {
                // 没有增量变更，不需要上传
                o.onNext("");
                o.onComplete();
                return;
            }
            String writeFilePath = new File(cacheDir, "IncreData.json").getAbsolutePath();

            Gson gson = new Gson();
            JsonObject preBackup = buildChangedJson(syncDataInfo, gson);
            try (Writer writer = new FileWriter(writeFilePath)) {
                gson.toJson(preBackup, writer);
            } catch (IOException e) {
                o.onError(e);
                return;
            }

            String zipFile = writeFilePath + ".zip";
            FileUtils.zip(writeFilePath, zipFile);
            o.onNext(zipFile);
            o.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new IncreExportObserver(this, syncDataInfo, localVersion));
    }

    /**
     * Sums getChangedCount over every manager from SyncDataHelper; the cast assumes the list holds
     * BaseSyncDbManager instances.
     */
    public long countChanged(int localVersion) {
        long count = 0;
        for (BaseSyncDbManager manager : (List<BaseSyncDbManager>) SyncDataHelper.getAllManagers()) {
            count += manager.getChangedCount(localVersion);
        }
        return count;
    }

    public boolean hasChanges(int localVersion) {
        return countChanged(localVersion) > 0;
    }

    /**
     * Adds one JSON array per table under its table name and skips managers that return null. It
     * resets uploadCount and adds up the row counts, which IncreInfoUploadCallback later compares
     * with 100. syncDataInfo must not be null here.
     */
    private JsonObject buildChangedJson(SyncDataInfo syncDataInfo, Gson gson) {
        int baseVersion= syncDataInfo.getFullVersion();
        JsonObject jsonObject = new JsonObject();
        uploadCount = 0;
        for (BaseSyncDbManager manager : (List<BaseSyncDbManager>) SyncDataHelper.getAllManagers()) {
            List changedRows = manager.getAllNeedUpload(baseVersion);
            if (changedRows != null) {
                jsonObject.add(manager.getTableName(), gson.toJsonTree(changedRows));
                uploadCount += changedRows.size();
            }
        }
        return jsonObject;
    }

    /**
     * Row count of the last incremental export; written on the I/O thread and read on the main
     * thread at the end of the upload chain.
     */
    int uploadCount;

    /**
     * Exports the whole database as JSON into the cache directory, closes the exporter whether or
     * not the export failed, zips itime.db3.json and emits the zip path to FullExportObserver.
     * syncDataInfo may be null for a first backup.
     */
    final void exportFullBackup(SyncDataInfo syncDataInfo, int localVersion) {
        Observable.create(o -> {
            // 创建导出配置
            ExportConfig exportConfig = new ExportConfig(DBManager.getInstance().getSQLiteDatabase(), "itime.db3",new File(cacheDir), ExportConfig.ExportType.JSON);
            // 选择导出策略
            Exporter exporter = new DatabaseExporter(exportConfig.getDatabase(), exportConfig.getFile());
            try{
                exporter.export(exportConfig);
            } catch (Exception e) {
                e.getMessage();
                o.onError(e);
                return;
            } finally {
                exporter.close();
            }
            //压缩导出文件
            String writeFilePath=cacheDir + File.separator + "itime.db3.json";
            String zipFile = writeFilePath + ".zip";
            FileUtils.zip(writeFilePath, zipFile);
            //上传zip
            o.onNext(zipFile);
            o.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FullExportObserver(this, syncDataInfo, localVersion));
    }

    /**
     * Returns the first spare path not used by the full, incremental or previous incremental file,
     * or the first spare when there is no record. With no spares, or none free, it returns an
     * empty string. E.g. spares A, B, C with full A and preIncre B gives C.
     */
    final String pickSpareFile(SyncDataInfo syncDataInfo) {
        if (spareFiles == null || spareFiles.isEmpty()) {
            return "";
        }
        if (syncDataInfo == null) {
            return (String) spareFiles.get(0);
        }
        Set<String> occupied = new HashSet<>();
        addNonEmpty(occupied, syncDataInfo.getFullFile());
        addNonEmpty(occupied, syncDataInfo.getIncreFile());
        addNonEmpty(occupied, syncDataInfo.getPreIncreFile());
        for (Object s : spareFiles) {
            String file = (String) s;
            if (!occupied.contains(file)) {
                return file;
            }
        }
        return "";
    }

    private void addNonEmpty(Set<String> set, String value) {
        if (value != null && !value.isEmpty()) {
            set.add(value);
        }
    }

    /**
     * Writes the record to a local sync info file and uploads it to remoteDir; a null path from
     * the write ends the pass.
     */
    final void uploadSyncInfo(SyncDataInfo syncDataInfo, int localVersion) {
        String syncDataInfoPath = SyncDataHelper.writeSyncInfoFile(syncDataInfo);
        if (syncDataInfoPath == null) {
            onSyncFailed("未知异常，请稍后再试");
            return;
        }
        OssStorage.getInstance().uploadData(remoteDir, syncDataInfoPath, new FullInfoUploadCallback(this, localVersion, syncDataInfo));
    }

    /**
     * For each manager whose table name is a key in the JSON, deserializes the array with the
     * manager's list type and passes a non-empty result to mergeInTx; tables missing from the JSON
     * are left alone. It is static so the I/O lambda in IncreDownloadCallback can call it.
     */
    public static void mergeJson(Gson gson, JsonObject jsonObject) {
       for (BaseSyncDbManager manager : (List<BaseSyncDbManager>) SyncDataHelper.getAllManagers()) {
            String tableName = manager.getTableName();
            if (jsonObject.has(tableName)) {
                Type listType = manager.getListType();
                List entities = gson.fromJson(jsonObject.get(tableName), listType);
                if(entities != null && !entities.isEmpty()) {
                    List<SyncableEntity> list = new ArrayList<>();
                    for (SyncableEntity entity : (List<SyncableEntity>) entities) { list.add(entity); }
                    manager.mergeInTx(list);
                }

            }
        }
    }

}
