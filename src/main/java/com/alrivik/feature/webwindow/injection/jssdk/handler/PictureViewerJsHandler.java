package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.webwindow.WebWindow;

import jsapi.JsApiHandler;
import jssdk.JsCallback;
import message.EventDispatcher;
import message.MessageIds;

import org.json.JSONObject;

/**
 * web.openPictureViewer: opens the picture viewer over the page of the calling web window (looked up by
 * its id, as JSApiWebHandler does): WebWindow.openPictureViewer, from the page's first picture.
 */
public class PictureViewerJsHandler implements JsApiHandler {

    @Override
    public boolean checkAuth(String apiName, String pageUrl, String authInfo) {
        return true;
    }

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return true;
    }

    @Override
    public String execute(String apiName, JSONObject args, int windowId, String extra, final JsCallback callback) {
        if (!"web.openPictureViewer".equals(apiName)) {
            return "";
        }
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_GET_WEB_WINDOW_BY_ID, windowId, 0,
                (ValueCallback<WebWindow>) window -> {
                    boolean opened = window != null;
                    if (opened) {
                        window.openPictureViewer();
                    }
                    if (callback != null) {
                        callback.onResult(new JSApiResult(opened ? JSApiResult.JsResultStatus.OK
                                : JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                    }
                });
        return "";
    }
}
