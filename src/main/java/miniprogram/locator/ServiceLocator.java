package miniprogram.locator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the mini program runtime's services. A registered object is found by its own class
 * and by every interface it implements; a later registration replaces an earlier one.
 */
public final class ServiceLocator {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private ServiceLocator() {
    }

    public static void register(Object service) {
        if (service == null) {
            return;
        }
        for (Class<?> c = service.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            SERVICES.put(c, service);
            for (Class<?> i : c.getInterfaces()) {
                SERVICES.put(i, service);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        return (T) SERVICES.get(type);
    }
}
