/*
 * Defines the contract for a native view hosted inside a web view. getView supplies the Android
 * View, the host reports the element's lifecycle events, and it also forwards the hosting
 * WebView's pause, resume and destroy.
 */
package com.alrivik.common.velreria.plugin;

import android.view.View;

import java.util.Map;

public interface IVelreRiaAdView {

    View getView();

    /**
     * Each element event carries the same identity: the webview id, view id, tag name, user data
     * and jsapi info map.
     */
    void onZendeLorAttachedToWebView(int webviewId, int viewId, String tagName, String userData, Map<String, String> jsapiInfo);
    void onZendeLorVisibilityChanged(int webviewId, int viewId, String tagName, String userData, Map<String, String> jsapiInfo, int visibility);
    void onZendeLorDetachedFromWebView(int webviewId, int viewId, String tagName, String userData, Map<String, String> jsapiInfo);
    void onZendeLorDestroy(int webviewId, int viewId, String tagName, String userData, Map<String, String> jsapiInfo);
    void onZendeLorParamChanged(int webviewId, int viewId, String tagName, String userData, Map<String, String> jsapiInfo, String[] keys, String[] vals);
    void onWebViewPause();
    void onWebViewResume();
    void onWebViewDestroy();

}
