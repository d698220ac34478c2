/*
 * Generic function that takes a cacheable request and a network callback and produces a result of
 * type R.
 */
package net.dralafen;

import app.net.callback2.NetCallback;

public interface CacheFunction<T, R> {
    R apply(CacheableRequest<T> request, NetCallback callback);
}
