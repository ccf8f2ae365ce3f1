/*
 * Restores the app database from a zipped backup that is reached either by a media-store file id
 * or by a content Uri, then tells the rest of the app to reload. onCreate reads the launch extras,
 * or an ACTION_VIEW intent, into source, fileId and fileUri. checkPermission then asks for storage
 * permission, and once it is granted a confirmation dialog leads to startRestore. startRestore
 * opens the stream chosen by source on an io thread, unpacks the first zip entry into memory and
 * feeds it to a DatabaseImporter one table at a time, then reports a single Boolean back on the
 * main thread. The screen closes itself after success, failure, a denied permission, a cancelled
 * dialog or an unusable source.
 */
package com.mibenia.itime.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import event.RecordUpdatedEvent;
import event.RestoreCompleteEvent;
import app.event2.HabitChangeEvent;

public class Resume2DataActivity extends BaseActivity {

    /**
     * Intent extra keys shared by the two launch helpers and onCreate; EXTRA_FROM carries 1 for a
     * file id and 2 for a Uri, and onCreate copies that value into source.
     */
    public static String EXTRA_FILE_URI = "FILE_URI";
    public static String EXTRA_FILE_ID = "file_id";
    public static String EXTRA_FROM = "from";

    private ActionBar actionBar;

    private ProgressDialog progressDialog;

    /**
     * Only the field that matches source is filled: fileId for source 1, fileUri otherwise, and
     * startRestore reads the same one.
     */
    private Uri fileUri;
    private long fileId;
    /**
     * Stays 0 when no EXTRA_FROM was given; onCreate then falls back to an ACTION_VIEW intent's
     * data Uri, and startRestore treats any value other than 1 as a Uri source.
     */
    private int source = 0;

    /**
     * Reached from the permission callback; the restore itself still waits for the user to confirm
     * in the dialog.
     */
    private void onPermissionGranted() {
        showConfirmDialog();
    }

    /**
     * Shows a progress dialog, then runs the whole import inside Observable.create on
     * Schedulers.io(), so the database and stream work stays off the main thread. Exceptions
     * inside the try block become onNext(false) instead of onError, so the main-thread observer
     * normally sees exactly one Boolean followed by onComplete.
     */
    private void startRestore() {
        progressDialog = ProgressDialog.show(this, null, "\u6570\u636e\u6062\u590d\u4e2d...");
        Observable
                .create((ObservableOnSubscribe<Boolean>) emitter -> {
                    // 开始恢复数据操作
                    SQLiteDatabase db = DBManager.getInstance().getSQLiteDatabase();
                    // The database is prepared and an ImportConfig is built before the backup
                    // stream is opened. Null is passed where ResumeDataActivity passes the
                    // unpacked backup directory, because here the data arrives as a stream.
                    ImportHelper.prepare(db);
                    ImportConfig importConfig = ImportHelper.createConfig(db, null);
                    InputStream inputStream = null;
                    try {
                        // Source 1 resolves fileId through the media store, and anything else uses
                        // fileUri. openStreamFromUri returns null when the Uri cannot be opened,
                        // which leads to onNext(false) below.
                        if (source == 1) {
                            inputStream = openStreamById(getContentResolver(), fileId);
                        } else {
                            inputStream = openStreamFromUri(fileUri);
                        }
                        if (inputStream != null) {
                            // The first zip entry is held entirely in memory, so the importer
                            // reads a ByteArrayInputStream rather than the zip stream itself.
                            InputStream extractedStream = extractFirstEntry(inputStream); // 解压
                            DatabaseImporter writer = new DatabaseImporter(importConfig.database, importConfig.getName(), extractedStream); // 写数据
                            // Each key in processedKeys is imported as one table; the contents of
                            // that set come from ImportHelper.createConfig.
                            for (String key : (Set<String>) importConfig.processedKeys) {
                                writer.importTable(importConfig.database, key, null);
                            }
                            // Close errors are swallowed here, so a finished import is still
                            // reported as a success.
                            try {
                                inputStream.close();
                                extractedStream.close();
                            } catch (IOException e) {
                                // 关闭失败不影响恢复结果
                            }
                            emitter.onNext(true);
                        } else {
                            emitter.onNext(false);
                        }
                    } catch (Exception e) {
                        Log.e("Resume2DataActivity", "restore failed", e);
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException ignored) {
                                // 关闭失败不影响恢复结果
                            }
                        }
                        emitter.onNext(false);
                    }
                    // onComplete after onNext is what lets the observer dismiss the progress
                    // dialog.
                    emitter.onComplete();

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Boolean restored) {
                        // The three events let other screens reload records and habits after the
                        // database has changed. The stored restore time is then reset to -1.
                        if (restored) {
                            EventBus.getDefault().post(new RecordUpdatedEvent());
                            EventBus.getDefault().post(new HabitChangeEvent());
                            EventBus.getDefault().post(new RestoreCompleteEvent());
                            ToastUtils.show(activity, "\u6062\u590d\u6210\u529f");
                            preferences.setRestoreTime(-1L);
                        } else {
                            ToastUtils.show(activity, "\u51fa\u9519");
                        }
                        // finish() runs here, before onComplete dismisses the progress dialog.
                        finish();
                    }

                    // Reached only for exceptions thrown outside the try block, such as from the
                    // DBManager or ImportHelper calls, because the try turns its own exceptions
                    // into onNext(false).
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
     * Asks before overwriting the current data. The positive button starts the restore, and the
     * negative one closes the screen without touching the database.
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
     * The dialog is not cancelable, so its only exit is the positive button, which closes the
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
     * 通过媒体库中的文件 id 打开数据恢复
     */
    public static void launchWithFileId(Context context, long fileId) {
        // Sets EXTRA_FROM to 1 so that onCreate reads EXTRA_FILE_ID; a fileId of 0 is treated as
        // missing and shows the invalid-path dialog.
        Intent intent = new Intent(context, Resume2DataActivity.class);
        intent.putExtra(EXTRA_FILE_ID, fileId);
        intent.putExtra(EXTRA_FROM, 1);
        context.startActivity(intent);
    }

    /**
     * 通过文件 Uri 打开数据恢复
     */
    public static void launchWithUri(Context context, Uri uri) {
        // Sets EXTRA_FROM to 2 so that onCreate reads the Uri from EXTRA_FILE_URI; a null Uri
        // shows the invalid-path dialog.
        Intent intent = new Intent(context, Resume2DataActivity.class);
        intent.putExtra(EXTRA_FILE_URI, uri);
        intent.putExtra(EXTRA_FROM, 2);
        context.startActivity(intent);
    }

    /**
     * hasSource is false when onCreate found no usable id or Uri. In that case the permission
     * request is skipped and only the error dialog is shown.
     */
    private void checkPermission(boolean hasSource) {
        if (hasSource) {
            PermissionRequester.requestSavePermissions(activity, new PermissionRequester.PermissionCallback() {
                @Override
                public void onDenied() {
                    // 权限被拒绝时退出页面
                    finish();
                }

                @Override
                public void onGranted() {
                    onPermissionGranted();
                }
            });
        } else {
            showInvalidPathDialog();
        }

    }

    /**
     * Appends fileId to the external MediaStore.Files content Uri, so id 42 gives that Uri with
     * /42 at its end. A missing file surfaces as FileNotFoundException, which the catch in
     * startRestore handles.
     */
    public InputStream openStreamById(ContentResolver contentResolver, long fileId) throws FileNotFoundException {
        Uri contentUri = MediaStore.Files.getContentUri("external");
        Uri uri = ContentUris.withAppendedId(contentUri, fileId);
        return contentResolver.openInputStream(uri);
    }

    /**
     * Unlike openStreamById, this method swallows FileNotFoundException and returns null, and
     * startRestore checks for that null.
     */
    public InputStream openStreamFromUri(Uri uri) {
        ContentResolver contentResolver = activity.getContentResolver();
        try {
            return contentResolver.openInputStream(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Reads only the first entry of the archive, in chunks of up to 1024 bytes, into a byte array
     * and ignores any later entries. An archive with no entries throws IOException. The returned
     * stream is independent of zipStream, which the caller still closes.
     */
    public InputStream extractFirstEntry(InputStream zipStream) throws IOException {
        ZipInputStream zipInputStream = new ZipInputStream(zipStream);
        // 获取ZIP文件中的第一个条目
        ZipEntry entry = zipInputStream.getNextEntry();
        if (entry == null) {
            throw new IOException("No entries found in the zip file");
        }
        // 将第一个条目的内容读取到ByteArrayOutputStream中
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = zipInputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, len);
        }
        zipInputStream.closeEntry();
        // 创建一个新的ByteArrayInputStream，它将包含第一个条目的内容
        return new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
    }

    /**
     * Picks the data source in priority order: an EXTRA_FROM of 1 or 2 from the launch helpers,
     * then an ACTION_VIEW intent that carries a MIME type, and otherwise the error dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_resume_data);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("\u4ece\u672c\u5730\u6062\u590d\u6570\u636e");
        }

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        source = intent.getIntExtra(EXTRA_FROM, 0);
        if (source == 1) {
            fileId = getIntent().getLongExtra(EXTRA_FILE_ID, 0L);
            checkPermission(fileId != 0);
        } else if (source == 2) {
            fileUri = intent.getParcelableExtra(EXTRA_FILE_URI);
            checkPermission(fileUri != null);
        } else if (Intent.ACTION_VIEW.equals(action) && type != null) {
            fileUri = intent.getData();
            checkPermission(fileUri != null);
        } else {
            showInvalidPathDialog();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the action-bar home button is handled, and it closes the screen.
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
