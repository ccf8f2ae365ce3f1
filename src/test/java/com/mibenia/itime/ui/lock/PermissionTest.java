/*
 * Drives the lock screen's permission entry through real activities that Robolectric builds. With
 * overlay drawing denied, the permission row on the lock activity starts the permission settings
 * screen, and that screen is expected to show the overlay row as not enabled. Each of the screen's
 * two rows raises a confirm dialog. Its positive button, once the main looper is idled, starts a
 * system settings intent: the overlay page for this package, and the usage-access page for a
 * result. Each step builds the next activity from the intent the previous one recorded, so the
 * steps must run in this order.
 */
package com.mibenia.itime.ui.lock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.ui.PermissionSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import app.res.ViewIds;

/** The permissions the lock needs: missing ones send the user to the system settings page. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    @Test
    public void missingPermissionsOpenSystemSettings() {
        // Set before any activity is built, so both screens read overlays as denied from the
        // start.
        ShadowSettings.setCanDrawOverlays(false);
        LockPhoneActivity lock = Robolectric.buildActivity(LockPhoneActivity.class).setup().get();
        lock.findViewById(ViewIds.ll_permision_setting).performClick();
        // Robolectric only records a started intent and does not launch it, so the settings screen
        // is built by hand from the intent the lock activity recorded.
        PermissionSettingActivity screen = Robolectric.buildActivity(PermissionSettingActivity.class,
                shadowOf(lock).getNextStartedActivity()).setup().get();
        assertEquals("未开启", ((TextView) screen.findViewById(ViewIds.tv_float_enable)).getText().toString());

        screen.findViewById(ViewIds.ll_float_window_permission).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work posted by the dialog's click handler, so its intent is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent overlay = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + screen.getPackageName(), overlay.getDataString());

        // Registers an activity for the usage-access action in the shadow package manager, so that
        // intent has something to resolve to.
        ResolveInfo usageScreen = new ResolveInfo();
        usageScreen.activityInfo = new ActivityInfo();
        usageScreen.activityInfo.packageName = "com.android.settings";
        usageScreen.activityInfo.name = "UsageAccessSettings";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), usageScreen);
        screen.findViewById(ViewIds.ll_usage_permission).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This page is expected to be started for a result, so it is read from the for-result
        // queue and not from getNextStartedActivity.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
    }
}
