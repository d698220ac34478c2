package com.alrivik.feature.flutter.plugin.webview;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * The cookie channel of the Flutter webview ("plugins.flutter.io/cookie_manager"): clearCookies
 * answers whether any cookie was there, setCookie stores one cookie for a url. release() unhooks it
 * when the plugin leaves the engine.
 */
class WebViewChannelHandler implements MethodChannel.MethodCallHandler {
    private final MethodChannel methodChannel;

    WebViewChannelHandler(BinaryMessenger messenger) {
        methodChannel = new MethodChannel(messenger, "plugins.flutter.io/cookie_manager");
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall methodCall, final MethodChannel.Result result) {
        switch (methodCall.method) {
            case "clearCookies": {
                final CookieManager cookieManager = CookieManager.getInstance();
                final boolean hasCookies = cookieManager.hasCookies();
                cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {
                        result.success(hasCookies);
                    }
                });
                break;
            }
            case "setCookie": {
                Map<String, Object> arguments = methodCall.arguments();
                String url = (String) arguments.get("url");
                String cookie = (String) arguments.get("cookie");
                CookieManager.getInstance().setCookie(url, cookie);
                result.success(null);
                break;
            }
            default:
                result.notImplemented();
                break;
        }
    }

    void release() {
        methodChannel.setMethodCallHandler(null);
    }
}
