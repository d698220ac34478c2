/*
 * Window interceptor that answers a back press by passing its shared window reference and the
 * window to WebController.updateThemeWindow and returning that result. It never intercepts window
 * switches.
 */
package com.alrivik.feature.webwindow;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.concurrent.atomic.AtomicReference;

import app.window.interceptor.WindowInterceptor;

public final class AtomicRefWindowFilter implements WindowInterceptor {

    public final AtomicReference windowRef;

    public AtomicRefWindowFilter(AtomicReference windowRef) {
        this.windowRef = windowRef;
    }

    @Override
    public final boolean interceptBack(AbsWindow window) {
        return WebController.updateThemeWindow(windowRef, window);
    }

    @Override
    public boolean interceptSwitch(AbsWindow window, boolean z) {
        return false;
    }
}
