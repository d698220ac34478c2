package com.alrivik.feature.searchweb.webview.features;

import com.alrivik.feature.searchweb.webview.SearchWebHost;
import com.alrivik.feature.webwindow.webview.PictureViewerListener;

import webcontract.WebViewHost;

/**
 * The picture viewer of a search content web view: the web view's picture listener, which opens
 * and closes the viewer through the window's own picture callback when that one can.
 */
public class PictureViewFeature implements SearchWebHost.PictureViewListener, PictureViewerListener {

    private final SearchWebHost.PictureViewListener windowCallback;

    public PictureViewFeature(WebViewHost host, SearchWebHost.PictureViewListener windowCallback) {
        this.windowCallback = windowCallback;
    }

    @Override
    public void openPictureViewer(String imageUrl) {
        if (windowCallback instanceof PictureViewerListener) {
            ((PictureViewerListener) windowCallback).openPictureViewer(imageUrl);
        }
    }

    @Override
    public void closePictureViewer() {
        if (windowCallback instanceof PictureViewerListener) {
            ((PictureViewerListener) windowCallback).closePictureViewer();
        }
    }

    @Override
    public boolean isPictureViewerOpened() {
        return windowCallback instanceof PictureViewerListener
                && ((PictureViewerListener) windowCallback).isPictureViewerOpened();
    }
}
