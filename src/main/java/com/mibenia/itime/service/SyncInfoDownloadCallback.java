/*
 * Handles the download of the zipped sync info file. On success, on an I/O thread, it unzips
 * beside the downloaded zip, reads syncDataInfo.json and emits the object stored under the
 * syncDataInfo key to SyncInfoObserver on the main thread. A failure or a service error ends the
 * pass. The NoSuchKey code is passed through as its own message, so listeners can tell a missing
 * remote file from other service errors.
 */
package com.mibenia.itime.service;

import android.text.TextUtils;

import app.cloud.OssStorage;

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
import java.lang.reflect.Type;

class SyncInfoDownloadCallback implements OssStorage.DownloadCallback {
    final SyncDataService service;

    SyncInfoDownloadCallback(SyncDataService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(String localPath) {
        // Unlike the other transfer callbacks, this one does not post to the main thread first;
        // the Rx chain runs the work on I/O and delivers results on the main thread.
        Observable.create((ObservableOnSubscribe<Object>) o -> {
                    try {
                        String unzipPath = new File(localPath).getParentFile().getPath();
                        if (!TextUtils.isEmpty(unzipPath)) {
                            //解压同步信息文件
                            FileUtils.unzip(localPath, unzipPath);
                            //读取同步信息
                            File dataFile = new File(unzipPath, "syncDataInfo.json");
                            Gson gson = new Gson();
                            try (Reader reader = new FileReader(dataFile)) {
                                JsonObject infoJson = gson.fromJson(reader, JsonObject.class);
                                // The TypeToken subclass supplies SyncDataInfo as the target type
                                // for Gson.
                                Type type = new SyncInfoTypeToken(this).getType();
                                // If the key is absent, null stays in place and the pass ends with
                                // the parse-failure message.
                                SyncDataInfo syncDataInfo = null;
                                if (infoJson.has("syncDataInfo")) {
                                    syncDataInfo = gson.fromJson(infoJson.get("syncDataInfo"), type);
                                }
                                o.onNext(syncDataInfo);
                            } catch (IOException e) {
                                o.onError(e);
                            }

                        } else {
                            o.onNext(null);
                        }
                    } catch (IOException e) {
                        o.onError(e);
                    }
                    o.onComplete();
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SyncInfoObserver(this));
    }

    @Override
    public void onFailure() {
        service.onSyncFailed("同步信息文件下载失败");
    }

    @Override
    public void onServiceError(String code, String msg) {
        MainThreadExecutor.runOnMainThread(() -> {
            // NoSuchKey is the storage service's code for a missing object, here the user's sync
            // info file.
            if ("NoSuchKey".equals(code)) {
                service.onSyncFailed("NoSuchKey");
            } else {
                service.onSyncFailed("同步信息文件下载失败");
            }
        });
    }
}
