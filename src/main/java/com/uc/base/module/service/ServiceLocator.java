/*
 * Keeps one service object per Class for the whole process. A lookup through get, getService or
 * get3 first reads the instances map. On a miss it looks for a factory for that type, builds the
 * object under a lock on the instances map and caches it. register puts an object straight into
 * the same map under the same lock. The single ServiceLocator is built lazily through
 * InstanceHolder, and a static two-thread pool is created when the class loads.
 */
package com.uc.base.module.service;

import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ServiceLocator {
    /**
     * Names threads "services-pool-N-thread-M", where N counts factories and M counts threads
     * within one factory, both starting at 1.
     */
    private static class ServicesThreadFactory
            implements ThreadFactory {
        /**
         * Static, so each new factory takes the next pool number: the first gets 1, the second 2.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber;
        private final String namePrefix;

        ServicesThreadFactory() {
            threadNumber = new AtomicInteger(1);
            SecurityManager s = System.getSecurityManager();
            // Uses the security manager's thread group when one is installed, otherwise the group
            // of the thread building the factory.
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "services-pool-" +
                    poolNumber.getAndIncrement() +
                    "-thread-";
        }

        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            // A new thread inherits daemon status and priority from the thread that creates it, so
            // both are reset here: non-daemon and normal priority.
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }

    /**
     * The JVM initialises this holder class once, on first access, so the singleton is created
     * lazily and exactly once without explicit locking.
     */
    private static class InstanceHolder {
        private static ServiceLocator instance = new ServiceLocator(null);
    }

    private static ExecutorService executor =
            Executors.newFixedThreadPool(2, new ServicesThreadFactory());

    private final Map<Class<?>, Object> instances;
    private final Map<Class<?>, sw.ServiceFactory> factories;

    /**
     * Same as {@link #get(Class)}.
     */
    public static <T> T getService(Class<T> type) {
        return get(type);
    }

    /**
     * Same as {@link #get(Class)}.
     */
    public static <T> T get3(Class<T> type) {
        return get(type);
    }

    /**
     * Returns null when nothing is cached and no factory exists. A factory result of null is
     * returned but not cached, so the next call asks the factory again.
     */
    public static <T> T get(Class<T> type) {
        T t = (T) InstanceHolder.instance.instances.get(type);
        if (t != null) {
            return t;
        } else {
            Thread.currentThread();
            Looper.getMainLooper().getThread();
            sw.ServiceFactory factory = InstanceHolder.instance.factories.get(type);
            if (factory == null) {
                InstanceHolder.instance.getClass();
                factory = null;
            }

            if (factory == null) {
                return t;
            } else {
                // Re-check under the lock so each service is created only once.
                synchronized (InstanceHolder.instance.instances) {
                    Object o = InstanceHolder.instance.instances.get(type);
                    if (o != null) {
                        return (T) o;
                    } else {
                        Object created = factory.create(type);
                        if (created == null) {
                            return (T) created;
                        }
                        InstanceHolder.instance.instances.put(type, created);
                        return (T) created;
                    }
                }
            }
        }
    }

    /**
     * Replaces any object already held for the type. Locking on the map keeps this from
     * interleaving with the check-then-create step in get.
     */
    public static <T> void register(Class<T> type, T instance) {
        synchronized (InstanceHolder.instance.instances) {
            InstanceHolder.instance.instances.put(type, instance);
        }
    }

    /**
     * ConcurrentHashMap lets get read without the lock, but it rejects null keys and values, so
     * register with a null instance throws NullPointerException.
     */
    ServiceLocator(ServicesRunnable sr) {
        instances = new ConcurrentHashMap<Class<?>, Object>();
        factories = new ConcurrentHashMap<Class<?>, sw.ServiceFactory>();
    }
}
