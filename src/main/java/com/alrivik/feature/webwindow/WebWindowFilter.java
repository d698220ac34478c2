/*
 * Window interceptor that handles back by returning WebController.closeWebFloatPanel for the top
 * window; it never intercepts window switches.
 */
package com.alrivik.feature.webwindow;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.window.interceptor.WindowInterceptor;

public final class WebWindowFilter implements WindowInterceptor {
    @Override
    public final boolean interceptBack(AbsWindow topWindow) {
        return WebController.closeWebFloatPanel(topWindow);
    }

    @Override
    public boolean interceptSwitch(AbsWindow target, boolean directly) {
        return false;
    }
}
