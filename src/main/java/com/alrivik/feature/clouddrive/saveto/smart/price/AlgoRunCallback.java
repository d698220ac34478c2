/*
 * Passes a WalleServiceProxy compute result back to CloudPriceRefineManager.reportResult, carrying
 * the script, trigger position, inputs and start time captured when the run began. Failure is
 * reported with a map holding only err_code, and success with the compute's own result map. Either
 * path clears the manager's running flag inside reportResult.
 */
package com.alrivik.feature.clouddrive.saveto.smart.price;

import com.alrivik.feature.wama.callback.ComputeCallback;
import com.alrivik.feature.wama.callback.QuarkDAIError;

import java.util.HashMap;
import java.util.Map;

class AlgoRunCallback implements ComputeCallback {
    final CloudPriceRefineManager manager;
    final String script;
    final String trigger;
    final Map inputs;
    final long startTime;

    AlgoRunCallback(CloudPriceRefineManager manager, String script, String trigger, Map inputs, long startTime) {
        this.manager = manager;
        this.script = script;
        this.trigger = trigger;
        this.inputs = inputs;
        this.startTime = startTime;
    }

    @Override
    public void onFail(QuarkDAIError error) {
        Map<String, Object> errParams = new HashMap<>();
        // The error code is turned into a string so every stat param stays a string.
        errParams.put("err_code", String.valueOf(error.errorCode));
        CloudPriceRefineManager.reportResult(manager, script, trigger, false, errParams, inputs, startTime);
    }

    @Override
    public void onSuccess(Map<String, Object> result) {
        CloudPriceRefineManager.reportResult(manager, script, trigger, true, result, inputs, startTime);
    }
}
