/*
 * Completes a full backup once its sync info file is uploaded. On the main thread it advances the
 * local version to one past the version the export started from, broadcasts the record through
 * SyncDataHolder and reports success. An upload failure ends the sync.
 */
package com.mibenia.itime.service;

import org.greenrobot.eventbus.EventBus;
import app.cloud.OssStorage;
import app.sync.SyncDataHolder;

import com.mibenia.itime.data.bean.SyncDataInfo;
import com.mibenia.itime.utils.MainThreadExecutor;

import sync.RowVersionCounter;

class FullInfoUploadCallback implements OssStorage.TransferCallback {
    final SyncDataService service;
    final int version;
    final SyncDataInfo info;

    FullInfoUploadCallback(SyncDataService service, int version, SyncDataInfo info) {
        this.service = service;
        this.version = version;
        this.info = info;
    }

    @Override
    public void onSuccess(String uploadedPath) {
        MainThreadExecutor.runOnMainThread(() -> {
            //本地版本号升一级
            RowVersionCounter.getInstance().setVersion(version + 1);
            EventBus.getDefault().post(new SyncDataHolder(info));
            service.onSyncSuccess();
        });
    }

    @Override
    public void onFailure() {
        MainThreadExecutor.runOnMainThread(() -> service.onSyncFailed("全量备份同步信息上传失败"));
    }
}
