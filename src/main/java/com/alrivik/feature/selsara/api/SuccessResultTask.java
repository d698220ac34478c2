/*
 * Answers a Flutter method call with a FlutterResponse.getSucResp object wrapping {"result":
 * code}. RecognitionResultCallback uses it for the detected feature codes other than a QR code.
 */
package com.alrivik.feature.selsara.api;

import com.alibaba.fastjson.JSONObject;

import io.flutter.plugin.common.MethodChannel;

public final class SuccessResultTask implements Runnable {
    public final String code;
    public final MethodChannel.Result result;

    public SuccessResultTask(String code, MethodChannel.Result result) {
        this.code = code;
        this.result = result;
    }

    @Override
    public final void run() {
        JSONObject json = new JSONObject();
        String str = this.code;
        json.put("result", str);
        this.result.success(com.alrivik.feature.selsara.api.FlutterResponse.getSucResp(json));
    }
}
