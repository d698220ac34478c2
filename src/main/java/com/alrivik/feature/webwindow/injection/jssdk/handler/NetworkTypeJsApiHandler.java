/*
 * JS API executor that answers only "unet.connectionType". It asks to run off the main thread and
 * passes every auth check, reads the connection type from UnetManager and returns it as the
 * "u_net" field of an OK result.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.net.unet.impl.UnetManager;

import app.context2.Logger2;
import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;

import org.json.JSONObject;

public class NetworkTypeJsApiHandler implements JsApiExecutor {

    @Override
    public boolean shouldInvokeInMainThread(String funName) {
        return false;
    }

    @Override
    public boolean checkAuth(String funName, String url, String callbackId) {
        return true;
    }

    @Override
    public String execute(String funName, JSONObject arg, int apiHash, String url, ResultCallback callback) {
        // Any other function name, or a null callback, produces no callback at all; the return
        // value is an empty string either way.
        if ("unet.connectionType".equals(funName) && callback != null) {
            JSApiResult.JsResultStatus status = JSApiResult.JsResultStatus.OK;
            String uNet = UnetManager.getInstance().getConnectionType();
            JSONObject obj = new JSONObject();
            try {
                obj.put("u_net", uNet);
            } catch (Exception e) {
                Logger2.error("", e);
            }
            callback.onResult(new JSApiResult(status, obj));
        }
        return "";
    }
}
