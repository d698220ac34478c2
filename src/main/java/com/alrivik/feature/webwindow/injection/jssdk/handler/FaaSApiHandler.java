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
    public String execute(String str, JSONObject jSONObject, int i, String str2, JsCallback jsCallback) {
        if ("faas.run".equals(str)) {
            try {
                jSONObject.toString();
                System.currentTimeMillis();
                String optString = jSONObject.optString("url");
                String optString2 = jSONObject.optString("body");
                JSONObject optJSONObject = jSONObject.optJSONObject("headers");
                String optString3 = jSONObject.optString("method");
                String optString4 = jSONObject.optString("functionUrl");
                String optString5 = jSONObject.optString("scene", "js_api");
                String optString6 = jSONObject.optString("bundleType", "");
                FaaSRequest.Builder2 builder2 = new FaaSRequest.Builder2();
                builder2.setUrl(optString);
                builder2.setBody(optString2);
                builder2.setMethod(optString3);
                builder2.setBundleType(optString6);
                if (optJSONObject != null) {
                    builder2.addHeaders((Map) JSON.parseObject(optJSONObject.toString(), Map.class));
                }
                FaaSRequest build = builder2.build();
                FaaSRuntimeManager.getInstance().handleRequest(build, "", optString4, new FaaSResponseCallback(this, jsCallback), optString5);
            } catch (Exception e) {
                JSONObject jSONObject2 = new JSONObject();
                try {
                    jSONObject2.put("error", e.getMessage());
                } catch (JSONException unused) {
                }
                jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, jSONObject2));
            }
        }
        return "";
    }

    @Override
    public boolean checkAuth(String apiName, String arg1, String arg2) {
        return JsSdkManager.getInstance().checkPermission(apiName, arg1, arg2);
    }
}
