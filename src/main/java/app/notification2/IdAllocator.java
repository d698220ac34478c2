/*
 * Gives each key a stable integer id from one process-wide instance, which getInstance creates
 * lazily under double-checked locking. getId is synchronized on that instance; it creates the map
 * on first use, assigns an id the first time a key is requested and returns the stored id after
 * that.
 */
package app.notification2;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class IdAllocator {
    private final AtomicInteger counter;
    private static volatile IdAllocator instance;
    private static Context appContext;
    /**
     * key-->id
     */
    private volatile Map<Object, Integer> idMap;

    private IdAllocator() {
        counter = new AtomicInteger(100);
    }

    public static IdAllocator getInstance(Context context) {
        if (instance == null) {
            synchronized (IdAllocator.class) {
                if (instance == null) {
                    instance = new IdAllocator();
                    appContext = context.getApplicationContext();
                }
            }
        }
        return instance;
    }

    /**
     * 返回 key 对应的 id，首次请求时分配新的 id
     *
     * @param key 用于查找 id 的 key
     */
    public synchronized int getId(Object key) {
        Objects.toString(key);
        if (idMap == null) {
            idMap = new HashMap<>();
        }
        Integer id = idMap.get(key);
        Objects.toString(idMap);
        if (id == null) {
            Objects.toString(key);
            if (idMap != null) {
                // The counter starts at 100 and is incremented before use, so the first new key
                // gets 101 and the next gets 102. Keys are matched by equals and hashCode.
                id = counter.incrementAndGet();
                idMap.put(key, id);
                Objects.toString(idMap);
            }
            if (id == null) {
                id = 0;
            }
        }
        return id;
    }
}
