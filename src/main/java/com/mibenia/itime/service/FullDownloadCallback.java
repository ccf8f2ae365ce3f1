/*
 * Receives the result of downloading the zipped full backup. On success, on an I/O thread, it
 * unzips the archive beside the target file and imports its tables into the app's SQLite database,
 * emitting true, or false when no unzip directory can be derived. FullImportObserver then applies
 * the result on the main thread. On failure it posts a RefreshEvent and ends the sync.
 */
package com.mibenia.itime.service;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;
import app.cloud.OssStorage;
import com.mibenia.itime.utils.backup.DatabaseImporter;
import com.mibenia.itime.utils.backup.ImportHelper;
import event.RefreshEvent;

import com.mibenia.itime.data.bean.SyncDataInfo;
import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.utils.FileUtils;
import com.mibenia.itime.utils.MainThreadExecutor;
import com.mibenia.itime.utils.backup.ImportConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Set;

class FullDownloadCallback implements OssStorage.TransferCallback {

    final SyncDataService service;
    /**
     * Local zip written by downloadFull; its parent directory, the cache directory, is the unzip
     * target.
     */
    final File file;
    /**
     * Cloud record whose versions and timestamp are adopted locally after a successful import.
     */
    final SyncDataInfo info;

    FullDownloadCallback(SyncDataService service, File file, SyncDataInfo info) {
        this.service = service;
        this.file = file;
        this.info = info;
    }

    @Override
    public void onSuccess(String downloadedPath) {
        MainThreadExecutor.runOnMainThread(() -> {
            // subscribeOn(io) keeps the unzip and the import off the main thread, and
            // observeOn(mainThread) delivers the result where service state and events are
            // handled.
            Observable.create((ObservableOnSubscribe<Boolean>) o -> {
                String unzipPath = file.getParentFile().getPath();
                if (!TextUtils.isEmpty(unzipPath)) {
                    //解压全量数据备份
                    FileUtils.unzip(downloadedPath, unzipPath);

                    SQLiteDatabase database = DBManager.getInstance().getSQLiteDatabase();
                    ImportHelper.prepare(database);
                    // 使用ImportHelper创建配置
                    ImportConfig config = ImportHelper.createConfig(database, new File(unzipPath));

                    try {
                        // 选择导入策略
                        DatabaseImporter importer = new DatabaseImporter(
                                config.database,
                                config.getName(),
                                config.file
                        );
                        // Each key of processedKeys is imported as a table, with null as the third
                        // argument; the set is cast from the config without a type check.
                        for (String databaseName : (Set<String>) config.processedKeys) {
                            importer.importTable(config.database, databaseName, null);
                        }
                    } catch (Exception e) {
                        o.onError(e);
                        e.getMessage();
                    }
                    o.onNext(true);
                }else{
                    o.onNext(false);
                }
                // Completion is the signal on which FullImportObserver posts its RefreshEvent.
                o.onComplete();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new FullImportObserver(FullDownloadCallback.this, info));
        });
    }

    @Override
    public void onFailure() {
        MainThreadExecutor.runOnMainThread(() -> {
            // Posts RefreshEvent to pair with the FullDataLoadEvent posted when the full download
            // began.
            EventBus.getDefault().post(new RefreshEvent());
            service.onSyncFailed("下载全量数据文件失败");
        });
    }
}
