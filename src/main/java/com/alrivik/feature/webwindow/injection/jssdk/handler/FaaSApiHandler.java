/*
 * Handles the faas.run JS API by copying url, body, method, bundleType and optional headers from
 * the params into a FaaSRequest. It passes the request to FaaSRuntimeManager along with the
 * functionUrl and scene, and the reply reaches the page later through FaaSResponseCallback. An
 * exception while building or submitting is answered at once with UNKNOWN_ERROR carrying the
 * exception message. Other method names do nothing, and execute returns an empty string in both
 * cases.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alibaba.fastjson.JSON;
import com.uc.application.pelvedor.faas.FaaSRequest;
import com.uc.application.pelvedor.faas.FaaSRuntimeManager;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;

import jsapi.JsApiHandler;
import jssdk.JsCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FaaSApiHandler implements JsApiHandler {
    @Override
    public boolean shouldInvokeInMainThread(String method) {
        "faas.run".equals(method);
        return false;
    }

    @Override
    public String execute(String apiName, JSONObject jSONObject, int i, String str2, JsCallback jsCallback) {
        if ("faas.run".equals(apiName)) {
            try {
                jSONObject.toString();
                System.currentTimeMillis();
                String url = jSONObject.optString("url");
                String body = jSONObject.optString("body");
                JSONObject headers = jSONObject.optJSONObject("headers");
                String requestMethod = jSONObject.optString("method");
                String functionUrl = jSONObject.optString("functionUrl");
                // scene defaults to "js_api" and bundleType to empty. A missing url, body, method
                // or functionUrl becomes an empty string through optString.
                String scene = jSONObject.optString("scene", "js_api");
                String bundleType = jSONObject.optString("bundleType", "");
                FaaSRequest.Builder2 builder2 = new FaaSRequest.Builder2();
                builder2.setUrl(url);
                builder2.setBody(body);
                builder2.setMethod(requestMethod);
                builder2.setBundleType(bundleType);
                if (headers != null) {
                    // Headers are round-tripped through their JSON text into a fastjson Map, so
                    // the builder receives plain key-value pairs.
                    builder2.addHeaders((Map) JSON.parseObject(headers.toString(), Map.class));
                }
                FaaSRequest build = builder2.build();
                FaaSRuntimeManager.getInstance().handleRequest(build, "", functionUrl, new FaaSResponseCallback(this, jsCallback), scene);
            } catch (Exception e) {
                JSONObject errorJson = new JSONObject();
                try {
                    errorJson.put("error", e.getMessage());
                } catch (JSONException unused) {
                }
                jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, errorJson));
            }
        }
        return "";
    }

    @Override
    public boolean checkAuth(String apiName, String arg1, String arg2) {
        // Access is decided by JsSdkManager from the api name and the two extra arguments.
        return JsSdkManager.getInstance().checkPermission(apiName, arg1, arg2);
    }
}
