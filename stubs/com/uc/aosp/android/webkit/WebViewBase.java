// Stand-in for the web engine's platform-webview shim (not served by any registry): a plain stand-in that lets the project's code run; the view is a layout that holds the glue's web-view core (com.uc.webkit.impl.ChromiumWebViewCore), whose platform android.webkit.WebView does the real work.
package com.uc.aosp.android.webkit;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.uc.webkit.impl.ChromiumWebViewCore;

public class WebViewBase extends AbsoluteLayout {
    public static boolean enabled = false;

    /** The core this view shows; core and webViewCore name the same object. */
    public final ChromiumWebViewCore core;
    public final ChromiumWebViewCore webViewCore;
    /** The engine's web-view provider of this view (the core's platform web view: reload() and the rest). */
    public final ChromiumWebViewCore.CoreView delegate;

    public WebViewBase(android.content.Context a0, android.util.AttributeSet a1, java.util.Map a2) {
        super(a0, a1);
        this.core = new ChromiumWebViewCore(a0);
        this.webViewCore = this.core;
        this.delegate = this.core.delegate;
        addView(this.core.containerView, new ViewGroup.LayoutParams(-1, -1));
    }

    @Override
    public boolean awakenScrollBars(int a0, boolean a1) { return super.awakenScrollBars(a0, a1); }

    /** Web views are used from the UI thread only. */
    public void checkThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("A WebView method was called on thread '" + Thread.currentThread().getName() + "'. All WebView methods must be called on the UI thread.");
        }
    }

    public void destroy() { this.core.destroyCore(); }
    public void onContentViewCoreDestroyed(int a0) { }
    public void onTopControlsOffsetChanged(float a0, int a1) { }
    public void prepareReload() { }

    // Host-view accessors: apply the call to the given view itself.
    public static void setScrollPosition(android.view.View view, int x, int y) { view.setScrollX(x); view.setScrollY(y); }
    public static boolean dispatchKeyEvent(android.view.View view, android.view.KeyEvent event) { return view.dispatchKeyEvent(event); }
    public static boolean onTouchEvent(android.view.View view, android.view.MotionEvent event) { return view.onTouchEvent(event); }
    public static int getScrollRange(android.view.View view) {
        if (view instanceof android.webkit.WebView) {
            android.webkit.WebView webView = (android.webkit.WebView) view;
            int content = (int) (webView.getContentHeight() * webView.getResources().getDisplayMetrics().density);
            return Math.max(0, content - webView.getHeight());
        }
        return 0;
    }
    public static void overScrolled(android.view.View view, int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, boolean isTouchEvent) {
        view.scrollTo(Math.max(0, Math.min(scrollX, scrollRangeX)), Math.max(0, Math.min(scrollY, scrollRangeY)));
    }
    public static void scrollTo(android.view.View view, int x, int y) { view.scrollTo(x, y); }
}
