package app.image;

import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.Key;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;

/**
 * 网络加载 URL 类，内部缓存 String, URL 和 headers
 * The url of requesting network resources cannot be null.
 */
public class GlideUrl implements Key {

    /**
     * Exactly one of url and stringUrl is non-null, depending on the constructor used; headers is
     * never null.
     */
    private final URL url;
    private final String stringUrl;
    private final Headers headers;

    private String cachedStringUrl;
    private URL cachedUrl;
    private volatile byte[] cachedBytes;
    private int cachedHash;

    public GlideUrl(URL url) {
        this(url, Headers.DEFAULT);
    }

    public GlideUrl(String url) {
        this(url, Headers.DEFAULT);
    }

    public GlideUrl(URL url, Headers headers) {
        this.url = Preconditions.checkNotNull(url);
        this.stringUrl = null;
        this.headers = Preconditions.checkNotNull(headers);
    }

    public GlideUrl(String url, Headers headers) {
        this.url = null;
        this.stringUrl = Preconditions.checkNotEmpty(url);
        this.headers = Preconditions.checkNotNull(headers);
    }

    /**
     * Returns the String representation of the URL.
     */
    public String getStringUrl() {
        // An instance built from a URL and one built from the same text compare equal, since both
        // go through this string.
        return stringUrl != null ? stringUrl : Preconditions.checkNotNull(url).toString();
    }

    /**
     * The disk cache key is the raw URL text alone. Headers are left out, so URLs differing only
     * in headers share a disk key while equals still tells them apart.
     */
    private byte[] getCacheKeyBytes() {
        if (cachedBytes == null) {
            cachedBytes = getStringUrl().getBytes(CHARSET);
        }
        return cachedBytes;
    }

    private String getEncodedUrl() {
        if (TextUtils.isEmpty(cachedStringUrl)) {
            String unencodedUrl = stringUrl;
            if (TextUtils.isEmpty(unencodedUrl)) {
                unencodedUrl = Preconditions.checkNotNull(url).toString();
            }
            // The kept characters include '%' and the URL delimiters, so existing escapes and
            // structure survive; other characters are percent-encoded, e.g. "a b" becomes "a%20b".
            cachedStringUrl = Uri.encode(unencodedUrl, "@#&=*+-_.,:!?()/~'%;$");
            return cachedStringUrl;
        }

        return cachedStringUrl;
    }

    private URL getCachedUrl() throws MalformedURLException {
        if (cachedUrl == null) {
            cachedUrl = new URL(getEncodedUrl());
        }
        return cachedUrl;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getCacheKeyBytes());
    }

    public Map getHeaders() {
        return headers.getHeaders();
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof GlideUrl) {
            GlideUrl other = (GlideUrl) o;
            equals = getStringUrl().equals(other.getStringUrl())
                    && headers.equals(other.headers);
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // 0 means not yet computed; a hash that really is 0 is simply recomputed on each call.
        if (cachedHash == 0) {
            cachedHash = getStringUrl().hashCode();
            cachedHash = 31 * cachedHash + headers.hashCode();
        }

        return cachedHash;
    }

    @Override
    public String toString() {
        return getStringUrl();
    }

    // Returns the {@link URL} representing this model.
    public URL getUrl() throws MalformedURLException {
        return getCachedUrl();
    }
}
