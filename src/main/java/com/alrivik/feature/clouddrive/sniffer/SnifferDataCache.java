/*
 * Keeps one ShareStatsTracker per page view, keyed by the view's hashCode, plus an LRU cache of
 * sniff results keyed by page URL. Each public page event (start, load, JSON message, video sniff,
 * fill check, restore) looks up or lazily creates that view's tracker and forwards the call;
 * onViewDestroyed drops it. cacheResult stores a result under its source URL and may first push a
 * leading video item into cached entries. One instance is created lazily through the holder class,
 * and every tracker receives the same listener bridge.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.util.LruCache;
import android.util.SparseArray;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.alrivik.feature.webwindow.Contract;

import java.util.Map;

import org.json.JSONObject;

import pelreto.PelreTo;
import app.util.text.TextUtil;

/**
 * 按 View 管理 ShareStatsTracker，并以页面地址缓存嗅探结果
 */
public class SnifferDataCache {
    interface SnifferCacheListener { /*由SnifferCacheBridge实现，传给ResourceSniffer*/ }

    /**
     * Keyed by view hashCode, so two views with equal hash codes get one tracker; entries stay
     * until onViewDestroyed removes them.
     */
    private final SparseArray<ShareStatsTracker> viewSniffers = new SparseArray<>();
    private final LruCache<String, SnifferItemManager> dataCache;
    private final SnifferCacheListener cacheListener;

    // ====================================================================all private====================================================================
    private SnifferDataCache() {
        // Capacity comes from the setting sniff_data_cache_max_count, 50 by default; LruCache
        // sizes each entry as 1 unless sizeOf is overridden, so this is a maximum entry count.
        dataCache = new LruCache<>(PelreTo.getInt("sniff_data_cache_max_count", 50));
        // One bridge is shared by every tracker that getViewSniffer creates.
        cacheListener = new SnifferCacheBridge(this);
    }

    private ShareStatsTracker getViewSniffer(Contract.View view) {
        int hashCode = view.hashCode();
        ShareStatsTracker sniffer = viewSniffers.get(hashCode);
        // Lazily creates the tracker on first use, so every public entry point works for a view
        // never seen before; a call after onViewDestroyed creates a fresh, empty tracker.
        if (sniffer == null) {
            sniffer = new ShareStatsTracker(cacheListener);
            viewSniffers.put(hashCode, sniffer);
        }
        return sniffer;
    }

    // ====================================================================单例====================================================================
    static class SnifferDataCacheHolder {
        /**
         * Created when the holder class is first initialized, that is on the first getInstance
         * call; class initialization ensures a single instance.
         */
        private static final SnifferDataCache INSTANCE = new SnifferDataCache();

        static SnifferDataCache getInstance() {
            return INSTANCE;
        }
    }

    public static SnifferDataCache getInstance() {
        return SnifferDataCacheHolder.getInstance();
    }

    // ====================================================================public====================================================================

    /**
     * 获取全量的Sniffer结果缓存
     */
    public Map<String, SnifferItemManager> getCacheSnapshot() {
        // LruCache.snapshot returns a copy ordered from least to most recently accessed, so
        // callers iterate without touching the live cache.
        return dataCache.snapshot();
    }

    /**
     * 页面销毁时，清理对应ResourceSniffer
     */
    public void onViewDestroyed(Contract.View view) {
        int hashCode = view.hashCode();
        // Only the tracker is removed; results already in dataCache remain available to
        // restoreFromCache.
        viewSniffers.remove(hashCode);
    }

    @UiThread
    public void onPageStarted(Contract.View view, String url) {
        final ShareStatsTracker sniffer = getViewSniffer(view);
        sniffer.refreshSniffing(view, url);
    }

    @UiThread
    public void checkWebViewFillParent(Contract.View view, ValueCallback<Boolean> isWebPageFillParent) {
        final ShareStatsTracker sniffer = getViewSniffer(view);
        sniffer.saveSingleItem(view, isWebPageFillParent);
    }

    public void handleJsonMessage(Contract.View view, JSONObject msgJson) {
        final ShareStatsTracker sniffer = getViewSniffer(view);
        sniffer.parseSnifferResult(view, msgJson);
    }

    public void onSniffResult(@NonNull Contract.View view, String videoUrl, String pageUrl, String title) {
        final ShareStatsTracker sniffer = getViewSniffer(view);
        sniffer.onVideoPlayerSniff(view, videoUrl, pageUrl, title);
    }

    public boolean hasSniffResult(@NonNull Contract.View view) {
        return getViewSniffer(view).hasSniffData();
    }

    public void onPageLoaded(@NonNull Contract.View view, String url) {
        ShareStatsTracker sniffer = getViewSniffer(view);
        sniffer.resetSniffer(view, url);
    }

    public void restoreFromCache(Contract.View view) {
        SnifferItemManager cache = null;
        // When sniff_data_cache_enable is false, cache stays null and the tracker is still called,
        // with null.
        if (PelreTo.getBoolean("sniff_data_cache_enable", true)) {
            // Looks up by the view's current URL, which must equal the source URL used by
            // cacheResult; get also marks the entry as recently used.
            cache = dataCache.get(view.getUrl());
        }
        final ShareStatsTracker sniffer = getViewSniffer(view);
        sniffer.onSniffDataReady(view, cache);
    }

    public static void cacheResult(SnifferDataCache cache, SnifferItemManager resultManager) {
        // Does nothing for null or empty results, or when caching is disabled.
        if (resultManager == null || resultManager.isEmpty()) {
            return;
        }
        if (!PelreTo.getBoolean("sniff_data_cache_enable", true)) {
            return;
        }
        if (resultManager.hasVideo()) { // 首个条目为视频且未被分发时，用它更新其他缓存结果
            SnifferItem videoItem = resultManager.getFirstItem();
            // The item is pushed only when the first item is VIDEO, both pageUrl and url are
            // non-empty, and dispatchItem returns false.
            if (videoItem != null && videoItem.type == SnifferItem.Type.VIDEO) {
                if (TextUtil.isNotEmpty(videoItem.pageUrl) && TextUtil.isNotEmpty(videoItem.url)) {
                    if (!SnifferTaskManager.SnifferTaskManagerHolder.get().dispatchItem(videoItem)) {
                        // Iterates a snapshot copy; resultManager is put only after the loop, so
                        // it is updated here only if an entry is already cached under that URL.
                        for (SnifferItemManager item : cache.dataCache.snapshot().values()) { // 遍历快照副本
                            if (item.hasVideoPage()) {
                                item.updateDeepSniffResult(videoItem);
                            }
                        }
                    }
                }
            }
        }
        // Keyed by getSourceUrl; a later result for the same URL replaces the earlier one.
        cache.dataCache.put(resultManager.getSourceUrl(), resultManager);
    }
}
