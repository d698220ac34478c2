package com.alrivik.ui.base.environment.windowmanager;

import android.content.Context;
import android.view.View;

import statusbar.ControllerStatusBar;
import statusbar.StatusBarController;

/**
 * Creates the status bar view of a window and applies a StatusBarController's settings (colors,
 * dark text, immersive/fullscreen flags) to the window that owns the controller's context.
 * Registered process-wide through AbsStatusBar.setStatusBarFactory.
 */
public interface StatusBarFactory {

    /** The view placed at the top of a window; it must carry layout params (AbsStatusBar reads them). */
    View createStatusBarView(Context context);

    /** First application of a window's settings, once its status bar is set up. */
    void initStatusBar(StatusBarController controller);

    /** Re-applies a window's settings after they changed (theme, background color, visibility). */
    void updateStatusBar(StatusBarController controller);

    /** Applies the settings to the window of the controller's context. */
    void apply(StatusBarController controller);

    /** Like apply, without waiting for pending window changes. */
    void applyNow(StatusBarController controller);

    default void applyConfig(StatusBarController controller) {
        apply(controller);
    }

    default void addController(StatusBarController controller) {
        apply(controller);
    }

    default void attach(StatusBarController controller) {
        apply(controller);
    }

    default void setCurrentStatusBarController(StatusBarController controller) {
        apply(controller);
    }

    default void updateState(StatusBarController controller) {
        updateStatusBar(controller);
    }

    default void updateColor(StatusBarController controller) {
        updateStatusBar(controller);
    }

    /** Sets up the main activity's own bar: transparent, with the content laid out beneath it. */
    default void setStatusBar(ControllerStatusBar statusBar) {
        statusBar.applyTransparent();
    }
}
