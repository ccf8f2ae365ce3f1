// Stand-in for the Bmob cloud SDK's BmobUser (sign-in service not available here): nobody is ever
// signed in; sign-in, sign-up and password calls answer that sign-in is unavailable.
package cn.bmob.v3;

import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

public class BmobUser extends BmobObject {
    private String username;
    private String password;
    private String email;

    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public void setPassword(String password) { this.password = password; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    /** The signed-in user: there never is one. */
    public static <T extends BmobUser> T getCurrentUser(Class<T> type) {
        return null;
    }

    public static boolean isLogin() {
        return false;
    }

    public static void logOut() {
    }

    public static <T> void loginByAccount(String account, String password, LogInListener<T> listener) {
        Bmob.post(() -> listener.done(null, Bmob.unavailable()));
    }

    public static void updateCurrentUserPassword(String oldPassword, String newPassword, UpdateListener listener) {
        Bmob.post(() -> listener.done(Bmob.unavailable()));
    }

    public static void resetPasswordByEmail(String email, UpdateListener listener) {
        Bmob.post(() -> listener.done(Bmob.unavailable()));
    }

    public <T> void signUp(SaveListener<T> listener) {
        Bmob.post(() -> listener.done(null, Bmob.unavailable()));
    }
}
