/*
 * Runnable that records a renew_url span from ActivePromotionTrace. It tags the span with the two
 * constructor values as dim_0 and dim_1 and ends it immediately.
 */
package com.alrivik.startup.trace;

import com.efs.tracing.Span;

public final class RenewUrlTraceRunnable implements Runnable {

    public final String dim0;
    public final String dim1;

    public RenewUrlTraceRunnable(String dim0, String dim1) {
        this.dim0 = dim0;
        this.dim1 = dim1;
    }

    @Override
    public final void run() {
        Span span = ActivePromotionTrace.createEvent("renew_url").startSpan();
        span.setAttribute("dim_0", dim0);
        span.setAttribute("dim_1", dim1);
        span.end();
    }
}
