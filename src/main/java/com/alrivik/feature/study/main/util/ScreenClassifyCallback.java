/*
 * Receives one screen_pre_detect result, reports it when asked to, and passes the screen_cls value
 * to the caller's callback. onData and onError each deliver one value, falling back to
 * UNKNOWN_RESULT, so a caller waiting on the callback always gets an answer.
 */
package com.alrivik.feature.study.main.util;

import android.os.RemoteException;
import android.webkit.ValueCallback;

import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.feature.wama.callback.ImageAlgoCallback;

import java.util.Map;

class ScreenClassifyCallback implements ImageAlgoCallback {

    final long startTime;
    /**
     * classifyImage sets this for at most one call every ten seconds. When it is false, no task
     * record is written and requestId is null.
     */
    final boolean reportEnabled;
    final String requestId;
    final ValueCallback<Integer> callback;

    ScreenClassifyCallback(long startTime, boolean reportEnabled, String requestId, ValueCallback<Integer> callback) {
        this.startTime = startTime;
        this.reportEnabled = reportEnabled;
        this.requestId = requestId;
        this.callback = callback;
    }

    @Override
    public void onData(String version, Map<String, Object> result, Map<String, String> report) {
        long duration;
        duration = System.currentTimeMillis() - this.startTime;
        if (this.reportEnabled) {
            if (report != null) {
                // The number of images classified so far is added to the algorithm's own report
                // map before the map is sent.
                report.put("sniff_count", String.valueOf(ScreenImageSniffer.getSniffCount()));
            }
            WamaTaskRecordHelper.reportTaskFinish("screen_pre_detect", this.requestId, true, duration, report, null, false);
        }
        ValueCallback<Integer> valueCallback = this.callback;
        // A missing result map and a screen_cls that is not an Integer both become UNKNOWN_RESULT,
        // -1.
        if (result != null && (result.get("screen_cls") instanceof Integer)) {
            valueCallback.onReceiveValue((Integer) result.get("screen_cls"));
        } else {
            valueCallback.onReceiveValue(ScreenImageSniffer.UNKNOWN_RESULT);
        }
    }

    @Override
    public void onError(String version, int errorCode, String errorMsg) throws RemoteException {
        if (this.reportEnabled) {
            WamaTaskRecordHelper.reportTaskFinish("screen_pre_detect", this.requestId, false, System.currentTimeMillis() - this.startTime, null, errorMsg, false);
        }
        long duration = System.currentTimeMillis();
        this.callback.onReceiveValue(ScreenImageSniffer.UNKNOWN_RESULT);
    }
}
