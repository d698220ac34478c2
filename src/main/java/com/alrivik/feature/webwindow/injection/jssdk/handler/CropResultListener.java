/*
 * Translates a step of the photo-crop flow into a JS result. Each step maps to a numeric status,
 * and only a finished crop with a picture adds file details read from the picture's path. Whenever
 * a callback exists the reply is sent with OK status, so the page reads the outcome from the
 * status field.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.bririlin.takephoto.impl.IFlowProcessListener;
import com.bririlin.takephoto.impl.Picture;
import com.uc.base.jssdk.JSApiResult;
import app.file2.FileUtils3;
import jssdk.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class CropResultListener implements IFlowProcessListener {

    public final JSApiBaseHandler handler;

    public final JsCallback callback;

    public CropResultListener(JSApiBaseHandler injectionObject, JsCallback callback) {
        this.handler = injectionObject;
        this.callback = callback;
    }

    @Override
    public final void onFlowProcess(FLOW_STEP step, Picture result) {
        handler.getClass();
        JsCallback callback = this.callback;
        if (callback == null) {
            return;
        }
        JSApiResult.JsResultStatus status = JSApiResult.JsResultStatus.OK;
        JSONObject json = new JSONObject();
        try {
            int resultStatus = 0;
            // Status codes: 1 finished, 0 cancelled, 2 error or crop failure, 3 skipped. Any other
            // step keeps the initial 0, the same as a cancel.
            if (step == FLOW_STEP.CROP_FINISH) {
                resultStatus = 1;
            } else if (step == FLOW_STEP.UNKNOWN_CANCEL || step == FLOW_STEP.USER_CANCEL) {
                resultStatus = 0;
            } else if (step == FLOW_STEP.UNKNOWN_ERROR || step == FLOW_STEP.CROP_FAIL) {
                resultStatus = 2;
            } else if (step == FLOW_STEP.USER_SKIP) {
                resultStatus = 3;
            }
            json.put("status", resultStatus);
            // Even at status 1, a null picture yields a reply with status only.
            if (resultStatus == 1 && result != null) {
                final JSONObject data = new JSONObject();
                data.put("file_path", result.getFile().getPath());
                data.put("file_type", "image");
                data.put("file_name", FileUtils3.getFileName(result.getFile().getPath()));
                data.put("size", FileUtils3.getFileSize(result.getFile().getPath()));
                json.put("data", data);
            }
        } catch (JSONException e) {
        }
        // A JSONException leaves whatever was put before it, so the page can get a partial object.
        callback.onResult(new JSApiResult(status, json));
    }
}
