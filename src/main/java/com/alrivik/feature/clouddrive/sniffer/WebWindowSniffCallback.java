/*
 * Receives the current window from a QUERY_CURRENT_WINDOW event and, if it is a WebWindow, tells
 * it a pop banner is showing.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public final class WebWindowSniffCallback implements ValueCallback {

    @Override
    public final void onReceiveValue(Object o) {
        // A null value is ignored, while any other type that is not an AbsWindow throws on the
        // cast.
        AbsWindow win = (AbsWindow) o;
        if (win instanceof WebWindow) {
            WebWindow webWindow = (WebWindow) win;
            webWindow.onPopBannerShown();
        }
    }

}
