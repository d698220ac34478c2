/*
 * Window interceptor that answers back presses with WebController.notifyWebWindowNotification for
 * the window and never intercepts window switches.
 */
package com.alrivik.feature.webwindow;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.window.interceptor.WindowInterceptor;

public final class WebWindowFilterD implements WindowInterceptor {

    @Override
    public final boolean interceptBack(AbsWindow window) {
        return WebController.notifyWebWindowNotification(window);
    }

    @Override
    public boolean interceptSwitch(AbsWindow window, boolean z) {
        return false;
    }
}
