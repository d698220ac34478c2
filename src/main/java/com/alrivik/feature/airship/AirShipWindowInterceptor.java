/*
 * Back presses on the top window are handed to AirShipController.notifyThemeChanged, whose result
 * decides interception; window switches are never intercepted.
 */
package com.alrivik.feature.airship;

import app.window.interceptor.WindowInterceptor;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public final class AirShipWindowInterceptor implements WindowInterceptor {
    @Override
    public final boolean interceptBack(AbsWindow currentTopWindow) {
        return AirShipController.notifyThemeChanged(currentTopWindow);
    }

    @Override
    public boolean interceptSwitch(AbsWindow window, boolean isEnter) {
        return false;
    }

}
