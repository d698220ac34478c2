package com.alrivik.feature.study.main.dococr;

import com.uc.sdk.ulog.ULog;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 存放原始json数据的简单 KV 缓存管理器。
 */
public class JsonStorageManager {

    // 内存缓存（LRU）
    private Map<String, JSONObject> memoryCache;

    private OcrCache store;

    /**
     * 创建带磁盘存储的模式。
     *
     * @param maxMemoryItems 内存缓存最大项数（LRU）
     * @param diskDir        磁盘缓存目录
     */
    public JsonStorageManager(int maxMemoryItems, String diskDir) {
        // Access order is used, so a get refreshes an entry. The least recently used entry is
        // dropped once size exceeds maxMemoryItems. With 0, nothing is kept.
        this.memoryCache = new LinkedHashMap<String, JSONObject>(
                maxMemoryItems, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, JSONObject> eldest) {
                return size() > maxMemoryItems;
            }
        };
        // The DiskOcrCache casts in the methods below rely on this assignment.
        this.store = new DiskOcrCache(diskDir);
    }

    /**
     * 构造联合 key：{biz}_{ocrId}
     */
    private String buildKey(String biz, String ocrId) {
        // Example: biz "a", ocrId "1" gives "a_1". Different pairs that join to the same text
        // share one entry.
        return biz + "_" + ocrId;
    }
    public boolean isPersistent() {
        return false;
    }

    public void putJson(String biz, String ocrId, JSONObject value) {
        ULog.i("WholeOcrMgr", "call put in " + this + ",biz:" + biz + ",ocrId is " + ocrId);
        String key = buildKey(biz, ocrId);
        // 1. 先写内存
        memoryCache.put(key, value);
        // 2. 写磁盘
        ((DiskOcrCache) store).writeJson(key, value);
    }

    public JSONObject getJson(String biz, String ocrId) {
        String key = buildKey(biz, ocrId);

        // 1. 先查内存
        JSONObject json = memoryCache.get(key);
        if (json != null) {
            return json;
        }

        // 2. 查磁盘
        json = ((DiskOcrCache) store).readJson(key);
        // A disk hit is copied back into memory so the next read skips the disk.
        if (json != null) {
            // 回填内存
            memoryCache.put(key, json);
        }
        return json;
    }


    /**
     * 删除指定 json
     *
     */
    public void removeJson(String biz, String ocrId) {
        String key = buildKey(biz, ocrId);
        memoryCache.remove(key);

        DiskOcrCache diskCache = (DiskOcrCache) store;
        // The memory entry is removed at once. Disk removal runs at once too, before any later put.
        diskCache.deleteString(key);
    }

    // The names OcrDataManager and WholeOcrManager call.
    public void put(String biz, String ocrId, JSONObject value) {
        putJson(biz, ocrId, value);
    }

    public JSONObject get(String biz, String ocrId) {
        return getJson(biz, ocrId);
    }

    public void remove(String biz, String ocrId) {
        removeJson(biz, ocrId);
    }

    public void clear() {
        clearAll();
    }

    /**
     * Writes every entry held in memory to disk again, so changes made to a cached JSONObject after
     * its put are kept.
     */
    public void flush() {
        DiskOcrCache diskCache = (DiskOcrCache) store;
        for (Map.Entry<String, JSONObject> entry : new LinkedHashMap<>(memoryCache).entrySet()) {
            diskCache.writeJson(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Brings the disk copy back in line with memory before an export reads it: every held entry is
     * written again (a failed disk write is only logged, so the export starts from a whole copy).
     */
    public void reset() {
        flush();
    }

    /**
     * 清空所有缓存（内存 + 磁盘）
     */
    public void clearAll() {
        ULog.i("WholeOcrMgr", "clear all cache " + this);
        memoryCache.clear();

        ((DiskOcrCache) store).clearAll();
    }
}
