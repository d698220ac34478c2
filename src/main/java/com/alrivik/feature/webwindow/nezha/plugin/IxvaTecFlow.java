package com.alrivik.feature.webwindow.nezha.plugin;

import com.alrivik.feature.urlsecurity.RiskStatReporter;
import com.alrivik.feature.urlsecurity.UrlSecurityToast;
import com.alrivik.feature.urlsecurity.model.UrlScanInfo;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.toolbox.ToolboxSniffStyle;

import toolbox.sniff.SniffPriority;
import toolbox.sniff.ToolboxMsgHandler;

/**
 * The weak security toast, queued on the web window's toolbox messages: a weak-risk scan result,
 * or (without a scan info) a page on the scam domain list in toast mode. The shown toast is the
 * plugin's securityToast, so a new scan or a page error removes it as before.
 * GUESS: shown at once with the highest priority; the weak-risk display/close stats are sent only
 * for a scan result (the scam warning has its own stat).
 */
final class IxvaTecFlow implements ToolboxMsgHandler {
    private final UrlSecurityPlugin plugin;
    private final WebWindow webWindow;
    private final String url;
    private final UrlScanInfo info;
    private UrlSecurityToast toast;

    /**
     * The retry flag is not kept.
     */
    IxvaTecFlow(UrlSecurityPlugin plugin, WebWindow webWindow, String url, UrlScanInfo info, boolean isRetry) {
        this.plugin = plugin;
        this.webWindow = webWindow;
        this.url = url;
        this.info = info;
    }

    @Override
    public boolean canHandle() {
        // The plugin holds at most one toast.
        return webWindow != null && UrlSecurityPlugin.getSecurityToast(plugin) == null;
    }

    @Override
    public void dismiss() {
        removeToast();
    }

    @Override
    public boolean onShow() {
        final UrlSecurityToast shown = new UrlSecurityToast(webWindow.getContext());
        shown.setCloseCallback(() -> {
            removeToast();
            if (info != null) {
                RiskStatReporter.reportWeakCloseClick(url, String.valueOf(info.subResult));
            }
        });
        toast = shown;
        webWindow.addToast(shown);
        shown.show();
        UrlSecurityPlugin.setSecurityToast(plugin, shown);
        if (info != null) {
            RiskStatReporter.reportWeakRiskDisplay(url, String.valueOf(info.subResult));
        }
        return true;
    }

    private void removeToast() {
        final UrlSecurityToast shown = toast;
        if (shown == null) {
            return;
        }
        toast = null;
        shown.hide(() -> webWindow.removeToast(shown));
        if (UrlSecurityPlugin.getSecurityToast(plugin) == shown) {
            UrlSecurityPlugin.setSecurityToast(plugin, null);
        }
    }

    @Override
    public int priority() {
        return SniffPriority.HIGH;
    }

    @Override
    public boolean isForceShow() {
        return true;
    }

    @Override
    public ToolboxSniffStyle getSniffStyle() {
        return ToolboxSniffStyle.WEB_PROTECT;
    }
}
