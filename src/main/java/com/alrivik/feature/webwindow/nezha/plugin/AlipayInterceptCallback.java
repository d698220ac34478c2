/*
 * Forwards an Alipay H5 payment interception result to web pages and to statistics. The result
 * code and return URL go into one map, which is dispatched as a global JS SDK event and then
 * tracked as a stat event.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.util.H5PayResultModel;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import org.json.JSONObject;

import com.uc.base.jssdk.JsSdkManager;

public final class AlipayInterceptCallback implements H5PayCallback {
    @Override // com.alipay.sdk.app.H5PayCallback
    public final void onPayResult(H5PayResultModel h5PayResultModel) {
        // A null result is ignored, so no event or stat is sent.
        if (h5PayResultModel != null) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("result_code", h5PayResultModel.getResultCode());
            hashMap.put("return_url", h5PayResultModel.getReturnUrl());
            JSONObject jSONObject = new JSONObject(hashMap);
            JsSdkManager.getInstance().dispatchEvent("EVT_Global_AlipayInterceptResult", jSONObject);
            StatAgent.trackEvent("alipay_h5_intercept", hashMap);
        }
    }
}
