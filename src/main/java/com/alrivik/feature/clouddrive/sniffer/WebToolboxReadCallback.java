/*
 * Receives a window and, when it is a WebWindow, sends it the sniff_toolbox_read_all event with
 * the tab selected in the owning dialog's tab layout.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public final class WebToolboxReadCallback implements ValueCallback {
    public final SnifferToolboxDialog owner;

    public WebToolboxReadCallback(SnifferToolboxDialog vLayout) {
        this.owner = vLayout;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        // A value that is not an AbsWindow throws ClassCastException here; null passes the cast
        // and is then skipped by instanceof.
        AbsWindow absWindow = (AbsWindow) obj;
        if (absWindow instanceof WebWindow) {
            ((WebWindow) absWindow).handleToolboxEvent("sniff_toolbox_read_all", this.owner.tabLayout.getSelectedTabPosition());
        }
    }
}
