/*
 * Receives the result of downloading a zipped incremental file. On success, on an I/O thread, it
 * calls updateRowVersions, unzips beside the target file, parses IncreData.json into a JsonObject
 * keyed by table name and merges it through SyncDataService.mergeJson, emitting true.
 * IncreMergeObserver then applies the new version on the main thread. The label goes into failure
 * messages to tell the current incremental file from the previous one.
 */
package com.mibenia.itime.service;

import android.text.TextUtils;

import app.cloud.OssStorage;
import sync.SyncDataHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mibenia.itime.data.bean.SyncDataInfo;
import com.mibenia.itime.utils.FileUtils;
import com.mibenia.itime.utils.MainThreadExecutor;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

class IncreDownloadCallback implements OssStorage.TransferCallback {
    final SyncDataService service;
    final int version;
    /**
     * Version the local counter takes after the merge: the incremental version, or the full
     * version when the previous incremental file is used.
     */
    final int remoteVersion;
    final File file;
    /**
     * Path of the downloaded zip; the unzip reads from here, not from the downloadedPath argument.
     */
    final String localPath;
    final SyncDataInfo info;
    final String label;

    IncreDownloadCallback(SyncDataService service, int version, int remoteVersion, File file, String localPath, SyncDataInfo info, String label) {
        this.service = service;
        this.version = version;
        this.remoteVersion = remoteVersion;
        this.file = file;
        this.localPath = localPath;
        this.info = info;
        this.label = label;
    }

    @Override
    public void onSuccess(String downloadedPath) {
        MainThreadExecutor.runOnMainThread(() -> {
            Observable.create((ObservableOnSubscribe<Boolean>) o -> {
                // Runs before the merge, with the local version and one past the remote version;
                // e.g. local 4 and remote 6 pass 4 and 7.
                SyncDataHelper.updateRowVersions(version, remoteVersion + 1);
                String unzipPath = file.getParentFile().getPath();
                if (!TextUtils.isEmpty(unzipPath)) {
                    //解压增量数据备份
                    FileUtils.unzip(localPath, unzipPath);
                    //读取增量数据解析
                    File dataFile = new File(unzipPath, "IncreData.json");
                    Gson gson = new Gson();
                    JsonObject mapBackup=null;
                    // An unreadable file is reported through onError and the lambda returns at
                    // once, so no merge, onNext or onComplete follows.
                    try (Reader reader = new FileReader(dataFile)) {
                        mapBackup = gson.fromJson(reader, JsonObject.class);
                    } catch (IOException e) {
                        o.onError(e);
                        return;
                    }
                    SyncDataService.mergeJson(gson, mapBackup);
                    o.onNext(true);
                }else{
                    // No unzip directory could be derived, which IncreMergeObserver turns into a
                    // merge failure.
                    o.onNext(false);
                }
                o.onComplete();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new IncreMergeObserver(IncreDownloadCallback.this, remoteVersion, info, label));
        });
    }

    @Override
    public void onFailure() {
        MainThreadExecutor.runOnMainThread(() -> service.onSyncFailed("下载" + label + "增量数据文件失败"));
    }
}
