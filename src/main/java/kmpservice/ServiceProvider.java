package kmpservice;

/**
 * Makes the service of a requested class; registered with the service locator, which asks it when
 * no instance of that class is registered.
 */
public interface ServiceProvider {

    <T> T getService(Class<T> clazz);
}
