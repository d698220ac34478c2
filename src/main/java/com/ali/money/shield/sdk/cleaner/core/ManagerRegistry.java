/*
 * Lazily creates one process-wide registry, bound to the Context of the first getInstance call,
 * and hands out one cached instance per BaseManager subclass. A manager is built by reflection and
 * initialised with that context. It is then cached strongly or through a weak reference, depending
 * on its getMode value. The weak cache lets an unused manager be collected and rebuilt on a later
 * request. Both caches are guarded by the registry's own lock.
 */
package com.ali.money.shield.sdk.cleaner.core;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class ManagerRegistry {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully constructed
     * registry to other threads.
     */
    private static volatile ManagerRegistry instance = null;

    private HashMap<Class<? extends BaseManager>, BaseManager> strongManagers = new HashMap<>();
    private HashMap<Class<? extends BaseManager>, WeakReference<? extends BaseManager>> weakManagers = new HashMap<>();
    private Context context;

    private ManagerRegistry(Context context) {
        this.context = context;
    }

    private <T extends BaseManager> T getManager(Class<T> t) {
        if (t == null) {
            throw new NullPointerException("the param of getManager can't be null.");
        }
        if (this.context == null) {
            throw new NullPointerException("the context can't be null");
        }
        // Locks on the registry so the two plain HashMaps shared by all manager types are only
        // accessed under a single lock.
        synchronized (this) {
            T manager = t.cast(this.strongManagers.get(t));
            // 如果在强引用的哈希表过中找不到，则尝试在弱引用哈希表中获取
            if (manager == null) {
                WeakReference weakReference = this.weakManagers.get(t);
                if (weakReference != null) {
                    manager = t.cast(weakReference.get());
                }
            }
            if (manager == null) {
                try {
                    // newInstance needs an accessible no-argument constructor. If creation fails
                    // the caller gets null. If init throws, the caller gets the manager, but it is
                    // not cached.
                    manager = t.newInstance();
                    try {
                        manager.init(this.context);
                        // Mode 1 is kept strongly and mode 0 weakly. Any other mode leaves the
                        // manager uncached, so every request builds and initialises a new one.
                        if (manager.getMode() == 1) {
                            this.strongManagers.put(t, manager);
                        } else if (manager.getMode() == 0) {
                            this.weakManagers.put(t, new WeakReference(manager));
                        }
                    } catch (Exception e) {

                    }
                } catch (Exception e) {
                }
            }
            return manager;
        }
    }

    public static <T extends BaseManager> T getInstance(Context context, Class<T> cls) {
        if (instance == null) {
            synchronized (ManagerRegistry.class) {
                if (instance == null) {
                    // Later calls passing a different context still reuse this registry and its
                    // first context.
                    instance = new ManagerRegistry(context);
                }
            }
        }
        return instance.getManager(cls);
    }
}
