/*
 * Lazily created singleton that finds the Flutter window on top of the app's window stack.
 * getFlutterWindow returns the top window only when it is a FlutterAppWindow, and null for any
 * other window or before bindWindowManager has stored a manager.
 */
package com.alrivik.feature.flutter;

import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

public class FlutterWindowHolder {
    private WindowManager2 windowManager;

    static class WindowHolderInstance {
        private static final FlutterWindowHolder INSTANCE = new FlutterWindowHolder((FlutterWindowKey) null);

        static FlutterWindowHolder getInstance() {
            return INSTANCE;
        }
    }

    public static FlutterWindowHolder getInstance() {
        return WindowHolderInstance.getInstance();
    }

    public FlutterAppWindow getFlutterWindow() {
        if (this.windowManager == null) {
            return null;
        }
        if (this.windowManager.getTopWindow() instanceof FlutterAppWindow) {
            return (FlutterAppWindow) this.windowManager.getTopWindow();
        }
        return null;
    }

    /**
     * Only the first non-null manager is kept; later binds are ignored.
     */
    public void bindWindowManager(WindowManager2 manager) {
        if (this.windowManager == null) {
            this.windowManager = manager;
        }
    }

    FlutterWindowHolder(FlutterWindowKey flutterWindowKey) {
    }
}
