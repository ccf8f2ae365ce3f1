/*
 * Runs the cloud backup flow against a local CloudStubServer: the backup screen, the upload
 * service, the restore screen and the delete service. Each test gets a fresh database and a
 * cleared session. The server's URL reaches the app through the itime.cloud.url system property,
 * which is set before OssStorage is initialised. Rx io work runs on the calling thread, but the
 * storage client replies on threads of its own, so await polls while idling the main looper.
 * SyncTest also uses await, signIn and the NumericAddresses shadow.
 */
package com.mibenia.itime.backup;

import static com.mibenia.itime.backup.LocalBackupTest.addRecord;
import static com.mibenia.itime.backup.LocalBackupTest.idle;
import static com.mibenia.itime.backup.LocalBackupTest.recordCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.InetAddresses;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.db.FreshDatabase;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.service.DeleteBackUpService;
import com.mibenia.itime.service.UploadService;
import com.mibenia.itime.ui.BackUpActivity;
import com.mibenia.itime.ui.ResumeDataActivity;
import com.mibenia.itime.ui.user.LoginActivity;
import com.mibenia.itime.data.bean.UserBackUp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import app.cloud.OssStorage;
import app.res.ViewIds;
import cloudstub.CloudStubServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.MultiTypeAdapter;
import session.UserSession;

/** Cloud backup against the replacement server: upload, list, and restore; the screen stays members-only. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CloudBackupTest.NumericAddresses.class)
public class CloudBackupTest {
    /** Robolectric takes "localhost" for a numeric address; the storage SDK then sends no Host header. */
    @Implements(InetAddresses.class)
    public static class NumericAddresses {
        @Implementation
        protected static boolean isNumericAddress(String address) {
            return address.matches("[0-9.]+") || address.contains(":");
        }
    }

    /**
     * One server per test, started in setUp and stopped in tearDown.
     */
    private CloudStubServer server;

    @Before
    public void setUp() throws Exception {
        // Work scheduled on Schedulers.io() runs synchronously on the thread that subscribes;
        // RxJavaPlugins.reset in tearDown undoes this for later tests.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        FreshDatabase.use();
        UserSession.clear();
        server = new CloudStubServer().start();
        // Cleared in tearDown so a later test never picks up the URL of a server that has been
        // stopped.
        System.setProperty("itime.cloud.url", server.getUrl());
        OssStorage.getInstance().init();
        Thread.sleep(500); // the storage client is built on a thread of its own
    }

    @After
    public void tearDown() {
        System.clearProperty("itime.cloud.url");
        server.stop();
        RxJavaPlugins.reset();
    }

    /** Idles the main looper until the condition holds (replies come on the client's threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 400 rounds of 50 ms, about 20 seconds in all, before giving up.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Runs main-looper tasks posted by callbacks from other threads, so their UI changes
            // are visible to the condition.
            idle();
        }
        // Checks once more, so a timeout fails the test instead of returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Fills the login form with the given account and a fixed password, ticks the privacy box and
     * taps login. The test requires the session to report a signed-in user after a single idle.
     */
    static void signIn(String account) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(ViewIds.cb_privacy)).setChecked(true);
        ((EditText) login.findViewById(ViewIds.et_name)).setText(account);
        ((EditText) login.findViewById(ViewIds.et_password)).setText("secret1");
        login.findViewById(ViewIds.btn_login).performClick();
        idle();
        assertTrue(UserSession.getUser().isUserLogin());
    }

    @Test
    public void uploadListAndRestore() throws Exception {
        signIn("ann@mail.example");
        addRecord(1, "reading");
        BackUpActivity screen = Robolectric.buildActivity(BackUpActivity.class).setup().get();
        RecyclerView list = screen.findViewById(ViewIds.rv_backup);
        // A new account has no backups, so the list loads from the server and ends on the empty
        // tip.
        await(() -> screen.findViewById(ViewIds.tv_empty_tip).getVisibility() == View.VISIBLE);

        // Backing up from the screen is for members: refused.
        screen.findViewById(ViewIds.tv_start_backup).performClick();
        idle();
        // Tapping start backup on the screen gives the members-only dialog checked here.
        // getNextStartedService returning null proves no service was queued.
        assertEquals("会员专享", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() == null);

        // The upload service itself (what the screen starts) backs up for the signed-in user.
        UploadService.start(screen);
        // UploadService.start only queues an intent. Robolectric does not run services itself, so
        // the test builds the service from that intent and calls startCommand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(UploadService.class, started).create().startCommand(0, 1);
        MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
        // The upload's result reaches the screen already open. One item means the server now lists
        // exactly one backup.
        await(() -> adapter.getItemCount() == 1);
        UserBackUp backUp = (UserBackUp) adapter.getItems().get(0);
        // The object key taken from the listed backup must exist on the server.
        assertNotNull(server.getObject(backUp.getBackUpUrl()));

        // Restore: the records made since are replaced by the backup's.
        RecordDbManager.getInstance().deleteAllRecord();
        // After a wipe, a different record is added, so the restore's effect can be seen: record 1
        // comes back and this record is gone.
        addRecord(2, "later");
        String zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "restore/itime.db3.json.zip").getPath();
        String[] saved = new String[1];
        // saved[0] is checked right after this call, so the test relies on onSuccess running
        // before downloadFile returns. onFailure leaves saved[0] null, and the assertion then
        // fails.
        OssStorage.getInstance().downloadFile(backUp.getBackUpUrl(), zip, new OssStorage.TransferCallback() {
            @Override
            public void onSuccess(String path) {
                saved[0] = path;
            }

            @Override
            public void onFailure() {
            }
        });
        assertEquals(zip, saved[0]);
        // launch only queues an activity intent on the screen. The restore activity is built from
        // that intent, and its dialog's positive button starts the restore.
        ResumeDataActivity.launch(screen, 1, saved[0]);
        ResumeDataActivity restore = Robolectric.buildActivity(ResumeDataActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(restore.isFinishing());
        assertEquals("reading", RecordDbManager.getInstance().findRecord(1).getComment());
        // The restore replaces the data rather than merging, so record 2 is gone and the count is
        // one.
        assertEquals(1, recordCount());

        // Clear all cloud backups.
        screen.findViewById(ViewIds.tv_delete_all).performClick();
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming clear-all queues DeleteBackUpService. It is run by hand, and the screen must
        // then go back to the empty tip.
        Intent delete = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(DeleteBackUpService.class, delete).create().startCommand(0, 1);
        await(() -> screen.findViewById(ViewIds.tv_empty_tip).getVisibility() == View.VISIBLE);
    }

    @Test
    public void uploadRefusedWithoutSignIn() throws Exception {
        // The session was cleared in setUp and no one signs in, so the upload must fail and show
        // the failure toast.
        Robolectric.buildService(UploadService.class).create().startCommand(0, 1);
        await(() -> "云备份失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tappingTheBackupNotificationOpensTheApp() throws Exception {
        // Grants the notification permission so the service can post its notification. 20001 is
        // the id this test reads the notification under.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildService(UploadService.class).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent tap = shadowOf(manager).getNotification(20001).contentIntent;
        // The notification's content intent must start an activity, not a service or a broadcast.
        assertTrue(shadowOf(tap).isActivityIntent());
        await(() -> "云备份失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
