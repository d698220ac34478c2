/*
 * Decorates a commodity callback with the same steps as ThreadedPayCallback. reportCommodityStat
 * runs synchronously on the delivering thread. Only afterwards is the wrapped callback posted via
 * ThreadManager.post with first argument 2, so its work never runs inside this call.
 */
package com.alrivik.feature.study.pay;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Reports commodity stats, then hands the response to the wrapped callback via the thread manager.
 */
public final class ThreadedPayResultCallback implements ValueCallback2<PayResponse<Commodity>> {
    public final ValueCallback2<PayResponse<Commodity>> callback;

    /**
     * A null callback is accepted here and fails only once the posted task executes.
     */
    public ThreadedPayResultCallback(final ValueCallback2<PayResponse<Commodity>> callback2) {
        this.callback = callback2;
    }

    @Override
    public final void onReceiveValue(final PayResponse<Commodity> payResponse) {
        PayStatReporter.reportCommodityStat(payResponse);
        // The local copy is captured by the lambda; the reporter and the callback share one
        // response object.
        ValueCallback2<PayResponse<Commodity>> callback = this.callback;
        ThreadManager.post(2, () -> callback.onReceiveValue(payResponse));
    }
}
