/*
 * Error consumer for the preload stream: any error is swallowed and the callback runs with null,
 * so callers see a failure the same way as a skipped detection.
 */
package com.alrivik.feature.study.performance.prerequest;

import com.ucweb.common.util.thread.ThreadManager;

public final class ErrorFallbackConsumer implements io.reactivex.functions.Consumer {

    public final ThreadManager.RunnableEx callback;

    public ErrorFallbackConsumer(ThreadManager.RunnableEx callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object obj) {
        callback.setArg(null);
        callback.run();
    }
}
