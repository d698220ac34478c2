/*
 * Handles the events that reach a callback registered under type 4 and routes them to one
 * WebCallbackListener. handleEvent matches the event name and checks the argument count and the
 * type of each argument. It then calls a listener method, writes an answer into the ResultHolder,
 * does both, or simply accepts the event. It returns true once a case accepts, and false for an
 * empty or unknown name or for a wrong count or type. The listener's methods do nothing or return
 * null by default, so a subclass overrides only what it needs.
 */
package webcallback;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import app.task.flags.ResultHolder;

import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.ZendeLorConfig;
import com.uc.webview.export.extension.IZendeLorContainer;
import com.uc.webview.export.extension.UCClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 分发所有基于WebView的callback
 */
public class WebCallbackDispatcher extends ListenerCache {

    public static class WebCallbackListener {

        /**
         * Called for the extended page-start event, where the URL may be null.
         */
        public void onPageStartedEx(WebView view, String url) {

        }

        /**
         * Its return value, null included, is written into the ResultHolder for the JS command
         * event.
         */
        public String onJsCommand(String type, String command, String[] params) {
            return null;
        }

        /**
         * Receives the two strings and the block type only after their checks in handleEvent pass.
         */
        public void onNavigationBlocked(String blockedUrl, String originUrl, int blockType) {
        }

        /**
         * Receives the two overscroll deltas, unboxed from Integers that handleEvent has already
         * checked.
         */
        public void onOverscroll(int deltaX, int deltaY) {
        }

        /**
         * Its return value becomes the ResultHolder's value for the media message event.
         */
        public Object onMediaMessage(final WebView webView, final UCClient.MediaMessageType messageName, Object parameter, final ValueCallback<Object> callback) {
            return null;
        }

        /**
         * Gets the raw event id and parameter. WebViewEventRouter splits the same event name by id
         * instead.
         */
        public void onWebViewEvent(final WebView webView, final int eventId, Object parameter) {
        }


    }

    public WebCallbackDispatcher() {
        // Type 4 is what ListenerCache stamps on the filter when this cache registers a callback.
        super(4);
    }

    /**
     * Event names as they arrive in handleEvent; each constant has its own case below.
     */
    private static final String EMBED_VIEW_EVENT = "getZendeLor_4";
    private static final String FIRST_LAYOUT_FINISHED = "onFirstLayoutFinished_4";
    private static final String PAGE_PARAMS_CHANGED_EVENT = "onPageUIControlParamsChanged_4";
    private static final String REMOTE_INSPECTOR_EVENT = "onRemoteInspectorAttached_4";
    private static final String PAGE_STARTED_EX_EVENT = "onPageStartedEx_4";
    private static final String FIRST_WEBKIT_DRAW_EVENT = "onFirstWebkitDraw_4";
    private static final String FIRST_VISUALLY_NON_EMPTY_DRAW_EVENT = "onFirstVisuallyNonEmptyDraw_4";
    private static final String JS_COMMAND_EVENT = "onJsCommand_4";
    private static final String NAVIGATION_BLOCKED = "onDidBlockNavigation_4";
    private static final String PAGE_CUSTOM_INFO = "onPageCustomInfo_4";
    private static final String LOAD_FROM_CACHE_EVENT = "onLoadFromCachedPage_4";
    private static final String CONTENT_SIZE_CHANGED_EVENT = "onContentSizeChanged_4";
    private static final String OPEN_COLORCHOOSER_EVENT = "openColorChooser_4";
    private static final String CLOSE_COLORCHOOSER_EVENT = "closeColorChooser_1";
    private static final String REQUEST_LISTBOX_EVENT1 = "requestListBox_4_1";
    private static final String REQUEST_LISTBOX_EVENT2 = "requestListBox_4_2";
    private static final String CLOSE_LISTBOX_EVENT = "closeListBox_1";
    private static final String OVERSCROLL_EVENT = "didOverscroll_4";
    private static final String SAVE_FORM_EVENT = "onSaveFormDataPrompt_4";
    private static final String GETCACHEDFILEPATH_EVENT = "getCachedFilePath_4";
    private static final String TIP_MESSAGE_EVENT = "showToastMessage_4";
    private static final String GETTITLEBARHEIGHT_EVENT = "getTitlebarHeight_4";
    private static final String GENERAL_PERMISSIONS_SHOW_PROMPT = "onGeneralPermissionsShowPrompt_4";
    private static final String POPULATE_ERROR_PAGE_EVENT = "populateErrorPage_4";
    private static final String ON_MEDIA_MESSAGE_EVENT = "onMediaMessage_4";
    private static final String ON_WEBVIEW_EVENT = "onWebViewEvent_4";

    @Override
    public boolean handleEvent(Object owner, String event, ResultHolder rh, Object[] params) {
        if (TextUtils.isEmpty(event)) {
            return false;
        }
        // The cast runs before any case, so an owner that is not a WebCallbackListener throws even
        // for events that never call the listener.
        WebCallbackListener listener = (WebCallbackListener) owner;
        // p0 and p1 are reused scratch slots; p1 holds each later argument in turn.
        Object p0;
        Object p1;
        switch (event) {
            case PAGE_STARTED_EX_EVENT:
                // In every checked case, a wrong count returns false before any argument is read,
                // so the indexing below stays in range.
                if (params == null || params.length != 2) {
                    return false;
                }
                p0 = params[0];
                if (!(p0 instanceof WebView)) return false;
                p1 = params[1];
                // A null URL is accepted; for example, (webView, null) calls onPageStartedEx with
                // a null URL.
                if (p1 != null && !(p1 instanceof String)) return false;
                listener.onPageStartedEx((WebView) p0, (String) p1);
                break;
            // Accepted with no checks: any params, even null, return true.
            case FIRST_WEBKIT_DRAW_EVENT:
                break;
            // Checks a Boolean and an optional String, then returns true without calling the
            // listener.
            case FIRST_LAYOUT_FINISHED:
                if (params == null || params.length != 2) {
                    return false;
                }
                p0 = params[0];
                if (!(p0 instanceof Boolean)) return false;
                p1 = params[1];
                if (p1 != null && !(p1 instanceof String)) return false;
                break;
            // Also accepted with no checks at all.
            case FIRST_VISUALLY_NON_EMPTY_DRAW_EVENT:
                break;
            // Only the web view is checked; the listener is not called.
            case LOAD_FROM_CACHE_EVENT:
                if (params == null || params.length != 1) {
                    return false;
                }
                p0 = params[0];
                if (!(p0 instanceof WebView)) return false;
                break;
            // No argument check: the holder gets FALSE and true is returned.
            case CLOSE_COLORCHOOSER_EVENT:
                if (rh != null) {
                    rh.setValue(Boolean.FALSE);
                }
                break;
            // A null map passes, but the check is for HashMap, so another Map implementation
            // returns false.
            case PAGE_PARAMS_CHANGED_EVENT:
                if (params == null || params.length != 1) {
                    return false;
                }
                p0 = params[0];
                if (p0 != null && !(p0 instanceof HashMap)) return false;
                break;
            // Needs an Integer first and a ValueCallback or null second; nothing further happens.
            case SAVE_FORM_EVENT:
                if (params == null || params.length != 2) {
                    return false;
                }
                p0 = params[0];
                if (!(p0 instanceof Integer)) return false;
                p1 = params[1];
                if (p1 != null && !(p1 instanceof ValueCallback)) return false;
                break;
            // FALSE is written only after the web view check passes, so a failed check leaves rh
            // untouched.
            case CLOSE_LISTBOX_EVENT:
                if (params == null || params.length != 1) {
                    return false;
                }
                p0 = params[0];
                if (!(p0 instanceof WebView)) return false;
                if (rh != null) {
                    rh.setValue(Boolean.FALSE);
                }
                break;
            // Needs a web view and four Integers. For example, (view, 0, 0, 1080, 1920) passes,
            // while a Long in any slot returns false.
            case CONTENT_SIZE_CHANGED_EVENT:
                if (params == null || params.length != 5) {
                    return false;
                }
                p0 = params[0];
                if (!(p0 instanceof WebView)) return false;
                p1 = params[1];
                if (!(p1 instanceof Integer)) return false;
                p1 = params[2];
                if (!(p1 instanceof Integer)) return false;
                p1 = params[3];
                if (!(p1 instanceof Integer)) return false;
                p1 = params[4];
                if (!(p1 instanceof Integer)) return false;
                break;
            // Needs an Integer, a Boolean and an optional ValueCallback, then FALSE goes to the
            // holder.
            case OPEN_COLORCHOOSER_EVENT:
                if (params == null || params.length != 3) {
                    return false;
                }
                p0 = params[0];
                if (!(p0 instanceof Integer)) return false;
                p1 = params[1];
                if (!(p1 instanceof Boolean)) return false;
                p1 = params[2];
                if (p1 != null && !(p1 instanceof ValueCallback)) return false;
                if (rh != null) {
                    rh.setValue(Boolean.FALSE);
                }
                break;
            // Differs from the second list-box variant only in slot 3, which must be a single
            // Integer here.
            case REQUEST_LISTBOX_EVENT1:
                if (params == null || params.length != 5) {
                    return false;
                }
                p0 = params[0];
                if (!(p0 instanceof WebView)) return false;
                p1 = params[1];
                if (p1 != null && !(p1 instanceof String[])) return false;
                p1 = params[2];
                if (p1 != null && !(p1 instanceof int[])) return false;
                p1 = params[3];
                if (!(p1 instanceof Integer)) return false;
                p1 = params[4];
                if (p1 != null && !(p1 instanceof ValueCallback)) return false;
                if (rh != null) {
                    rh.setValue(Boolean.FALSE);
                }
                break;
            // Here slot 3 is an int[] or null, and the holder again gets FALSE.
            case REQUEST_LISTBOX_EVENT2:
                if (params == null || params.length != 5) {
                    return false;
                }
                p0 = params[0];
                if (!(p0 instanceof WebView)) return false;
                p1 = params[1];
                if (p1 != null && !(p1 instanceof String[])) return false;
                p1 = params[2];
                if (p1 != null && !(p1 instanceof int[])) return false;
                p1 = params[3];
                if (p1 != null && !(p1 instanceof int[])) return false;
                p1 = params[4];
                if (p1 != null && !(p1 instanceof ValueCallback)) return false;
                if (rh != null) {
                    rh.setValue(Boolean.FALSE);
                }
                break;
            // Both deltas must be Integers, so the int casts below cannot meet null.
            case OVERSCROLL_EVENT:
                if (params == null || params.length != 2) {
                    return false;
                }
                p0 = params[0];
                if (!(p0 instanceof Integer)) return false;
                p1 = params[1];
                if (!(p1 instanceof Integer)) return false;
                listener.onOverscroll((int) params[0], (int) params[1]);
                break;
            case NAVIGATION_BLOCKED:
                if (params == null || params.length != 3) {
                    return false;
                }
                p0 = params[0];
                if (p0 != null && !(p0 instanceof String)) return false;
                p1 = params[1];
                if (p1 != null && !(p1 instanceof String)) return false;
                p1 = params[2];
                if (p1 != null && !(p1 instanceof Integer)) return false;
                listener.onNavigationBlocked((String) params[0], (String) params[1], (int) params[2]);
                break;
            // Accepts a config and a container, or nulls, and answers null without calling the
            // listener.
            case EMBED_VIEW_EVENT:
                if (params == null || params.length != 2) {
                    return false;
                }
                p0 = params[0];
                if (p0 != null && !(p0 instanceof ZendeLorConfig)) return false;
                p1 = params[1];
                if (p1 != null && !(p1 instanceof IZendeLorContainer)) return false;
                if (rh != null) {
                    rh.setValue(null);
                }
                break;
            // A String path or null passes, and the holder is set to null.
            case GETCACHEDFILEPATH_EVENT:
                if (params == null || params.length != 1) {
                    return false;
                }
                p0 = params[0];
                if (p0 != null && !(p0 instanceof String)) return false;
                if (rh != null) {
                    rh.setValue(null);
                }
                break;
            // Needs a web view plus two optional Strings; it is accepted without a listener call.
            case PAGE_CUSTOM_INFO:
                if (params == null || params.length != 3) {
                    return false;
                }
                p0 = params[0];
                if (!(p0 instanceof WebView)) return false;
                p1 = params[1];
                if (p1 != null && !(p1 instanceof String)) return false;
                p1 = params[2];
                if (p1 != null && !(p1 instanceof String)) return false;
                break;
            case JS_COMMAND_EVENT:
                if (params == null || params.length != 3) {
                    return false;
                }
                p0 = params[0];
                if (p0 != null && !(p0 instanceof String)) return false;
                p1 = params[1];
                if (p1 != null && !(p1 instanceof String)) return false;
                p1 = params[2];
                if (p1 != null && !(p1 instanceof String[])) return false;
                // The listener's string, null included, is stored in rh whenever rh exists.
                String jsRt = listener.onJsCommand((String) params[0], (String) params[1], (String[]) params[2]);
                if (rh != null) {
                    rh.setValue(jsRt);
                }
                break;
            // Only checks that the single argument is an Integer.
            case REMOTE_INSPECTOR_EVENT:
                if (params == null || params.length != 1) {
                    return false;
                }
                if (!(params[0] instanceof Integer)) {
                    return false;
                }
                break;
            // Needs one optional String message; it is accepted without a listener call.
            case TIP_MESSAGE_EVENT:
                if (params == null || params.length != 1) {
                    return false;
                }
                p0 = params[0];
                if (p0 != null && !(p0 instanceof String)) return false;
                break;
            // Answers 0 without looking at params, so a null or empty array still returns true.
            case GETTITLEBARHEIGHT_EVENT:
                if (rh != null) {
                    rh.setValue(0);
                }
                break;
            // Unlike the page-params case, any Map implementation passes here, as does null.
            case GENERAL_PERMISSIONS_SHOW_PROMPT:
                if (params == null || params.length != 2) {
                    return false;
                }
                p0 = params[0];
                if (p0 != null && !(p0 instanceof Map<?, ?>)) return false;
                p1 = params[1];
                if (p1 != null && !(p1 instanceof ValueCallback<?>)) return false;
                break;
            // Needs a web view, an optional String, an Integer and an optional String, in that
            // order; the holder is set to null.
            case POPULATE_ERROR_PAGE_EVENT:
                if (params == null || params.length != 4) {
                    return false;
                }

                p0 = params[0];
                if (!(p0 instanceof WebView)) return false;

                p1 = params[1];
                if (p1 != null && !(p1 instanceof String)) return false;

                p1 = params[2];
                if (!(p1 instanceof Integer)) return false;

                p1 = params[3];
                if (p1 != null && !(p1 instanceof String)) return false;

                if (rh != null) {
                    rh.setValue(null);
                }
                break;
            case ON_MEDIA_MESSAGE_EVENT:
                if (params == null || params.length != 4) {
                    return false;
                }
                p0 = params[0];
                if (!(p0 instanceof WebView)) return false;

                p1 = params[1];
                if (p1 != null && !(p1 instanceof UCClient.MediaMessageType)) return false;

                // Slot 2 is passed through unchecked, so any object or null reaches
                // onMediaMessage.
                Object parameter = params[2];

                p1 = params[3];
                if (p1 != null && !(p1 instanceof ValueCallback)) return false;

                Object res = listener.onMediaMessage((WebView) params[0],
                        (UCClient.MediaMessageType) params[1], parameter, (ValueCallback<Object>) params[3]);

                // The listener's result, null included, becomes rh's value.
                if (rh != null) {
                    rh.setValue(res);
                }
                break;
            case ON_WEBVIEW_EVENT:
                if (params == null || params.length != 3) {
                    return false;
                }
                p0 = params[0];
                if (!(p0 instanceof WebView)) return false;

                p1 = params[1];
                // The id must be an Integer, so the int cast below cannot see null; slot 2 is
                // passed on as is.
                if (!(p1 instanceof Integer)) return false;

                Object parameter1 = params[2];

                listener.onWebViewEvent((WebView) params[0],
                        (int) params[1], params[2]);
                break;
            // Any name not listed returns false, unlike the two routers, which return true for
            // unknown names.
            default:
                return false;
        }
        return true;
    }
}
