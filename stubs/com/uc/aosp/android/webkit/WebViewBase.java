// Stand-in for the web engine's platform-webview shim (not served by any registry): a plain stand-in that lets the project's code run; the platform's android.webkit does the real work.
package com.uc.aosp.android.webkit;

public class WebViewBase {
    public static Object core;
    public static Object delegate;
    public static boolean enabled = false;
    public WebViewBase() {}
    public WebViewBase(android.content.Context a0, android.util.AttributeSet a1, java.util.Map a2) {}
    public boolean awakenScrollBars(int a0, boolean a1) { return false; }
    public void checkThread() { }
    public void computeScroll() { }
    public void destroy() { }
    public boolean dispatchTouchEvent(android.view.MotionEvent a0) { return false; }
    public void draw(android.graphics.Canvas a0) { }
    public void onConfigurationChanged(android.content.res.Configuration a0) { }
    public void onContentViewCoreDestroyed(int a0) { }
    public void onDraw(android.graphics.Canvas a0) { }
    public boolean onInterceptTouchEvent(android.view.MotionEvent a0) { return false; }
    public void onOverScrolled(int a0, int a1, boolean a2, boolean a3) { }
    public void onScrollChanged(int a0, int a1, int a2, int a3) { }
    public void onTopControlsOffsetChanged(float a0, int a1) { }
    public boolean onTouchEvent(android.view.MotionEvent a0) { return false; }
    public void onVisibilityChanged(android.view.View a0, int a1) { }
    public boolean overScrollBy(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, boolean a8) { return false; }
    public boolean performLongClick() { return false; }
    public void prepareReload() { }
    public void requestLayout() { }
    public void setHorizontalScrollBarEnabled(boolean a0) { }
    public void setVisibility(int a0) { }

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
