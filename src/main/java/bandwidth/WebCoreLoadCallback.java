/*
 * Waits for the web core to load while holding the owner and a successful WorkerResult, then
 * reports the result's path and load time to the owner's bandwidthService.
 */
package bandwidth;

import com.uc.sanixa.bandwidth.appworker.WorkerResult;
import com.alrivik.webcore.WebCoreLoadListener;

class WebCoreLoadCallback implements WebCoreLoadListener {
    final BandwidthManager2 owner;
    final WorkerResult result;

    WebCoreLoadCallback(BandwidthManager2 ownerRef, WorkerResult resultRef) {
        owner = ownerRef;
        result = resultRef;
    }

    @Override
    public void onWebCoreLoadSuccess() {
        BandwidthManager2 this_ = owner;
        WorkerResult workerResult = result;
        this_.bandwidthService.reportBandwidth(workerResult.getPath(), workerResult.getLoadTime());
    }

    /**
     * A failed core load drops the result; nothing is reported or retried.
     */
    @Override
    public void onWebCoreLoadException() {

    }
}
