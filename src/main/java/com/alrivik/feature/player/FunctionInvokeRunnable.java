/*
 * Adapts a Kotlin no-argument function to Runnable so it can be posted like any task; whatever the
 * function returns is discarded.
 */
package com.alrivik.feature.player;

import kotlin.jvm.functions.Function0;

// Runnable that invokes the given function
public final class FunctionInvokeRunnable implements Runnable {
    public final Function0 callback;

    public FunctionInvokeRunnable(Function0 callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        int i = SeriesVideoPage.NO_FLAG;
        // There is no null check, so a null callback throws when the task runs.
        callback.invoke();
    }
}
