package core;

/**
 * Supplies the mini-program runtime with the host app's implementation of a service interface.
 */
public interface ServiceLocator {
    /**
     * @return the host's implementation of serviceClass, or null when the host offers none
     */
    <T> T getService(Class<T> serviceClass);
}
