/*
 * Android helpers for the overlay permission. One opens a vendor security screen for this package
 * and falls back to the app's overlay settings if that fails. The other reads the app-ops mode for
 * op 24 through reflection.
 */
package app.system;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.util.Log;

import com.mibenia.itime.floatwindow.FloatWindowManager;

import java.lang.reflect.Method;

public abstract class AppOpsHelper {

    /**
     * 跳转到安全中心，只适用于魅族
     *
     * @param context 上下文
     */
    public static void showSecurityCenter(Context context) {
        try {
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.putExtra("packageName", context.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Log.getStackTraceString(e);
                // Reached when the vendor intent cannot be started; a failure here is also
                // swallowed, so the method never throws.
                FloatWindowManager.openOverlaySettings(context);
            } catch (Exception ex) {
                Log.getStackTraceString(ex);
            }
        }
    }

    public static boolean canDrawOverlays(Context context) {
        return checkOpMode(context, 24);
    }


    private static boolean checkOpMode(Context context, int op) {
        // Stays -1 if reflection or the call fails, so any exception makes the result false.
        int result = -1;
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            // Passes the caller's uid from Binder and this package name; only MODE_ALLOWED counts
            // as permitted.
            result = (int) method.invoke(appOpsManager, op, Binder.getCallingUid(), context.getPackageName());
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        return result == AppOpsManager.MODE_ALLOWED;
    }

}
