/*
 * Builds one web-view-event callback per listener. createCallback subscribes the filter to the
 * single type-4 event and registers a WebViewEventRouter. That router checks the arguments with
 * matchWebEvent and picks a listener method by event id.
 */
package webcallback;

import com.uc.webview.export.WebView;

import webevent.CallbackRegistry;
import webevent.EventCallback;
import webevent.EventFilter;

/**
 * webview控制回调
 */
public class WebViewEventCache extends WeakCallbackCache {
    @Override
    protected EventCallback createCallback(EventFilter.Builder info, Object owner) {
        // An owner that is not a WebViewEventListener makes this cast throw.
        WebViewEventListener listener = (WebViewEventListener) owner;
        if (info == null || listener == null) {
            return null;
        }
        WebViewEventRouter wer = new WebViewEventRouter(this, listener);
        CallbackRegistry dm = CallbackRegistry.getInstance();
        info.addEvents(4, "onWebViewEvent_4");
        info.build();
        dm.register(info.getFilter(), wer);
        return wer;
    }

    /**
     * 检查回调参数是否匹配
     */
    boolean matchWebEvent(Object[] params) {
        // Checks only the first two of the three arguments; the third, the event parameter, may be
        // anything, including null.
        return params != null
                && params.length == 3
                && params[0] instanceof WebView
                && params[1] instanceof Integer;
    }

    /**
     * Every method is empty by default, so subclasses override only the ids they need.
     */
    public static abstract class WebViewEventListener {
        public void onEvent5(WebView webView, Object parameter) {
        }

        public void onEvent6(WebView webView, Object parameter) {
        }

        public void onEvent7(WebView webView, Object parameter) {
        }

        public void onEvent14(WebView webView, Object parameter) {
        }

        public void onEvent8(WebView webView, Object parameter) {
        }
    }
}
