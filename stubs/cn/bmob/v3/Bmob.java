// Stand-in for the Bmob cloud SDK (service not available here): every call fails, and the failure
// reaches the caller's listener on the main thread, as a network answer would.
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.exception.BmobException;

final class Bmob {
    static final int UNAVAILABLE = 9016;

    private Bmob() {
    }

    static BmobException unavailable() {
        return new BmobException(UNAVAILABLE, "Bmob service unavailable");
    }

    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
