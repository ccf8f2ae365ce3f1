/*
 * Drives local backup through the data settings screen, the backup history screen,
 * LocalBackupService and Resume2DataActivity, on a fresh database with FakeMediaStore as the media
 * provider. It also holds the static helpers the other backup tests import: idle, addRecord and
 * recordCount. Robolectric starts no service and no activity by itself. Each step therefore pops
 * the queued intent and builds the component from it, as runStartedService does for
 * LocalBackupService.
 */
package com.mibenia.itime.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.db.FreshDatabase;
import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.service.LocalBackupService;
import com.mibenia.itime.ui.Local2BackUpHistoryActivity;
import com.mibenia.itime.ui.Resume2DataActivity;
import com.mibenia.itime.ui.setting.DataSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.res.ViewIds;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Local backup jobs: back up now, the history, restore, delete all, and the daily backup. */
@RunWith(RobolectricTestRunner.class)
public class LocalBackupTest {

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        FreshDatabase.use();
        FakeMediaStore.install();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    static void idle() {
        // Runs every task that is due on the main looper now, including ones posted during the
        // run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every record made here has type 1, the same fixed day, and 08:00–09:00 with 60 minutes. Only
     * the id and the comment differ.
     */
    static Record addRecord(long id, String comment) {
        Record record = new Record();
        record.setRecordId(id);
        record.setTypeId(1);
        record.setYear(2026);
        record.setMonth(12);
        record.setDay(17);
        record.setStartTime("08:00");
        record.setEndTime("09:00");
        record.setIntervalMinites(60);
        record.setComment(comment);
        RecordDbManager.getInstance().insert(record);
        return record;
    }

    static int recordCount() {
        // Counts rows straight from SQLite with a raw query, not through the record manager.
        return DBManager.getInstance().getSQLiteDatabase().rawQuery("select * from record", null).getCount();
    }

    /** Runs the service that a caller started, as the system would. */
    static void runStartedService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started);
        // Fails with an assertion if nothing was queued or if the queued service is a different
        // one.
        assertEquals(LocalBackupService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(LocalBackupService.class, started).create().startCommand(0, 1);
        idle();
    }

    private static RecyclerView list(Local2BackUpHistoryActivity a) {
        RecyclerView list = a.findViewById(ViewIds.rv_backup);
        // Without measure and layout, the list makes no view holders, and
        // findViewHolderForAdapterPosition(0) would return null. The size is large enough for the
        // rows these tests create.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    private static MaterialDialog dialog() {
        // Idles first so that a dialog opened by the click just before is the latest one.
        idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void backUpNowRestoreAndClearAll() {
        addRecord(1, "reading");
        DataSettingActivity settings = Robolectric.buildActivity(DataSettingActivity.class).setup().get();
        // Back up now: a confirm dialog, then a queued service, then the success toast once the
        // service runs.
        settings.findViewById(ViewIds.ll_db_back_up).performClick();
        idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        runStartedService();
        assertEquals("备份成功", ShadowToast.getTextOfLatestToast());

        settings.findViewById(ViewIds.ll_db_resume).performClick();
        // The restore entry only queues the history screen's intent; the test builds the screen
        // from it.
        Intent open = shadowOf(settings).getNextStartedActivity();
        Local2BackUpHistoryActivity history = Robolectric.buildActivity(Local2BackUpHistoryActivity.class, open).setup().get();
        RecyclerView list = list(history);
        assertEquals(1, list.getAdapter().getItemCount());

        // The record is gone, then restored from the backup ("restore directly").
        RecordDbManager.getInstance().deleteAllRecord();
        addRecord(2, "made after the backup");
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.tv_backup).performClick();
        // The negative button is the "restore directly" choice. It queues Resume2DataActivity,
        // which the next lines check and build.
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        Intent resume = shadowOf(history).getNextStartedActivity();
        assertEquals(Resume2DataActivity.class.getName(), resume.getComponent().getClassName());
        Resume2DataActivity restore = Robolectric.buildActivity(Resume2DataActivity.class, resume).setup().get();
        idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(restore.isFinishing());
        assertEquals("reading", RecordDbManager.getInstance().findRecord(1).getComment());
        // A restore replaces the data: what was made after the backup is gone.
        assertEquals(1, recordCount());

        // Clear all, directly.
        shadowOf(history).clickMenuItem(ViewIds.menu_clear_backup);
        // As with restore, the negative button is the "directly" choice. Afterwards the empty tip
        // shows and the screen finds no backup files.
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertEquals(View.VISIBLE, history.findViewById(ViewIds.tv_empty_tip).getVisibility());
        assertEquals(0, history.queryBackupFiles().size());
    }

    @Test
    public void dailyBackupWhenTheAppGoesToTheBackground() {
        addRecord(1, "reading");
        PreferenceManager preferences = new PreferenceManager(RuntimeEnvironment.getApplication());
        // Sets the privacy and widget flags, plus an old last-backup date so the daily backup
        // counts as due when the screen goes to the background.
        preferences.setPrivacyShow(true);
        preferences.setWidgetFinishSelf(true);
        preferences.setLocalBackupDate("2000-01-01");
        ActivityController<Local2BackUpHistoryActivity> screen = Robolectric.buildActivity(Local2BackUpHistoryActivity.class).setup();
        idle();
        // Pausing and stopping the screen is how the test sends the app to the background. It must
        // queue LocalBackupService, which runStartedService requires.
        screen.pause().stop();
        runStartedService();
        assertEquals(1, screen.get().queryBackupFiles().size());
    }

    @Test
    public void cancelledRestoreIsNotStartedByALaterBackup() {
        addRecord(1, "reading");
        // Makes one backup first, so the history list has an item to tap.
        LocalBackupService.startBackupService(RuntimeEnvironment.getApplication());
        runStartedService();
        PreferenceManager preferences = new PreferenceManager(RuntimeEnvironment.getApplication());
        preferences.setPrivacyShow(true);
        preferences.setWidgetFinishSelf(true);
        preferences.setLocalBackupDate("2000-01-01");
        ActivityController<Local2BackUpHistoryActivity> screen = Robolectric.buildActivity(Local2BackUpHistoryActivity.class).setup();
        RecyclerView list = list(screen.get());
        // Tap the backup, then cancel the restore dialog.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.tv_backup).performClick();
        // The neutral button cancels the restore choice; no restore activity is started here.
        dialog().getActionButton(DialogAction.NEUTRAL).performClick();
        idle();
        // The daily backup runs when the app goes to the background: no restore may open.
        screen.pause().stop();
        runStartedService();
        // The later daily backup must not start the restore that was cancelled, so no activity is
        // queued.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }
}
