/*
 * Fetches the status of all document tasks with an empty request body. The parsed
 * DocTaskStatusResult goes to a callback, and any request error is mapped to a null value.
 */
package com.alrivik.feature.selsara.document.request;

import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.selsara.document.data.DocTaskStatusResult;

import java.util.Objects;
import java.util.UUID;

import app.camera.request.CameraRequestKt;

public class DocTaskStatusRequest {

    /**
     * fetch task status from server
     *
     * @param statusCallback callback with data
     */
    public void fetchTaskStatus(ValueCallback<DocTaskStatusResult> statusCallback) {
        JSONObject body = new JSONObject();
        Class<DocTaskStatusResult> dclz = DocTaskStatusResult.class;
        final String chid = UUID.randomUUID().toString().replace("-", "");
        CameraRequestKt.requestInternal("/api/K0lNv1MUqGbGLGX/XARG6KqaeIILGl0", body, dclz, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                DocTaskStatusResult res = (DocTaskStatusResult) result;
                Objects.toString(res);
                // The callback is optional; when it is null the result is simply dropped.
                if (statusCallback != null) {
                    statusCallback.onReceiveValue(res);
                }
            }

            @Override
            public void onError(int errIndex, String errMsg) {
                if (statusCallback != null) {
                    // null is the error marker, and MainPageDocPresenter ignores such results and
                    // keeps polling.
                    statusCallback.onReceiveValue(null);
                }
            }
        }, chid, true, false, 30000, null, true);
    }
}
