/*
 * Deletes one document task on the server and reports the outcome both to a Boolean callback and
 * to an ImportTracer. Each call makes a fresh 32-character channel id from a UUID without hyphens.
 * The id is kept as the request id and passed to the tracer's finish call, so the start and finish
 * of a removal can be matched.
 */
package com.alrivik.feature.selsara.document.request;

import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.selsara.document.data.DocTaskDelResult;

import java.util.UUID;

import app.camera.request.CameraRequestKt;
import app.selvidor.ImportTracer;

public class DocTaskDeleteRequest {

    private String requestId;

    public String getRequestId() {
        return requestId;
    }

    /**
     * delete task in server
     *
     * @param taskId   task id to delete
     * @param callback call back
     */
    public void deleteTask(String taskId, String source, ValueCallback<Boolean> callback, ImportTracer tracer) {
        JSONObject body = new JSONObject();
        final String chid = UUID.randomUUID().toString().replace("-", "");
        // Each deleteTask call overwrites this, so getRequestId returns the id of the latest
        // request.
        requestId = chid;
        body.put("taskId", taskId);
        // The tracer is told before the request is sent. Both the tracer and the callback are
        // dereferenced without null checks.
        tracer.removeTask(taskId, source);
        CameraRequestKt.requestInternal("/api/K0lNv1MUqGbGLGX/W3IyI1pOOVE47mP", body, DocTaskDelResult.class, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                DocTaskDelResult res = (DocTaskDelResult) result;
                // Success needs a non-null result whose isData() is true. Anything else reports
                // false with an empty message.
                if (res != null && res.isData()) {
                    callback.onReceiveValue(true);
                    tracer.finishRemoveTask(taskId, true, chid, "");
                } else {
                    callback.onReceiveValue(false);
                    tracer.finishRemoveTask(taskId, false, chid, "");
                }
            }

            @Override
            public void onError(int code, String msg) {
                callback.onReceiveValue(false);
                // On the error path, the server message is passed on to the tracer.
                tracer.finishRemoveTask(taskId, false, chid, msg);
            }
        }, chid, true, false, 30000, null, true);
    }
}
