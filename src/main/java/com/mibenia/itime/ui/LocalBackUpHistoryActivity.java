/*
 * Lists local backups and lets the user restore one, delete them all, or make a backup before
 * restoring, with the storage path chosen by Android version. On Android 10 and later it queries
 * MediaStore under Documents/iTime/backup/ and keeps each row's _ID; on older versions it lists
 * files in iTime/backup/ on external storage and keeps each absolute path. Either way, each backup
 * becomes a KeyValuePair whose key is the file name without its suffix and whose value is passed
 * unchanged to ResumeDataActivity. A back-up-first restore stores that value in selectedPath,
 * starts LocalBackupService, and finishes in onBackupSuccess when a BackupFinishedEvent arrives
 * over EventBus.
 */
package com.mibenia.itime.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.event2.BackupFinishedEvent;

import app.growth.model.KeyValuePair;

import app.provider.BackupItemProvider;

import app.res.ColorRes;
import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.provider.DividerItemDecoration;
import com.mibenia.itime.service.LocalBackupService;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.FileUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.mibenia.itime.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class LocalBackUpHistoryActivity
        extends BaseActivity {
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private Items items;
    private MultiTypeAdapter adapter;
    private TextView emptyTipView;
    /**
     * Value of the last clicked row, either a file path or a MediaStore id string; onBackupSuccess
     * restores it unless it is empty.
     */
    private String selectedPath = "";
    /**
     * Set by loadBackupList on each load and reused by both delete actions, so deletion targets
     * the folder the list came from.
     */
    private String backupDirPath = "";
    private ActionBar actionBar;
    private SmartRefreshLayout refreshLayout;

    /**
     * On a null or empty result the list is hidden, but items keeps its previous rows.
     */
    private void loadBackupList() {
        List backups;
        // RELATIVE_PATH queries need Android 10; older versions read the folder directly from the
        // file system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            backupDirPath = Environment.DIRECTORY_DOCUMENTS + "/iTime/backup/";
            backups = queryMediaBackups(backupDirPath, "itime");
        } else {
            backupDirPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/iTime/backup/";
            backups = listFileBackups(backupDirPath, "itime");
        }

        if (backups != null && backups.size() > 0) {
            items.clear();
            items.addAll(backups);
            adapter.notifyDataSetChanged();
            emptyTipView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            emptyTipView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            ToastUtils.show(this, "你还没有备份过");
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, LocalBackUpHistoryActivity.class));
    }

    /**
     * Returns null when the folder or its listing is missing; loadBackupList treats null like an
     * empty list.
     */
    public List listFileBackups(String dirPath, String suffix) {
        File backupDir = new File(dirPath);

        if (!backupDir.exists()) {
            return null;
        }

        File[] files = backupDir.listFiles();
        if (files == null) {
            return null;
        }

        List<KeyValuePair> list = new ArrayList<>();
        for (File f : files) {
            // endsWith does not require a dot before the suffix; the trim below always removes one
            // extra character for it.
            if (f.isFile() && f.getName().endsWith(suffix)) {
                String name = f.getName();
                String path = f.getAbsolutePath();

                // Drops the suffix plus one character for the dot: "abc.itime" has length 9, so
                // substring(0, 9 - 5 - 1) gives "abc".
                String createTime = f.getName().substring(0, name.length() - suffix.length() - 1);
                try {
                    KeyValuePair keyValuePair = new KeyValuePair();
                    keyValuePair.key = createTime;
                    keyValuePair.value = path;
                    list.add(keyValuePair);
                } catch (Exception igore) {

                }
            }
        }

        // 按时间逆序
        Collections.sort(list, new Comparator<KeyValuePair>() {
            @Override
            public int compare(KeyValuePair o1, KeyValuePair o2) {
                // Reverse string order on the key, so "b" comes before "a"; this is newest first
                // only when names sort by creation time.
                return o2.key.compareTo(o1.key);
            }
        });

        return list;
    }

    /**
     * Matches every row whose RELATIVE_PATH starts with path, subfolders included, then filters by
     * name suffix in Java; each value is the _ID read as a string, not a file path.
     */
    public List queryMediaBackups(String path, String fileSuffix) {
        List<KeyValuePair> keyValuePairs = new ArrayList<>();
        Uri collection = MediaStore.Files.getContentUri("external");

        String[] projection = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.RELATIVE_PATH
        };
        String selection = MediaStore.MediaColumns.RELATIVE_PATH + " LIKE ?";
        String[] selectionArgs = new String[]{path + "%"};

        // try-with-resources closes the cursor on every exit, including an exception thrown during
        // iteration.
        try (Cursor cursor = getContentResolver().query(
                collection,
                projection,
                selection,
                selectionArgs,
                null
        )) {
            // moveToFirst returns false on an empty cursor, so the do-while body never runs when
            // there are no rows.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String name =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));

                    if (name.endsWith(fileSuffix)) {
                        KeyValuePair keyValuePair = new KeyValuePair();
                        // Same trim as listFileBackups: removes the suffix and the one character
                        // before it.
                        keyValuePair.key = name.substring(0, name.length() - fileSuffix.length() - 1);
                        keyValuePair.value =
                                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                        keyValuePairs.add(keyValuePair);
                    }
                } while (cursor.moveToNext());
            }
        }
        Collections.sort(keyValuePairs, new Comparator<KeyValuePair>() {
            @Override
            public int compare(KeyValuePair o1, KeyValuePair o2) {
                // Same descending key order as listFileBackups, so both storage paths present rows
                // alike.
                return o2.key.compareTo(o1.key);
            }
        });
        return keyValuePairs;
    }

    /**
     * The progress dialog stays up until onBackupSuccess hides it.
     */
    public void startBackup() {
        showMessageDialog("数据备份中...", false);
        LocalBackupService.startBackupService(activity);
    }

    /**
     * Reloads the list first; a pending restore then runs only if selectedPath is non-empty, and
     * the clear menu empties it before starting its backup.
     */
    @Subscribe
    public void onBackupSuccess(BackupFinishedEvent backupFinishedEvent) {
        hideDialog();
        ToastUtils.show(activity, "备份成功");
        loadBackupList();
        if (TextUtils.isEmpty(selectedPath))
            return;
        ResumeDataActivity.launch(activity, 1, selectedPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault()
                .register(this);
        setContentView(Layouts.activity_local_backup_history);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("备份记录");
        }


        refreshLayout = findViewById(ViewIds.refreshLayout);
        recyclerView = findViewById(ViewIds.rv_backup);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, 0,
                DensityUtils.dpToPx(this, 0.5f), ContextCompat.getColor(this, ColorRes.light_divider_color));
        recyclerView.addItemDecoration(dividerItemDecoration);

        items = new Items();
        adapter = new MultiTypeAdapter();
        final BackupItemProvider backupItemProvider =
                new BackupItemProvider();
        backupItemProvider.setOnItemClickListener(new BackupItemProvider.OnBackupItemClickListener() {
            @Override
            public void onBackupItemClick(int pos, final KeyValuePair item) {
                // Saved before the dialog opens so that back-up-first can restore this row later;
                // direct restore uses item.value at once.
                selectedPath = item.value;
                new MaterialDialog.Builder(activity).title("从本地分恢复数据")
                        .content("本地数据恢复将会先清除所有数据，然后恢复到之前的备份数据，所以在恢复之前最好先进行一次本地数据备份")
                        .positiveText("先备份再恢复").onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction d) {
                        startBackup();
                        materialDialog.dismiss();
                    }
                }).negativeText("直接恢复").onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction d) {
                        ResumeDataActivity.launch(activity, 1, item.value);
                        materialDialog.dismiss();
                    }
                }).onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction d) {
                        materialDialog.dismiss();
                    }
                }).neutralText("取消").show();
            }
        });

        adapter.register(KeyValuePair.class, backupItemProvider);
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // emptyTipView is bound before loadBackupList, which sets its visibility.
        emptyTipView = findViewById(ViewIds.tv_empty_tip);
        loadBackupList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_local_backup, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault()
                .unregister(this);
    }

    /**
     * Deletes, in one resolver call, every row under path (subfolders included, through the
     * trailing %) whose display name ends with fileSuffix.
     */
    private void deleteBackupMediaFiles(String path, String fileSuffix) {
        Uri collection = MediaStore.Files.getContentUri("external");

        String selection = MediaStore.MediaColumns.RELATIVE_PATH + " LIKE ? AND " + MediaStore.MediaColumns.DISPLAY_NAME +
                " LIKE ?";
        // With path "Documents/iTime/backup/" and suffix "itime", the arguments are
        // "Documents/iTime/backup/%" and "%itime".
        String[] selectionArgs = new String[]{path + "%", "%" + fileSuffix};

        getContentResolver()
                .delete(collection, selection, selectionArgs);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        // Both buttons delete by version: MediaStore rows on Android 10 and later, and the whole
        // backup folder path otherwise.
        if (itemId == ViewIds.menu_clear_backup) {
            new MaterialDialog.Builder(activity).title("删除所有备份记录")
                    .content("备份数据记录会占用一些手机存储空间，可以定期进行删除；删除后，建议立即进行一次数据备份。")
                    .positiveText("删除后立即备份").onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction d) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                deleteBackupMediaFiles(backupDirPath, "itime");
                            } else {
                                FileUtils.deleteDirectory(backupDirPath);
                            }
                            ToastUtils.show(activity, "删除成功");
                            // Emptied so the backup started next does not lead onBackupSuccess
                            // into a restore.
                            selectedPath = "";
                            startBackup();
                            materialDialog.dismiss();
                        }
                    }).negativeText("直接删除").onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog materialDialog, DialogAction d) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        deleteBackupMediaFiles(backupDirPath, "itime");
                    } else {
                        FileUtils.deleteDirectory(backupDirPath);
                    }
                    // A direct delete reloads the list now; the other button reloads through
                    // onBackupSuccess.
                    loadBackupList();
                    ToastUtils.show(activity, "删除成功");
                    materialDialog.dismiss();
                }
            }).show();
        }
        return false;
    }
}
