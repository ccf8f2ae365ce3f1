/*
 * Runs each permission flow the same way: pick the PermissionItem list, show a PermissionDialog,
 * and map its listener onto the caller's PermissionCallback. The grant path continues into
 * permission.PermissionRequester.request, and only that request's onGranted is forwarded. The
 * notification and save flows report onGranted at once on SDK levels where they need nothing.
 * callback is called without a null check, so it must not be null.
 */
package com.mibenia.itime.permissions;

import android.os.Build;

import androidx.fragment.app.FragmentActivity;


import java.util.List;

/**
 * 权限请求者类
 */

public abstract class PermissionRequester {
    /**
     * 请求媒体存储权限
     */
    public static void requestStoragePermissions(final FragmentActivity activity, final PermissionCallback callback) {
        // API 33 and above asks for READ_MEDIA_IMAGES, API 29 to 32 for READ_EXTERNAL_STORAGE, and
        // older versions for WRITE_EXTERNAL_STORAGE; on API 30, for example, the second branch
        // runs.
        List permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = PermissionDialog.createMediaImagePermissions();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions = PermissionDialog.createReadStoragePermissions();
        } else {
            permissions = PermissionDialog.createWriteStoragePermissions();
        }

        // The dialog's cancel button reports onAllGranted, which maps to onDenied. With nothing
        // left to grant, onGranted runs without a dialog.
        new PermissionDialog(activity, permissions, new PermissionDialog.PermissionDialogListener() {
            @Override
            public void onAllGranted() {
                callback.onDenied();
            }

            @Override
            public void onPartiallyGranted(List needRequestPermissions) {
                // onGranted runs from the storage result callback after the request.
                permission.PermissionRequester.request(activity, needRequestPermissions, new permission.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        callback.onGranted();
                    }
                });
            }

            @Override
            public void onNothingToRequest() {
                callback.onGranted();
            }
        }).show();
    }
    /**
     * 请求通知权限
     */
    public static void requestNotificationPermissions(final FragmentActivity activity,
                                                      final PermissionCallback callback) {
        // Below API 33 POST_NOTIFICATIONS is not a runtime permission, so the callback gets
        // onGranted without a dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            callback.onGranted();
            return;
        }

        // Uses the plan variant of the notification list, whose tip differs from the one in
        // createNotificationPermissions.
        new PermissionDialog(activity, PermissionDialog.createNotificationPlanPermissions(), new PermissionDialog.PermissionDialogListener() {
            @Override
            public void onAllGranted() {
                callback.onDenied();
            }

            @Override
            public void onPartiallyGranted(List needRequestPermissions) {
                // As in the storage flow, only onGranted from the system request is passed on to
                // the caller.
                permission.PermissionRequester.request(activity, needRequestPermissions, new permission.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        callback.onGranted();
                    }
                });
            }

            @Override
            public void onNothingToRequest() {
                // 无需要请求的权限
                callback.onGranted();
            }
        }).show();

    }

    /**
     * 请求保存权限
     */
    public static void requestSavePermissions(final FragmentActivity activity,
                                              final PermissionCallback callback) {
        // On API 29 and above, including 33 and above from this first check, saving asks for
        // nothing and reports onGranted at once; only older devices see the WRITE_EXTERNAL_STORAGE
        // dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            callback.onGranted();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            callback.onGranted();
            return;
        }

        new PermissionDialog(activity, PermissionDialog.createSavePermissions(), new PermissionDialog.PermissionDialogListener() {
            @Override
            public void onAllGranted() {
                callback.onDenied();
            }

            @Override
            public void onPartiallyGranted(List needRequestPermissions) {
                // Requests only the enabled items that the dialog passes on.
                permission.PermissionRequester.request(activity, needRequestPermissions, new permission.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        callback.onGranted();
                    }
                });
            }

            @Override
            public void onNothingToRequest() {
                // 无需要请求的权限
                callback.onGranted();
            }
        }).show();

    }

    /**
     * Receives the outcome of each request flow above: onDenied from the dialog's cancel button,
     * onGranted otherwise.
     */
    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }
}
