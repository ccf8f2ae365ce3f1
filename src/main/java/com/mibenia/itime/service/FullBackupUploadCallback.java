/*
 * Handles the result of uploading a zipped full backup. On success it rewrites the sync info
 * record so the uploaded file becomes the current full backup, then hands the record to the
 * service to upload. On failure it ends the sync with a message. Both branches run on the main
 * thread, and they read the record and version held by the FullExportObserver that started the
 * upload.
 */
package com.mibenia.itime.service;

import com.mibenia.itime.data.bean.SyncDataInfo;
import com.mibenia.itime.utils.MainThreadExecutor;

import app.cloud.OssStorage;
import sync.RowVersionCounter;

import java.util.Calendar;

class FullBackupUploadCallback implements OssStorage.TransferCallback {
    final FullExportObserver observer;

    FullBackupUploadCallback(FullExportObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onSuccess(String uploadedPath) {
        // Captured before switching threads. A null record is what exportFullBackup receives when
        // the cloud has no full backup yet.
        SyncDataInfo current = observer.info;
        int localVersion = observer.version;
        MainThreadExecutor.runOnMainThread(() -> {
            // First full backup: full version starts at 0, and the incremental and previous slots
            // are marked empty with -1 and "". The creation time goes both into the record and
            // into the local counter, so later passes can tell whether the cloud holds a different
            // dataset.
            if (current == null) {
                SyncDataInfo newInfo = new SyncDataInfo();
                newInfo.setFullVersion(0);
                newInfo.setFullFile(uploadedPath);
                newInfo.setIncreVersion(-1);
                newInfo.setIncreFile("");
                newInfo.setPreFullVersion(-1);
                newInfo.setPreIncreFile("");
                // 获取当前时间戳（毫秒级）
                long firstFullTimestamp = Calendar.getInstance().getTimeInMillis();
                newInfo.setFirstFullTimestamp(firstFullTimestamp);
                RowVersionCounter.getInstance().setFirstFullTimestamp(firstFullTimestamp);
                observer.service.uploadSyncInfo(newInfo, localVersion);
            } else {
                // Rotation: the old full version and old incremental file move to the previous
                // slots, and the incremental version becomes the full version. E.g. full 3, incre
                // 5, increFile B gives preFull 3, preIncre B, full 5, incre -1.
                current.setPreFullVersion(current.getFullVersion());
                current.setPreIncreFile(current.getIncreFile());
                current.setFullVersion(current.getIncreVersion());
                current.setFullFile(uploadedPath);
                current.setIncreVersion(-1);
                current.setIncreFile("");
                observer.service.uploadSyncInfo(current, localVersion);
            }
        });
    }

    @Override
    public void onFailure() {
        MainThreadExecutor.runOnMainThread(() -> observer.service.onSyncFailed("全量备份数据上传失败"));
    }
}
