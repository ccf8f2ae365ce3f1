package user;

import org.greenrobot.eventbus.EventBus;

import app.event.UserStateChangedEvent;
import session.UserSession;

/**
 * Brings the account state that the screens show in line with the stored session.
 */
public abstract class AppInitializer {

    /** Tells the screens to read the stored user again (membership, name, sign-in state). */
    public static void init() {
        EventBus.getDefault().post(new UserStateChangedEvent());
    }

    /** The session was left unused too long: the user is signed out. */
    public static void clearStaleData() {
        UserSession.clear();
    }

    /**
     * The server refused the token. No new one can be had without the user's credentials, so the
     * user is signed out and the screens are told; signing in again gives a new token.
     */
    public static void refreshToken() {
        UserSession.clear();
        init();
    }
}
