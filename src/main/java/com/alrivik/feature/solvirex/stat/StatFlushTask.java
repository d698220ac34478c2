/*
 * Finishes tracing on the shared MiniSeriesKeyPointTracer without recording any event.
 */
package com.alrivik.feature.solvirex.stat;

public final class StatFlushTask implements Runnable {
    @Override
    public final void run() {
        MiniSeriesKeyPointTracer.INSTANCE.finishTracing();
    }
}
