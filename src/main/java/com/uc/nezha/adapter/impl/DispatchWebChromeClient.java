package com.uc.nezha.adapter.impl;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

import com.uc.webview.export.GeolocationPermissions;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.PermissionRequest;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

import app.task.flags.ResultHolder;

/**
 * Installed on the engine view: browser-chrome callbacks go to the container's listeners first (a
 * listener that sets a result answers), then to the client the owner set.
 */
class DispatchWebChromeClient extends WebChromeClient {
    private final ClientDispatcher dispatcher;

    DispatchWebChromeClient(ClientDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    private Boolean answer(String event, Object... args) {
        ResultHolder<Boolean> result = new ResultHolder<>();
        dispatcher.dispatchChromeEvent(event, result, args);
        return Boolean.TRUE.equals(result.getValue()) ? Boolean.TRUE : null;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Boolean handled = answer("onJsAlert_2", view, url, message, result);
        if (handled != null) {
            return handled;
        }
        WebChromeClient client = dispatcher.getWebChromeClient();
        return client != null && client.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        Boolean handled = answer("onJsConfirm_2", view, url, message, result);
        if (handled != null) {
            return handled;
        }
        WebChromeClient client = dispatcher.getWebChromeClient();
        return client != null && client.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        WebChromeClient client = dispatcher.getWebChromeClient();
        return client != null && client.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        WebChromeClient client = dispatcher.getWebChromeClient();
        return client != null && client.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        Boolean handled = answer("onCreateWindow_2", view, isDialog, isUserGesture, resultMsg);
        if (handled != null) {
            return handled;
        }
        WebChromeClient client = dispatcher.getWebChromeClient();
        return client != null && client.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onCloseWindow(WebView window) {
        WebChromeClient client = dispatcher.getWebChromeClient();
        if (client != null) {
            client.onCloseWindow(window);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        dispatcher.dispatchChromeEvent("onProgressChanged_2", null, view, newProgress);
        WebChromeClient client = dispatcher.getWebChromeClient();
        if (client != null) {
            client.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        dispatcher.dispatchChromeEvent("onReceivedTitle_2", null, view, title);
        WebChromeClient client = dispatcher.getWebChromeClient();
        if (client != null) {
            client.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        WebChromeClient client = dispatcher.getWebChromeClient();
        if (client != null) {
            client.onReceivedIcon(view, icon);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        WebChromeClient client = dispatcher.getWebChromeClient();
        return client != null && client.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        WebChromeClient client = dispatcher.getWebChromeClient();
        if (client != null) {
            client.onShowCustomView(view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        WebChromeClient client = dispatcher.getWebChromeClient();
        if (client != null) {
            client.onHideCustomView();
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        WebChromeClient client = dispatcher.getWebChromeClient();
        if (client != null) {
            client.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        WebChromeClient client = dispatcher.getWebChromeClient();
        if (client != null) {
            client.onGeolocationPermissionsHidePrompt();
        }
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        WebChromeClient client = dispatcher.getWebChromeClient();
        if (client != null) {
            client.onPermissionRequest(request);
        } else {
            request.deny();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        WebChromeClient client = dispatcher.getWebChromeClient();
        return client != null && client.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    @Override
    public View getVideoLoadingProgressView() {
        WebChromeClient client = dispatcher.getWebChromeClient();
        return client != null ? client.getVideoLoadingProgressView() : null;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        WebChromeClient client = dispatcher.getWebChromeClient();
        return client != null ? client.getDefaultVideoPoster() : null;
    }
}
