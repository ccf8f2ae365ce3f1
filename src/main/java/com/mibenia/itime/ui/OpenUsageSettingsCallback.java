/*
 * Dialog positive-button callback that dismisses the dialog and opens the usage access screen
 * through PermissionSettingActivity, which re-checks the permission when that screen returns.
 */
package com.mibenia.itime.ui;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class OpenUsageSettingsCallback implements MaterialDialog.SingleButtonCallback {

    final PermissionSettingActivity activity;

    OpenUsageSettingsCallback(PermissionSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        activity.openUsageAccessSettings();
    }
}
