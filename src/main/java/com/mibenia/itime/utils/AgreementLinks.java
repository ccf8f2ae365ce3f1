/*
 * Opens one of two bundled HTML agreement pages from the app's assets in WebViewActivity, each
 * under its own fixed title.
 */
package com.mibenia.itime.utils;

import android.content.Context;

import com.mibenia.itime.ui.WebViewActivity;

public abstract class AgreementLinks {
    public static void openPrivacyPolicy(Context context) {
        WebViewActivity.start(context, "隐私政策", "file:///android_asset/itime_privacy.html");
    }

    public static void openServiceAgreement(Context context) {
        WebViewActivity.start(context, "服务协议", "file:///android_asset/itime_service.html");
    }
}
