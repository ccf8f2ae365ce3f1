package session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mibenia.itime.data.bean.UserInfo;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.utils.AppContext;

/**
 * The signed-in account: its UserInfo and token, kept in the app's settings store so that they
 * survive a restart. With nobody signed in, the user is an empty UserInfo (isUserLogin() false).
 */
public class UserSession {

    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_LAST_ACTIVE_TIME = "last_active_time";

    private static final UserSession INSTANCE = new UserSession();
    private static UserInfo user;

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public static UserSession get() {
        return INSTANCE;
    }

    public boolean isUserLogin() {
        return getCurrentUser().isUserLogin();
    }

    public String getUserId() {
        return getCurrentUser().getUserId();
    }

    private static SharedPreferences preferences() {
        Context context = AppContext.get();
        return new PreferenceManager(context).getPreferences();
    }

    public static synchronized UserInfo getCurrentUser() {
        if (user == null) {
            String json = preferences().getString(KEY_USER_INFO, "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    user = JSON.parseObject(json, UserInfo.class);
                } catch (RuntimeException e) {
                    user = null;
                }
            }
            if (user == null) {
                user = new UserInfo();
            }
        }
        return user;
    }

    public static UserInfo getUser() {
        return getCurrentUser();
    }

    public static UserInfo getUserInfo() {
        return getCurrentUser();
    }

    /** Makes the account the signed-in one and stores it. */
    public static synchronized void saveUser(UserInfo userInfo) {
        user = userInfo != null ? userInfo : new UserInfo();
        preferences().edit().putString(KEY_USER_INFO, JSON.toJSONString(user)).commit();
    }

    public static void saveUserInfo(UserInfo userInfo) {
        saveUser(userInfo);
    }

    public static void setUserInfo(UserInfo userInfo) {
        saveUser(userInfo);
    }

    /** Stores the current user after a caller changed its fields. */
    public static void saveUser(boolean unused) {
        saveUser(getCurrentUser());
    }

    public static String getToken() {
        return preferences().getString(KEY_TOKEN, "");
    }

    public static void saveToken(String token) {
        preferences().edit().putString(KEY_TOKEN, token == null ? "" : token).commit();
    }

    public static void setToken(String token) {
        saveToken(token);
    }

    /** Also stores the current user, whose fields the callers have just changed. */
    public static void setLoggedIn(boolean loggedIn) {
        saveUser(getCurrentUser());
        new PreferenceManager(AppContext.get()).setLoggedIn(loggedIn);
    }

    /** Signs out: forgets the user and the token. */
    public static synchronized void clear() {
        user = new UserInfo();
        preferences().edit().remove(KEY_USER_INFO).remove(KEY_TOKEN).commit();
        setLoggedIn(false);
    }

    /** When the app was last in use, in milliseconds; 0 when never stored. */
    public static long getLastActiveTime() {
        return preferences().getLong(KEY_LAST_ACTIVE_TIME, 0L);
    }

    public static void setLastActiveTime(long millis) {
        preferences().edit().putLong(KEY_LAST_ACTIVE_TIME, millis).commit();
    }
}
