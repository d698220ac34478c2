package com.alrivik.feature.webwindow;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Windows that WebController opened outside the window stack's navigation (delegate windows); they are
 * looked up by id when a delegate-window update arrives, and dropped again when the window is closed.
 */
public class DetachedWindowRegistry {

    private static final List<AbsWindow> WINDOWS = new ArrayList<>();

    private DetachedWindowRegistry() {
    }

    public static synchronized void register(AbsWindow window) {
        if (window != null && !WINDOWS.contains(window)) {
            WINDOWS.add(window);
        }
    }

    public static synchronized void unregister(AbsWindow window) {
        WINDOWS.remove(window);
    }

    /** A copy, so callers may iterate while windows are registered or removed. */
    public static synchronized List<AbsWindow> getWindows() {
        return new ArrayList<>(WINDOWS);
    }
}
