/*
 * Adapts a WebViewWrapper to the JsListener interface through a weak reference, so the listener
 * does not keep the web view alive. Events are forwarded to the view's sendEvent, requests are
 * never claimed, and the dispatcher id is the view's callback id. Until bindWebView is called, or
 * after the view is collected, events are dropped and the id is -1.
 */
package app.jsbridge2;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import app.jssdk.ResultCallback;
import app.obdalin.JsListener;

@Deprecated
public class LegacyWebViewDispatcher implements JsListener {
    private WeakReference<WebViewWrapper> webViewRef;

    @Override
    public void dispatchEvent(String
                                  s, JSONObject jsonObject) {
        if (webViewRef == null) {
            return;
        }
        WebViewWrapper webViewWrapper = webViewRef.get();
        if (webViewWrapper != null) {
            webViewWrapper.sendEvent(s, jsonObject);
        }
    }

    @Override
    public boolean handleRequest(String eventName, JSONObject data, int listenerId, String callbackId, ResultCallback callback) {
        return false;
    }

    @Override
    public int getJSDispatcherID() {
        if (webViewRef == null) {
            return -1;
        }
        WebViewWrapper webViewWrapper = webViewRef.get();
        if (webViewWrapper != null) {
            return webViewWrapper.getJsCallBackId();
        }
        return -1;
    }

    public void bindWebView(WebViewWrapper webViewWrapper) {
        webViewRef = new WeakReference<>(webViewWrapper);
    }
}
