/*
 * Restores the app database from a backup file on disk, given as a path taken either from an
 * opened intent's Uri or from launch(). When EXTRA_FROM is 0, the screen asks for storage
 * permission, resolves the intent Uri to a real path and requires the file name to end with itime;
 * otherwise it uses EXTRA_PATH directly. After confirmation, startRestore unzips the file into its
 * own directory on an io thread, imports each table named in the ImportConfig built for that
 * directory, and posts refresh events on success. The restore subscription is kept in
 * restoreDisposable so that onDestroy can dispose it.
 */
package com.mibenia.itime.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import org.greenrobot.eventbus.EventBus;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.permissions.PermissionRequester;
import com.mibenia.itime.utils.FileUtils;
import com.mibenia.itime.utils.backup.ImportConfig;

import com.mibenia.itime.utils.backup.ImportHelper;
import com.mibenia.itime.utils.backup.DatabaseImporter;

import com.mibenia.itime.utils.ToastUtils;

import app.res.Layouts;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Set;

import event.RecordUpdatedEvent;
import event.RestoreCompleteEvent;
import app.event2.HabitChangeEvent;

public class ResumeDataActivity extends BaseActivity {

    private final String className = getClass().getSimpleName();
    public static String EXTRA_FROM = "from";
    /**
     * With EXTRA_FROM at 0 the file comes from the intent's data Uri; any other value makes
     * onCreate read EXTRA_PATH instead.
     */
    public static String EXTRA_PATH = "path";

    private ActionBar actionBar;
    /**
     * 备份文件的路径
     */
    private String filePath;
    /**
     * Set only by loadFileFromIntent; restoreIfValid checks its suffix.
     */
    private String fileName;

    private ProgressDialog progressDialog;
    /**
     * Held so that onDestroy can dispose a restore that is still running.
     */
    private Disposable restoreDisposable;

    public int source = 0;


    /**
     * A file: Uri with a non-empty path is returned as is. Otherwise the content resolver is
     * queried for the MediaStore DATA column of the first row. Any failure there, such as a
     * provider without that column or an empty cursor, falls back to the Uri's own path, which
     * loadFileFromIntent then checks with File.exists().
     */
    private String getFilePath(Uri uri) {
        if ("file".equals(uri.getScheme()) && !TextUtils.isEmpty(uri.getPath())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return uri.getPath();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * loadFileFromIntent runs first, so fileName is set before endsWith is called. Both conditions
     * must hold: for example, an existing backup.itime passes, but backup.zip does not.
     */
    private void restoreIfValid() {
        if (loadFileFromIntent() && fileName.endsWith("itime")) {
            showConfirmDialog();
        } else {
            showInvalidPathDialog();
        }
    }

    /**
     * Runs on Schedulers.io(). Unlike Resume2DataActivity, import exceptions are rethrown and
     * reach onError, and onNext(false) is sent only when the parent path is empty.
     */
    private void startRestore() {
        progressDialog = ProgressDialog.show(this, null, "\u6570\u636e\u6062\u590d\u4e2d...");
        Observable
                .create((ObservableOnSubscribe<Boolean>) emitter -> {
                    // 开始恢复数据操作
                    String basePath = new File(filePath).getParentFile().getPath();
                    if (!TextUtils.isEmpty(basePath)) {
                        // Files without a zip or itime suffix are not unzipped; the import then
                        // runs on the directory as it is.
                        if (filePath.endsWith("zip") || filePath.endsWith("itime")) {
                            FileUtils.unzip(filePath, basePath);
                        }
                        SQLiteDatabase db = DBManager.getInstance().getSQLiteDatabase();
                        ImportHelper.prepare(db);
                        ImportConfig importConfig = ImportHelper.createConfig(db, new File(basePath));
                        try {
                            // The importer reads importConfig.file, which createConfig sets up for
                            // that directory, and each key in processedKeys is imported as one
                            // table.
                            DatabaseImporter writer = new DatabaseImporter(importConfig.database, importConfig.getName(), importConfig.file);
                            for (String key : (Set<String>) importConfig.processedKeys) {
                                writer.importTable(importConfig.database, key, null);
                            }
                        } catch (Exception e) {
                            throw e;
                        }
                        emitter.onNext(true);
                    } else {
                        emitter.onNext(false);
                    }
                    emitter.onComplete();

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        restoreDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Boolean restored) {
                        // Success posts the same three reload events as Resume2DataActivity and
                        // resets the stored restore time. finish() runs before onComplete
                        // dismisses the dialog.
                        if (restored) {
                            EventBus.getDefault().post(new RecordUpdatedEvent());
                            EventBus.getDefault().post(new HabitChangeEvent());
                            EventBus.getDefault().post(new RestoreCompleteEvent());
                            ToastUtils.show(activity, "\u6062\u590d\u6210\u529f");
                            preferences.setRestoreTime(-1L);
                        } else {
                            ToastUtils.show(activity, "\u51fa\u9519");
                        }
                        finish();
                    }

                    // Receives exceptions from unzip, createConfig or the import loop, for example
                    // from a corrupt archive, and closes the screen after a toast.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ToastUtils.show(activity, "\u51fa\u9519");
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * The positive button starts the restore, and the negative one closes the screen without
     * changing any data.
     */
    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\u6570\u636e\u6062\u590d");
        builder.setMessage("\u6570\u636e\u6062\u590d\u5c06\u8986\u76d6\u5f53\u524d\u7684\u5e94\u7528\u6570\u636e\uff0c\u662f\u5426\u7ee7\u7eed\uff1f");
        builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startRestore();
            }
        });
        builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The dialog is not cancelable, so leaving it always goes through the button that finishes the
     * activity.
     */
    private void showInvalidPathDialog() {
        new MaterialDialog.Builder(activity).title("\u63d0\u793a").content("\u6587\u4ef6\u8def\u5f84\u9519\u8bef\uff01").cancelable(false).positiveText("\u9000\u51fa").onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
                finish();
            }
        }).show();
    }

    /**
     * Any non-zero from skips the permission request and Uri resolution, so filePath must already
     * be a path the app can read. A from of 0 would make onCreate ignore filePath and read the
     * intent Uri instead.
     */
    public static void launch(Context context, int from, String filePath) {
        Intent intent = new Intent(context, ResumeDataActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_PATH, filePath);
        context.startActivity(intent);
    }

    /**
     * Resolves the intent's data Uri to a path and keeps it only if that file exists, filling
     * filePath and fileName. A path containing /storage/ is cut to start there, so
     * /root/storage/emulated/0/a.itime becomes /storage/emulated/0/a.itime. Returns false for no
     * Uri, an empty path, a missing file or any exception, and shows a toast in the last two
     * cases.
     */
    protected boolean loadFileFromIntent() {
        Uri uri = getIntent().getData();
        String uriStr = getIntent().toString();
        if (uri != null) {
            try {
                String file_path = getFilePath(uri);
                if (!TextUtils.isEmpty(file_path)) {
                    if (file_path.contains("/storage/")) {
                        file_path = file_path.substring(file_path.indexOf("/storage/"));
                    }
                    File file = new File(file_path);
                    if (file.exists()) {
                        filePath = file_path;
                        fileName = file.getName();
                        ToastUtils.show(activity, "\u6587\u4ef6\u540d\uff1a" + fileName);
                        return true;
                    } else {
                        ToastUtils.show(activity, "\u6587\u4ef6\u4e0d\u5b58\u5728");
                    }
                }
                return false;
            } catch (Exception e) {
                ToastUtils.show(activity, "\u6587\u4ef6\u51fa\u9519\u4e86");
                return false;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_resume_data);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("\u4ece\u672c\u5730\u6062\u590d\u6570\u636e");
        }

        // Source 0, the default when the screen is opened from outside, asks for storage
        // permission first; only after that is the Uri resolved and validated.
        source = getIntent().getIntExtra(EXTRA_FROM, 0);
        if (source == 0) {
            PermissionRequester.requestSavePermissions(activity, new PermissionRequester.PermissionCallback() {
                @Override
                public void onDenied() {
                    // 权限被拒绝时退出页面
                    finish();
                }

                @Override
                public void onGranted() {
                    restoreIfValid();
                }
            });
        } else {
            // With an empty or missing EXTRA_PATH, no dialog is shown and the screen stays open.
            filePath = getIntent().getStringExtra(EXTRA_PATH);
            if (!TextUtils.isEmpty(filePath)) {
                showConfirmDialog();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Disposing stops the observer from receiving results after the activity has gone.
     */
    @Override
    protected void onDestroy() {
        if (restoreDisposable != null && !restoreDisposable.isDisposed()) {
            restoreDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Only the home button is handled, and it finishes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }

        return false;
    }
}
