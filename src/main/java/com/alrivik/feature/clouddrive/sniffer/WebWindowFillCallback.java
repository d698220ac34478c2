/*
 * Receives the current window from a QUERY_CURRENT_WINDOW event. If that window is a WebWindow
 * whose authorization is still pending and whose web view no longer fills its parent, it resets
 * the web view layout.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public final class WebWindowFillCallback implements ValueCallback {

    @Override
    public final void onReceiveValue(Object o) {
        // A null value fails the instanceof test and is ignored, but a value that is not an
        // AbsWindow throws ClassCastException.
        AbsWindow win = (AbsWindow) o;
        if (win instanceof WebWindow) {
            WebWindow webWindow = (WebWindow) win;
            if (webWindow.getWebPageLayer() == null) {
                return;
            }

            if (SnifferSaveHelper.needsAuthorization() && !webWindow.getWebPageLayer().isWebViewFillParent()) {
                webWindow.getWebPageLayer().resetWebViewLayout();
            }
        }
    }

}
