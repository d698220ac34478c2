package sw;

/**
 * Builds the service instance for a type the service locator has no instance of yet.
 */
public interface ServiceFactory {
    Object create(Class<?> type);
}
