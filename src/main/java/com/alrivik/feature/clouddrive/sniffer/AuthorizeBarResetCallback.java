/*
 * Receives a window value and hides that window's sniff float bar, but only when the window is a
 * WebWindow whose page layer has a bar in AUTHORIZE style. Any other window type, a missing page
 * layer or another bar style is left untouched.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.sniffer.floatball.IBaseFloatPageView;
import com.alrivik.feature.webwindow.WebPageLayer;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public final class AuthorizeBarResetCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(final Object obj) {
        // The value must be an AbsWindow or null; a null value fails the instanceof check below
        // and returns.
        final AbsWindow absWindow = (AbsWindow) obj;
        if (!(absWindow instanceof WebWindow)) {
            return;
        }
        WebWindow curWindow = ((WebWindow)absWindow);
        WebPageLayer curPageLayer = curWindow.getWebPageLayer();
        if (curPageLayer != null) {
            if (curPageLayer.getSniffFloatBarStyle() == IBaseFloatPageView.FloatBarStyle.AUTHORIZE) {
                curPageLayer.hideSniffFloatBar(null);
            }
        }
    }
}
