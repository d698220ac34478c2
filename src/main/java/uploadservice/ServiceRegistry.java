package uploadservice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import uploadapi.UploadHandlerProvider;

/**
 * Upload services by business name: each business registers a provider class that maps role keys
 * ("initialize", "credential", "process", "bigfile") to handler classes. A lookup creates the
 * provider and the handler for a role on first use and hands out that one instance afterwards.
 */
public final class ServiceRegistry {

    private static final Map<String, Class<?>> providers = new ConcurrentHashMap<>();

    private static final Map<String, Object> handlers = new ConcurrentHashMap<>();

    private ServiceRegistry() {
    }

    public static void register(String name, Class<?> providerClass) {
        if (name == null || providerClass == null) {
            return;
        }
        providers.put(name, providerClass);
        // A new provider replaces the handlers made from the old one.
        String prefix = name + "/";
        handlers.keySet().removeIf(key -> key.startsWith(prefix));
    }

    /**
     * @return the handler for role key of business name, or null when none is registered
     */
    public static Object lookup(String name, String key) {
        if (name == null || key == null) {
            return null;
        }
        String handlerKey = name + "/" + key;
        Object handler = handlers.get(handlerKey);
        if (handler != null) {
            return handler;
        }
        Class<?> providerClass = providers.get(name);
        if (providerClass == null) {
            return null;
        }
        synchronized (ServiceRegistry.class) {
            handler = handlers.get(handlerKey);
            if (handler == null) {
                Map<String, Class> roles = ((UploadHandlerProvider) newInstance(providerClass)).get();
                Class<?> handlerClass = roles == null ? null : roles.get(key);
                if (handlerClass == null) {
                    return null;
                }
                handler = newInstance(handlerClass);
                handlers.put(handlerKey, handler);
            }
            return handler;
        }
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            java.lang.reflect.Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + clazz.getName(), e);
        }
    }
}
