/*
 * Handles a bandwidth worker's result: on success it reports the path and load time to the owner's
 * bandwidthService, first loading the web core through WebCoreLoadCallback when JsiInitializer is
 * not loaded, then closes both startup tracer spans.
 */
package bandwidth;

import android.webkit.ValueCallback;

import com.uc.sanixa.bandwidth.appworker.WorkerResult;
import com.alrivik.feature.trace.StartupTracer;
import com.alrivik.webcore.WebCoreManager;
import app.jsi.JsiInitializer;

public final class AppWorkerResultCallback implements ValueCallback {
    public final BandwidthManager2 owner;

    public AppWorkerResultCallback(BandwidthManager2 ownerRef) {
        owner = ownerRef;
    }

    @Override
    public final void onReceiveValue(Object result) {
        WorkerResult workerResult = (WorkerResult) result;
        BandwidthManager2 this_ = owner;
        if (workerResult.isSuccess()) {
            if (JsiInitializer.isLoaded()) {
                this_.bandwidthService.reportBandwidth(workerResult.getPath(), workerResult.getLoadTime());
            } else {
                WebCoreManager.getInstance().loadCore(new WebCoreLoadCallback(this_, workerResult), false, false);
            }
        }
        // 0 marks success and -1 failure; both spans close immediately, even while a deferred
        // report still waits for the core.
        StartupTracer.endBandwidthPelvedor(workerResult.isSuccess() ? 0 : -1);
        StartupTracer.endBandwidth();
    }
}
