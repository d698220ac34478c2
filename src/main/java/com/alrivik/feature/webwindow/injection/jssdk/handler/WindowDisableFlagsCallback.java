/*
 * ValueCallback that applies three flags, for long press, the web menu and the one-time web menu,
 * to the window it is given. WebWindow and BaseSearchWebWindow each receive all three setters, and
 * any other window type is left unchanged.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public final class WindowDisableFlagsCallback implements ValueCallback {
    
    public final boolean disableLongPressEvent;
    
    public final boolean disableWebMenuOnce;
    
    public final boolean disableWebMenu;
    
    public WindowDisableFlagsCallback(boolean disableLongPressEvent,
                                      boolean disableWebMenuOnce,
                                      boolean disableWebMenu) {
        this.disableLongPressEvent = disableLongPressEvent;
        this.disableWebMenuOnce = disableWebMenuOnce;
        this.disableWebMenu = disableWebMenu;
    }
    
    @Override
    public final void onReceiveValue(Object value) {
        // The cast runs before the type checks, so a value that is not an AbsWindow throws
        // ClassCastException. A null value passes the cast and matches neither branch.
        AbsWindow absWindow = (AbsWindow) value;
        if (absWindow instanceof WebWindow) {
            WebWindow webWindow = (WebWindow) absWindow;
            webWindow.setDisableLongPressEvent(disableLongPressEvent);
            webWindow.setDisableWebMenuOnce(disableWebMenuOnce);
            webWindow.setDisableWebMenu(disableWebMenu);
        } else if (absWindow instanceof BaseSearchWebWindow) {
            BaseSearchWebWindow baseSearchWebWindow = (BaseSearchWebWindow) absWindow;
            baseSearchWebWindow.setDisableLongPressEvent(disableLongPressEvent);
            baseSearchWebWindow.setDisableWebMenu(disableWebMenu);
            baseSearchWebWindow.setDisableWebMenuOnce(disableWebMenuOnce);
        }
    }
}
