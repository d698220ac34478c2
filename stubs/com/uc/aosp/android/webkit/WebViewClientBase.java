// Stand-in for the web engine's platform-webview shim (not served by any registry): a plain stand-in that lets the project's code run; the platform's android.webkit does the real work.
package com.uc.aosp.android.webkit;

public class WebViewClientBase {
    public WebViewClientBase() {}
    public void doUpdateVisitedHistory(String a0, boolean a1) { }
    public void onFormResubmission(android.os.Message a0, android.os.Message a1) { }
    public void onLoadResource(String a0) { }
    public void onPageCommitVisible(String a0) { }
    public void onPageFinished(com.uc.aosp.android.webkit.WebViewBase a0, String a1) { }
    public void onPageStarted(com.uc.aosp.android.webkit.WebViewBase a0, String a1, android.graphics.Bitmap a2) { }
    public void onReceivedError(Object a0, Object a1) { }
    public void onReceivedHttpAuthRequest(Object a0, String a1, String a2) { }
    public void onReceivedHttpError(Object a0, com.uc.aosp.android.webkit.WebResourceResponse a1) { }
    public void onReceivedLoginRequest(String a0, String a1, String a2) { }
    public void onReceivedSslError(Object a0, android.net.http.SslError a1) { }
    public boolean onRenderProcessGone(com.uc.aosp.android.webkit.WebViewBase a0, Object a1) { return false; }
    public void onScaleChanged(float a0, float a1) { }
    public void onUnhandledKeyEvent(com.uc.aosp.android.webkit.WebViewBase a0, android.view.KeyEvent a1) { }
    public com.uc.aosp.android.webkit.WebResourceResponse shouldInterceptRequest(Object a0) { return null; }
    public boolean shouldOverrideKeyEvent(android.view.KeyEvent a0) { return false; }
    public boolean shouldOverrideUrlLoading(Object a0) { return false; }
}
