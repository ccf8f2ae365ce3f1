package media;

import android.text.TextUtils;

/**
 * What kind of address a picked picture's path is: a content:// address, a web address, or (else)
 * a file path.
 */
public abstract class PathUtils {

    public static boolean isContentUri(String path) {
        return !TextUtils.isEmpty(path) && path.startsWith("content://");
    }

    public static boolean isNetworkUrl(String path) {
        return !TextUtils.isEmpty(path) && (path.startsWith("http://") || path.startsWith("https://"));
    }
}
