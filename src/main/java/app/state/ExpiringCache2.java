/*
 * Key-value cache with a per-entry time-to-live, where -1 means no expiry. Entries live in a
 * static ConcurrentHashMap shared through the singleton. Each get with a non-empty key first
 * notifies the registered AccessListeners, then checks the entry's age against its ttl and evicts
 * the entry when it has expired.
 */
package app.state;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 带过期时间的缓存, 过期时间为-1表示永不过期
 **/
public class ExpiringCache2 {
    private static ExpiringCache2 instance = null;

    /**
     * Copy-on-write, so listeners can be added or removed while get iterates over them.
     */
    private final CopyOnWriteArrayList<AccessListener> listeners = new CopyOnWriteArrayList<>();

    private ExpiringCache2() {
        // Private constructor.
    }

    public static ExpiringCache2 getInstance() {

        if (instance != null) {
            return instance;
        } else {
            synchronized (ExpiringCache2.class) {
                if (instance == null) {
                    instance = new ExpiringCache2();
                }
            }

            return instance;
        }

    }

    private static final Map<String, CacheEntry> cache = new ConcurrentHashMap<>();

    /**
     * Null listeners and listeners that are already registered are ignored.
     */
    public void addListener(AccessListener accessListener) {
        if (accessListener != null) {
            if (!listeners.contains(accessListener)) {
                listeners.add(accessListener);
            }
        }
    }

    public void removeListener(AccessListener accessListener) {
        if (accessListener != null) {
            listeners.remove(accessListener);
        }
    }

    public <T> T get(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // Listeners hear about every access, including misses and expired keys.
        if (!listeners.isEmpty()) {
            for (AccessListener listener : listeners) {
                listener.onKeyAccessed(key);
            }
        }
        CacheEntry entry = cache.get(key);
        if (entry == null) {
            return null;
        }

        // Entries without a positive timestamp or with a null ttl are treated as absent.
        if (entry.getTimestamp() == null || entry.getTimestamp() <= 0 || entry.getTtl() == null) {
            return null;
        }

        boolean valid = true;
        if (entry.getTtl() != -1L) {
            if (entry.getTtl() > 0) {
                // An entry expires only when the elapsed time exceeds its ttl: stored with 5000 ms
                // at time T, the value is still returned at T+5000 and is gone at T+5001.
                if (entry.getTtl() < System.currentTimeMillis() - entry.getTimestamp()) {
                    // The two-argument remove deletes only this exact entry, so a value put
                    // concurrently under the same key survives.
                    cache.remove(key, entry);
                    valid = false;
                }
            } else {
                valid = false;
            }
        }

        // The cast is unchecked; a type mismatch surfaces as a ClassCastException where the caller
        // assigns the result.
        return valid ? (T) entry.getValue() : null;
    }

    public void put(String key, Object value) {
        putWithExpiry(key, value, -1L);
    }

    public synchronized void putWithExpiry(String key, Object value, Long expiry) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        cache.remove(key);
        // A zero or negative expiry stores -1, so the entry never expires; expiry must not be null
        // because it is unboxed here.
        if (expiry > 0) {
            CacheEntry entry = new CacheEntry(value, expiry, System.currentTimeMillis());
            cache.put(key, entry);
        } else {
            CacheEntry entry = new CacheEntry(value, -1L, System.currentTimeMillis());
            cache.put(key, entry);
        }
    }

    public synchronized void remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        cache.remove(key);
    }


    private static class CacheEntry {

        private Object value;
        private Long ttl;
        private Long timestamp;

        public CacheEntry(Object v, Long t, Long createTime) {
            value = v;
            ttl = t;
            timestamp = createTime;
        }

        public Object getValue() {
            return value;
        }

        public Long getTtl() {
            return ttl;
        }

        public Long getTimestamp() {
            return timestamp;
        }
    }


    /**
     * 访问通知回调接口.
     */
    public interface AccessListener {
        void onKeyAccessed(String key);
    }

}
