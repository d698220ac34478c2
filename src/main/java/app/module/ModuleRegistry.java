/*
 * Static registry mapping each ModuleApi subinterface to one implementation. get returns null for
 * a class that was never registered. register replaces any earlier instance for the same class and
 * then notifies every listener.
 */
package app.module;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.context2.AppContextHolder;

/**
 * Module registry.
 */
public class ModuleRegistry {

    private static final Map<Class<? extends ModuleApi>, Object> INSTANCES =
            new ConcurrentHashMap<>();
    private static final List<RegisterListener> LISTENERS = new ArrayList<>();

    public static <T extends ModuleApi> T get(Class<T> clazz) {
        // Unchecked cast; register's signature ties each stored instance to the type of its key
        // class.
        return (T) INSTANCES.get(clazz);
    }

    public static <T extends ModuleApi> void register(Class<T> clazz, T instance) {
        StringBuilder sb = new StringBuilder("[Module-Register] register ");
        sb.append(clazz.toString()).append(", instance:").append(instance);
        Object old = get(clazz);
        if (old != null) {
            sb.append(", override:").append(old);
        }
        AppContextHolder.getAppContext();
        INSTANCES.put(clazz, instance);

        // Listeners run one by one in insertion order while the list's lock is held, after the map
        // already holds the new instance.
        synchronized (LISTENERS) {
            if (!LISTENERS.isEmpty()) {
                for (RegisterListener l : LISTENERS) {
                    l.onRegistered(instance);
                }
            }
        }
    }

    public interface RegisterListener {
        void onRegistered(ModuleApi module);
    }
}
