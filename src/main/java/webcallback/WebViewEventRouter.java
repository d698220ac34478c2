/*
 * Receives the web-view event registered by WebViewEventCache and validates its arguments through
 * that cache. It then forwards the parameter to the listener method for event id 5, 6, 7, 8 or 14.
 * Other ids, other names and mismatched arguments are ignored, and every path returns true.
 */
package webcallback;

import android.text.TextUtils;

import app.task.flags.ResultHolder;

import com.uc.webview.export.WebView;

import web.view.BrowserWebView;
import webevent.EventCallback;

/**
 * 匹配参数格式后按eventId分发
 */
class WebViewEventRouter implements EventCallback {
    final WebViewEventCache owner;
    final WebViewEventCache.WebViewEventListener listener;

    WebViewEventRouter(WebViewEventCache owner, WebViewEventCache.WebViewEventListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public <T> boolean dispatchEvent(BrowserWebView bwv, int priority, String event, ResultHolder<T> result, Object... params) {
        if (TextUtils.isEmpty(event)) {
            return true;
        }
        switch (event) {
            case "onWebViewEvent_4": {
                if (!owner.matchWebEvent(params)) {
                    return true;
                }
                WebView webView = (WebView) params[0];
                // matchWebEvent has already confirmed an Integer here, so this unboxing cannot
                // meet null.
                int eventId = (int) params[1];
                Object parameter = params[2];
                // For example, id 6 calls onEvent6 with params[2], while id 9 reaches default and
                // nothing is called.
                switch (eventId) {
                    case 8:
                        listener.onEvent8(webView, parameter);
                        break;
                    case 5:
                        listener.onEvent5(webView, parameter);
                        break;
                    case 6:
                        listener.onEvent6(webView, parameter);
                        break;
                    case 7:
                        listener.onEvent7(webView, parameter);
                        break;
                    case 14:
                        // Falls through into default, which only breaks, so no other method runs.
                        listener.onEvent14(webView, parameter);
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }

        return true;
    }
}
