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
}
