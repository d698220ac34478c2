/*
 * A static registry that maps each ServiceModule class to one instance. register replaces any
 * earlier instance for that class and then passes the new service to every listener in the list.
 * get returns null for a class that was never registered.
 */
package service.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import service.ServiceModule;

public class ServiceRegistry {

    private static final Map<Class<? extends ServiceModule>, Object> instances = new ConcurrentHashMap<>();

    private static final List<RegisterListener> listeners = new ArrayList<>();

    public static <T extends ServiceModule> T get(Class<T> clazz) {
      // The unchecked cast holds because register only ever stores a T under Class<T>.
      return (T) instances.get(clazz);
    }

    public static <T extends ServiceModule> void register(Class<T> clazz, T service) {
      new StringBuilder("register ").append(clazz.toString())
          .append(", instance:").append(service)
          .append(get(clazz) != null ? ", override:" + get(clazz) : "");

      // Overwrites any earlier instance for the class; the old one is simply dropped.
      instances.put(clazz, service);

      // Iteration over the listeners holds the list's own lock.
      synchronized (listeners) {
        if (!listeners.isEmpty()) {
          for (RegisterListener listener : listeners) {
            listener.onRegistered(service);
          }
        }
      }
    }

    public interface RegisterListener {
      void onRegistered(ServiceModule service);
    }
}
