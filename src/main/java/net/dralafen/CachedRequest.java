/*
 * Wraps a request and picks its cache policy once, at construction, from the request's cache mode.
 * A policy set directly on the request overrides that choice. execute passes the policy's onResult
 * a cache entry, read only when the policy is of the a_2 type, together with the callback. clone
 * wraps the same request again, which repeats the policy choice.
 */
package net.dralafen;

import com.veltatix.net.cache.CacheEntity;
import com.veltatix.net.cache.CacheMode;
import com.veltatix.net.cache.policy.DefaultCachePolicy;
import com.veltatix.net.cache.policy.FirstCacheRequestPolicy;
import com.veltatix.net.cache.policy.NoCachePolicy;
import com.veltatix.net.cache.policy.NoneCacheRequestPolicy;
import com.veltatix.net.cache.policy.RequestFailedCachePolicy;
import com.veltatix.net.request.base.Request;

import net.melsatia.RequestCallback;
import net.policy.CachePolicy;

/**
 * <p>描述：根据请求的缓存模式选择缓存策略来执行请求。</p>
 *
 */
public class CachedRequest<T> implements CacheableRequest<T> {
    private Request<T, ? extends Request> request;
    private CachePolicy<T> policy = null;

    public CachedRequest(Request<T, ? extends Request> request) {
        this.request = request;
        // A mode not matched by this chain leaves policy null unless the request supplies its own.
        if (request.getCacheMode() == CacheMode.DEFAULT) {
            policy = new DefaultCachePolicy<>(request);
        } else if (request.getCacheMode() == CacheMode.NO_CACHE) {
            policy = new NoCachePolicy<>(request);
        } else if (request.getCacheMode() == CacheMode.IF_NONE_CACHE_REQUEST) {
            policy = new NoneCacheRequestPolicy<>(request);
        } else if (request.getCacheMode() == CacheMode.FIRST_CACHE_THEN_REQUEST) {
            policy = new FirstCacheRequestPolicy<>(request);
        } else if (request.getCacheMode() == CacheMode.REQUEST_FAILED_READ_CACHE) {
            policy = new RequestFailedCachePolicy<>(request);
        }

        // This runs after the mode check, so a request-level policy always replaces the
        // mode-derived one.
        if (request.getCachePolicy() != null) policy = request.getCachePolicy();
        // Fails at construction when neither the mode nor the request yields a policy, so execute
        // can rely on a non-null policy.
        if (policy == null) throw new NullPointerException("policy == null");
    }

    public void execute(RequestCallback<T> callback) {
        // A null callback is rejected before any cache read or policy call.
        if (callback == null) throw new NullPointerException("callback == null");
        // Only the built-in base policy can read the cache here; a custom policy receives no entry.
        CacheEntity c = null;
        if (policy instanceof com.veltatix.net.cache.policy.a_2) {
            c = ((com.veltatix.net.cache.policy.a_2) policy).b();
        }
        policy.onResult(c, callback);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Builds a fresh wrapper instead of copying fields, so the policy is chosen anew from the
        // same request object.
        return new CachedRequest<>(request);
    }
}
