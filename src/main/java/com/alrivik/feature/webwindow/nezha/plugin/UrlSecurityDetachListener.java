package com.alrivik.feature.webwindow.nezha.plugin;

import android.view.View;

import com.alrivik.feature.urlsecurity.UrlSecurityDialog;
import com.alrivik.feature.urlsecurity.UrlSecurityToast;
import com.alrivik.feature.webwindow.WebWindow;

/**
 * Added to a web window when a scan result is applied to it: once the window leaves the screen,
 * the plugin's dialog and toast for that page are closed and cleared, and the listener removes
 * itself. GUESS: what the detach does is not shown by the caller beyond the plugin's own
 * "at most one dialog and one toast" rule.
 */
final class UrlSecurityDetachListener implements View.OnAttachStateChangeListener {
    private final UrlSecurityPlugin plugin;

    UrlSecurityDetachListener(UrlSecurityPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        v.removeOnAttachStateChangeListener(this);
        UrlSecurityDialog dialog = UrlSecurityPlugin.getSecurityDialog(plugin);
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            UrlSecurityPlugin.setSecurityDialog(plugin, null);
        }
        UrlSecurityToast toast = UrlSecurityPlugin.getSecurityToast(plugin);
        if (toast != null && v instanceof WebWindow) {
            ((WebWindow) v).removeToast(toast);
            UrlSecurityPlugin.setSecurityToast(plugin, null);
        }
    }
}
