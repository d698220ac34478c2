package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.print.sdk.IPrinter;
import jssdk.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * print.getLastPrinter: the printer used last, with the device fields DetectDeviceCallback gives
 * for each detected printer; success is 0 when there is none.
 */
public final class LastPrinterCallback implements ValueCallback<IPrinter> {
    public final JsCallback callback;

    public LastPrinterCallback(JsCallback jsCallback) {
        this.callback = jsCallback;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(IPrinter printer) {
        try {
            JSONObject resultJson = new JSONObject();
            resultJson.put("success", printer != null ? 1 : 0);
            if (printer != null) {
                resultJson.put("device_id", printer.getId());
                resultJson.put("device_name", printer.getName());
                resultJson.put("device_ip", printer.getIpAddress());
                resultJson.put("is_support_device", printer.isPrintSupported());
            }
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, resultJson.toString()));
        } catch (JSONException ignored) {
        }
    }
}
