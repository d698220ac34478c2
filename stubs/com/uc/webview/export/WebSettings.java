// Stand-in for the embedded web engine SDK (not served by any registry): settings of a page, handed on to the
// platform's android.webkit.WebSettings of the WebView behind it (kept in fields when there is none, e.g. a subclass).
package com.uc.webview.export;

public class WebSettings {
    private final android.webkit.WebSettings mCore;
    private int mTextZoom = 100;
    private String mUserAgent;

    public WebSettings() {
        this(null);
    }

    WebSettings(android.webkit.WebSettings core) {
        mCore = core;
    }

    public int getTextZoom() { return mCore != null ? mCore.getTextZoom() : mTextZoom; }
    public void setTextZoom(int textZoom) { mTextZoom = textZoom; if (mCore != null) mCore.setTextZoom(textZoom); }
    public String getUserAgentString() { return mCore != null ? mCore.getUserAgentString() : mUserAgent; }
    public void setUserAgentString(String ua) { mUserAgent = ua; if (mCore != null) mCore.setUserAgentString(ua); }
    public void setBlockNetworkImage(boolean flag) { if (mCore != null) mCore.setBlockNetworkImage(flag); }
    public void setBuiltInZoomControls(boolean enabled) { if (mCore != null) mCore.setBuiltInZoomControls(enabled); }
    public void setDisplayZoomControls(boolean enabled) { if (mCore != null) mCore.setDisplayZoomControls(enabled); }
    public void setDomStorageEnabled(boolean flag) { if (mCore != null) mCore.setDomStorageEnabled(flag); }
    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) { if (mCore != null) mCore.setJavaScriptCanOpenWindowsAutomatically(flag); }
    public void setJavaScriptEnabled(boolean flag) { if (mCore != null) mCore.setJavaScriptEnabled(flag); }
    public void setLoadWithOverviewMode(boolean overview) { if (mCore != null) mCore.setLoadWithOverviewMode(overview); }
    public void setMediaPlaybackRequiresUserGesture(boolean require) { if (mCore != null) mCore.setMediaPlaybackRequiresUserGesture(require); }
    @SuppressWarnings("deprecation")
    public void setSavePassword(boolean save) { if (mCore != null) mCore.setSavePassword(save); }
    public void setSupportMultipleWindows(boolean support) { if (mCore != null) mCore.setSupportMultipleWindows(support); }
    public void setSupportZoom(boolean support) { if (mCore != null) mCore.setSupportZoom(support); }
    public void setUseWideViewPort(boolean use) { if (mCore != null) mCore.setUseWideViewPort(use); }
    public void setGeolocationEnabled(boolean flag) { if (mCore != null) mCore.setGeolocationEnabled(flag); }

    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS, TEXT_AUTOSIZING }

    public enum PluginState { ON, ON_DEMAND, OFF }
}
