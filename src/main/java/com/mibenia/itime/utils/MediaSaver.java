/*
 * Copies an existing image file into the shared MediaStore image collection so it shows in the
 * gallery, then asks the media scanner to scan the source path. On Android 10 and later the new
 * entry is placed under Pictures and marked pending while its bytes are copied, then the pending
 * flag is cleared. Older versions insert the entry without those columns. If copying fails, the
 * entry is deleted and the method returns before scanning.
 */
package com.mibenia.itime.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * @classname MediaSaver
 *
 * @description 保存图片到媒体库
 *
 */
public abstract class MediaSaver {

    /**
     * 保存圖片到相冊
     * 
     * @param context 上下文
     * @param imagePath 圖片路徑
     */
    public static void saveImageToGallery(Context context, String imagePath) {
        File file = new File(imagePath);
        // A missing source file makes the method return without creating any MediaStore entry or
        // scanning anything.
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            // The MIME type is fixed to JPEG whatever the file's actual contents or extension.
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            
            ContentResolver resolver = context.getContentResolver();
            Uri uri = null;
            
            // Android 10及以上版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                // A pending entry is hidden from other apps until IS_PENDING is set back to false
                // after the copy.
                values.put(MediaStore.Images.Media.IS_PENDING, true);
                // insert can return null, in which case nothing is copied and the scan at the end
                // is skipped as well.
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                
                if (uri != null) {
                    try (OutputStream os = resolver.openOutputStream(uri);
                         FileInputStream is = new FileInputStream(file)) {
                        // Copies in 1024-byte chunks until read returns -1; only length bytes are
                        // written because the last read may fill just part of the buffer.
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = is.read(buffer)) != -1) {
                            os.write(buffer, 0, length);
                        }
                    } catch (IOException e) {
                        // 写入失败时删除条目
                        resolver.delete(uri, null, null);
                        // Returning here skips both clearing the pending flag and the media scan.
                        return;
                    }
                    
                    values.put(MediaStore.Images.Media.IS_PENDING, false);
                    // The update reuses the same ContentValues, so it rewrites the name, type and
                    // path columns with unchanged values along with the pending flag.
                    resolver.update(uri, values, null, null);
                }
            } else {
                // 旧版本Android
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    try (OutputStream os = resolver.openOutputStream(uri);
                         FileInputStream is = new FileInputStream(file)) {
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = is.read(buffer)) != -1) {
                            os.write(buffer, 0, length);
                        }
                    } catch (IOException e) {
                        // 写入失败时删除条目
                        resolver.delete(uri, null, null);
                        return;
                    }
                }
            }
            
            // Reached with a non-null uri only when the insert succeeded and the copy did not
            // fail; the scan callback is empty, so its result is ignored.
            if (uri != null) {
                // 通知媒體庫更新
                MediaScannerConnection.scanFile(context,
                        new String[]{file.getAbsolutePath()},
                        new String[]{"image/jpeg"},
                        (path, uri1) -> {
                        });
            }
        }
    }
}
