/*
 * Uploads and downloads files against an object storage bucket through an SDK client held by a
 * process-wide singleton. init builds that client on a background thread, with the endpoint and
 * credentials address passed through cloudUrl so a system property can redirect them; until that
 * thread finishes, uploads fail at once and downloads return null. Avatar and backup uploads build
 * keys under a per-user prefix, while uploadFile and uploadData take the key as given, and all of
 * them go through uploadObject, which hands a URL or key to a TransferCallback. Downloads read the
 * whole object into memory with readObject and write it to a local path, either blocking
 * (downloadFile) or asynchronously with separate service and client error reporting
 * (downloadFileWithCallback).
 */
package app.cloud;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import com.mibenia.itime.utils.AppContext;

import com.galsano.utils.AppUtils;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class OssStorage {

    /**
     * Assigned by the background thread started in initOssClient and read by every upload and
     * download; volatile so other threads see the client once it is set. It stays null until that
     * thread finishes.
     */
    private volatile OSS oss;
    /**
     * Endpoint the current client was built for, compared in initOssClient to decide whether a new
     * client is needed.
     */
    private String endpoint;
    /**
     * The single instance is created when InstanceHolder is first initialized, which the JVM does
     * on the first call here rather than when OssStorage is loaded.
     */
    public static OssStorage getInstance() {
        return OssStorage.InstanceHolder.INSTANCE;
    }
    /**
     * Cached id used as the user segment of object keys; filled by initOssClient or lazily by
     * getUserId.
     */
    private String userId;
    private OssStorage() {

    }

    private static abstract class InstanceHolder {
        private static final OssStorage INSTANCE = new OssStorage();
    }

    /**
     * The system property "itime.cloud.url", when set, replaces the cloud host (e.g. a local
     * stand-in server); suffix is appended to it. Unset, the given address is used as it is.
     */
    public static String cloudUrl(String defaultUrl, String suffix) {
        String base = System.getProperty("itime.cloud.url");
        if (TextUtils.isEmpty(base)) {
            return defaultUrl + suffix;
        }
        // Trailing slashes are stripped so exactly one is inserted below; a property value ending
        // in "//" loses both.
        base = base.replaceAll("/+$", "");
        // A slash separates base and suffix when the default ended in one or a suffix is given:
        // base B, a default ending in "/" and suffix "oss/" give "B/oss/", while a default without
        // a trailing slash and an empty suffix give just "B".
        return defaultUrl.endsWith("/") || !suffix.isEmpty() ? base + "/" + suffix : base;
    }

    public void init() {
        initOssClient();
    }

    /**
     * The client itself is assigned later on the spawned thread, so oss can still be null after
     * this method returns.
     */
    private synchronized void initOssClient() {
        String endpoint = cloudUrl("https://bucket.company.example", "");
        // Only a client that is already built for an unchanged endpoint is kept; if the system
        // property changes, a later init builds a new client.
        if (oss != null && endpoint.equals(this.endpoint)) {
            return; // 防止重复初始化
        }
        this.endpoint = endpoint;
        userId = AppUtils.createUserId(AppUtils.getUniqueId(), AppUtils.USER_ID_KEY);
        // Client construction runs off the calling thread and callers get no signal when it
        // completes, so operations tried right after init can still see oss as null.
        new Thread(() -> {
            OSSAuthCredentialsProvider credentialProvider;
            credentialProvider = new OSSAuthCredentialsProvider(cloudUrl("https://company.example/", "oss/"));

            oss = new OSSClient(AppContext.getContext(), endpoint, credentialProvider);
        }).start();
    }

    /**
     * Shared by every upload. callback must be non-null because it is invoked without a check, and
     * url is exactly what onSuccess receives; nothing is taken from the result.
     */
    private OSSAsyncTask uploadObject(final String objectKey, final String filePath, final String url, final OssStorage.TransferCallback callback) {
        PutObjectRequest put = new PutObjectRequest("readingnote", objectKey, filePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize,
                                   long totalSize) {
                // 不处理上传进度
            }
        });
        // With no client yet, failure is reported synchronously on the caller's thread and null is
        // returned instead of a task.
        if (oss == null) {
            callback.onFailure(); // 通知失败
            return null;
        }
        // 获取异步上传任务句柄
        return oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                result.getETag();
                result.getRequestId();
                callback.onSuccess(url); // 将URL传递给回调
            }

            // Client and service failures both end in onFailure, with no details passed on.
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (serviceException != null) {
                    serviceException.getErrorCode();
                    serviceException.getRequestId();
                    serviceException.getHostId();
                    serviceException.getRawMessage();
                }
                callback.onFailure(); // 通知失败
            }
        });
    }

    // 动态获取用户ID
    public String getUserId() {
        // A null or empty cache is recomputed with the same formula initOssClient uses, so upload
        // keys get a user segment even before init.
        if (TextUtils.isEmpty(userId)) {
            userId = AppUtils.createUserId(AppUtils.getUniqueId(), AppUtils.USER_ID_KEY);
        }
        return userId;
    }

    public OSSAsyncTask uploadAvatar(String path,final String filePath, OssStorage.TransferCallback callback) {
        // With user id u, path p and unique id k this gives readingnote/u/p/avatar/k.jpg, since
        // File.separator is "/" on Android.
        final String objectKey = "readingnote" + java.io.File.separator + getUserId() +  java.io.File.separator + path+"/avatar/" + AppUtils.getUniqueId() + ".jpg"; // 动态生成objectKey
        // The public URL is the bucket host, or the overriding property base plus "/", followed by
        // the key; this URL, not the bare key, reaches onSuccess.
        String url = cloudUrl("https://bucket.company.example/", "") + objectKey; // 返回上传后的URL
        // 调用uploadObject方法，上传成功后将URL传递给回调
        return uploadObject(objectKey, filePath, url, callback);
    }

    public OSSAsyncTask uploadBackup(String path,final String filePath, OssStorage.TransferCallback callback) {
        // Same layout as uploadAvatar, but under backupfile with a .json extension, and the
        // callback receives the bare key.
        final String objectKey = "readingnote" + java.io.File.separator + getUserId() +  java.io.File.separator + path+"/backupfile/" + AppUtils.getUniqueId() + ".json"; // 动态生成objectKey
        String url = objectKey; // 上传成功后返回objectKey
        // 调用uploadObject方法，上传成功后将objectKey传递给回调
        return uploadObject(objectKey, filePath, url, callback);
    }

    /**
     * The key is used as given, with no user prefix.
     */
    public OSSAsyncTask uploadFile(final String objectKey, final String filePath, OssStorage.TransferCallback callback) {
        String url = objectKey; // 上传成功后返回objectKey
        // 调用uploadObject方法，上传成功后将objectKey传递给回调
        return uploadObject(objectKey, filePath, url, callback);
    }

    /**
     * Behaves the same as uploadFile.
     */
    public OSSAsyncTask uploadData(final String objectKey, final String filePath, OssStorage.TransferCallback callback) {
        String url = objectKey; // 上传成功后返回objectKey
        // 调用uploadObject方法，上传成功后将objectKey传递给回调
        return uploadObject(objectKey, filePath, url, callback);
    }

    /**
     * Blocking download: it returns only after the transfer task finishes, and the outcome is also
     * delivered through the callback.
     */
    public OSSAsyncTask downloadFile(final String objectKey, final String filePath, final OssStorage.TransferCallback callback) {
        return downloadAndWait(objectKey, filePath, callback);
    }


    public static interface TransferCallback {
        void onSuccess(String url); // Called when the transfer is complete and passes the URL, object key or file path
        void onFailure(); // Called when the transfer fails
    }

    /**
     * When the client is not built yet this returns null and never calls the callback, unlike the
     * uploads, which report onFailure.
     */
    private OSSAsyncTask downloadAndWait(final String objectKey, final String filePath, final TransferCallback callback) {
        if (oss == null) {
            return null;
        }

        // Requests use the same fixed bucket name as uploads. The identity encoding header asks
        // the server not to compress the body, so the content length that readObject sizes its
        // buffer from matches the bytes on the stream.
        GetObjectRequest get = new GetObjectRequest("readingnote", objectKey);
        // 设置请求头
        Map<String, String> headers = new HashMap<String, String>(1);
        // 指定返回的内容编码格式
        headers.put("Accept-Encoding", "identity");

        // 设置请求头
        get.setRequestHeaders(headers);

        // The task starts here and its callback writes the file; waitUntilFinished below then
        // blocks the calling thread until the task is done.
        OSSAsyncTask<GetObjectResult> task = oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {

            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // Any exception while reading or writing ends in onFailure, and the return keeps
                // onSuccess from also firing.
                try {
                    byte[] buffer = readObject(result);
                    File file = new File(filePath);

                    // filePath needs a parent directory: getParentFile is null for a bare name,
                    // and the resulting exception is reported through onFailure.
                    File parentDir = file.getParentFile();
                    if (!parentDir.exists()) {
                        parentDir.mkdirs();
                        if (file.exists()) {
                            file.createNewFile();
                        }
                    }

                    // FileOutputStream replaces any existing content at filePath, and
                    // try-with-resources closes the stream even if the write throws.
                    try (FileOutputStream fout = new FileOutputStream(filePath)) {
                        fout.write(buffer);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(); // Call the callback with failure
                    }
                    return;
                }

                if (callback != null) {
                    callback.onSuccess(filePath); // Call the callback with success
                }
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (callback != null) {
                    callback.onFailure(); // Call the callback with failure
                }
            }
        });
        // 等待异步任务完成
        task.waitUntilFinished();
        // The task is returned only after it has finished.
        return task;
    }

    public interface DownloadCallback {
        void onSuccess(String filePath); // Called when the download is complete and passes the file path
        void onFailure(); // Called when the download fails
        void onServiceError(String error, String desc); // Called with an error code and message when the request fails
    }

    /**
     * Non-blocking counterpart of downloadFile: it returns the running task at once and reports
     * failures through DownloadCallback, keeping service and client errors apart.
     */
    public OSSAsyncTask downloadFileWithCallback(String objectKey, String filePath, DownloadCallback callback ) {
        return startDownload(objectKey,filePath, callback);
    }

    private OSSAsyncTask startDownload(String objectKey,String filePath, DownloadCallback callback) {
        // As in downloadAndWait, a missing client yields null without any callback.
        if (oss == null) {
            return null;
        }

        GetObjectRequest get = new GetObjectRequest("readingnote", objectKey);
        // 设置请求头
        Map<String, String> headers = new HashMap<String, String>(1);
        // 指定返回的内容编码格式
        headers.put("Accept-Encoding", "identity");

        // 设置请求头
        get.setRequestHeaders(headers);

        // Success handling matches downloadAndWait: read the object fully, write it to filePath
        // and report that path.
        return oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {

            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                try {
                    byte[] buffer = readObject(result);
                    File file = new File(filePath);

                    File parentDir = file.getParentFile();
                    if (!parentDir.exists()) {
                        parentDir.mkdirs();
                        if (file.exists()) {
                            file.createNewFile();
                        }
                    }

                    try (FileOutputStream fout = new FileOutputStream(filePath)) {
                        fout.write(buffer);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(); // Call the callback with failure
                    }
                    return;
                }

                if (callback != null) {
                    callback.onSuccess(filePath); // Call the callback with success
                }
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (callback != null) {
                    // A service error passes its code and raw message, a client error passes
                    // "ClientException" with its message, and onFailure runs only when neither
                    // exception is present.
                    if (serviceException != null) {
                        String error = serviceException.getErrorCode();
                        String desc = serviceException.getRawMessage();
                        String requestId = serviceException.getRequestId();
                        String hostId = serviceException.getHostId();
                        callback.onServiceError(error, desc); // 传错误码给onServiceError
                    } else if (clientException != null) {
                        callback.onServiceError("ClientException", clientException.getMessage());
                    } else {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    /**
     * Reads the whole object into memory and closes its stream. The loop repeats because a read
     * may return fewer bytes than requested; a stream that ends early throws.
     */
    private static byte[] readObject(GetObjectResult result) throws IOException {
        long contentLength = result.getContentLength();
        // The buffer is sized up front from the reported content length.
        byte[] buffer = new byte[(int) contentLength];
        int readCount = 0;
        try (InputStream in = result.getObjectContent()) {
            while (readCount < contentLength) {
                // Each read asks only for the bytes still missing: for a length of 10, a first
                // read of 6 leaves a request for 4 bytes at offset 6.
                int n = in.read(buffer, readCount, (int) contentLength - readCount);
                if (n < 0) {
                    throw new EOFException();
                }
                readCount += n;
            }
        }
        return buffer;
    }
}
