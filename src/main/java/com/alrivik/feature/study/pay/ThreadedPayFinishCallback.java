/*
 * Decorates a pre-order callback. reportPreOrderStat runs first, on whichever thread delivers the
 * response. The wrapped callback is then posted through ThreadManager.post with first argument 2,
 * so it runs after this method has returned or concurrently with its return, not inline.
 */
package com.alrivik.feature.study.pay;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Reports pre-order stats, then hands the response to the wrapped callback via the thread manager.
 */
public final class ThreadedPayFinishCallback implements ValueCallback2<PayResponse<PreOrder>> {
    public final ValueCallback2<PayResponse<PreOrder>> callback;

    /**
     * A null callback is accepted here and fails only once the posted task runs.
     */
    public ThreadedPayFinishCallback(final ValueCallback2<PayResponse<PreOrder>> callback2) {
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
