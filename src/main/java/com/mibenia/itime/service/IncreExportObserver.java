/*
 * Receives the result of an incremental export on the main thread. An empty path means nothing
 * changed since the local version, and the pass ends as a success with no upload. Otherwise the
 * zip is uploaded to a free remote slot and IncreFileUploadCallback continues with the record and
 * version held here. The subscription joins the service's disposables.
 */
package com.mibenia.itime.service;

import android.text.TextUtils;

import app.cloud.OssStorage;

import com.mibenia.itime.data.bean.SyncDataInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class IncreExportObserver implements Observer {
    final SyncDataService service;
    final SyncDataInfo info;
    final int version;

    IncreExportObserver(SyncDataService service, SyncDataInfo info, int version) {
        this.service = service;
        this.info = info;
        this.version = version;
    }

    public void onNext(String filePath) {
        uploadIncreBackup(filePath);
    }

    @Override
    public void onNext(Object o) {
        // Cast relies on exportIncre emitting a String, empty or a zip path.
        onNext((String) o);
    }

    public void uploadIncreBackup(String filePath) {
        // exportIncre emits an empty string when hasChanges finds no changed rows.
        if (TextUtils.isEmpty(filePath)) {
            // 没有任何数据变化
            service.onSyncSuccess();
            return;
        }
        // 选取远程存储路径
        String remoteFile = service.pickSpareFile(info);
        OssStorage.getInstance().uploadFile(remoteFile, filePath, new IncreFileUploadCallback(this));
    }

    public void onSubscribe(Disposable d) {
        service.disposables.add(d);
    }

    public void onError(Throwable e) {
        service.onSyncFailed("导出增量备份数据失败");
    }

    public void onComplete() {
    }
}
