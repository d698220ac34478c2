/*
 * Process-wide pool that keeps one PoolBucket per concrete Poolable class. obtain takes a pooled
 * object or builds a new one, then fills it with the given arguments. recycle hands an object back
 * to the bucket of its runtime class, which cleans it.
 */
package app.pool2;

import com.alibaba.analytics.core.selfmonitor.exception.ExceptionEventBuilder;

import java.util.HashMap;
import java.util.Map;

public class ObjectPool {
    private static ObjectPool instance = new ObjectPool();
    private Map<Class<? extends Poolable>, PoolBucket<? extends Poolable>> pools = new HashMap();

    private ObjectPool() {
    }

    public static ObjectPool getInstance() {
        return instance;
    }

    /**
     * Synchronized so that two threads asking for a new class share one bucket instead of each
     * storing its own.
     */
    private synchronized <T extends Poolable> PoolBucket<T> getBucket(Class<T> cls) {
        PoolBucket<T> poolBucket;
        poolBucket = (PoolBucket<T>) this.pools.get(cls);
        if (poolBucket == null) {
            poolBucket = new PoolBucket<>();
            this.pools.put(cls, poolBucket);
        }
        return poolBucket;
    }

    public <T extends Poolable> void recycle(T t) {
        if (t == null) {
            return;
        }
        // Keyed by getClass, so an object obtained as a supertype returns to the bucket of its
        // concrete class.
        getBucket((Class<T>) t.getClass()).release(t);
    }

    public <T extends Poolable> T obtain(Class<T> cls, Object... objArr) {
        T t = getBucket(cls).acquire();
        if (t == null) {
            try {
                // Needs an accessible no-argument constructor. On failure the error is reported
                // and null is returned without calling fill.
                t = cls.newInstance();
            } catch (Exception e) {
                ExceptionEventBuilder.a(ExceptionEventBuilder.ExceptionType.AP, e);
            }
        }
        if (t != null) {
            t.fill(objArr);
        }
        return t;
    }

}
