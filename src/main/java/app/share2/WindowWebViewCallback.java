package app.share2;

import android.webkit.ValueCallback;

import app.snapshot.WebSnapshotProvider;

import com.uc.compass.export.view.ICompassWebView;
import com.alrivik.chat.window.ChatWindow;
import com.alrivik.feature.compass.adapter.CompassWebView;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.context2.Logger2;

/**
 * Receives the current window and, if it hosts a web view, captures the given DOM element.
 */
public final class WindowWebViewCallback implements ValueCallback {
    public final String domId;
    public final boolean highQuality;
    public final ValueCallback callback;

    public WindowWebViewCallback(final String domId, final boolean highQuality, final ValueCallback cb) {
        this.domId = domId;
        this.highQuality = highQuality;
        this.callback = cb;
    }

    @Override
    public final void onReceiveValue(final Object value) {
        WebViewWrapper targetWebView;
        AbsWindow window = (AbsWindow) value;
        if (!(window instanceof WebWindow) && !(window instanceof BaseSearchWebWindow) && !(window instanceof ChatWindow)) {
            this.callback.onReceiveValue(null);
            return;
        }
        if (window instanceof WebWindow) {
            targetWebView = ((WebWindow) window).getWebView();
        } else if (window instanceof BaseSearchWebWindow) {
            targetWebView = ((BaseSearchWebWindow) window).getWebViewWrapper();
        } else if (window instanceof ChatWindow) {
            ICompassWebView webView = ((ChatWindow) window).getWebView();
            // A chat window is expected to hold a CompassWebView; otherwise the check is logged
            // and the caller receives a null result.
            Logger2.check(webView instanceof CompassWebView);
            if (webView instanceof CompassWebView) {
                targetWebView = ((CompassWebView) webView).getWebViewWrapper();
            } else {
                targetWebView = null;
            }
        } else {
            return;
        }
        // When no web view wrapper is found, the callback is called with a null result.
        if (targetWebView != null) {
            WebSnapshotProvider provider = new WebSnapshotProvider();
            BitmapResultCallback resultCallback = new BitmapResultCallback(this.callback);
            provider.capture(this.domId, targetWebView, this.highQuality, resultCallback);
        } else {
            this.callback.onReceiveValue(null);
        }
    }
}
