/*
 * Keeps URL scan results per host in memory and persists them to one file in the app cache
 * directory using Java serialization. The constructor starts an async load, running
 * ReloadCacheTask and then MergePendingTask. Until loadState reaches 2, put() and get() use
 * pendingCache instead of memoryCache, and the merge later copies those entries over. Entries
 * expire by their scan timestamp. At most once per save interval, put() posts a SaveCacheTask
 * holding up to 1000 unexpired entries. The file stores one UrlScanInfo array, so a load replaces
 * the map contents and a save overwrites the whole file.
 */
package com.alrivik.feature.urlsecurity;

import android.content.Context;
import android.text.TextUtils;

import com.alrivik.feature.urlsecurity.model.UrlScanInfo;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.context2.AppContextHolder;
import cms.PelreTo;
import app.io2.IoUtils2;
import app.util5.StringUtils2;
import urlscan.proto.UrlScanResponse;

/**
 * Instances touch memoryCache from the caller's thread and from posted tasks, and none of these
 * accesses is synchronized.
 */
public class UrlScanCache {

    /**
     * 缓存文件最大记录数
     */
    private static final int CACHE_FILE_MAX_COUNT = 1000;

    /**
     * 缓存加载状态： 未加载
     */
    private static final int CACHE_LOAD_STATE_NOT_LOAD = 0;

    /**
     * 缓存加载状态： 加载中
     */
    private static final int CACHE_LOAD_STATE_LOADING = 1;

    /**
     * 缓存加载状态： 加载完成
     */
    private static final int CACHE_LOAD_STATE_LOADED = 2;

    /**
     * 缓存是否已经加载（异步加载），0 未加载， 1 加载中，2 加载完成
     */
    private volatile int loadState = CACHE_LOAD_STATE_NOT_LOAD;

    /**
     * 内存缓存
     */
    private final Map<String, UrlScanInfo> memoryCache = new HashMap<>();

    /**
     * memoryCache 异步加载期间的缓存，当 memoryCache 加载完毕后，将 pendingCache 合并到 memoryCache 中，然后将 pendingCache 设置为 null
     */
    private Map<String, UrlScanInfo> pendingCache;

    /**
     * 缓存是否有数据更新。
     */
    private boolean dirty = false;

    /**
     * 本地缓存文件
     */
    private File cacheFile = null;

    /**
     * 缓存无效时间
     */
    private long expiredTime = 7 * 24 * 3600 * 1000L; // 缺省一周无效

    /**
     * 上次从内存缓存保存到本地文件的时间
     */
    private long lastSaveTime = 0;

    /**
     * 缓存 保存到 文件的频率时间，ms
     */
    private final long saveInterval;

    /**
     * A new instance always starts at state 0, so each construction begins its own file load.
     */
    public UrlScanCache() {
        Context context = AppContextHolder.getContext();
        cacheFile = new File(context.getCacheDir(), "urlscan");
        if (loadState == CACHE_LOAD_STATE_NOT_LOAD) {
            loadState = CACHE_LOAD_STATE_LOADING;
            // The state becomes loading before the post, so put() calls made right after
            // construction already land in pendingCache.
            ThreadManager.postWithCallback(1,
                    // 正在加载 cache，此期间插入的缓存先放入 pendingCache。当 memoryCache 加载完毕后，将 pendingCache 合并到 memoryCache 中
                    new ReloadCacheTask(this), new MergePendingTask(this));
        }

        // The config value is a number of days as text. A blank, unparsable, zero or negative
        // value keeps the default of 604,800,000 ms (one week).
        String expiredTimeS = PelreTo.getString("cms_url_scan_expired_time", "");
        if (StringUtils2.isNotBlank(expiredTimeS) && !TextUtils.isEmpty(expiredTimeS)) {
            try {
                float expiredTimeF = Float.parseFloat(expiredTimeS);
                if (expiredTimeF > 0) {
                    // Example: "1.5" gives 1.5 × 86,400,000 = 129,600,000 ms, which is 36 hours.
                    expiredTime = (long) (expiredTimeF * (24 * 3600 * 1000L));
                }
            } catch (Exception e) {
            }
        }

        // The config value is in minutes; the default of 2 gives 2 × 60 × 1000 = 120,000 ms.
        saveInterval = PelreTo.getInt("cms_url_security_cache_time_config", 2) * 60 * 1000;
    }

    void setLoadState(int state) {
        this.loadState = state;
    }

    Map<String, UrlScanInfo> getMemoryCache() {
        return memoryCache;
    }

    Map<String, UrlScanInfo> getPendingCache() {
        return pendingCache;
    }

    void setPendingCache(
            Map<String, UrlScanInfo> pendingCache) {
        this.pendingCache = pendingCache;
    }

    /**
     * Reads the single array that saveToFile wrote and keys each unexpired entry by its host; a
     * later duplicate host overwrites an earlier one. A failed read is ignored and leaves the map
     * as it was.
     */
    static void loadFromFile(UrlScanCache cache, Map<String, UrlScanInfo> memoryCache) {
        // A missing file is the normal first-run case; the map then stays empty.
        if (cache.cacheFile == null || !cache.cacheFile.exists()) {
            return;
        }
        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(new FileInputStream(cache.cacheFile));
            UrlScanInfo[] infos = (UrlScanInfo[]) objectInputStream.readObject();
            if (infos != null) {
                for (UrlScanInfo info : infos) {
                    if (!cache.isExpired(info)) {
                        memoryCache.put(info.host, info);
                    }
                }
            }
        } catch (IOException | ClassNotFoundException e) {
        } finally {
            IoUtils2.closeQuietly(objectInputStream);
        }
    }

    /**
     * A null or empty map returns before opening the file, so an earlier file survives. Otherwise
     * the file is rewritten with the map's values as one array, and write errors are ignored.
     */
    static void saveToFile(UrlScanCache cache, Map<String, UrlScanInfo> memoryCache) {
        if (memoryCache == null || memoryCache.size() <= 0 || cache.cacheFile == null) {
            return;
        }

        ObjectOutputStream objectOutputStream = null;

        try {
            Collection<UrlScanInfo> infos = memoryCache.values();
            UrlScanInfo[] array = new UrlScanInfo[infos.size()];
            infos.toArray(array);
            objectOutputStream = new ObjectOutputStream(new FileOutputStream(cache.cacheFile));
            objectOutputStream.writeObject(array);
        } catch (IOException e) {
        } finally {
            IoUtils2.closeQuietly(objectOutputStream);
        }
    }

    /**
     * A null entry counts as expired, so get() handles a miss and a stale entry the same way.
     * Example with the default: an entry scanned 8 days ago gives 691,200,000 > 604,800,000, so it
     * is expired.
     */
    private boolean isExpired(UrlScanInfo info) {
        if (info == null) {
            return true;
        }
        long duration = System.currentTimeMillis() - info.scanTimestamp;
        return duration > expiredTime;
    }

    /**
     * A missing response yields subResult 10, displayType 1, sendOdps 0, commandType 0 and empty
     * redirect and business ids. Each entry is stamped with the current time, which later decides
     * expiry.
     */
    public void put(String host, int result, UrlScanResponse urlScanResponse) {
        int subResult = 10;
        int displayType = 1;
        int sendOdps = 0;
        int commandType = 0;
        String redirectUrl = "";
        String businessId = "";
        if (urlScanResponse != null) {
            subResult = urlScanResponse.getSubResult();
            displayType = urlScanResponse.getDisplayType();
            sendOdps = urlScanResponse.getSendOdps();
            redirectUrl = urlScanResponse.getRedirectUrl();
            commandType = urlScanResponse.getCommandType();
            businessId = urlScanResponse.getBusinessId();
        }
        if (loadState != CACHE_LOAD_STATE_LOADED) {
            // Created on the first write during loading; MergePendingTask sets it back to null
            // after merging.
            if (pendingCache == null) {
                pendingCache = new HashMap<>();
            }
            UrlScanInfo urlScanResult = new UrlScanInfo(host, result, System.currentTimeMillis(), subResult, displayType, sendOdps);
            urlScanResult.redirectUrl = redirectUrl;
            urlScanResult.commandType = commandType;
            urlScanResult.businessId = businessId;
            pendingCache.put(host, urlScanResult);
        } else {
            UrlScanInfo urlScanResult = new UrlScanInfo(host, result, System.currentTimeMillis(), subResult, displayType, sendOdps);
            urlScanResult.redirectUrl = redirectUrl;
            urlScanResult.commandType = commandType;
            urlScanResult.businessId = businessId;
            memoryCache.put(host, urlScanResult);
        }
        dirty = true; // 当有新的更新时，缓存标记 "dirty"，说明缓存有数据更新

        // 在某个时间点，才将内存缓存保存到本地文件
        if (System.currentTimeMillis() - lastSaveTime >= saveInterval) {
            // No save is posted until loading has finished. The interval restarts either way, so a
            // write made during loading delays the next save by a full interval.
            if (loadState == CACHE_LOAD_STATE_LOADED && dirty) {
                int saveCount = Math.min(CACHE_FILE_MAX_COUNT, memoryCache.size());
                Map<String, UrlScanInfo> needSaveMap = new HashMap<>(saveCount);
                Set<Map.Entry<String, UrlScanInfo>> entries = memoryCache.entrySet();
                int count = 0;
                for (Iterator<Map.Entry<String, UrlScanInfo>> iterator = entries.iterator(); iterator.hasNext(); ) {
                    // The counter is checked before next(), so at most 1000 entries are examined,
                    // and expired ones among them are skipped. Example: 1200 entries with 50
                    // expired in the first 1000 gives 950 saved.
                    if (count++ >= CACHE_FILE_MAX_COUNT) {
                        break;
                    }
                    Map.Entry<String, UrlScanInfo> next = iterator.next();
                    if (!isExpired(next.getValue())) {
                        needSaveMap.put(next.getKey(), next.getValue());
                    }
                }

                // The save runs later on another thread with the copied map, so the file reflects
                // the state at this moment.
                ThreadManager.post(1, new SaveCacheTask(this, needSaveMap));
            }
            dirty = false;
            lastSaveTime = System.currentTimeMillis();
        }
    }

    /**
     * While loading, only pendingCache is searched, so hosts known only from the file read as
     * misses until loading completes. An expired or absent entry returns null.
     */
    public UrlScanInfo get(String host) {
        UrlScanInfo ret = null;
        if (loadState != CACHE_LOAD_STATE_LOADED) {
            if (pendingCache != null) { // 如果缓存正在加载中，并且 pendingCache 字段有效，则从 pendingCache 查找是否有该缓存内容
                ret = pendingCache.get(host);
            }
        } else {
            ret = memoryCache.get(host);
        }
        // Removal always targets memoryCache, even when the stale entry came from pendingCache.
        if (isExpired(ret)) { // 如果该缓存已经无效，则直接从 memoryCache 缓存中删除
            memoryCache.remove(host);
            ret = null;
        }
        if (ret != null) {
            ret.toString();
        }
        return ret;
    }
}
