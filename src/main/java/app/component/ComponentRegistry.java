/*
 * Creates and starts one instance per OnceInitializer class named in a ComponentConfig. setConfig
 * has to come first. preload then loads the nested Preloader, whose static initializer calls
 * instantiateAll; the JVM runs that initializer once, so later preload calls create nothing.
 * startAll calls initOnce on the mapped instances in config order, and getInstance returns null
 * for any class without one.
 */
package app.component;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ConcurrentHashMap;

public class ComponentRegistry {
    private static ComponentConfig config;
    private static ConcurrentHashMap<Class<? extends OnceInitializer>, OnceInitializer> instances = new ConcurrentHashMap();

    static void instantiateAll() {
        for (Class<? extends OnceInitializer> clazz : config.getClasses()) {
            // Skips classes already built, so an existing instance is never replaced.
            if (instances.containsKey(clazz)) {
                continue;
            }
            // Any failure in this block, including a constructor exception rethrown below, reaches
            // the outer catch, so that class gets no entry and the loop moves on.
            try {
                Constructor<?> noArgConstructor = null;
                // Takes the first declared constructor with no parameters, whatever its
                // visibility; setAccessible lets private ones be called.
                for (Constructor<?> constructor : clazz.getDeclaredConstructors()) {
                    if (constructor.getParameterTypes().length == 0) {
                        noArgConstructor = constructor;
                        break;
                    }
                }

                OnceInitializer instance = null;
                if (noArgConstructor != null) {
                    try {
                        noArgConstructor.setAccessible(true);
                        instance = (OnceInitializer) noArgConstructor.newInstance();
                    } catch (IllegalAccessException e) {
                    } catch (InstantiationException e) {
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    }
                }

                if (instance != null) {
                    instances.put(clazz, instance);
                }
            } catch (Throwable e) {
            }
        }

    }

    public static <T extends OnceInitializer> T getInstance(Class<T> clazz) {
        return (T) instances.get(clazz);
    }

    public static void preload() {
        try {
            Class.forName(ComponentRegistry.Preloader.class.getName());
        } catch (ClassNotFoundException e) {
        }

    }

    /**
     * An exception from one initOnce is ignored and the next class still starts.
     */
    public static void startAll() {
        for (Class<? extends OnceInitializer> clazz : config.getClasses()) {
            OnceInitializer instance = instances.get(clazz);
            if (instance != null) {
                try {
                    instance.initOnce();
                } catch (Throwable e) {
                }
            }
        }

    }

    public static void setConfig(ComponentConfig cfg) {
        config = cfg;
    }

    // Loading this class runs instantiateAll() once through its static initializer.
    private static final class Preloader {
        static {
            ComponentRegistry.instantiateAll();
        }
    }
}
