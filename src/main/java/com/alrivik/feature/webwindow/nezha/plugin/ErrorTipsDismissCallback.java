/*
 * Receives the current window after a page error and removes the owning plugin's security toast
 * from it. When the window is a WebWindow and the plugin still holds a toast, it removes that
 * toast and dismisses the popup banner with false. It then clears the plugin's stored toast so
 * later scans start without one.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.brivatia.PopupBannerManager;

public final class ErrorTipsDismissCallback implements ValueCallback {
    public final UrlSecurityPlugin.UrlSecurityPageListener errorTipsPlugin;

    public ErrorTipsDismissCallback(UrlSecurityPlugin.UrlSecurityPageListener listener) {
        errorTipsPlugin = listener;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        AbsWindow window = (AbsWindow) obj;
        UrlSecurityPlugin.UrlSecurityPageListener listener = errorTipsPlugin;
        // Throws NullPointerException here if the callback was built with a null listener.
        listener.getClass();
        if (window instanceof WebWindow) {
            WebWindow window1 = (WebWindow) window;
            UrlSecurityPlugin plugin1 = listener.owner;
            if (UrlSecurityPlugin.getSecurityToast(plugin1) != null && window1 != null) {
                window1.removeToast(UrlSecurityPlugin.getSecurityToast(plugin1));
                PopupBannerManager.getInstance().dismissBanner(false);
                UrlSecurityPlugin.setSecurityToast(plugin1, null);
            }
        }
    }
}
