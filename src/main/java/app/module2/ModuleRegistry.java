/*
 * Process-wide static map from a module interface class to its implementation, with listeners told
 * about each registration. getModule returns null for an unregistered key. registerModule replaces
 * any earlier instance and logs the instance it replaces.
 */
package app.module2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.logging2.Logger2;

public class ModuleRegistry {

    public interface ModuleListener {
        void onModuleRegistered(Module module);
    }

    private static final Map<Class<? extends Module>, Object> instances = new ConcurrentHashMap<>();
    private static final List<ModuleListener> listeners = new ArrayList<>();

    public static <T extends Module> T getModule(Class<T> key) {
        return (T) instances.get(key);
    }

    public static <T extends Module> void registerModule(Class<T> key, T instance) {
        Logger2.log("[Module-Register] register " + key.toString() + ", instance:" + instance + (ModuleRegistry.getModule(key) != null ? ", override:"+ ModuleRegistry.getModule(key) : ""));
        instances.put(key, instance);
        // Listeners run synchronously on the registering thread while the list lock is held, after
        // getModule can already see the new instance.
        synchronized (listeners) {
            if (!listeners.isEmpty()) {
                for (ModuleListener listener : listeners) {
                    listener.onModuleRegistered(instance);
                }
            }
        }
    }
}
