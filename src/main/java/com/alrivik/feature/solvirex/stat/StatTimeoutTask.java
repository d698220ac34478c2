/*
 * Records a timeout event on the shared tracer, then finishes tracing.
 */
package com.alrivik.feature.solvirex.stat;

public final class StatTimeoutTask implements Runnable {
    @Override
    public final void run() {
        MiniSeriesKeyPointTracer tracer = MiniSeriesKeyPointTracer.INSTANCE;
        tracer.trace2("timeout");
        tracer.finishTracing();
    }
}
