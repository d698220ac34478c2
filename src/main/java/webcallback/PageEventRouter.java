/*
 * Forwards registered page events to a listener after the owning cache confirms the argument
 * shapes. Every path returns true, including empty, unknown or malformed events.
 */
package webcallback;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.task.flags.ResultHolder;

import com.uc.webview.export.WebView;

import web.view.BrowserWebView;
import webevent.EventCallback;

/**
 * 匹配参数格式后分发页面开始、结束事件
 */
class PageEventRouter implements EventCallback {
    final PageEventCache owner;
    final PageEventCache.PageEventListener listener;

    PageEventRouter(PageEventCache owner, PageEventCache.PageEventListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public <T> boolean dispatchEvent(BrowserWebView bwv, int priority, String event, ResultHolder<T> result, Object... params) {
        if (TextUtils.isEmpty(event)) {
            return true;
        }
        switch (event) {
            case "onPageStarted_1":
                // Mismatched arguments skip the listener but still report true.
                if (!owner.matchPageStarted(params)) {
                    return true;
                }
                // params[2] may be null here, and the Bitmap cast lets null through.
                listener.onPageStarted((WebView) params[0], (String) params[1], (Bitmap) params[2]);
                break;
            case "onPageFinished_1":
                if (!owner.matchPageFinished(params)) {
                    return true;
                }
                listener.onPageFinished((WebView) params[0], (String) params[1]);
                break;
            // Any other event name is ignored.
            default:
                break;
        }
        return true;
    }
}
