// Stand-in for OkGo's Response (library not served here): the converted body of a finished request,
// or the error that stopped it, with the raw okhttp3 response when there was one.
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;
    private final Throwable error;
    private final okhttp3.Response rawResponse;

    public Response(T body, Throwable error, okhttp3.Response rawResponse) {
        this.body = body;
        this.error = error;
        this.rawResponse = rawResponse;
    }

    public T getBody() { return body; }
    public Throwable getError() { return error; }
    public okhttp3.Response getRawResponse() { return rawResponse; }
    public boolean isSuccessful() { return error == null; }
}
