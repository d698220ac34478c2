/*
 * Applies the stored disable-menu flag to the window passed in when that window is a WebWindow or
 * a BaseSearchWebWindow. Any other window type is left unchanged.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public final class WebMenuCallback implements ValueCallback {
    public final boolean disableMenu;

    public WebMenuCallback(boolean disableMenu) {
        this.disableMenu = disableMenu;
    }

    @Override
    public final void onReceiveValue(Object value) {
        AbsWindow window = (AbsWindow) value;
        boolean disable = this.disableMenu;
        // WebWindow is checked first, so a window that matches both types gets only this branch's
        // call.
        if (window instanceof WebWindow) {
            ((WebWindow) window).setDisableWebMenu(disable);
        } else if (window instanceof BaseSearchWebWindow) {
            ((BaseSearchWebWindow) window).setDisableWebMenu(disable);
        }
    }
}
