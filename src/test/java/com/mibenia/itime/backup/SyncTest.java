/*
 * Tests cloud sync for one account between installs, through CloudStubServer, with the same server
 * setup as CloudBackupTest. This test also subscribes itself to the default EventBus. A sync pass
 * ends by posting a TextHolder, and onSyncEnded stores its text in outcome. runSync pops queued
 * services until it finds SyncDataService, runs it, and waits with await until outcome is set.
 * freshInstall empties the record table, the DAO cache and the row-version counter, so the next
 * pass starts as if nothing had been synced.
 */
package com.mibenia.itime.backup;

import static com.mibenia.itime.backup.CloudBackupTest.await;
import static com.mibenia.itime.backup.CloudBackupTest.signIn;
import static com.mibenia.itime.backup.LocalBackupTest.addRecord;
import static com.mibenia.itime.backup.LocalBackupTest.idle;
import static com.mibenia.itime.backup.LocalBackupTest.recordCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.db.FreshDatabase;
import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.service.SyncDataService;
import com.mibenia.itime.ui.AsyncDataActivity;
import com.mibenia.itime.ui.RecordListActivity;
import com.mibenia.itime.ui.main.TabMainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.cloud.OssStorage;
import app.res.ViewIds;
import app.sync.TextHolder;
import cloudstub.CloudStubServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.MultiTypeAdapter;
import session.UserSession;
import sync.RowVersionCounter;

/** Cloud sync through the replacement server: one install uploads, a fresh one gets the records. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CloudBackupTest.NumericAddresses.class)
public class SyncTest {
    private CloudStubServer server;
    /**
     * volatile because the subscriber may be called on a client thread while await reads the field
     * on the test thread.
     */
    private volatile String outcome;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        FreshDatabase.use();
        UserSession.clear();
        server = new CloudStubServer().start();
        System.setProperty("itime.cloud.url", server.getUrl());
        OssStorage.getInstance().init();
        Thread.sleep(500);
        // Unregistered in tearDown, so the default bus keeps no instance from an earlier test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        System.clearProperty("itime.cloud.url");
        server.stop();
        RxJavaPlugins.reset();
    }

    @Subscribe
    public void onSyncEnded(TextHolder text) {
        outcome = text.text;
    }

    /** Runs the sync service that the app started and waits for the pass to end. */
    private String runSync() throws InterruptedException {
        idle();
        Intent started;
        // Skips any other queued services. The test fails if the queue runs out before a
        // SyncDataService intent turns up.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull(started);
        } while (!SyncDataService.class.getName().equals(started.getComponent().getClassName()));
        // Reset before the run, so an outcome left over from an earlier pass cannot satisfy await.
        outcome = null;
        Robolectric.buildService(SyncDataService.class, started).create().startCommand(0, 1);
        await(() -> outcome != null);
        return outcome;
    }

    /** A fresh install: no records, nothing synced yet. */
    private static void freshInstall() {
        DBManager.getInstance().getSQLiteDatabase().execSQL("delete from record");
        // Clearing the DAO session drops its cached entities, so later lookups read the emptied
        // table.
        DBManager.getInstance().getDaoSession().clear();
        // -1 for both the version and the first full timestamp is what this test uses to mean
        // "never synced".
        RowVersionCounter.getInstance().setVersion(-1);
        RowVersionCounter.getInstance().setFirstFullTimestamp(-1);
    }

    @Test
    public void recordsComeDownIntoAFreshInstallAndChangesMerge() throws Exception {
        signIn("ann@mail.example");
        // The records' type: a screen that reloads after the sync drops the records of a type that is missing.
        RecordType type = new RecordType();
        // Type id 1 matches the type that addRecord gives every record.
        type.setTypeId(1L);
        type.setTypeName("阅读");
        type.setStatus("0");
        RecordTypeDbManager.getInstance().insert(type);
        addRecord(1, "reading");
        AsyncDataActivity screen = Robolectric.buildActivity(AsyncDataActivity.class).setup().get();
        ((Switch) screen.findViewById(ViewIds.tgbtn_auto_async)).setChecked(true);
        // runSync needs a queued SyncDataService, and the test relies on turning auto sync on to
        // queue it. With nothing in the cloud, the pass ends with this outcome.
        assertEquals("NoSuchKey", runSync()); // nothing in the cloud yet: the screen asks for a reset

        screen.findViewById(ViewIds.ll_reset_async_data).performClick();
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The reset confirmation queues the sync service after some further work, so the test
        // waits until an intent is queued before running it.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        assertEquals("数据云同步成功", runSync()); // the full upload

        freshInstall();
        // The main screen and the day list for the record's date and type are opened before the
        // sync, so the test can check what they show once it ends.
        Robolectric.buildActivity(TabMainActivity.class).setup();
        RecordListActivity day = Robolectric.buildActivity(RecordListActivity.class, new Intent().putExtra("year", 2026)
                .putExtra("month", 12).putExtra("day", 17).putExtra("typeId", 1L)).setup().get();
        Robolectric.buildActivity(AsyncDataActivity.class).setup();
        assertEquals("数据云同步成功", runSync());
        assertEquals("reading", RecordDbManager.getInstance().findRecord(1).getComment());
        idle();
        int shown = 0; // the day's record list open behind shows the record that came down
        // Only Record items are counted; other item types in the adapter are not counted.
        for (Object item : ((MultiTypeAdapter) ((RecyclerView) day.findViewById(ViewIds.recyclerView)).getAdapter()).getItems()) {
            if (item instanceof Record) shown++;
        }
        assertEquals(1, shown);
        // the open main screen showed the full load while it ran, and closed it at the end
        MaterialDialog loading = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.getContentView().getText().toString().startsWith("全量数据载入中"));
        assertFalse(loading.isShowing());

        // A record made here goes up as a change; another fresh install gets the full copy and the change.
        addRecord(3, "running");
        // Record 3 was made after the full upload, so it goes up as a change. The next fresh
        // install must then end with both records and a row count of two.
        Robolectric.buildActivity(AsyncDataActivity.class).setup();
        assertEquals("数据云同步成功", runSync());
        freshInstall();
        Robolectric.buildActivity(AsyncDataActivity.class).setup();
        assertEquals("数据云同步成功", runSync());
        assertEquals("reading", RecordDbManager.getInstance().findRecord(1).getComment());
        assertEquals("running", RecordDbManager.getInstance().findRecord(3).getComment());
        assertEquals(2, recordCount());
    }
}
