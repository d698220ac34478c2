package app.hostapi;

/**
 * A module's controller registry: it is handed the controller host, registers its controllers
 * there, and lets go of the host again. Callers and implementors use three names for each of the
 * three steps; an implementor overrides bindController, registerControllers and detach, and the
 * other names of each step delegate to those.
 */
public interface ControllerRegister {

    void bindController(Object controllerHost);

    default void bind(Object controllerHost) {
        bindController(controllerHost);
    }

    default void setWindowHost(Object controllerHost) {
        bindController(controllerHost);
    }

    void registerControllers();

    default void applySettings() {
        registerControllers();
    }

    default void registerAll() {
        registerControllers();
    }

    void detach();

    default void release() {
        detach();
    }

    default void clear() {
        detach();
    }
}
