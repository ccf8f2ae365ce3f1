/*
 * Downloads a URL to a local file with OkHttp on a new background thread and reports the result
 * through DownloadCallback. Each callback is posted to the main looper, so callers can touch the
 * UI from it. Success passes back the file path. A non-2xx response or any I/O error becomes a
 * failure.
 */
package com.mibenia.itime.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class FileDownloader {

    // 定义回调接口
    public interface DownloadCallback {
        /**
         * Called on the main thread only after the whole body has been written to filePath.
         */
        void onSuccess(String filePath);

        void onFailure(Exception e);
    }

    /**
     * 下载文件的方法
     *
     * @param url      下载文件的URL
     * @param filePath 保存文件的路径
     * @param callback 下载结果回调
     */
    public static void download(final String url, final String filePath, final DownloadCallback callback) {
        OkHttpClient client = new OkHttpClient();

        // 创建请求
        Request request = new Request.Builder().url(url).build();

        // 在新线程中执行下载操作
        new Thread(() -> {
            // execute() blocks, so it runs on this separate thread. Try-with-resources closes the
            // response on every path, including failures.
            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    // 获取输入流
                    InputStream is = response.body().byteStream();
                    try (FileOutputStream fos = new FileOutputStream(filePath)) {
                        byte[] buffer = new byte[2048];
                        int len;
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                    } catch (IOException e) {
                        // Deletes the partially written file before rethrowing. The outer catch
                        // then reports the error and no truncated file is left at filePath.
                        new File(filePath).delete();
                        throw e;
                    }

                    is.close();

                    // 下载成功回调，使用主线程 Handler 更新 UI
                    new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(filePath));
                } else {
                    // 下载失败回调
                    new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(new Exception("Download failed: " + response.message())));
                }
            } catch (IOException e) {
                // 下载失败回调
                new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(e));
            }
        }).start();
    }
}
