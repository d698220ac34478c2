/*
 * Brings the newest window of a given type to the front of a WindowManager2 stack. It searches
 * back from the current window and pops every window above the match, then returns that window.
 * When none matches, it returns null and leaves the stack untouched.
 */
package com.alrivik.feature.study.main.util;

import androidx.annotation.NonNull;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

public class WindowFinder {
    @SuppressWarnings("unchecked")
    public static <T extends AbsWindow> T findWindow(@NonNull Class<T> windowClass, @NonNull WindowManager2 windowManager2) {
        AbsWindow windowTarget = null;
        AbsWindow window = windowManager2.getCurrentWindow();
        while (window != null) {
            if (windowClass.isInstance(window)) {
                windowTarget = window;
                break;
            } else {
                window = windowManager2.getPreWindow(window);
            }
        }
        if (windowTarget == null) {
            return null;
        }
        window = windowManager2.getCurrentWindow();
        // Popping also stops when the current window has no predecessor, so the loop cannot run
        // past the bottom of the stack.
        while (window != windowTarget && windowManager2.getPreWindow(window) != null) {
            windowManager2.popWindow(false);
            window = windowManager2.getCurrentWindow();
        }
        return (T) windowTarget;
    }
}
