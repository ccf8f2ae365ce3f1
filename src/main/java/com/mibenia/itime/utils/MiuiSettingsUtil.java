package com.mibenia.itime.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Opens MIUI's permission editor for this app; where it is missing, the app's details page.
 */
public abstract class MiuiSettingsUtil {

    public static void open(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AutoStartUtil.open(context);
        }
    }
}
