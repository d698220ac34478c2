/*
 * Turns QR code scan results into a JSON string reply with OK status. The code is "0" when nothing
 * was found. Otherwise the code is "1" with a data array holding one {result: text} object per
 * result, in order.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import jssdk.JsCallback;
import app.context2.Logger2;
import qrcode.jsapi.QrCodeResult;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ResultArrayCallback implements ValueCallback<QrCodeResult[]> {
    public final JsCallback callback;

    public ResultArrayCallback(JsCallback jsCallback) {
        this.callback = jsCallback;
    }

    @Override
    public final void onReceiveValue(QrCodeResult[] qrCodeResultArr) {
        QrCodeResult[] qrCodeResultArr2 = qrCodeResultArr;
        JsCallback jsCallback = this.callback;
        JSONObject jSONObject = new JSONObject();
        try {
            // The codes are strings, not numbers, and a null array is treated like an empty one.
            if (qrCodeResultArr2 == null || qrCodeResultArr2.length <= 0) {
                jSONObject.put("code", "0");
            } else {
                jSONObject.put("code", "1");
                JSONArray jSONArray = new JSONArray();
                int length = qrCodeResultArr2.length;
                // For example, two results "a" and "b" give
                // {"code":"1","data":[{"result":"a"},{"result":"b"}]}.
                for (int i = 0; i < length; i++) {
                    JSONObject jsonResult = new JSONObject();
                    jsonResult.put("result", qrCodeResultArr2[i].text);
                    jSONArray.put(jsonResult);
                }
                jSONObject.put("data", jSONArray);
            }
        } catch (Exception e) {
            // A failure while building is logged, and the partly built object is still sent as OK.
            Logger2.error("", e);
        }
        JSApiResult jSApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject.toString());
        jsCallback.onResult(jSApiResult);
    }
}
