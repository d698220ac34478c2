/*
 * Turns decoded QR text into the reply for a Flutter method call. Both outcomes go through
 * result.success: an error object when no text was found, or a success object whose "result" field
 * matches the code style SuccessResultTask uses.
 */
package com.alrivik.feature.selsara.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import io.flutter.plugin.common.MethodChannel;

public final class QrCodeResultTask implements Runnable {
    public final String value;
    public final MethodChannel.Result result;

    public QrCodeResultTask(String value, MethodChannel.Result result) {
        this.value = value;
        this.result = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String qrValue = this.value;
        MethodChannel.Result result = this.result;
        // TextUtils.isEmpty treats null the same as "", so a failed detection that passes null
        // also gets the "no qrCode" error.
        if (TextUtils.isEmpty(qrValue)) {
            result.success(FlutterResponse.getError("no qrCode"));
            return;
        }
        JSONObject json = new JSONObject();
        json.put("result", "has_qr_code");
        json.put("qrValue", qrValue);
        result.success(FlutterResponse.getSucResp(json));
    }
}
