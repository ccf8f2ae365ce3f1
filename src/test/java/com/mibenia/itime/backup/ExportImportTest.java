/*
 * Tests export of records to an .xls workbook, read back with jxl, and restore from a backup file
 * that another app opens with ACTION_VIEW. Each test starts with a fresh database and
 * FakeMediaStore registered, and Rx io work runs on the calling thread. Records come from
 * LocalBackupTest.addRecord: type 1, 08:00–09:00, 60 minutes. The settings screen answers export
 * with a members-only dialog, so exportDecember calls ExportHelper.exportExcel directly with the
 * month those records fall in.
 */
package com.mibenia.itime.backup;

import static com.mibenia.itime.backup.LocalBackupTest.addRecord;
import static com.mibenia.itime.backup.LocalBackupTest.idle;
import static com.mibenia.itime.backup.LocalBackupTest.recordCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.db.FreshDatabase;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.service.LocalBackupService;
import com.mibenia.itime.ui.Resume2DataActivity;
import com.mibenia.itime.ui.setting.DataSettingActivity;
import com.mibenia.itime.utils.ExportDialog;
import com.mibenia.itime.utils.FileUtils;
import com.mibenia.itime.view.SwitchMultiButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.export.ExportHelper;
import app.export.GrowthCallback;
import app.growth.model.DateRange;
import app.res.ViewIds;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import jxl.CellType;
import jxl.Sheet;
import jxl.Workbook;

/** Export of the records to a spreadsheet, and import of a backup file opened from outside. */
@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        FreshDatabase.use();
        // Registers the fake provider under the "media" authority that the backup code writes to.
        FakeMediaStore.install();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void exportRecordsToASpreadsheet() throws Exception {
        addRecord(1, "reading");
        // The settings screen keeps export for members.
        DataSettingActivity settings = Robolectric.buildActivity(DataSettingActivity.class).setup().get();
        settings.findViewById(ViewIds.ll_export_excel).performClick();
        idle();
        // The screen's export entry is refused; the rest of the test exports through ExportHelper
        // instead.
        assertEquals("会员专享", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());

        String file = exportDecember();
        assertTrue(file.endsWith(".xls"));
        // jxl's getCell takes (column, row), and row 1 is the first row under the header. For the
        // record added above, the test expects column 1 to be "08:00", column 3 to be "60" and
        // column 7 to be "reading".
        Sheet records = Workbook.getWorkbook(new File(file)).getSheet("详细记录");
        assertEquals("08:00", records.getCell(1, 1).getContents());
        assertEquals("60", records.getCell(3, 1).getContents());
        assertEquals("reading", records.getCell(7, 1).getContents());
    }

    @Test
    public void importABackupFile() {
        addRecord(1, "reading");
        // Runs LocalBackupService with no intent, as the daily backup does. The file below is
        // where the test expects the zip it writes.
        Robolectric.buildService(LocalBackupService.class).create().startCommand(0, 1);
        idle();
        File backup = new File(FileUtils.getCacheFile(RuntimeEnvironment.getApplication(), "cloudBackup"), "itime.db3.zip");
        // A different record replaces the backed-up one, so the restore can be seen: record 1
        // back, record 2 gone, one row left.
        RecordDbManager.getInstance().deleteAllRecord();
        addRecord(2, "later");

        // Another app (a file manager) opens the file: the system picks the activity from the manifest.
        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(backup), "application/octet-stream");
        // resolveActivity goes by the intent filters in the merged manifest. The test requires
        // Resume2DataActivity to answer this intent and to be exported so other apps can start it.
        android.content.pm.ActivityInfo handler = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(open, 0).activityInfo;
        assertEquals(Resume2DataActivity.class.getName(), handler.name);
        assertTrue(handler.exported);
        // setClassName makes the intent explicit, as the system would after resolving it, while
        // keeping the file URI and type.
        Resume2DataActivity restore = Robolectric.buildActivity(Resume2DataActivity.class,
                open.setClassName(handler.packageName, handler.name)).setup().get();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(restore.isFinishing());
        assertEquals("reading", RecordDbManager.getInstance().findRecord(1).getComment());
        assertEquals(1, recordCount());
    }

    @Test
    public void dailySheetKeepsTheDateBesideARecordOfAGoneType() throws Exception {
        addRecord(1, "reading");
        // a record of the same day whose type is gone from the type list
        Record gone = new Record();
        gone.setRecordId(2);
        gone.setTypeId(99);
        gone.setYear(2026);
        gone.setMonth(12);
        gone.setDay(17);
        gone.setStartTime("10:00");
        gone.setEndTime("10:30");
        gone.setIntervalMinites(30);
        RecordDbManager.getInstance().insert(gone);
        String file = exportDecember();
        Sheet daily = Workbook.getWorkbook(new File(file)).getSheet("日统计");
        // Column 0 of the daily sheet's first data row must stay a date cell even though that day
        // holds a record whose type is missing.
        assertEquals(CellType.DATE, daily.getCell(0, 1).getType());
    }

    @Test
    public void exportDialogOpenedAgainExportsAllDataAsItsSwitchShows() {
        DataSettingActivity settings = Robolectric.buildActivity(DataSettingActivity.class).setup().get();
        DateRange[] range = new DateRange[1];
        // The callback stores the DateRange the dialog hands back on confirm.
        ExportDialog.getInstance().showExportDialog(settings, r -> range[0] = r);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((SwitchMultiButton) dialog.getCustomView().findViewById(ViewIds.smb_end_date_type)).setSelectedTab(1);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(1, range[0].days);

        // opened again, the switch shows "all" and the user confirms
        ExportDialog.getInstance().showExportDialog(settings, r -> range[0] = r);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(0, range[0].days);
    }

    /** Exports December 2026 to a spreadsheet, as the data settings' export does, and gives its path. */
    private static String exportDecember() {
        // A one-element array lets the anonymous callback hand the path back to this method.
        String[] file = new String[1];
        ExportHelper.exportExcel(new GrowthCallback() {
            public void onRefresh() {
            }

            public void onResult(String path) {
                file[0] = path;
            }

            public void onCancel() {
            }

            public void onStart() {
            }

            public void onFinish() {
            }
        }, 1, 2026, 12, 1, 2026, 12, 31);
        idle();
        // This is null if onResult has not run by the time the looper is idle.
        return file[0];
    }
}
