/*
 * Keeps ad strategy items for each resource key in an in-memory concurrent map, backed by one
 * cache file per key. saveItems writes to both memory and file, while getItems reads memory first
 * and then falls back to the key's file through loadItems, which drops null and discarded items
 * and remembers keys whose file came back empty. init runs once: it first fills the map from a
 * combined JSON object read through readStoredId, then scans the folders under the cache root for
 * ".ad" files whose keys are still missing. persist writes the whole map as one JSON object to a
 * fixed-name file under the cache root on a background task.
 */
package com.belnotec.adversdk.strategy.impl.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belnotec.adversdk.strategy.impl.model.bean.AdStDataItem;
import com.belnotec.adversdk.strategy.impl.utils.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.storage2.CacheFiles;
import logging.Logger;
import app.alnolix.StrategyDataUtils;
import cmsutil.FileUtils2;
import toolkit.StringUtil;

/**
 * Description ：用于缓存广告策略相关的数据
 * <p>
 * 初始化数据：
 * a. 优先读取最外围的文件
 * b. 然后对比文件夹的文件，确定key，选择性去读取数据
 * <p>
 */
public class AlnoLixDataCacheManager {

    /**
     * 用于程序运行中查询和使用的内存缓存
     */
    private ConcurrentHashMap<String, List<AdStDataItem>> cache = new ConcurrentHashMap<>();

    /**
     * 存放无缓存的key
     */
    private Set<String> emptyKeys = new HashSet<>();

    /**
     * 是否已经初始化了缓存
     */
    private boolean initialized = false;


    /**
     * Holder-class singleton: the instance is created when getInstance first touches this class.
     */
    private static final class CacheManagerHolder {
        private static final AlnoLixDataCacheManager INSTANCE =
                new AlnoLixDataCacheManager();
    }

    private AlnoLixDataCacheManager() {
    }

    public static AlnoLixDataCacheManager getInstance() {
        return CacheManagerHolder.INSTANCE;
    }

    /**
     * An empty list is ignored rather than stored, so an earlier entry for the same key stays in
     * memory, e.g. saving an empty result for "home" keeps the old "home" list cached.
     */
    private void putCache(String resKey, List<AdStDataItem> items) {
        if (StringUtil.isNotEmpty(resKey) && items != null && !items.isEmpty()) {
            cache.put(resKey, items);
        }
    }

    /**
     * The file is written for any non-empty key, even when items is null or empty, while memory is
     * only updated for a non-empty list.
     */
    public void saveItems(String resKey, List<AdStDataItem> items) {
        putCache(resKey, items);
        if (StringUtil.isNotEmpty(resKey)) {
            CacheFiles.writeCache(resKey, JSON.toJSONString(items));
        }
    }

    /**
     * Removes the key from memory and deletes its cache file; an empty key does nothing.
     */
    public synchronized void remove(String res) {
        if (!StringUtil.isNotEmpty(res)) {
            return;
        }
        cache.remove(res);
        CacheFiles.clearCache(res);
    }

    /**
     * Returns null when the key has no file content; it can return an empty list when every parsed
     * item is filtered out, and because putCache skips empty lists the next call reads the file
     * again.
     */
    private List<AdStDataItem> loadItems(String resKey) {
        List<AdStDataItem> items = cache.get(resKey);
        if (items == null || items.isEmpty()) {
            // judge the empty keys in case of too many useless file operations.
            if (initialized && emptyKeys.contains(resKey)) {
                return null;
            }

            String contentCache = CacheFiles.readCache(resKey);
            if (StringUtil.isEmpty(contentCache)) {
                // Remembered so that, after init, later lookups of this key skip the file read.
                emptyKeys.add(resKey);
                return null;
            }
            items = JSON.parseArray(contentCache, AdStDataItem.class);
            if (items != null && !items.isEmpty()) {
                List<AdStDataItem> filterItems = new ArrayList<>();
                for (AdStDataItem item : items) {
                    if (item == null) {
                        continue;
                    }
                    // Items that StrategyDataUtils.shouldDiscard flags are left out of both the
                    // cache and the result.
                    if (StrategyDataUtils.shouldDiscard(item)) {
                        continue;
                    }
                    filterItems.add(item);
                }
                items = filterItems;
            }
            // Caches the filtered list, not the raw parse.
            putCache(resKey, items);
        }
        return items;
    }


    /**
     * Always returns a new list that is never null, so callers can change it without touching the
     * cached list.
     */
    public List<AdStDataItem> getItems(String resKey) {
        List<AdStDataItem> items = new ArrayList<>();
        List<AdStDataItem> cacheItems = loadItems(resKey);
        if (cacheItems != null && !cacheItems.isEmpty()) {
            items.addAll(cacheItems);
        }
        return items;
    }

    /**
     * Shallow copy: the map is new, but the item lists are the same objects the cache holds.
     */
    public ConcurrentHashMap<String, List<AdStDataItem>> snapshot() {
        return new ConcurrentHashMap<>(cache);
    }

    public void init() {
        if (initialized) {
            return;
        }
        // The flag is set before any loading, so a repeated call exits early.
        initialized = true;
        long originStartTime = System.currentTimeMillis();
        long startTime = System.currentTimeMillis();

        String allKeyValue = "";
        try {
            // A read failure leaves allKeyValue empty and skips step 1.
            allKeyValue = CacheFiles.readStoredId();
        } catch (Throwable t) {
        }
        long endTime = System.currentTimeMillis();

        // 1. 基于key值进行读取缓存值
        if (StringUtil.isNotEmpty(allKeyValue)) {
            try {
                JSONObject allObject = JSON.parseObject(allKeyValue);
                for (Map.Entry<String, Object> entry : allObject.entrySet()) {
                    if (entry == null) {
                        continue;
                    }
                    String key = entry.getKey();
                    if (StringUtil.isEmpty(key)) {
                        continue;
                    }
                    // Each entry value is re-serialised and parsed as an AdStDataItem array;
                    // unlike loadItems, no shouldDiscard filtering is applied here.
                    List<AdStDataItem> items = JSON.parseArray(JSON.toJSONString(entry.getValue()),
                            AdStDataItem.class);
                    putCache(key, items);
                }
            } catch (Throwable t) {
                // One bad entry aborts the rest of the combined object; the folder scan below
                // still runs.
                Logger.logError(t);
            }
        }

        // 2. 补齐其它的值
        File root = new File(CacheFiles.getCacheRoot());
        // listFiles returns null when the root is missing or is not a directory.
        File[] files = root.listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        // 扫描根目录的每一个文件夹
        for (File file : files) {
            if (file == null || !file.isDirectory()) {
                continue;
            }
            File[] itemFiles = file.listFiles(new CacheFileFilter());
            if (itemFiles == null || itemFiles.length == 0) {
                // Skips only this folder when it has no ".ad" files.
                continue;
            }
            // Only the first ".ad" file in each folder is used; its key is the file name with
            // ".ad" removed, e.g. "home.ad" gives "home".
            File firstFile = itemFiles[0];
            String key = firstFile.getName().replace(".ad", "");
            if (StringUtil.isEmpty(key)) {
                continue;
            }
            // Keys already filled from the combined object are not read again.
            if (cache.containsKey(key)) {
                continue;
            }
            loadItems(key);
        }
        long originEndTime = System.currentTimeMillis();
    }

    /**
     * The map is serialised when the task runs, not when persist is called, and the write holds
     * the CacheFiles class lock; write errors are ignored.
     */
    public void persist() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String allKeyValue = JSON.toJSONString(cache);
                try {
                    synchronized (CacheFiles.class) {
                        FileUtils2.writeFile(CacheFiles.getCacheRoot() + File.separator + "6462f0f15e1c8592",
                                allKeyValue);
                    }
                } catch (Throwable ignored) {
                }
            }
        });
    }
}
