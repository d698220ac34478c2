/*
 * Preload callback for a detector's MNN CV executor. On success it hands the detector and the
 * preparation start time to AbstractRealTimeDetector.onMnnTaskPrepared. On timeout it destroys the
 * executor and marks the detector as not started. The preload-start event is ignored.
 */
package com.alrivik.feature.study.main.detector;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.wama.callback.MNNCVPreloadCallback;

class WalleWamaCallback implements MNNCVPreloadCallback {
    final AbstractRealTimeDetector detector;
    final long startTime;

    WalleWamaCallback(AbstractRealTimeDetector detector, long startTime) {
        this.detector = detector;
        this.startTime = startTime;
    }

    @Override
    public void onPreloadStart(String name) {

    }

    @Override
    public void onPreloadSuccess(String name) {
        ULog.i("QSWalle", name + " prepare walle success ");
        // startTime is passed on so the prepared step can measure preparation time.
        AbstractRealTimeDetector.onMnnTaskPrepared(detector, startTime);

    }

    @Override
    public void onPreloadTimeout(String name) {
        ULog.e("QSWalle", name + " prepare time out");
        // The executor is destroyed before the started flag is cleared, so the detector is not
        // left marked as started after its executor is gone.
        WalleServiceProxy.getInstance().destroyMNNCVExecutor(detector.detector.getDetectorName());
        AbstractRealTimeDetector.setStarted(detector, false);
    }
}
