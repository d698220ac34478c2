/*
 * Adapts a Handler to Executor, so each submitted runnable runs later on that handler's looper
 * thread, in posting order.
 */
package com.uc.base.process_launcher;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {
    public final Handler handler;

    public HandlerExecutor(final Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void execute(final Runnable runnable) {
        this.handler.post(runnable);
    }
}
