/*
 * Runs a request through a cache policy that is chosen once, when the call is built, either from
 * the request's cache mode or from a policy set on the request itself. execute first loads any
 * cached entry. It then hands that entry and the callback to the policy's asynchronous request, so
 * the policy decides what reaches the callback.
 */
package app.cache2;

import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.request.base.Request;

import policy.CachePolicy;
import policy.DefaultCachePolicy;
import policy.FirstCacheThenRequestPolicy;
import policy.IfNoneCacheRequestPolicy;
import policy.NoCachePolicy;
import policy.RequestFailedReadCachePolicy;

import request.RequestCallback;

import util.NullChecks;

public class CachedRequestCall implements RequestCall {
    private Request request;
    private CachePolicy    cachePolicy = null;

    public CachedRequestCall(Request request) {
        this.request = request;
        cachePolicy = createPolicy();
    }

    /**
     * 创建不同缓存的缓存策略,默认无策略
     */
    private CachePolicy createPolicy() {

        // A mode that matches no case leaves the policy null unless the request supplies its own.
        switch (request.getCacheMode()) {
            case DEFAULT:
                cachePolicy = new DefaultCachePolicy(request);
                break;
            case NO_CACHE:
                cachePolicy = new NoCachePolicy(request);
                break;
            case IF_NONE_CACHE_REQUEST:
                cachePolicy = new IfNoneCacheRequestPolicy(request);
                break;
            case FIRST_CACHE_THEN_REQUEST:
                cachePolicy = new FirstCacheThenRequestPolicy(request);
                break;
            case REQUEST_FAILED_READ_CACHE:
                cachePolicy = new RequestFailedReadCachePolicy(request);
                break;
            default:
                break;
        }

        // A policy set on the request replaces the one chosen by mode, even when the mode matched
        // a case.
        if (request.getCachePolicy() != null) cachePolicy = request.getCachePolicy();

        NullChecks.checkNotNull(cachePolicy, "policy == null");

        return cachePolicy;
    }

    @Override
    public void execute(RequestCallback callback) {
        NullChecks.checkNotNull(callback, "callback == null");
        // The cache is loaded before requestAsync is called, so the policy starts with whatever
        // loadCache returned.
        CacheEntity cacheEntity = cachePolicy.loadCache();
        cachePolicy.requestAsync(cacheEntity, callback);
    }

    @Override
    public RequestCall clone() {
        // Builds a fresh policy from the same request instead of sharing this call's policy.
        return new CachedRequestCall(request);
    }
}
