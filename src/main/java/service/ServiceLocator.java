/*
 * Keeps two registries: an instance map from class to service object, created once by
 * init(reporter, provider), and static lists tracking modules through registration, initialisation
 * and core readiness. getService fills a missing entry lazily from ServiceFactory under the class
 * lock, while get falls back to the mini program runtime's locator instead. getService and
 * register(Class, T) throw before init(reporter, provider), but the module lists work without it.
 * Modules are expected to pass through register(module), init() and onCoreReady() in that order.
 */
package service;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import ads.AdProvider;
import ads.AdStatReporter;
import service.registry.ServiceRegistry;
import sync.SyncItemBase;

public class ServiceLocator {
    /**
     * Volatile so the lock-free reads in init, get and getService see a fully built locator.
     */
    private static volatile ServiceLocator instance;
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>(2);

    private ServiceLocator(AdStatReporter reporter, AdProvider provider) {
        // A null reporter is replaced by ServiceFactory's StatsListener; a null provider is simply
        // not stored, so a later getService(AdProvider.class) creates a DefaultAdProvider at that
        // point.
        AdStatReporter reporter1 = reporter == null ? ServiceFactory.createService(AdStatReporter.class) : reporter;
        services.put(AdStatReporter.class, reporter1);
        if(provider != null) {
            services.put(AdProvider.class, provider);
        }
    }

    /**
     * The registered object of the type; else the mini program runtime's service of that type (which the host
     * hands over at the runtime's init), or null when neither has one.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        ServiceLocator locator = instance;
        // Before init the instance is null, so every lookup goes straight to the runtime's
        // locator.
        T found = locator == null ? null : (T) locator.services.get(type);
        return found != null ? found : miniprogram.locator.ServiceLocator.get(type);
    }

    public static <T extends SyncItemBase> T getService(Class<T> serviceClass) {
        if (instance == null) {
            throw new RuntimeException("you must init ADQ sdk first");
        }
        T result = (T) instance.services.get(serviceClass);
        if (result == null) {
            // The second read under the lock stops two threads from both creating and registering
            // a default for the same class.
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

    public static ServiceLocator init(AdStatReporter reporter, AdProvider provider) {
        // Only the first call builds the locator; later calls return the existing one and ignore
        // their arguments.
        if (instance == null) {
            synchronized (ServiceLocator.class) {
                if (instance == null) {
                    instance = new ServiceLocator(reporter ,provider);
                }
            }
        }
        return instance;
    }

    public static <T extends SyncItemBase> void register(Class<T> serviceClass, T t) {
        if (instance == null) {
            throw new RuntimeException("you must init adq sdk first");
        }
        synchronized (ServiceLocator.class) {
            instance.services.put(serviceClass, t);
        }
    }

    /**
     * Copy-on-write iteration walks a snapshot, so a module registered while init() or
     * onCoreReady() is looping is only seen on the next call.
     */
    private static final List<ServiceModule> modules = new CopyOnWriteArrayList<>();
    private static final List<ServiceModule> initedModules = new CopyOnWriteArrayList<>();
    private static final List<ServiceModule> readyModules = new CopyOnWriteArrayList<>();

    /**
     * Adds a module (each at most once) and hands it out through ServiceRegistry under its class.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void register(ServiceModule module) {
        if (module == null || modules.contains(module)) {
            return;
        }
        modules.add(module);
        ServiceRegistry.register((Class) module.getClass(), module);
    }

    /**
     * Initialises every registered module that has not been initialised yet, in register order.
     */
    public static void init() {
        for (ServiceModule module : modules) {
            if (!initedModules.contains(module)) {
                // The module is marked before init runs, so if init throws it is still counted as
                // initialised and is never retried.
                initedModules.add(module);
                module.init();
            }
        }
    }

    /**
     * Tells every initialised module, once, that the web core has loaded.
     */
    public static void onCoreReady() {
        // Modules that are registered but not yet initialised are skipped here, and get
        // onCoreReady only after a later init() followed by another onCoreReady().
        for (ServiceModule module : initedModules) {
            if (!readyModules.contains(module)) {
                readyModules.add(module);
                module.onCoreReady();
            }
        }
    }
}
