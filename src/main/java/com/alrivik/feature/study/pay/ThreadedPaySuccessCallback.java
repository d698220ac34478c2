/*
 * Decorates a pre-order callback with the same steps as ThreadedPayFinishCallback.
 * reportPreOrderStat runs synchronously on the delivering thread. The wrapped callback is posted
 * afterwards via ThreadManager.post with first argument 2, so it runs later rather than inline.
 */
package com.alrivik.feature.study.pay;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Reports pre-order stats, then hands the response to the wrapped callback via the thread manager.
 */
public final class ThreadedPaySuccessCallback implements ValueCallback2<PayResponse<PreOrder>> {
    public final ValueCallback2<PayResponse<PreOrder>> callback;

    /**
     * A null callback is accepted here and fails only once the posted task executes.
     */
    public ThreadedPaySuccessCallback(final ValueCallback2<PayResponse<PreOrder>> callback2) {
        this.callback = callback2;
    }

    @Override
    public final void onReceiveValue(final PayResponse<PreOrder> payResponse) {
        PayStatReporter.reportPreOrderStat(payResponse);
        // The local copy is captured by the lambda; the reporter and the callback share one
        // response object.
        ValueCallback2<PayResponse<PreOrder>> callback = this.callback;
        ThreadManager.post(2, () -> callback.onReceiveValue(payResponse));
    }
}
