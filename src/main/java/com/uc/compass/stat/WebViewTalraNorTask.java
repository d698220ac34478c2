/*
 * Adds load facts for one url to a CompassWebViewStats: it marks the pf diff and flags http loads
 * with wc=1. It also records the WebCompass hit reason when there is one.
 */
package com.uc.compass.stat;

import com.uc.compass.export.WebCompass;

public final class WebViewTalraNorTask implements Runnable {

    public final CompassWebViewStats webViewStats;
    /**
     * 页面 url
     */
    public final String url;

    public WebViewTalraNorTask(CompassWebViewStats webViewStats, String url) {
        this.webViewStats = webViewStats;
        this.url = url;
    }

    @Override
    public final void run() {
        CompassWebViewStats webViewStats = this.webViewStats;
        webViewStats.markDiff("pf");
        final String url = this.url;
        if (url.startsWith("http")) {
            webViewStats.record("wc", "1");
        }

        String wcHitReason = WebCompass.getInstance().getHitWcReason(url);
        if (wcHitReason != null) {
            webViewStats.record("wcrn", wcHitReason);
        }
        // 加载的 url 与主文档不同时单独记录
        if (!url.equals(webViewStats.getMainDocUrl()) && url.startsWith("http")) {
            webViewStats.record("lu", url);
        }
    }
}
