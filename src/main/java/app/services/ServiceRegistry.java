/*
 * Process-wide single instance, created lazily, whose private list starts with one ServiceEntry.
 */
package app.services;

import java.util.ArrayList;

import app.services.entries.ServiceEntry;

public class ServiceRegistry {

    private static ServiceRegistry instance;

    private ArrayList<Object> services;

    private ServiceRegistry() {
        if (services == null) {
            services = new ArrayList<>();
        }
        services.add(new ServiceEntry());
    }

    /**
     * The lock is taken only while no instance exists; the inner check stops two threads that both
     * passed the outer one from each building an instance.
     */
    public static ServiceRegistry getInstance() {
        if (instance == null) {
            synchronized (ServiceRegistry.class) {
                if (instance == null) {
                    instance = new ServiceRegistry();
                }
            }
        }
        return instance;
    }
}
