package app.hostapi;

/**
 * The camera host's controller registry (ControllerRouteRegistry): it is handed the controller
 * host and registers the camera controllers there when registerAll is called.
 */
public interface ControllerRegisterApi {

    void setWindowHost(Object host);

    void registerControllers();

    default void registerAll() {
        registerControllers();
    }

    /**
     * The registry keeps no entries of its own (it registers straight into the host, whose routes
     * ignore a repeated registration), so there is nothing to empty.
     */
    default void clear() {
    }
}
