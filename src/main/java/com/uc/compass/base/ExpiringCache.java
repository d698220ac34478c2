/*
 * Keeps values in a concurrent map beside an absolute expiry time in epoch milliseconds. Reads
 * drop stale entries lazily, and each instance also schedules an ExpiryCleanupTask every 5
 * seconds, starting at once, to purge the rest.
 */
package com.uc.compass.base;

import com.uc.compass.base.task.TaskRunner;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class ExpiringCache<K, V> {

    public static class ExpiringValue<V> {

        public final long     expirationTime;
        public final V        value;

        public ExpiringValue(V value, long timeout) {
            this.value = value;
            expirationTime = timeout;
        }
    }

    protected final ConcurrentHashMap<K, ExpiringValue<V>> entries;

    public ExpiringCache() {
        entries = new ConcurrentHashMap<>();
        // periodically purges expired entries
        TaskRunner.scheduleWithFixedDelay(new ExpiryCleanupTask(this), 0, 5, TimeUnit.SECONDS);
    }

    public V get(K key) {
        ExpiringValue<V> value = entries.get(key);
        if (value != null) {
            long now = System.currentTimeMillis();
            // Using >= means an entry is still returned in the exact millisecond it expires.
            if (value.expirationTime >= now) {
                return value.value;
            }
            // The two-argument remove deletes only this stale wrapper, so a fresh value put
            // concurrently under the same key survives.
            entries.remove(key, value);
        }
        return null;
    }

    public void put(K key, V value, long 过期时间, TimeUnit 过期单位) {
        long now = System.currentTimeMillis();
        long expire = now + 过期单位.toMillis(过期时间);
        entries.put(key, new ExpiringValue<V>(value, expire));
    }
}
