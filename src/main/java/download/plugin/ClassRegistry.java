/*
 * Creates objects through a two-level name lookup. A provider class registered under a class name
 * is instantiated and cast to ClassProvider, its map picks a class by instance name, and that
 * class is instantiated in turn.
 */
package download.plugin;

import java.util.HashMap;
import java.util.Map;

public class ClassRegistry {
    private static final HashMap<String, Class> registry = new HashMap<>();

    public static Object createInstance(String className, String instanceName) {
        Class providerClass = registry.get(className);
        // Every missing lookup, null map or exception gives null rather than throwing. Exceptions
        // include a missing no-arg constructor or a failed cast.
        if (providerClass == null) return null;
        try {
            Object object = providerClass.newInstance();
            if (object == null) return null;
            ClassProvider cls = (ClassProvider) object;
            Map<String, Class> map = cls.get();
            if (map == null) return null;
            Class clazz = map.get(instanceName);
            if (clazz == null) return null;
            return clazz.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    public static void register(String className, Class providerClass) {
        // Registering the same name again replaces the earlier provider class.
        registry.put(className, providerClass);
    }

}
