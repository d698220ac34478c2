/*
 * Tracks the urls whose prerendering it has started on a web view, and forwards start, cancel and
 * commit requests to that view's prerender handler. Each method returns a failure result when the
 * view or url is null. Otherwise it first drops the url from the tracked list, or adds it when
 * starting.
 */
package com.alrivik.feature.webwindow;

import com.uc.webview.export.extension.UCExtension;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import java.util.ArrayList;

public class PrerenderManager2 {
    private final boolean debugEnabled = ReleaseConfig.isDevRelease();
    /**
     * Only prerender adds to this list and never adds a duplicate, so the list holds at most two
     * urls.
     */
    private ArrayList<String> prerenderUrls = new ArrayList<>();

    public void cancelPrerender2(WebViewWrapper webView, String url) {
        if (webView == null || url == null) {
            return;
        }
        prerenderUrls.remove(url);
        UCExtension extension = webView.getUCExtentsion();
        if (extension != null && extension.getPrerenderHandler() != null) {
            extension.getPrerenderHandler().cancelPrerender(url);
        }
    }

    public boolean commitPrerender2(WebViewWrapper webView, String url) {
        if (webView == null || url == null) {
            return false;
        }

        if (debugEnabled) {
            prerenderUrls.size();
        }

        prerenderUrls.remove(url);
        if (debugEnabled) {
            prerenderUrls.size();
        }
        UCExtension extension = webView.getUCExtentsion();
        if (extension != null && extension.getPrerenderHandler() != null) {
            return extension.getPrerenderHandler().commitPrerender(url);
        }
        return false;
    }

    /**
     * Returns -100 when the view or url is null. Returns -200 when there is no prerender handler
     * or the handler refuses the commit, and 0 when the commit succeeds.
     */
    public int commitPrerenderWithCode(WebViewWrapper webView, String url) {
        if (webView == null || url == null) {
            return -100;
        }

        if (debugEnabled) {
            prerenderUrls.size();
        }

        prerenderUrls.remove(url);
        if (debugEnabled) {
            prerenderUrls.size();
        }
        boolean commit = false;
        UCExtension extension = webView.getUCExtentsion();
        if (extension != null && extension.getPrerenderHandler() != null) {
            commit = extension.getPrerenderHandler().commitPrerender(url);
        }
        if (!commit) {
            return -200;
        }
        return 0;// success
    }

    public boolean prerender(WebViewWrapper webView, String url) {
        if (webView == null || url == null) {
            return false;
        }
        if (debugEnabled) {
            prerenderUrls.size();
        }
        // With two urls already tracked, the first one that differs from the new url is cancelled.
        // Tracking a and b, a request for c cancels a and leaves b and c; a request for a cancels
        // b and leaves only a.
        if (prerenderUrls.size() >= 2) {
            for (int i = 0; i < prerenderUrls.size(); i++) {
                String prerenderUrl = prerenderUrls.get(i);
                if (prerenderUrl != null && !prerenderUrl.equals(url)) {
                    cancelPrerender2(webView, prerenderUrl);
                    break;
                }
            }
        }
        if (debugEnabled) {
            prerenderUrls.size();
        }
        if (!prerenderUrls.contains(url)) {
            prerenderUrls.add(url);
        }
        return webView.startPrerender(url);
    }
}
