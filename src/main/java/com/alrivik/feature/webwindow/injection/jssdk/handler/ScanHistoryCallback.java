/*
 * Converts a list of history items delivered to a ValueCallback into a JSON reply. The reply has a
 * success flag and a data array, with one object per item holding its id, create time, type, image
 * and result URLs, title, content and qc_type. A null list still gets an OK reply, with success
 * false and an empty array.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import app.weltanix.HistoryItem;
import jssdk.JsCallback;

import com.uc.base.jssdk.JSApiResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.context2.Logger2;

public final class ScanHistoryCallback implements ValueCallback {

    public final JsCallback callback;

    public ScanHistoryCallback(JsCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // Elements are cast to HistoryItem without checks. A wrong element type, like any JSON
        // failure, is only logged, and the partly filled object is still sent as OK.
        List list = (List) value;

        JSONObject result = new JSONObject();
        try {
            result.put("success", list != null);
            JSONArray jsonArray = new JSONArray();
            if (list != null) {
                for (HistoryItem item : ((List<HistoryItem>) list)) {
                    JSONObject obj = new JSONObject();
                    obj.put("id", item.id);
                    obj.put("create_time", item.createTime);
                    obj.put("type", item.type);
                    obj.put("image_url", item.imageUrl);
                    obj.put("title", item.title);
                    obj.put("result_url", item.resultUrl);
                    obj.put("content", item.content);
                    obj.put("qc_type", item.qcType);
                    jsonArray.put(obj);
                }
            }
            result.put("data", jsonArray);
        } catch (Exception e) {
            Logger2.logError("", e);
        }
        JsCallback callback = this.callback;
        if (callback != null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
        }
    }
}
