package com.mibenia.itime.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public abstract class FileUtils2 {
    /**
     * Creates the folder under the app's external files directory if it is missing. Returns the
     * path whether or not mkdirs succeeded.
     */
    public static String getExternalFilesPath(Context context, String folderName) {
        File externalFileDir = context.getExternalFilesDir(null);
        File localFile = new File(externalFileDir + File.separator + folderName);
        if(!localFile.exists()) localFile.mkdirs();
        return localFile.getPath();
    }

    public static File getCacheDirectory(Context context) {
        // Uses the internal cache only when external storage is both not mounted and removable.
        // Otherwise uses the external cache directory.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
            return context.getCacheDir();
        }
        return context.getExternalCacheDir();
    }

    public static String getCachePath(Context context) {
        File appCacheDir = getCacheDirectory(context);
        String cachePath = appCacheDir.getPath();
        return cachePath;
    }

    /**
     * Returns a directory, created if missing, under whichever cache getCacheDirectory picked.
     */
    public static File getCacheFile(Context context, String folderName) {
        File localFile = new File(FileUtils2.getCachePath(context) + File.separator + folderName);
        if(!localFile.exists()) localFile.mkdirs();
        return localFile;
    }
}
