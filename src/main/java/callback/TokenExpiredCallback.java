package callback;

/**
 * Told by TokenManager when the server answers that the signed-in user's token is no longer valid.
 */
public interface TokenExpiredCallback {
    void onTokenExpired();
}
