package com.alrivik.feature.webwindow;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.HashMap;
import java.util.Map;

import app.stat4.PageIdentity;

/**
 * Page tracking of web window navigation: back and forward within a window record the page left
 * and the url gone to; leaving the window (or the home page) hides the tracked page.
 */
final class UtPageTracker {
    private UtPageTracker() {
    }

    static void trackGoBack(PageIdentity page, String url, Map<String, String> extra, String targetUrl) {
        track("web_go_back", page, url, extra, targetUrl);
    }

    static void trackGoForward(PageIdentity page, String url, Map<String, String> extra, String targetUrl) {
        track("web_go_forward", page, url, extra, targetUrl);
    }

    static void trackExitWindow(PageIdentity page, String url, AbsWindow nextWindow) {
        StatAgent.onPageHide(page);
    }

    static void trackExitHome(PageIdentity page, String url, AbsWindow nextWindow) {
        StatAgent.onPageHide(page);
    }

    private static void track(String event, PageIdentity page, String url, Map<String, String> extra, String targetUrl) {
        HashMap<String, String> params = new HashMap<>();
        if (extra != null) {
            params.putAll(extra);
        }
        params.put("page", page == null ? "" : page.getPageName());
        params.put("url", url == null ? "" : url);
        params.put("target_url", targetUrl == null ? "" : targetUrl);
        StatAgent.onCustomEvent(event, params);
    }
}
