/*
 * Runs the edge_snap_line image algorithm with the given parameters in a Runnable. The result goes
 * to an EdgeSnapResultCallback that shares the one-slot results array and the latch with whoever
 * created them, so that code can await the latch and then read results[0].
 */
package com.alrivik.feature.study.edit.crop;

import com.alrivik.feature.wama.WalleServiceProxy;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public final class EdgeSnapRunnable implements Runnable {
    public final Map params;
    public final long timeoutMs;
    public final CropState[] results;
    public final CountDownLatch latch;

    public EdgeSnapRunnable(Map params, long timeoutMs, CropState[] results, CountDownLatch latch) {
        this.params = params;
        this.timeoutMs = timeoutMs;
        this.results = results;
        this.latch = latch;
    }

    @Override
    public final void run() {
        WalleServiceProxy proxy = WalleServiceProxy.getInstance();
        EdgeSnapResultCallback callback = new EdgeSnapResultCallback(timeoutMs, results, latch);
        proxy.runImageAlgo("edge_snap_line", params, callback);
    }
}
