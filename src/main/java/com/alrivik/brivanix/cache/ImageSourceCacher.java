/*
 * Keeps cache entries in two stores. Temporary entries go into a FIFO queue that is bounded by
 * capacity and expires by ttl. Permanent entries go into an unbounded list that is emptied only by
 * removeByKey or clearAll. The public mutators and findByKey synchronize on the instance. A
 * cleanup task posted to the main looper purges expired temporary entries every 10 seconds while
 * any remain, and the scheduled flag ensures only one run is pending. Lookups scan the queue and
 * then the list, so each costs time proportional to the number of entries.
 */
package com.alrivik.brivanix.cache;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alrivik.config.ReleaseConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class ImageSourceCacher {
    /**
     * In dev releases, put and removeByKey call logState after each change.
     */
    private static boolean debug = ReleaseConfig.isDevRelease();
    private volatile boolean scheduled = false;
    /**
     * Runs on the main thread. It re-posts itself while temporary entries remain and clears
     * scheduled once the queue is empty, so the next temporary put starts it again.
     */
    private Runnable cleanupTask = new Runnable() {
        @Override
        public void run() {
            purgeExpired();
            synchronized (ImageSourceCacher.this) {
                if (!tempQueue.isEmpty()) {
                    scheduled = true;
                    // Removing before posting leaves at most one pending copy of this task.
                    handler.removeCallbacks(this);
                    handler.postDelayed(this, 10_000);
                } else {
                    scheduled = false;
                }
            }
        }
    };

    public static String generateKey() {
        return generateKeyWithPrefix("");
    }

    /**
     * Produces "prefix_<uuid>" for a non-empty prefix, and a bare UUID for a null or empty one.
     */
    public static String generateKeyWithPrefix(String prefix) {
        if (TextUtils.isEmpty(prefix)) {
            return UUID.randomUUID().toString();
        }
        return prefix + "_" + UUID.randomUUID().toString();
    }

    private Handler handler;
    private final int capacity;
    private final ArrayDeque<CacheItem> tempQueue;
    private final List<CacheItem> permanentList;

    public ImageSourceCacher(int capacity) {
        // A capacity of zero or less falls back to 50.
        this.capacity = capacity <= 0 ? 50 : capacity;
        this.tempQueue = new ArrayDeque<>(capacity);
        this.permanentList = new ArrayList<>();
        // Bound to the main looper, so cleanup runs on the main thread whichever thread called
        // put.
        this.handler = new Handler(Looper.getMainLooper());
    }

    private void logState() {
        StringBuilder sb = new StringBuilder();
        int bitmapCount = 0;
        for (CacheItem item : tempQueue) {
            if (item instanceof CacheItem.BitmapCache) {
                bitmapCount++;
                CacheItem.BitmapCache bitmapCache = (CacheItem.BitmapCache) item;
                sb.append(String.format(Locale.CHINA, "[%s (%d*%d)],",
                        item,
                        bitmapCache.isValid() ? bitmapCache.getBitmap().getWidth() : 0,
                        bitmapCache.isValid() ? bitmapCache.getBitmap().getHeight() : 0
                ));
            }
        }
        sb = new StringBuilder();
        bitmapCount = 0;
        for (CacheItem item : permanentList) {
            if (item instanceof CacheItem.BitmapCache) {
                bitmapCount++;
                CacheItem.BitmapCache bitmapCache = (CacheItem.BitmapCache) item;
                sb.append(String.format(Locale.CHINA, "[%s (%d*%d)],",
                        item.getCacheType(),
                        bitmapCache.isValid() ? bitmapCache.getBitmap().getWidth() : 0,
                        bitmapCache.isValid() ? bitmapCache.getBitmap().getHeight() : 0
                ));
            }
        }
    }

    /**
     * Computes age as |now - timestamp| and compares it with |ttl|. For example, timestamp 1,000,
     * ttl 300,000 and now 301,000 give an age of 300,000, which meets the ttl, so the entry is
     * removed. Only the temporary queue is checked. Removed entries do not get release().
     * Collecting matches first and removing them afterwards avoids modifying the deque during
     * iteration.
     */
    private void purgeExpired() {
        synchronized (this) {
            List<CacheItem> temp = new ArrayList<>();
            for (CacheItem item : tempQueue) {
                long abs = Math.abs(System.currentTimeMillis() - item.timestamp);
                long ttl = Math.abs(item.ttl);
                if (abs >= ttl) {
                    temp.add(item);
                }
            }
            tempQueue.removeAll(temp);
        }
    }

    /**
     * Returns the entry's key, "" for a null entry, or null if an exception occurs. An empty key
     * is replaced before the entry is stored.
     */
    public synchronized String put(CacheItem cache) {
        try{
            if (cache == null) {
                return "";
            }
            if (TextUtils.isEmpty(cache.getKey())) {
                cache.setKey(generateKey());
            }
            if (cache.temporary) {
                //验证是否已缓存
                if (tempQueue.contains(cache)) {
                    return cache.getKey();
                }
                //满了删除最久的一个
                if (tempQueue.size() >= capacity) {
                    // Evicts the oldest inserted entry without calling its release().
                    tempQueue.poll();
                }
                tempQueue.add(cache);
                // Starts cleanup only when no run is pending; cleanupTask keeps itself going from
                // then on.
                if (!scheduled) {
                    handler.removeCallbacks(cleanupTask);
                    handler.postDelayed(cleanupTask, 10_000);
                    scheduled = true;
                }
            } else {
                if (permanentList.contains(cache)) {
                    return cache.getKey();
                }
                permanentList.add(cache);
            }
            if (debug) {
                logState();
            }
            return cache.getKey();
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Removes every entry whose key matches from both stores, then releases each removed entry. A
     * null key matches entries whose key is null. The temp list is shared, so it gathers matches
     * from both stores before release.
     */
    public synchronized void removeByKey(String key) {
        List<CacheItem> temp = new ArrayList<>();
        for (CacheItem item : tempQueue) {
            if (TextUtils.equals(item.getKey(), key)) {
                temp.add(item);
            }
        }
        tempQueue.removeAll(temp);
        for (CacheItem item : permanentList) {
            if (TextUtils.equals(item.getKey(), key)) {
                temp.add(item);
            }
        }
        permanentList.removeAll(temp);
        for (CacheItem item : temp) {
            if (item == null) {
                continue;
            }
            item.release();
        }
        if (debug) {
            logState();
        }

    }

    /**
     * Entries are dropped without release(). A pending cleanup run still fires, finds the queue
     * empty, and stops.
     */
    public synchronized void clearAll() {
        tempQueue.clear();
        permanentList.clear();
    }

    /** Same as {@link #findByKey}. */
    public CacheItem getItem(String key) {
        return findByKey(key);
    }

    /** Same as {@link #findByKey}. */
    public CacheItem get(String key) {
        return findByKey(key);
    }

    /** Same as {@link #put}. */
    public String add(CacheItem cache) {
        return put(cache);
    }

    /** The local file of the entry cached under key (as CacheItem.resolvePath); null when there is none. */
    public String getCachePath(String key) {
        CacheItem item = findByKey(key);
        String path = null;
        if (item instanceof CacheItem.SmartImageCache) {
            path = ((CacheItem.SmartImageCache) item).getPath2();
        } else if (item instanceof CacheItem.FileCache) {
            path = ((CacheItem.FileCache) item).getFilePath();
        }
        return TextUtils.isEmpty(path) ? null : path;
    }

    /**
     * A temporary entry shadows a permanent one with the same key. Expired entries stay findable
     * until the next purge, up to about 10 seconds later.
     */
    public synchronized CacheItem findByKey(String key) {
        for (CacheItem item : tempQueue) {
            if (TextUtils.equals(item.getKey(), key)) {
                return item;
            }
        }
        for (CacheItem item : permanentList) {
            if (TextUtils.equals(item.getKey(), key)) {
                return item;
            }
        }
        return null;
    }
}
