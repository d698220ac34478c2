/*
 * setService replaces the stored instance, and getService returns null until setService has been
 * called.
 */
package service.locator;

import webhost.HostService;

/**
 * Holds the globally registered {@link HostService} instance.
 */
public class ServiceLocator {
    private static HostService service;

    public static HostService getService() {
        return ServiceLocator.service;
    }

    public static void setService(HostService service) {
        ServiceLocator.service = service;
    }
}
