/*
 * Turns a FaaSResponse into the OK JSON reply for a faas.run call, carrying status, headers, data
 * and the perf stat text under the key "perfermence".
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.application.pelvedor.faas.FaaSCallback;
import com.uc.application.pelvedor.faas.FaaSPfStat;
import com.uc.application.pelvedor.faas.FaaSResponse;
import com.uc.base.jssdk.JSApiResult;

import jssdk.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

class FaaSResponseCallback implements FaaSCallback {
    final JsCallback callback;

    FaaSResponseCallback(FaaSApiHandler faaSApiHandler, JsCallback callback2) {
        this.callback = callback2;
    }

    @Override
    public void onResponse(FaaSResponse faaSResponse) {
        // A null response is replaced by an empty one with status 500, so the page still gets a
        // reply.
        if (faaSResponse == null) {
            faaSResponse = new FaaSResponse();
            faaSResponse.setStatus(500);
        }
        JSONObject result = new JSONObject();
        FaaSPfStat faaSPfStat = faaSResponse.getFaaSPfStat();
        // A missing perf stat is sent as an empty string.
        String pfStat = faaSPfStat == null ? "" : faaSPfStat.toString();
        try {
            result.put("status", faaSResponse.getStatus());
            result.put("headers", faaSResponse.getHeaders());
            result.put("data", faaSResponse.getData());
            result.put("perfermence", pfStat);
            JSApiResult jSApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, result);
            // If any put throws JSONException, the callback is not called.
            callback.onResult(jSApiResult);
        } catch (JSONException unused) {
        }
    }
}
