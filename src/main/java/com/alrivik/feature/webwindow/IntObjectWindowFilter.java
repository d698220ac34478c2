/*
 * Window interceptor holding a code and payload fixed at construction. On back it passes both,
 * with the window, to WebController.dispatchNotification and returns that answer; switches are
 * never intercepted.
 */
package com.alrivik.feature.webwindow;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.window.interceptor.WindowInterceptor;

public final class IntObjectWindowFilter implements WindowInterceptor {

    public final int code;
    public final Object payload;

    public IntObjectWindowFilter(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }

    @Override
    public final boolean interceptBack(AbsWindow window) {
        return WebController.dispatchNotification(code, payload, window);
    }

    @Override
    public boolean interceptSwitch(AbsWindow window, boolean z) {
        return false;
    }
}
