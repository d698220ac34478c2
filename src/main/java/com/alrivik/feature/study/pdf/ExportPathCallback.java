/*
 * Turns the path produced by a PDF export into a result for a JS caller, and when asked also opens
 * that file in the office viewer. A null or empty path fails at once with a plain error string.
 * Otherwise the result is a JSON object holding success, code and savePath. Code -2 with success 0
 * means the export worked but the viewer step did not. An exception while building the JSON is
 * reported as an error result and logged.
 */
package com.alrivik.feature.study.pdf;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.office.OfficeProxy;

import app.context2.AppContextHolder;
import app.jssdk.ResultCallback;
import app.util5.StringUtils2;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Reports the exported PDF path to the JS caller and optionally opens it in the office viewer.
 */
public final class ExportPathCallback implements ValueCallback<String> {
    public final ResultCallback exportCallback;
    public final boolean openInOffice;

    public ExportPathCallback(ResultCallback exportCallback, boolean openInOffice) {
        this.exportCallback = exportCallback;
        this.openInOffice = openInOffice;
    }

    @Override
    public final void onReceiveValue(String exportPath) {
        final String exportJsCallBack = exportPath;
        // Null or zero-length path: the JS side gets UNKNOWN_ERROR with a text message instead of
        // a JSON object.
        if (TextUtils.isEmpty(exportJsCallBack)) {
            final JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "pictureExportToPdfByPath fail");
            exportCallback.onResult(result);
            return;
        }
        try {
            JSONObject object = new JSONObject();
            // A path that StringUtils2.isBlank rejects, even though it passed the emptiness check
            // above, is reported as code -1 and success 0 with no savePath.
            if (StringUtils2.isBlank(exportJsCallBack)) {
                object.put("code", -1);
                object.put("success", 0);
                JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, object);
                exportCallback.onResult(result);
                return;
            } else {
                object.put("success", 1);
                object.put("savePath", exportJsCallBack);
                object.put("code", 0);
            }
            // Opening happens after the success fields are set. A viewer failure only overwrites
            // success and code, so savePath stays in the object and the status is still OK.
            if (openInOffice) {
                if (OfficeProxy.isModuleInstalled()) {
                    try {
                        HashMap<String, Object> bizExtraMap = new HashMap<>(2);
                        bizExtraMap.put("entry", "study");
                        Bundle param = new Bundle();
                        param.putString("custom_bottom_bar_style", "camera_export_doc");
                        OfficeProxy.openDocument(AppContextHolder.getAppContext(), exportJsCallBack, bizExtraMap, param);
                    } catch (Throwable t) {
                        object.put("success", 0);
                        object.put("code", -2);
                    }
                } else {
                    object.put("success", 0);
                    object.put("code", -2);
                }
            }
            final JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, object);
            exportCallback.onResult(result);
        } catch (Exception e) {
            final JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "pictureExportToPdfByPath fail");
            exportCallback.onResult(result);
            Log.e("PDFExportProcessor", "pictureExportToPdfByPath error:" + Log.getStackTraceString(e));
        }
    }
}
