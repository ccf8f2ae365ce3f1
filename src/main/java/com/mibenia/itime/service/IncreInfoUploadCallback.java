/*
 * Completes an incremental upload after the updated sync info is stored. The local counter moves
 * to version + 1 and the record is broadcast. Then either the pass succeeds, or, when the exported
 * increment held more than 100 rows, a full backup is exported so the increments are folded into a
 * new full file. Failure ends the sync.
 */
package com.mibenia.itime.service;

import org.greenrobot.eventbus.EventBus;
import app.cloud.OssStorage;
import sync.RowVersionCounter;
import app.sync.SyncDataHolder;

import com.mibenia.itime.data.bean.SyncDataInfo;
import com.mibenia.itime.utils.MainThreadExecutor;

class IncreInfoUploadCallback implements OssStorage.TransferCallback {
    final IncreFileUploadCallback fileCallback;
    final int version;
    final SyncDataInfo info;

    IncreInfoUploadCallback(IncreFileUploadCallback fileCallback, int version, SyncDataInfo info) {
        this.fileCallback = fileCallback;
        this.version = version;
        this.info = info;
    }

    @Override
    public void onSuccess(String uploadedPath) {
        MainThreadExecutor.runOnMainThread(() -> {
            //本地版本号升一级
            RowVersionCounter.getInstance().setVersion(version + 1);
            EventBus.getDefault().post(new SyncDataHolder(info));
            // uploadCount is set by buildChangedJson during this pass's export; 150 rows start a
            // full export, 100 do not.
            if (fileCallback.observer.service.uploadCount > 100) {
                // Passes the pre-increment version, so FullInfoUploadCallback later sets the
                // counter to version + 1 again, the same value set above; the record's incremental
                // version becomes its full version.
                fileCallback.observer.service.exportFullBackup(info, version);
            } else {
                fileCallback.observer.service.onSyncSuccess();
            }
        });
    }

    @Override
    public void onFailure() {
        MainThreadExecutor.runOnMainThread(() -> fileCallback.observer.service.onSyncFailed("增量备份同步信息更新失败"));
    }
}
