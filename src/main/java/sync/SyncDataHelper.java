/*
 * Static helpers for syncing user data through remote storage. They name per-user remote paths for
 * four data archives and one info archive, write a SyncDataInfo as zipped JSON into the app cache,
 * and reset sync state by uploading an info file whose versions are all -1. Once that upload
 * succeeds, the local RowVersionCounter and the row versions of every manager from getAllManagers
 * are reset, so that list decides which tables a reset touches.
 */
package sync;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mibenia.itime.data.bean.SyncDataInfo;
import com.mibenia.itime.data.bean.UserInfo;
import com.mibenia.itime.db.manager.ActionRecordDbManager;
import com.mibenia.itime.db.manager.BaseSyncDbManager;
import com.mibenia.itime.db.manager.BrataNixDbManager;
import com.mibenia.itime.db.manager.FocusRecordDbManager;
import com.mibenia.itime.db.manager.FrequentlyThingsDbManager;
import com.mibenia.itime.db.manager.LimitAppDbManager;
import com.mibenia.itime.db.manager.LockPhoneRecordDbManager;
import com.mibenia.itime.db.manager.MemoTodoDbManager;
import com.mibenia.itime.db.manager.MemoTodoGroupDbManager;
import com.mibenia.itime.db.manager.MemoTodoRecordDbManager;
import com.mibenia.itime.db.manager.NoteDbManager;
import com.mibenia.itime.db.manager.NoteGroupDbManager;
import com.mibenia.itime.db.manager.NoteTagDbManager;
import com.mibenia.itime.db.manager.NoteTagRelDbManager;
import com.mibenia.itime.db.manager.NutMedalDbManager;
import com.mibenia.itime.db.manager.PlanTemplateDbManager;
import com.mibenia.itime.db.manager.PlanTemplateItemDbManager;
import com.mibenia.itime.db.manager.RealTodoDbManager;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.RewardRuleDbManager;
import com.mibenia.itime.db.manager.ZenrinexGridRecordDbManager;
import com.mibenia.itime.db.manager.SummaryMemoDbManager;
import com.mibenia.itime.db.manager.TimePlanDbManager;
import com.mibenia.itime.db.manager.TimePlanItemDbManager;
import com.mibenia.itime.db.manager.TimeTypeDbManager;
import com.mibenia.itime.db.manager.TodayPlanDbManager;
import com.mibenia.itime.db.manager.TodoTargetDbManager;
import com.mibenia.itime.db.manager.TypeTimerDbManager;
import com.mibenia.itime.db.manager.WhiteAppDbManager;
import com.mibenia.itime.utils.FileUtils;
import session.UserSession;
import com.mibenia.itime.utils.AppContext;
import app.cloud.OssStorage;
import sync.RowVersionCounter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public abstract class SyncDataHelper {

    /**
     * Each branch of resetSyncData reports through one of these, skipped when the callback is
     * null.
     */
    public interface ResetCallback {
        void onSuccess();

        void onError(String message);

        void onNotLoggedIn();
    }


    /**
     * updateRowVersions iterates this raw list as BaseSyncDbManager, so every entry must be one or
     * that loop throws ClassCastException; a table takes part in a reset only if its manager is
     * listed here.
     */
    public static List getAllManagers() {
        List list = new ArrayList();
        list.add(ActionRecordDbManager.getInstance());
        list.add(BrataNixDbManager.getInstance());
        list.add(FocusRecordDbManager.getInstance());
        list.add(FrequentlyThingsDbManager.getInstance());
        list.add(LimitAppDbManager.getInstance());
        list.add(LockPhoneRecordDbManager.getInstance());
        list.add(MemoTodoDbManager.getInstance());
        list.add(MemoTodoGroupDbManager.getInstance());
        list.add(MemoTodoRecordDbManager.getInstance());
        list.add(NoteDbManager.getInstance());
        list.add(NoteGroupDbManager.getInstance());
        list.add(NoteTagDbManager.getInstance());
        list.add(NoteTagRelDbManager.getInstance());
        list.add(NutMedalDbManager.getInstance());
        list.add(PlanTemplateDbManager.getInstance());
        list.add(PlanTemplateItemDbManager.getInstance());
        list.add(RecordDbManager.getInstance());
        list.add(RecordSubTypeDbManager.getInstance());
        list.add(RecordTypeDbManager.getInstance());
        list.add(RealTodoDbManager.getInstance());
        list.add(RewardRuleDbManager.getInstance());
        list.add(ZenrinexGridRecordDbManager.getInstance());
        list.add(SummaryMemoDbManager.getInstance());
        list.add(TimePlanDbManager.getInstance());
        list.add(TimePlanItemDbManager.getInstance());
        list.add(TimeTypeDbManager.getInstance());
        list.add(TodayPlanDbManager.getInstance());
        list.add(TodoTargetDbManager.getInstance());
        list.add(TypeTimerDbManager.getInstance());
        list.add(WhiteAppDbManager.getInstance());
        return list;
    }

    /**
     * Relative remote keys for four fixed slots: on Android, where File.separator is /, userId
     * "42" gives itime/syncdata/42/syncData1.json.zip through syncData4.json.zip.
     */
    public static List<String> getSyncFilePaths(String userId) {
        List result = new ArrayList();
        String folder = File.separator;
        result.add("itime" + folder + "syncdata" + folder + userId + folder + "syncData1.json.zip");
        result.add("itime" + folder + "syncdata" + folder + userId + folder + "syncData2.json.zip");
        result.add("itime" + folder + "syncdata" + folder + userId + folder + "syncData3.json.zip");
        result.add("itime" + folder + "syncdata" + folder + userId + folder + "syncData4.json.zip");
        return result;
    }


    /**
     * Same per-user folder as the data slots, with the info archive name that writeSyncInfoFile
     * also produces locally.
     */
    public static String getSyncInfoPath(String userId) {
        String folder = File.separator;
        return "itime" + folder + "syncdata" + folder + userId + folder + "syncDataInfo.json.zip";
    }


    /**
     * Writes {"syncDataInfo": {...}} to syncDataInfo.json in the cache folder, zips it and returns
     * the archive's absolute path, or null if writing or zipping failed.
     */
    public static String writeSyncInfoFile(SyncDataInfo syncDataInfo) {

        File file = new File(getSyncDataDir(), "syncDataInfo.json");
        String filePath = file.getAbsolutePath();

        Gson gson = new Gson();
        JsonObject root = new JsonObject();
        root.add("syncDataInfo", gson.toJsonTree(syncDataInfo));

        // FileWriter truncates any earlier file, and try-with-resources closes it before zip reads
        // it.
        try (Writer writer = new FileWriter(filePath)) {
            gson.toJson(root, writer);
        } catch (IOException e) {
            return null;
        }

        String zipPath = filePath + ".zip";

        // The plain JSON file is left in place next to the zip. zip swallows its errors, so a
        // failure shows as a missing archive.
        new File(zipPath).delete();
        FileUtils.zip(filePath, zipPath);
        // The delete above makes this check reflect only the archive just made, not a stale one.
        if (!new File(zipPath).exists()) {
            return null;
        }
        return zipPath;
    }

    /**
     * FileUtils.getCacheFile decides where the syncData cache subfolder lives.
     */
    public static String getSyncDataDir() {
        return FileUtils.getCacheFile(AppContext.getContext(), "syncData").getPath();
    }


    /**
     * UserSession.getUserInfo must not return null. The reset info is written and uploaded first,
     * and local row versions change only after the upload reports success, so a failed write or
     * upload leaves local state as it was.
     */
    public static void resetSyncData(ResetCallback callback) {
        SyncDataInfo syncDataInfo = new SyncDataInfo();
        syncDataInfo.setFullVersion(-1);
        syncDataInfo.setFullFile("");
        syncDataInfo.setIncreVersion(-1);
        syncDataInfo.setIncreFile("");
        syncDataInfo.setPreFullVersion(-1);
        syncDataInfo.setPreIncreFile("");
        syncDataInfo.setFirstFullTimestamp(-1L);
        UserInfo userInfo = UserSession.getUserInfo();
        boolean isLogined = userInfo.isUserLogin();
        if (isLogined) {
            String userId = userInfo.getUserId();
            String remotePath = SyncDataHelper.getSyncInfoPath(userId);

            String localPath = SyncDataHelper.writeSyncInfoFile(syncDataInfo);

            if (localPath != null) {
                // The outcome reaches the caller only through this TransferCallback.
                OssStorage.getInstance().uploadData(remotePath, localPath, new OssStorage.TransferCallback() {
                    @Override
                    public void onSuccess(String localPath) {
                        // Local state is reset only here, after the remote info file is replaced,
                        // so both sides hold -1.
                        RowVersionCounter.getInstance().setVersion(-1);
                        SyncDataHelper.updateRowVersions(-1, 0);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (callback != null) {
                            callback.onError("重置失败");
                        }
                    }
                });
            } else {
                if (callback != null) {
                    callback.onError("重置失败");
                }
            }
        } else {
            if (callback != null) {
                callback.onNotLoggedIn();
            }
        }
    }

    /**
     * Runs in getAllManagers order without catching errors, so a manager that throws stops the
     * ones after it.
     */
    public static void updateRowVersions(int startVersion, int endVersion) {
        List<BaseSyncDbManager> allManagers = getAllManagers();
        for (BaseSyncDbManager manager : allManagers) {
            manager.updateRowVersionWhereGreaterThan(startVersion, endVersion);
        }
    }

}
