package services;

/**
 * A service the host app hands to the mini program container: the container asks the host's
 * service factory for one by its interface (BaseServiceFactory.getService).
 */
public interface BaseService {
}
