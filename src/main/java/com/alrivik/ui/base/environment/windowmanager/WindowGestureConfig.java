package com.alrivik.ui.base.environment.windowmanager;

/**
 * Whether windows may be switched (swiped back) by gesture; MainController sets it from the user's
 * "SWITCH_WINDOW_SWIPE_GESTURE" setting and WindowSwipeHelper obeys it.
 */
public final class WindowGestureConfig {

    private static volatile boolean sSupportWindowSwitchByGesture = true;

    private WindowGestureConfig() {
    }

    public static void setSupportWindowSwitchByGesture(boolean support) {
        sSupportWindowSwitchByGesture = support;
    }

    public static boolean isSupportWindowSwitchByGesture() {
        return sSupportWindowSwitchByGesture;
    }
}
