/*
 * Relays a model prediction outcome both to the waiting JS call and, as a general SDK event, to
 * listening pages. On success, the result is serialized with fastjson for the call reply and
 * parsed back into a map for the event. On failure, the call gets UNKNOWN_ERROR and the event
 * carries an empty object.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.wama.callback.PredictCallback;
import com.alrivik.feature.wama.callback.QuarkDAIError;
import com.alrivik.feature.wama.callback.WAMAResult;

import jssdk.JsCallback;

import java.util.Map;

import org.json.JSONObject;

class WamaResultCallback implements PredictCallback {
    final JsCallback callback;

    /**
     * The handler argument is not kept.
     */
    WamaResultCallback(SmartModelHandler handler, JsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(WAMAResult wamaResult) {
        final JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK,
                JSON.toJSONString(wamaResult));
        // The reply is sent before the event is built, so a failure while building the event map
        // does not hold back the reply.
        callback.onResult(result);
        // Passing the result through a JSON string turns its fields into a plain map that org.json
        // can wrap as the event payload.
        Map<String, Object> params = JSON.parseObject(JSON.toJSONString(wamaResult),
                new TypeReference<Map<String, Object>>() {});
        JsSdkManager.getInstance().dispatchEvent("UCEVT_Global_WalleModelRunCompleteNotify", new JSONObject(params));
    }

    @Override
    public void onFail(QuarkDAIError quarkDAIError) {
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
        callback.onResult(result);
        JsSdkManager.getInstance().dispatchEvent("UCEVT_Global_WalleModelRunCompleteNotify", new JSONObject());
    }
}
