package com.alrivik.feature.webwindow;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

/**
 * Looks up web windows in the window manager's current stack.
 */
public class WebWindowFinder {

    private WebWindowFinder() {
    }

    /** The current window when it is a web window, else null. */
    public static WebWindow getCurrentWebWindow(WindowManager2 windowManager) {
        if (windowManager == null) {
            return null;
        }
        AbsWindow window = windowManager.getCurrentWindow();
        return window instanceof WebWindow ? (WebWindow) window : null;
    }

    public static WebWindow findCurrentWebWindow(WindowManager2 windowManager) {
        return getCurrentWebWindow(windowManager);
    }

    /**
     * The topmost web window of the current stack: walks down from the current window past any
     * other windows laid over it; null when the stack holds none.
     */
    public static WebWindow find(WindowManager2 windowManager) {
        if (windowManager == null) {
            return null;
        }
        AbsWindow window = windowManager.getCurrentWindow();
        while (window != null) {
            if (window instanceof WebWindow) {
                return (WebWindow) window;
            }
            window = windowManager.getWindowBehind(window);
        }
        return null;
    }

    public static WebWindow findTopWebWindow(WindowManager2 windowManager) {
        return find(windowManager);
    }

    public static boolean isWebWindow(AbsWindow window) {
        return window instanceof WebWindow;
    }

    /** Whether the window is a web page or a search result page (the same test as isCacheable). */
    public static boolean isSearchOrWebWindow(AbsWindow window) {
        return isCacheable(window);
    }

    /** Web pages and search result pages are kept in the back/forward cache. */
    public static boolean isCacheable(AbsWindow window) {
        return window instanceof WebWindow || window instanceof BaseSearchWebWindow;
    }
}
