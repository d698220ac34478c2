package app.camera.brightness;

/**
 * Lifecycle and bottom-bar state callbacks of a camera page part; every method does nothing unless overridden.
 */
public interface BarStateListener {
    default void onCreate() {
        onWindowCreate();
    }

    default void onStart() {
    }

    default void onResume() {
        onWindowResume();
    }

    default void onPause() {
        onWindowPause();
    }

    default void onStop() {
    }

    default void onDestroy() {
        onWindowDestroy();
    }

    /**
     * The window-lifecycle names the heart-rate detect observers use; they are reached through the
     * default onCreate / onResume / onPause / onDestroy above (what LifecycleDispatcher calls).
     */
    default void onWindowCreate() {
    }

    default void onWindowResume() {
    }

    default void onWindowPause() {
    }

    default void onWindowDestroy() {
    }

    default void onAttach() {
    }

    default void onDetach() {
    }

    default void onShow() {
    }

    default void onHide() {
    }

    default void onRelease() {
    }

    default void onReset() {
    }

    default void onBarCreate() {
    }

    default void onBarAttach() {
    }

    default void onBarDetach() {
    }

    default void onBarShow() {
    }

    default void onBarHide() {
    }

    default void onBarShowing() {
    }

    default void onBarHiding() {
    }

    default void onBarShown() {
    }

    default void onBarHidden() {
    }

    default void onBarExpand() {
    }

    default void onBarExpanded() {
    }

    default void onBarCollapsed() {
    }

    default void onBarChanged() {
    }

    default void onBarUpdate() {
    }

    default void onBarReset() {
    }

    default void onBarStateReset() {
    }

    default void onBarRelease() {
    }

    default void onBarDestroy() {
    }

    /** Styles the system navigation bar for the page while its bar state is applied. */
    default void applyDarkNavigationBar() {
    }

    /** Puts back the navigation bar changed by applyDarkNavigationBar. */
    default void restoreNavigationBar() {
    }
}
