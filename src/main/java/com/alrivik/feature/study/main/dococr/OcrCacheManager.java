/*
 * Keeps the process-wide in-memory OCR state, with a separate map for each kind of data. These
 * hold tasks, page results, result info, task aliases, page file paths and image-url-to-word
 * items, keyed by strings or by CacheKey. Callers reach all of it through the single instance from
 * getInstance. The maps are plain HashMap or LinkedHashMap with no locking. Nothing here evicts
 * results: the result cache only orders them by access, so a caller can trim it with overSize and
 * removeHead.
 */
package com.alrivik.feature.study.main.dococr;

import android.text.TextUtils;

import app.capture.PaperInfo;

import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.shareexport.ShareExportConstants;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class OcrCacheManager {
    public static final int DEFAULT_FLAG = 0;
    /** Version of the cached OCR data; callers read it before each cache access. Nothing in the tree changes it yet. */
    public static int cacheVersion = 0;
    /**
     * Read once when the class loads; it sizes the result cache, which is trimmed only when a
     * caller checks overSize.
     */
    private static final int cacheCapacity =  ShareExportConstants.getOcrCachePageSize();
    private final Map<String, PaperNodeTask> taskMap = new HashMap<>();
    /**
     * Access-ordered, so getResult moves an entry to the most recent end, while containsResult
     * leaves the order unchanged.
     */
    private final LRULinkedHashMap<CacheKey, PaperInfo> resultCache = new LRULinkedHashMap<>(cacheCapacity);
    private final Map<String, OcrResultInfo> infoMap = new HashMap<>();
    private final Map<String, String> aliasMap = new HashMap<>();
    /** Recognized page file (the result's secondary path) per cache key, kept for reuse by a later recognition. */
    private final Map<String, String> filePathMap = new HashMap<>();
    /** Image-url-to-word entries (page key, rect, title), put under both the page's path and its title. */
    private final Map<String, CacheItem> itemMap = new HashMap<>();

    private OcrCacheManager() {
    }

    public static OcrCacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void putTask(String taskId, PaperNodeTask task) {
        taskMap.put(taskId, task);
    }

    public boolean containsResult(CacheKey cacheKey) {
        return resultCache.containsKey(cacheKey);
    }

    public PaperInfo getResult(CacheKey cacheKey) {
        return resultCache.get(cacheKey);
    }

    public String getAlias(String originTaskId) {
        return aliasMap.get(originTaskId);
    }

    public OcrResultInfo getInfo(String taskId) {
        // A null or empty id reads as missing; putInfo ignores such ids as well, so none is ever
        // stored.
        if (TextUtils.isEmpty(taskId)) {
            return null;
        }
        return infoMap.get(taskId);
    }

    public PaperNodeTask getTask(String taskId) {
        return taskMap.get(taskId);
    }

    public void putResult(CacheKey cacheKey, PaperInfo result) {
        resultCache.put(cacheKey, result);
    }

    /**
     * Maps an origin task id to the id it was redirected to; a second put for the same origin
     * replaces the first.
     */
    public void putAlias(String originTaskId, String distTaskId) {
        aliasMap.put(originTaskId, distTaskId);
    }

    public void putInfo(String taskId, OcrResultInfo info) {
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        String content = info.content;
        infoMap.put(taskId, info);
    }

    public void putFilePath(String cacheKey, String filePath) {
        filePathMap.put(cacheKey, filePath);
    }

    public String getFilePath(String cacheKey) {
        return filePathMap.get(cacheKey);
    }

    public void removeTask(String taskId) {
        taskMap.remove(taskId);
    }

    public void putItem(String key, CacheItem item) {
        itemMap.put(key, item);
    }

    /**
     * Never drops entries on its own; the capacity is used only by overSize.
     */
    public static class LRULinkedHashMap<K, V> extends LinkedHashMap<K, V> {
        int capactiy;

        public LRULinkedHashMap(int capactiy) {
            super(capactiy, 0.75F, true);
            this.capactiy = capactiy;
        }

        public boolean overSize() {
            return size() > capactiy;
        }

        /**
         * Removes the least recently accessed entry and returns its value, or null when the map is
         * empty. The loop returns on its first pass, so the iterator never advances after the
         * removal.
         */
        public V removeHead() {
            for (K tmpKey : keySet()) {
                return remove(tmpKey);
            }
            return null;
        }
    }

    public static class OcrResultInfo {
        public String content;
        public String title;
        public String tag;

        public static class OcrResultInfoBuilder {
            private String content;
            private String title;
            private String tag;

            /**
             * Fields that were never set stay null in the built info.
             */
            public OcrResultInfo build() {
                OcrResultInfo info = new OcrResultInfo();
                info.title = this.title;
                info.content = this.content;
                info.tag = this.tag;
                return info;
            }

            public OcrResultInfoBuilder setContent(String content) {
                this.content = content;
                return this;
            }

            public OcrResultInfoBuilder setTitle(String title) {
                this.title = title;
                return this;
            }

            public OcrResultInfoBuilder setTag(String tag) {
                this.tag = tag;
                return this;
            }
        }
    }


    /** An image-url-to-word cache entry: the page key, its rect string and its title. */
    public static class CacheItem {
        public String key;
        public String rect;
        public String title;

        public static class Builder {
            private String key;
            private String rect;
            private String title;

            public Builder setKey(String key) {
                this.key = key;
                return this;
            }

            public Builder setRect(String rect) {
                this.rect = rect;
                return this;
            }

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public CacheItem build() {
                CacheItem item = new CacheItem();
                item.key = this.key;
                item.rect = this.rect;
                item.title = this.title;
                return item;
            }
        }
    }

    /**
     * Identifies a result by a string key plus the crop points; the array is stored as passed, not
     * copied.
     */
    public static class CacheKey {
        public String key;
        public float[] points;

        public CacheKey(String key, float[] points) {
            this.key = key;
            this.points = points;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || CacheKey.class != o.getClass()) return false;
            CacheKey cacheKey = (CacheKey) o;
            // Points compare by content, so two keys with the same string and equal arrays match
            // even when the arrays are different objects. Changing a points array after it is used
            // as a map key changes its hash, and that entry can no longer be found.
            return Objects.equals(key, cacheKey.key) && Arrays.equals(points, cacheKey.points);
        }

        @Override
        public int hashCode() {
            // Consistent with equals: a key "a" with points {1,2} gets the same hash for any array
            // holding 1 then 2.
            int result = Objects.hash(key);
            result = 31 * result + Arrays.hashCode(points);
            return result;
        }
    }

    /**
     * Class initialization creates the instance once, on the first getInstance call.
     */
    static class InstanceHolder {
        static OcrCacheManager INSTANCE = new OcrCacheManager();
    }
}
