package com.mibenia.itime.data.utils;

import android.content.Context;

import user.AppInitializer;

import callback.TokenExpiredCallback;

import com.mibenia.itime.utils.Logger;

public class TokenExpiredAction implements TokenExpiredCallback {
    private Context context;
    private String tag = TokenExpiredAction.class.getSimpleName();
    /**
     * Callback run when the server reports an expired token; it only logs and hands over to
     * AppInitializer.refreshToken, which signs the user out, so the stored context is never read
     * here.
     */
    public TokenExpiredAction(Context context) {
        this.context = context;
    }

    @Override
    public void onTokenExpired() {
        Logger.debug(tag, "getNewToken()....");
        AppInitializer.refreshToken();
    }

}
