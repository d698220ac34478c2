/*
 * Holds the outcome of one request-interception decision and, when run, commits it as a
 * shouldInterceptRequest statistic.
 */
package com.uc.compass.webview;

import com.uc.compass.stat.CompassWebViewStats;
import com.uc.webview.export.WebResourceResponse;

public final class ShouldInterceptStatTask implements Runnable {
    public final boolean intercepted;
    public final String url;
    public final boolean hasHeaders;
    public final long timeMs;
    public final WebResourceResponse response;

    public ShouldInterceptStatTask(boolean intercepted, String url, boolean hasHeaders, long timeMs, WebResourceResponse response) {
        this.intercepted = intercepted;
        this.url = url;
        this.hasHeaders = hasHeaders;
        this.timeMs = timeMs;
        this.response = response;
    }

    /**
     * The URL is reported only for intercepted requests; otherwise an empty string is sent.
     * Headers are read from the response only when hasHeaders is set, so response must be non-null
     * in that case. The second argument is always 0.
     */
    @Override
    public void run() {
        // 提交 shouldInterceptRequest 统计
        CompassWebViewStats.commitShouldInterceptRequestStat(
                intercepted ? url : "",
                0,
                intercepted,
                hasHeaders,
                timeMs,
                hasHeaders ? response.getResponseHeaders() : null);
    }
}
