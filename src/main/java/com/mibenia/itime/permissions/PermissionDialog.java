/*
 * Builds a permission prompt. The constructor keeps only the PermissionItems that name a
 * permission RxPermissions reports as not yet granted. show then either reports onNothingToRequest
 * and returns null, or displays those items in a dialog. The grant button and a tap on any row
 * pass the enabled items to onPartiallyGranted, and the cancel button calls onAllGranted. Each
 * static factory returns a new one-item list with a permission, icon, title and tip.
 */
package com.mibenia.itime.permissions;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.res.DrawableIds;
import app.res.StringIds;

import permission.PermissionItem;

import java.util.ArrayList;
import java.util.List;

public class PermissionDialog {
    private PermissionAdapter adapter;
    /**
     * Holds the items still to be granted, filtered once in the constructor. A later show reuses
     * them without checking again, so a permission granted in the meantime is still listed.
     */
    private List items;
    private FragmentActivity activity;
    private MaterialDialog dialog;
    private RxPermissions rxPermissions;
    private PermissionDialogListener listener;

    public PermissionDialog(FragmentActivity activity, List permissions, PermissionDialogListener listener) {
        this.activity = activity;
        rxPermissions = new RxPermissions(activity);
        items = new ArrayList<>();
        this.listener = listener;

        filterRequests(permissions);
    }

    /**
     * Each factory returns a new raw list holding one PermissionItem; this one reuses the album
     * title with the save-image tip.
     */
    public static List createMediaImagePermissions() {
        List permissions = new ArrayList<>();
        permissions.add(new PermissionItem().setIconRes(DrawableIds.ic_permissions_save).setPermission("android.permission.READ_MEDIA_IMAGES").setTitleRes(
                StringIds.permission_album_title).setTipRes(StringIds.permission_save_image_tip));
        return permissions;
    }
    public static List createWriteStoragePermissions() {
        List permissions = new ArrayList<>();
        permissions.add(new PermissionItem().setIconRes(DrawableIds.ic_permissions_save).setPermission("android.permission.WRITE_EXTERNAL_STORAGE").setTitleRes(
                StringIds.permission_save_title).setTipRes(StringIds.permission_save_image_tip));
        return permissions;
    }

    public static List createReadStoragePermissions() {
        List permissions = new ArrayList<>();
        permissions.add(new PermissionItem().setIconRes(DrawableIds.ic_permissions_save).setPermission("android.permission.READ_EXTERNAL_STORAGE").setTitleRes(
                StringIds.permission_album_title).setTipRes(StringIds.permission_save_image_tip));
        return permissions;
    }

    public static List createNotificationPermissions() {
        List permissions = new ArrayList<>();

        { // Android 13 通知权限
            permissions.add(new PermissionItem().setIconRes(DrawableIds.ic_permission_notice).setPermission("android.permission.POST_NOTIFICATIONS").setTitleRes(
                    StringIds.permission_notice_title).setTipRes(StringIds.permission_notice_tip));
        }
        return permissions;
    }

    public static List createNotificationPlanPermissions() {
        List permissions = new ArrayList<>();

        { // Android 13 通知权限
            permissions.add(new PermissionItem().setIconRes(DrawableIds.ic_permission_notice).setPermission("android.permission.POST_NOTIFICATIONS").setTitleRes(
                    StringIds.permission_notice_title).setTipRes(StringIds.permission_notice_plan_tip));
        }
        return permissions;
    }
    /**
     * Asks for the same permission as createWriteStoragePermissions, but with the general save tip
     * instead of the save-image tip.
     */
    public static List createSavePermissions() {
        List permissions = new ArrayList<>();

        {
            permissions.add(new PermissionItem().setIconRes(DrawableIds.ic_permissions_save).setPermission("android.permission.WRITE_EXTERNAL_STORAGE").setTitleRes(
                    StringIds.permission_save_title).setTipRes(StringIds.permission_save_tip));
        }
        return permissions;
    }

    private void filterRequests(List permissions) {
        // A null or empty list leaves items empty, which makes show report onNothingToRequest.
        if (permissions==null || permissions.size() == 0) {
            return;
        }
        for (int i = 0; i < permissions.size(); i++) {
            PermissionItem item = (PermissionItem) permissions.get(i);
            // Items without a permission string are skipped rather than shown; the rest keep their
            // order.
            if (TextUtils.isEmpty(item.permission)) {
                continue;
            }
            if (!rxPermissions.isGranted(item.permission)) {
                items.add(item);
            }
        }

    }

    private void grantSelected() {
        // Reads the list back from the adapter, which is items. Rows whose isEnabled is false are
        // left out, so the listener can receive an empty list.
        List permissions = adapter.getItems();
        List needRequestPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.size(); i++) {
            PermissionItem item = (PermissionItem) permissions.get(i);
            if (item.isEnabled()) {
                needRequestPermissions.add(item);
            }
        }
        // Without a listener the selection is dropped, but the caller still dismisses the dialog.
        if (listener != null) {
            listener.onPartiallyGranted(needRequestPermissions);
        }
    }
    public MaterialDialog show() {
        if (items==null || items.size() == 0) {
            if (listener != null) {
                listener.onNothingToRequest();
            }
            return null;
        }

        // A second show reopens the dialog already built, with the same adapter and callbacks.
        if (dialog != null) {
            dialog.show();
        } else {
            adapter = new PermissionAdapter(activity, items);
            // Tapping a row acts as the grant button: the listener gets the request list, then the
            // dialog is dismissed. The dialog field is assigned below, before any row can be tapped.
            adapter.setOnItemClickListener(new PermissionAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    grantSelected();
                    dialog.dismiss();
                }
            });

            // autoDismiss(false) stops the buttons from closing the dialog by themselves, so each
            // callback dismisses it. cancelable(false) and canceledOnTouchOutside(false) block the
            // back key and outside taps, so the dialog ends only through a row or one of the two
            // buttons.
            dialog = new MaterialDialog.Builder(activity)
                    .title("需要以下权限才能使用哦~")
                    .adapter(adapter, null)
                    .autoDismiss(false)
                    .positiveText("立即授权")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    grantSelected();
                    dialog.dismiss();
                }
            }).negativeText("取消").onNegative(new MaterialDialog.SingleButtonCallback(){

                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    if (listener != null) {
                        listener.onAllGranted();
                    }
                    dialog.dismiss();
                }
            }).canceledOnTouchOutside(false)
                    .cancelable(false).show();
        }
        // Returns the dialog that is showing, or null when there was nothing to ask for.
        return dialog;
    }

    public interface PermissionDialogListener {
        void onAllGranted();
        void onPartiallyGranted(List needRequestPermissions);
        void onNothingToRequest();
    }
}
