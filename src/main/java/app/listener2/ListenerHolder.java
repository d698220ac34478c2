package app.listener2;

/**
 * Implemented by objects that accept a single Listener to be notified later.
 */
public interface ListenerHolder {
    void setListener(Listener listener);
}
