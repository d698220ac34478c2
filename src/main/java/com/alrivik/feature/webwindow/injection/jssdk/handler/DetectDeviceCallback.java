/*
 * Turns a detection result into JSON for page scripts. The result is a pair of a success flag and
 * a map from device id to printer. The JSON goes to the print tracer, is sent to the script as
 * text, and is then broadcast as a script event.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.study.print.sdk.IPrinter;
import jssdk.JsCallback;
import print.trace.PrintTracer;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DetectDeviceCallback implements ValueCallback {
    public final JsCallback callback;

    public DetectDeviceCallback(JsCallback jsCallback) {
        this.callback = jsCallback;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        JsCallback jsCallback = this.callback;
        // The pair's first value must be a non-null Boolean. Its second must be a Map from device
        // id to IPrinter, or null when there are no devices.
        Pair pair = (Pair) obj;
        // A JSONException anywhere in this block drops both the reply and the event, so the script
        // gets no answer.
        try {
            JSONObject resultJson = new JSONObject();
            // success is written as 1 or 0, not as a JSON boolean.
            resultJson.put("success", ((Boolean) pair.first).booleanValue() ? 1 : 0);
            JSONArray printerList = new JSONArray();
            Map<String, IPrinter> map = (Map) pair.second;
            if (map != null) {
                for (Map.Entry<String, IPrinter> entry : map.entrySet()) {
                    // Null entries and null printers are skipped, so printer_list can be shorter
                    // than the map.
                    if (entry != null && entry.getValue() != null) {
                        JSONObject printerJson = new JSONObject();
                        printerJson.put("device_id", entry.getKey());
                        printerJson.put("device_name", entry.getValue().getName());
                        printerJson.put("device_ip", entry.getValue().getIpAddress());
                        printerJson.put("is_support_device", entry.getValue().isPrintSupported());
                        printerList.put(printerJson);
                    }
                }
            }
            resultJson.put("printer_list", printerList);
            PrintTracer.getInstance().onDetectResult((Boolean) pair.first, printerList);
            jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, resultJson.toString()));
            // The event follows the reply and carries the same JSON object that was sent as text.
            JsSdkManager.getInstance().dispatchEvent("QKEVT_CommonPrint_DetectDevice", resultJson);
        } catch (JSONException ignored) {
        }
    }
}
