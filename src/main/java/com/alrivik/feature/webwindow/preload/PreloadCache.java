/*
 * Keeps at most three preloaded pages keyed by preload id, each stamped with the time it was
 * stored. Lookups and removals with a null or empty id return null. Removal hands the entry back
 * without releasing it, so the caller takes it over. Storing a page passes to the registered
 * releaser any page it replaces under the same id and, once the map grows past the limit, the
 * oldest other page. setReleaser must run before put for those releases to happen.
 */
package com.alrivik.feature.webwindow.preload;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PreloadCache {

    private static final int MAX_CACHED_SIZE = 3;

    private Map<String, CacheEntry> entries = new ConcurrentHashMap<>();
    private PreloadReleaser releaser;

    public PreloadCache() {
    }

    /**
     * Empty ids are answered before the lookup because the concurrent map throws on a null key.
     */
    public PreloadInfo get(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        CacheEntry entry = entries.get(id);
        if (entry != null) {
            return entry.info;
        }
        return null;
    }

    /**
     * Returns a new list whose order follows the map, not the time of insertion.
     */
    public List<PreloadInfo> getAll() {
        List<PreloadInfo> infos = new ArrayList<>();
        for (Map.Entry<String, CacheEntry> entry : entries.entrySet()) {
            infos.add(entry.getValue().info);
        }
        return infos;
    }

    public PreloadInfo remove(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        CacheEntry removed = entries.remove(id);
        if (removed != null) {
            return removed.info;
        }
        return null;
    }

    public void put(PreloadInfo info) {
        if (info == null) return;
        String preloadId = info.preloadId;
        if (!TextUtils.isEmpty(preloadId)) {
            CacheEntry cached = entries.get(preloadId);
            if (cached != null) {
                PreloadInfo cachedInfo = cached.info;
                if (releaser != null) {
                    releaser.destroyPreloadWindow(cachedInfo);
                }
            }
        }
        // preloadId must not be null, since the concurrent map rejects null keys. Replacing an
        // existing id does not grow the size, so no eviction follows.
        CacheEntry added = new CacheEntry();
        added.info = info;
        added.timestamp = System.currentTimeMillis();
        entries.put(info.preloadId, added);
        // 超出缓存上限时淘汰最早加入的条目
        if (entries.size() > MAX_CACHED_SIZE) {
            // Example: A, B and C are stored at 1, 2 and 3 ms, then D at 4 ms. That gives four
            // entries, and A, with the smallest stamp, is removed and released.
            long minTimestamp = Long.MAX_VALUE;
            CacheEntry minEntry = null;
            for (Map.Entry<String, CacheEntry> entry : entries.entrySet()) {
                CacheEntry value = entry.getValue();
                if (value != null && value != added && value.timestamp < minTimestamp) {
                    minTimestamp = value.timestamp;
                    minEntry = value;
                }
            }
            // The entry just added is never chosen, even when timestamps tie within the same
            // millisecond.
            if (minEntry != null && minEntry.info != null) {
                entries.remove(minEntry.info.preloadId);
                PreloadInfo evictedInfo = minEntry.info;
                if (releaser != null) {
                    releaser.destroyPreloadWindow(evictedInfo);
                }
            }
        }
    }

    public void setReleaser(PreloadReleaser releaser) {
        this.releaser = releaser;
    }

    private static class CacheEntry {
        PreloadInfo info;
        long timestamp;
    }

    public interface PreloadReleaser {
        void destroyPreloadWindow(PreloadInfo info);
    }
}
