package com.mibenia.itime.utils;

import android.content.Context;

import com.mibenia.itime.manager.PreferenceManager;

import callback.ActiveCodeListener;

/**
 * Member-only features outside VipUtils' own screens. Every answer comes from the stored
 * membership through VipUtils: a feature is locked once a non-member's basic trial is used up.
 */
public abstract class FeatureGateUtils {

    public interface PermissionResultCallback {
        void onResult(boolean hasPermission);
    }

    public static boolean isFeatureLocked() {
        return VipUtils.canUseBasic();
    }

    public static void checkAccess(Context context, PreferenceManager preferences, PermissionResultCallback callback) {
        callback.onResult(!isFeatureLocked());
    }

    public static void showAccessDenied(PreferenceManager preferences, Context context) {
        VipUtils.showVipDialog(context);
    }

    public static void showLockedTip(PreferenceManager preferences, Context context) {
        VipUtils.showVipDialog(context);
    }

    /** Asks for an activation code; the listener gets it only when it is not empty. */
    public static void showCodeInputDialog(Context context, ActiveCodeListener listener) {
        VipUtils.showActivateDialog(context, listener);
    }
}
