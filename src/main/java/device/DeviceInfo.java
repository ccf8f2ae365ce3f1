package device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.mibenia.itime.utils.AppContext;
import com.mibenia.itime.utils.ScreenUtils;

/**
 * What the HTTP headers and the request signature say about this device and this build.
 */
public abstract class DeviceInfo {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** "model|os version|brand", as the deviceinfo header. */
    public static String getDeviceInfo() {
        return getModel() + "|" + getOsVersion() + "|" + getBrand();
    }

    public static String getChannel() {
        return "android";
    }

    public static String getPlatform() {
        return "1";
    }

    public static String getClientVersion() {
        return ScreenUtils.getAppVersion(AppContext.get());
    }

    /** The ANDROID_ID of this device for this app, or "" when there is none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceId() {
        return getDeviceId(AppContext.get());
    }

    /** Apps may not read the IMEI (Android 10 and later): always "". */
    public static String getImei() {
        return "";
    }

    /** The OAID needs a vendor SDK that the app does not carry: always "". */
    public static String getOaid() {
        return "";
    }
}
