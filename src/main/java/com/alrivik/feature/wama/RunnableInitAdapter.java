/*
 * Runs a given Runnable when init succeeds, and does nothing on error; the Runnable must be
 * non-null, since onSuccess calls it without a check.
 */
package com.alrivik.feature.wama;

import com.alrivik.feature.wama.callback.InitCallback2;

public final class RunnableInitAdapter implements InitCallback2 {
    public final Runnable task;

    public RunnableInitAdapter(Runnable runnable) {
        this.task = runnable;
    }

    @Override
    public void onError() {

    }

    @Override
    public final void onSuccess() {
        this.task.run();
    }
}
