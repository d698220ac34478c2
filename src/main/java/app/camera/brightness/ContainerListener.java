package app.camera.brightness;

/**
 * Callbacks of a page container: context-menu visibility, lifecycle, and the registration of part listeners.
 * Every method does nothing unless overridden.
 */
public interface ContainerListener {
    default void onContextMenuShow() {
    }

    default void onContextMenuHide() {
    }

    default void create() {
    }

    default void resume() {
    }

    default void pause() {
    }

    default void destroy() {
    }

    default void addListener(BarStateListener listener) {
    }

    default void addStateListener(BarStateListener listener) {
    }

    default void addStatusBarStyleListener(BarStateListener listener) {
    }

    default void addLifecycleObserver(BarStateListener listener) {
    }

    default void registerStateListener(BarStateListener listener) {
    }
}
