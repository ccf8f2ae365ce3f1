/*
 * Reacts to the stages of a text export and streams the exported file into the web page. onRefresh
 * shows a loading message in the page. onResult reads the file on its own single-thread executor,
 * passes each block of 1000 lines to the page's handleBatchData with a percentage, and passes any
 * remainder to handleFinalBatch. Every WebView call and toast is posted through the bridge's
 * main-thread handler. onCancel and onFinish each show a toast and close the activity's loading
 * indicator.
 */
package com.mibenia.itime.ui.other;

import android.app.Activity;
import android.webkit.WebView;

import com.mibenia.itime.utils.ToastUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.export.GrowthCallback;

import org.json.JSONObject;

class ExportCallback implements GrowthCallback {
    final TimeAnalyzeWebViewActivity.JsBridge jsBridge;
    final WebView webView;
    final Activity activity;
    final TimeAnalyzeWebViewActivity webActivity;

    ExportCallback(TimeAnalyzeWebViewActivity.JsBridge jsBridge, WebView webView, Activity activity, TimeAnalyzeWebViewActivity webActivity) {
        this.jsBridge = jsBridge;
        this.webView = webView;
        this.activity = activity;
        this.webActivity = webActivity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRefresh() {
        jsBridge.handler.post(() -> webView.evaluateJavascript("javascript:showLoadingStatus('正在读取数据...')", null));
    }

    @Override
    public void onResult(String filePath) {
        // A new executor is made for each result so the read runs off the calling thread; the
        // finally block shuts it down once its single task ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                File file = new File(filePath);
                long fileSize = file.length();
                // Progress is reported as the share of the file's bytes read so far.
                try (BufferedReader reader = new BufferedReader(new FileReader(file), 1024 * 1024)) {
                StringBuilder chunk = new StringBuilder();
                String line;
                int lineCount = 0;
                long bytesRead = 0;

                while ((line = reader.readLine()) != null) {
                    chunk.append(line).append("\n");
                    // Adds the line's UTF-8 byte count plus one for the newline that readLine
                    // strips, to estimate how far into the file the read has reached.
                    bytesRead += line.getBytes(StandardCharsets.UTF_8).length + 1;
                    lineCount++;
                    if (lineCount % 1000 == 0) {
                        final String chunkData = chunk.toString();
                        // Example: after 1000 lines of 50,000 bytes in a 200,000-byte file,
                        // progress is 5,000,000 / 200,000 = 25. Math.max avoids division by zero
                        // when length() returns 0, and Math.min keeps the estimate at 100 or
                        // below.
                        final int progress = (int) Math.min(100, (bytesRead * 100) / Math.max(fileSize, 1));
                        jsBridge.handler.post(() -> webView.evaluateJavascript(
                                String.format("javascript:handleBatchData(%s, %d)",
                                        JSONObject.quote(chunkData), progress),
                                null));
                        chunk = new StringBuilder();
                    }
                }

                // When the line count is an exact multiple of 1000, or the file is empty, nothing
                // is left over, so handleFinalBatch is not called and the last data arrives
                // through handleBatchData.
                if (chunk.length() > 0) {
                    final String finalChunk = chunk.toString();
                    jsBridge.handler.post(() -> webView.evaluateJavascript(
                            String.format("javascript:handleFinalBatch(%s)",
                                    JSONObject.quote(finalChunk)),
                            null));
                }

                }
            } catch (IOException e) {
                // Any read failure, including a file that cannot be opened, ends in a toast on the
                // main thread; batches already posted stay in the page.
                jsBridge.handler.post(() -> ToastUtils.show(activity, "读取文件失败"));
            } finally {
                executor.shutdown();
                webActivity.dismissLoading();
            }
        });
    }

    @Override
    public void onCancel() {
        jsBridge.handler.post(() -> {
            ToastUtils.show(activity, "导出错误");
            webActivity.dismissLoading();
        });
    }

    @Override
    public void onFinish() {
        jsBridge.handler.post(() -> {
            ToastUtils.show(activity, "导出失败");
            webActivity.dismissLoading();
        });
    }
}
