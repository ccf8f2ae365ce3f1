// Stand-in for OkGo (library not served here): builds requests that run on the served okhttp3.
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

public final class OkGo {
    private OkGo() {
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
