// Stand-in for the QQ SDK's UserInfo (QQ sign-in not available here): the profile request answers
// through the listener that sign-in is unavailable.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(new UiError(-1, "QQ sign-in unavailable", null)));
    }
}
