/*
 * Requests a set of runtime permissions through RxPermissions and turns the per-permission results
 * into one callback outcome. A Builder collects the permission names, message resource ids,
 * required list and callback, and show builds a requester and starts the request. The static
 * request fills a Builder from PermissionItem entries. Each emitted result updates shared counters
 * and, for a refusal, appends a message. When the number of results equals the number of
 * permissions, the counters choose between granted, required-denied, or a settings dialog listing
 * the refused permissions. Stream completion or error then reports onComplete.
 */
package permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.permissions.PermissionsSettingUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.res.StringIds;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import com.tbruyelle.rxpermissions2.Permission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequester {
    private FragmentActivity activity;
    private String[] permissions;
    private String[] permissionLabels;
    private PermissionCallback callback;
    private boolean autoRetry;
    private boolean exitOnDeny = false;
    /**
     * When non-empty, isEffective counts every requested permission as effective, so
     * ignoredPermissions is not consulted.
     */
    private List requiredPermissions;
    /**
     * Created per request in requestPermissions; hasAllPermissions treats a null instance as all
     * granted.
     */
    RxPermissions rxPermissions;
    private List ignoredPermissions;

    //权限申请成功或失败返回
    boolean hasResult = false;
    /**
     * resultCount is the number of results seen in the current request and doubles as the 1-based
     * position passed to addMessage.
     */
    private int resultCount = 0;
    /**
     * deniedCount counts effective refusals without the rationale flag, grantedCount counts
     * effective grants, and blockedCount counts results for permissions that isEffective rejects.
     */
    private int deniedCount = 0;
    private int grantedCount = 0;
    private int blockedCount = 0;
    /**
     * Holds one message per effective refusal, in result order; getMessages joins them for the
     * settings dialog.
     */
    private List deniedMessages;
    private int[] messageResIds;

    /**
     * resultNumber is the 1-based count of results so far, so index selects the label or resource
     * at the same position as in permissions. This relies on results arriving in request order.
     * For example, the third result gives index 2. An index out of range adds nothing.
     */
    private void addMessage(int resultNumber)
    {
        int index = resultNumber - 1;
        // Any exception from the lookup, such as a missing string resource, is swallowed and that
        // message is left out, so a failed lookup never stops result handling.
        try {
            // Labels take priority; resource ids are used only when no labels are set.
            if(permissionLabels == null || permissionLabels.length <= 0)
            {
                // 使用资源文件中定义的messages, 此时需要手动管理index的顺序, 和permissions一致
                if(messageResIds != null && messageResIds.length > 0 && index <= messageResIds.length -1)
                {
                    deniedMessages.add(getString(messageResIds[index]));
                }
            }
            else
            {
                if(index <= permissionLabels.length - 1)
                    deniedMessages.add(permissionLabels[index]);
            }
        }
        catch (Exception  e)
        {
        }
    }

    /**
     * Returns true when no RxPermissions instance exists yet or no list is given. Otherwise it
     * returns false at the first entry that fails rxPermissions.isGranted.
     */
    private boolean hasAllPermissions(List requiredPermissions)
    {
        if(rxPermissions == null || requiredPermissions == null)
            return true;

        // The raw List is cast to List<String>, so every entry must be a permission name string.
        for(String p:(List<String >) requiredPermissions)
        {
            if(!rxPermissions.isGranted(p))
                return false;
        }
        return true;
    }

    // 是否是有效权限，如果没有设置 requiredPermissions 则 必须要通过 ignoredPermissions 设置不生效的权限
    private boolean isEffective(String permission)
    {
        // Example: with a required list of four names, a request for CAMERA is still effective
        // even if CAMERA is listed in ignoredPermissions.
        if(requiredPermissions != null && requiredPermissions.size() > 0)
            return true;

        if(ignoredPermissions != null && ignoredPermissions.contains(permission))
            return false;
        else
            return true;
    }

    /**
     * Collects settings for one request; autoRetry defaults to true, so a refusal still shows the
     * settings dialog when a callback is given.
     */
    public static class Builder {

        private String[] permissions;
        private boolean autoRetry = true;
        private String[] permissionLabels;
        private int[] messageResIds;
        private boolean exitOnDeny = false;

        private PermissionCallback callback;
        private List requiredPermissions;
        private List ignoredPermissions;

        /**
         * permissions - 申请的权限
         */
        public Builder permissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /**
         * Ids must be in the same order as the names given to permissions, because addMessage
         * looks them up by result position.
         */
        public Builder messageResIds(int... messageResIds) {
            this.messageResIds = messageResIds;
            return this;
        }

        /**
         * requiredPermissions - 必须的权限
         */
        public Builder requiredPermissions(String... permissions) {
            // Arrays.asList wraps the given array as a fixed-size list.
            this.requiredPermissions = Arrays.asList(permissions);
            return this;
        }


        public Builder callback(PermissionCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Each call builds a new requester, so counters and messages are not shared between
         * requests.
         */
        public void show(FragmentActivity activity){
            new PermissionRequester(this, activity).requestPermissions();
        }
    }

    /**
     * Splits the items into parallel arrays of names and title resources, so messageResIds[i] is
     * the title of item i, then starts a request with a fixed required list. For example, items
     * for CAMERA and RECORD_AUDIO give permissions {CAMERA, RECORD_AUDIO} and their two title ids
     * in the same order.
     */
    public static void request(FragmentActivity activity, List <PermissionItem> permissionItems, final PermissionCallback callback)
    {
        List permissionList = new ArrayList();
        List permissionCodeList = new ArrayList();
        String[] permissions_list;
        int[] permissionCodes;

        for(PermissionItem item:permissionItems)
        {
            permissionList.add(item.getPermission());
            permissionCodeList.add(item.getTitleRes());
        }

        permissions_list= new String[permissionList.size()];
        permissionList.toArray(permissions_list);

        permissionCodes = new int[permissionCodeList.size()];
        for(int i=0; i<permissionCodeList.size(); i++)
        {
            // The list holds boxed Integer values from getTitleRes, which are unboxed here.
            permissionCodes[i] = (Integer)permissionCodeList.get(i);
        }

        // On API 33 and above the required list also includes POST_NOTIFICATIONS; the list is
        // non-empty on either path, so isEffective treats every requested permission as effective.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            new PermissionRequester.Builder()
                .permissions(permissions_list)
                .messageResIds(permissionCodes)
                .requiredPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_CALENDAR, Manifest.permission.POST_NOTIFICATIONS)
                .callback(callback)
                .show(activity);
        } else {
            new PermissionRequester.Builder()
                .permissions(permissions_list)
                .messageResIds(permissionCodes)
                .requiredPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_CALENDAR)
                .callback(callback)
                .show(activity);
        }

    }

    /**
     * Copies the Builder's values; deniedMessages is created once here and only cleared by later
     * requests.
     */
    private PermissionRequester(Builder builder, FragmentActivity activity) {
        this.activity = activity;
        this.permissions = builder.permissions;
        this.permissionLabels = builder.permissionLabels;
        this.messageResIds = builder.messageResIds;
        this.callback = builder.callback;
        this.autoRetry = builder.autoRetry;
        this.exitOnDeny = builder.exitOnDeny;
        this.requiredPermissions = builder.requiredPermissions;
        this.ignoredPermissions = builder.ignoredPermissions;

        deniedMessages = new ArrayList();
    }

    private void requestPermissions() {

        // These restart because addMessage indexes by resultCount and the final check compares the
        // counts with permissions.length.
        this.resultCount = 0;
        this.deniedCount = 0;
        this.grantedCount = 0;
        deniedMessages.clear();

        // requestEach emits one Permission per requested name, each carrying granted and
        // shouldShowRationale; the consumer below runs once for each.
        rxPermissions = new RxPermissions(activity);
        rxPermissions.requestEach(permissions)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {

                        // Once any result arrives, hasResult stays true for the life of this
                        // requester, and it is the value onComplete receives.
                        hasResult = true;
                        resultCount++;

                        // Three cases: granted, refused but still askable (shouldShowRationale),
                        // and refused without the rationale flag. Only the last raises
                        // deniedCount, though both refusals add a message.
                        if(permission.granted)
                        {
                            if(isEffective(permission.name))
                                grantedCount++;
                            else
                                blockedCount++;
                        }
                        else if(permission.shouldShowRationale)
                        {
                            if(isEffective(permission.name))
                                addMessage(resultCount);
                            else
                                blockedCount++;
                        }
                        else
                        {
                            if(isEffective(permission.name))
                            {
                                deniedCount++;
                                addMessage(resultCount);
                            } else
                                blockedCount++;
                        }

                        // The outcome is decided once, on the last expected result, e.g. the third
                        // result when three permissions were requested.
                        if(resultCount == permissions.length)
                        {
                            // True when every effective permission was granted: with 4 permissions
                            // and 1 blocked, 3 grants are needed.
                            if(grantedCount >= permissions.length - blockedCount)
                            {
                                // hasAllPermissions returns true for a null list and also for an
                                // empty one, since its loop has nothing to check.
                                if(requiredPermissions == null || requiredPermissions.size() <= 0)
                                {
                                    if(hasAllPermissions(requiredPermissions))
                                    {
                                        if(callback != null)
                                        {
                                            callback.onGranted();
                                            callback.onFinish();
                                        }
                                    }
                                    else
                                    {
                                        if(callback != null)
                                        {
                                            callback.onRequiredDenied();
                                            callback.onFinish();
                                        }
                                    }
                                }
                                else
                                {
                                    if(callback != null)
                                    {
                                        callback.onGranted();
                                        callback.onFinish();
                                    }
                                }
                            }
                            else if(deniedCount > 0)
                            {
                                // Reached when at least one effective permission was refused
                                // without the rationale flag. Example: for three permissions,
                                // results granted, rationale refusal and plain refusal give
                                // grantedCount 1 and deniedCount 1, so onRationale runs and the
                                // dialog lists the second and third messages.
                                if(callback != null)
                                    callback.onRationale();

                                // With no callback the dialog is shown anyway; with a callback it
                                // depends on autoRetry, which Builder sets to true.
                                if(callback == null || autoRetry)
                                {
                                    showSettingsDialog(activity,
                                            getMessages(),
                                            callback,
                                            exitOnDeny);
                                }
                                else
                                    callback.onFinish();
                            }
                            else
                            {
                                // Remaining case: every refusal carried the rationale flag, so
                                // deniedCount is 0 and only required-denied is reported.
                                if(callback != null)
                                {
                                    callback.onRequiredDenied();
                                    callback.onFinish();
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                     // An error ends the stream without completion, so the end is reported here
                     // as on completion.
                     if(callback != null)
                        callback.onComplete(hasResult);
                    }
                }, new Action() {
                    @Override
                    public void run() {
                     // Runs when the stream completes. RxJava does not call it if the stream ends
                     // with an error; the error consumer then reports the end instead.
                     if(callback != null)
                        callback.onComplete(hasResult);
                    }
                });
    }

    /**
     * Shows a dialog whose content is message. The positive button opens the permission settings
     * through PermissionsSettingUtil, and the negative one only reports exit. Each button
     * dismisses the dialog, then calls its hook followed by onFinish; neither calls onComplete.
     */
    public void showSettingsDialog(Context context, String message, final PermissionCallback callback, final boolean exitOnCancel)
    {
        // A final copy so the anonymous button handler can use the context.
        final Context context_to_use = context;
        int cancel_text_id;

        // exitOnCancel only changes the negative button's label; its handler is the same either
        // way.
        if(exitOnCancel)
        {
            cancel_text_id = StringIds.common_request_permission_exit_app;
        }

        else
        {
            cancel_text_id = StringIds.common_request_permission_cancle;
        }

        new MaterialDialog.Builder(context)
                .title(StringIds.common_request_permission_title)
                .content(message)
                .positiveText(StringIds.common_request_permission_to_setting)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        dialog.dismiss();

                        (new PermissionsSettingUtil(context_to_use)).open();

                        if(callback != null)
                        {
                            callback.onOpenSettings();
                            callback.onFinish();
                        }
                    }
                })
                .negativeText(cancel_text_id)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        dialog.dismiss();
                        if(callback != null)
                        {
                            callback.onExit();
                            callback.onFinish();
                        }
                    }
                })
                .show();
    }

    /**
     * Returns an empty string when no refusal added a message, otherwise the joined messages.
     */
    public String getMessages()
    {
        String messages = "";

        if(deniedMessages != null && deniedMessages.size() > 0)
            messages = joinMessages(deniedMessages);

        return messages;
    }

    /**
     * Joins values with a full-width comma and appends the suffix resource after the last one,
     * e.g. [A, B] gives A，B followed by the suffix; each entry is cast to String.
     */
    public String joinMessages(List values) {
    if (values == null || values.size() == 0) {
        return "";
    }

    StringBuilder sb = new StringBuilder();

    String message;
        for (int i = 0, size = values.size(); i < size; i++) {

            message = (String)values.get(i);

            sb.append(message);

            if(i == size - 1)
                sb.append(getString(StringIds.common_permission_suffix));
            else
                sb.append("，");
        }

        return sb.toString();
    }

    /**
     * Resolves a string resource through the activity given to the constructor.
     */
    public String getString(int resId) {
        return activity.getString(resId);
    }
}
