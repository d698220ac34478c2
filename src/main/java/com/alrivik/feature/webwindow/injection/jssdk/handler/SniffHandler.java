package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.sniffer.SnifferDataCache;
import com.alrivik.feature.webwindow.WebWindow;
import com.uc.base.jssdk.JSApiResult;

import org.json.JSONObject;

import jssdk.JsCallback;
import message.EventDispatcher;
import message.MessageIds;

/**
 * Serves "sniff.sendResult" and "sniff.trigger". The page's sniff script (SnifferScriptManager) sends its result with
 * "sniff.sendResult": it goes to the sniffer of the window the page is in (the current web window when the call names
 * none). No page-side caller in the tree shows the parameters of "sniff.trigger", so it answers INVALID_METHOD.
 */
public class SniffHandler extends UnsupportedJsApiHandler {

    @Override
    public String execute(String apiName, JSONObject args, int windowId, String extra, JsCallback callback) {
        if (!"sniff.sendResult".equals(apiName)) {
            return super.execute(apiName, args, windowId, extra, callback);
        }
        ValueCallback<WebWindow> onWindow = window -> {
            if (window != null && args != null) {
                SnifferDataCache.getInstance().handleJsonMessage(window, args);
            }
            if (callback != null) {
                callback.onResult(new JSApiResult(window != null ? JSApiResult.JsResultStatus.OK
                        : JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
            }
        };
        if (windowId > 0) {
            EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_GET_WEB_WINDOW_BY_ID, windowId, 0, onWindow);
        } else {
            EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_GET_CURRENT_WEB_WINDOW, 0, 0, onWindow);
        }
        return "";
    }

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return "sniff.sendResult".equals(apiName);
    }
}
