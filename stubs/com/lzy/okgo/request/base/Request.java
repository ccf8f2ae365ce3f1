// Stand-in for OkGo's Request (library not served here): a request to a URL carrying the app's common
// headers (http.HttpConfig) and its own; execute runs it on okhttp3 and reports start, converted
// body or error, and finish to the project's RequestCallback on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import http.HttpConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import request.RequestCallback;

public abstract class Request<T, R extends Request> {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    protected final String url;
    protected final HttpHeaders headers = new HttpHeaders();

    protected Request(String url) {
        this.url = url;
        headers.put(HttpConfig.getInstance().getHeaders());
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public HttpHeaders getHeaders() { return headers; }

    /** The body to send, or null for a request without one. */
    protected abstract RequestBody body();

    protected abstract String method();

    @SuppressWarnings("unchecked")
    public void execute(final RequestCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onStart(this);
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).method(method(), body());
        for (java.util.Map.Entry<String, String> header : headers.headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> {
                    callback.onError(new Response<>(null, e, null));
                    callback.onFinish();
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                Object body;
                try {
                    body = callback.convertResponse(raw);
                } catch (RuntimeException e) {
                    main.post(() -> {
                        callback.onError(new Response<>(null, e, raw));
                        callback.onFinish();
                    });
                    return;
                }
                final Object converted = body;
                main.post(() -> {
                    callback.onSuccess(new Response<>(converted, null, raw));
                    callback.onFinish();
                });
            }
        });
    }
}
