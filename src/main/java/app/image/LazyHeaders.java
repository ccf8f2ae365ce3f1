package app.image;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.bumptech.glide.load.model.LazyHeaderFactory;

/**
 * Read-only map from header name to a list of HeaderFactory; values are produced on the first
 * getHeaders call.
 */
public final class LazyHeaders implements Headers {

    private final Map headers;
    private volatile Map parsedHeaders;

  LazyHeaders(Map headers) {
    this.headers = Collections.unmodifiableMap(headers);
  }

  @Override
  public Map getHeaders() {
    // Double-checked locking; parsedHeaders is volatile, so other threads see the fully built map.
    // Values are parsed once, and later factory output is not picked up.
    if (parsedHeaders == null) {
      synchronized (this) {
        if (parsedHeaders == null) {
          parsedHeaders = Collections.unmodifiableMap(parseHeaders());
        }
      }
    }
    return parsedHeaders;
  }

  private Map parseHeaders() {
    Map result = new HashMap<>();
    for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
        // Keys whose joined value is empty are dropped from the result.
        String joinedValue = joinHeaderValues((List) entry.getValue());
        if (!TextUtils.isEmpty(joinedValue)) {
            result.put(entry.getKey(), joinedValue);
        }
    }
    return result;
  }

  private String joinHeaderValues(List<LazyHeaderFactory> factories) {
    StringBuilder sb = new StringBuilder();

    for (int i = 0, size = factories.size(); i < size; i++) {
      LazyHeaderFactory headerFactory = factories.get(i);
      String headerValue = headerFactory.buildHeader();
      // Empty values are skipped. Kept values are separated by commas,
      // e.g. ["a", "", "b"] gives "a,b".
      if (!TextUtils.isEmpty(headerValue)) {
        if (sb.length() > 0) {
          sb.append(',');
        }
        sb.append(headerValue);
      }
    }

    return sb.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof LazyHeaders) {
      LazyHeaders other = (LazyHeaders) o;
      // Equality compares the raw factory lists, not the parsed values.
      return headers.equals(other.headers);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return headers.hashCode();
  }

  @Override
  public String toString() {
    return "LazyHeaders{"
        + "headers=" + headers
        + '}';
  }

  /**
   * 使用参数构造的string http header
   */
  static final class StringHeaderFactory implements LazyHeaderFactory {
    private final String value;

    StringHeaderFactory(String value) {
      this.value = value;
    }

    @Override
    public String buildHeader() {
      return value;
    }

    @Override
    public boolean equals(Object o) {
      if (o instanceof StringHeaderFactory) {
        StringHeaderFactory other = (StringHeaderFactory) o;
        return value.equals(other.value);
      }
      return false;
    }

    @Override
    public int hashCode() {
      return value.hashCode();
    }

    @Override
    public String toString() {
      return "StringHeaderFactory{"
          + "value='" + value + '\''
          + '}';
    }
  }


    /**
     * A builder class that makes creating an immutable LazyHeaders object easier.
     */
    public static final class Builder {

        /**
         * Read once when Builder loads; later changes to http.agent are not seen.
         */
        private static final String defaultUserAgent = getDefaultUserAgent();

        private static final Map defaultHeaders;
        static {
            Map temp = new HashMap(2);
            // With no agent property the defaults are empty, so no User-Agent is sent by default.
            if (!TextUtils.isEmpty(defaultUserAgent)) {
                temp.put("User-Agent", Collections.singletonList(
                        new StringHeaderFactory(defaultUserAgent)));
            }
            defaultHeaders = Collections.unmodifiableMap(temp);
        }

        private Map headers = defaultHeaders;
        private boolean copyOnBuild = true;
        private boolean userAgentDefault = true;

        // System "http.agent" with control and non-ASCII characters replaced by '?'
        static String getDefaultUserAgent() {
            String agent = System.getProperty("http.agent");
            // Null or empty is returned unchanged.
            if (TextUtils.isEmpty(agent)) {
                return agent;
            }
            int length = agent.length();
            StringBuilder sb = new StringBuilder(agent.length());
            for (int i = 0; i < length; i++) {
                char c = agent.charAt(i);
                if ((c <= '\u001f' && c != '\t') || c >= '\u007f') {
                    sb.append('?');
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        }

        /**
         * The builder's map is handed over as it stands and wrapped read-only.
         */
        public LazyHeaders build() {
            copyOnBuild = true;
            return new LazyHeaders(headers);
        }
    }
}
