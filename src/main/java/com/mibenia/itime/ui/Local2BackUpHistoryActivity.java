/*
 * Lists local backups on Android 10 and later, and lets the user restore one, delete them all, or
 * make a backup before restoring. Backups come from two sources: a MediaStore query of the
 * Documents/iTime/backup/ folder, which yields BackupDocumentItem rows, and a document tree the
 * user grants, which yields DocumentFile rows. The MultiTypeAdapter picks a provider by row class
 * and sends clicks to onBackupItemClick or onDocumentClick. Both handlers open the same restore
 * dialog. Its back-up-first choice starts LocalBackupService and leaves the restore to
 * onBackupSuccess, which runs when a BackupFinishedEvent arrives over EventBus; selectedBackupId
 * carries the chosen MediaStore id across that gap.
 */
package com.mibenia.itime.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.event2.BackupFinishedEvent;

import app.growth.model.BackupDocumentItem;

import app.provider.BackupProvider;
import app.provider.DocumentBackupProvider;

import app.res.ColorRes;
import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.provider.DividerItemDecoration;
import com.mibenia.itime.service.LocalBackupService;
import com.mibenia.itime.utils.DensityUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.mibenia.itime.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Local2 back up history activity.
 */
@RequiresApi(api = Build.VERSION_CODES.Q)
public class Local2BackUpHistoryActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private TextView emptyTipView;
    private SmartRefreshLayout refreshLayout;
    private Items items;
    private MultiTypeAdapter adapter;
    private ActionBar actionBar;
    /**
     * MediaStore _ID of the backup to restore after a pending backup finishes; -1 means none, and
     * onBackupSuccess launches a restore only when the value differs from -1.
     */
    private long selectedBackupId = -1;
    /**
     * Tree document picked last; the restore callback built in onDocumentClick reads it, so it is
     * set before the dialog is shown.
     */
    private Uri selectedUri;

    /**
     * Stores the id before opening the dialog, so that both the direct-restore callback and a
     * later onBackupSuccess can read it.
     */
    private void onBackupItemClick(BackupDocumentItem backupDocumentItem) {
        selectedBackupId = backupDocumentItem.id;
        showRestoreDialog(() -> Resume2DataActivity.launchWithFileId(activity, selectedBackupId));
    }

    /**
     * Resets selectedBackupId so that a backup finishing from this dialog does not restore a
     * MediaStore row chosen earlier; a document restore runs only through the direct-restore
     * button.
     */
    private void onDocumentClick(DocumentFile documentFile) {
        selectedBackupId = -1;
        selectedUri = documentFile.getUri();
        showRestoreDialog(() -> Resume2DataActivity.launchWithUri(activity, selectedUri));
    }

    private void initActionBar() {
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("备份记录");
        }
    }

    /**
     * Rows are matched to providers by runtime class, so lists passed to showBackups must hold
     * only DocumentFile or BackupDocumentItem objects; items is the adapter's backing list and is
     * changed in place later.
     */
    private void initAdapter() {
        items = new Items();
        adapter = new MultiTypeAdapter();
        adapter.register(DocumentFile.class, new DocumentBackupProvider(this::onDocumentClick));
        adapter.register(BackupDocumentItem.class, new BackupProvider(this::onBackupItemClick));
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reloads from MediaStore; called at startup, after a backup finishes and after a direct
     * delete.
     */
    private void loadBackups() {
        List backups = queryBackupFiles();
        showBackups(backups);
    }

    /**
     * Replaces the list with the granted tree's files, so MediaStore rows stay hidden until
     * loadBackups runs again.
     */
    private void loadDocuments(Uri uri) {
        List docs = listBackupDocuments(uri);
        showBackups(docs);
    }

    /**
     * The callback performs the actual restore and runs only on the direct-restore button;
     * back-up-first defers the restore to onBackupSuccess, while the neutral button or a cancel
     * resets selectedBackupId so a later backup does not start a restore.
     */
    private void showRestoreDialog(Runnable callback) {
        new MaterialDialog.Builder(activity)
                .title("从本地分恢复数据")
                .content("本地数据恢复将会先清除所有数据，然后恢复到之前的备份数据，所以在恢复之前最好先进行一次本地数据备份")
                .positiveText("先备份再恢复")
                .onPositive((dialog1, which) -> {
                    // The dialog closes while the backup runs; any restore is started afterwards
                    // by onBackupSuccess from selectedBackupId.
                    startBackup();
                    dialog1.dismiss();
                })
                .negativeText("直接恢复")
                .onNegative((dialog1, which) -> {
                    // The callback reads selectedBackupId or selectedUri when it runs, so the
                    // reset has to come after it.
                    callback.run();
                    selectedBackupId = -1;
                    dialog1.dismiss();
                })
                .neutralText("取消")
                .onNeutral((dialog1, which) -> {
                    selectedBackupId = -1;
                    dialog1.dismiss();
                })
                .cancelListener(dialog1 -> selectedBackupId = -1)
                .show();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, Local2BackUpHistoryActivity.class));
    }

    /**
     * Null and empty lists are handled alike: the empty tip shows and the list is hidden, but
     * items keeps its previous rows.
     */
    private void showBackups(List backups) {
        if (backups == null || backups.isEmpty()) {
            emptyTipView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            ToastUtils.show(this, "你还没有备份过");
        } else {
            // Clearing before adding replaces the rows instead of appending, so repeated loads do
            // not duplicate entries.
            items.clear();
            items.addAll(backups);
            adapter.notifyDataSetChanged();
            emptyTipView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Deletes each MediaStore file row whose relative path equals the backup folder exactly,
     * issuing one delete per _ID; rows in subfolders are not matched because the selection uses =
     * rather than LIKE.
     */
    public void deleteBackupFiles(Context context) {
        ContentResolver resolver = context.getContentResolver();

        Uri collection = MediaStore.Files.getContentUri("external");
        String selection = MediaStore.MediaColumns.RELATIVE_PATH + "=?";
        // Environment.DIRECTORY_DOCUMENTS is "Documents", so this matches the same folder that
        // queryBackupFiles reads.
        String[] selectionArgs = new String[]{Environment.DIRECTORY_DOCUMENTS + "/iTime/backup/"};
        Cursor cursor = resolver.query(collection, null, selection, selectionArgs, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                Uri uri = ContentUris.withAppendedId(collection, id);
                resolver.delete(uri, null, null);
            }
            cursor.close();
        }
    }

    /**
     * Returns one BackupDocumentItem per file directly in the backup folder, newest first by
     * DATE_ADDED; a null cursor yields an empty list, which showBackups reports as no backups.
     */
    public List queryBackupFiles() {
        List<BackupDocumentItem> list = new ArrayList<>();
        ContentResolver resolver = getContentResolver();
        Uri collection = MediaStore.Files.getContentUri("external");

        String[] projection = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_ADDED
        };

        String selection = MediaStore.MediaColumns.RELATIVE_PATH + "=?";
        String[] selectionArgs = new String[]{"Documents/iTime/backup/"};

        Cursor cursor = resolver.query(
                collection,
                projection,
                selection,
                selectionArgs,
                MediaStore.MediaColumns.DATE_ADDED + " DESC"
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                String name =
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                // MediaStore stores DATE_ADDED in seconds since the epoch, and the value is passed
                // on unconverted.
                long date = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED));

                list.add(new BackupDocumentItem(id, name, size, date));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns only direct children of the tree; subfolders are not searched.
     */
    public List listBackupDocuments(Uri treeUri) {
        List<DocumentFile> backups = new ArrayList<>();

        DocumentFile tree = DocumentFile.fromTreeUri(this, treeUri);
        // A missing or inaccessible tree returns an empty list, which showBackups treats as no
        // backups.
        if (tree == null || !tree.exists()) return backups;

        for (DocumentFile f : tree.listFiles()) {
            // Accepts any file whose name contains ".it" anywhere, so both "a.itime" and
            // "b.it.bak" pass; folders are skipped.
            if (f.isFile() && f.getName() != null && f.getName().contains(".it")) {
                backups.add(f);
            }
        }

        // 按最后修改时间逆序
        Collections.sort(backups, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return backups;
    }

    // ================= View =================

    public void initViews() {
        // Binds the views and sets the list's layout and divider; this must run before
        // initAdapter, which attaches the adapter to recyclerView.
        refreshLayout = findViewById(ViewIds.refreshLayout);
        recyclerView = findViewById(ViewIds.rv_backup);
        emptyTipView = findViewById(ViewIds.tv_empty_tip);

        TextView loadFromFileTV = findViewById(ViewIds.tv_load_from_outfile);
        loadFromFileTV.setVisibility(View.VISIBLE);
        // Entry point to the tree picker; it is always shown on this screen.
        loadFromFileTV.setOnClickListener((view) -> showOpenDocumentTreeDialog());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0,
                DensityUtils.dpToPx(this, 0.5f), ContextCompat.getColor(this, ColorRes.light_divider_color)));
    }

    public void showOpenDocumentTreeDialog() {
        new MaterialDialog.Builder(activity)
                .title("操作提示")
                .content("如果你卸载过爱时间，会造成无法获取之前的本地备份。\n\n为了让爱时间能访问到之前的备份文件，请前往找到Documents/iTime/backup文件夹，允许爱时间访问即可。")
                .positiveText("前往")
                .onPositive((dialog1, which) -> {
                    dialog1.dismiss();
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    // Asks for persistable read/write grants, so onActivityResult can keep access
                    // to the chosen folder.
                    intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Request code 1 is the value onActivityResult checks.
                    startActivityForResult(intent, 1);
                })
                .negativeText("取消")
                .onNegative((dialog1, which) -> dialog1.dismiss())
                .show();
    }

    /**
     * The progress dialog stays up until onBackupSuccess hides it.
     */
    public void startBackup() {
        showMessageDialog("数据备份中...", false);
        LocalBackupService.startBackupService(activity);
    }


    /**
     * Acts only on request 1 with RESULT_OK and data present: persists the grant, then lists the
     * chosen tree.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            Uri treeUri = data.getData();
            // Keeps only the read and write bits the picker actually granted, which are the flags
            // takePersistableUriPermission accepts.
            int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // 持久化权限
            getContentResolver().takePersistableUriPermission(
                    treeUri,
                    takeFlags
            );
            loadDocuments(treeUri);
        }
    }

    /**
     * Runs for each BackupFinishedEvent posted on the default EventBus while this activity is
     * registered.
     */
    @Subscribe
    public void onBackupSuccess(BackupFinishedEvent backupFinishedEvent) {
        hideDialog();
        ToastUtils.show(activity, "备份成功");
        loadBackups();
        // Restores a MediaStore backup chosen with back-up-first, then clears the choice so
        // another backup does not repeat it.
        if (selectedBackupId != -1) {
            Resume2DataActivity.launchWithFileId(activity, selectedBackupId);
            selectedBackupId = -1;
        }
    }

    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activity_local_backup_history);
        initActionBar();
        initViews();
        initAdapter();
        // Registered here and unregistered in onDestroy, so events reach the activity for its
        // whole lifetime.
        EventBus.getDefault().register(this);
        loadBackups();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_local_backup, menu);
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault()
                .unregister(this);
    }

    /**
     * Home closes the screen; the clear item asks whether to back up right after deleting. The
     * method returns false for the clear item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        if (itemId == ViewIds.menu_clear_backup) {
            new MaterialDialog.Builder(activity)
                    .title("删除所有备份记录")
                    .content("备份数据记录会占用一些手机存储空间，可以定期进行删除；删除后，建议立即进行一次数据备份。")
                    .positiveText("删除后立即备份")
                    .onPositive((dialog, which) -> {
                        deleteBackupFiles(activity);
                        ToastUtils.show(activity, "删除成功");
                        // Reset so the onBackupSuccess that follows this backup does not start a
                        // restore.
                        selectedBackupId=-1;
                        startBackup();
                        dialog.dismiss();
                    })
                    .negativeText("直接删除")
                    .onNegative((dialog, which) -> {
                        // A direct delete reloads the list at once; the other button reloads later
                        // through onBackupSuccess.
                        deleteBackupFiles(activity);
                        loadBackups();
                        ToastUtils.show(activity, "删除成功");
                        dialog.dismiss();
                    })
                    .show();
        }
        return false;
    }
}
