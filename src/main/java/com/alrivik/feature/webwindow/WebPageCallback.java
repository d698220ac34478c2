/*
 * Adapts a web page layer and its web window to the swipe gesture handler's host interface. Busy
 * and blocked states come from the layer's web view, so swipes are held back while it is busy or
 * fullscreen. The address bar is the content container and the top boundary is 0.
 */
package com.alrivik.feature.webwindow;

import android.view.MotionEvent;
import android.view.View;

public class WebPageCallback implements WebSwipeGestureHandler.SwipeGestureHost {

    private final WebPageLayer webPageLayer;
    private final WebWindow webWindow;

    public WebPageCallback(WebPageLayer webPageLayer, WebWindow webWindow) {
        this.webPageLayer = webPageLayer;
        this.webWindow = webWindow;
    }

    @Override
    public void addIndicatorView(View wrapView) {
        webPageLayer.addLayerView(wrapView);
    }

    @Override
    public boolean isNavigationBusy() {
        // The layer must already hold a web view, since its result is used without a null check.
        return webPageLayer.getWebView().isBusy();
    }

    @Override
    public View getContentContainer() {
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
    public boolean isSwipeBlocked() {
        return webPageLayer.getWebView().isFullscreen();
    }

    @Override
    public View getContentView() {
        return webPageLayer.getWebView();
    }

    @Override
    public void superDispatchTouchEvent(MotionEvent event) {
        webPageLayer.dispatchTouchEvent(event);
    }

    @Override
    public int getTopBoundary() {
        return 0;
    }
}
