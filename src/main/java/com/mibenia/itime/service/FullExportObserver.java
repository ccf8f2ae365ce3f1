/*
 * Receives the path of the zipped full export and uploads it to a free remote slot. It passes
 * itself to FullBackupUploadCallback, which reads the record and version held here. Export errors
 * end the sync, and the subscription joins the service's disposables so that finishing or
 * restarting the pass cancels it.
 */
package com.mibenia.itime.service;

import com.mibenia.itime.data.bean.SyncDataInfo;

import app.cloud.OssStorage;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class FullExportObserver implements Observer {
    final SyncDataService service;
    final SyncDataInfo info;
    final int version;

    FullExportObserver(SyncDataService service, SyncDataInfo info, int version) {
        this.service = service;
        this.info = info;
        this.version = version;
    }

    public void onNext(String fullBackupPath) {
        uploadFullBackup(fullBackupPath);
    }

    /**
     * The raw Observer interface delivers Object; the cast relies on exportFullBackup emitting a
     * String path.
     */
    @Override
    public void onNext(Object o) {
        onNext((String) o);
    }

    public void uploadFullBackup(String filePath) {
        // 选取远程存储路径
        String remoteFile = service.pickSpareFile(info);
        OssStorage.getInstance().uploadFile(remoteFile, filePath, new FullBackupUploadCallback(this));
    }

    public void onSubscribe(Disposable d) {
        service.disposables.add(d);
    }

    public void onError(Throwable e) {
        service.onSyncFailed("全量备份数据导出失败");
    }

    public void onComplete() {
    }
}
