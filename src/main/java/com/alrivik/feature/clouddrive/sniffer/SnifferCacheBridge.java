/*
 * Implements the cache listener interface, which declares no methods, and holds the
 * SnifferDataCache that created it.
 */
package com.alrivik.feature.clouddrive.sniffer;

/**
 * 持有 SnifferDataCache 的缓存回调实现
 */
public final class SnifferCacheBridge implements SnifferDataCache.SnifferCacheListener {
    public final SnifferDataCache sniffDataCache;

    public SnifferCacheBridge(SnifferDataCache cache) {
        sniffDataCache = cache;
    }
}
