/*
 * Decorates a commodity callback. The stat report runs synchronously on the thread that delivers
 * the response. Only afterwards is the wrapped callback posted through ThreadManager.post with
 * first argument 2, so it runs later rather than inline.
 */
package com.alrivik.feature.study.pay;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Reports commodity stats, then hands the response to the wrapped callback via the thread manager.
 */
public final class ThreadedPayCallback implements ValueCallback2<PayResponse<Commodity>> {
    public final ValueCallback2<PayResponse<Commodity>> callback;

    /**
     * A null callback is accepted here and fails only when the posted task runs.
     */
    public ThreadedPayCallback(final ValueCallback2<PayResponse<Commodity>> callback2) {
        this.callback = callback2;
    }

    @Override
    public final void onReceiveValue(final PayResponse<Commodity> payResponse) {
        PayStatReporter.reportCommodityStat(payResponse);
        // The local copy is what the lambda captures; reporter and wrapped callback see the same
        // response object.
        ValueCallback2<PayResponse<Commodity>> callback = this.callback;
        ThreadManager.post(2, () -> callback.onReceiveValue(payResponse));
    }
}
