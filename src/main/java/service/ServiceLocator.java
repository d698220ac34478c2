package service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ads.AdProvider;
import ads.AdStatReporter;
import sync.SyncItemBase;

/**
 * Process-wide registry keyed by class, created once through init and read through getService and
 * register.
 */
public class ServiceLocator {
    /**
     * Volatile so the double-checked creation in init publishes a fully built instance to other
     * threads.
     */
    private static volatile ServiceLocator instance;
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>(2);

    private ServiceLocator(AdStatReporter reporter, AdProvider provider) {
        // A null reporter is replaced by the factory default, so an AdStatReporter entry always
        // exists after init.
        AdStatReporter reporter1 = reporter == null ? ServiceFactory.createService(AdStatReporter.class) : reporter;
        services.put(AdStatReporter.class, reporter1);
        // A null provider is not stored; a later getService(AdProvider.class) then creates the
        // factory default lazily.
        if(provider != null) {
            services.put(AdProvider.class, provider);
        }
    }

    /**
     * The registered object of the type, or null when none is registered or init has not run.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        ServiceLocator locator = instance;
        return locator == null ? null : (T) locator.services.get(type);
    }

    /**
     * Throws if init has not run. A missing entry is created once under the class lock, and later
     * calls return the stored object.
     */
    public static <T extends SyncItemBase> T getService(Class<T> serviceClass) {
        if (instance == null) {
            throw new RuntimeException("you must init ADQ sdk first");
        }
        T result = (T) instance.services.get(serviceClass);
        if (result == null) {
            synchronized (ServiceLocator.class) {
                result = (T) instance.services.get(serviceClass);
                if (result == null) {
                    register(serviceClass, ServiceFactory.createService(serviceClass));
                    result = (T) instance.services.get(serviceClass);
                }
            }
        }
        return result;
    }

    /**
     * Only the first call's arguments take effect; later calls return the existing instance
     * unchanged.
     */
    public static ServiceLocator init(AdStatReporter reporter, AdProvider provider) {
        if (instance == null) {
            synchronized (ServiceLocator.class) {
                if (instance == null) {
                    instance = new ServiceLocator(reporter ,provider);
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any existing entry for the class; throws if init has not run.
     */
    public static <T extends SyncItemBase> void register(Class<T> serviceClass, T t) {
        if (instance == null) {
            throw new RuntimeException("you must init adq sdk first");
        }
        synchronized (ServiceLocator.class) {
            instance.services.put(serviceClass, t);
        }
    }
}
