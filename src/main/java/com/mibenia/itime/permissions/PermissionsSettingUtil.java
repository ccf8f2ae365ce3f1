/*
 * open shows this app's details screen in the system settings. If starting that screen throws, it
 * tries the general settings screen instead, and a failure there is caught and ignored.
 */
package com.mibenia.itime.permissions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 引导用户跳转至设置页
 */

public class PermissionsSettingUtil {
    private Context context;
    private String TAG = "PermissionsSettingUtil";
    public PermissionsSettingUtil(Context context) {
        this.context = context;
    }

    // 引导用户到应用详情页对授权进行更改
    private void openAppDetailsSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package scheme together with the app's own package name selects this app's details
        // page.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            openSystemSettings();
        }
    }

    /**
     * 引导用户到系统设置
     */
    private void openSystemSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    public void open() {
        openAppDetailsSettings();
    }
}
