/*
 * Back is intercepted exactly when WebController.enableSniffFloatBall returns true for the window;
 * switching between windows is never intercepted.
 */
package com.alrivik.feature.webwindow;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.window.interceptor.WindowInterceptor;

public final class WebWindowInterceptor implements WindowInterceptor {

    @Override
    public final boolean interceptBack(AbsWindow window) {
        return WebController.enableSniffFloatBall(window);
    }

    @Override
    public boolean interceptSwitch(AbsWindow window, boolean next) {
        return false;
    }
}
