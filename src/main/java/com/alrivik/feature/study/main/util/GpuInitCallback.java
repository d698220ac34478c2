/*
 * Receives the outcome of the GPU initialisation run for screen_pre_detect and reports it as a
 * finished task under the given request id, with the time elapsed since startTime.
 */
package com.alrivik.feature.study.main.util;

import android.os.RemoteException;

import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.feature.wama.callback.ImageAlgoCallback;

import java.util.Map;

class GpuInitCallback implements ImageAlgoCallback {

    final String requestId;
    final long startTime;

    GpuInitCallback(long startTime, String initType, String requestId) {
        this.requestId = requestId;
        this.startTime = startTime;
    }

    @Override
    public void onData(String version, Map<String, Object> result, Map<String, String> report) {
        // Duration is measured from the start time and reported.
        long duration = System.currentTimeMillis() - startTime;
        // On success the algorithm's report map is passed through unchanged.
        WamaTaskRecordHelper.reportTaskFinish("screen_pre_detect_gpu_init", requestId, true, duration, report, null, false);
    }

    @Override
    public void onError(String version, int errorCode, String errorMsg) throws RemoteException {
        // Failures are reported with success set to false and without a report map.
        WamaTaskRecordHelper.reportTaskFinish("screen_pre_detect_gpu_init", this.requestId, false, System.currentTimeMillis() - this.startTime, null, null, false);
    }
}
