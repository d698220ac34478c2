/*
 * Receives the outcome of a compute run and hands a result to a TelteTixManager.ResultCallback. A
 * failure passes null. A success turns the returned map into JSON tagged with the ss_id, measures
 * the time since the run started, and wraps both in a SmartClientResult whose module name is the
 * ss_id.
 */
package app.teltetix;

import com.uc.util.base.assistant.ExceptionReporter;
import com.alrivik.feature.wama.callback.ComputeCallback;
import com.alrivik.feature.wama.callback.QuarkDAIError;

import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

class CrowdQueryCallback implements ComputeCallback {
    /**
     * Taken just before runCompute, so timeCost covers the whole compute run.
     */
    final long startTime;
    final String ssId;
    final Map params;
    final TelteTixManager.ResultCallback callback;

    CrowdQueryCallback(TelteTixManager telteTixManager, long startTime, String ssId, Map params, TelteTixManager.ResultCallback resultCallback) {
        this.startTime = startTime;
        this.ssId = ssId;
        this.params = params;
        this.callback = resultCallback;
    }

    @Override
    public void onFail(QuarkDAIError error) {
        callback.onResult(null);
        error.toString();
    }

    @Override
    public void onSuccess(Map<String, Object> stringObjectMap) {
        String ssId = this.ssId;
        long timeCost = System.currentTimeMillis() - startTime;
        Objects.toString(params);
        Objects.toString(stringObjectMap);
        JSONObject jsonObject = null;
        try {
            // If building or tagging the JSON throws, the error is reported and the result is
            // still sent; its JSON is null if the map could not be converted.
            jsonObject = new JSONObject(stringObjectMap);
            jsonObject.put("ss_id", ssId);
        } catch (Exception e) {
            ExceptionReporter.report(e);
        }
        SmartClientResult result = new SmartClientResult(ssId, timeCost, jsonObject);
        callback.onResult(result);
    }
}
