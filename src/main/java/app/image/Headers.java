package app.image;

import java.util.Collections;
import java.util.Map;

/**
 * Interface responsible for providing headers which will be attached to a given url.
 */
public interface Headers {

    /**
     * EMPTY always yields an empty map; DEFAULT carries at most a sanitized User-Agent taken from
     * http.agent.
     */
    Map getHeaders();

    // A default Headers implementation that provides no headers.
    Headers EMPTY = new Headers() {
        @Override
        public Map getHeaders() {
            return Collections.EMPTY_MAP;
        }
    };

    /**
     * 使用默认的 User-Agent,不需要构建 Headers
     * user-agent 是HTTP协议中的一部分，属于头域的组成部分。
     * 常用于指定浏览器平台、当前程序是一个Java程序等。
     */
    Headers DEFAULT = new LazyHeaders.Builder().build();
}
