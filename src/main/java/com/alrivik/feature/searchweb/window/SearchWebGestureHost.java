package com.alrivik.feature.searchweb.window;

import android.view.MotionEvent;
import android.view.View;

import com.alrivik.feature.webwindow.WebSwipeGestureHandler;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

/**
 * Swipe gesture host of a search web window, the search-window twin of WebPageCallback: the content
 * is the window's web view, the home area its address bar, indicators go on its page layer. Busy
 * and fullscreen state come from the web view; the top boundary is 0.
 */
public class SearchWebGestureHost implements WebSwipeGestureHandler.SwipeGestureHost {

    private final BaseSearchWebWindow window;

    public SearchWebGestureHost(BaseSearchWebWindow window) {
        this.window = window;
    }

    @Override
    public void addIndicatorView(View wrapView) {
        window.getWebPageLayer().addLayerView(wrapView);
    }

    @Override
    public boolean isNavigationBusy() {
        WebViewWrapper webView = window.getWebViewWrapper();
        return webView != null && webView.isBusy();
    }

    @Override
    public View getContentContainer() {
        return window.getAddressBar();
    }

    @Override
    public boolean canGoBack() {
        return window.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return window.canGoForward();
    }

    @Override
    public boolean isSwipeBlocked() {
        WebViewWrapper webView = window.getWebViewWrapper();
        return webView != null && webView.isFullscreen();
    }

    @Override
    public View getContentView() {
        return window.getWebViewWrapper();
    }

    @Override
    public void superDispatchTouchEvent(MotionEvent event) {
        window.getWebPageLayer().dispatchTouchEvent(event);
    }

    @Override
    public int getTopBoundary() {
        return 0;
    }
}
