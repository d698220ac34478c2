package webcallback;

import android.os.Message;
import android.text.TextUtils;

import com.uc.webview.export.JsResult;
import com.uc.webview.export.WebView;

import app.task.flags.ResultHolder;
import web.view.BrowserWebView;
import webevent.CallbackRegistry;
import webevent.EventCallback;
import webevent.EventFilter;

/**
 * Title and dialog callbacks of a container (type 2, the chrome client's events) plus the first
 * layout of a page (type 4), handed to plugin listeners.
 */
public class TitleEvents extends WeakCallbackCache<TitleEvents.TitleListener> {
    private static final String RECEIVED_TITLE = "onReceivedTitle_2";
    private static final String JS_ALERT = "onJsAlert_2";
    private static final String JS_CONFIRM = "onJsConfirm_2";
    private static final String CREATE_WINDOW = "onCreateWindow_2";
    private static final String FIRST_LAYOUT_FINISHED = "onFirstLayoutFinished_4";

    @Override
    protected EventCallback createCallback(EventFilter.Builder info, TitleListener owner) {
        if (info == null || owner == null) {
            return null;
        }
        EventCallback callback = new EventCallback() {
            @Override
            public <T> boolean dispatchEvent(BrowserWebView bwv, int priority, String event, ResultHolder<T> result, Object... params) {
                if (TextUtils.isEmpty(event)) return false;
                return handleEvent(bwv, owner, event, result, params);
            }
        };
        info.addEvents(2, RECEIVED_TITLE, JS_ALERT, JS_CONFIRM, CREATE_WINDOW);
        info.build();
        info.addEvents(4, FIRST_LAYOUT_FINISHED);
        info.build();
        CallbackRegistry.getInstance().register(info.getFilter(), callback);
        return callback;
    }

    @SuppressWarnings("unchecked")
    boolean handleEvent(BrowserWebView bwv, TitleListener owner, String event, ResultHolder result, Object... params) {
        if (params == null) {
            return false;
        }
        switch (event) {
            case RECEIVED_TITLE:
                if (params.length != 2 || !(params[0] instanceof WebView)) return false;
                owner.onReceivedTitle((WebView) params[0], (String) params[1]);
                owner.onTitleChanged((WebView) params[0], (String) params[1]);
                return true;
            case JS_ALERT:
                if (params.length != 4 || !(params[0] instanceof WebView)) return false;
                if (owner.onJsAlert((WebView) params[0], (String) params[1], (String) params[2], (JsResult) params[3]) && result != null) {
                    result.setValue(Boolean.TRUE);
                }
                return true;
            case JS_CONFIRM:
                if (params.length != 4 || !(params[0] instanceof WebView)) return false;
                if (owner.onJsConfirm((WebView) params[0], (String) params[1], (String) params[2], (JsResult) params[3]) && result != null) {
                    result.setValue(Boolean.TRUE);
                }
                return true;
            case CREATE_WINDOW:
                if (params.length != 4 || !(params[0] instanceof WebView)) return false;
                if (owner.onCreateWindow((WebView) params[0], (Boolean) params[1], (Boolean) params[2], (Message) params[3]) && result != null) {
                    result.setValue(Boolean.TRUE);
                }
                return true;
            case FIRST_LAYOUT_FINISHED:
                // The engine reports (isMainFrame, url); the listener gets the container's view.
                if (params.length != 2 || bwv == null) return false;
                owner.onFirstLayoutFinished(bwv.getWebView(), (String) params[1]);
                return true;
            default:
                return false;
        }
    }

    /**
     * Every method has an empty default; a listener overrides the ones it needs. A dialog or window
     * callback returning true has handled it.
     */
    public interface TitleListener {
        default void onReceivedTitle(WebView view, String title) {
        }

        /** Told right after onReceivedTitle. */
        default void onTitleChanged(WebView view, String title) {
        }

        default boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return false;
        }

        default boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return false;
        }

        default boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return false;
        }

        default void onFirstLayoutFinished(WebView view, String url) {
        }
    }
}
