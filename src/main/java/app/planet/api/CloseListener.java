/*
 * Callback interface with a single no-argument close notification.
 */
package app.planet.api;

public interface CloseListener {
    void onClose();
}
