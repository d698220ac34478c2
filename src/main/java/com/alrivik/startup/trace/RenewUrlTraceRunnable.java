package com.alrivik.startup.trace;

import com.efs.tracing.k_2;

public final class RenewUrlTraceRunnable implements Runnable {

    public final String dim0;
    public final String dim1;

    public RenewUrlTraceRunnable(String dim0, String dim1) {
        this.dim0 = dim0;
        this.dim1 = dim1;
    }

    @Override
    public final void run() {
        // Creates a renew_url event span, tags both dimensions, then ends it.
        k_2 span = ActivePromotionTrace.createEvent("renew_url").k();
        span.h("dim_0", dim0);
        span.h("dim_1", dim1);
        span.b();
    }
}
