package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.share.data.JsShareData;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.uc.base.jssdk.JSApiResult;

import org.json.JSONArray;
import org.json.JSONObject;

import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import app.share5.ShareParams;
import message.EventDispatcher;
import message.MessageIds;

/**
 * Serves the "biz." JS calls: page opening, sharing and window queries. Pages opened here go to the
 * web controller as WebWindowParams; shares go to the share controller as JsShareData.
 */
public class JSApiBizHandler implements JsApiExecutor {

    /** Value a query reports before its result arrives. */
    public static final String DEFAULT_VALUE = "";

    @Override
    public boolean shouldInvokeInMainThread(String method) {
        return true;
    }

    @Override
    public boolean checkAuth(String param, String callbackId, String method) {
        return true;
    }

    @Override
    public String execute(String method, JSONObject args, int resultType, String invokeUrl, ResultCallback callback) {
        if (args == null) {
            args = new JSONObject();
        }
        switch (method == null ? "" : method) {
            case "biz.share":
                share(args, resultType, callback);
                break;
            case "biz.openBradaVan":
            case "biz.openBradaVanV2":
                openBradaVanV2(args);
                reply(callback, JSApiResult.JsResultStatus.OK, new JSONObject());
                break;
            case "biz.openPageUrl":
            case "biz.openCompassUrl":
                reply(callback, openPageForJs(args) ? JSApiResult.JsResultStatus.OK
                        : JSApiResult.JsResultStatus.INVALID_PARAM, new JSONObject());
                break;
            case "biz.popWindow":
            case "biz.closeWebPage":
                EventDispatcher.getInstance().sendMessage(MessageIds.CLOSE_CURRENT_WINDOW);
                reply(callback, JSApiResult.JsResultStatus.OK, new JSONObject());
                break;
            default:
                reply(callback, JSApiResult.JsResultStatus.INVALID_METHOD, new JSONObject());
                break;
        }
        return DEFAULT_VALUE;
    }

    private static void reply(ResultCallback callback, JSApiResult.JsResultStatus status, JSONObject data) {
        if (callback != null) {
            callback.onResult(new JSApiResult(status, data));
        }
    }

    /** Builds window parameters for url from the page's JSON options. */
    public static WebWindowParams buildWebWindowParams(String url, JSONObject params) {
        WebWindowParams windowParams = new WebWindowParams();
        windowParams.url = url;
        if (params != null) {
            windowParams.title = params.optString("title", null);
            windowParams.referer = params.optString("referer", null);
            windowParams.isFullscreen = params.optBoolean("fullscreen", windowParams.isFullscreen);
            windowParams.isTransparent = params.optBoolean("transparent", windowParams.isTransparent);
            windowParams.showToolbar = params.optBoolean("showToolbar", windowParams.showToolbar);
        }
        return windowParams;
    }

    /** Opens params' "url" in a web window; false when there is no url. */
    public static boolean openPageForJs(JSONObject params) {
        return openPage(null, params);
    }

    public static boolean openPage(String url, JSONObject params) {
        if (TextUtils.isEmpty(url) && params != null) {
            url = params.optString("url");
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        WebWindowParams windowParams = buildWebWindowParams(url, params);
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WINDOW, 0, 0, windowParams);
        return true;
    }

    /** Shows the image the page names ("url", or the first of "urls"/"images") in a window of its own. */
    public static void openBradaVanV2(JSONObject params) {
        if (params == null) {
            return;
        }
        String url = params.optString("url");
        JSONArray list = params.optJSONArray("urls");
        if (list == null) {
            list = params.optJSONArray("images");
        }
        if (TextUtils.isEmpty(url) && list != null && list.length() > 0) {
            int index = Math.max(0, Math.min(params.optInt("index", 0), list.length() - 1));
            url = list.optString(index);
        }
        openPage(url, params);
    }

    /** Whether a snapshot share asks to leave the page's additions out. */
    public static boolean isHideAddition(JSONObject args) {
        return args != null && (args.optBoolean("hideAddition", false) || args.optInt("hideAddition", 0) == 1);
    }

    public static void share(JSONObject params, int resultType, ResultCallback callback) {
        handleShare(params, resultType, callback);
    }

    /** Hands the page's share data to the share controller; the result comes back as a share event. */
    public static void handleShare(JSONObject params, int resultType, ResultCallback callback) {
        if (params == null) {
            reply(callback, JSApiResult.JsResultStatus.INVALID_PARAM, new JSONObject());
            return;
        }
        ShareParams.Builder builder = new ShareParams.Builder()
                .setTitle(params.optString("title"))
                .setContent(params.optString("content"))
                .setSourceUrl(params.optString("sourceUrl"))
                .setUrl(params.optString("sourceUrl"))
                .setImageUrl(params.optString("imageUrl"));
        // A share of the page's screenshot (the page names its node) goes to the screenshot share preview.
        if (params.has("screenshotHtmlNodeId") || params.has("screenshotHtmlParams")) {
            new JsSnapshotShareCallback(params, resultType, builder).onReceiveValue(true);
            reply(callback, JSApiResult.JsResultStatus.OK, new JSONObject());
            return;
        }
        JsShareData data = new JsShareData();
        data.setShareData(builder.build());
        data.setHeaderInfo(params.optJSONObject("extInfo"));
        data.setJsDataSource(TextUtils.isEmpty(params.optString("imageUrl"))
                || params.optString("imageUrl").startsWith("http")
                ? JsShareData.DataSource.NETWORK : JsShareData.DataSource.LOCAL);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SHARE, 0, 0, data);
        reply(callback, JSApiResult.JsResultStatus.OK, new JSONObject());
    }

    /** Passes window's on-screen rectangle (x, y, width, height) to callback. */
    public static void getWebViewLocation(int index, ValueCallback<int[]> callback, WebWindow window) {
        if (callback == null) {
            return;
        }
        if (window == null) {
            callback.onReceiveValue(null);
            return;
        }
        int[] location = new int[2];
        window.getLocationOnScreen(location);
        callback.onReceiveValue(new int[]{location[0], location[1], window.getWidth(), window.getHeight()});
    }
}
