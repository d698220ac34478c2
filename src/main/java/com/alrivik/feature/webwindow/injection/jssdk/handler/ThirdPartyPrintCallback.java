package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.print.PrintResult;
import jssdk.JsCallback;
import print.trace.PrintTracer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of a print.print job sent to the third-party printer module (PrintHelper2): the print result object of the
 * request gets success (1/0), status and msg, as PrintHandler fills it for an unsupported
 * content type, and goes back to the page.
 */
public final class ThirdPartyPrintCallback implements ValueCallback<PrintResult> {
    public final JSONObject printResultObject;
    public final JsCallback callback;

    public ThirdPartyPrintCallback(JSONObject printResultObject, JsCallback jsCallback) {
        this.printResultObject = printResultObject;
        this.callback = jsCallback;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(PrintResult printResult) {
        PrintTracer.getInstance().onPrintResult(printResult, false);
        try {
            printResultObject.put("success", printResult != null && printResult.isSuccess() ? 1 : 0);
            if (printResult != null) {
                printResultObject.put("status", printResult.getStatus());
                printResultObject.put("msg", printResult.getMessage());
            }
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, printResultObject.toString()));
        } catch (JSONException unused) {
        }
    }
}
