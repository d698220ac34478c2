/*
 * Static registry that creates adapters through one settable factory and caches each non-null
 * result per interface class in a concurrent map, checking the map both outside and inside a lock.
 */
package com.alrivik.common.velreria.adapter;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 中间件适配工厂类
 */
public class VelreRiaAdapters {

    private static IVelreRiaAdapterFactory sFactory;

    private static final Map<Class<?>, Object> sCache = new ConcurrentHashMap<>();

    @Nullable
    public static <T> T get(Class<T> klass) {
        // With no factory set, nothing is created or cached, so calls made before
        // setAdapterFactory return null.
        if (sFactory == null) {
            return null;
        }
        T adapter = (T) sCache.get(klass);
        if (adapter != null) {
            return adapter;
        }
        // Re-checking under the lock means concurrent first calls for one class use a single
        // created adapter.
        synchronized (sCache) {
            adapter = (T) sCache.get(klass);
            if (adapter != null) {
                return adapter;
            }
            adapter = sFactory.createAdapter(klass);
            if (adapter != null) {
                sCache.put(klass, adapter);
            }
        }
        return adapter;
    }

    /**
     * 设置适配工厂类
     * @param factory 适配工厂类
     */
    public static void setAdapterFactory(IVelreRiaAdapterFactory factory) {
        // Replacing the factory does not clear the cache, so classes fetched earlier keep their
        // old adapters.
        sFactory = factory;
    }
}
