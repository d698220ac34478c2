/*
 * Converts a document-corner detection result into the JS API reply. It flattens the detected
 * points into one coordinate array and adds the milliseconds elapsed since the stored start time.
 * It then passes the JSON, together with the detection status, to the JS callback.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.graphics.PointF;
import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import jssdk.ResultCallback;
import app.context2.Logger2;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CropResultCallback implements ValueCallback {
    public final long startTime;
    public final ResultCallback callback;

    public CropResultCallback(long startTime, ResultCallback resultCallback) {
        this.startTime = startTime;
        this.callback = resultCallback;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        long start = startTime;
        ResultCallback resultCallback = this.callback;
        BrivaNixImageJsApi.DetectResult detectResult = (BrivaNixImageJsApi.DetectResult) obj;
        // Data is only attached when points were detected; otherwise the reply carries just the
        // status code.
        Boolean resultOf = Boolean.valueOf(detectResult.points != null);
        try {
            JSONObject result = new JSONObject();
            if (resultOf != null && resultOf.booleanValue()) {
                JSONArray data = new JSONArray();
                JSONObject item = new JSONObject();
                PointF[] points = detectResult.points;
                JSONArray coords = null;
                if (points != null) {
                    JSONArray coordArray = new JSONArray();
                    // Points are flattened in x,y order; for example, (10,20) and (30,40) become
                    // [10,20,30,40].
                    for (PointF point : points) {
                        coordArray.put(point.x);
                        coordArray.put(point.y);
                    }
                    coords = coordArray;
                }
                item.put("coordAry", coords);
                // Elapsed time is measured with System.currentTimeMillis, so startTime has to come
                // from the same clock for coastTime to be meaningful.
                item.put("coastTime", System.currentTimeMillis() - start);
                data.put(item);
                result.put("data", data);
            }
            result.put("code", detectResult.status);
            result.toString();
            resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
        } catch (Exception e) {
            // A JSON failure is only logged, and no reply is sent to the JS callback in that case.
            Logger2.error("", e);
        }
    }
}
