/*
 * Implements k1_2 by sending scroll, key and touch calls to static WebViewBase helpers on the view
 * held by the core's viewHolder. Scale and top controls offset changes go to the core's
 * scrollListener instead. The view and the listener are read from the core on every call, so they
 * follow any change to the core's fields.
 */
package com.uc.webkit.impl;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.uc.aosp.android.webkit.WebViewBase;

import org.chromium.android_webview.k1_2;

public final class WebViewInputAdapter implements k1_2 {

    public final ChromiumWebViewCore webView;

    public WebViewInputAdapter(ChromiumWebViewCore webView) {
        this.webView = webView;
    }

    /**
     * This four-int notification is accepted and ignored.
     */
    @Override
    public final void a(int left, int top, int oldLeft, int oldTop) {

    }

    @Override
    public final void b(int x, int y) {
        // The x and y values are passed as given to WebViewBase.setScrollPosition.
        WebViewBase.setScrollPosition(webView.viewHolder.view, x, y);
    }

    /**
     * This key-code overload returns false without looking at its arguments.
     */
    @Override
    public final boolean a(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Unlike the key-code overload, this one passes the event on and returns WebViewBase's answer.
     */
    @Override
    public final boolean a(KeyEvent event) {
        return WebViewBase.dispatchKeyEvent(webView.viewHolder.view, event);
    }

    @Override
    public final boolean a(MotionEvent event) {
        return WebViewBase.onTouchEvent(webView.viewHolder.view, event);
    }

    /**
     * Returns the scroll range that WebViewBase reports for the current view.
     */
    @Override
    public final int a() {
        return WebViewBase.getScrollRange(webView.viewHolder.view);
    }

    /**
     * All seven values are passed through to WebViewBase.overScrolled in the same order.
     */
    @Override
    public final void a(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, boolean isTouchEvent) {
        WebViewBase.overScrolled(webView.viewHolder.view, deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, isTouchEvent);
    }

    @Override
    public final void a(int x, int y) {
        WebViewBase.scrollTo(webView.viewHolder.view, x, y);
    }

    /**
     * Scale changes go to scrollListener, not to the view, so this call does not use viewHolder.
     */
    @Override
    public final void a(float scale, int value) {
        webView.scrollListener.onScaleChanged(scale, value);
    }

    /**
     * The offset is passed straight to scrollListener.setTopControlsOffset.
     */
    @Override
    public final void a(int offset) {
        webView.scrollListener.setTopControlsOffset(offset);
    }
}
