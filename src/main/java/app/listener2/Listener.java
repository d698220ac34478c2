package app.listener2;

/**
 * Callback with one completion signal and no arguments or result.
 */
public interface Listener {
    void onComplete();
}
