/*
 * Delivers a history record to the page as a JS API result. When an item arrives, success is true
 * and the id, time, type, image and result URLs, title, content and qc_type are added. When it is
 * null, success is false and no other fields are added.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import app.weltanix.HistoryItem;
import logging.Logger;
import app.jssdk.ResultCallback;
import com.uc.base.jssdk.JSApiResult;

import org.json.JSONObject;

public final class QrRecordCallback implements ValueCallback {
    public final ResultCallback callback;

    public QrRecordCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String resultJson;
        HistoryItem historyItem = (HistoryItem) obj;
        ResultCallback callback = this.callback;
        if (callback != null) {
            // The status is OK in every case. The page tells a missing record by the success
            // field, not by the status.
            JSApiResult.JsResultStatus jsResultStatus = JSApiResult.JsResultStatus.OK;
            try {
                JSONObject jsonObject = new JSONObject();
                boolean success = true;
                if (historyItem == null) {
                    success = false;
                }
                jsonObject.put("success", success);
                if (historyItem != null) {
                    jsonObject.put("id", historyItem.id);
                    jsonObject.put("create_time", historyItem.createTime);
                    jsonObject.put("type", historyItem.type);
                    jsonObject.put("image_url", historyItem.imageUrl);
                    jsonObject.put("title", historyItem.title);
                    jsonObject.put("result_url", historyItem.resultUrl);
                    jsonObject.put("content", historyItem.content);
                    jsonObject.put("qc_type", historyItem.qcType);
                }
                resultJson = jsonObject.toString();
            } catch (Exception e) {
                Logger.logError("", e);
                resultJson = "";
            }
            callback.onResult(new JSApiResult(jsResultStatus, resultJson));
        }
    }
}
