/*
 * Empty generic marker type implemented by requests, such as CachedRequest, that go through
 * caching.
 */
package net.dralafen;

public interface CacheableRequest<T> {
}
