package com.alrivik.feature.webwindow;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swipe gesture host for a web page layer. Busy and fullscreen state come from the layer's
 * WebView, and the bar height is 0.
 */
public class WebPageCallback implements WebSwipeGestureHandler.SwipeGestureHost {

    private final WebPageLayer webPageLayer;
    private final WebWindow webWindow;

    public WebPageCallback(WebPageLayer webPageLayer, WebWindow webWindow) {
        this.webPageLayer = webPageLayer;
        this.webWindow = webWindow;
    }

    @Override
    public void onViewAttached(View wrapView) {
        webPageLayer.attachView(wrapView);
    }

    @Override
    public boolean isWebViewBusy() {
        // This requires the layer to have a WebView, since there is no null check here.
        return webPageLayer.getWebView().isBusy();
    }

    @Override
    public View getAddressBarView() {
        return webPageLayer.getAddressBar();
    }

    @Override
    public boolean canGoBack() {
        return webWindow.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return webWindow.canGoForward();
    }

    @Override
    public boolean isWebViewFullscreen() {
        return webPageLayer.getWebView().isFullscreen();
    }

    @Override
    public View getContentView() {
        return webPageLayer.getWebView();
    }

    @Override
    public void superDispatchTouchEvent(MotionEvent event) {
        webPageLayer.superDispatchTouchEvent(event);
    }

    @Override
    public int getBarHeight() {
        return 0;
    }
}
