package http;

import android.app.Application;

import com.lzy.okgo.model.HttpHeaders;

/**
 * Process-wide settings of the app's HTTP requests: the headers that every request carries.
 */
public class HttpConfig {

    private static final HttpConfig INSTANCE = new HttpConfig();
    private HttpHeaders headers;

    public static HttpConfig getInstance() {
        return INSTANCE;
    }

    public HttpConfig init(Application app) {
        return this;
    }

    public HttpConfig setHeaders(HttpHeaders headers) {
        this.headers = headers;
        return this;
    }

    /** The headers every request starts with. */
    public HttpHeaders getHeaders() {
        return headers;
    }
}
