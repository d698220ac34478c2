package gamecore;

/**
 * Supplies the mini-game runtime with the host app's implementation of a service interface.
 */
public interface ServiceFactory {
    /**
     * @return the host's implementation of type, or null when the host offers none
     */
    <T> T getService(Class<T> type);
}
