/*
 * Wraps a WebChromeClient so that browser chrome callbacks reach an optional delegate, with
 * progress and title updates also sent to the client from a CompassClientSource. Value-returning
 * overrides use the delegate's answer when there is a delegate and the superclass's otherwise;
 * void ones do nothing without a delegate. For progress and title, the compass client is called
 * first, with the compass view in place of the WebView, and the delegate second. The compass
 * client is looked up from the holder on every call.
 */
package app.webwindow.delegate;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

import com.uc.compass.export.view.ICompassWebView;
import com.uc.webview.export.GeolocationPermissions;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.PermissionRequest;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

public class DelegatingWebChromeClient extends WebChromeClient {
    /**
     * May be null; each override checks it before forwarding.
     */
    private final WebChromeClient delegate;
    private final ICompassWebView compassView;
    /**
     * If this is null, or it yields a null client, progress and title go only to the delegate.
     */
    private final CompassClientSource clientHolder;

    public DelegatingWebChromeClient(ICompassWebView compassView, WebChromeClient delegate, CompassClientSource clientHolder) {
        this.compassView = compassView;
        this.delegate = delegate;
        this.clientHolder = clientHolder;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        if (delegate != null) {
            return delegate.getDefaultVideoPoster();
        }
        return super.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (delegate != null) {
            return delegate.getVideoLoadingProgressView();
        }
        return super.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> valueCallback) {
        // With no delegate, the history request is dropped and this class never invokes the
        // callback.
        if (delegate != null) {
            delegate.getVisitedHistory(valueCallback);
        }
    }

    @Override
    public void onCloseWindow(WebView webView) {
        if (delegate != null) {
            delegate.onCloseWindow(webView);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (delegate != null) {
            // The delegate's result is returned as is, even false; the superclass is consulted
            // only when there is no delegate.
            return delegate.onConsoleMessage(consoleMessage);
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
        if (delegate != null) {
            return delegate.onCreateWindow(webView, isDialog, isUserGesture, message);
        }
        return super.onCreateWindow(webView, isDialog, isUserGesture, message);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        if (delegate != null) {
            delegate.onGeolocationPermissionsHidePrompt();
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String s, GeolocationPermissions.Callback callback) {
        if (delegate != null) {
            delegate.onGeolocationPermissionsShowPrompt(s, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (delegate != null) {
            delegate.onHideCustomView();
        }
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String jsMessage, JsResult jsResult) {
        if (delegate != null) {
            return delegate.onJsAlert(webView, url, jsMessage, jsResult);
        }
        return super.onJsAlert(webView, url, jsMessage, jsResult);
    }

    @Override
    public boolean onJsBeforeUnload(WebView webView, String url, String jsMessage, JsResult jsResult) {
        if (delegate != null) {
            return delegate.onJsBeforeUnload(webView, url, jsMessage, jsResult);
        }
        return super.onJsBeforeUnload(webView, url, jsMessage, jsResult);
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String jsMessage, JsResult jsResult) {
        if (delegate != null) {
            return delegate.onJsConfirm(webView, url, jsMessage, jsResult);
        }
        return super.onJsConfirm(webView, url, jsMessage, jsResult);
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String jsMessage, String defaultValue, JsPromptResult jsPromptResult) {
        if (delegate != null) {
            return delegate.onJsPrompt(webView, url, jsMessage, defaultValue, jsPromptResult);
        }
        return super.onJsPrompt(webView, url, jsMessage, defaultValue, jsPromptResult);
    }

    @Override
    public void onPermissionRequest(PermissionRequest permissionRequest) {
        if (delegate != null) {
            delegate.onPermissionRequest(permissionRequest);
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        // The compass client is called before the delegate, so the compass side sees each progress
        // value, for example 100, before the delegate does.
        if (clientHolder != null && clientHolder.getClient() != null) {
            clientHolder.getClient().onProgressChanged(compassView, newProgress);
        }
        if (delegate != null) {
            delegate.onProgressChanged(webView, newProgress);
        }
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap bitmap) {
        if (delegate != null) {
            delegate.onReceivedIcon(webView, bitmap);
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        // The title also reaches the compass client, addressed to the compass view rather than the
        // raw WebView.
        if (clientHolder != null && clientHolder.getClient() != null) {
            clientHolder.getClient().onReceivedTitle(compassView, title);
        }
        if (delegate != null) {
            delegate.onReceivedTitle(webView, title);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView webView, String s, boolean b) {
        if (delegate != null) {
            delegate.onReceivedTouchIconUrl(webView, s, b);
        }
    }

    @Override
    public void onRequestFocus(WebView webView) {
        if (delegate != null) {
            delegate.onRequestFocus(webView);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        if (delegate != null) {
            delegate.onShowCustomView(view, customViewCallback);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        // Unlike the other boolean callbacks, a false answer from the delegate does not settle the
        // matter: the superclass is then asked too. So true comes from the delegate handling the
        // request, and any other answer comes from super.
        if (delegate != null && delegate.onShowFileChooser(webView, valueCallback, fileChooserParams)) {
            return true;
        }
        return super.onShowFileChooser(webView, valueCallback, fileChooserParams);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        // The single-Uri chooser has no fallback; without a delegate, the callback is left
        // untouched here.
        if (delegate != null) {
            delegate.openFileChooser(valueCallback);
        }
    }
}
