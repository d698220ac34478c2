/*
 * Exposes signing and decryption through the security guard SDK to page scripts, with access
 * decided by JsSdkManager.checkAuth. Each handled method builds a JSApiResult. Success gives OK
 * with the processed text under text. A SecException gives UNKNOWN_ERROR with the SDK's errCode.
 * Any other exception gives UNKNOWN_ERROR with an empty body. Unknown methods build nothing and
 * send nothing, and every path returns an empty string.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import app.context2.AppContextHolder;
import jsapi.JsApiHandler;
import jssdk.JsCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityApiHandler implements JsApiHandler {
    /**
     * Empty or missing text gives an empty text result without calling the SDK. A null params
     * throws inside the try and ends as UNKNOWN_ERROR with an empty body.
     */
    private JSApiResult decryptText(JSONObject params) {
        JSApiResult jsApiResult;
        JSONObject resultJson = new JSONObject();
        try {
            String text = params.optString("text");
            resultJson.put("text", TextUtils.isEmpty(text) ? "" : SecurityGuardManager.getInstance(AppContextHolder.getApplicationContext()).getStaticDataEncryptComp().staticSafeDecrypt(16, "md_api_encrypt_key", text, ""));
            jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, resultJson);
        } catch (SecException e) {
            try {
                // The SDK call throws before text is stored, so the error object holds only
                // errCode.
                resultJson.put("errCode", e.getErrorCode());
            } catch (JSONException ignored) {
            }
            jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, resultJson);
        } catch (Exception e) {
            jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
        }
        return jsApiResult;
    }

    /**
     * Signs text as the single INPUT entry of a parameter map, under the sign key alias and the
     * request type set below. A SecException propagates to the caller.
     */
    private String signText(String text) throws SecException {
        HashMap hashMap = new HashMap(1);
        hashMap.put("INPUT", text);
        SecurityGuardParamContext securityGuardParamContext = new SecurityGuardParamContext();
        securityGuardParamContext.appKey = "md_api_sign_key";
        securityGuardParamContext.paramMap = hashMap;
        securityGuardParamContext.requestType = 3;
        return SecurityGuardManager.getInstance(AppContextHolder.getApplicationContext()).getSecureSignatureComp().signRequest(securityGuardParamContext, "");
    }

    @Override // jsapi.JsApiHandler
    public boolean checkAuth(String method, String pageUrl, String authInfo) {
        return JsSdkManager.getInstance().checkAuth(method, pageUrl, authInfo);
    }

    @Override // jsapi.JsApiHandler
    public boolean shouldInvokeInMainThread(String method) {
        return false;
    }

    @Override // jsapi.JsApiHandler
    public String execute(String method, JSONObject params, int windowId, String extra, JsCallback jsCallback) {
        JSApiResult jsApiResult;
        // Follows the same pattern as decryptText. Empty text gives an empty text result, a
        // SecException gives errCode, and any other failure, including null params, gives an empty
        // UNKNOWN_ERROR.
        if ("miaodu.sign".equals(method)) {
            JSONObject resultJson = new JSONObject();
            try {
                String text = params.optString("text");
                resultJson.put("text", TextUtils.isEmpty(text) ? "" : signText(text));
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, resultJson);
            } catch (SecException e) {
                try {
                    resultJson.put("errCode", e.getErrorCode());
                } catch (JSONException ignored) {
                }
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, resultJson);
            } catch (Exception e) {
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        } else {
            if ("miaodu.decrypt".equals(method)) {
                jsApiResult = decryptText(params);
            } else if ("miaodu.encrypt".equals(method)) {
                jsApiResult = decryptText(params);
            } else {
                jsApiResult = null;
            }
        }
        // Nothing is sent for unknown methods or a null callback. The return value is an empty
        // string either way.
        if (jsCallback != null && jsApiResult != null) {
            jsCallback.sendResult(jsApiResult);
            return "";
        }
        return "";
    }
}
