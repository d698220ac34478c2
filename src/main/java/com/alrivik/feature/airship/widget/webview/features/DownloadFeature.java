package com.alrivik.feature.airship.widget.webview.features;

import com.uc.webview.export.DownloadListener;
import com.alrivik.feature.airship.widget.webview.AirShipView;
import com.alrivik.feature.webwindow.webview.WebViewDownloadListener;

/**
 * Downloads started by an AirShip page go the way a web window's do (WebViewDownloadListener: the
 * system download manager).
 */
public class DownloadFeature implements DownloadListener {

    private final WebViewDownloadListener downloader;

    public DownloadFeature(AirShipView view) {
        this.downloader = new WebViewDownloadListener(view.getView().getContext(), null, null);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        downloader.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);
    }
}
