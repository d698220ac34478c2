package com.alrivik.feature.flutter.plugin.webview;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

/**
 * One Flutter webview: an Android WebView driven over the channel "plugins.flutter.io/webview_<id>"
 * (load, navigate, reload, run script, read url and title, change settings). The creation params may
 * carry "settings", "userAgent" and "initialUrl". The host view the factory passes (always null today) is kept
 * but not used.
 */
final class WebViewPlatformView implements PlatformView, MethodChannel.MethodCallHandler {
    private final WebView webView;
    private final MethodChannel methodChannel;
    private final View containerView;

    @SuppressWarnings("unchecked")
    WebViewPlatformView(Context context, BinaryMessenger messenger, int id, Map<String, Object> params, View containerView) {
        this.containerView = containerView;
        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        methodChannel = new MethodChannel(messenger, "plugins.flutter.io/webview_" + id);
        methodChannel.setMethodCallHandler(this);
        if (params != null) {
            Object webSettings = params.get("settings");
            if (webSettings instanceof Map) {
                applySettings((Map<String, Object>) webSettings);
            }
            Object userAgent = params.get("userAgent");
            if (userAgent instanceof String) {
                settings.setUserAgentString((String) userAgent);
            }
            Object initialUrl = params.get("initialUrl");
            if (initialUrl instanceof String) {
                webView.loadUrl((String) initialUrl);
            }
        }
    }

    @Override
    public View getView() {
        return webView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onMethodCall(MethodCall methodCall, final MethodChannel.Result result) {
        switch (methodCall.method) {
            case "loadUrl": {
                Map<String, Object> request = methodCall.arguments();
                String url = (String) request.get("url");
                Map<String, String> headers = (Map<String, String>) request.get("headers");
                if (headers != null) {
                    webView.loadUrl(url, headers);
                } else {
                    webView.loadUrl(url);
                }
                result.success(null);
                break;
            }
            case "updateSettings":
                applySettings((Map<String, Object>) methodCall.arguments);
                result.success(null);
                break;
            case "canGoBack":
                result.success(webView.canGoBack());
                break;
            case "canGoForward":
                result.success(webView.canGoForward());
                break;
            case "goBack":
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                result.success(null);
                break;
            case "goForward":
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                result.success(null);
                break;
            case "reload":
                webView.reload();
                result.success(null);
                break;
            case "currentUrl":
                result.success(webView.getUrl());
                break;
            case "getTitle":
                result.success(webView.getTitle());
                break;
            case "evaluateJavascript": {
                String jsString = (String) methodCall.arguments;
                if (jsString == null) {
                    result.error("evaluateJavascript", "JavaScript string cannot be null", null);
                    break;
                }
                webView.evaluateJavascript(jsString, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        result.success(value);
                    }
                });
                break;
            }
            case "clearCache":
                webView.clearCache(true);
                WebStorage.getInstance().deleteAllData();
                result.success(null);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    private void applySettings(Map<String, Object> settings) {
        if (settings == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : settings.entrySet()) {
            switch (entry.getKey()) {
                case "jsMode":
                    // 1 is unrestricted JavaScript, 0 disabled.
                    Object mode = entry.getValue();
                    webView.getSettings().setJavaScriptEnabled(mode instanceof Integer && (Integer) mode == 1);
                    break;
                case "debuggingEnabled":
                    WebView.setWebContentsDebuggingEnabled(Boolean.TRUE.equals(entry.getValue()));
                    break;
                case "userAgent":
                    if (entry.getValue() instanceof String) {
                        webView.getSettings().setUserAgentString((String) entry.getValue());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void dispose() {
        methodChannel.setMethodCallHandler(null);
        webView.destroy();
    }
}
