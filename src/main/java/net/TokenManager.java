package net;

import callback.TokenExpiredCallback;

/**
 * Hands the server's "unauthorized" answer (code 401) to the listener that the application sets
 * at start.
 */
public class TokenManager {

    private static final TokenManager INSTANCE = new TokenManager();
    private TokenExpiredCallback listener;

    public static TokenManager getInstance() {
        return INSTANCE;
    }

    public void setListener(TokenExpiredCallback listener) {
        this.listener = listener;
    }

    public void onUnauthorized() {
        if (listener != null) {
            listener.onTokenExpired();
        }
    }
}
