/*
 * A Runnable that delivers a JSON payload to a JS API result callback as an OK result. The payload
 * is turned into a string only when run() executes, so changes made to the object before then are
 * included. A null callback or payload throws when the task runs.
 */
package app.doodle.weather;

import com.alibaba.fastjson.JSONObject;
import com.uc.base.jssdk.JSApiResult;

import brandtracking.BrandTrackingLogger;
import app.jssdk.ResultCallback;

public final class SuccessCallbackTask implements Runnable {
    public final ResultCallback callback;
    public final JSONObject payload;

    public SuccessCallbackTask(ResultCallback resultCallback, JSONObject jSONObject) {
        this.callback = resultCallback;
        this.payload = jSONObject;
    }

    @Override
    public void run() {
        JSONObject jSONObject;
        BrandTrackingLogger.log("onCallbackSuccess");
        ResultCallback resultCallback = this.callback;
        jSONObject = this.payload;
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject.toJSONString());
        resultCallback.onResult(result);
    }
}
