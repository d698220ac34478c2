/*
 * Extends the kernel's WebView to fan touch and scroll events out to registered listeners and to
 * report navigation to a container. A single touch handler, once attached, takes over touch
 * dispatch entirely; otherwise the view handles the event first and then every touch listener sees
 * it. Back, forward and URL loads first notify the navigation observer, cast to
 * BrowserWebContainer, and then run the normal WebView behaviour. Listeners get onActivate and
 * deactivate as they are added and removed, and the handler gets onShow and onHide as it is
 * attached and released.
 */
package com.uc.nezha.adapter.impl;

import android.content.Context;
import android.view.MotionEvent;

import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCExtension;
import com.uc.webview.internal.interfaces.IWebViewExtension;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BrowserWebViewEx extends WebView {

    private List<TouchListener> touchListeners = new ArrayList<>();

    private List<ScrollListener> scrollListeners = new ArrayList<>();

    /**
     * Exclusive handler: while set, coreDispatchTouchEvent routes events only to it and skips both
     * the view and the listeners.
     */
    private TouchListener touchHandler;

    /**
     * Every navigation method casts this to BrowserWebContainer, so any other observer type would
     * fail with a ClassCastException there.
     */
    private NavigationObserver navigationListener;

    public BrowserWebViewEx(Context context) {
        super(context);
    }

    public BrowserWebViewEx(Context context, int mode) {
        super(context, mode);
    }

    /**
     * Duplicate adds are ignored, so each listener is called once per scroll change.
     */
    public void addScrollListener(ScrollListener listener) {
        if (!scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    /**
     * onActivate fires only on first registration; a repeated add neither duplicates the listener
     * nor activates it again.
     */
    public void addTouchListener(TouchListener listener) {
        if (!touchListeners.contains(listener)) {
            touchListeners.add(listener);
            listener.onActivate();
        }
    }

    void setNavigationListener(NavigationObserver navigationListener) {
        this.navigationListener = navigationListener;
    }

    @Override
    public boolean coreDispatchTouchEvent(MotionEvent event) {
        if (touchHandler != null) {
            return touchHandler.onTouchEvent2(this, event);
        }
        // Listeners see the event after the view has handled it, and their return values are
        // ignored; the result is the view's own.
        boolean result = super.coreDispatchTouchEvent(event);
        for (TouchListener listener : touchListeners) {
            listener.onTouchEvent2(this, event);
        }
        return result;
    }

    @Override
    public void coreOnScrollChanged(int nScrollX, int nScrollY, int nOldScrollX, int nOldScrollY) {
        super.coreOnScrollChanged(nScrollX, nScrollY, nOldScrollX, nOldScrollY);
        for (ScrollListener listener : scrollListeners) {
            listener.onScrollChanged(this, nScrollX, nScrollY, nOldScrollX, nOldScrollY);
        }
    }

    /**
     * Only the current handler can release itself; passing any other object does nothing, and
     * onHide is not called.
     */
    public void releaseTouchHandler(TouchListener handler) {
        if (touchHandler == handler) {
            handler.onHide();
            touchHandler = null;
        }
    }

    public void removeScrollListener(ScrollListener listener) {
        scrollListeners.remove(listener);
    }

    public void removeTouchListener(TouchListener listener) {
        if (touchListeners.contains(listener)) {
            listener.deactivate();
            touchListeners.remove(listener);
        }
    }

    /**
     * First come wins: a second attach while a handler is held is ignored, and that listener gets
     * no onShow.
     */
    public void attachTouchHandler(TouchListener listener) {
        if (touchHandler == null) {
            touchHandler = listener;
            listener.onShow();
        }
    }

    final UCExtension getNezhaUCExtension() {
        return super.getUCExtension();
    }

    final IWebViewExtension getWebViewExtension() {
        return getUCExtension() != null ? getUCExtension().impl() : null;
    }

    @Override
    public void goBack() {
        if (navigationListener != null) {
            String srcUrl = getUrl();
            // Reads the target before super.goBack, so the observer is told both the page being
            // left and the one being reached.
            String dstUrl =  getWebViewExtension().getBackUrl();
            ((BrowserWebContainer) navigationListener).dispatchGoBack(this, srcUrl, dstUrl);
        }
        super.goBack();

    }

    @Override
    public void goForward() {
        if (navigationListener != null) {
            String srcUrl = getUrl();
            String dstUrl =  getWebViewExtension().getForwardUrl();
            ((BrowserWebContainer) navigationListener).dispatchGoForward(this, srcUrl, dstUrl);

        }
        super.goForward();
    }

    /**
     * Calls the superclass dispatch directly, skipping the handler and listener routing in
     * coreDispatchTouchEvent.
     */
    public boolean dispatchTouchEventSuper(MotionEvent e) {
        return super.coreDispatchTouchEvent(e);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // Reported with the base URL under its own event name, distinct from the names used by the
        // two loadUrl variants.
        if (navigationListener != null) {
            ((BrowserWebContainer) navigationListener).dispatchEvent(this, "onUrlLoading_11", baseUrl);

        }
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String s) {
        if (navigationListener != null) {
            ((BrowserWebContainer) navigationListener).dispatchEvent(this, "onUrlLoading_1", s);

        }
        super.loadUrl(s);
    }

    public void setMaskColor(int color) {
    }

    final void setNezhaWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
    }

    final void setNezhaWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (navigationListener != null) {
            ((BrowserWebContainer) navigationListener).dispatchEvent(this, "onUrlLoading_2", url);
        }
        super.loadUrl(url, additionalHttpHeaders);
    }

    interface NavigationObserver {
    }

    public interface ScrollListener {
        void onScrollChanged(BrowserWebViewEx webView, int nScrollX, int nScrollY,
                             int nOldScrollX, int nOldScrollY);
    }

    public interface TouchListener {

        void deactivate();

        void onActivate();

        void onHide();

        void onShow();

        boolean onTouchEvent2(BrowserWebViewEx webView, MotionEvent event);
    }
}
