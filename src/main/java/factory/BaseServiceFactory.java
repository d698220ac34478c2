package factory;

import services.BaseService;

/**
 * The host side of the mini program container's services: answers the implementation for a
 * service interface.
 */
public abstract class BaseServiceFactory {

    public abstract <T extends BaseService> T getService(Class<T> serviceClass);
}
