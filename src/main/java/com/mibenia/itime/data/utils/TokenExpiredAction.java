package com.mibenia.itime.data.utils;

import android.content.Context;

import app.AppInitializer;

import callback.TokenExpiredCallback;

import com.mibenia.itime.utils.Logger;

public class TokenExpiredAction implements TokenExpiredCallback {
    private Context context;
    private String tag = TokenExpiredAction.class.getSimpleName();
    /**
     * Callback run when the server reports an expired token; it only logs and asks AppInitializer
     * for a new token, so the stored context is never read here.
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
