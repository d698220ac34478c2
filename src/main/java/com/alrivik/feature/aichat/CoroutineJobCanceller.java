/*
 * Adapts a coroutine scope to RxJava's Cancellable, so that cancelling the Rx side cancels the
 * scope.
 */
package com.alrivik.feature.aichat;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import io.reactivex.functions.Cancellable;

public final class CoroutineJobCanceller implements Cancellable {
    public final CoroutineScope job;

    public CoroutineJobCanceller(CoroutineScope job) {
        this.job = job;
    }

    @Override
    public final void cancel() {
        // Passes no cause. Kotlin's scope cancel throws IllegalStateException when the scope has
        // no Job in its context.
        CoroutineScopeKt.cancel(job, null);
    }
}
