/*
 * Converts the pay response for a commodity request into a JS API result. fastjson serializes the
 * response and the request's chid is added. The status is OK only when the code is SUCCESS and
 * data is present. A non-null response that fails either check still goes back as JSON, but with
 * UNKNOWN_ERROR. A null response sends the plain string "request_error".
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.pay.CameraPayApi.CommodityParams;
import com.alrivik.feature.study.pay.PayResponse;

import app.jssdk.ResultCallback;

class PayBusinessCallback implements ValueCallback2 {

    final CommodityParams payInfo;
    final ResultCallback callback;

    PayBusinessCallback(ImageCropController imageCropController, CommodityParams payInfo, ResultCallback resultCallback) {
        this.payInfo = payInfo;
        this.callback = resultCallback;
    }

    @Override
    public void onReceiveValue(Object value) {
        PayResponse response = (PayResponse) value;
        CommodityParams options = this.payInfo;
        ResultCallback callback = this.callback;
        if (response != null && response.getCode() == PayResponse.Code.SUCCESS && response.getData() != null) {
            JSONObject jsonObject = (JSONObject) JSON.toJSON(response);
            // The chid from the request params is written into the serialized response. It
            // overwrites any chid field the response already carries.
            jsonObject.put("chid", options.getChid());
            String json = jsonObject.toString();
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, json));
        } else if (response != null) {
            JSONObject jsonObject = (JSONObject) JSON.toJSON(response);
            jsonObject.put("chid", options.getChid());
            String json = jsonObject.toString();
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, json));
        } else {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "request_error"));
        }
    }
}
