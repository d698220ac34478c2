package com.alrivik.feature.webwindow.webview;

import com.alrivik.config.RuntimeSettings;
import com.uc.webview.export.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Reloads web views whose render process went away. While the app is in the foreground the page
 * is reloaded at once; a view that lost its renderer in the background is kept (weakly) and
 * reloaded when the app comes back (WebController.onStart calls reloadPending), so no page load
 * starts that nobody sees.
 */
public final class WebViewReloadManager {
    private final List<WeakReference<WebView>> pendingViews = new ArrayList<>();

    private WebViewReloadManager() {
    }

    private static final class Holder {
        static final WebViewReloadManager INSTANCE = new WebViewReloadManager();
    }

    public static WebViewReloadManager getInstance() {
        return Holder.INSTANCE;
    }

    public void reload(WebView webView) {
        if (webView == null) {
            return;
        }
        if (RuntimeSettings.sIsForeground) {
            webView.reload();
            return;
        }
        synchronized (pendingViews) {
            for (WeakReference<WebView> ref : pendingViews) {
                if (ref.get() == webView) {
                    return;
                }
            }
            pendingViews.add(new WeakReference<>(webView));
        }
    }

    /** The name the search web view client uses after a renderer crash. */
    public void reloadAfterCrash(WebView webView) {
        reload(webView);
    }

    /** Reloads the views whose renderer went away while the app was in the background. */
    public void reloadPending() {
        List<WeakReference<WebView>> views;
        synchronized (pendingViews) {
            if (pendingViews.isEmpty()) {
                return;
            }
            views = new ArrayList<>(pendingViews);
            pendingViews.clear();
        }
        for (WeakReference<WebView> ref : views) {
            WebView webView = ref.get();
            if (webView != null) {
                webView.reload();
            }
        }
    }
}
