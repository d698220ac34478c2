package app.hostapi;

/**
 * A module's controller registry: it is handed the controller host, registers its controllers
 * there, and lets go of the host again. Callers and implementors use three names for each of the
 * three steps; the names of a step delegate to each other, so an implementor overrides one of them.
 */
public interface ControllerRegister {

    default void bindController(Object controllerHost) {
        bind(controllerHost);
    }

    default void bind(Object controllerHost) {
        bindController(controllerHost);
    }

    default void setWindowHost(Object controllerHost) {
        bindController(controllerHost);
    }

    default void registerControllers() {
        applySettings();
    }

    default void applySettings() {
        registerControllers();
    }

    default void registerAll() {
        registerControllers();
    }

    default void detach() {
        release();
    }

    default void release() {
        detach();
    }

    default void clear() {
        detach();
    }
}
