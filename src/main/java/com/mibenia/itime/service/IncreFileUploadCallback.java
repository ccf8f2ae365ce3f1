/*
 * Continues an incremental upload once the zip is stored. On the main thread it points the
 * record's incremental slot at the uploaded file, writes the record to a sync info file and
 * uploads that to the service's remote path, handing off to IncreInfoUploadCallback. A null path
 * from the write, or an upload failure, ends the sync.
 */
package com.mibenia.itime.service;

import app.cloud.OssStorage;
import sync.SyncDataHelper;

import com.mibenia.itime.data.bean.SyncDataInfo;
import com.mibenia.itime.utils.MainThreadExecutor;

class IncreFileUploadCallback implements OssStorage.TransferCallback {
    final IncreExportObserver observer;

    IncreFileUploadCallback(IncreExportObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onSuccess(String uploadedPath) {
        // The observer's record is changed in place; the same object is passed on and later
        // broadcast.
        SyncDataInfo target = observer.info;
        int version = observer.version;
        MainThreadExecutor.runOnMainThread(() -> {
            //设置增量备份文件
            target.setIncreFile(uploadedPath);
            // E.g. an export from local version 7 publishes incremental version 8, which the local
            // counter also takes once the info upload succeeds.
            target.setIncreVersion(version + 1);
            String writeFilePath = SyncDataHelper.writeSyncInfoFile(target);
            if (writeFilePath == null) {
                observer.service.onSyncFailed("未知异常");
                return;
            }
            OssStorage.getInstance().uploadData(observer.service.remoteDir, writeFilePath, new IncreInfoUploadCallback(this, version, target));
        });
    }

    @Override
    public void onFailure() {
        MainThreadExecutor.runOnMainThread(() -> observer.service.onSyncFailed("上传增量备份文件失败"));
    }
}
