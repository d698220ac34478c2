package com.alrivik.feature.searchweb.webview.features;

import com.uc.webview.export.DownloadListener;
import com.alrivik.feature.webwindow.webview.WebViewDownloadListener;

import webcontract.WebViewHost;

/**
 * Downloads started by a search page go the way a web window's do (WebViewDownloadListener: the
 * system download manager).
 */
public class DownloadFeature implements DownloadListener {

    private final WebViewDownloadListener downloader;

    public DownloadFeature(WebViewHost host) {
        this.downloader = new WebViewDownloadListener(host.getContext(), null, null);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        downloader.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);
    }
}
