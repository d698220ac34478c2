/*
 * Answers one page call off the main thread. The reply is a JSON snapshot of four protection
 * counters (auto-expand, blocked ads, risky URLs, blocked schemes) and three on/off switches. Any
 * exception while reading them becomes UNKNOWN_ERROR with the exception text. Other function ids
 * get no callback, and execute always returns an empty string.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import jsapi.JsApiHandler;
import jssdk.JsCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.webwindow.smartprotect.SmartBlockHelper;
import com.alrivik.feature.webwindow.smartprotect.SmartBlockStore;

import org.json.JSONObject;

public class SmartBlockHandler implements JsApiHandler {
    @Override
    public boolean shouldInvokeInMainThread(String s) {
        return false;
    }

    @Override
    public boolean checkAuth(String s, String s1, String s2) {
        return true;
    }

    @Override
    public String execute(String funcId, JSONObject param, int requestCode, String url, JsCallback callback) {
        JSApiResult result = null;
        if ("smartblock.getBlockMessage".equals(funcId)) {
            try {
                JSONObject data = new JSONObject();
                // The page-facing names differ from the getters: quickReadCount carries the
                // auto-expand count, and quickReadEnable carries the convenient-browsing switch.
                data.put("quickReadCount", SmartBlockStore.getInstance().getAutoExpandCount());
                data.put("blockAdCount", SmartBlockStore.getInstance().getAdBlockCount());
                data.put("riskyUrlCount", SmartBlockStore.getInstance().getRiskUrlCount());
                data.put("schemeBlockCount", SmartBlockStore.getInstance().getSchemeBlockCount());
                data.put("quickReadEnable", SmartBlockHelper.isConvenientBrowsingEnabled());
                data.put("blockAdEnable", SmartBlockHelper.isAdFilterEnabled());
                data.put("schemeBlockEnable", SmartBlockHelper.isSchemeInterceptEnabled());
                result = new JSApiResult(JSApiResult.JsResultStatus.OK, data);
            } catch (Exception e) {
                result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.toString());
            }
        }
        if (callback != null && result != null) {
            callback.onResult(result);
        }
        return "";
    }
}
