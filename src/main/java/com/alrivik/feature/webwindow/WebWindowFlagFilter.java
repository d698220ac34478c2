/*
 * Window interceptor holding a flag fixed at construction. On back it passes the flag and the top
 * window to WebController.setIncognitoMode and returns that result. It never intercepts window
 * switches.
 */
package com.alrivik.feature.webwindow;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.window.interceptor.WindowInterceptor;

public final class WebWindowFlagFilter implements WindowInterceptor {

    public final boolean enabled;

    public WebWindowFlagFilter(boolean flag) {
        enabled = flag;
    }

    @Override
    public final boolean interceptBack(AbsWindow topWindow) {
        return WebController.setIncognitoMode(enabled, topWindow);
    }

    @Override
    public boolean interceptSwitch(AbsWindow target, boolean directly) {
        return false;
    }
}
